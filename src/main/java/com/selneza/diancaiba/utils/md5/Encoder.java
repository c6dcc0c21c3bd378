package com.selneza.diancaiba.utils.md5;

public abstract interface Encoder
{
  public abstract Object encode(Object source)
    throws EncoderException;
}
