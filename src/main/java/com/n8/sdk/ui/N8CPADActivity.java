/*
 * Shows a full-screen, dimmed popup holding one image decoded from a file path in the launch
 * intent, with a round close button at its top-right corner. A tap on the image opens the intent's
 * "link" URI. The view tree is built in code: weighted margin layouts center the content, which
 * takes 76 of 100 weight units both across and down. Leaving the activity, by the close button or
 * by any pause, returns RESULT_OK carrying the "scene" id and whether the image was tapped.
 */
package com.n8.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class N8CPADActivity extends Activity {

    /**
     * Weight total; with a margin of 12 on each side, 100 - 2*12 = 76 units remain for the content
     * in both directions.
     */
    private static final float LAYEROUT_TOTAL = 100.0f;
    private static final float LAYEROUT_MARGIN = 12.0f;
    private static final int CLOSE_BUTTON_SIZE = 24;
    /**
     * Set by an image tap and returned by close, so the caller can tell whether the link was
     * opened.
     */
    private boolean isClicked = false;
    private String sceneId = null;


    @Override
    protected void onPause()
    {
        super.onPause();
        // Any pause closes the popup, including the one caused by the link opening another
        // activity, so a tap is reported right after it happens.
        close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.isClicked = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before any content is added; addContentView comes later in this method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ARGB color with a partial alpha, so the screen behind shows through dimmed.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#75000000")));

        LinearLayout rootLayout = new LinearLayout(this);
        ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(rootLayoutParams);

        LinearLayout topMarginLayout = new LinearLayout(this);
        topMarginLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Height 0 with weight 12 lets LinearLayout share the height by weight: 12 of 100 parts go
        // to the top margin.
        LinearLayout.LayoutParams topMarginLayoutLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, LAYEROUT_MARGIN);
        topMarginLayout.setLayoutParams(topMarginLayoutLayoutParams);
        rootLayout.addView(topMarginLayout);

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 100 - 2*12 = 76 parts of the height go to the middle row.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, (LAYEROUT_TOTAL - 2*LAYEROUT_MARGIN));
        contentLayout.setLayoutParams(contentLayoutParams);
        rootLayout.addView(contentLayout);

        LinearLayout leftMarginLayout = new LinearLayout(this);
        leftMarginLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams leftMarginLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, LAYEROUT_MARGIN);
        leftMarginLayout.setLayoutParams(leftMarginLayoutParams);
        contentLayout.addView(leftMarginLayout);

        LinearLayout innerContentLayout = new LinearLayout(this);
        innerContentLayout.setOrientation(LinearLayout.VERTICAL);
        // The literal 100 matches LAYEROUT_TOTAL, giving the same 76 parts of the width between
        // the side margins.
        LinearLayout.LayoutParams innerContentLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 100-2*LAYEROUT_MARGIN);
        innerContentLayout.setLayoutParams(innerContentLayoutParams);
        contentLayout.addView(innerContentLayout);

        LinearLayout rightMarginLayout = new LinearLayout(this);
        rightMarginLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rightMarginLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, LAYEROUT_MARGIN);
        rightMarginLayout.setLayoutParams(rightMarginLayoutParams);
        contentLayout.addView(rightMarginLayout);

        LinearLayout bottomMarginLayout = new LinearLayout(this);
        bottomMarginLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bottomMarginLayoutLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, LAYEROUT_MARGIN);
        bottomMarginLayout.setLayoutParams(bottomMarginLayoutLayoutParams);
        rootLayout.addView(bottomMarginLayout);

        this.addContentView(rootLayout, rootLayoutParams);


        RelativeLayout webViewLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        webViewLayout.setLayoutParams(webViewLayoutParams);
        innerContentLayout.addView(webViewLayout);

        // Converts 24 dp to pixels, e.g. 48 px at density 2.0.
        int closeButtonSize = dp2px(CLOSE_BUTTON_SIZE);
        Button closeButton = new Button(this);
        RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeButtonLayoutParams);
        N8CPADCloseButtonBackground cb = new N8CPADCloseButtonBackground(this, closeButton);
        cb.setShape(GradientDrawable.OVAL);
        cb.setColor(Color.parseColor("#1B81C9"));
        // The stroke width of 12 is in pixels, not dp, so the ring's share of the button changes
        // with screen density.
        cb.setStroke(12, Color.parseColor("#1B81C9"));
        closeButton.setBackground(cb);
        webViewLayout.addView(closeButton);

        ImageView imageView = new ImageView(this);
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 12 dp inset is half the 24 dp close button, so the button's center lands on the
        // image's top-right corner.
        int innerContentleftMarging = dp2px(LAYEROUT_MARGIN);
        int innerContenttopMarging = dp2px(LAYEROUT_MARGIN);
        int innerContentrightMarging = dp2px(LAYEROUT_MARGIN);
        int innerContentbottomMarging = dp2px(LAYEROUT_MARGIN);
        imageViewLayoutParams.setMargins(innerContentleftMarging, innerContenttopMarging, innerContentrightMarging, innerContentbottomMarging);
        // A 4 dp padding lets the white rounded background show as a frame around the bitmap.
        int border = dp2px(4f);
        imageView.setPadding(border, border, border, border);
        imageView.setLayoutParams(imageViewLayoutParams);
        GradientDrawable nGD = new GradientDrawable();
        nGD.setShape(GradientDrawable.RECTANGLE);
        nGD.setColor(Color.WHITE);
        nGD.setCornerRadius(dp2px((float) 6));
        imageView.setBackground(nGD);
        webViewLayout.addView(imageView);

        Intent intent = getIntent();
        // Kept so close can echo it back to the caller.
        this.sceneId = intent.getStringExtra("scene");

        String fileName = intent.getStringExtra("file");

        Log.d("[N8 CP AD : ]", fileName);

        // decodeFile returns null when the path cannot be decoded, and the image view then stays
        // empty apart from its frame.
        Bitmap bitmap = BitmapFactory.decodeFile(fileName);

        imageView.setImageBitmap(bitmap);
        // FIT_XY stretches the bitmap to fill the frame and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClicked = true;
                // The link is read from the launch intent at tap time, and the flag is set before
                // the activity starts so the pause that follows reports it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("link"))));
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

    }

    /**
     * Called by both the close button and onPause, so after a button tap it runs again as the
     * activity pauses; both runs set the same extras.
     */
    private void close() {
        Intent intent = new Intent();
        intent.putExtra("scene", this.sceneId);
        intent.putExtra("clicked", this.isClicked);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private int dp2px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 12 dp at density 2.625 is
        // 31.5, giving 32.
        return (int) (dp * scale + 0.5f);
    }

}
