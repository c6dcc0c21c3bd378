/*
 * Shows the details of one purchase order. init binds the views and requests the order whose id
 * arrives in the "id" extra, sent as "disOrderId". When code 1 brings an OrderCouponPay, the
 * handler fills in the shop name, prices, order number, time and phone. The other codes only
 * toast, leaving the layout's own text. The back icon finishes the screen.
 */
package com.selneza.diancaiba.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.OrderCouponPay;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;

/**
 * 我的购买订单
 */
public class MyBuyOrderDetaiActivity extends BaseActivity implements
        View.OnClickListener {
    ImageView ivBack;
    private TextView tvSavePrice;
    private TextView tvShopname;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_buyorder_detail_page);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvSavePrice = (TextView) findViewById(R.id.tv_save_price);
        tvShopname = (TextView) findViewById(R.id.tv_shop_name);
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv4 = (TextView) findViewById(R.id.tv_4);
        tv5 = (TextView) findViewById(R.id.tv_5);
        tv6 = (TextView) findViewById(R.id.tv_6);
        // The activity itself is the click listener, so onClick below must switch on view ids;
        // iv_back is the only one registered.
        ivBack.setOnClickListener(this);
        showLoadingDialog();
        JSONObject j = new JSONObject();
        // The "id" extra is put into the request unchanged; the order lists fill it with the
        // tapped order's getOrderId().
        j.put("disOrderId", getIntent().getStringExtra("id"));
        NetManager.getInstance().orderCouponPay_detail(j.toString(), handler);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Called right after finish() so the exit slides use these animations instead of
                // the default transition.
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                break;

            default:
                break;
        }
    }

    /**
     * Code 1 carries an OrderCouponPay; code 800 carries the toast text as a String. Codes 0, 2,
     * 999 and 300 show a fixed toast. Every code hides the loading dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://网络异常
                    hideLoadingDialog();
                    ToastUtils.showToast(getApplicationContext(), "网络异常,请检查网络后重试!");
                    break;
                case 2://提交失败
                    hideLoadingDialog();
                    ToastUtils.showToast(getApplicationContext(), "提交失败!");
                    break;
                case 999://服务器异常
                    hideLoadingDialog();
                    ToastUtils.showToast(getApplicationContext(), "服务器异常,请稍后重试!");
                    break;
                case 300://请求服务器失败
                    hideLoadingDialog();
                    ToastUtils.showToast(getApplicationContext(), "请求服务器失败,请重试!");
                    break;
                case 1:
                    hideLoadingDialog();
                    // For code 1, msg.obj must be an OrderCouponPay; otherwise this cast throws
                    // ClassCastException.
                    OrderCouponPay pingjiaBean = (OrderCouponPay) msg.obj;
                    // Saving is totalPrice minus actualPayPrice as decimals. For example, "100" and
                    // "85.5" give 14.5, and 100 − 99.9 gives 0.1. A null or non-numeric price throws.
                    tvSavePrice.setText("已为您节省" + new java.math.BigDecimal(pingjiaBean.getTotalPrice())
                            .subtract(new java.math.BigDecimal(pingjiaBean.getActualPayPrice())).toPlainString() + "元");
                    tvShopname.setText(pingjiaBean.getShopName());
                    // The three amount lines print the prices as the bean returns them, while the
                    // saving line above prints the computed BigDecimal difference.
                    tv1.setText("消费金额：" + pingjiaBean.getTotalPrice() + "元");
                    tv2.setText("商户实收：" + pingjiaBean.getActualPayPrice() + "元");
                    tv3.setText("用户支付：" + pingjiaBean.getActualPayPrice() + "元");
                    tv4.setText("订单编号：" + pingjiaBean.getOrderId());
                    // The time is formatted by AppTools.getTimeToString before display, while tv4
                    // and tv6 show the order id and phone as they are.
                    tv5.setText("消费时间：" + AppTools.getTimeToString(pingjiaBean.getTime()));
                    tv6.setText("手机号码：" + pingjiaBean.getPhone());
                    break;
                case 800:
                    hideLoadingDialog();
                    // Code 800 expects msg.obj to be a String, and an object of any other type
                    // makes this cast throw.
                    ToastUtils.showToast(getApplicationContext(), (String) msg.obj);
                    break;
            }

            // Runs after every code, including unmatched ones; the base Handler method does
            // nothing.
            super.handleMessage(msg);
        }

    };


}
