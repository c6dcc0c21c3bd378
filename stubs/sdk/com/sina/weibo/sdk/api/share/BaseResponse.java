// Stands in for the Sina Weibo SDK; not the vendor's code.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
