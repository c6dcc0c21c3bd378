/*
 * Decoder whose decode method takes and returns byte arrays.
 */
package com.selneza.diancaiba.utils.md5;

import org.apache.commons.codec.DecoderException;

public abstract interface BinaryDecoder
  extends Decoder
{
  public abstract byte[] decode(byte[] source)
    throws DecoderException;
}
