/*
 * Signs text by appending a key and taking the lowercase hex MD5 digest through Commons Codec.
 * Verification recomputes that digest from the same text and key, then compares it byte by byte
 * with MessageDigest.isEqual.
 */
package com.selneza.diancaiba.utils.md5;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MD5 {
	public static String sign(String text, String key, String input_charset) {
		text = text + key;
		return DigestUtils.md5Hex(getContentBytes(text, input_charset));
	}

	public static boolean verify(String text, String sign, String key, String input_charset) {
		text = text + key;
        String mysign = DigestUtils.md5Hex(getContentBytes(text, input_charset));

        // A null signature never verifies. A signature in uppercase hex also fails, because md5Hex
        // yields lowercase.
        if (sign == null) {
            return false;
        }
        return MessageDigest.isEqual(mysign.getBytes(), sign.getBytes());
    }
	
	private static byte[] getContentBytes(String content, String charset) {
        // A null or empty charset falls back to the platform default. An unsupported charset
        // becomes an unchecked exception naming it.
        if ((charset == null) || ("".equals(charset))) {
            return content.getBytes();
        }
        try {
            return content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
        }
    }
}
