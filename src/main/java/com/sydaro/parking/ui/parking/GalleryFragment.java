/*
 * Pages through the image URIs supplied by the host's UriProvider in a ViewPager. Each page shows
 * its image in an ImageWebView by one of three paths. Non-http URIs are passed to it directly.
 * Http URIs already in Universal Image Loader's disk cache are opened from the cached file. Other
 * http URIs are downloaded with a progress button, then reopened from the disk cache. currentUri
 * follows the selected page, is written to the saved state, and picks the page to show when the
 * view is created again or the fragment is unhidden.
 */
package com.sydaro.parking.ui.parking;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.log.AppLogger;
import com.sydaro.parking.utils.ImageOptions;
import com.sydaro.parking.view.ImageWebView;
import com.sydaro.parking.view.ProgressButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;

public class GalleryFragment extends BaseFragment<GalleryFragment.UriProvider> {

    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    /**
     * Built in the adapter constructor with transparent drawables for all three images, and only
     * when the host returns a non-null list.
     */
    DisplayImageOptions displayOptions;

    /**
     * Contains URI of currently displayed image
     */
    private Uri currentUri;
    private View rootView;

    public interface UriProvider {
        ArrayList<Uri> getImageUris();
    }

    /**
     * Only page selection matters here: it keeps currentUri in step with the visible page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            updateCurrentUri();
        }
    };

    /**
     * Each page is a RelativeLayout that the adapter builds in code; that layout is also the key
     * object ViewPager tracks.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private Context context;

        ImagePagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (mDelegate.getImageUris() != null) {
                displayOptions = ImageOptions.createOptions(
                        R.drawable.transparent,
                        R.drawable.transparent,
                        R.drawable.transparent);
            }
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mDelegate.getImageUris().size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and recreate every page on notifyDataSetChanged
            // instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            final RelativeLayout layout = new RelativeLayout(context);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            final ImageView imageView = new ImageView(context);
            layout.addView(imageView, imageParams);

            final ProgressButton progressButton = new ProgressButton(context);
            progressButton.setMax(100);
            progressButton.setPinnedDrawable(context.getResources().getDrawable(android.R.drawable.screen_background_light_transparent));
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressButton.setVisibility(View.GONE);
            layout.addView(progressButton, progressParams);
            view.addView(layout);
            try {
                // The URI is looked up again through the host on each page.
                final String uri = mDelegate.getImageUris().get(position).toString();
                Log.e("kwen", "scheme->" + uri);
                // "https" also starts with "http", so only other schemes or plain paths take this
                // direct branch.
                if (!uri.startsWith("http")) {
                    Log.e("kwen", "不以http开头");
                    imageView.setVisibility(View.GONE);
                    progressButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams imgParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ImageWebView imageWeb = new ImageWebView(context);
                    layout.addView(imageWeb, imgParms);
                    imageWeb.showImage(uri, true);
                    imageWeb.setImageViewInterface(new ImageWebView.ImageWebViewInterface() {
                        @Override
                        public void onSingleTap() {
                        }
                    });
                } else {
                    Log.e("kwen", "以http开头");
                    // A cached file skips the download and the progress button entirely.
                    final File imageFile = ImageLoader.getInstance().getDiskCache().get(uri);
                    if(imageFile != null && imageFile.exists()) {
                        Log.e("kwen", "imageFile 存在");
                        imageView.setVisibility(View.GONE);
                        progressButton.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams imgParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        ImageWebView imageWeb = new ImageWebView(context);
                        layout.addView(imageWeb, imgParms);
                        String path = imageFile.getAbsolutePath();
                        imageWeb.showImage(path, true);
                        imageWeb.setImageViewInterface(new ImageWebView.ImageWebViewInterface() {
                            @Override
                            public void onSingleTap() {
                            }
                        });
                    } else {
                        Log.e("kwen", "imageFile 不存在");
                        // Downloads into the ImageView with the transparent options; the listener
                        // below switches the page's views as loading moves on.
                        ImageLoader.getInstance().displayImage(uri, imageView, displayOptions, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                imageView.setImageResource(R.drawable.transparent);
                                progressButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // On failure the ImageView shows the error photo and the progress
                                // button is hidden.
                                imageView.setImageResource(R.drawable.error_empty_photo);
                                progressButton.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                                imageView.setVisibility(View.GONE);
                                progressButton.setVisibility(View.GONE);
                                // 获取到本地磁盘的文件
                                File disk = ImageLoader.getInstance().getDiscCache().get(imageUri);
                                if (disk != null) {
                                    String path = disk.getAbsolutePath();
                                    RelativeLayout.LayoutParams imgParms = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);
                                    ImageWebView imageWeb = new ImageWebView(context);
                                    layout.addView(imageWeb, imgParms);
                                    imageWeb.showImage(path, true);
                                    imageWeb.setImageViewInterface(new ImageWebView.ImageWebViewInterface() {
                                        @Override
                                        public void onSingleTap() {
                                        }
                                    });
                                } else {
                                    // With no cache file, the ImageView comes back with the error
                                    // photo.
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.setImageResource(R.drawable.error_empty_photo);
                                    progressButton.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                progressButton.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Converts bytes to a percentage; for example, 512 of 2048 gives
                                // 51200 / 2048 = 25.
                                progressButton.setProgress(current * 100 / total);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("kwen", "出错拉");
            }
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the layout itself, so an identity check is enough.
            return view == object;
        }
    }

    /**
     * Assumes the host list has an entry at the current item; otherwise get throws.
     */
    private void updateCurrentUri() {
        int current = viewPager.getCurrentItem();
        currentUri = mDelegate.getImageUris().get(current);
    }

