/*
 * Shows a list of Bill records in a RecyclerView, one item_owner_bill row per bill, with the date,
 * a type label and the gold amount coloured by its type code. The listener from setListener
 * reaches a holder only when that holder is created, so set it before rows are first created;
 * earlier holders keep the old listener.
 */
package com.sydaro.parking.ui.user;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydaro.parking.R;
import com.sydaro.parking.entity.user.Bill;

import java.util.ArrayList;
import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillViewHolder> {

    /**
     * Never null, because the constructor substitutes an empty list. Otherwise it is the caller's
     * own list rather than a copy, so setBills also changes that list.
     */
    private List<Bill> bills;

    private BillViewHolder.OnItemClickListener listener;

    public BillAdapter(List<Bill> data) {
        bills = data == null ? new ArrayList<Bill>() : data;
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_owner_bill, parent, false);
        return new BillViewHolder(view, listener);
    }

    public void setListener(BillViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        Bill bill = bills.get(position);

        holder.date.setText(bill.getRegTime());
        // Type code 200 is labelled recharge and 201 withdraw; every other code falls back to the
        // deal label.
        if(bill.getType().equals("200")){
            holder.type.setText(R.string.recharge);
        }else if (bill.getType().equals("201")){
            holder.type.setText(R.string.withdraw);
        }else holder.type.setText(R.string.deal);

        // Codes 200, 100, 303 and 305 show in green; 201, 302, 304 and 301 show in red. Any other
        // code shows in the layout's text colour.
        if(bill.getType().equals("200") || bill.getType().equals("100")  ||  bill.getType().equals("303") || bill.getType().equals("305")){
            holder.num.setText(bill.getGoldNum());
            holder.num.setTextColor(Color.GREEN);
        }else if(bill.getType().equals("201") || bill.getType().equals("302") || bill.getType().equals("304")){
            holder.num.setText(bill.getGoldNum());
            holder.num.setTextColor(Color.RED);
        }else if(bill.getType().equals("301")){
            holder.num.setText(bill.getGoldNum());
            holder.num.setTextColor(Color.RED);
        }else{
            holder.num.setText(bill.getGoldNum());
            holder.num.setTextColor(holder.num.getResources().getColor(R.color.text_main));
        }

    }

    /**
     * Copies the input first because it may be the very list this adapter holds; clearing that
     * list before addAll would leave both empty. A null argument fails in the ArrayList
     * constructor.
     */
    public void setBills(List<Bill> bills) {
        List<Bill> copy = new ArrayList<Bill>(bills);
        this.bills.clear();
        this.bills.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

}
