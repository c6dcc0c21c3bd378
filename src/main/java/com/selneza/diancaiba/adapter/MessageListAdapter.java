package com.selneza.diancaiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.MessageBean;
import com.selneza.diancaiba.utils.AppTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息列表adapter
 *
 */
public class MessageListAdapter extends BaseAdapter {

    private boolean isNoData;
    private boolean isNetError;
    private int errorType = 0;

    private Context context;
    private List<MessageBean> list;

    public MessageListAdapter(Context context, int errorType, List<MessageBean> list) {
        this.context = context;
        this.list = list;
        this.errorType = errorType;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A non-zero errorType always yields one message row. Otherwise the list must be non-null.
        return (errorType != 0) ? 1 : list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // A new view is inflated per call and convertView is ignored, so no tag is needed.
        View othersItemView = null;
        ViewHolder holder = null;

        if (errorType != 0) {
            othersItemView = LayoutInflater.from(context).inflate(R.layout.order_neterror_item, null);
            LinearLayout lyErr = (LinearLayout) othersItemView.findViewById(R.id.ly_err);
            TextView tvErr = (TextView) othersItemView.findViewById(R.id.tv_err);
            AppTools.setErrPadingTopSize(context, lyErr, 89);
            // errorType 1 shows the first message. Any other non-zero value shows the second.
            if (errorType == 1) {
                tvErr.setText("获取数据失败,请重试!");
            } else {
                tvErr.setText("您还没有任何消息!");
            }
        } else {
            othersItemView = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
            holder = new ViewHolder();
            holder.message = (TextView) othersItemView.findViewById(R.id.text_message);
            holder.time = (TextView) othersItemView.findViewById(R.id.text_date);
            holder.iv = (ImageView) othersItemView.findViewById(R.id.iv);
        }
        if (errorType == 0 && list.size() > 0) {
            MessageBean bean = list.get(pos);
            // Only state "0" gets the unread icon. Every other value, including null, gets the
            // read icon.
            if ("0".equals(bean.getState())) {
                holder.iv.setImageResource(R.drawable.message_unread);
            }else{
                holder.iv.setImageResource(R.drawable.message_read);
            }
            holder.message.setText(bean.getContent());
            // SimpleDateFormat uses the device's default time zone and locale. It is created per
            // row.
            SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Time is blank for null, empty or "null". Otherwise it must be epoch milliseconds as
            // a decimal string: "60000" is one minute past the epoch, in local time. Non-numeric
            // text makes Long.parseLong throw.
            if ("".equals(bean.getTime()) || "null".equals(bean.getTime()) || bean.getTime() == null) {
                holder.time.setText("");
            } else {
                holder.time.setText(sdFormatter.format(new Date(Long.parseLong(bean.getTime()))));
            }

        }
        return othersItemView;
    }

    private final class ViewHolder {
        ImageView iv;
        TextView message;
        TextView time;
    }
}
