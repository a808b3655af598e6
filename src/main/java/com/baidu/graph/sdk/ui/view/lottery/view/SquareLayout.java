/*
 * A RelativeLayout forced to be square: it reads the width the parent allows, then measures and
 * lays out its children as if the height were that same width.
 */
package com.baidu.graph.sdk.ui.view.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout{

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	@Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		//重写onMeasure()方法让宽高永远相等
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),  
	            getDefaultSize(0, heightMeasureSpec));  
	      
	    // getDefaultSize with a default of 0 returns the spec's size for AT_MOST and EXACTLY, and
	    // 0 for UNSPECIFIED.
	    int childWidthSize = getMeasuredWidth();  
	    int childHeightSize = getMeasuredHeight();  
	      
	    // 高度和宽度一样  
	    heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);  
	      
	    // Both specs are now EXACTLY the measured width, so a 300 x 500 slot gives a 300 x 300
	    // layout.
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);  

    }	
	
}
