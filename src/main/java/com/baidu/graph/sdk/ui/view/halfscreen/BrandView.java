/*
 * Shows one card from a HalfScreenResult.Guess: a title, an image with a count, up to three
 * key/value lines and up to four link tabs. It also turns clicks on the card or on a tab into a
 * message for the half-screen scroll view's shared handler. The constructors inflate the layout
 * and wire the click listeners, then initData must be called to fill the views and keep the data
 * that onClick reads. Until initData receives non-null data, clicks do nothing. Each message has
 * what 1 and a bundle holding url, title and logInfo, and it is sent only when the chosen url is
 * non-empty and the static handler is set.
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
 * 描述：大家说商品资源view
 **/

public class BrandView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "BrandView";

    private TextView mTitle;
    private ViewGroup mImageLayout;
    private ImageView mImageBrand;
    private ViewGroup mImageSet;
    private TextView mImageNum;

    private TextView mPropertyA;
    private TextView mPropertyB;
    private TextView mPropertyC;

    private TextView mValueA;
    private TextView mValueB;
    private TextView mValueC;

    private TextView mDetailsA;
    private TextView mDetailsB;
    private TextView mDetailsC;
    private TextView mDetailsD;

    /**
     * Data from the last non-null initData call; onClick reads it, so clicks have no effect until
     * it is set.
     */
    private HalfScreenResult.Guess mBrandData;
    /**
     * Log query prefix built in initData, e.g. cardId 5 and cardName "shoe" give
     * "&cid=5&tname=shoe"; onClick appends a button tag to a copy of it for each click.
     */
    private String logPrefix;

    public BrandView(Context context) {
        super(context);
        init(context);
    }

    public BrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and caches its children. It makes this object the click
     * listener for the four tabs and for the whole card, so onClick has to tell those sources
     * apart.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.half_screen_brand_view_layout, this);
        mTitle = (TextView) findViewById(R.id.title);

        mImageLayout = (ViewGroup) findViewById(R.id.image_layout);
        mImageBrand = (ImageView) findViewById(R.id.image_brand);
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

        mDetailsA.setOnClickListener(this);
        mDetailsB.setOnClickListener(this);
        mDetailsC.setOnClickListener(this);
        mDetailsD.setOnClickListener(this);
        // The card itself is a click target too; onClick checks v == this before it looks at view
        // ids, so a card click never falls through to the tab branches.
        this.setOnClickListener(this);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

            }
        };

        mImageLayout.post(runnable);
    }

    /**
     * Fills the views from data and keeps it for onClick; null data leaves the view and the kept
     * data as they were.
     */
    public void initData(HalfScreenResult.Guess data) {
        if (data != null) {
            mBrandData = data;
            mTitle.setText(mBrandData.title);
            mImageNum.setText(String.valueOf(mBrandData.imageNum));
            logPrefix = "&cid=" + mBrandData.cardId + "&tname=" + mBrandData.cardName;
            // The image is loaded asynchronously by Universal Image Loader into mImageBrand; a
            // null or empty url starts no load.
            if (!TextUtils.isEmpty(mBrandData.imageUrl)) {
                SimpleImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Switches to CENTER_CROP only once a bitmap has loaded, so the layout's
                        // own scale type applies until then.
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                };

                ImageLoader.getInstance().displayImage(mBrandData.imageUrl, mImageBrand, animateFirstListener);
            }

            // Shows at most three description entries in list order, each as "key: " followed by
            // its value, and ignores any entries after the third. A value whose color flag is true
            // is drawn in half_screen_orange; the property_layout container is made visible only
            // when the list has at least one entry.
            if (mBrandData.deslist != null) {
                if (mBrandData.deslist.size() >= 1) {
                    findViewById(R.id.property_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.property_a_layout).setVisibility(View.VISIBLE);
                    mPropertyA.setText(mBrandData.deslist.get(0).key + ": ");
                    mValueA.setText(mBrandData.deslist.get(0).value);
                    if (mBrandData.deslist.get(0).color) {
                        mValueA.setTextColor(getResources().getColor(R.color.half_screen_orange));
                    }
                }

                if (mBrandData.deslist.size() >= 2) {
                    findViewById(R.id.property_b_layout).setVisibility(View.VISIBLE);
                    mPropertyB.setText(mBrandData.deslist.get(1).key + ": ");
                    mValueB.setText(mBrandData.deslist.get(1).value);
                    if (mBrandData.deslist.get(1).color) {
                        mValueB.setTextColor(getResources().getColor(R.color.half_screen_orange));
                    }
                }

                if (mBrandData.deslist.size() >= 3) {
                    findViewById(R.id.property_c_layout).setVisibility(View.VISIBLE);
                    mPropertyC.setText(mBrandData.deslist.get(2).key + ": ");
                    mValueC.setText(mBrandData.deslist.get(2).value);
                    if (mBrandData.deslist.get(2).color) {
                        mValueC.setTextColor(getResources().getColor(R.color.half_screen_orange));
                    }
                }
            }

            // Tab labels are cut shorter as the tab count grows: 8 characters for two tabs, 6 for
            // three and 4 for four, with "..." appended when cut. For example, "ABCDEFGHIJ" among
            // three tabs becomes "ABCDEF...".
            if (mBrandData.tablist != null) {
                if (mBrandData.tablist.size() >= 1) {
                    findViewById(R.id.details_layout).setVisibility(View.VISIBLE);
                    if (mBrandData.tablist.size() == 2) {
                        mDetailsA.setVisibility(View.VISIBLE);
                        // The <= test keeps the full text, so a label of exactly 8 characters
                        // shows with no ellipsis.
                        if (mBrandData.tablist.get(0).text.length() <= 8) {
                            mDetailsA.setText(mBrandData.tablist.get(0).text);
                        } else {
                            mDetailsA.setText(mBrandData.tablist.get(0).text.substring(0, 8) + "...");
                        }

                        mDetailsB.setVisibility(View.VISIBLE);
                        if (mBrandData.tablist.get(1).text.length() <= 8) {
                            mDetailsB.setText(mBrandData.tablist.get(1).text);
                        } else {
                            mDetailsB.setText(mBrandData.tablist.get(1).text.substring(0, 8) + "...");
                        }
                    } else if (mBrandData.tablist.size() == 3) {
                        mDetailsA.setVisibility(View.VISIBLE);
                        if (mBrandData.tablist.get(0).text.length() <= 6) {
                            mDetailsA.setText(mBrandData.tablist.get(0).text);
                        } else {
                            mDetailsA.setText(mBrandData.tablist.get(0).text.substring(0, 6) + "...");
                        }

                        mDetailsB.setVisibility(View.VISIBLE);
                        if (mBrandData.tablist.get(1).text.length() <= 6) {
                            mDetailsB.setText(mBrandData.tablist.get(1).text);
                        } else {
                            mDetailsB.setText(mBrandData.tablist.get(1).text.substring(0, 6) + "...");
                        }

                        mDetailsC.setVisibility(View.VISIBLE);
                        if (mBrandData.tablist.get(2).text.length() <= 6) {
                            mDetailsC.setText(mBrandData.tablist.get(2).text);
                        } else {
                            mDetailsC.setText(mBrandData.tablist.get(2).text.substring(0, 6) + "...");
                        }
                    } else if (mBrandData.tablist.size() == 4) {
                        mDetailsA.setVisibility(View.VISIBLE);
                        if (mBrandData.tablist.get(0).text.length() <= 4) {
                            mDetailsA.setText(mBrandData.tablist.get(0).text);
                        } else {
                            mDetailsA.setText(mBrandData.tablist.get(0).text.substring(0, 4) + "...");
                        }

                        mDetailsB.setVisibility(View.VISIBLE);
                        if (mBrandData.tablist.get(1).text.length() <= 4) {
                            mDetailsB.setText(mBrandData.tablist.get(1).text);
                        } else {
                            mDetailsB.setText(mBrandData.tablist.get(1).text.substring(0, 4) + "...");
                        }

                        mDetailsC.setVisibility(View.VISIBLE);
                        if (mBrandData.tablist.get(2).text.length() <= 4) {
                            mDetailsC.setText(mBrandData.tablist.get(2).text);
                        } else {
                            mDetailsC.setText(mBrandData.tablist.get(2).text.substring(0, 4) + "...");
                        }

                        mDetailsD.setVisibility(View.VISIBLE);
                        if (mBrandData.tablist.get(3).text.length() <= 4) {
                            mDetailsD.setText(mBrandData.tablist.get(3).text);
                        } else {
                            mDetailsD.setText(mBrandData.tablist.get(3).text.substring(0, 4) + "...");
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a url, a search word and a log tag based on which view was clicked, then posts them to
     * the shared handler.
     */
    @Override
    public void onClick(View v) {
        if (mBrandData != null) {
            int viewId = v.getId();
            String url = "";
            // Defaults are the card title as the word and an empty url, so a tab click whose index
            // is beyond tablist's size sends nothing.
            String wd = mBrandData.title;
            String logInfo = logPrefix;
            // A card click uses the card url and the tag "a-clickCard". A tab click uses that
            // tab's url and text and the tag "a-link&i=N", where N counts from 1; e.g. the second
            // tab gives "&cid=5&tname=shoe&bt=a-link&i=2".
            if (v == this) {
                url = mBrandData.url;
                logInfo += "&bt=" + "a-clickCard";
            } else if (viewId == R.id.details_a) {
                if (mBrandData.tablist != null && mBrandData.tablist.size() >= 1) {
                    HalfScreenResult.GuessTabItem data = mBrandData.tablist.get(0);
                    url = data.url;
                    wd = data.text;
                    logInfo += "&bt=" + "a-link&i=1";
                }
            } else if (viewId == R.id.details_b) {
                if (mBrandData.tablist != null && mBrandData.tablist.size() >= 2) {
                    HalfScreenResult.GuessTabItem data = mBrandData.tablist.get(1);
                    url = data.url;
                    wd = data.text;
                    logInfo += "&bt=" + "a-link&i=2";
                }
            } else if (viewId == R.id.details_c) {
                if (mBrandData.tablist != null && mBrandData.tablist.size() >= 3) {
                    HalfScreenResult.GuessTabItem data = mBrandData.tablist.get(2);
                    url = data.url;
                    wd = data.text;
                    logInfo += "&bt=" + "a-link&i=3";
                }
            } else if (viewId == R.id.details_d) {
                if (mBrandData.tablist != null && mBrandData.tablist.size() >= 4) {
                    HalfScreenResult.GuessTabItem data = mBrandData.tablist.get(3);
                    url = data.url;
                    wd = data.text;
                    logInfo += "&bt=" + "a-link&i=4";
                }
            }

            // A null or empty url sends nothing. Otherwise the message carries what 1 and the keys
            // url, title and logInfo, and it is dropped when HalfScreenScrollView's static handler
            // is null.
            if (!TextUtils.isEmpty(url)) {
                // Message.obtain reuses a message from Android's global pool instead of allocating
                // a new one.
                Message reply = Message.obtain();
                reply.what = 1;
                Bundle data = new Bundle();
                data.putString("url", url);
                data.putString("title", wd);
                data.putString("logInfo", logInfo);
                reply.setData(data);
                if (HalfScreenScrollView.mEventHandler != null) {
                    HalfScreenScrollView.mEventHandler.sendMessage(reply);
                }
            }
        }
    }
}
