/*
 * Binds a list of shop beans to list rows, or to one message row when errorType is non-zero.
 * getView inflates a new row on every call and fills the shared holder field with that row's
 * views. init then fills the row from the bean at the position: badge visibility, the shop picture
 * with a tap-to-reload fallback, the name width from setWidth, price, rating, type label and
 * distance from the user's stored location. The context is cast to BaseActivity for screen
 * density, so it must be one.
 */
package com.selneza.diancaiba.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendDiningListAdapter extends BaseAdapter {

    /**
     * Cast to BaseActivity in init and setWidth, so it must be a BaseActivity subclass at runtime.
     */
    private Activity context;

    /**
     * Replaced by reference in the constructor and setList; setList does not call
     * notifyDataSetChanged itself.
     */
    private List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();

    private ImageLoader imageLoader;

    /**
     * 0 shows data rows; 1 shows the load-failure message; any other non-zero value shows the
     * no-recommendations message, and getCount then reports exactly one row.
     */
    private int errorType = 0;

    private ShopInfoBean currBean;

    /**
     * Shared across getView calls; only the data branch assigns it, so it holds the views of the
     * last data row inflated.
     */
    ViewHolder holder = null;

    public RecommendDiningListAdapter(Activity context, int errorType, List<ShopInfoBean> list) {
        this.context = context;
        this.list = list;
        this.errorType = errorType;
        this.imageLoader = ImageLoader.getInstance();
    }

    public void setList(List<ShopInfoBean> list) {
        this.list = list;
    }

    /**
     * Ignores convertView and inflates a new row each time, so each data row gets its own new
     * ViewHolder.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (errorType != 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_neterror_item, null);
            LinearLayout ly_err = (LinearLayout) convertView.findViewById(R.id.ly_err);
            TextView tv_err = (TextView) convertView.findViewById(R.id.tv_err);
            // The helper receives the error container and the value 48 to set the message's top
            // padding.
            AppTools.setErrPadingTopSize(context, ly_err, 48);
            if (errorType == 1) {
                tv_err.setText("获取数据失败,请重试!");
            } else {
                tv_err.setText("暂无推荐餐厅!");
            }
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.dining_shoplist_item_1, null);
            holder = new ViewHolder();
            holder.dingcan = (ImageView) convertView.findViewById(R.id.dining_shoplist_item_book);
            holder.huodong = (ImageView) convertView.findViewById(R.id.dining_shoplist_item_huodong);
            holder.type = (TextView) convertView.findViewById(R.id.dining_shoplist_item_type);
            holder.dizhi = (TextView) convertView.findViewById(R.id.dining_tv_addr);
            holder.address = (TextView) convertView.findViewById(R.id.dining_shoplist_item_address);
            holder.dingwei = (ImageView) convertView.findViewById(R.id.dining_iv_rf);
            holder.distance = (TextView) convertView.findViewById(R.id.dining_shoplist_item_distance);
            holder.icon = (ImageView) convertView.findViewById(R.id.dining_shoplist_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.dining_shoplist_item_name);
            holder.price = (TextView) convertView.findViewById(R.id.dining_shoplist_item_price);
            holder.rb = (RatingBar) convertView.findViewById(R.id.dining_shoplist_item_xingji);
            holder.weizhi = (RelativeLayout) convertView.findViewById(R.id.dining_weizhi);
            holder.liebiao = (LinearLayout) convertView.findViewById(R.id.dining_liebiao);
            convertView.setTag(holder);
        }
        // Guards list.get in init against an empty list; with errorType 0 an empty list also makes
        // getCount return 0.
        if (list.size() > 0) {
            init(holder, position);
        }
        return convertView;
    }

    private void init(final ViewHolder holder, final int position) {
        final ShopInfoBean bean = list.get(position);

        // The location bar is always hidden and the shop details always shown, so the weizhi click
        // listener set below is attached to a hidden view.
        holder.weizhi.setVisibility(View.GONE);
        holder.liebiao.setVisibility(View.VISIBLE);

        // Only the exact string "1" shows the activity badge; null or any other value hides it.
        if ("1".equals(bean.getShop_is_activity())) {
            holder.huodong.setVisibility(View.VISIBLE);
        } else {
            holder.huodong.setVisibility(View.GONE);
        }

        if ("1".equals(bean.getShop_is_canorder())) {
            holder.dingcan.setVisibility(View.VISIBLE);
        } else {
            holder.dingcan.setVisibility(View.GONE);
        }

        // A tap reloads the picture with a second option set. The listener disables tapping once
        // loading starts or completes, so repeated taps do not start extra loads while one is
        // running.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLoader.displayImage("http://img.shop-images.example/" + bean.getShop_pic_small(), holder.icon, AppTools
                        .getDisplayImageOptions9(((BaseActivity) context).getScreenDensity()),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.icon.setClickable(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.icon.setClickable(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            }
        });

        // First load of the shop picture. Its failure callback decides whether the icon becomes
        // tappable for the reload above.
        imageLoader.displayImage("http://img.shop-images.example/" + bean.getShop_pic_small(), holder.icon,
                AppTools.getDisplayImageOptions1(context, ((BaseActivity) context).getScreenDensity()),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.i("status", "status===failed");
                        // The icon becomes tappable only when the "images on Wi-Fi only"
                        // preference is on and the device is not on Wi-Fi, so the user can request
                        // the picture by hand.
                        if (UserPreference.getInstance(context).getIsWifiShowImg() && !AppTools.isWifi(context)) {
                            holder.icon.setClickable(true);
                        } else {
                            holder.icon.setClickable(false);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.i("status", "status===commplete");
                        holder.icon.setClickable(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.i("status", "status===cancel");
                    }
                });

        // Shows the address saved in preferences; tapping the bar disables it and shows a locating
        // message, and nothing here restores it.
        holder.dizhi.setText(UserPreference.getInstance(context).getAddr());
        holder.weizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.weizhi.setClickable(false);
                holder.dizhi.setText("正在定位...");
            }
        });
        boolean isHuodong = false;
        // Unlike the badge check above, any value other than "0", including null, counts as active
        // here, so setWidth then reserves the badge space.
        if (!"0".equals(bean.getShop_is_activity())) {
            isHuodong = true;
        }
        // Must run before the text is set, since it sizes the view from the name measured with the
        // view's current text size.
        setWidth(bean.getShop_name(), holder.name.getTextSize(), holder.name, isHuodong,
                "1".equals(bean.getShop_is_canorder()));

        holder.name.setText(bean.getShop_name());

        Log.i("data", "price====" + bean.getPerson_agin());
        String price;
        // A null, empty or literal "null" value shows a price of 0; otherwise the value is
        // formatted by AppTools.doubleFormat with 1 as its second argument.
        if (bean.getPerson_agin() != null && !"".equals(bean.getPerson_agin())
                && !"null".equals(bean.getPerson_agin())) {
            price = "人均" + AppTools.doubleFormat(bean.getPerson_agin(), 1) + "元";
        } else {
            price = "人均0元";
        }
        holder.price.setText(price);

        Log.i("data", "pinfeng====" + bean.getPinfeng());
        // The rating defaults to 3 when the value is missing; Float.valueOf throws
        // NumberFormatException on non-numeric text.
        float pinfeng = 3f;
        if (bean.getPinfeng() != null && !"".equals(bean.getPinfeng()) && !"null".equals(bean.getPinfeng())) {
            pinfeng = Float.valueOf(bean.getPinfeng());
        }
        holder.rb.setRating(pinfeng);

        holder.address.setText(bean.getShop_address());

        Log.i("data", "type====" + bean.getShop_type_name());
        String type = bean.getShop_type_name();
        if (type != null && !"".equals(type) && !"null".equals(type)) {
            holder.type.setText("[" + bean.getShop_type_name() + "]");
        } else {
            holder.type.setText("[未知]");
        }

        Log.i("data", "lat====" + bean.getShop_lat() + "lng====" + bean.getShop_lng());
        // A distance is shown only when both shop coordinates are present and not "null" and the
        // stored user longitude is non-empty. The user latitude is not checked, and arguments are
        // passed as user lng, user lat, shop lng, shop lat.
        if (!"".equals(bean.getShop_lng()) && bean.getShop_lng() != null && !"null".equals(bean.getShop_lng())
                && !"null".equals(bean.getShop_lat()) && !"".equals(bean.getShop_lat()) && bean.getShop_lat() != null) {
            if ("".equals(UserPreference.getInstance(context).getLng())) {
                holder.distance.setText("");
            } else {
                holder.distance.setText(AppTools.transformDistance(
                        Double.parseDouble(UserPreference.getInstance(context).getLng()),
                        Double.parseDouble(UserPreference.getInstance(context).getLat()),
                        Double.parseDouble(bean.getShop_lng()), Double.parseDouble(bean.getShop_lat())));
            }
        } else {
            holder.distance.setText("");
        }

    }

    @Override
    public int getCount() {
        // In error mode there is a single message row regardless of the list size.
        return errorType != 0 ? 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds view references for one row; getView assigns some fields and init reads them.
     */
    class ViewHolder {
        ImageView dingcan;
        ImageView huodong;
        TextView type;
        TextView dizhi;
        TextView address;
        ImageView dingwei;
        TextView distance;
        ImageView icon;
        TextView name;
        TextView price;
        RatingBar rb;
        RelativeLayout total;
        LinearLayout other;
        RelativeLayout weizhi;
        LinearLayout liebiao;
    }

    // Fits the name view to the text width, capped by the space left beside the icons.
    private void setWidth(String name, float size, TextView tv, boolean activity, boolean order) {
        // Stays 0 for a null, empty or "null" name, so the view then gets the 10 px minimum.
        int nameSize = 0;
        if (name != null && !"".equals(name) && !"null".equals(name)) {
            TextPaint paint = new TextPaint();
            Rect rect = new Rect();
            paint.setTextSize(size);
            paint.getTextBounds(name, 0, name.length(), rect);
            nameSize = rect.width();
        }
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int cur = mDisplayMetrics.widthPixels;
        // Space left for the name is the screen width minus 140 dp, minus 23 dp more for each
        // badge. Example: 1080 px at density 3 gives 1080 - 420 = 660; with both badges 660 - 69 -
        // 69 = 522.
        cur = cur - (int) (140 * ((BaseActivity) context).getScreenDensity());
        if (activity) {
            cur = cur - (int) (23 * ((BaseActivity) context).getScreenDensity());
        }
        if (order) {
            cur = cur - (int) (23 * ((BaseActivity) context).getScreenDensity());
        }
        // Adds 10 px to the measured text width, then caps it at the available space. With 522 px
        // available, a name measuring 300 px gets 310, and one measuring 600 px gets 522.
        if (nameSize + 10 > cur) {
            tv.setWidth(cur);
        } else {
            tv.setWidth(nameSize + 10);
        }
    }
}
