// Stands in for the QQ (Tencent tauth) SDK; not the vendor's code.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
