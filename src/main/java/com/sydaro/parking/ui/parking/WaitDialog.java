package com.sydaro.parking.ui.parking;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sydaro.parking.R;

/**
 * Wraps a modal, non-cancelable progress dialog.
 */
public class WaitDialog {

    private Context context;
    private Dialog dialog;

    public WaitDialog(Context context) {
        this.context = context;
    }

    public void dismiss(){
        // Throws NullPointerException if show was never called.
        dialog.dismiss();
    }

    public void show(String title){
        // Each call creates a new dialog; one from an earlier call that was not dismissed is
        // closed first, since it could no longer be reached.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.progress_dialog);
        dialog.setContentView(R.layout.dialog_wait);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) dialog.findViewById(R.id.dialog_loadingmsg);
        msg.setText(title);
        dialog.show();
        dialog.setCancelable(false);
    }
}
