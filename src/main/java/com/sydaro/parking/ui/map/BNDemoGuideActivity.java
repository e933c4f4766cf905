package com.sydaro.parking.ui.map;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.sydaro.parking.R;

/**
 * The navigation screen opened once a route is planned (MapFragment.RoutePlanCallback). It shows
 * the route's start node from the extra "routePlanNode"; back closes it.
 */
public class BNDemoGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setText(R.string.view_navi_title);
        root.addView(title);

        TextView start = new TextView(this);
        start.setId(R.id.navi_start);
        start.setPadding(0, padding, 0, 0);
        BNRoutePlanNode node = null;
        if (getIntent().getExtras() != null) {
            node = (BNRoutePlanNode) getIntent().getExtras().getSerializable("routePlanNode");
        }
        if (node != null) {
            start.setText(getString(R.string.view_navi_start, node.getLatitude(), node.getLongitude()));
        } else {
            start.setText(R.string.view_navi_no_route);
        }
        root.addView(start);
        setContentView(root);
    }
}
