/*
 * Renders one guess-result card from a HalfScreenResult.Guess: a title, up to three thumbnails
 * with a count label, up to three key/value property rows, and two to four link tabs. init
 * inflates the layout, caches the child views and routes taps on the images, the image-set area,
 * the four tabs and the card itself to one onClick. initData fills the views and stores the data
 * and a log prefix that onClick later reads. onClick maps the tapped view to a URL, a title and a
 * log string, and posts them as a message with what = 1 to HalfScreenScrollView.mEventHandler when
 * that handler is set. Until initData receives a non-null guess, taps do nothing.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;

/**
 * 识词结果页视图
 */
public class GuessWordView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "GuessWordCardView";

    private TextView mTitle;
    private ViewGroup mImageLayout;
    private ImageView mImageViewA, mImageViewB, mImageViewC;
    private ViewGroup mImageSet;
    private TextView mImageNum;
    private TextView mPropertyA, mPropertyB, mPropertyC;
    private TextView mValueA, mValueB, mValueC;
    private TextView mDetailsA, mDetailsB, mDetailsC, mDetailsD;

    /**
     * Data from the last non-null initData call; onClick reads its lists to resolve URLs, and
     * returns at once while this is still null.
     */
    private HalfScreenResult.Guess mGuessData;

    public GuessWordView(Context context) {
        super(context);
        init(context);
    }

    public GuessWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuessWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with this view as the root, so the findViewById calls below search the inflated
     * children. Each lookup expects the layout to define that id; a missing id leaves a null
     * field, and the matching setOnClickListener call then throws a NullPointerException.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.half_screen_guess_word_view_layout, this);
        mTitle = (TextView) findViewById(R.id.title);
        mImageLayout = (ViewGroup) findViewById(R.id.image_layout);
        mImageViewA = (ImageView) findViewById(R.id.image_a);
        mImageViewB = (ImageView) findViewById(R.id.image_b);
        mImageViewC = (ImageView) findViewById(R.id.image_c);
        mImageSet = (ViewGroup) findViewById(R.id.image_set);
        mImageNum = (TextView) findViewById(R.id.image_num);
        mPropertyA = (TextView) findViewById(R.id.property_a);
        mPropertyB = (TextView) findViewById(R.id.property_b);
        mPropertyC = (TextView) findViewById(R.id.property_c);
        mValueA = (TextView) findViewById(R.id.property_a_value);
        mValueB = (TextView) findViewById(R.id.property_b_value);
        mValueC = (TextView) findViewById(R.id.property_c_value);
        mDetailsA = (TextView) findViewById(R.id.details_a);
        mDetailsB = (TextView) findViewById(R.id.details_b);
        mDetailsC = (TextView) findViewById(R.id.details_c);
        mDetailsD = (TextView) findViewById(R.id.details_d);

        mImageViewA.setOnClickListener(this);
        mImageViewB.setOnClickListener(this);
        mImageViewC.setOnClickListener(this);
        mImageSet.setOnClickListener(this);
        mDetailsA.setOnClickListener(this);
        mDetailsB.setOnClickListener(this);
        mDetailsC.setOnClickListener(this);
        mDetailsD.setOnClickListener(this);
        // With the card itself registered, a tap that no registered child handles reaches onClick
        // with v == this, which opens the card's own url.
        this.setOnClickListener(this);

        // Posted so it runs after layout, when mImageViewA has a measured width. It then sets the
        // image row's bottom to its top plus that width, making the row as tall as one image is
        // wide: top 0 and width 300 px give a bottom of 300.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                mImageLayout.setBottom(mImageLayout.getTop() + mImageViewA.getWidth());
            }
        };
        mImageLayout.post(run);
    }

    /**
     * Set in initData from the card id and name; onClick appends a "&bt=..." part to build each
     * click's log string. It is null before initData, but onClick has already returned in that
     * case.
     */
    private String logPrefix;
    public void initData(HalfScreenResult.Guess guess) {
        // A null guess leaves every view and field unchanged. A later call only makes more rows
        // visible and never hides rows already shown. A value that was turned orange also stays
        // orange.
        if (guess != null) {
            mGuessData = guess;

            mTitle.setText(mGuessData.title);
            mImageNum.setText(String.valueOf(mGuessData.imageNum));

            logPrefix = "&cid=" + guess.cardId + "&tname="
                    + guess.cardName;

            // Thumbnails load only when piclist has at least three entries; with fewer, all three
            // image views keep their layout defaults. Within that case, each entry with an empty
            // img is skipped on its own.
            if (mGuessData.piclist != null && mGuessData.piclist.size() >= 3) {
                // One listener is shared by all three loads. It switches a view to CENTER_CROP
                // only after its bitmap arrives, so until then the view keeps the layout's scale
                // type.
                SimpleImageLoadingListener scaleListener =
                        new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (view instanceof ImageView) {
                            ((ImageView)view).setScaleType(
                                    ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                };

                if (!TextUtils.isEmpty(mGuessData.piclist.get(0).img)) {
                    ImageLoader.getInstance().displayImage(
                            mGuessData.piclist.get(0).img, mImageViewA,
                            scaleListener);
                }
                if (!TextUtils.isEmpty(mGuessData.piclist.get(1).img)) {
                    ImageLoader.getInstance().displayImage(
                            mGuessData.piclist.get(1).img, mImageViewB,
                            scaleListener);
                }
                if (!TextUtils.isEmpty(mGuessData.piclist.get(2).img)) {
                    ImageLoader.getInstance().displayImage(
                            mGuessData.piclist.get(2).img, mImageViewC,
                            scaleListener);
                }
            }

            // Property rows open cumulatively. A list of size 1 shows the divider line, the
            // property container and row A. Size 2 also shows row B, and size 3 or more shows row
            // C; entries past the third are ignored. Each key gets ": " appended, so the key
            // "Color" displays as "Color: ".
            if (mGuessData.deslist != null) {
                if (mGuessData.deslist.size() >= 1) {
                    (findViewById(R.id.line)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.property_layout)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.property_a_layout)).setVisibility(View.VISIBLE);
                    mPropertyA.setText(mGuessData.deslist.get(0).key + ": ");
                    mValueA.setText(mGuessData.deslist.get(0).value);
                    // A true flag paints the value orange; a false flag does not reset the color,
                    // so whatever color the view already has stays.
                    if (mGuessData.deslist.get(0).color) {
                        mValueA.setTextColor(
                                getResources()
                                    .getColor(R.color.half_screen_orange));
                    }

                    if (mGuessData.deslist.size() >= 2) {
                        findViewById(R.id.property_b_layout).setVisibility(View.VISIBLE);
                        mPropertyB.setText(mGuessData.deslist.get(1).key + ": ");
                        mValueB.setText(mGuessData.deslist.get(1).value);
                        if (mGuessData.deslist.get(1).color) {
                            mValueB.setTextColor(getResources().getColor(
                                    R.color.half_screen_orange));
                        }

                        if (mGuessData.deslist.size() >= 3) {
                            findViewById(R.id.property_c_layout).setVisibility(
                                    View.VISIBLE);
                            mPropertyC.setText(mGuessData.deslist.get(2).key + ": ");
                            mValueC.setText(mGuessData.deslist.get(2).value);
                            if (mGuessData.deslist.get(2).color) {
                                mValueC.setTextColor(getResources().getColor(
                                        R.color.half_screen_orange));
                            }
                        }
                    }
                }
            }

            // The tab container appears for any non-empty list, but tabs are filled only when the
            // list has exactly 2, 3 or 4 entries. With 1 entry, or more than 4, the container
            // shows with no visible tab. The length cap falls as the tab count rises: 8, 6, then 4
            // characters. Longer texts are cut to the cap and "..." is added, so with three tabs
            // "ABCDEFGH" shows as "ABCDEF...".
            if (mGuessData.tablist != null && mGuessData.tablist.size() >= 1) {
                (findViewById(R.id.details_layout)).setVisibility(View.VISIBLE);
                if (mGuessData.tablist.size() == 2) {
                    mDetailsA.setVisibility(View.VISIBLE);
                    if (mGuessData.tablist.get(0).text.length() <= 8) {
                        mDetailsA.setText(mGuessData.tablist.get(0).text);
                    } else {
                        mDetailsA.setText(mGuessData.tablist.get(0).text.substring(
                                0, 8) + "...");
                    }
                    mDetailsB.setVisibility(View.VISIBLE);
                    if (mGuessData.tablist.get(1).text.length() <= 8) {
                        mDetailsB.setText(mGuessData.tablist.get(1).text);
                    } else {
                        mDetailsB.setText(mGuessData.tablist.get(1).text.substring(
                                0, 8) + "...");
                    }
                } else if (mGuessData.tablist.size() == 3) {
                    mDetailsA.setVisibility(View.VISIBLE);
                    if (mGuessData.tablist.get(0).text.length() <= 6) {
                        mDetailsA.setText(mGuessData.tablist.get(0).text);
                    } else {
                        mDetailsA.setText(mGuessData.tablist.get(0).text.substring(
                                0, 6) + "...");
                    }
                    mDetailsB.setVisibility(View.VISIBLE);
                    if (mGuessData.tablist.get(1).text.length() <= 6) {
                        mDetailsB.setText(mGuessData.tablist.get(1).text);
                    } else {
                        mDetailsB.setText(mGuessData.tablist.get(1).text.substring(
                                0, 6) + "...");
                    }
                    mDetailsC.setVisibility(View.VISIBLE);
                    if (mGuessData.tablist.get(2).text.length() <= 6) {
                        mDetailsC.setText(mGuessData.tablist.get(2).text);
                    } else {
                        mDetailsC.setText(mGuessData.tablist.get(2).text.substring(
                                0, 6) + "...");
                    }
                } else if (mGuessData.tablist.size() == 4) {
                    mDetailsA.setVisibility(View.VISIBLE);
                    if (mGuessData.tablist.get(0).text.length() <= 4) {
                        mDetailsA.setText(mGuessData.tablist.get(0).text);
                    } else {
                        mDetailsA.setText(mGuessData.tablist.get(0).text.substring(
                                0, 4) + "...");
                    }
                    mDetailsB.setVisibility(View.VISIBLE);
                    if (mGuessData.tablist.get(1).text.length() <= 4) {
                        mDetailsB.setText(mGuessData.tablist.get(1).text);
                    } else {
                        mDetailsB.setText(mGuessData.tablist.get(1).text.substring(
                                0, 4) + "...");
                    }
                    mDetailsC.setVisibility(View.VISIBLE);
                    if (mGuessData.tablist.get(2).text.length() <= 4) {
                        mDetailsC.setText(mGuessData.tablist.get(2).text);
                    } else {
                        mDetailsC.setText(mGuessData.tablist.get(2).text.substring(
                                0, 4) + "...");
                    }
                    mDetailsD.setVisibility(View.VISIBLE);
                    if (mGuessData.tablist.get(3).text.length() <= 4) {
                        mDetailsD.setText(mGuessData.tablist.get(3).text);
                    } else {
                        mDetailsD.setText(mGuessData.tablist.get(3).text.substring(
                                0, 4) + "...");
                    }
                }
            }
        }
    }

    /**
     * The title starts as the card title, and a tab tap replaces it with that tab's full,
     * untruncated text. Each branch rechecks the list size, so a tap on a view with no matching
     * entry leaves url empty and sends nothing. A tap on image_set uses the third picture's entry,
     * the same as image_c.
     */
    @Override
    public void onClick(View v) {
        if (mGuessData == null) {
            return;
        }

        int id = v.getId();

        String title = mGuessData.title;
        String url = "";

        // A log string is built as logPrefix plus the branch's part: with cardId 7 and cardName
        // "x", tapping the second tab gives "&cid=7&tname=x&bt=a-link&i=2".
        String btlog = logPrefix;
        if (v == this) {
            url = mGuessData.url;
            btlog += "&bt=a-clickCard";
        } else if (id == R.id.image_a) {
            if (mGuessData.piclist != null && mGuessData.piclist.size() >=1 ) {
                url = mGuessData.piclist.get(0).url;
                btlog += "&bt=a-clickImg&i=1";
            }
        } else if (id == R.id.image_b) {
            if (mGuessData.piclist != null && mGuessData.piclist.size() >= 2) {
                url = mGuessData.piclist.get(1).url;
                btlog += "&bt=a-clickImg&i=2";
            }
        } else if (id == R.id.image_c || id == R.id.image_set) {
            if (mGuessData.piclist != null && mGuessData.piclist.size() >= 3) {
                url = mGuessData.piclist.get(2).url;
                btlog += "&bt=a-clickImg&i=3";
            }
        } else if (id == R.id.details_a) {
            if (mGuessData.tablist != null && mGuessData.tablist.size() >= 1) {
                url = mGuessData.tablist.get(0).url;
                title = mGuessData.tablist.get(0).text;
                btlog += "&bt=a-link&i=1";
            }
        } else if (id == R.id.details_b) {
            if (mGuessData.tablist != null && mGuessData.tablist.size() >= 2) {
                url = mGuessData.tablist.get(1).url;
                title = mGuessData.tablist.get(1).text;
                btlog += "&bt=a-link&i=2";
            }
        } else if (id == R.id.details_c) {
            if (mGuessData.tablist != null && mGuessData.tablist.size() >= 3) {
                url = mGuessData.tablist.get(2).url;
                title = mGuessData.tablist.get(2).text;
                btlog += "&bt=a-link&i=3";
            }
        } else if (id == R.id.details_d) {
            if (mGuessData.tablist != null && mGuessData.tablist.size() >= 4) {
                url = mGuessData.tablist.get(3).url;
                title = mGuessData.tablist.get(3).text;
                btlog += "&bt=a-link&i=4";
            }
        }

        // An empty url means no message is sent, and the click is not logged either. The what
        // value and the "url", "title" and "logInfo" keys match the ones HalfScreenPage uses for
        // its "more" button.
        if (!TextUtils.isEmpty(url)) {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            bundle.putString("logInfo", btlog);
            msg.setData(bundle);
            // The handler is a static field on HalfScreenScrollView; while it is null, the message
            // is built and then dropped.
            if (HalfScreenScrollView.mEventHandler != null) {
                HalfScreenScrollView.mEventHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
