package com.sydaro.parking.view.list.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a ListViewDataAdapter: makes the row's view once, then shows each item put in it.
 */
public abstract class ViewHolderBase<T> {

    public abstract View createView(LayoutInflater layoutInflater);

    public abstract void showData(int position, T itemData);
}
