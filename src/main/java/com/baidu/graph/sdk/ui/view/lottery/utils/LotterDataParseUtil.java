/*
 * Converts lottery JSON strings into model objects and back. parseLotteryData reads either the
 * simplex_num array or the multiple_num object into a LotteryInfo, using LottDataCheckUtil for
 * field values, filtering and fill-ins. getResultData does the reverse: it serializes a
 * LotteryResultInfo to JSON and URL-encodes it. The other methods each parse the same kind of
 * string independently: they pull out one URL, build the phase labels for a lottery kind, strip
 * bulky keys for logging, or read editPageStatus. No state is shared between calls, so they can be
 * called in any order.
 */
package com.baidu.graph.sdk.ui.view.lottery.utils;

import android.text.TextUtils;

import com.baidu.graph.sdk.models.LottMultiTypeInfo;
import com.baidu.graph.sdk.models.LottSimpleTypeInfo;
import com.baidu.graph.sdk.models.LotteryInfo;
import com.baidu.graph.sdk.models.LotteryResultInfo;
import com.baidu.graph.sdk.ui.view.lottery.LottType;
import com.baidu.graph.sdk.utils.GlobalGSon;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotterDataParseUtil {

    /**
     * Returns null for empty input, when editPageStatus is 1, or when any exception occurs, such
     * as malformed JSON or a simplex_num entry that is not an object. Otherwise it fills either
     * the simplex or the multiple list, never both. A non-empty simplex_num wins even if
     * multiple_num is also present.
     */
    public static LotteryInfo parseLotteryData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        LotteryInfo info = new LotteryInfo();
        JSONArray simlexNum;
        JSONObject multipleNum;

        try {
            JSONObject jsonObject = new JSONObject(data);
            // This is the same editPageStatus == 1 test that forceToFinish uses, so input that
            // forces a finish never yields a LotteryInfo.
            if (1 == jsonObject.optInt("editPageStatus")) {
                return null;
            }

            // classify is computed before the branches because both the legality checks and the
            // per-kind branch choice below compare against it.
            String classify = LottDataCheckUtil.getClassify(jsonObject.optInt("classify"));
            // A missing times key is passed on as 0, and LottDataCheckUtil.getTimes decides the
            // resulting text.
            String times = LottDataCheckUtil.getTimes(jsonObject.optInt("times", 0));
            String phase = LottDataCheckUtil.getPhase(jsonObject.optString("phase"));
            String playType = LottDataCheckUtil.getPlayType(jsonObject.optInt("play_type"));
            String amount = LottDataCheckUtil.getAmount(jsonObject.optInt("amount"));
            int isExpiry = jsonObject.optInt("is_expiry");
            String tipContent = jsonObject.optString("tip_content");
            boolean isAddition = LottDataCheckUtil.isAddition(jsonObject.optInt("is_addition"));
            if (jsonObject != null) {
                simlexNum = jsonObject.optJSONArray("simplex_num");
                // The simplex path needs at least one entry; an empty array falls through to
                // multiple_num exactly like a missing one.
                if (simlexNum != null && simlexNum.length() > 0) {
                    //单式
                    ArrayList<LottSimpleTypeInfo> simplexList = new ArrayList<>();
                    if (simlexNum != null && simlexNum.length() > 0) {
                        for (int i = 0; i < simlexNum.length(); i++) {
                            LottSimpleTypeInfo simplexInfo = new LottSimpleTypeInfo();
                            // getJSONObject throws on a non-object entry, and the catch below then
                            // turns the whole parse into null rather than skipping the entry.
                            JSONObject object = simlexNum.getJSONObject(i);
                            JSONArray red = object.optJSONArray("red");
                            // The list stays null when red is missing or empty, but it is an empty
                            // list when every number is rejected, so callers see two different
                            // shapes.
                            ArrayList<String> redLists = null;
                            if (red != null && red.length() > 0) {
                                redLists = new ArrayList<>();
                                for (int j = 0; j < red.length(); j++) {
                                    String redNum = red.getString(j);
                                    // 0：红球
                                    boolean isNumIllegal = LottDataCheckUtil.isNumIllegal(classify, 0, redNum);
                                    if (!isNumIllegal) {
                                        redLists.add(redNum);
                                    }
                                }
                            }
                            JSONArray blue = object.optJSONArray("blue");
                            ArrayList<String> blueLists = null;
                            if (blue != null && blue.length() > 0) {
                                blueLists = new ArrayList<>();
                                for (int j = 0; j < blue.length(); j++) {
                                    String blueNum = blue.getString(j);
                                    // 1：蓝球
                                    boolean isNumIllegal = LottDataCheckUtil.isNumIllegal(classify, 1, blueNum);
                                    if (!isNumIllegal) {
                                        blueLists.add(blueNum);
                                    }
                                }
                            }
                            // A per-entry times of 0, or a missing one, becomes 1. For example,
                            // {"times":0} gives 1 and {"times":3} gives 3, so every simplex entry
                            // counts at least once.
                            int n = object.optInt("times", 0);
                            if (n == 0) {
                                n = 1;
                            }
                            simplexInfo.setmRedBall(redLists);
                            simplexInfo.setmBlueBall(blueLists);
                            simplexInfo.setTimes(n);
                            simplexList.add(simplexInfo);
                        }
                    }
                    info.setmSimplexNum(simplexList);
                } else {
                    // multiple_num is consulted only when simplex_num is absent or empty; if it is
                    // also absent, mMultipleNum is never set on the result.
                    multipleNum = jsonObject.optJSONObject("multiple_num");
                    if (multipleNum != null) {
                        //复式
                        ArrayList<LottMultiTypeInfo> multipleList = new ArrayList<>();
                        // Only the play types "复式" and "胆拖式" add groups. For any other value, an
                        // empty list is still stored on info.
                        if (TextUtils.equals(playType, "复式")) {
                            JSONArray frontJsonArray = multipleNum.optJSONArray("front_num");
                            if (frontJsonArray != null && frontJsonArray.length() > 0) {
                                LottMultiTypeInfo info1 = new LottMultiTypeInfo();
                                ArrayList<String> list = new ArrayList<>();
                                // Unlike the simplex path, these numbers are copied without the
                                // isNumIllegal check.
                                for (int i = 0; i < frontJsonArray.length(); i++) {
                                    String num = frontJsonArray.getString(i);
                                    list.add(num);
                                }
                                LottDataCheckUtil.setMultiParams(info1, classify, LottType.FRONT_NUM);
                                info1.setBall(list);
                                multipleList.add(info1);
                            } else {
                                // A missing or empty front_num is handed to completBadCaseData
                                // together with the list. Its return value replaces multipleList,
                                // so any later groups are appended to whatever list it returns.
                                multipleList = LottDataCheckUtil.completBadCaseData(classify, LottType.FRONT_NUM,
                                        multipleList);
                            }
                            // The back group is handled the same way as the front: it is parsed
                            // when present and otherwise filled in as END_NUM.
                            JSONArray endJsonArray = multipleNum.optJSONArray("end_num");
                            if (endJsonArray != null && endJsonArray.length() > 0) {
                                LottMultiTypeInfo info1 = new LottMultiTypeInfo();
                                JSONArray jsonArray = multipleNum.optJSONArray("end_num");
                                ArrayList<String> list = new ArrayList<>();
                                for (int i = 0; i < endJsonArray.length(); i++) {
                                    String num = endJsonArray.getString(i);
                                    list.add(num);
                                }
                                LottDataCheckUtil.setMultiParams(info1, classify, LottType.END_NUM);
                                info1.setBall(list);
                                multipleList.add(info1);
                            } else {
                                multipleList = LottDataCheckUtil.completBadCaseData(classify, LottType.END_NUM,
                                        multipleList);
                            }
                        } else if (TextUtils.equals(playType, "胆拖式")) {
                            // The dan-tuo play type always reads front_dan and then front_tuo, and
                            // each missing one is filled in under its own LottType. The back
                            // groups then depend on classify.
                            JSONArray frontJsonArray = multipleNum.optJSONArray("front_dan");
                            if (frontJsonArray != null && frontJsonArray.length() > 0) {
                                LottMultiTypeInfo info1 = new LottMultiTypeInfo();
                                ArrayList<String> list = new ArrayList<>();
                                for (int i = 0; i < frontJsonArray.length(); i++) {
                                    String num = frontJsonArray.getString(i);
                                    list.add(num);
                                }
                                LottDataCheckUtil.setMultiParams(info1, classify, LottType.FRONT_DAN);
                                info1.setBall(list);
                                multipleList.add(info1);
                            } else {
                                multipleList = LottDataCheckUtil.completBadCaseData(classify, LottType.FRONT_DAN,
                                        multipleList);
                            }
                            frontJsonArray = multipleNum.optJSONArray("front_tuo");
                            if (frontJsonArray != null && frontJsonArray.length() > 0) {
                                LottMultiTypeInfo info1 = new LottMultiTypeInfo();
                                ArrayList<String> list = new ArrayList<>();
                                for (int i = 0; i < frontJsonArray.length(); i++) {
                                    String num = frontJsonArray.getString(i);
                                    list.add(num);
                                }
                                LottDataCheckUtil.setMultiParams(info1, classify, LottType.FRONT_TUO);
                                info1.setBall(list);
                                multipleList.add(info1);
                            } else {
                                multipleList = LottDataCheckUtil.completBadCaseData(classify, LottType.FRONT_TUO,
                                        multipleList);
                            }
                            // 大乐透 has separate back dan and tuo groups. 双色球 instead reads a single
                            // end_num group. Any other classify adds no back group at all.
                            if (TextUtils.equals(classify, "大乐透")) {
                                JSONArray endJsonArray = multipleNum.optJSONArray("end_dan");
                                if (endJsonArray != null && endJsonArray.length() > 0) {
                                    LottMultiTypeInfo info1 = new LottMultiTypeInfo();
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int i = 0; i < endJsonArray.length(); i++) {
                                        String num = endJsonArray.getString(i);
                                        list.add(num);
                                    }
                                    LottDataCheckUtil.setMultiParams(info1, classify, LottType.END_DAN);
                                    info1.setBall(list);
                                    multipleList.add(info1);
                                } else {
                                    multipleList = LottDataCheckUtil.completBadCaseData(classify, LottType.END_DAN,
                                            multipleList);
                                }
                                endJsonArray = multipleNum.optJSONArray("end_tuo");
                                if (endJsonArray != null && endJsonArray.length() > 0) {
                                    LottMultiTypeInfo info1 = new LottMultiTypeInfo();
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int i = 0; i < endJsonArray.length(); i++) {
                                        String num = endJsonArray.getString(i);
                                        list.add(num);
                                    }
                                    LottDataCheckUtil.setMultiParams(info1, classify, LottType.END_TUO);
                                    info1.setBall(list);
                                    multipleList.add(info1);
                                } else {
                                    multipleList = LottDataCheckUtil.completBadCaseData(classify, LottType.END_TUO,
                                            multipleList);
                                }
                            } else if (TextUtils.equals(classify, "双色球")) {
                                JSONArray endJsonArray = multipleNum.optJSONArray("end_num");
                                if (endJsonArray != null && endJsonArray.length() > 0) {
                                    LottMultiTypeInfo info1 = new LottMultiTypeInfo();
                                    JSONArray jsonArray = multipleNum.optJSONArray("end_num");
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int i = 0; i < endJsonArray.length(); i++) {
                                        String num = endJsonArray.getString(i);
                                        list.add(num);
                                    }
                                    // The object returned by setShuangTuoParams is the one kept,
                                    // so it replaces info1 before the balls are set.
                                    info1 = LottDataCheckUtil.setShuangTuoParams(info1);
                                    info1.setBall(list);
                                    multipleList.add(info1);
                                } else {
                                    // For 双色球, a missing end_num is filled in as END_TUO, not
                                    // END_NUM.
                                    multipleList = LottDataCheckUtil.completBadCaseData(classify, LottType.END_TUO,
                                            multipleList);
                                }
                            }
                        }
                        info.setmMultipleNum(multipleList);
                    }
                }
                // These shared fields are set on both paths, including when neither simplex_num
                // nor multiple_num produced a list.
                info.setmClasssify(classify);
                info.setmPlayType(playType);
                info.setmAmount(amount);
                info.setmTimes(times);
                info.setmPhase(phase);
                info.setmIsAddition(isAddition);
                info.setEcpiry(isExpiry);
                info.setExpiryTip(tipContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * Returns "" when resultInfo is null. It returns null when there are neither simplex nor
     * multiple entries, or when an exception occurs. Otherwise it returns URL-encoded JSON.
     */
    public static String getResultData(LotteryResultInfo resultInfo, String netImgkey) {
        if (resultInfo == null) {
            return "";
        }
        JSONObject result = new JSONObject();
        String encodeString = null;
        try {
            result.put("classify", resultInfo.getClassify());
            result.put("times", resultInfo.getmTimes());
            if (resultInfo.getmPhase() != null && resultInfo.getmPhase().length() > 0) {
                // The first and last characters of the phase are stripped, undoing the "第…期"
                // wrapping from parseLotteryPhase; for example, "第123期" becomes "123". A
                // one-character phase makes substring throw, and the method then returns null.
                result.put("phase", resultInfo.getmPhase().substring(1, resultInfo.getmPhase().length() - 1));
            }
            result.put("amount", resultInfo.getmAmount());
            result.put("play_type", resultInfo.getType());
            result.put("is_addition", resultInfo.getIsAddition());
            result.put("imgkey", netImgkey);
            ArrayList<LottSimpleTypeInfo> infoList = resultInfo.getSimplexNum();
            if ((infoList != null) && (infoList.size() > 0)) {
                JSONArray arrays = new JSONArray();
                for (int i = 0; i < infoList.size(); i++) {
                    LottSimpleTypeInfo info = infoList.get(i);
                    // Each entry is serialized with Gson and parsed back so that it nests as a
                    // JSON object. Its keys are therefore whatever Gson produces for
                    // LottSimpleTypeInfo's fields.
                    String value = GlobalGSon.getInstance().toJson(info);
                    arrays.put(i, new JSONObject(value));
                }
                result.putOpt("simplex_num", arrays);
                // Encoding happens only after the JSON is complete, so an exception earlier leaves
                // encodeString null.
                encodeString = URLEncoder.encode(result.toString(), "utf-8");
            } else {
                ArrayList<LottMultiTypeInfo> multTypes = resultInfo.getMultipleNum();
                JSONObject multObject = new JSONObject();
                if (multTypes != null && multTypes.size() > 0) {
                    for (int i = 0; i < multTypes.size(); i++) {
                        LottMultiTypeInfo arrays = multTypes.get(i);
                        // The key comes from the entry's LottType value. Two entries with the same
                        // type share a key, and put keeps only the later one.
                        String typeValue = arrays.getLottType().getValue();
                        ArrayList<String> ball = arrays.getBall();
                        // The ball list is stored as a Gson JSON string, not as a nested array.
                        // For example, ["01","02"] appears in the output as the string
                        // "[\"01\",\"02\"]".
                        multObject.put(typeValue, GlobalGSon.getInstance().toJson(ball));
                    }
                    result.putOpt("multiple_num", multObject);
                    encodeString = URLEncoder.encode(result.toString(), "utf-8");
                }
            }
        } catch (Exception e) {
            // The exception is only printed, and the method returns encodeString, which is still
            // null here because encoding is the final step.
            e.printStackTrace();
        }
        return encodeString;
    }

    /**
     * 按彩种读取可选择的期数
     */
    public static ArrayList<String> parseLotteryPhase(String data, String classify) {
        // Returns null when classify is neither 大乐透 nor 双色球, when the matching array is empty, or
        // when parsing fails. getJSONArray throws on a missing key, which also ends in null. Each
        // value is wrapped as a label; for example, "001" becomes "第001期".
        ArrayList<String> val = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null) {
                JSONArray phaseArray = null;
                if (TextUtils.equals("大乐透", classify)) {
                    phaseArray = jsonObject.getJSONArray("letou_expiry");
                } else if (TextUtils.equals("双色球", classify)) {
                    phaseArray = jsonObject.getJSONArray("shuang_expiry");
                }
                if (phaseArray != null && phaseArray.length() > 0) {
                    val = new ArrayList<>();
                    for (int i = 0; i < phaseArray.length(); i++) {
                        String phase = "第" + phaseArray.getString(i) + "期";
                        val.add(phase);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            val = null;
        }
        return val;
    }

    /**
     * 编辑页的URL
     */
    public static String getEditUrl(String data) {
        // optString yields an empty string when editPageUrl is absent. null is returned only when
        // data cannot be parsed as a JSON object.
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            url = jsonObject.optString("editPageUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 结果页URL
     */
    public static String getResultUrl(String data) {
        // Behaves like getEditUrl: an empty string for a missing resultPageUrl, null for
        // unparseable data.
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            url = jsonObject.optString("resultPageUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Behaves the same way for the imgUrl key.
     */
    public static String getNetImgUrl(String data) {
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            url = jsonObject.optString("imgUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 去掉期数列表和页面URL后的日志数据
     */
    public static String getLotteryLogData(String data) {
        // Returns null for empty or unparseable input. Otherwise it returns the input
        // re-serialized without the two phase lists and the two page URLs, while all other keys,
        // such as imgUrl, are kept.
        String aFinal = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject != null) {
                    // Keys are checked one by one, so input lacking any of them still serializes
                    // normally.
                    if (jsonObject.has("letou_expiry")) {
                        jsonObject.remove("letou_expiry");
                    }
                    if (jsonObject.has("shuang_expiry")) {
                        jsonObject.remove("shuang_expiry");
                    }
                    if (jsonObject.has("editPageUrl")) {
                        jsonObject.remove("editPageUrl");
                    }
                    if (jsonObject.has("resultPageUrl")) {
                        jsonObject.remove("resultPageUrl");
                    }
                }

                aFinal = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return aFinal;
    }

    /**
     * Empty input returns true and unparseable input returns false. Otherwise the result is true
     * only when editPageStatus is exactly 1; a missing status defaults to 0, which gives false.
     */
    public static boolean forceToFinish(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                boolean boolFinish = jsonObject.optInt("editPageStatus", 0) == 1;
                return boolFinish;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }
}
