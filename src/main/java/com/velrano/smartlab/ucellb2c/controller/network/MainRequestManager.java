/*
 * Builds one instance eagerly in the static initializer; that instance owns a fixed thread pool
 * and a Handler bound to the main looper.
 */
package com.velrano.smartlab.ucellb2c.controller.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainRequestManager {

    private final BlockingQueue<Runnable> mainRequestQueue;
    private final ThreadPoolExecutor mainThreadPool;
    private Handler mHandler;
    private static MainRequestManager instance = null;

    static {
        instance = new MainRequestManager();
    }

    private MainRequestManager(){
        mainRequestQueue = new LinkedBlockingDeque<>();
        // Core and maximum size are both 8 and the queue is unbounded, so the pool stays at 8
        // threads, extra tasks wait in the queue, and the 1-second keep-alive never retires a core
        // thread.
        mainThreadPool = new ThreadPoolExecutor(8, 8, 1,
                TimeUnit.SECONDS, mainRequestQueue);

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {}
        };
    }
}
