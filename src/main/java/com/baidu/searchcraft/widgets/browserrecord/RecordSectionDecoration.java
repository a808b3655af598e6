package com.baidu.searchcraft.widgets.browserrecord;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.baidu.searchcraft.library.utils.common.DisplayUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Draws sticky section headers over the record list. getItemOffsets reserves headerHeight above
 * every row that starts a section. onDrawOver paints a background band and a title for each
 * section among the visible rows. Each band is pinned to the top of the list while its section
 * scrolls, and is pushed up when the next section begins. The title is the section's source
 * string; for the first two sections it is parsed as yyyy-MM-dd and replaced by the today or
 * yesterday label on a match, with "today" fixed when the decoration is constructed.
 */
public class RecordSectionDecoration extends RecyclerView.ItemDecoration {
    /**
     * Shared with the adapter and read on every layout and draw pass, so appends and removals show
     * on the next pass without rebuilding the decoration.
     */
    BrowserRecordList records;

    private int headerHeight;
    private float headerTextSize;
    private float headerPadding;

    private Paint headerBackgroundPaint;
    private Paint headerTextPaint;
    private Paint.FontMetrics fontMetrics;
    private float textBaseline;

    private SimpleDateFormat dateFormat;
    private Calendar todayCalendar;
    private Calendar itemCalendar;

    private String todayLabel;
    private String yesterdayLabel;

    public RecordSectionDecoration(BrowserRecordList records, String todayLabel, String yesterdayLabel) {
        super();

        this.records = records;

        this.todayLabel = todayLabel;
        this.yesterdayLabel = yesterdayLabel;

        // Header sizes are converted from dp to pixels once; headerHeight is truncated to whole
        // pixels because it is used as a layout offset.
        this.headerHeight = (int)DisplayUtils.dpToPx(30.0f);
        this.headerTextSize = DisplayUtils.dpToPx(12.0f);
        this.headerPadding = DisplayUtils.dpToPx(17.0f);

        // paint
        this.headerBackgroundPaint = new Paint();
        this.headerBackgroundPaint.setColor(Color.parseColor("#F7f7f7"));

        this.headerTextPaint = new TextPaint();
        this.headerTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.headerTextPaint.setAntiAlias(true);
        this.headerTextPaint.setTextSize(this.headerTextSize);
        this.headerTextPaint.setColor(Color.parseColor("#666666"));
        this.headerTextPaint.setTextAlign(Paint.Align.LEFT);

        this.fontMetrics = this.headerTextPaint.getFontMetrics();
        // Centers the text vertically in the band. The ascent, top, is negative, so subtracting it
        // adds the text's upper extent. Example: height 90, top -30, bottom 8 gives (90 - 8 + 30)
        // / 2 = 56, measured from the band's top.
        this.textBaseline = (float) ((this.headerHeight - fontMetrics.bottom - fontMetrics.top) / 2);

        // The formatter uses the default locale. todayCalendar is read once here, so a decoration
        // kept past midnight still compares against the day it was built.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.todayCalendar = Calendar.getInstance();
        this.todayCalendar.setTime(new Date());
        this.itemCalendar = Calendar.getInstance();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // For a view being removed this can be -1, which isSectionHeader treats as not a header,
        // so no gap is reserved.
        int position = parent.getChildAdapterPosition(view);

        // Every row that is not the first of its section gets no top gap.
        outRect.top = 0;

        if (this.records != null && this.records.isSectionHeader(position)) {
            outRect.top = this.headerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // The band starts after the list's left padding but runs to the full width, ignoring right
        // padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth();

        // Requires an adapter on the list; the activity adds this decoration only after setting
        // its adapter.
        int itemCount = parent.getAdapter().getItemCount();

        final int childCount = parent.getChildCount();

        // Children are walked in layout order, so the first visible child of each section draws
        // that section's header, and later children of the same section are skipped.
        int previousSectionIndex = -1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            int currentSectionIndex = this.records == null ? -1 : this.records.getSectionIndex(position);

            if(currentSectionIndex < 0) {
                continue;
            }

            if(currentSectionIndex != previousSectionIndex) {
                // The band sits just above the section's first row, but never higher than the top
                // of the list. With headerHeight 90: a child top of 300 gives a band from 210 to
                // 300, and a child top of -40 gives a band from 0 to 90.
                float bottom = Math.max(this.headerHeight, child.getTop());
                if (position + 1 < itemCount) {
                    int nextSectionIndex = this.records == null ? -1 : this.records.getSectionIndex(position+1);
                    // If this child is also the last row of its section, the band may not extend
                    // below the child's bottom. As the section scrolls out, the band slides up
                    // with it; a child bottom of 60 gives a band from -30 to 60.
                    if (currentSectionIndex != nextSectionIndex) {
                        // the section title will be draw on the previous section tag, so the next section header will push this section until the baseline of this tag.
                        bottom = Math.min(bottom, child.getBottom());
                    }
                }

                float top = bottom - this.headerHeight;

                // draw section
                c.drawRect(left, top, right, bottom, this.headerBackgroundPaint);

                // A null section title still leaves the background band drawn, just without text.
                String sectionText = getHeaderText(this.records.getSectionTitle(currentSectionIndex), currentSectionIndex);
                if (sectionText != null) {
                    c.drawText(sectionText, left + this.headerPadding, top + this.textBaseline, this.headerTextPaint);
                }

                previousSectionIndex = currentSectionIndex;
            }
        }
    }

    /**
     * get section text
     */
    private String getHeaderText(String sectionTitle, int sectionIndex) {
        if (sectionTitle == null) {
            return null;
        }

        // Only sections 0 and 1 are checked against today and yesterday; every later section shows
        // its raw title.
        if (sectionIndex >= 2) {
            return sectionTitle;
        }

        try {
            Date itemDate = null;

            // A title that does not parse throws ParseException and is shown as-is; the Throwable
            // catch returns the raw title for any other failure too.
            itemDate = this.dateFormat.parse(sectionTitle);
            this.itemCalendar.setTime(itemDate);

            if (isToday(this.itemCalendar)) {
                return todayLabel;
            } else if (isYesterday(this.itemCalendar)) {
                return yesterdayLabel;
            } else {
                return sectionTitle;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return sectionTitle;
        } catch (Throwable e) {
            return sectionTitle;
        }
    }

    // is today?
    private boolean isToday(Calendar itemCalendar) {
        // Two dates are the same day when both the year and the day-of-year match.
        return (itemCalendar.get(Calendar.YEAR) == this.todayCalendar.get(Calendar.YEAR))
        && (itemCalendar.get(Calendar.DAY_OF_YEAR) == this.todayCalendar.get(Calendar.DAY_OF_YEAR));
    }

    // is yesterday?
    private boolean isYesterday(Calendar itemCalendar) {
        // The day before today, so 31 December counts as yesterday on 1 January too.
        Calendar yesterday = (Calendar) this.todayCalendar.clone();
        // Calendar.add carries into the year field, which the year comparison below relies on; the
        // clone leaves todayCalendar untouched.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return (itemCalendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR))
                && (itemCalendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR));
    }
}
