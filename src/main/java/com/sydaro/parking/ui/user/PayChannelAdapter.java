/*
 * Supplies a fixed two-row list of payment channels for a dialog, with WeChat at position 0 and
 * Alipay at position 1. Each row is a dialogplus_list_item showing a title and an icon.
 */
package com.sydaro.parking.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaro.parking.R;

/**
 * 支付渠道适配器
 */
public class PayChannelAdapter extends BaseAdapter {

  private LayoutInflater inflater;

  public PayChannelAdapter(Context context) {
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // The count is fixed at 2, so getView only sees positions 0 and 1, and the switch below covers
    // both.
    return 2;
  }

  @Override
  public Object getItem(int position) {
    // Items carry no data object: the position itself, boxed as an Integer, is the item and also
    // its id.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PayChannelViewHolder viewHolder;
    // A recycled row reuses the holder stored in its view tag and skips findViewById. The switch
    // then overwrites both the text and the icon, so no earlier content stays on the row.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.dialogplus_list_item, parent, false);
      viewHolder = new PayChannelViewHolder();
      viewHolder.text = (TextView) convertView.findViewById(R.id.text_view);
      viewHolder.icon = (ImageView) convertView.findViewById(R.id.image_view);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (PayChannelViewHolder) convertView.getTag();
    }

    final Context context = parent.getContext();

    switch (position) {
      case 0:
        viewHolder.text.setText(context.getString(R.string.wechat_title));
        viewHolder.icon.setImageResource(R.drawable.wechat);
        break;
      case 1:
        viewHolder.text.setText(context.getString(R.string.alipay_title));
        viewHolder.icon.setImageResource(R.drawable.alipay);
        break;
    }
    return convertView;
  }

  class PayChannelViewHolder {
    TextView text;
    ImageView icon;
  }

}
