/*
 * Draws a speech-recognition result as at most maxLine horizontally centred rows, with the settled
 * prefix in one colour and the still-uncertain tail in another. updateContent is the entry point:
 * it joins the two strings, records how many trailing characters are uncertain, and has splitLines
 * break the text into TextLine rows by measured pixel width. When there are more rows than
 * maxLine, the text is split again from its end so the tail is kept, and the first kept row gets a
 * leading "...". setLines then sizes the TextView, and onDraw paints the stored rows through
 * drawLines and drawLine instead of using the TextView's own drawing. The split width is
 * screenWidth, which onMeasure replaces with the measured width, minus the horizontal padding.
 */
package com.baidu.searchcraft.voice.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.voice.ResourceIds;
import com.baidu.searchcraft.voice.utils.VoiceToolUtils;

import java.util.AbstractList;
import java.util.Vector;

/**
 * 识别结果显示控件
 * 带居中对齐的TextView
 */
public class RecognitionResultDisplayView extends TextView {
    /**
     * Combined text last accepted by updateContent, after half-width conversion; the next call
     * compares against it to filter repeats.
     */
    private String contentText = "";
    /**
     * Extra pixels between rows; passed to setLineSpacing and added into fontHeight.
     */
    private int lineSpace = 0;
    private int paddingTop = 0;
    private TextPaint paint;
    /**
     * Width used for line breaking and centring; init seeds it from
     * VoiceToolUtils.getScreenHeight, and every onMeasure overwrites it with the resolved width.
     */
    private int screenWidth;

    private int paddingLeft = 0;
    private int paddingRight = 0;
    /**
     * Row pitch in pixels; it stays 0 until the first onDraw computes it, and it is not recomputed
     * afterwards.
     */
    private int fontHeight;
    /**
     * Number of rows held in lines; it feeds setLines and caps how many rows drawLines paints.
     */
    private int lineCount = 0;
    private int maxLine = 2;
    private Vector<TextLine> lines = new Vector<TextLine>();
    /**
     * Count of trailing characters still uncertain, or -1 when the whole text is settled; it is 0
     * until the first updateContent sets it.
     */
    private int uncertainLength;
    /**
     * A value of 0 means unset, and the getters then fall back to colour resources, so a colour
     * whose int value is 0 cannot be chosen through these fields.
     */
    private int unCertainTextColor = 0;
    private int certainTextColor = 0;

    String skinPath = "SmallUpScreenSkin/SmallUpScreenRootView/SmallUpScreenView/RecognitionResultDisplayView/";

    /**
     * One laid-out row and its measured pixel width, truncated to int; both fields are mutable so
     * ellipsizeLine can rewrite them in place.
     */
    class TextLine {
        public String text;
        public int width;

        public TextLine(String text, int width) {
            this.text = text;
            this.width = width;
        }

    }

    public RecognitionResultDisplayView(Context context) {
        this(context, null);
        init(context);
    }

