package com.selneza.diancaiba.utils.md5;

public abstract interface Decoder
{
  public abstract Object decode(Object source)
    throws DecoderException;
}
