package com.sydaro.parking.view;

import android.content.Context;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows one picture from a local file path or a uri (file:, content:, android.resource:) and
 * reports a single tap.
 */
public class ImageWebView extends ImageView {

    public interface ImageWebViewInterface {
        void onSingleTap();
    }

    private ImageWebViewInterface mInterface;
    private GestureDetector mGestureDetector;

    public ImageWebView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mInterface != null) {
                    mInterface.onSingleTap();
                }
                return true;
            }
        });
    }

    /**
     * @param fitScreen true scales the picture to fit the view keeping its proportions, false
     *                  shows it at its own size in the centre
     */
    public void showImage(String uriOrPath, boolean fitScreen) {
        setScaleType(fitScreen ? ScaleType.FIT_CENTER : ScaleType.CENTER);
        Uri uri = uriOrPath.startsWith("/") ? Uri.fromFile(new File(uriOrPath)) : Uri.parse(uriOrPath);
        setImageURI(uri);
    }

    public void setImageViewInterface(ImageWebViewInterface imageWebViewInterface) {
        mInterface = imageWebViewInterface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
