/*
 * Builds material-dialogs dialogs through three public entry points that all end in one private
 * show method. That method adds a button label only when one is given, turns off the library's
 * automatic dismissal and wraps the caller's callback, so the wrapper alone decides when the
 * dialog closes. For custom views, hasInput searches the view tree once, when the dialog is built,
 * and its answer fixes whether the positive button dismisses. Text dialogs always dismiss on
 * either button.
 */
package com.sydaro.parking.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Shows the app's dialogs (material-dialogs) and returns the shown dialog.
 * The negative button always closes the dialog after the callback. The positive button closes it
 * too, except for a custom view holding an input field: there the callback checks the input and
 * dismisses the dialog itself when it is good, so a wrong input can be typed again.
 */
public class GeneralDialog {

    public static MaterialDialog showNoTitleCustom(Context context, View view, String positive,
                                                   MaterialDialog.ButtonCallback callback) {
        // A null negative label means show adds no negative button.
        return showNoTitleCustom(context, view, positive, null, callback);
    }

    public static MaterialDialog showNoTitleCustom(Context context, View view, String positive, String negative,
                                                   MaterialDialog.ButtonCallback callback) {
        // The true asks the library to wrap the custom view in a scroll view; an EditText anywhere
        // in the view tree means the positive button leaves closing to the callback.
        return show(new MaterialDialog.Builder(context).customView(view, true), positive, negative,
                callback, !hasInput(view));
    }

    public static MaterialDialog showCustom(Context context, String title, View view, String positive,
                                            String negative, MaterialDialog.ButtonCallback callback) {
        return show(new MaterialDialog.Builder(context).title(title).customView(view, true), positive,
                negative, callback, !hasInput(view));
    }

    public static MaterialDialog showNormal(Context context, String title, String content, String positive,
                                            String negative, MaterialDialog.ButtonCallback callback) {
        return show(new MaterialDialog.Builder(context).title(title).content(content), positive, negative,
                callback, true);
    }

    /**
     * When closeOnPositive is false, only the caller's onPositive can close the dialog, so a
     * caller with an input view passes a callback that calls dismiss once the input is good.
     */
    private static MaterialDialog show(MaterialDialog.Builder builder, String positive, String negative,
                                       final MaterialDialog.ButtonCallback callback, final boolean closeOnPositive) {
        if (positive != null) {
            builder.positiveText(positive);
        }
        if (negative != null) {
            builder.negativeText(negative);
        }
        // Without autoDismiss(false) the library would close the dialog on every button before the
        // input check; here the caller's callback runs first, while the views can still be read.
        return builder.autoDismiss(false).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                if (callback != null) {
                    callback.onPositive(dialog);
                }
                if (closeOnPositive) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                if (callback != null) {
                    callback.onNegative(dialog);
                }
                // The dialog closes after the callback, whatever the callback did.
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Depth-first search that stops at the first EditText found; a view that is neither an
     * EditText nor a group yields false.
     */
    private static boolean hasInput(View view) {
        if (view instanceof EditText) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasInput(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
