/*
 * Application subclass that, as the process starts, publishes itself through a static accessor and
 * then, in a fixed order inside onCreate, initializes the map SDK, the app's common, app, network
 * and core initializers, the image loader, the payment SDKs and the sharing SDK. The image loader
 * gets one shared configuration: memory and disk caching, EXIF-aware decoding, exact scaling,
 * RGB_565 bitmaps, two lower-priority worker threads and last-in-first-out task order.
 */
package com.sydaro.parking.base;

import android.app.Application;
import android.graphics.Bitmap;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.sydaro.parking.core.CoreInitializer;
import com.sydaro.parking.utils.AppInitializer;
import com.sydaro.parking.utils.common.CommonInitializer;
import com.sydaro.parking.volley.VolleyManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseApplication extends Application {
    /**
     * Null until onCreate runs, then holds this process's application object.
     */
    public static BaseApplication instance;
    public static BaseApplication getInstance() {
        return instance;
    }

    void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY)//设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)//降低内存的使用
                .build();//构建完成

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2) //设置线程的优先级
                .threadPoolSize(2)                  //配置线程池 ，以便执行异步任务
                .denyCacheImageMultipleSizesInMemory()     //当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(6 * 1024 * 1024))
                .memoryCacheSize(6 * 1024 * 1024)
                .memoryCacheSizePercentage(13) //内存缓存百分比
                .discCacheSize(50 * 1024 * 1024) //缓存的最大文件大小 默认无限制
                .discCacheFileCount(100)   //缓存文件最大数量 默认无限制
                .defaultDisplayImageOptions(options)
                .build();//开始构建
        // Configures the ImageLoader singleton once; display calls made anywhere later use this
        // configuration and its default options.
        ImageLoader.getInstance().init(config);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any initializer runs, so code they reach that calls getInstance gets this
        // object rather than null.
        instance = this;
        //map
        SDKInitializer.initialize(this);

        CommonInitializer.init(this);

        AppInitializer.init(this);

        VolleyManager.initialize(this);

        initImageLoader();
        CoreInitializer.init(this);

        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
        BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
        ShareSDK.initSDK(this);

    }
}
