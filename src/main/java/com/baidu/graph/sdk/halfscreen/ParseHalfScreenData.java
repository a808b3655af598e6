/*
 * Turns a JSON command string into a HalfScreenResult, filling optional sections (tabs, goods,
 * related pictures, recognition entries, similar pictures, an edit card and log data) from
 * matching keys of a "data" object. parseCommand reads the top-level "mode" first. Mode 2 keeps
 * only the raw string, modes 0 and 6 read the same/buy/pano/tabs sections, and mode 7 reads the
 * schema list. Every other mode whose "data" is an object then also reads similar, edit and
 * extData. parseCommand1 ignores its input and returns a fixed sample from parseMockData, which
 * fills the same sections without any JSON. Both methods are static and share no state, and each
 * call builds a new result.
 */
package com.baidu.graph.sdk.halfscreen;

import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseHalfScreenData {
    /**
     * Ignores mCommand and returns the fixed sample from parseMockData, so every call yields the
     * same contents in a new object.
     */
    public static HalfScreenResult parseCommand1 (String mCommand){
        return parseMockData();
    }

    /**
     * Returns null for an empty command, or for a mode other than 2 whose "data" is not an object;
     * in every other case it returns a result, which may be only partly filled.
     */
    public static HalfScreenResult parseCommand(String mCommand){
        if (mCommand.isEmpty())
            return null;
        HalfScreenResult result = new HalfScreenResult();
        try {
            JSONObject object = new JSONObject(mCommand);
            // optInt yields 0 when "mode" is absent or not numeric, so such a command is parsed
            // like mode 0 through the same/buy/pano/tabs branch.
            int mode = object.optInt("mode");
            // Mode 2 returns before the "data" check, so a mode-2 command needs no "data" key; the
            // caller receives only the raw string in mCommand.
            if (mode == 2) {
                result.mCommand = mCommand;
                return result;
            }

            JSONObject data = object.optJSONObject("data");
            if (data == null)
                return null;

            // isNaWebView comes from the top-level object, not from "data", and is 0 when the key
            // is missing.
            result.isNaWebView = object.optInt("isNaView");
            // Modes 0 and 6 share one layout of up to four sections; each is built only when its
            // key holds an object, so any of mSamePic, mGoods, mGuess and mTab may stay unset.
            if (mode == 0 || mode == 6){
                JSONObject same = data.optJSONObject("same");
                JSONArray imgArr;
                if (same != null) {
                    // The SamePic title is a fixed string rather than read from JSON, and its list
                    // is created before the array check, so a "same" object without "list" yields
                    // an empty list rather than an unset one.
                    result.mSamePic = new HalfScreenResult.SamePic();
                    result.mSamePic.title = "相关信息";
                    result.mSamePic.list = new ArrayList<HalfScreenResult.SamePicItem>();
                    imgArr = same.optJSONArray("list");
                    if (imgArr != null) {
                        for (int i = 0; i < imgArr.length(); i++) {
                            HalfScreenResult.SamePicItem item = new HalfScreenResult.SamePicItem();
                            // Methods are called on each element right away, so every element of
                            // the array is expected to be a JSON object; the same holds in each
                            // loop below.
                            JSONObject ele = imgArr.optJSONObject(i);
                            item.url = ele.optString("url");
                            item.img = ele.optString("img");
                            item.title = ele.optString("title");
                            // Source keys differ from field names here: "desc" fills subTitle and
                            // "website" fills link.
                            item.subTitle = ele.optString("desc");
                            item.link = ele.optString("website");
                            result.mSamePic.list.add(item);
                        }
                    }
                    result.mSamePic.cardId = same.optString("cardId");
                    result.mSamePic.cardName= same.optString("cardName");
				}
				JSONObject buy = data.optJSONObject("buy");
				JSONArray buyArr;
				if (buy != null) {
					result.mGoods = new HalfScreenResult.Goods();
					result.mGoods.title = buy.optString("title");
					// Unlike SamePic, the goods list is created only when "list" is an array, so
					// mGoods.list stays unset otherwise while title, cardId and cardName are still
					// read.
					buyArr = buy.optJSONArray("list");
					if (buyArr != null) {
						result.mGoods.list = new ArrayList<HalfScreenResult.GoodsItem>();
						for (int i = 0; i < buyArr.length(); i++) {
							JSONObject ele = buyArr.optJSONObject(i);
							HalfScreenResult.GoodsItem item = new HalfScreenResult.GoodsItem();
							// "imgurl" and "buyurl" map to img and url, "desc" becomes the title
							// and "text" becomes value; type is copied as given, for example
							// "price" as in the mock data.
							item.img = ele.optString("imgurl");
							item.url = ele.optString("buyurl");
							item.title = ele.optString("desc");
							item.type = ele.optString("type");
                            item.value = ele.optString("text");
                            item.source = ele.optString("source");
							result.mGoods.list.add(item);
						}
					}
                    result.mGoods.cardId = buy.optString("cardId");
                    result.mGoods.cardName = buy.optString("cardName");
				}

                JSONObject pano = data.optJSONObject("pano");
                if (pano != null){
                    result.mGuess = new HalfScreenResult.Guess();
                    result.mGuess.title = pano.optString("word");
                    result.mGuess.url = pano.optString("url");
                    result.mGuess.imageUrl = pano.optString("originImgUrl");
                    result.mGuess.showType = pano.optString("showType");
                    // imageNum falls back to 15 when "imageNum" is absent; the mock result sets 3
                    // explicitly.
                    result.mGuess.imageNum = pano.optInt("imageNum",15);
                    // piclist is created before the "imgList" check, so it is never left unset,
                    // whereas deslist and tablist stay unset when their arrays are missing.
                    result.mGuess.piclist = new ArrayList<>();
                    JSONArray picArr = pano.optJSONArray("imgList");
                    if (picArr != null)
                    {
                        result.mGuess.piclist = new ArrayList<>();
                        for (int i = 0; i < picArr.length(); i ++){
                            JSONObject ele = picArr.optJSONObject(i);
                            HalfScreenResult.GuessPicItem item = new HalfScreenResult.GuessPicItem();
                            item.img = ele.optString("imgSrc");
                            item.url = ele.optString("url");
                            result.mGuess.piclist.add(item);
                        }
                    }
                    JSONArray desArr = pano.optJSONArray("desc");
                    if (desArr != null) {
                        result.mGuess.deslist = new ArrayList<>();
                        for (int i = 0; i < desArr.length(); i ++){
                            JSONObject ele = desArr.optJSONObject(i);
                            HalfScreenResult.GuessDesItem item = new HalfScreenResult.GuessDesItem();
                            item.key = ele.optString("key");
                            item.value = ele.optString("value");
                            // The boolean "highlight" is stored in the field named color and is
                            // false when the key is missing.
                            item.color = ele.optBoolean("highlight");
                            result.mGuess.deslist.add(item);
                        }
                    }
                    JSONArray tagArr = pano.optJSONArray("tags");
                    if (tagArr != null) {
                        result.mGuess.tablist = new ArrayList<>();
                        for (int i = 0; i < tagArr.length(); i ++){
                            JSONObject ele = tagArr.optJSONObject(i);
                            HalfScreenResult.GuessTabItem item = new HalfScreenResult.GuessTabItem();
                            item.url = ele.optString("url");
                            item.text = ele.optString("text");
                            result.mGuess.tablist.add(item);
                        }
                    }
                    result.mGuess.cardId = pano.optString("cardId");
                    result.mGuess.cardName = pano.optString("cardName");

                }
                JSONObject tabs = data.optJSONObject("tabs");
                if (tabs != null){
                    JSONArray tabsArr = tabs.optJSONArray("list");
                    if (tabsArr != null)
                    {
                        result.mTab = new HalfScreenResult.Tab();
                        result.mTab.mTabList = new ArrayList<HalfScreenResult.TabItem>();
                        for (int i = 0; i < tabsArr.length(); i ++){
                            HalfScreenResult.TabItem item = new HalfScreenResult.TabItem();
                            JSONObject tab =  tabsArr.optJSONObject(i);
                            item.text = tab.optString("text");
                            item.content = tab.optString("resultUrl");
                            item.type = tab.optString("searchType");
                            // The tab mode is chosen from two fields: an empty or missing
                            // "resultUrl" gives mode 1 with content taken from "command";
                            // otherwise searchType "FACE" or "face" gives mode 2, and anything
                            // else gives 0. For example {"resultUrl":"","command":"x"} yields
                            // content "x" with mode 1, while {"resultUrl":"u","searchType":"FACE"}
                            // yields content "u" with mode 2.
                            if (item.content.isEmpty()) {
                                item.content = tab.optString("command");
                                item.mode = 1;
                            }
                            else if (item.type.equals("FACE") || item.type.equals("face")){
                                item.mode = 2;
                            }
                            else
                                item.mode = 0;
                            // selected is false unless the element carries "selected": true;
                            // nothing here requires exactly one selected tab.
                            item.selected = tab.optBoolean("selected");
                            result.mTab.mTabList.add(item);
                        }
                    }
                    // result.mTab is only created when "list" is an array, so a "tabs" object
                    // without a list leaves mTab unset and its cardId and cardName are skipped.
                    if (result.mTab != null) {
                        result.mTab.cardId = tabs.optString("cardId");
                        result.mTab.cardName = tabs.optString("cardName");
                    }
                }
			}
			else if (mode == 7) {
                // Mode 7 reads entries from data.schema.params.list. mMulti is created once
                // "params" is an object, even when "list" is missing, in which case its list stays
                // unset. Unlike the other sections, cardId and cardName belong to each item rather
                // than to the section.
                JSONObject schema = data.optJSONObject("schema");
                if (schema != null) {
                    JSONObject params = schema.optJSONObject("params");
                    if (params != null) {
                        result.mMulti = new HalfScreenResult.Multi();
                        result.mMulti.title = "识别内容";
                        JSONArray list = params.optJSONArray("list");
                        if (list != null) {
                            result.mMulti.list = new ArrayList<HalfScreenResult.MultiItem>();
                            for (int i = 0; i < list.length(); i ++){
                                JSONObject ele = list.optJSONObject(i);
                                HalfScreenResult.MultiItem item = new HalfScreenResult.MultiItem();
                                item.img = ele.optString("icon");
                                item.type = ele.optString("type");
                                item.title = ele.optString("typeDest");
                                item.subTitle = ele.optString("desc");
                                item.command = ele.optString("command");
                                item.cardId = ele.optString("cardId");
                                item.cardName = ele.optString("cardName");
                                result.mMulti.list.add(item);
                            }
                        }
                    }
                }
            }
            // The sections from here on are read for every mode other than 2, including modes that
            // matched neither branch above (for example mode 3), which then get only similar, edit
            // and log data.
            JSONObject similar = data.optJSONObject("similar");
            JSONArray imgArr;
            if (similar != null) {
                result.mSimilarPic = new HalfScreenResult.SimilarPic();
                result.mSimilarPic.title = "相关图片";
                // moreUrl is read before the list check, but cardId and cardName are set only
                // inside it, so a "similar" object without a "list" array leaves both card fields
                // unset.
                result.mSimilarPic.moreUrl = similar.optString("moreUrl");
                imgArr = similar.optJSONArray("list");
                if (imgArr != null) {
                    result.mSimilarPic.list = new ArrayList<HalfScreenResult.SimilarPicItem>();
                    for (int i = 0; i < imgArr.length(); i++) {
                        HalfScreenResult.SimilarPicItem item = new HalfScreenResult.SimilarPicItem();
                        JSONObject ele = imgArr.optJSONObject(i);
                        item.img = ele.optString("img");
                        item.url = ele.optString("url");
                        result.mSimilarPic.list.add(item);
                    }
                    result.mSimilarPic.cardId = similar.optString("cardId");
                    result.mSimilarPic.cardName = similar.optString("cardName");
                }
            }

            JSONObject edit = data.optJSONObject("edit");
            if (edit != null) {
                // The edit section carries only card identifiers; the presence of an "edit" object
                // is what creates mEdit.
                result.mEdit = new HalfScreenResult.Edit();
                result.mEdit.cardId = edit.optString("cardId");
                result.mEdit.cardName = edit.optString("cardName");
            }

            // getJSONObject throws JSONException when "extData" is missing or not an object.
            // Because this is the last step, every section above is already filled when that
            // happens, and only mLogData stays unset.
            JSONObject extData = object.getJSONObject("extData");
            if (extData != null) {
                result.mLogData = extData;
            }
        }
        catch (JSONException e) {
            // The exception is only printed, and the caller gets the result built up to the
            // failing call, so a string that is not valid JSON returns a HalfScreenResult with no
            // sections set rather than null.
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Builds a fully populated sample from fixed strings: six tabs with the first selected, ten
	 * identical goods, ten same-picture items, ten similar pictures, six recognition entries, and
	 * a guess card with three pictures, three description rows and four tags. No section gets a
	 * cardId or cardName, and mEdit, mLogData and mCommand are left unset.
	 */
	private static HalfScreenResult parseMockData(){
		HalfScreenResult result = new HalfScreenResult();
        HalfScreenResult.Tab tabs = new HalfScreenResult.Tab();
        ArrayList<HalfScreenResult.TabItem> tabList = new ArrayList<HalfScreenResult.TabItem>();
        HalfScreenResult.TabItem tabAll = new HalfScreenResult.TabItem();
        tabAll.text = "所有卡片";
        // Content is empty on every mock tab and mode is never assigned, so these tabs do not go
        // through the mode choice that parseCommand applies to parsed tabs.
        tabAll.content = "";
        tabAll.selected = true;
        HalfScreenResult.TabItem tabBlack = new HalfScreenResult.TabItem();
        tabBlack.text = "黑色礼服";
        tabBlack.content = "";
        HalfScreenResult.TabItem tabBugatti = new HalfScreenResult.TabItem();
        tabBugatti.text = "布加迪威航";
        tabBugatti.content = "";
        HalfScreenResult.TabItem tabPicSearch = new HalfScreenResult.TabItem();
        tabPicSearch.text = "全图识别";
        tabPicSearch.content = "";
        HalfScreenResult.TabItem tabBrand = new HalfScreenResult.TabItem();
        tabBrand.text = "品牌";
        tabBrand.content = "";
        HalfScreenResult.TabItem tabMulti = new HalfScreenResult.TabItem();
        tabMulti.text = "多主体识别";
        tabMulti.content = "";
        tabList.add(tabAll);
        tabList.add(tabBlack);
        tabList.add(tabBugatti);
        tabList.add(tabPicSearch);
        // The multi tab is added before the brand tab, so the list order differs from the order of
        // construction above and the brand tab ends up last.
        tabList.add(tabMulti);
        tabList.add(tabBrand);
        tabs.mTabList = tabList;

		HalfScreenResult.Goods goods = new HalfScreenResult.Goods();
        ArrayList<HalfScreenResult.GoodsItem> goodItems = new ArrayList<HalfScreenResult.GoodsItem>();
        // Each loop below adds identical objects with fixed values; only the loop count, 10 here,
        // decides the list length.
        for (int i = 0; i < 10; i ++){
            HalfScreenResult.GoodsItem goodsItem = new HalfScreenResult.GoodsItem();
            goodsItem.img = "https://cbu01.alicdn.com/img/ibank/2017/425/544/3772445524_1018791971.220x220.jpg";
            goodsItem.url = "https://cbu01.alicdn.com/img/ibank/2017/425/544/3772445524_1018791971.220x220.jpg";
            goodsItem.title = "这是一条黑色礼服";
            // value "436" with type "price" mirrors the "text" and "type" keys that parseCommand
            // reads for a goods item.
            goodsItem.value = "436";
            goodsItem.type = "price";
            goodsItem.source = "京东商城";
            goodItems.add(goodsItem);
        }
        goods.title = "黑色礼服";
        goods.list = goodItems;

        HalfScreenResult.SamePic samePic = new HalfScreenResult.SamePic();
        ArrayList<HalfScreenResult.SamePicItem> samePicItems = new ArrayList<HalfScreenResult.SamePicItem>();
        for (int i = 0 ; i < 10; i ++ ){
            HalfScreenResult.SamePicItem item = new HalfScreenResult.SamePicItem();
            item.img = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1506439382763&di=f8c4999c61e73e2ca4a817f279eea629&imgtype=0&src=http%3A%2F%2F04img.mopimg.cn%2Fmobile%2F20170806%2F20170806182455_79905ed4362f96fe319fa54077b60a3b_1.jpeg";
            item.title = "2017布加迪威航发布会现场";
            item.subTitle = "";
            // url reuses img, as it also does for the similar and guess pictures below.
            item.url = item.img;
            item.link = "www.bugatti.com";
            samePicItems.add(item);
        }
        samePic.title = "相关信息";
        samePic.list = samePicItems;

        HalfScreenResult.SimilarPic similarPic = new HalfScreenResult.SimilarPic();
        ArrayList<HalfScreenResult.SimilarPicItem> similarPicItems = new ArrayList<HalfScreenResult.SimilarPicItem>();
        for (int i = 0 ; i < 10; i ++ ){
            HalfScreenResult.SimilarPicItem item = new HalfScreenResult.SimilarPicItem();
            item.img = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1506439382763&di=f8c4999c61e73e2ca4a817f279eea629&imgtype=0&src=http%3A%2F%2F04img.mopimg.cn%2Fmobile%2F20170806%2F20170806182455_79905ed4362f96fe319fa54077b60a3b_1.jpeg";
            item.url = item.img;
            similarPicItems.add(item);
        }
        similarPic.title = "相关图片";
        similarPic.list = similarPicItems;

        HalfScreenResult.Multi multi = new HalfScreenResult.Multi();
        ArrayList<HalfScreenResult.MultiItem> multis = new ArrayList<HalfScreenResult.MultiItem>();
        for (int i = 0 ; i < 6; i ++ ){
            HalfScreenResult.MultiItem item = new HalfScreenResult.MultiItem();
            item.img = "http://is5.mzstatic.com/image/thumb/Purple118/v4/53/10/a8/5310a88b-2a0b-abb5-481c-212a0d6930ec/source/175x175bb.jpg";
            item.title = "翻译文字";
            item.subTitle = "随拍随译";
            // command is empty on every mock entry, so none of them carries a command string.
            item.command = "";
            multis.add(item);
        }
        multi.title = "识别内容";
        multi.list = multis;

        HalfScreenResult.Guess guess = new HalfScreenResult.Guess();
        ArrayList<HalfScreenResult.GuessPicItem> piclists = new ArrayList<HalfScreenResult.GuessPicItem>();
        HalfScreenResult.GuessPicItem pic = new HalfScreenResult.GuessPicItem();
        HalfScreenResult.GuessPicItem pic2 = new HalfScreenResult.GuessPicItem();
        HalfScreenResult.GuessPicItem pic3 = new HalfScreenResult.GuessPicItem();
        pic.img = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1506439382763&di=f8c4999c61e73e2ca4a817f279eea629&imgtype=0&src=http%3A%2F%2F04img.mopimg.cn%2Fmobile%2F20170806%2F20170806182455_79905ed4362f96fe319fa54077b60a3b_1.jpeg";
        pic.url = pic.img;
        pic2.img = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1506439382763&di=f8c4999c61e73e2ca4a817f279eea629&imgtype=0&src=http%3A%2F%2F04img.mopimg.cn%2Fmobile%2F20170806%2F20170806182455_79905ed4362f96fe319fa54077b60a3b_1.jpeg";
        pic2.url = pic2.img;
        pic3.img = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1506439382763&di=f8c4999c61e73e2ca4a817f279eea629&imgtype=0&src=http%3A%2F%2F04img.mopimg.cn%2Fmobile%2F20170806%2F20170806182455_79905ed4362f96fe319fa54077b60a3b_1.jpeg";
        pic3.url = pic3.img;
        piclists.add(pic);
        piclists.add(pic2);
        piclists.add(pic3);
        ArrayList<HalfScreenResult.GuessDesItem> desitem = new ArrayList<HalfScreenResult.GuessDesItem>();
        HalfScreenResult.GuessDesItem item1 = new HalfScreenResult.GuessDesItem();
        item1.key = "英文名";
        item1.value = "Bugatti Veyron";
        HalfScreenResult.GuessDesItem item2 = new HalfScreenResult.GuessDesItem();
        item2.key = "创立时间";
        item2.value = "1909年";
        HalfScreenResult.GuessDesItem item3 = new HalfScreenResult.GuessDesItem();
        item3.key = "评估价";
        item3.value = "3800-4300万";
        // Only the third description row is flagged, like a "highlight": true entry in parsed
        // data.
        item3.color = true;
        desitem.add(item1);
        desitem.add(item2);
        desitem.add(item3);
        ArrayList<HalfScreenResult.GuessTabItem> tabs2 = new ArrayList<HalfScreenResult.GuessTabItem>();
        HalfScreenResult.GuessTabItem tab0 = new HalfScreenResult.GuessTabItem();
        tab0.text = "历史发展";
        tab0.url = "https://www.baidu.com";
        HalfScreenResult.GuessTabItem tab1 = new HalfScreenResult.GuessTabItem();
        tab1.text = "车型介绍";
        tab1.url = "https://www.baidu.com";
        HalfScreenResult.GuessTabItem tab2 = new HalfScreenResult.GuessTabItem();
        tab2.text = "技术参数";
        tab2.url = "https://www.baidu.com";
        HalfScreenResult.GuessTabItem tab3 = new HalfScreenResult.GuessTabItem();
        tab3.text = "独特设计";
        tab3.url = "https://www.baidu.com";

        tabs2.add(tab0);
        tabs2.add(tab1);
        tabs2.add(tab2);
        tabs2.add(tab3);

        guess.title = "布加迪威航";
        // imageNum is 3, equal to the number of pictures in piclist, rather than the parsed
        // default of 15.
        guess.imageNum = 3;
        guess.imageUrl = "https://www.baidu.com";
        guess.url = "https://www.baidu.com";
        guess.piclist = piclists;
        guess.deslist = desitem;
        guess.tablist = tabs2;

        // The sections are attached only at the end; each one is built fresh above, so nothing is
        // shared between results from separate calls.
        result.mTab = tabs;
        result.mGoods = goods;
        result.mGuess = guess;
        result.mSamePic = samePic;
        result.mMulti = multi;
        result.mSimilarPic = similarPic;
		return result;
	}
}