    public RecognitionResultDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);

    }

    public RecognitionResultDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Reads font size, colour, line spacing and paddings from resources and applies them both to
     * the TextView (setLineSpacing, setPadding) and to the fields this class draws with. The
     * bottom padding goes only to setPadding; drawing uses paddingTop, paddingLeft and
     * paddingRight.
     */
    private void init(Context context) {
        float fontSize = getResources().getDimension(ResourceIds.DimenRes.mms_voice_half_screen_title_text_size);
        int fontColor = getResources().getColor(ResourceIds.ColorRes.mms_voice_text_color_default_cutofftextview);
        float fontSpace = getResources().getDimension(ResourceIds.DimenRes.mms_voice_line_space_default_cutofftextview);
        int top = (int) getResources().getDimension(ResourceIds.DimenRes.mms_voice_padding_top_voice_ui_voice_result);
        int left = (int) getResources().getDimension(ResourceIds.DimenRes.mms_voice_padding_left_voice_ui_voice_result);
        int right = (int) getResources().getDimension(ResourceIds.DimenRes.mms_voice_padding_right_voice_ui_voice_result);
        int bottom = (int) getResources().getDimension(ResourceIds.DimenRes.mms_voice_padding_bottom_cutoffview);

        lineSpace = (int) fontSpace;
        paddingTop = top;
        paddingLeft = left;
        paddingRight = right;
        screenWidth = VoiceToolUtils.getScreenHeight(context);
        // Shares the TextView's own TextPaint, so measuring and the colour changes in drawLine act
        // on the same object.
        paint = getPaint();
        // 设置行间距
        setLineSpacing(lineSpace, 1.0f);
        setupPaint(fontColor, fontSize, 0, paint);
        setPadding(left, top, right, bottom);
        resetColors();
    }

    /**
     * Applies anti-aliasing, colour and size; init passes style 0, which selects Typeface.DEFAULT.
     */
    private void setupPaint(int metaColor, float metaSize,
                            int metaStyle, Paint metaPaint) {
        metaPaint.setAntiAlias(true);
        metaPaint.setColor(metaColor);//设置画笔颜色
        metaPaint.setTextSize(metaSize);
        setTypefaceStyle(metaStyle, paint);
    }

    /**
     * Any style value outside 0 to 3 falls back to Typeface.DEFAULT, the same as 0.
     */
    private void setTypefaceStyle(int style, Paint metaPaint) {
        switch (style) {
            case 0:
                metaPaint.setTypeface(Typeface.DEFAULT);
                break;
            case 1:
                metaPaint.setTypeface(Typeface.SANS_SERIF);
                break;
            case 2:
                metaPaint.setTypeface(Typeface.SERIF);
                break;
            case 3:
                metaPaint.setTypeface(Typeface.MONOSPACE);
                break;
            default:
                metaPaint.setTypeface(Typeface.DEFAULT);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The resolved width replaces screenWidth, so later calls to splitLines and the centring
        // in drawLines use the view's own width; rows that are already split are not redone here.
        int width = resolveSize(widthMeasureSpec);
        screenWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Needs the paint's font metrics, so it is computed on the first draw. Example: ascent
        // -30, descent 8 and lineSpace 10 give ceil(38) + 10 = 48.
        if (fontHeight == 0) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            fontHeight = (int) Math
                    .ceil(fontMetrics.descent - fontMetrics.ascent) + lineSpace;
        }

        Logger.debug("RecognitionResultDisplayView", "mLineCount:" + lineCount
                + "mFontHeight:" + fontHeight);

        // 绘制文字
        drawLines(lines, canvas);
    }

    /**
     * AT_MOST and EXACTLY both yield the spec size; UNSPECIFIED yields a fixed 500.
     */
    private int resolveSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST ||
                specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            return 500;
        }
    }

    /**
     * Returns null for empty text, or when the available width is not positive, as happens before
     * any width is known. Otherwise it takes a starting chunk length from calcCharsPerLine and
     * estimates the row count as total width / maxWidth + 1. For each row it grows or shrinks the
     * chunk by measuring until the chunk sits just under maxWidth. Example: maxWidth 300 and text
     * 650 px wide give 650 / 300 + 1 = 3 rows.
     */
    private Vector<TextLine> splitLines(String string) {
        int maxWidth = getSingleLineWidth();
        if (TextUtils.isEmpty(string) || maxWidth <= 0) {
            return null;
        }
        Vector<TextLine> lines = new Vector<TextLine>();
        if (lines == null) {
            return null;
        }

        int allLength = string.length();
        int numPerLine = calcCharsPerLine(string, maxWidth);
        int mLineNum = (int) (measureTextWidth(string) / maxWidth) + 1;

        int breakPoint = 0;

        //分别截取lineNum行字符
        for (int i = 0; i < mLineNum; i++) {
            int lastPoint = breakPoint;

            // The last estimated row takes the rest of the text. If the rest is wider than
            // maxWidth, the longest prefix narrower than maxWidth becomes one row (the loop ends
            // once breakPoint moves to it), and whatever follows is appended as another row.
            if (i == mLineNum - 1) {
                if (measureTextWidth(string.substring(breakPoint, allLength)) > maxWidth) {
                    for (int j = allLength; j > breakPoint; j--) {
                        String curLine = string.substring(breakPoint, j);
                        float lineWidth = measureTextWidth(curLine);

                        if (lineWidth < maxWidth) {
                            breakPoint = j;
                            lines.addElement(new TextLine(curLine, (int) lineWidth));
                        }
                    }
                }

                if (breakPoint != allLength) {
                    String curLine = string.substring(breakPoint, allLength);
                    float lineWidth = measureTextWidth(curLine);
                    lines.addElement(new TextLine(curLine, (int) lineWidth));
                }
                return lines;
            }
            // Starts from the estimated chunk end, clamped to the string length.
            breakPoint = lastPoint + numPerLine;
            if (breakPoint > allLength) {
                breakPoint = allLength;
            }
            float lineWidth = measureTextWidth(string.substring(lastPoint, breakPoint));
            // The chunk fits, so it is extended one character at a time until it overflows, then
            // stepped back one and emitted. If the string ends first, breakPoint returns to
            // lastPoint and this pass emits nothing.
            if (lineWidth < maxWidth) {
                while (true) {
                    if (breakPoint > allLength) {
                        breakPoint = lastPoint;
                        break;
                    }
                    float curWidth = measureTextWidth(string.substring(lastPoint, breakPoint));

                    if (curWidth > maxWidth) {
                        breakPoint--;
                        String curLine = string.substring(lastPoint, breakPoint);
                        float widthLine = measureTextWidth(curLine);
                        lines.addElement(new TextLine(curLine, (int) widthLine));
                        break;
                    }
                    breakPoint++;
                }
            } else if (lineWidth > maxWidth) {
                breakPoint--;
                while (true) {
                    if (breakPoint <= 0) {
                        breakPoint = lastPoint;
                        break;
                    }
                    float curWidth = measureTextWidth(string.substring(lastPoint, breakPoint));

                    if (curWidth < maxWidth) {
                        String curLine = string.substring(lastPoint, breakPoint);
                        float widthLine = measureTextWidth(curLine);
                        lines.addElement(new TextLine(curLine, (int) widthLine));
                        break;
                    }
                    breakPoint--;
                }

            } else {
                // The chunk is exactly maxWidth wide and is emitted unchanged.
                String curLine = string.substring(lastPoint, breakPoint);
                float widthLine = measureTextWidth(curLine);
                lines.addElement(new TextLine(curLine, (int) widthLine));
            }
        }

        return lines;
    }

    /**
     * Uses the width of one CJK glyph as the per-character width. Example: maxWidth 300 with a 30
     * px glyph gives 10. Empty text, a zero glyph width, or less than one glyph fitting all leave
     * the default of 13.
     */
    private int calcCharsPerLine(String text, float maxWidth) {
        int numPerLine = 13;
        if (!TextUtils.isEmpty(text)) {
            float fontWidth = measureTextWidth("国");
            if (fontWidth > 0) { // Avoid divide by zero
                int charNum = (int) (maxWidth / fontWidth);
                if (charNum > 0) {
                    numPerLine = charNum;
                }
            }
        }
        return numPerLine;
    }

    /**
     * Finds where the uncertain tail starts, then draws up to min(lineCount, maxLine) rows, each
     * centred: with screenWidth 500 and a row 300 px wide, the row starts at x = (500 - 300) / 2 =
     * 100.
     */
    private void drawLines(final AbstractList<TextLine> vLines, Canvas canvas) {
        int uncertainLine, uncertainCharInLine;
        int[] uncertainPosition;
        int offset = 0;

        uncertainPosition = findUncertainPosition(vLines);
        if (uncertainPosition.length < 2) {
            return;
        }
        uncertainLine = uncertainPosition[0];
        uncertainCharInLine = uncertainPosition[1];

        int mLineDdraw = Math.min(lineCount, maxLine);
        for (int i = 0; i < mLineDdraw; ++i) {
            if (i < vLines.size()) {
                drawLine(i, offset, uncertainLine, canvas, uncertainCharInLine, vLines.get(i + offset).text, (screenWidth - vLines.get(i + offset).width) / 2);
            }
        }

    }

    // Returns an array of 2 elements
    // If the returned values are -1 and -1 => invalid, either the input vLines is empty or the uncertainLength is -1
    // else the returned array contains valid values, the first element is the line where the uncertain text begins
    // Second is the position in that line where the uncertain text begins
    private int[] findUncertainPosition(final AbstractList<TextLine> vLines) {
        int lineNumber = -1;
        int charNumber = -1;
        int[] resultArray = {-1, -1};
        // Starts at -1 so that, after each row is added, it holds the index of the earliest
        // character seen, counted from the end of the text.
        int charCount = -1;
        int uncertainLinePos = -1;

        // sanity input
        if (vLines == null || vLines.size() == 0) {
            return resultArray;
        }

        // Calculate the uncertain position
        if (uncertainLength != -1) {
            // Walks rows from the last one backwards, because the uncertain text is a suffix of
            // the content.
            for (int i = vLines.size() - 1; i >= 0; --i) {
                int numChars = vLines.get(i).text.length();
                charCount += numChars;
                if (charCount >= uncertainLength) {
                    lineNumber = i;
                    // Example: rows "abcde" and "fgh" with uncertainLength 2. At i = 1, charCount
                    // = -1 + 3 = 2 >= 2, so the position is 3 - (2 - (2 - 3)) + 1 = 1 and "gh" is
                    // drawn as uncertain.
                    uncertainLinePos = numChars - (uncertainLength - (charCount - numChars)) + 1;
                    break;
                }
            }
        }
        lineNumber = uncertainLinePos == -1 ? -1 : lineNumber;
        charNumber = uncertainLinePos;

        int[] funcResult = (lineNumber != -1) ? new int[]{lineNumber, charNumber} : new int[]{-1, -1};
        return funcResult;

    }

    /**
     * The baseline of a row is paddingTop + fontHeight - lineSpace + line * fontHeight; while
     * lineSpace is unchanged since the first draw, the first baseline sits one text height below
     * the top padding. Rows before uncertainLine, or all rows when it is -1, use the certain
     * colour, and later rows use the uncertain colour. The uncertain row is drawn in two pieces,
     * the second starting where paint.measureText says the first ends.
     */
    private void drawLine(int line, int offset, int uncertainLine, Canvas canvas,
                          int uncertainPos, final String text, int textLeft) {
        int top = paddingTop + fontHeight - lineSpace;
        if (TextUtils.isEmpty(text) || canvas == null) {
            return;
        }
        if (line < uncertainLine || uncertainLine == -1) {
            paint.setColor(getCertainTextColor());
            canvas.drawText(text, textLeft, top + line * fontHeight, paint);
        } else if (line == uncertainLine) {
            paint.setColor(getCertainTextColor());
            canvas.drawText(text, 0, uncertainPos, textLeft, top + line * fontHeight, paint);
            float textLength = paint.measureText(text, 0, uncertainPos);

            paint.setColor(getUnCertainTextColor());
            canvas.drawText(text, uncertainPos, text.length(),
                    textLeft + textLength, top + line * fontHeight, paint);

        } else {
            paint.setColor(getUnCertainTextColor());
            canvas.drawText(text, textLeft, top + line * fontHeight, paint);
        }
    }

    /**
     * Falls back to the default text colour resource while certainTextColor is 0.
     */
    private int getCertainTextColor() {
        return certainTextColor != 0 ? certainTextColor :
                getResources().getColor(ResourceIds.ColorRes.mms_voice_text_color_default_cutofftextview);
    }

    /**
     * Falls back to a separate tips colour resource while unCertainTextColor is 0.
     */
    private int getUnCertainTextColor() {
        return unCertainTextColor != 0 ? unCertainTextColor :
                getResources().getColor(ResourceIds.ColorRes.mms_voice_text_color_default_tips_title);
    }

    public void setUnCertainTextColor(int color) {
        unCertainTextColor = color;
    }

    public void setCertainTextColor(int color) {
        certainTextColor = color;
    }

    public void updateContent(final String certainString, final String notCertainString) {
        String preString = certainString + notCertainString;

        if (!TextUtils.isEmpty(preString)) {
            preString = VoiceToolUtils.toHalfWidth(preString);
            Logger.debug("RecognitionResultDisplayView", "setContentText:" + preString);
            // -1 marks that there is no uncertain tail.
            int uncertainLen = TextUtils.isEmpty(notCertainString) ? -1 : notCertainString.length();
            // Skips an update with the same combined text when the current text is fully settled
            // and the new one carries an uncertain tail, so settled text is not repainted in the
            // uncertain colour.
            if (preString.equals(contentText) && uncertainLength == -1 && uncertainLen != -1) {
                Logger.debug("RecognitionResultDisplayView", "filter repeat certain&notCertain strings");
                return;
            }
            uncertainLength = uncertainLen;
            contentText = preString;
            // May be null, for empty text or a non-positive width, which the branch below turns
            // into lineCount 0.
            lines = splitLines(contentText);
            if (lines == null) {
                lineCount = 0;
            } else {
                lineCount = lines.size();
            }

            // Example with maxLine 2: the reversed text splits into r0, r1, r2, and so on, and
            // reverseLastLines turns the first two into [reverse(r1), reverse(r0)], so the rows
            // hold the end of the text; the first row then gets the "..." prefix. This relies on
            // the reversed split producing at least maxLine rows.
            if (lineCount > maxLine) {
                // Just reverse the whole string then laying out again from the beginning of the string
                String newContent = reverseString(contentText);
                lines.clear();
                lines = splitLines(newContent);
                lines = reverseLastLines(lines);
                ellipsizeLine(lines.get(0));
                lineCount = lines.size();
            }

            Logger.debug("RecognitionResultDisplayView", "lines = " + lineCount);
            // TextView.setLines fixes the view height to this many rows; the text itself is
            // painted only by onDraw.
            setLines(lineCount);
        } else {
            // Empty combined text clears the content and rows; uncertainLength keeps its previous
            // value.
            contentText = "";
            lines = null;
            lineCount = 0;
            setText("");
        }
    }

    /**
     * Prefixes "...". If the row plus three dot widths would exceed the line width, it first
     * deletes characters from the front until it fits. Example: maxWidth 300, a 4 px dot (so
     * dotLength 12) and a 295 px row give 307 > 300, so leading characters go until the remainder
     * is at most 288 px.
     */
    private void ellipsizeLine(final TextLine line) {
        int maxWidth = getSingleLineWidth();
        String text = line.text;
        float[] width = new float[1];
        paint.getTextWidths(".", width);
        int dotLength = (int) Math.ceil(width[0]) * 3;

        int newWidth;
        String newText;
        if (line.width + dotLength > maxWidth) {
            StringBuilder sb = new StringBuilder(text);
            while (sb.length() > 0) {
                sb.deleteCharAt(0);
                int temp = (int) measureTextWidth(sb.toString()) + dotLength;
                if (temp <= maxWidth) {
                    break;
                }
            }
            newText = "..." + sb.toString();
        } else {
            newText = "..." + line.text;
        }
        newWidth = (int) measureTextWidth(newText);
        line.text = newText;
        line.width = newWidth;

    }

    /**
     * Takes rows 0 to maxLine-1 of a split of reversed text in reverse order and reverses each
     * row's text back; widths are copied as measured on the reversed rows.
     */
    private Vector<TextLine> reverseLastLines(final Vector<TextLine> lines) {
        Vector<TextLine> result = new Vector<TextLine>(maxLine);
        for (int i = maxLine - 1; i >= 0; --i) {
            String reverse = lines.get(i).text;
            int width = lines.get(i).width;
            result.add(new TextLine(reverseString(reverse), width));
        }
        return result;
    }

    /**
     * Returns an empty string for null or empty input; otherwise it reverses the text one char at
     * a time.
     */
    private String reverseString(final String text) {
        String result = "";
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        char[] src = text.toCharArray();
        for (int i = src.length - 1; i >= 0; --i) {
            result += src[i];
        }
        return result;
    }

    /**
     * Can be zero or negative before a width is known, which splitLines treats as unable to split.
     */
    private int getSingleLineWidth() {
        int maxWidth = screenWidth - paddingLeft - paddingRight;
        return maxWidth;
    }

    public String getContentText() {
        return contentText;
    }

    /**
     * Returns 0 for null or empty text, and fetches the TextView paint again if the field is still
     * null.
     */
    private float measureTextWidth(final String text) {
        if (TextUtils.isEmpty(text)) {
            return 0.0f;
        }
        if (paint == null) {
            paint = getPaint();
        }
        float result = 0.0f;
        if (paint != null) {
            result = paint.measureText(text);
        }
        return result;

    }

    /**
     * Changes only the field; the setLineSpacing call from init and a fontHeight already cached by
     * onDraw keep the old spacing.
     */
    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /**
     * Read by the next updateContent and drawLines call; rows that are already split are not
     * redone.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * Zeroing both fields makes the getters use the resource defaults again.
     */
    public void resetColors() {
        setCertainTextColor(0);
        setUnCertainTextColor(0);
    }

}
