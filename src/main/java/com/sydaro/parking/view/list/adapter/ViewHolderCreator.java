package com.sydaro.parking.view.list.adapter;

/**
 * Makes the row holders of a ListViewDataAdapter.
 */
public interface ViewHolderCreator<T> {
    ViewHolderBase<T> createViewHolder(int viewType);
}
