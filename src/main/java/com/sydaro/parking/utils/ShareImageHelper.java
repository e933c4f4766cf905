package com.sydaro.parking.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.sydaro.parking.share.WechatShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The picture that goes with a share: a snapshot of the screen being shared, kept in one file.
 */
public class ShareImageHelper {

    /**
     * Where the share picture is kept ("share.png" in the app's cache folder on shared storage, or
     * in its private cache when there is none).
     */
    public static String getSharePicPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        return new File(dir, "share.png").getAbsolutePath();
    }

    /**
     * Draws the activity's screen into the share picture and gives it to the content; the content
     * carries no picture when none could be made.
     */
    public static void shareImage(Context context, WechatShare content) {
        File file = new File(getSharePicPath(context));
        if (context instanceof Activity) {
            View root = ((Activity) context).getWindow().getDecorView();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                FileOutputStream out = null;
                try {
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    Log.w("ShareImageHelper", "cannot write " + file, e);
                } finally {
                    bitmap.recycle();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
        content.setImagePath(file.exists() ? file.getAbsolutePath() : null);
    }
}
