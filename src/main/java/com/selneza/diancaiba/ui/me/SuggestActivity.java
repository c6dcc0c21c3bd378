/*
 * Feedback screen where the user types up to 500 characters and sends them to the server. A text
 * watcher shows how many characters remain. The send button checks the length and the login state,
 * then posts a JSON body through NetManager. The result comes back as a Message to the handler,
 * which shows a toast for each result code.
 */
package com.selneza.diancaiba.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {
	ImageView ivBack;
	private TextView tvSend;
	private TextView tvCount;
	private EditText etInput;
	
	private CustomDialogProgressBar progressBar;//网络等待窗
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_suggest_page);
		init();
	}

	private void init() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvSend = (TextView) findViewById(R.id.tv_send);
		tvCount = (TextView) findViewById(R.id.tv_count);
		etInput = (EditText) findViewById(R.id.et);
		progressBar = new CustomDialogProgressBar(this);	
		ivBack.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		etInput.addTextChangedListener(new AddTextChanged());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.tv_send:
			// The length is the number of chars in the text. Zero prompts for input, over 500 is
			// refused, and otherwise login is required before sending.
			int sign =etInput.getText().toString().length();
			if(sign >0){
				if(sign >500){
					ToastUtils.showToast(getApplicationContext(), "您输入的字数已超过500字!");
				}else if(UserPreference.getInstance(getApplicationContext()).isLogin()){
					// The dialog stays up until handleMessage dismisses it, which happens first
					// for every result code, including unknown ones.
					progressBar.show();
					JSONObject jo = new JSONObject();
					jo.put("userId", UserPreference.getInstance(getApplicationContext()).getUserId());
					// Joins the device model and the OS release with a hyphen.
					jo.put("phoneType", android.os.Build.MODEL+"-"+android.os.Build.VERSION.RELEASE);
					jo.put("content", etInput.getText().toString());
					NetManager.getInstance().suggest(jo.toString(), getApplicationContext(), handler);
				}else{
					ToastUtils.showToast(getApplicationContext(), "您还没有登录哦!");
					// This screen is not finished, so the typed text is still here when the user
					// comes back from login.
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);
				}
			}else{
				ToastUtils.showToast(getApplicationContext(), "请输入您的反馈意见再提交吧!");
			}
			break;
		default:
			break;
		}
	}
	class AddTextChanged implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Remaining is 500 minus the current length. For example, 480 chars shows "20字", while
			// 505 shows "0字" and repeats the toast on each further change.
			if(500-etInput.getText().toString().length() >=0){
				tvCount.setText(500-etInput.getText().toString().length()+"字");
			}else{
				tvCount.setText("0字");
				ToastUtils.showToast(getApplicationContext(), "您输入的字数已超过500字!");
			}
		}
	}
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that built
	 * the activity. NetManager replies by message code.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressBar.dismiss();
			switch(msg.what){
			case 0:
				ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
				break;
			// Only code 1 means success, and it closes this screen.
			case 1:
				ToastUtils.showToast(getApplicationContext(), "提交成功!");
				closeInput();
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;
			case 2:
				ToastUtils.showToast(getApplicationContext(), "提交失败!");
				break;
			// Code 800 expects msg.obj to hold a String message to show.
			case 800:
				ToastUtils.showToast(getApplicationContext(), (String)msg.obj);
				break;
			case 300:
				ToastUtils.showToast(getApplicationContext(), "请求服务器失败,请重试!");
				break;
			case 999:
				ToastUtils.showToast(getApplicationContext(), "服务器异常,请稍后重试!");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
