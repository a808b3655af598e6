/*
 * Callback for count queries, carrying a long result. Each do* method forwards to its abstract on*
 * hook, either posted to the main looper or run on a freshly started Thread. The thread mode is
 * fixed at construction. On the thread path each hook runs on its own thread, so onPreTask may
 * still be running when onTaskSucceed starts. The main-looper path keeps them in posting order.
 */
package com.baidu.browser.core.database.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 接口回调
 * 回调分为两部分：
 * 1、执行zi回调之前doPreTask方法的回调 onPreTask
 * 2、数据操作完成之后 doOnTaskSucceed方法的回调 onTaskSucceed 
 *
 */
public abstract class BdDbQueryCountCallBack {

    /**
     * 是否要返回UI线程
     */
    boolean isCallBackSToUI = false;

    /**
     * 构造
     */
    public BdDbQueryCountCallBack(final boolean isCallBackSToUI) {
        // Set once; every dispatch reads it to pick the main looper or a new thread.
        this.isCallBackSToUI = isCallBackSToUI;
    }

    /**
     * Private so subclasses must state the thread mode.
     */
    @SuppressWarnings("unused")
    private BdDbQueryCountCallBack() {

    }

    public void doOnPreTask() {
        try {
            if (isCallBackSToUI) {
                // A new Handler per call bound to the main looper; the caller does not wait for
                // the hook.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        onPreTask();
                    }
                });

            } else {
                // One new unpooled thread per call.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        onPreTask();
                    }
                }).start();
            }
        } catch (Exception e) {
            Log.d("BdDbQueryCountCallBack", "::doPreTask:" + e);
        }

    }

    /**
     * 完成方法
     * @param cnt 数据库的数据条目
     */
    public void doOnTaskSucceed(final long cnt) {
        try {
            if (isCallBackSToUI) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        onTaskSucceed(cnt);
                    }
                });

            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        onTaskSucceed(cnt);
                    }
                }).start();
            }
        } catch (Exception e) {
            Log.d("BdDbQueryCountCallBack", "::doOnTaskSucceed:" + e);
        }

    }

    /**
     * The command's exception is captured and delivered unchanged to onTaskFailed.
     */
    public void doOnTaskFailed(final Exception e) {
        try {
            if (isCallBackSToUI) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        onTaskFailed(e);
                    }
                });

            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        onTaskFailed(e);
                    }
                }).start();
            }

        } catch (Exception ex) {
            Log.d("BdDbQueryCountCallBack", "::doOnTaskFailed:" + e);
        }
    }

    /**
     * 预处理回调方法（预处理任务业务代码）
     */
    protected abstract void onPreTask();

    /**
     * 完成回调方法（完成任务的业务代码）
     * 
     * @param cnt 数据库返回的记录条目总数
     */
    protected abstract void onTaskSucceed(long cnt);

    /**
     * 失败回调方法
     */
    protected abstract void onTaskFailed(Exception e);
}
