/*
 * Shows a member card screen titled from the member_card string, putting the jifen intent extra
 * into the member_jifeng view.
 */
package com.selneza.diancaiba.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.base.TitledBaseActivity;

public class MemberCardActivity extends TitledBaseActivity {

	private TextView num;
	private TextView count;
	private String jifen = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		init();
	}
	private void init(){
		num = (TextView)findViewById(R.id.member_num);
		count = (TextView)findViewById(R.id.member_jifeng);
		// jifen is filled only in getTitleText, so this shows the extra only if getTitleText has
		// run before init; otherwise it stays empty.
		count.setText(jifen);
	}
	@Override
	protected String getTitleText() {
		jifen = getIntent().getStringExtra("jifen");
		return getResources().getString(R.string.member_card);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_member_card;
	}

}
