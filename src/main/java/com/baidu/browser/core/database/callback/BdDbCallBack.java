/*
 * Callback for insert, delete and update commands. Command code calls the do* methods, and each
 * one forwards to its matching abstract on* hook. The hook is either posted to the main looper or
 * run through a new BdTask, depending on the flag fixed at construction. The do* methods only
 * schedule the hook, so the command thread continues without waiting for it.
 */
package com.baidu.browser.core.database.callback;

import android.os.Handler;
import android.os.Looper;

import com.baidu.browser.core.BdTask;
import com.baidu.browser.core.util.BdLog;

/**
 * 接口回调(插入、删除、更新)
 * 回调分为两部分：
 * 1、执行zi回调之前doPreTask方法的回调 onPreTask
 * 2、数据操作完成之后 doOnTaskSucceed方法的回调 onTaskSucceed
 */
public abstract class BdDbCallBack {

    /**
     * 是否要返回UI线程
     */
    boolean isCallBackSToUI = false;

    /**
     * 构造
     */
    public BdDbCallBack(final boolean isCallBackSToUI) {
        // Chosen once per instance; every later dispatch follows it.
        this.isCallBackSToUI = isCallBackSToUI;
    }

    /**
     * Private so subclasses must pass the thread-mode flag.
     */
    @SuppressWarnings("unused")
    private BdDbCallBack() {

    }

    public void doPreTask() {
        try {
            if (isCallBackSToUI) {
                // A fresh Handler on the main looper each call; posts to the same looper run in
                // the order posted, so onPreTask runs before onTaskSucceed on this path.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        onPreTask();
                    }
                });

            } else {
                // An anonymous BdTask is created for each dispatch, and its doInBackground calls
                // the hook on the outer callback object.
                new BdTask(null) {

                    @Override
                    protected String doInBackground(final String... params) {
                        BdDbCallBack.this.onPreTask();
                        return null;
                    }
                }.start();
            }
        } catch (Exception e) {
            BdLog.d("BdDbCallBack", "::doPreTask:" + e);
        }

    }

    /**
     * 完成方法
     * @param res 影响数据库的条数
     */
    public void doOnTaskSucceed(final int res) {
        try {
            if (isCallBackSToUI) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        onTaskSucceed(res);
                    }
                });

            } else {
                new BdTask(null) {

                    @Override
                    protected String doInBackground(final String... params) {
                        BdDbCallBack.this.onTaskSucceed(res);
                        return null;
                    }
                }.start();
            }
        } catch (Exception e) {
            BdLog.d("BdDbCallBack", "::doOnTaskSucceed:" + e);
        }
    }

    /**
     * Receives the exception from the command; it is captured and handed unchanged to
     * onTaskFailed.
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
                new BdTask(null) {

                    @Override
                    protected String doInBackground(final String... params) {
                        BdDbCallBack.this.onTaskFailed(e);
                        return null;
                    }
                }.start();
            }

        } catch (Exception ex) {
            BdLog.d("BdDbCallBack", "::doOnTaskFailed:" + e);
        }
    }

    /**
     * 预处理回调方法（预处理任务业务代码）
     */
    protected abstract void onPreTask();

    /**
     * 完成回调方法（完成任务的业务代码）
     * 
     * @param res 影响数据库的条数
     */
    protected abstract void onTaskSucceed(int res);

    /**
     * 失败回调方法
     */
    protected abstract void onTaskFailed(Exception e);
}
