/*
 * Shows one row per parking lot with its lot number and community name. Tapping a row passes that
 * lot's id to ChooseCarPortFragment.addPlate. Rows are inflated in createHolder and filled in
 * bindItem.
 */
package com.sydaro.parking.ui.parking;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.entity.parking.ParkingLotListEn;
import com.sydaro.parking.entity.user.UserBean;

import java.util.ArrayList;

public class ChooseCarPortAdapter extends RecyclerView.Adapter<ChooseCarPortAdapter.ChooseCarPortViewHolder> {

    private ChooseCarPortFragment fragment;
    private ArrayList<ParkingLotListEn> lots;
    /**
     * Overwritten by each holder this adapter creates; it is assigned here but not read in this
     * adapter.
     */
    private View holderView;

    private String token = UserBean.getInstance().getToken();

    /**
     * A null list is rejected here, because getItemCount and bindItem index into it directly.
     */
    public ChooseCarPortAdapter(ArrayList<ParkingLotListEn> items, ChooseCarPortFragment fragment) {
        if (items == null)
            throw new IllegalArgumentException("ChooseCarport data must not be null");
        lots = items;
        this.fragment = fragment;
    }

    @Override
    public ChooseCarPortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ChooseCarPortViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return lots.size();
    }

    public ChooseCarPortViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_choosecarport, parent, false);
        holderView = view;
        return new ChooseCarPortViewHolder(view);
    }

    /**
     * Both text views are filled straight from the lot at this position, with no empty-value
     * handling.
     */
    public void bindItem(ChooseCarPortViewHolder holder, final int position){
        /**
         * 根据业务逻辑从车位集合中加载出车位编号和社区名称
         */
        holder.lotNumberText.setText(lots.get(position).getLot_number());
        holder.cbNameText.setText(lots.get(position).getCb_name());

        // The position is captured at bind time, and the lot id is read from the list when the row
        // is tapped.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               fragment.addPlate(lots.get(position).getLot_id());
            }
        });
    }

    /**
     * Holds the row container, which receives the tap, and the two text views found once by id.
     */
    public static class ChooseCarPortViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout itemLayout;
        private TextView lotNumberText;
        private TextView cbNameText;

        public ChooseCarPortViewHolder(View view){
            super(view);

            itemLayout = (LinearLayout)view.findViewById(R.id.ll_item);
            lotNumberText = (TextView)view.findViewById(R.id.tv_lot_number);
            cbNameText = (TextView)view.findViewById(R.id.tv_cb_name);
        }
    }

}
