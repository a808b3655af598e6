/*
 * Moves a scan-line view up and down without end. start shows the view and runs a linear translate
 * animation that reverses on every repeat. onAnimationRepeat swaps the line's drawable between its
 * down and up images at each reversal. stop hides the view and cancels the animation. release
 * drops both references, so any later call does nothing.
 */
package com.baidu.translate.ocr.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.baidu.translate.ocr.OcrResources;

/**
 * 扫描线动画，上下不断循环
 */
public class ScanLineAnimator implements Animation.AnimationListener {
	
	private View lineView;
	private Animation animation;
	
	/** 上扫描还是下扫描 */
	private int direction;
	
	public ScanLineAnimator(View view) {
		this.lineView = view;
	}
	
	/** 开始动画 */
	public void start(float from, float to) {
		if (lineView != null) {
			// Reset to 0 so each start begins with the down image, which matches the first pass
			// running from 'from' to 'to'.
			direction = 0;
			lineView.setVisibility(View.VISIBLE);
			lineView.setBackgroundResource(OcrResources.Drawables.bdtrans_ocr_scan_line_down);
			
			// The animation is built only once; later start calls reuse it and ignore any new
			// from/to values.
			if (animation == null) {
				animation = new TranslateAnimation(0, 0, from, to);
				animation.setInterpolator(new LinearInterpolator());
				animation.setAnimationListener(this);
				animation.setRepeatCount(TranslateAnimation.INFINITE);
				// With REVERSE and INFINITE repeats, each 1100 ms pass runs the opposite way to
				// the one before, and the drawable toggle in onAnimationRepeat relies on this.
				animation.setRepeatMode(TranslateAnimation.REVERSE);
				animation.setDuration(1100);
			}
			
			lineView.startAnimation(animation);
		}
	}
	
	/** 停止动画并隐藏 */
	public void stop() {
		if (lineView != null) {
			lineView.setVisibility(View.INVISIBLE);
			lineView.clearAnimation();
		}
		
		if (animation != null) {
			animation.cancel();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (lineView != null) {
			// Each repeat flips direction: the pass that starts after the first repeat moves back
			// toward 'from', so it gets the up image, and the next gets the down image again.
			if (direction == 0) {
				direction = 1;
				lineView.setBackgroundResource(OcrResources.Drawables.bdtrans_ocr_scan_line_up);
				
			} else {
				direction = 0;
				lineView.setBackgroundResource(OcrResources.Drawables.bdtrans_ocr_scan_line_down);
			}
		}
	}
	
	public void release() {
		if (animation != null) {
			animation.cancel();
		}
		if (lineView != null) {
			lineView.clearAnimation();
		}
		animation = null;
		lineView = null;
	}

}
