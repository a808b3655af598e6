/*
 * Draws a pill-shaped toggle: a rounded track filling the view and a white circular thumb inset by
 * 1.5dp. setEnable recolors the track and sets the checked flag that onDraw reads, and isChecked
 * and isEnable both return that same flag. The view has no touch handling of its own, so its state
 * changes only through setEnable.
 */
package com.baidu.searchcraft.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.searchcraft.library.utils.common.DisplayUtils;


public final class SSSettingsSwitchButtonView extends View {
    private final float padding;
    private Paint trackPaint;
    private Paint thumbPaint;
    private RectF thumbRect;
    private boolean checked;

    public final boolean isChecked() {
        return this.checked;
    }

    public final boolean isEnable() {
        return this.checked;
    }

    public final void setEnable(boolean enable) {
        // OR with 0xFF000000 sets the alpha byte, making each color fully opaque. The second color
        // matches the unchecked track set in the constructors.
        this.trackPaint.setColor(enable?(3377407 | 0xFF000000):(14474460 | 0xFF000000));
        invalidate();
        // invalidate only schedules a redraw, so setting checked after it still reaches the next
        // onDraw.
        this.checked = enable;
    }

    public SSSettingsSwitchButtonView(Context context) {
        super(context);
        this.padding = DisplayUtils.dpToPx(1.5F);
        this.trackPaint = new Paint();
        this.thumbRect = new RectF();
        this.thumbPaint = new Paint();
        this.trackPaint.setColor((14474460 | 0xFF000000));
        this.trackPaint.setAntiAlias(true);
        this.thumbPaint.setAntiAlias(true);
        // -1 has all ARGB bits set, which is opaque white.
        this.thumbPaint.setColor(-1);
    }

    public SSSettingsSwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.padding = DisplayUtils.dpToPx(1.5F);
        this.trackPaint = new Paint();
        this.thumbRect = new RectF();
        this.thumbPaint = new Paint();
        this.trackPaint.setColor((14474460 | 0xFF000000));
        this.trackPaint.setAntiAlias(true);
        this.thumbPaint.setAntiAlias(true);
        this.thumbPaint.setColor(-1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.thumbRect.top = (float)0;
        this.thumbRect.left = (float)0;
        this.thumbRect.right = (float)this.getMeasuredWidth();
        this.thumbRect.bottom = (float)this.getMeasuredHeight();
        // Integer division: a 31px height gives a corner radius of 15, so both ends of the track
        // are semicircles.
        int radiusX = this.getMeasuredHeight() / 2;
        int radiusY = radiusX;
        if (canvas != null) {
            canvas.drawRoundRect(this.thumbRect, (float)radiusX, (float)radiusY, this.trackPaint);
        }
        // With 3px padding and a 60px height, the thumb radius is 27 and centerY is 30. Unchecked
        // centerX is 30, and checked centerX is width - 30.
        float radius = ((float)this.getMeasuredHeight() - this.padding * 2.0F) / (float)2;
        // the thumb sits at the left end when unchecked and at the right end when checked
        float centerX = !this.checked ? this.padding + radius : (float)this.getMeasuredWidth() - this.padding - radius;
        float centerY = this.padding + radius;
        if (canvas != null) {
            canvas.drawCircle(centerX, centerY, radius, this.thumbPaint);
        }
    }
}
