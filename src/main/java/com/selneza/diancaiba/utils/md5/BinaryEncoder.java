/*
 * Encoder whose encode method takes and returns byte arrays.
 */
package com.selneza.diancaiba.utils.md5;

import org.apache.commons.codec.EncoderException;

public abstract interface BinaryEncoder
  extends Encoder
{
  public abstract byte[] encode(byte[] source)
    throws EncoderException;
}
