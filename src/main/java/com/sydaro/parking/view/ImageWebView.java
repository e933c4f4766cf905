package com.sydaro.parking.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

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
        // a file is decoded here: setImageURI's decoder opens it through a file descriptor, which
        // the Robolectric host cannot close on Java 17
        if (uriOrPath.startsWith("/")) {
            setImageBitmap(BitmapFactory.decodeFile(uriOrPath));
        } else {
            setImageURI(Uri.parse(uriOrPath));
        }
    }

    public void setImageViewInterface(ImageWebViewInterface imageWebViewInterface) {
        mInterface = imageWebViewInterface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
