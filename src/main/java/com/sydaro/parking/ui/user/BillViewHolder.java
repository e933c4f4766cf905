/*
 * Holds the views of one bill row and forwards a tap on the whole row to the OnItemClickListener
 * given at construction, along with the holder's position from getPosition.
 */
package com.sydaro.parking.ui.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaro.parking.R;

public class BillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public LinearLayout billList;

    public TextView date;
    public TextView type;
    public TextView num;

    private OnItemClickListener listener;

    public BillViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);

        billList = (LinearLayout) itemView.findViewById(R.id.ll_bill_list);
        date = (TextView) itemView.findViewById(R.id.tv_date);
        type = (TextView) itemView.findViewById(R.id.tv_type);
        num = (TextView) itemView.findViewById(R.id.tv_num);

        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null listener is allowed, and taps are then ignored.
        if (listener != null) {
            listener.onItemClick(v, getPosition());
        }
    }

    /**
     * dataPosition is the tapped holder's position and indexes the adapter's bill list.
     */
    public static interface OnItemClickListener {
        void onItemClick(View view, int dataPosition);
    }

}
