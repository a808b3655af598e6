/*
 * Plain data holder for a half-screen result page, made only of public fields with no logic. Each
 * kind of card (guess, edit, goods, multi, same picture, similar picture, tab) has a holder class,
 * and most holders list their entries through a matching item class. mCommand, mLogData and
 * isNaWebView sit beside the card slots, and every card slot starts as null.
 */
package com.baidu.graph.sdk.ui.fragment.result;

import java.util.ArrayList;

import org.json.JSONObject;

public class HalfScreenResult {
    public String mCommand;
    public Edit mEdit;
    public Goods mGoods;
    public Guess mGuess;

    /**
     * The guess card has three parallel lists: description rows, pictures and tabs.
     */
    public static class Guess {
        public String cardId;
        public String cardName;
        public ArrayList<GuessDesItem> deslist;
        public int imageNum;
        public ArrayList<GuessPicItem> piclist;
        public String showType;
        public ArrayList<GuessTabItem> tablist;
        public String title;
        public String url;
        public String imageUrl;
    }

    /**
     * One description row: a key/value pair with a boolean color flag.
     */
    public static class GuessDesItem {
        public boolean color;
        public String key;
        public String value;
    }

    public static class GuessPicItem {
        public String img;
        public String url;
    }

    public static class GuessTabItem {
        public String text;
        public String url;
    }

    /**
     * The edit card carries only its cardId and cardName, with no items.
     */
    public static class Edit {
        public String cardId;
        public String cardName;
    }

    public static class Goods {
        public String cardId;
        public String cardName;
        public ArrayList<GoodsItem> list;
        public String title;
    }

    public static class GoodsItem {
        public String img;
        public String source;
        public String title;
        public String type;
        public String url;
        public String value;
    }

    /**
     * Unlike the other holders, Multi has no cardId or cardName of its own; each MultiItem carries
     * its own cardId, cardName and command.
     */
    public static class Multi {
        public ArrayList<MultiItem> list;
        public String title;
    }

    public static class MultiItem {
        public String cardId;
        public String cardName;
        public String command;
        public String img;
        public String subTitle;
        public String title;
        public String type;
    }

    public static class SamePic {
        public String cardId;
        public String cardName;
        public ArrayList<SamePicItem> list;
        public String title;
    }

    public static class SamePicItem {
        public String img;
        public String link;
        public String subTitle;
        public String title;
        public String url;
    }

    public static class SimilarPic {
        public String cardId;
        public String cardName;
        public ArrayList<SimilarPicItem> list;
        public String moreUrl;
        public String title;
    }

    public static class SimilarPicItem {
        public String img;
        public String url;
    }

    /**
     * Tab keeps its entries in mTabList rather than in a field named list.
     */
    public static class Tab {
        public String cardId;
        public String cardName;
        public ArrayList<TabItem> mTabList;
    }

    public static class TabItem {
        public String content;
        public int mode;
        public boolean selected;
        public String text;
        public String type;
    }

    /**
     * Defaults to 0; every other field of this class defaults to null.
     */
    public int isNaWebView = 0;
    public JSONObject mLogData;
    public Multi mMulti;
    public SamePic mSamePic;
    public SimilarPic mSimilarPic;
    public Tab mTab;
}
