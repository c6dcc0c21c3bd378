/*
 * Wallet menu that shows the points value passed in the "jifen" extra and opens a detail screen
 * for whichever row is tapped. The points row and the member-card row both open MemberCardActivity
 * with that same value. Both ticket rows open DiscountActivity, differing only in the "title"
 * extra.
 */
package com.selneza.diancaiba.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.ui.base.TitledBaseActivity;

/**
 * 我的钱包
 */
public class MyWalletActivity extends TitledBaseActivity implements View.OnClickListener{
	
	private RelativeLayout score,huiyuan,daijin,youhui;
	private TextView text_point;
	/**
	 * The "" default is overwritten in onCreate by the extra, which is null if the caller did not
	 * supply "jifen".
	 */
	private String jifen="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jifen=getIntent().getStringExtra("jifen");
		initListener();
	}
	private void initListener() {
		text_point=(TextView)findViewById(R.id.text_point);
		text_point.setText(jifen);
		score=(RelativeLayout)findViewById(R.id.layout_jifen);
		score.setOnClickListener(this);
		huiyuan=(RelativeLayout)findViewById(R.id.layout_member_card);
		huiyuan.setOnClickListener(this);
		daijin=(RelativeLayout)findViewById(R.id.layout_ticket_for_money);
		daijin.setOnClickListener(this);
		youhui=(RelativeLayout)findViewById(R.id.layout_discount_ticket);
		youhui.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The two ticket cases reuse one screen, and the "title" extra is all that tells the
		// coupon view and the cash-voucher view apart.
		switch(v.getId()){
			case R.id.layout_jifen:
				Intent memIntent2 = new Intent(getApplicationContext(), MemberCardActivity.class);
				memIntent2.putExtra("jifen", jifen);
				startActivity(memIntent2);
			break;
			case R.id.layout_member_card:
				Intent memIntent = new Intent(getApplicationContext(), MemberCardActivity.class);
				memIntent.putExtra("jifen", jifen);
				startActivity(memIntent);
			break;
			case R.id.layout_discount_ticket:
				Intent intent=new Intent(getApplicationContext(), DiscountActivity.class);
				intent.putExtra("title", "优惠券");
			    startActivity(intent);
			break;
			case R.id.layout_ticket_for_money:
				Intent in=new Intent(getApplicationContext(), DiscountActivity.class);
				in.putExtra("title", "代金券");
			    startActivity(in);
			break;
		}
		// Runs after the switch for every click, including clicks on views that match no case.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	
	
	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.my_wallet);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_wallet;
	}
}
