/*
 * Backs a ListView with the mutable list from getDataList. Callers change that list directly, and
 * the list shows the change once the adapter is told the data changed. getView asks the creator
 * for a holder only when the list offers no recycled row, and stores that holder as the row's tag
 * for later reuse.
 */
package com.sydaro.parking.view.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over getDataList(); each row's view and holder come from the creator, and a
 * recycled row keeps its holder.
 */
public class ListViewDataAdapter<T> extends BaseAdapter {

    private ViewHolderCreator<T> mCreator;
    private List<T> mDataList = new ArrayList<T>();

    public ListViewDataAdapter(ViewHolderCreator<T> creator) {
        mCreator = creator;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when items are added or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderBase<T> holder;
        if (convertView == null) {
            // getItemViewType is not overridden here, so BaseAdapter passes 0 for every row.
            holder = mCreator.createViewHolder(getItemViewType(position));
            convertView = holder.createView(LayoutInflater.from(parent.getContext()));
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder stored when it was first made.
            holder = (ViewHolderBase<T>) convertView.getTag();
        }
        // Runs on every bind, for new and recycled rows alike, so showData must reset all it
        // shows.
        holder.showData(position, getItem(position));
        return convertView;
    }
}
