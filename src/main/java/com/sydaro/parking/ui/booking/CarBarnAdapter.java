/*
 * A list adapter that shows car barn names and narrows them with a substring filter. The
 * constructor and updateCars point both lists at the given list. The filter scans allCars on its
 * worker thread, and publishResults then replaces cars with the matches and redraws. getCount,
 * getItem and getView read only cars, so they show the last filter result until updateCars resets
 * both lists.
 */
package com.sydaro.parking.ui.booking;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.entity.booking.CarBarnListEn;

import java.util.ArrayList;

public class CarBarnAdapter extends BaseAdapter implements Filterable {

    private ArrayList<CarBarnListEn> cars = new ArrayList<>();
    // every car barn given, which the filter picks from; cars holds the ones shown
    private ArrayList<CarBarnListEn> allCars;
    CarBarnFilter filter;
    LayoutInflater inflater;
    Context context;

    public CarBarnAdapter(Context context, ArrayList<CarBarnListEn> cars) {
        // Both fields hold the same list object, so until a filter result arrives the shown list
        // and the full list are one list.
        this.cars = cars;
        this.allCars = cars;
        this.context = context;
    }

    public void updateCars(ArrayList<CarBarnListEn> cars) {
        this.cars = cars;
        this.allCars = cars;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and then reused for every later constraint.
        if (filter == null) {
            filter = new CarBarnFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so the same car gets a different id after the list is
        // filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View layout = inflater.inflate(R.layout.item_searchbar, null);
        TextView placeName = (TextView) layout.findViewById(R.id.tl_billNo);
        // The name goes through Html.fromHtml, so any markup in cb_name is rendered as formatting,
        // not shown as text.
        placeName.setText(Html.fromHtml(cars.get(position).getCb_name()));
        return layout;
    }

    private class CarBarnFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<CarBarnListEn> filteredCars = new ArrayList<>();
            for (CarBarnListEn en : allCars
                    ) {
                // The match is a case-sensitive substring test on the name. An empty constraint
                // matches every car because contains("") is true, which restores the full list.
                if (en.getCb_name().contains(constraint.toString())) {
                    filteredCars.add(en);
                }
            }
            results.values = filteredCars;
            results.count = filteredCars.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<CarBarnListEn> filteredCars = (ArrayList<CarBarnListEn>) results.values;
            // The list is swapped only when the worker produced a list.
            if (filteredCars != null) {
                cars = filteredCars;
                notifyDataSetChanged();
            }
        }

    }

}
