/*
 * Plain holder of share text, main image, thumbnail and click listener, with no logic.
 */
package com.sydaro.parking.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 描述：分享的文本、两张图片以及点击事件
 */
public class ShareContent {

    public Bitmap image, thumbnail;
    public String text;
    public View.OnClickListener clickListener;
    
}
