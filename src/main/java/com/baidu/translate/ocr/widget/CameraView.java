/*
 * Runs a camera preview inside this surface and ties the camera's lifetime to the surface
 * callbacks. surfaceCreated opens the camera and attaches the holder, surfaceChanged sets the
 * preview size and then runs configureCamera, and surfaceDestroyed stops and releases the camera.
 * configureCamera applies the settings in a fixed order: frame callback, flash, formats, focus,
 * the configurator, then orientation, and finally it starts the preview unless it is paused. A
 * touch triggers autofocus and animates an optional indicator at the touch point. Every public
 * call checks for a null camera, so it does nothing until a surface exists.
 */
package com.baidu.translate.ocr.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 相机预览
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    /**
     * Null until surfaceCreated opens a camera, and null again after a failed open or after
     * surfaceDestroyed releases it.
     */
    private Camera camera;
    private SurfaceHolder holder;
    private CameraConfigurator configurator;

    /**
     * The internal callback is created once and reused; it records each frame and forwards it to
     * the external callback when that is non-null.
     */
    private Camera.PreviewCallback previewCallback, externalPreviewCallback;
    /**
     * Keeps a reference to the most recent preview buffer passed in by the camera.
     */
    private byte[] lastFrame;
    /**
     * While true, configureCamera and the rotation update leave the preview stopped; startPreview
     * clears it.
     */
    private boolean previewPaused = false;
    /**
     * Lets startPreview and stopPreview skip redundant calls unless a restart is forced.
     */
    private boolean previewing;
    /**
     * 0 = off, 1 = auto, 2 = on, 3 = torch; it is kept even with no camera so configureCamera can
     * apply it later.
     */
    private int flashMode = 0;
    /**
     * -1 matches no real rotation, so the first updateDisplayOrientation after a camera opens
     * always applies an orientation.
     */
    private int lastRotation = -1;
    private int displayOrientation = 90;
    /**
     * Time of the last handled touch-down, used to ignore taps that come within the double-tap
     * timeout.
     */
    private long lastTouchTime;
    /**
     * Optional focus indicator; when it is null, a touch still focuses but nothing is drawn.
     */
    private ImageView focusView;

    public CameraView(Context context) {
        super(context);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Registering as the holder callback is what drives opening, configuring and releasing the
     * camera.
     */
    protected void init(Context context) {
        configurator = new CameraConfigurator(context);
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            try {
                // Any IOException or RuntimeException from opening or attaching the display
                // releases the camera and leaves it null, so later calls do nothing.
                camera = Camera.open();
                if (camera != null) {
                    // A newly opened camera has no orientation set yet, so the cached rotation is
                    // reset to force updateDisplayOrientation to run.
                    this.lastRotation = -1;
                    camera.setPreviewDisplay(holder);
                }
            } catch (IOException | RuntimeException e) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        this.holder = holder;
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                // The surface size is tried as the preview size; if the camera rejects it,
                // applyParameters drops the error, and the finally block still configures the
                // camera.
                params.setPreviewSize(width, height);
                applyParameters(params);
            } finally {
                configureCamera();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The frame callback is cleared before stopping and releasing, so no frame is
            // delivered for a released camera.
            camera.setPreviewCallback(null);
            stopPreview();
            camera.release();
            camera = null;
        }
        this.holder = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        focusView = null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();

        // Only a touch-down counts, and only when at least the double-tap timeout has passed since
        // the last handled one; the method returns true for every event, so it consumes them all.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN
                && System.currentTimeMillis() - lastTouchTime >= ViewConfiguration.getDoubleTapTimeout()) {
            //自动对焦
            showFocusAt(x, y);
            lastTouchTime = System.currentTimeMillis();
        }

        return true;
    }

    //对焦效果
    private void showFocusAt(float x, float y) {
        // 对焦
        autoFocus();

        if (focusView != null) {
            focusView.setVisibility(VISIBLE);
            // Centers the indicator on the touch point; for example, a touch at x 200 with an 80
            // px wide view places it at x 160.
            final float fx = x - focusView.getWidth() / 2;
            final float fy = y - focusView.getHeight() / 2;
            focusView.setX(fx);
            focusView.setY(fy);
            animateFocusView(focusView);
        }
    }

    /**
     * Shrinks the view from scale 1 to 0.6 in 300 ms, then fades it out in 500 ms; at the end it
     * hides the view and resets scale and alpha so the next tap starts from full size.
     */
    private void animateFocusView(final View view) {
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.6f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.6f)
        );
        set1.setDuration(300);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        objectAnimator.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(set1, objectAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(INVISIBLE);
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * 对焦方法
     */
    public void autoFocus() {
        if (camera != null) {
            // Passes no callback, so the focus result is never observed.
            camera.autoFocus(null);
        }
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
        if (this.camera != null) {
            Camera.Parameters parameters = this.camera.getParameters();
            if (this.flashMode == 0) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else if (this.flashMode == 1) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            } else if (this.flashMode == 2) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else if (this.flashMode == 3) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            // A flashMode outside 0 to 3 leaves the flash setting unchanged, but the parameters
            // are still reapplied.
            applyParameters(parameters);
        }
    }

    /**
     * 打开预览
     */
    public void resumePreview() {
        startPreview(false);
    }

    /**
     * With force set, startPreview is called even when the flag already says previewing; if the
     * call throws, the flag keeps its previous value.
     */
    public void startPreview(boolean force) {
        if (camera != null) {
            if (!previewing || force) {
                try {
                    camera.startPreview();
                    previewing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            previewPaused = false;
        }
    }

    public void stopPreview() {
        if (camera != null) {
            if (previewing) {
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Cleared even when there is no camera, so a later startPreview is not skipped.
        previewing = false;
    }

    /**
     * 配置相机
     */
    protected void configureCamera() {
        if (camera == null) {
            return;
        }
        try {
            // The callback is bound before the preview is started further down, so frames are
            // captured from the first one.
            bindPreviewCallback();
            //设置闪光灯模式
            setFlashMode(flashMode);
            // Parameters are fetched again after setFlashMode has applied its own set, so the
            // flash change is included.
            Camera.Parameters params = camera.getParameters();
            //配置图片格式
            params.setPictureFormat(ImageFormat.JPEG);
            //配置预览格式
            params.setPreviewFormat(ImageFormat.NV21);
            //自动对焦
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            //配置相机的参数
            applyParameters(params);
            // Runs after the base settings are applied, so the configurator's settings come last.
            configureHelper();

            //配置角度
            updateDisplayOrientation();
            if (!previewPaused) {
                resumePreview();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void bindPreviewCallback() {
        if (this.previewCallback == null) {
            this.previewCallback = new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    lastFrame = data;
                    if (externalPreviewCallback != null) {
                        externalPreviewCallback.onPreviewFrame(data, camera);
                    }
                }
            };
        }
        if (this.camera != null) {
            try {
                // Binding is repeated on every configureCamera call, but the same wrapper instance
                // is reused.
                camera.setPreviewCallback(previewCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 配置相机的参数
     *
     * @param params
     */
    private void applyParameters(Camera.Parameters params) {
        if (camera != null) {
            try {
                // Any exception from setParameters is caught and discarded, so callers continue
                // whether or not the settings were accepted.
                camera.setParameters(params);
            } catch (Exception e) {
            }
        }
    }

    private void configureHelper() {
        if (camera != null) {
            // The settings are read from this camera before they are applied to it.
            configurator.readCameraSettings(camera);
            configurator.applyCameraSettings(camera);
        }
    }

    //配置角度
    private void updateDisplayOrientation() {
        if (this.camera != null) {
            //获取屏幕方向
            int rotation = getDisplayRotation((Activity) getContext());
            // Orientation work runs only when the display rotation has changed since the last
            // applied value.
            if (rotation != this.lastRotation) {
                //更新旋转
                this.lastRotation = rotation;
                //设置摄像头旋转方向
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    // On the oldest API levels only portrait or landscape is distinguished:
                    // portrait gives 90 and anything else gives 0.
                    if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        this.displayOrientation = 90;
                    } else {
                        this.displayOrientation = 0;
                    }

                    this.camera.setDisplayOrientation(this.displayOrientation);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    try {
                        // On these API levels the preview is stopped around the rotation change
                        // and then resumed unless it is paused.
                        this.stopPreview();
                        //设置图片的角度
                        this.applyDisplayRotation(rotation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!this.previewPaused) {
                            this.resumePreview();
                        }
                    }
                } else {
                    //设置图片的角度
                    this.applyDisplayRotation(rotation);
                }
                //修改相机的角度
                Camera.Parameters parameters = this.camera.getParameters();
                //设置相机的旋转角度
                if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    // Also writes a free-form "orientation" parameter that follows the current
                    // configuration.
                    parameters.set("orientation", "portrait");
                } else {
                    parameters.set("orientation", "landscape");
                }
                //配置相机 参数
                this.applyParameters(parameters);
            }
        }
    }

    /**
     * Reads the facing and mounting angle of camera 0. Back camera mounted at 90 with rotation 90
     * gives (90 - 90 + 360) % 360 = 0. Front camera mounted at 270 with rotation 0 gives 270, then
     * (360 - 270) % 360 = 90, which offsets the mirroring.
     */
    private void applyDisplayRotation(int rotation) {
        int previewOrientation;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            previewOrientation = (info.orientation + rotation) % 360;
            previewOrientation = (360 - previewOrientation) % 360;
        } else {
            previewOrientation = (info.orientation - rotation + 360) % 360;
        }

        this.displayOrientation = previewOrientation;
        this.camera.setDisplayOrientation(previewOrientation);
    }

    //获取当前屏幕方向
    private int getDisplayRotation(Activity activity) {
        // Converts the Surface rotation constant into degrees; a value outside the four cases
        // stays 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }
}
