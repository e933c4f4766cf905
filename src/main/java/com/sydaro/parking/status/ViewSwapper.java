/*
 * Replaces a target view in its parent with another view at the same index and with the same
 * layout parameters, and can put the target back. The parent, index and layout params are captured
 * lazily on the first show call.
 */
package com.sydaro.parking.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSwapper implements PlaceholderHost {
    private View target;
    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * 当前的view
     */
    private View current;

    public ViewSwapper(View target) {
        this.target = target;
    }


    private void prepare() {
        layoutParams = target.getLayoutParams();
        if (target.getParent() != null) {
            parent = (ViewGroup) target.getParent();
        } else {
            // A detached target falls back to the window's content container; if the target is not
            // among its children, index keeps its default of 0.
            parent = (ViewGroup) target.getRootView().findViewById(android.R.id.content);
        }

        //父容器中view的个数
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            if (target == view) {
                index = i;
                break;
            }
        }
        current = target;
    }

    @Override
    public View inflate(int layoutRes) {
      // The view is inflated with no root, so it has no parent; show supplies the target's layout
      // params when it adds the view.
      return LayoutInflater.from (target.getContext()).inflate(layoutRes, null);
    }

    @Override
    public void restore() {
        show(target);
    }

    @Override
    public void show(View view) {
        if (parent == null) {
            prepare();
        }
        current = view;
        //如果当前父容器子view 的位置上的view不是要显示的view 就把它显示
        if (parent.getChildAt(index) != view) {
            // A view can have only one parent, so it is detached from any previous parent before
            // being added here.
            ViewGroup viewParent = (ViewGroup) view.getParent();
            if (viewParent != null) {
                viewParent.removeView(view);
            }
            parent.removeViewAt(index);
            parent.addView(view, index, layoutParams);
        }
    }


    @Override
    public Context getContext() {
        return target.getContext();
    }


}
