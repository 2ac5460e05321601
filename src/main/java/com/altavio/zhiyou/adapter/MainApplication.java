/*
 * Application class that stores itself as a static instance, then sets up the request manager, an
 * image cache and Universal Image Loader once, at process start. The loader's downloader sends
 * each network image address through RequestManagers.rewrite before fetching it. The class also
 * holds a few app-wide values that activities read through getInstance: a refresh time, a running
 * flag and a list of registered activities.
 */
package com.altavio.zhiyou.adapter;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.RequestManagers;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class MainApplication extends Application {
    /**
     * 1024 * 1024 * 10 gives 10,485,760 bytes.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100; //PNG is lossless so quality is ignored but must be provided
    private int refreshTime = 5000;
    private boolean isRunning = true;
    private static MainApplication instance;
    /**
     * Activities added by the index screens (加入应用的 Activity 管理).
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Read by BaseActivity's JPush log lines.
     */
    public boolean isActive;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs, and it runs before init.
        instance = this;
        init();
    }

    /**
     * @return the running application, set in onCreate
     */
    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Appends to a LinkedList, so adding the same activity twice stores it twice.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Fixed at 5000; no setter exists, so every caller reads the same value.
     */
    public int getRefreshTime() {
        return refreshTime;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * @Title: init
     * @Description: 初始化
     */
    private void init() {
        // The request manager is set up before the image loader is built, because the loader's
        // downloader calls RequestManagers.rewrite on each fetch.
        RequestManagers.init(this);
        createImageCache();
        // 聊天消息的头像由 Universal Image Loader 加载（MegViewAdapter），使用前须先初始化
        // 其下载器按 RequestManagers 的同一规则改写地址（api.server）
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // Only network URIs reach this method; BaseImageDownloader routes other
                        // schemes, such as files or content, to its other getters, so those are
                        // not rewritten.
                        return super.getStreamFromNetwork(RequestManagers.rewrite(imageUri), extra);
                    }
                }).build());
    }

    /**
     * @Title: createImageCache
     * @Description: 创建图片缓存
     */
    private void createImageCache() {
        // The package code path, size, PNG format and quality are passed along with
        // CacheType.MEMORY.
        ImageCacheManager.getInstance().init(this,
                this.getPackageCodePath(),
                DISK_IMAGECACHE_SIZE,
                DISK_IMAGECACHE_COMPRESS_FORMAT,
                DISK_IMAGECACHE_QUALITY,
                ImageCacheManager.CacheType.MEMORY);
    }
}
