package com.velrano.smartlab.ucellb2c.livedata;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's executors, one set per process (AppController keeps it). Work is grouped so that the
 * network requests, image downloads and token refreshes don't wait behind one another.
 */
public class AppExecutors {

    /**
     * Four threads, so the four refresh tasks AppController starts together run in parallel.
     */
    private final Executor mNetworkIO = Executors.newFixedThreadPool(4);

    private final Executor mImageLoader = Executors.newSingleThreadExecutor();

    /**
     * One thread, so token refreshes run one after another and never overlap.
     */
    private final Executor mAuthTokenUpdateThread = Executors.newSingleThreadExecutor();

    private final Executor mMainThread = new MainThreadExecutor();

    public Executor networkIO() {
        return mNetworkIO;
    }

    public Executor mainThread() {
        return mMainThread;
    }

    public Executor getAuthTokenUpdateThread() {
        return mAuthTokenUpdateThread;
    }

    public Executor mImageLoader() {
        return mImageLoader;
    }

    /**
     * Runs each command on the main thread, for work that touches views.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}
