// Stands in for the Sina Weibo SDK; not the vendor's code.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
