/*
 * Callback for queries that return model lists. Each do* method forwards to its abstract on* hook,
 * either posted to the main looper or run on a new Thread. The thread mode is fixed at
 * construction. On the thread path every hook gets its own new thread, so onPreTask and
 * onTaskSucceed may run in either order or at the same time. On the main-looper path they run in
 * the order posted.
 */
package com.baidu.browser.core.database.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.browser.core.database.BdDbDataModel;

import java.util.List;

/**
 * 接口回调
 * 回调分为两部分：
 * 1、执行zi回调之前doPreTask方法的回调 onPreTask
 * 2、数据操作完成之后 doOnTaskSucceed方法的回调 onTaskSucceed
 */
public abstract class BdDbQueryCallBack {

    /**
     * 是否要返回UI线程
     */
    boolean isCallBackSToUI = false;

    /**
     * 构造
     * @param isCallBackSToUI 是否以UI线程回调业务代码
     */
    public BdDbQueryCallBack(final boolean isCallBackSToUI) {
        // Fixed for the instance's life and read by every dispatch.
        this.isCallBackSToUI = isCallBackSToUI;
    }

    /**
     * Private so every subclass must pick a thread mode.
     */
    @SuppressWarnings("unused")
    private BdDbQueryCallBack() {

    }

    public void doOnPreTask() {
        try {
            if (isCallBackSToUI) {
                // A new Handler on the main looper each time; the hook runs after the caller
                // returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        onPreTask();
                    }
                });

            } else {
                // Starts one new thread per call, with nothing to order it against other hooks.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        onPreTask();
                    }

                }).start();
            }
        } catch (Exception e) {
            Log.d("BdDbQueryCallBack", "::doPreTask:" + e);
        }

    }

    /**
     * 完成方法
     * 
     * @param resultList 数据库返回的数据
     */
    public void doOnTaskSucceed(final List<? extends BdDbDataModel> resultList) {
        try {
            if (isCallBackSToUI) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        onTaskSucceed(resultList);
                    }
                });

            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        onTaskSucceed(resultList);
                    }
                }).start();
            }
        } catch (Exception e) {
            Log.d("BdDbQueryCallBack", "::doOnTaskSucceed:" + e);
        }

    }

    /**
     * The exception is captured and passed unchanged to onTaskFailed on the chosen thread.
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
            Log.d("BdDbQueryCallBack", "::doOnTaskFailed:" + e);
        }
    }

    /**
     * 预处理回调方法（预处理任务业务代码）
     */
    protected abstract void onPreTask();

    /**
     * 完成回调方法（完成任务的业务代码）
     */
    protected abstract void onTaskSucceed(List<? extends BdDbDataModel> resultList);

    /**
     * 失败回调方法
     */
    protected abstract void onTaskFailed(Exception e);
}
