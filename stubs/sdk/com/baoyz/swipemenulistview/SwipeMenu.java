/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): the items shown behind
 * one row of a SwipeMenuListView, in the order added.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu() {
    }

    /** Appends an item; its index in the menu is the order of adding, from 0. */
    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
