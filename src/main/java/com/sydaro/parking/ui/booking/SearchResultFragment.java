/*
 * Shows the parking lot search results supplied by the host through ResultProvider in a
 * RecyclerView. Each row shows the lot name with the search keyword passed through
 * StringHelper.highlightKeyword, the lot number, the order start and end dates, a car type label,
 * and the distance from the position stored in preferences. Tapping a row opens
 * ParkingDetailActivity for that lot. The view lookup has to run before the adapter setup, and an
 * adapter is attached only when the host has results.
 */
package com.sydaro.parking.ui.booking;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.booking.ParkinglotListEn;
import com.sydaro.parking.ui.parking.ParkingDetailActivity;
import com.sydaro.parking.utils.DistanceCalculator;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.utils.StringHelper;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment<SearchResultFragment.ResultProvider> {

    private SearchResultAdapter adapter;

    private RecyclerView recyclerView;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onViewInit() {
        // setupRecyclerView uses recyclerView, so the views must be found first or the setup fails
        // on a null field.
        findViews(mView);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        // With a null or empty result list no adapter is attached and no click handling is set up,
        // so the list stays blank.
        if (mDelegate.getItems() != null && mDelegate.getItems().size() > 0) {
            adapter = new SearchResultAdapter(mDelegate.getItems(), mDelegate.getKeyword());
            adapter.setOnItemClickListener(new SearchResultAdapter.ResultViewHolder.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The position comes from the holder's adapter position and indexes the same
                    // list the adapter binds from.
                    ParkingDetailActivity.start(mActivity, adapter.getItems().get(position));
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    private void findViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_result);
    }

    public interface ResultProvider {
        ArrayList<ParkinglotListEn> getItems();

        String getKeyword();
    }

    public static class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {

        private ArrayList<ParkinglotListEn> items;

        private final String keyword;

        private ResultViewHolder.ItemClickListener itemClickListener;

        /**
         * Read from preferences as strings when holders are created and shared by every row's
         * distance calculation.
         */
        private String currentLon, currentLat;

        public SearchResultAdapter(ArrayList<ParkinglotListEn> items, String keyword) {
            this.items = items;
            this.keyword = keyword;
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();


            final View itemView = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
            // These values are refreshed each time a holder is created, so they are in place
            // before the first bindItem call parses them.
            currentLon = (PrefsHelper.getInstance(parent.getContext()).getString("currentLon"));
            currentLat = (PrefsHelper.getInstance(parent.getContext()).getString("currentLat"));
            // The holder keeps the listener it is given at creation, so setOnItemClickListener
            // must run before the adapter starts creating holders. setupRecyclerView does this by
            // setting the listener before setAdapter.
            return new ResultViewHolder(itemView, itemClickListener);
        }

        public ArrayList<ParkinglotListEn> getItems() {
            return items;
        }

        public void setOnItemClickListener(ResultViewHolder.ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Maps the car model codes 101, 102 and 104 to the labels sedan, truck and passenger
         * coach. Any other code gives an empty label.
         */
        private String carTypeName(String carType) {
            String realName = "";
            switch (carType) {
                case "101":
                    realName = "轿车";
                    break;
                case "102":
                    realName = "货车";
                    break;
                case "104":
                    realName = "客车";
                    break;
            }
            return realName;
        }

        public void bindItem(ResultViewHolder holder, int position) {
            // The highlighted name, four spaces and the lot number are joined into one string and
            // rendered as HTML.
            holder.placeName.setText(Html.fromHtml(StringHelper.highlightKeyword(items.get(position).getCb_name(), keyword) + "    " + items.get(position).getLot_number()));
            holder.startTime.setText(items.get(position).getOrder_start_date());
            holder.endTime.setText(items.get(position).getOrder_end_date());
            holder.carType.setText(carTypeName(items.get(position).getCar_model()));

            // The stored coordinates are parsed again on every bind. A missing or non-numeric
            // stored value makes parseDouble throw.
            Double mCurrentLon = Double.parseDouble(currentLon);
            Double mCurrentLat = Double.parseDouble(currentLat);

            DistanceCalculator distanceCalculator = DistanceCalculator.getInstance();
            // The current longitude and latitude come first, followed by the lot's cb_lb and cb_db
            // in the same two positions. The returned string is shown unchanged.
            String mDistance = distanceCalculator.calculateDistance(mCurrentLon, mCurrentLat, Double.parseDouble(items.get(position).getCb_lb()), Double.parseDouble(items.get(position).getCb_db()));


            holder.distance.setText((mDistance));
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public static class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView placeName;
            public TextView startTime;
            public TextView endTime;
            public TextView carType;
            public TextView distance;

            private final RelativeLayout resultLayout;

            public interface ItemClickListener {
                void onItemClick(View v, int position);
            }

            private final ItemClickListener clickListener;

            public ResultViewHolder(View itemView, ItemClickListener clickListener) {
                super(itemView);

                placeName = (TextView) itemView.findViewById(R.id.tv_place);
                startTime = (TextView) itemView.findViewById(R.id.tv_startTime);
                endTime = (TextView) itemView.findViewById(R.id.tv_endTime);
                carType = (TextView) itemView.findViewById(R.id.tv_type);
                distance = (TextView) itemView.findViewById(R.id.tv_distance);

                resultLayout = (RelativeLayout) itemView.findViewById(R.id.rl_result);

                this.clickListener = clickListener;

                // Only the rl_result layout reacts to taps, not the whole item view.
                resultLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item is no
                // longer in the adapter when tapped.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
