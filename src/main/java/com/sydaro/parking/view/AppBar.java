/*
 * A title bar built entirely in code, with no layout inflation: the constructor adds a navigation
 * ImageButton, a centred single-line white title and a horizontal LinearLayout for menus, all
 * sized in dp. The navigation button stays hidden until setNavigationIcon, and its clicks are
 * either set by the caller or made to finish the activity with canFinishActivity. addMenu picks a
 * text Button or an ImageButton from the resource type and records every view in mMenus, so
 * getMenu can return it later.
 */
package com.sydaro.parking.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydaro.parking.R;

import java.util.ArrayList;

/**
 * The title bar of the screens: a navigation button on the left, the title in the middle and the
 * menus added with addMenu on the right. getMenu(0) is the navigation button, the added menus
 * follow from index 1 in the order they were added.
 */
public class AppBar extends RelativeLayout {

    private ImageButton mNavButton;
    private TextView mTitleView;
    private LinearLayout mMenuLayout;
    /**
     * Views are only appended, never removed. The navigation button is entry 0 even while it is
     * hidden, and an index at or past the size throws IndexOutOfBoundsException.
     */
    private ArrayList<View> mMenus = new ArrayList<View>();

    public AppBar(Context context) {
        this(context, null);
    }

    public AppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The super constructor has already applied any android:background from the layout
        // attributes, so the blue is only a fallback and never overrides a background set in XML.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#2196F3"));
        }
        // Keeps the bar 48dp tall even when the title is empty and no menus are added.
        setMinimumHeight(dp(48));

        mNavButton = new ImageButton(context);
        mNavButton.setId(R.id.appbar_nav);
        mNavButton.setBackgroundColor(Color.TRANSPARENT);
        mNavButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // It stays hidden until setNavigationIcon makes it visible, so a screen that never sets an
        // icon shows no button. Its click listener still works once it is shown.
        mNavButton.setVisibility(GONE);
        LayoutParams navParams = new LayoutParams(dp(48), dp(48));
        navParams.addRule(ALIGN_PARENT_LEFT);
        navParams.addRule(CENTER_VERTICAL);
        addView(mNavButton, navParams);
        // It is added here, before any addMenu call, so it always takes index 0 and the added
        // menus start at 1.
        mMenus.add(mNavButton);

        mTitleView = new TextView(context);
        mTitleView.setId(R.id.appbar_title);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred on the full bar width, regardless of how many menus sit on the
        // right.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);

        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        // MATCH_PARENT height lets each menu button span the whole bar height as its tap area.
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        menuParams.addRule(CENTER_VERTICAL);
        addView(mMenuLayout, menuParams);
    }

    private int dp(int value) {
        // Converts dp to pixels for the screen density, dropping the fraction in the int cast;
        // e.g. 48dp at density 2.0 gives 96 px, and at 1.5 gives 72 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    /**
     * Sets the title with drawables (resource ids, 0 for none) around it.
     */
    public void setTitleCompoundDrawables(Context context, String title, int left, int top, int right, int bottom) {
        mTitleView.setText(title);
        // The 4dp gap applies between the text and each drawable that is present; a resource id of
        // 0 leaves that side empty.
        mTitleView.setCompoundDrawablePadding(dp(4));
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setNavigationIcon(int drawableRes) {
        mNavButton.setImageResource(drawableRes);
        mNavButton.setVisibility(VISIBLE);
    }

    public View getNavButton() {
        return mNavButton;
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        mNavButton.setOnClickListener(listener);
    }

    /**
     * The navigation button finishes the activity holding this bar.
     */
    public void canFinishActivity() {
        // A view holds one click listener, so this replaces one set by
        // setNavigationOnClickListener, and whichever is called last wins. It does not make the
        // button visible.
        mNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the bar was created with a wrapped context rather than the Activity itself,
                // the check fails and the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Adds a menu on the right: an icon for a drawable resource, a text button for a string
     * resource.
     */
    public void addMenu(Context context, int res) {
        View menu;
        // Only string resources become text buttons; any other type, such as a drawable or mipmap,
        // becomes an icon. An id that is not a resource makes getResourceTypeName throw
        // Resources.NotFoundException.
        if ("string".equals(getResources().getResourceTypeName(res))) {
            Button button = new Button(context);
            button.setText(res);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.TRANSPARENT);
            menu = button;
        } else {
            ImageButton button = new ImageButton(context);
            button.setImageResource(res);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Gives icon menus at least a 48dp wide touch target even when the icon is smaller.
            button.setMinimumWidth(dp(48));
            menu = button;
        }
        mMenuLayout.addView(menu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The first addMenu call gives getMenu(1), the second getMenu(2), and so on.
        mMenus.add(menu);
    }

    public View getMenu(int index) {
        return mMenus.get(index);
    }
}
