/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): a ListView whose rows
 * can be dragged sideways to uncover a menu of buttons made by the SwipeMenuCreator. A row released
 * past half the menu's width stays open, otherwise it closes; only one row is open at a time.
 * Tapping a button calls the listener with the row's position, its menu and the button's index.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

    /** Told when a menu button is tapped. */
    public interface OnMenuItemClickListener {
        /**
         * position is the row's adapter position, index the button's index in menu. Returning
         * false closes the row; true leaves it as it is.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private ListAdapter userAdapter;
    /** 1: drag left, menu on the right (the default); -1: drag right, menu on the left. */
    private int direction = 1;
    private MenuRow openRow;
    private MenuRow touchRow;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean swiping;
    private boolean scrolling;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets what builds each row's menu. */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        requestLayout();
    }

    /** Sets the listener told of menu button taps. */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /** 1 (the default): rows drag left; -1: rows drag right. Closes an open row. */
    public void setSwipeDirection(int direction) {
        this.direction = direction < 0 ? -1 : 1;
        closeOpenRow();
        requestLayout();
    }

    /** Shows adapter's rows, each wrapped with its menu. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        userAdapter = adapter;
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** The adapter given to setAdapter. */
    @Override
    public ListAdapter getAdapter() {
        return userAdapter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Seen while a child (a menu button) takes the touch: a sideways drag is taken from it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkSwipeStart(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && checkSwipeStart(ev)) {
                    // The list's own press and long press handling is cancelled.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchRow.setOffset(startOffset + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (Math.abs(touchRow.offset) > touchRow.menuWidth() / 2f) {
                        touchRow.setOffset(direction * -touchRow.menuWidth());
                        openRow = touchRow;
                    } else {
                        touchRow.setOffset(0);
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Notes the row under the finger and closes any other open row. */
    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        scrolling = false;
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchRow = child instanceof MenuRow ? (MenuRow) child : null;
        if (touchRow != null) {
            // The creator may have been set after this row was made.
            touchRow.buildMenu();
        }
        if (openRow != null && openRow != touchRow) {
            closeOpenRow();
        }
        startOffset = touchRow == null ? 0 : touchRow.offset;
    }

    /** True once the finger has moved sideways first, over a row that has a menu. */
    private boolean checkSwipeStart(MotionEvent ev) {
        if (swiping || scrolling || touchRow == null || touchRow.menuWidth() == 0) {
            return swiping;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dy > touchSlop && dy >= dx) {
            scrolling = true;
        } else if (dx > touchSlop) {
            swiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return swiping;
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.setOffset(0);
            openRow = null;
        }
    }

    /** One row: the adapter's view on top of its menu, slid sideways by offset pixels. */
    private class MenuRow extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;
        float offset;

        MenuRow(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            menuView = new LinearLayout(getContext());
            menuView.setVisibility(INVISIBLE);
            addView(menuView);
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            ViewGroup.LayoutParams params = content.getLayoutParams();
            addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
        }

        /** Builds the menu buttons from the creator, once. */
        void buildMenu() {
            if (menu != null || menuCreator == null) {
                return;
            }
            menu = new SwipeMenu();
            menuCreator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                button.setBackground(item.background);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keep = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keep && openRow == MenuRow.this) {
                            closeOpenRow();
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        int menuWidth() {
            int width = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.items) {
                    width += item.width;
                }
            }
            return width;
        }

        /** Slides the content by offset (kept within the menu's width) and the menu beside it. */
        void setOffset(float value) {
            int width = menuWidth();
            offset = direction > 0 ? Math.max(-width, Math.min(0, value)) : Math.max(0, Math.min(width, value));
            content.setTranslationX(offset);
            menuView.setTranslationX(direction > 0 ? width + offset : offset - width);
            menuView.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            int menuLeft = direction > 0 ? width - menuView.getMeasuredWidth() : 0;
            menuView.layout(menuLeft, 0, menuLeft + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    /** Hands out the user adapter's rows wrapped in MenuRows; everything else is passed through. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new MenuRow(content);
            }
            // A row shown for a (possibly new) item starts closed.
            if (openRow == row) {
                openRow = null;
            }
            row.position = position;
            row.buildMenu();
            row.setOffset(0);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
