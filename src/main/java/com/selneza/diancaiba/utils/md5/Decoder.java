/*
 * Generic decode contract over Object, failing with Commons Codec's DecoderException.
 */
package com.selneza.diancaiba.utils.md5;

import org.apache.commons.codec.DecoderException;

public abstract interface Decoder
{
  public abstract Object decode(Object source)
    throws DecoderException;
}
