package com.my.adpoymer.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
    private HashMap<String, SoftReference<Drawable>> cache;

    private ThreadPoolExecutor executor;

    private Handler handler;

    private static ImageLoader instance;


    public interface LoadListener {
        public void onLoaded(Drawable d);

        public void onError(Exception e);
    }

    private static final class LoadTask implements Runnable {
        private String url;

        private ImageLoader loader;

        private Handler handler;

        private LoadListener listener;

        public LoadTask(String url, ImageLoader loader, Handler handler,
                        LoadListener listener) {
            this.handler = handler;
            this.url = url;
            this.loader = loader;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                URL u = new URL(url);
                URLConnection conn = u.openConnection();
                conn.setConnectTimeout(2000);
                conn.connect();
                final InputStream in = conn.getInputStream();
                final Drawable d;
                try {
                    d = Drawable.createFromStream(in, "src");
                } finally {
                    in.close();
                }
                loader.putCache(url, d);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(d);
                    }
                });
            } catch (final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("load image failed:");
                        listener.onError(e);
                    }
                });
            }
        }
    }

    public static ImageLoader getInstance() {
        if (null == instance) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public ImageLoader() {
        this(5, 20);
    }

    public ImageLoader(int maximumPoolSize, int maxQueue) {
        this(2, maximumPoolSize, 3L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(maxQueue),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public ImageLoader(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                       TimeUnit unit, BlockingQueue<Runnable> workQueue,
                       RejectedExecutionHandler handler) {
        try {
            cache = new HashMap<String, SoftReference<Drawable>>();
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                    keepAliveTime, unit, workQueue, handler);

            this.handler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load(String url, LoadListener listener) {
        try {
            Drawable d = null;
            synchronized (this) {
                if (cache.containsKey(url)) {
                    SoftReference<Drawable> sr = cache.get(url);
                    d = sr.get();
                }
            }
            if (d != null) {
                listener.onLoaded(d);
                return;
            }
            LoadTask task = new LoadTask(url, this, handler, listener);
            executor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void putCache(String url, Drawable d) {
        SoftReference<Drawable> sr = new SoftReference<Drawable>(d);
        cache.put(url, sr);
    }

}
