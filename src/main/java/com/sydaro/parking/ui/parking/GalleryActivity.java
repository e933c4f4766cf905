/*
 * Full-screen image viewer. start passes an array of image URL strings; the activity keeps it and
 * hands it to GalleryFragment through UriProvider as parsed Uri objects.
 */
package com.sydaro.parking.ui.parking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;

import java.util.ArrayList;

/**
 * @descrition 图片浏览
 */
public class GalleryActivity extends BaseActivity implements GalleryFragment.UriProvider {
    public static void start(Context context, String key, String[] image_url) {
        context.startActivity(new Intent(context, GalleryActivity.class)
                .putExtra("image_url", image_url)
                .putExtra("key", key));
    }

    private String[] imageUrls;
    private GalleryFragment fragment;
    private String key;

    /**
     * Parses every URL into a new list on each call, so no two callers get the same list.
     * imageUrls must be non-null, so the activity has to be started through start with an array.
     */
    @Override
    public ArrayList<Uri> getImageUris() {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (String url : imageUrls) {
            imageUris.add(Uri.parse(url));
        }
        return imageUris;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void onInitFragment() {
        fragment = new GalleryFragment();
        mFragmentManager.beginTransaction()
                .add(R.id.fl_gallery, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.gallery));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    /**
     * Nothing to fetch: all images come from the intent extras.
     */
    @Override
    protected void onPrepareData() {

    }

    @Override
    protected void onResolveIntent(Intent intent) {
        imageUrls = intent.getStringArrayExtra("image_url");
        key = intent.getStringExtra("key");
    }

    @Override
    protected void onRestoreData(Bundle data) {

    }

    @Override
    protected void onSaveData(Bundle data) {
    }
}
