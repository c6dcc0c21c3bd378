/*
 * Generic encode contract over Object, failing with Commons Codec's EncoderException.
 */
package com.selneza.diancaiba.utils.md5;

import org.apache.commons.codec.EncoderException;

public abstract interface Encoder
{
  public abstract Object encode(Object source)
    throws EncoderException;
}
