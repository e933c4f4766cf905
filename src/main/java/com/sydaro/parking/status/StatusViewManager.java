/*
 * Shows placeholder status screens (loading, network error, general error and empty) in place of a
 * content view, and restores the content afterwards. Each show method inflates a layout through a
 * PlaceholderHost, fills in its text and icon, attaches a click listener if one is given, and asks
 * the host to display it. The View constructor wraps the target in a ViewSwapper, so the
 * placeholder takes the target's place in its parent.
 */
package com.sydaro.parking.status;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.utils.common.StringUtils;

public class StatusViewManager {

    private PlaceholderHost host;

    public StatusViewManager(View target) {
        this(new ViewSwapper(target));
    }

    public StatusViewManager(PlaceholderHost host) {
        this.host = host;

    }

    /**
     * 恢复内容视图
     */
    public void restore() {
        host.restore();
    }

    public void showNetworkError(OnClickListener onClickListener) {
        View statusView = host.inflate(R.layout.message);
        TextView errMsg = (TextView) statusView.findViewById(R.id.message_info);
        errMsg.setText(host.getContext().getResources().getString(R.string.common_no_network_msg));
        ImageView imageView = (ImageView) statusView.findViewById(R.id.message_icon);
        imageView.setImageResource(R.drawable.ic_exception);

        // Without a listener no click handling is attached, so tapping the error view does nothing
        // here.
        if (onClickListener != null) {
            statusView.setOnClickListener(onClickListener);
        }
        host.show(statusView);
    }

    public void showLoading(String message) {
        View statusView = host.inflate(R.layout.loading);
        // When message is empty, the loading layout's own text is left as it is.
        if (!StringUtils.isEmpty(message)) {
            TextView errMsg = (TextView) statusView.findViewById(R.id.loading_msg);
            errMsg.setText(message);
        }
        host.show(statusView);
    }

    public void showError(String errorMsg, OnClickListener onClickListener) {
        View statusView = host.inflate(R.layout.message);
        TextView errMsg = (TextView) statusView.findViewById(R.id.message_info);
        // An empty errorMsg falls back to the common error string resource.
        if (!StringUtils.isEmpty(errorMsg)) {
            errMsg.setText(errorMsg);
        } else {
            errMsg.setText(host.getContext().getResources().getString(R.string.common_error_msg));
        }
        ImageView imageView = (ImageView) statusView.findViewById(R.id.message_icon);
        imageView.setImageResource(R.drawable.ic_error);
        if (onClickListener != null) {
            statusView.setOnClickListener(onClickListener);
        }
        host.show(statusView);
    }

    public void showEmpty(String emptyStr, OnClickListener onClickListener) {
        View statusView = host.inflate(R.layout.message);
        TextView errMsg = (TextView) statusView.findViewById(R.id.message_info);
        // The empty view shares the message layout with the error views, but it uses the exception
        // icon and falls back to the common empty string.
        if (!StringUtils.isEmpty(emptyStr)) {
            errMsg.setText(emptyStr);
        } else {
            errMsg.setText(host.getContext().getResources().getString(R.string.common_empty_msg));
        }
        ImageView imageView = (ImageView) statusView.findViewById(R.id.message_icon);
        imageView.setImageResource(R.drawable.ic_exception);
        if (onClickListener != null) {
            statusView.setOnClickListener(onClickListener);
        }
        host.show(statusView);
    }
}