    /**
     * Finds the index of uri by linear search with equals. For the list [a, b, c], uri c gives
     * index 2. A null or absent uri gives index 0. A new adapter is built on every call.
     * Exceptions are swallowed; for an empty list, updateCurrentUri throws and currentUri keeps
     * its old value.
     */
    public void showUri(final Uri uri) {
        try {
            int index = 0;
            boolean found = false;
            for (Uri next : mDelegate.getImageUris()) {
                if (next.equals(uri)) {
                    found = true;
                    break;
                }
                index++;
            }
            // fall back to the first page when the uri is not in the list
            if (!found) {
                index = 0;
            }
            adapter = new ImagePagerAdapter(mActivity);
            viewPager.setOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(adapter);
            viewPager.setEnabled(false);
            adapter.notifyDataSetChanged();
            // The index is already zero or more here, so this clamp keeps it unchanged.
            index = index <= 0 ? 0 : index;
            viewPager.setCurrentItem(index);
            // 获取当前的URI
            updateCurrentUri();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated directly here; getLayoutID returns 0 and onViewInit is empty.
        rootView = inflater.inflate(R.layout.gallery_dialog, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.gallery_dialog_view_pager);

        // Restored with the same key that onSaveInstanceState writes. On first creation currentUri
        // is null, so showUri opens the first page.
        if (savedInstanceState != null) {
            currentUri = savedInstanceState.getParcelable("Current_Uri");
        }
        showUri(currentUri);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            AppLogger.log("GalleryDialog.java", ">>>>>>>>> mDismissListener <<<<<<<<<<<<");
            // Clears the list the host returns and notifies the adapter. An exception, such as a
            // null adapter after a failed showUri, is swallowed.
            if (mDelegate.getImageUris() != null) {
                mDelegate.getImageUris().clear();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    static int counter = 0;

    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again rebuilds the pager on the last selected image.
        if (!hidden) {
            showUri(currentUri);
        }
    }

    @Override
    protected void onViewInit() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected image so onCreateView can return to it after recreation.
        outState.putParcelable("Current_Uri", currentUri);
    }

}
