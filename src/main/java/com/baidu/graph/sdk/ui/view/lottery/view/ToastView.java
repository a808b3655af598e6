/*
 * A TextView that shows toast-like messages in place: a 200 ms fade-in, a hold of mShowTime, then
 * a 300 ms fade-out. Text given while the view is visible is queued. Each fade-out end either
 * shows the next queued message or hides the view and clears all pending work. makeText sets or
 * queues the text and sets the hold time, and show starts the cycle only when the view is not
 * already visible.
 */
package com.baidu.graph.sdk.ui.view.lottery.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ToastView extends TextView {

    public static int LENGTH_SHORT = 0;  //暂时显示
    public static int LENGTH_LONG = 1;   //长时间显示
    /**
     * The what code of the delayed message that starts the fade-out.
     */
    private final int msgWhatHideToast = 100;

    private AlphaAnimation mShowAnim; //显示动画
    private AlphaAnimation mHideAnim; //隐藏动画

    /**
     * Hold time after the fade-in: 1500 ms for LENGTH_SHORT, 3000 ms for LENGTH_LONG.
     */
    private long mShowTime = 1500;   //对用Toast显示时间，默认short

    private Queue<String> mToastQueue = new LinkedBlockingQueue<String>();

    public ToastView(Context context) {
        super(context);
        initView(context);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msgWhatHideToast == msg.what) {
                //启动隐藏动画
                ToastView.this.startAnimation(mHideAnim);
            }
        }
    };

    private void initView(final Context context) {
        mShowAnim = new AlphaAnimation(0.0f, 1.0f);
        mShowAnim.setDuration(200);
        mShowAnim.setFillAfter(true);  // 结束动画后停止在动画结束的状态

        mShowAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            //显示动画执行结束后，发送隐藏消息后的动画
            @Override
            public void onAnimationEnd(Animation animation) {
                // The delay is counted from the end of the fade-in.
                mHandler.sendEmptyMessageDelayed(msgWhatHideToast, mShowTime);
            }
        });

        mHideAnim = new AlphaAnimation(1.0f, 0.0f);
        mHideAnim.setDuration(300);
        mHideAnim.setFillAfter(true);  // 结束动画后停止在动画结束的状态

        mHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            //隐藏动画执行结束后，显示下一条Toast
            @Override
            public void onAnimationEnd(Animation animation) {
                // For the next message, everything pending is stopped and the view is hidden, so
                // show passes its visibility check and restarts the cycle with the new text.
                if (mToastQueue.size() != 0) {   //队列中有值
                    String str = mToastQueue.poll();  //读取队列中的第一个值
                    ToastView.this.clearAnimation();  //清除正在执行的动画
                    ToastView.this.mHandler.removeCallbacksAndMessages(null);  //清除所有消息
                    ToastView.this.setVisibility(View.GONE);
                    ToastView.this.setText(str);
                    ToastView.this.show();
                } else {
                    ToastView.this.cancel();
                }
            }

        });
    }

    public ToastView makeText(String text, int duration) {
        if (getVisibility() == View.VISIBLE) {
            // Queued text waits for the current message's fade-out. The hold time set below is one
            // shared field, so it applies to whichever message is shown next.
            mToastQueue.add(text);
        } else {
            setText(text);
        }

        // Any value other than LENGTH_LONG gives the short time.
        if (duration == LENGTH_LONG) {
            mShowTime = 3000;
        } else {
            mShowTime = 1500;
        }

        return this;
    }

    public void show() {
        // Calls while the view is visible do nothing, so a queued message is started by the
        // fade-out listener, not here.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            this.startAnimation(mShowAnim);
        }
    }

    /**
     * Also drops every queued message.
     */
    public void cancel() {
        this.clearAnimation();  //清除正在执行的动画
        this.mHandler.removeCallbacksAndMessages(null);  //清除所有消息
        this.setVisibility(View.GONE);
        mToastQueue.clear();
    }
}
