/*
 * Converts lottery bet data between the single (单式), multiple (复式) and dan-tuo (胆拖式) play types
 * for the games 双色球 and 大乐透, and turns int codes from the data into display strings. A LotteryInfo
 * holds either a list of single bets, each with red and blue ball lists, or a list of
 * LottMultiTypeInfo sections, each tagged with a color that the converters use to decide whether
 * its balls are red or blue. switchPlayType is the entry point. A change of game goes through
 * switchPlayClassify, which builds an empty layout and drops the chosen balls. A change of play
 * type within the same game goes to switchShuangType or switchLeType, which move the balls already
 * chosen into the new layout. Every section built here is filled in by setMultiParams or
 * setShuangTuoParams, so titles, ball counts and colors come from those two methods.
 */
package com.baidu.graph.sdk.ui.view.lottery.utils;

import android.text.TextUtils;

import com.baidu.graph.sdk.models.LottMultiTypeInfo;
import com.baidu.graph.sdk.models.LottSimpleTypeInfo;
import com.baidu.graph.sdk.models.LotteryInfo;
import com.baidu.graph.sdk.ui.view.lottery.LottType;
import com.baidu.graph.sdk.ui.view.lottery.view.CircleView;

import java.util.ArrayList;

/**
 * 彩票数据检测与转换工具类
 */
public class LottDataCheckUtil {
    /**
     * Display labels for red (front) and blue (back) zone sections, with title and subtitle
     * variants for dan, tuo and plain selections.
     */
    public static final String ITEM_TITLE_FRONT_DAN = "红区胆码";
    public static final String ITEM_TITLE_FRONT_TUO = "红区拖码";
    public static final String ITEM_SUB_TITLE_FRONT_DAN = "红区胆码";
    public static final String ITEM_SUB_TITLE_FRONT_TUO = "红区拖码";
    public static final String ITEM_TITLE_END_DAN = "蓝区胆码";
    public static final String ITEM_TITLE_END_TUO = "蓝区拖码";
    public static final String ITEM_SUB_TITLE_END_DAN = "蓝区胆码";
    public static final String ITEM_SUB_TITLE_END_TUO = "蓝区拖码";
    public static final String ITEM_TITLE_FRONT = "红球";
    public static final String ITEM_TITLE_END = "蓝球";
    public static final String ITEM_SUB_TITLE_FRONT = "红球";
    public static final String ITEM_SUB_TITLE_END = "蓝球";
    /**
     * Game names, which are display text as well as the keys that the branches below compare
     * against. A LotteryInfo's classify must equal one of these for any conversion or layout to be
     * produced.
     */
    public static final String CLASSIFY_SHUANG = "双色球";
    public static final String CLASSIFY_LE = "大乐透";
    /**
     * Play-type keys, compared with TextUtils.equals throughout. A value that matches none of the
     * three makes the switch and create methods skip all their branches and return a bare result.
     */
    public static final String PLAY_TYPE_DAN = "单式";
    public static final String PLAY_TYPE_FU = "复式";
    public static final String PLAY_TYPE_DANTUO = "胆拖式";

    /**
     * 获取投注类别
     */
    public static String getClassify(int classify) {
        // Starts from 双色球, so any code other than 1 or 2, for example 0 or 3, still yields 双色球.
        String bettingType = CLASSIFY_SHUANG;
        if (classify == 1) {
            //双色球
            bettingType = CLASSIFY_SHUANG;
        } else if (classify == 2) {
            //大乐透
            bettingType = CLASSIFY_LE;
        }
        return bettingType;
    }

    /**
     * 获取金额
     */

    public static String getAmount(int amount) {
        // Plain decimal rendering with no unit or separators; for example 20 becomes "20" and -5
        // becomes "-5".
        String smount = String.valueOf(amount);
        return smount;
    }

    /**
     * 获取玩法类别
     */
    public static String getPlayType(int playTypes) {
        // Defaults to 单式, so codes outside 1 to 3 map to the single play type; 2 gives 复式 and 3
        // gives 胆拖式.
        String playType = PLAY_TYPE_DAN;
        if(playTypes == 1) {
            //单式
            playType = PLAY_TYPE_DAN;
        } else if (playTypes == 2) {
            //复式
            playType = PLAY_TYPE_FU;
        } else if (playTypes == 3) {
            //胆拖式
            playType = PLAY_TYPE_DANTUO;
        }
        return playType;
    }

    /**
     * 是否追加
     */
    public static Boolean isAddition(int isAddition) {
        // Only code 1 means an addition; 0 and every other value, such as 2 or -1, give false. The
        // boxed result is never null on these paths.
        if (isAddition == 0) {
            return false;
        } else if (isAddition == 1) {
            return true;
        }
        return false;
    }


    /**
     * 获取期号
     */
    public static String getPhase(String phase) {
        // TextUtils.isEmpty treats null and "" alike, so both yield an empty label. Otherwise the
        // phase is wrapped as 第…期; for example "123" becomes "第123期".
        if(!TextUtils.isEmpty(phase)) {
            return "第" + phase +"期";
        }
        return "";
    }

    /**
     * 获取注数
     */
    public static String getTimes(int times) {
        // Zero is shown as an empty string rather than "0". Any other count, negative ones
        // included, is rendered as digits.
        if(times == 0) {
            return "";
        }
        return String.valueOf(times);

    }

    /**
     * 数字非法性检测
     */
    public static boolean isNumIllegal(String classify, int num, String numText) {
        // num selects the zone: 0 means the front (red) zone and any other value means the back
        // (blue) zone. The legal ranges are 1–33 red and 1–16 blue for 双色球, and 1–35 front and
        // 1–12 back for 大乐透. For example, 双色球 with num 1 and "17" is illegal, while num 0 and "17"
        // is legal. A classify that reaches neither branch leaves the result false.
        boolean isIllegal = false;
        if(classify == CLASSIFY_SHUANG) {
            if (num == 0) {
               // Integer.parseInt throws NumberFormatException for null, empty or non-numeric
               // text. That exception is not caught here and reaches the caller. Leading zeros are
               // accepted, so "07" parses to 7 and passes.
               if (Integer.parseInt(numText) <1 || Integer.parseInt(numText) > 33){
                   isIllegal = true;
               }
            } else {
                if (Integer.parseInt(numText) <1 || Integer.parseInt(numText) > 16){
                    isIllegal = true;
                }
            }
        } else if (classify == CLASSIFY_LE) {
            if (num == 0) {
               if (Integer.parseInt(numText) <1 || Integer.parseInt(numText) > 35){
                   isIllegal = true;
               }
            } else {
                if(Integer.parseInt(numText) <1 || Integer.parseInt(numText) > 12){
                    isIllegal = true;
                }
            }
        }
        return isIllegal;
    }

    /**
     * 组装view所需的数据
     */
    public static LottMultiTypeInfo setMultiParams(LottMultiTypeInfo info, String classify, LottType type) {
        // These defaults are what the section keeps for any classify and type pair not listed
        // below, such as 双色球 with END_DAN: an empty title and subtitle, number 0 and color 0.
        String title = "";
        int number = 0;
        String subTitle = "";
        // Color 0 marks a red/front section and 1 marks a blue/back section. The switch methods
        // read this flag to decide which zone a section's balls are collected into.
        int color = 0;
        if (classify == CLASSIFY_SHUANG) {
            if (type == LottType.FRONT_DAN) {
                title = "前/红区胆";
                // number is the highest ball value of the zone. It equals the upper bound that
                // isNumIllegal applies: 33 red and 16 blue for 双色球.
                number = 33;
                subTitle = "(至少选择1个，最多选择5个)";
            } else if(type == LottType.FRONT_TUO) {
                title = "前/红区拖";
                number = 33;
                subTitle = "(至少选择2个)";
            } else if(type == LottType.END_TUO) {
                title = "后/蓝区";
                number = 16;
                subTitle = "(至少选择1个)";
                color = 1;
            } else if (type == LottType.FRONT_NUM) {
                title = "红区/前区";
                number = 33;
                subTitle = "(至少选择6个)";
            } else if (type == LottType.END_NUM) {
                title = "蓝区/后区";
                number = 16;
                subTitle = "(至少选择1个)";
                color = 1;
            }
        } else if (classify == CLASSIFY_LE) {
            // The 大乐透 front zone goes up to 35 and the back zone up to 12. Its dan sections cap
            // the front at 4 and the back at 1, the same cut-offs switchLeType uses when splitting
            // balls into dan and tuo.
            if (type == LottType.FRONT_DAN) {
                title = "前/红区胆";
                number = 35;
                subTitle = "(至少选择1个，最多选择4个)";
            } else if(type == LottType.FRONT_TUO) {
                title = "前/红区拖";
                number = 35;
                // The front tuo section for 大乐透 carries an empty subtitle, unlike its other
                // sections.
                subTitle = "";
            } else if(type == LottType.END_DAN) {
                title = "后/蓝区胆";
                number = 12;
                subTitle = "(至多选择1个)";
                color = 1;
            } else if(type == LottType.END_TUO) {
                title = "后/蓝区拖";
                number = 12;
                subTitle = "(至少选择2个)";
                color = 1;
            } else if(type == LottType.FRONT_NUM) {
                title = "红区/前区";
                number = 35;
                subTitle = "(至少选择5个)";
            } else if (type == LottType.END_NUM) {
                title = "蓝区/后区";
                number = 12;
                subTitle = "(至少选择2个)";
                color = 1;
            }
        }
        // All six fields are written even when no branch matched, so a reused info object loses
        // its previous labels. The same instance is returned so calls can be nested.
        info.setTitle(title);
        info.setSubTitle(subTitle);
        info.setClassify(classify);
        info.setLottType(type);
        info.setNumber(number);
        info.setColor(color);
        return info;
    }

    /**
     * 设置双色球的后区拖码值
     */
    public static LottMultiTypeInfo setShuangTuoParams(LottMultiTypeInfo info){
        // This is the fixed 双色球 blue section used in dan-tuo layouts. Its labels, count and color
        // equal the 双色球 END_TUO case of setMultiParams, but its type is END_NUM. Existing balls on
        // the object are left as they were.
        info.setTitle("后/蓝区");
        info.setSubTitle("(至少选择1个)");
        info.setClassify(CLASSIFY_SHUANG);
        info.setLottType(LottType.END_NUM);
        info.setNumber(16);
        info.setColor(1);
        return info;
    }

    /**
     * 切换选择方式
     */
    public static LotteryInfo switchPlayType(LotteryInfo lotteryInfo, String classify, String playType) {
        // Returns the input itself when lotteryInfo is null or when no branch replaces it. A
        // classify that differs from the stored one is handed to switchPlayClassify. That method
        // calls back here only when the two are equal, so the two methods never loop between each
        // other.
        LotteryInfo resultInfo = lotteryInfo;
        if (lotteryInfo != null) {
            if(!TextUtils.equals(classify,  lotteryInfo.getmClasssify())) {
                resultInfo = switchPlayClassify(lotteryInfo, classify, playType);
            } else {
                // When neither the simplex list nor the multiple list has entries, a layout for
                // the stored game and play type is built first, so the conversion below has
                // sections to work on. For example, an empty 大乐透 复式 info becomes an empty red
                // section and an empty blue section before it is switched.
                if ((lotteryInfo.getmSimplexNum() == null || lotteryInfo.getmSimplexNum().size() <= 0) &&
                        (lotteryInfo.getmMultipleNum() == null || lotteryInfo.getmMultipleNum().size() <= 0)) {
                    //当传入数据为空时候，创建一个空的第一次选择
                    resultInfo = showEmptyLottery(lotteryInfo, lotteryInfo.getmClasssify(), lotteryInfo.getmPlayType());
                }
                // In this branch classify equals the stored game, so it picks the converter for
                // that game. A classify matching neither game leaves resultInfo as it is, which
                // may be the empty layout built above.
                if (TextUtils.equals(classify, CLASSIFY_SHUANG)) {
                    resultInfo = switchShuangType(resultInfo, playType);
                } else if(TextUtils.equals(classify, CLASSIFY_LE)) {
                    resultInfo = switchLeType(resultInfo, playType);
                }
            }
        }
        return resultInfo;
    }

    /**
     * 切换大小类
     */
    public static LotteryInfo switchPlayClassify(LotteryInfo lotteryInfo, String classify, String playType) {
        // Null input is returned as null.
        LotteryInfo resultInfo = lotteryInfo;
        if (lotteryInfo != null) {
            if (TextUtils.equals(classify, lotteryInfo.getmClasssify())) {
                resultInfo = switchPlayType(lotteryInfo, classify, playType);
            } else {
                // A change of game discards the chosen balls. A fresh info is built holding an
                // empty layout for the requested play type and the classify argument. An unknown
                // playType leaves it with no ball lists.
                resultInfo = new LotteryInfo();
                if (TextUtils.equals(playType, PLAY_TYPE_DAN)) {
                    resultInfo = createSingleInfo(resultInfo, classify);
                } else if(TextUtils.equals(playType, PLAY_TYPE_FU)) {
                    resultInfo = createFuInfo(resultInfo, classify);
                } else if(TextUtils.equals(playType, PLAY_TYPE_DANTUO)) {
                    resultInfo = createDanTuoInfo(resultInfo, classify);
                }
                // Classify, play type, phase and times are then copied from the incoming info
                // rather than taken from the arguments.
                resultInfo.setmClasssify(lotteryInfo.getmClasssify());
                resultInfo.setmPlayType(lotteryInfo.getmPlayType());
                resultInfo.setmPhase(lotteryInfo.getmPhase());
                resultInfo.setmTimes(lotteryInfo.getmTimes());
            }
        }
        return resultInfo;
    }

    /**
     * 切换大乐透
     */
    private static LotteryInfo switchLeType(LotteryInfo lotteryInfo, String playType) {
        // The result starts as a fresh LotteryInfo. On the converting paths it receives only the
        // new ball lists; classify, play type, phase and times are not set here. When the
        // requested type equals the current one, the input itself is returned. Null input, or a
        // current or requested type that matches no branch, yields the bare fresh object.
        LotteryInfo resultInfo = new LotteryInfo();
        LottMultiTypeInfo multiInfo;
        if(lotteryInfo != null) {
            if (TextUtils.equals(lotteryInfo.getmPlayType(), PLAY_TYPE_DAN)) {
                ArrayList<LottMultiTypeInfo> infoList = new ArrayList<>();
                if(TextUtils.equals(playType, PLAY_TYPE_DAN)) {
                    resultInfo = lotteryInfo;
                } else if(TextUtils.equals(playType, PLAY_TYPE_FU)) {
                    LottMultiTypeInfo redInfo = new LottMultiTypeInfo();
                    LottMultiTypeInfo blueInfo = new LottMultiTypeInfo();
                    // Sections are built for the stored classify, so for 大乐透 the red section spans
                    // 35 balls and the blue section spans 12.
                    redInfo = setMultiParams(redInfo, lotteryInfo.getmClasssify(), LottType.FRONT_NUM);
                    blueInfo = setMultiParams(blueInfo, lotteryInfo.getmClasssify(), LottType.END_NUM);
                    // Only a lone single bet is carried over. With zero or several bets, both
                    // sections stay without balls. The bet's red and blue lists are handed to the
                    // sections as they are.
                    if (lotteryInfo.getmSimplexNum() != null && lotteryInfo.getmSimplexNum().size() == 1) {
                        LottSimpleTypeInfo typeInfo = lotteryInfo.getmSimplexNum().get(0);
                        ArrayList<String> redList = typeInfo.getmRedBall();
                        ArrayList<String> blueList = typeInfo.getmBlueBall();
                        redInfo.setBall(redList);
                        blueInfo.setBall(blueList);
                    }
                    infoList.add(redInfo);
                    infoList.add(blueInfo);
                    resultInfo.setmMultipleNum(infoList);
                } else if(TextUtils.equals(playType, PLAY_TYPE_DANTUO)) {
                    LottMultiTypeInfo redDanInfo = new LottMultiTypeInfo();
                    LottMultiTypeInfo redTuoInfo = new LottMultiTypeInfo();
                    LottMultiTypeInfo blueDanInfo = new LottMultiTypeInfo();
                    LottMultiTypeInfo blueTuoInfo = new LottMultiTypeInfo();
                    // A 大乐透 dan-tuo layout has four sections: red dan, red tuo, blue dan and blue
                    // tuo.
                    redDanInfo = setMultiParams(redDanInfo, lotteryInfo.getmClasssify(), LottType.FRONT_DAN);
                    redTuoInfo = setMultiParams(redTuoInfo, lotteryInfo.getmClasssify(), LottType.FRONT_TUO);
                    blueDanInfo = setMultiParams(blueDanInfo, lotteryInfo.getmClasssify(), LottType.END_DAN);
                    blueTuoInfo = setMultiParams(blueTuoInfo, lotteryInfo.getmClasssify(), LottType.END_TUO);
                    if (lotteryInfo.getmSimplexNum() != null && lotteryInfo.getmSimplexNum().size() == 1) {
                        LottSimpleTypeInfo typeInfo = lotteryInfo.getmSimplexNum().get(0);
                        ArrayList<String> redList = typeInfo.getmRedBall();
                        ArrayList<String> blueList = typeInfo.getmBlueBall();
                        if (redList != null && redList.size() > 0) {
                            ArrayList<String> dan = new ArrayList<>();
                            ArrayList<String> tuo = new ArrayList<>();
                            // The first four reds become dan and the rest become tuo, matching the
                            // 4-ball dan cap. For example, reds 01,05,12,20,33 give dan
                            // 01,05,12,20 and tuo 33. A bet with four or fewer reds leaves tuo
                            // empty.
                            for (int i = 0; i < redList.size(); i++) {
                                if(i < 4) {
                                    dan.add(redList.get(i));
                                } else {
                                    tuo.add(redList.get(i));
                                }
                            }
                            redDanInfo.setBall(dan);
                            redTuoInfo.setBall(tuo);
                        }

                        if (blueList != null && blueList.size() > 0) {
                            ArrayList<String> dan = new ArrayList<>();
                            ArrayList<String> tuo = new ArrayList<>();
                            // Only the first blue becomes dan and the rest become tuo; blues 03,07
                            // give dan 03 and tuo 07.
                            for (int i = 0; i < blueList.size(); i++) {
                                if(i < 1) {
                                    dan.add(blueList.get(i));
                                } else {
                                    tuo.add(blueList.get(i));
                                }
                            }
                            blueDanInfo.setBall(dan);
                            blueTuoInfo.setBall(tuo);
                        }

                    }
                    // The order is red dan, red tuo, blue dan, blue tuo, the same order that
                    // createDanTuoInfo uses for 大乐透.
                    infoList.add(redDanInfo);
                    infoList.add(redTuoInfo);
                    infoList.add(blueDanInfo);
                    infoList.add(blueTuoInfo);
                    resultInfo.setmMultipleNum(infoList);
                }
            } else if (TextUtils.equals(lotteryInfo.getmPlayType(), PLAY_TYPE_FU)) {
                if (TextUtils.equals(playType, PLAY_TYPE_DAN)) {
                    // The total number of balls across all sections decides whether they can fit
                    // one single bet of 5 reds plus 2 blues.
                    ArrayList<LottMultiTypeInfo> infoList = lotteryInfo.getmMultipleNum();
                    int count = 0;
                    if (infoList != null && infoList.size() > 0) {
                        for(int i = 0; i < infoList.size(); i++) {
                            ArrayList<String> stringList = infoList.get(i).getBall();
                            if(stringList != null && stringList.size() > 0) {
                                count = count + stringList.size();
                            }
                        }
                    }
                    // Only totals from 1 to 7 go on to be converted. For example, 4 reds and 2
                    // blues give 6 and are converted, while 6 reds and 2 blues give 8 and get the
                    // error entry below. An empty selection, with count 0, also gets the error
                    // entry.
                    if (infoList != null && infoList.size() > 0 && count > 0 && count <= 7) {
                        ArrayList<String> redList = new ArrayList<>();
                        ArrayList<String> blueList = new ArrayList<>();
                        for (int i = 0; i < infoList.size(); i++) {
                            multiInfo = infoList.get(i);
                            if (multiInfo != null) {
                                ArrayList<String> stringList = multiInfo.getBall();
                                if (stringList != null && stringList.size() > 0) {
                                    for (int j = 0; j < stringList.size(); j++) {
                                        // Color 0 is collected as red; every other color, not only
                                        // 1, is treated as blue.
                                        if (multiInfo.getColor() == 0) {
                                            redList.add(stringList.get(j));
                                        } else {
                                            blueList.add(stringList.get(j));
                                        }
                                    }
                                }
                            }
                        }
                        // A red list longer than 5, or one holding a value above 35, is dropped
                        // whole rather than trimmed. For example, 6 reds with 1 blue still total
                        // 7, so the reds are cleared and only the blue survives. Integer.valueOf
                        // throws NumberFormatException on non-numeric text.
                        if (redList != null && redList.size() > 0) {
                            if(redList.size() <= 5) {
                                for(int j =0; j < redList.size(); j++) {
                                    if(Integer.valueOf(redList.get(j)) > 35) {
                                        redList.clear();
                                        break;
                                    }
                                }
                            } else {
                                redList.clear();
                            }
                        }
                        if (blueList != null && blueList.size() > 0) {
                            // Blue allows at most 2 balls, each no higher than 12; otherwise the
                            // whole blue list is cleared.
                            if (blueList.size() <= 2) {

                                for(int j =0; j < blueList.size(); j++) {
                                    if(Integer.valueOf(blueList.get(j)) > 12) {
                                        blueList.clear();
                                        break;
                                    }
                                }
                            } else {
                                blueList.clear();
                            }
                        }
                        // If either zone survives, one single bet with times 1 holds both lists.
                        // The multiple list is set to null so that only the single bet remains.
                        if((blueList != null && blueList.size() > 0) || (redList != null && redList.size() > 0)) {
                            ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                            LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                            typeInfo.setTimes(1);
                            typeInfo.setmRedBall(redList);
                            typeInfo.setmBlueBall(blueList);
                            resultList.add(typeInfo);
                            resultInfo.setmSimplexNum(resultList);
                            resultInfo.setmMultipleNum(null);
                        } else {
                            // When both zones were cleared, a placeholder bet flagged with error
                            // state 1 and no balls is stored instead. This is the same shape that
                            // createSingleInfo builds.
                            ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                            LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                            typeInfo.setErrorStute(1);
                            resultList.add(typeInfo);
                            resultInfo.setmSimplexNum(resultList);
                            resultInfo.setmMultipleNum(null);
                        }
                    } else {
                        // A count outside 1 to 7 produces the same error-state placeholder, and
                        // the sections are dropped.
                        ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                        LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                        typeInfo.setErrorStute(1);
                        resultList.add(typeInfo);
                        resultInfo.setmSimplexNum(resultList);
                        resultInfo.setmMultipleNum(null);
                    }

                } else if(TextUtils.equals(playType, PLAY_TYPE_FU)) {
                    // The same type was requested, so the input is returned unchanged.
                    resultInfo = lotteryInfo;
                } else if (TextUtils.equals(playType, PLAY_TYPE_DANTUO)) {
                    ArrayList<LottMultiTypeInfo> resultList = new ArrayList<>();
                    LottMultiTypeInfo redDan = new LottMultiTypeInfo();
                    LottMultiTypeInfo redTuo = new LottMultiTypeInfo();
                    LottMultiTypeInfo blueDan = new LottMultiTypeInfo();
                    LottMultiTypeInfo blueTuo = new LottMultiTypeInfo();
                    // Sections are built from the stored classify; for 大乐透 this gives the four
                    // dan-tuo sections with the 4 red and 1 blue dan caps.
                    redDan = setMultiParams(redDan, lotteryInfo.getmClasssify(), LottType.FRONT_DAN);
                    redTuo = setMultiParams(redTuo, lotteryInfo.getmClasssify(), LottType.FRONT_TUO);
                    blueDan = setMultiParams(blueDan, lotteryInfo.getmClasssify(), LottType.END_DAN);
                    blueTuo = setMultiParams(blueTuo, lotteryInfo.getmClasssify(), LottType.END_TUO);
                    ArrayList<LottMultiTypeInfo> multiInfoList = lotteryInfo.getmMultipleNum();
                    ArrayList<String> rDanList = new ArrayList<>();
                    ArrayList<String> rTuoList = new ArrayList<>();
                    ArrayList<String> bDanList = new ArrayList<>();
                    ArrayList<String> bTuoList = new ArrayList<>();
                    if(multiInfoList != null && multiInfoList.size() > 0) {
                        LottMultiTypeInfo multiTypeInfo;
                        // Balls are split by their position inside each section. With one red
                        // section of 02,08,15,22,30,34, dan gets 02,08,15,22 and tuo gets 30,34.
                        // Several red sections would each contribute up to four dan balls.
                        // Sections with a color other than 0 or 1 are skipped.
                        for (int i = 0; i < multiInfoList.size(); i ++) {
                            multiTypeInfo = multiInfoList.get(i);
                            ArrayList<String> stringList = multiTypeInfo.getBall();
                            if(stringList != null && stringList.size() > 0) {
                                if (multiInfoList.get(i).getColor() == 0) {
                                    for (int j = 0; j < stringList.size(); j ++) {
                                        if(j < 4) {
                                            rDanList.add(stringList.get(j));
                                        } else {
                                            rTuoList.add(stringList.get(j));
                                        }
                                    }
                                } else if (multiInfoList.get(i).getColor() == 1) {
                                    for (int j = 0; j < stringList.size(); j ++) {
                                        if(j < 1) {
                                            bDanList.add(stringList.get(j));
                                        } else {
                                            bTuoList.add(stringList.get(j));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // All four sections are always returned, even with empty lists, so the dan-tuo
                    // layout keeps its shape when nothing was selected.
                    redDan.setBall(rDanList);
                    redTuo.setBall(rTuoList);
                    blueDan.setBall(bDanList);
                    blueTuo.setBall(bTuoList);
                    resultList.add(redDan);
                    resultList.add(redTuo);
                    resultList.add(blueDan);
                    resultList.add(blueTuo);
                    resultInfo.setmMultipleNum(resultList);
                }
            } else if (TextUtils.equals(lotteryInfo.getmPlayType(), PLAY_TYPE_DANTUO)) {
                if (TextUtils.equals(playType, PLAY_TYPE_DAN)){
                    // This is the same conversion as from 复式. The dan and tuo balls of each color
                    // are merged back, counted against the 7-ball single bet and checked against
                    // the 5 red and 2 blue limits.
                    ArrayList<LottMultiTypeInfo> infoList = lotteryInfo.getmMultipleNum();
                    int count = 0;
                    if (infoList != null && infoList.size() > 0) {
                        for(int i = 0; i < infoList.size(); i++) {
                            ArrayList<String> stringList = infoList.get(i).getBall();
                            if(stringList != null && stringList.size() > 0) {
                                count = count + stringList.size();
                            }
                        }
                    }
                    // count can only be positive when infoList had entries, so this test alone
                    // gates the conversion.
                    if (count > 0 && count <= 7) {
                        ArrayList<String> redList = new ArrayList<>();
                        ArrayList<String> blueList = new ArrayList<>();
                        if (infoList != null && infoList.size() > 0) {
                            for (int i = 0; i < infoList.size(); i++) {
                                multiInfo = infoList.get(i);
                                if (multiInfo != null) {
                                    ArrayList<String> stringList = multiInfo.getBall();
                                    if (stringList != null && stringList.size() > 0) {
                                        for (int j = 0; j < stringList.size(); j++) {
                                            if (multiInfo.getColor() == 0) {
                                                redList.add(stringList.get(j));
                                            } else {
                                                blueList.add(stringList.get(j));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (redList != null && redList.size() > 0) {
                            if(redList.size() <= 5) {
                                for(int j =0; j < redList.size(); j++) {
                                    if(Integer.valueOf(redList.get(j)) > 35) {
                                        redList.clear();
                                        break;
                                    }
                                }
                            } else {
                                redList.clear();
                            }
                        }
                        if (blueList != null && blueList.size() > 0) {
                            if (blueList.size() <= 2) {

                                for(int j =0; j < blueList.size(); j++) {
                                    if(Integer.valueOf(blueList.get(j)) > 12) {
                                        blueList.clear();
                                        break;
                                    }
                                }
                            } else {
                                blueList.clear();
                            }
                        }
                        if((blueList != null && blueList.size() > 0) || (redList != null && redList.size() > 0)) {
                            ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                            LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                            typeInfo.setTimes(1);
                            typeInfo.setmRedBall(redList);
                            typeInfo.setmBlueBall(blueList);
                            resultList.add(typeInfo);
                            resultInfo.setmSimplexNum(resultList);
                            resultInfo.setmMultipleNum(null);
                        } else {
                            ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                            LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                            typeInfo.setErrorStute(1);
                            resultList.add(typeInfo);
                            resultInfo.setmSimplexNum(resultList);
                            resultInfo.setmMultipleNum(null);
                        }
                    } else {
                        ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                        LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                        typeInfo.setErrorStute(1);
                        resultList.add(typeInfo);
                        resultInfo.setmSimplexNum(resultList);
                        resultInfo.setmMultipleNum(null);
                    }
                } else if (TextUtils.equals(playType, PLAY_TYPE_FU)){
                    // Going from dan-tuo to 复式 merges each color's dan and tuo balls into one red
                    // section and one blue section.
                    ArrayList<LottMultiTypeInfo> resultList = new ArrayList<>();
                    LottMultiTypeInfo redInfo = new LottMultiTypeInfo();
                    LottMultiTypeInfo blueInfo = new LottMultiTypeInfo();
                    redInfo = setMultiParams(redInfo, lotteryInfo.getmClasssify(), LottType.FRONT_NUM);
                    blueInfo = setMultiParams(blueInfo, lotteryInfo.getmClasssify(), LottType.END_NUM);
                    LottMultiTypeInfo multiTypeInfo;
                    ArrayList<LottMultiTypeInfo> multiInfoList = lotteryInfo.getmMultipleNum();
                    ArrayList<String> redStrList = new ArrayList<>();
                    ArrayList<String> blueStrList = new ArrayList<>();
                    // Sections are concatenated in list order, so red dan comes before red tuo.
                    // For example, dan 03,09 and tuo 09,14 give 03,09,09,14 before the duplicate
                    // pass below.
                    if (multiInfoList != null && multiInfoList.size() > 0) {
                        for (int i = 0; i < multiInfoList.size(); i++) {
                            multiTypeInfo = multiInfoList.get(i);
                            if(multiTypeInfo != null) {
                                ArrayList<String> stringList = multiTypeInfo.getBall();
                                if (stringList != null && stringList.size() > 0) {
                                    if (multiInfoList.get(i).getColor() == 0) {
                                        redStrList.addAll(stringList);
                                    } else if (multiInfoList.get(i).getColor() == 1) {
                                        blueStrList.addAll(stringList);
                                    }
                                }
                            }
                        }
                    }
                    // Each entry is compared with the entries after it, and a later equal entry is
                    // removed in place. For example, 03,09,09,14 becomes 03,09,14, so a ball
                    // chosen as both dan and tuo shows once.
                    if (redStrList != null && redStrList.size() > 0) {
                        for (int i = 0; i < redStrList.size() - 1; i++) {
                            for(int j = i + 1; j < redStrList.size(); j++) {
                                if(TextUtils.equals(redStrList.get(i), redStrList.get(j))) {
                                    redStrList.remove(j);
                                }
                            }
                        }
                    }
                    if (blueStrList != null && blueStrList.size() > 0) {
                        for (int i = 0; i < blueStrList.size() - 1; i++) {
                            for(int j = i + 1; j < blueStrList.size(); j++) {
                                if(TextUtils.equals(blueStrList.get(i), blueStrList.get(j))) {
                                    blueStrList.remove(j);
                                }
                            }
                        }
                    }
                    // The merged lists go into one red section typed FRONT_NUM and one blue
                    // section typed END_NUM, in that order.
                    redInfo.setBall(redStrList);
                    blueInfo.setBall(blueStrList);
                    resultList.add(redInfo);
                    resultList.add(blueInfo);
                    resultInfo.setmMultipleNum(resultList);
                } else if (TextUtils.equals(playType, PLAY_TYPE_DANTUO)) {
                    // The same type was requested, so the input is returned unchanged.
                    resultInfo = lotteryInfo;
                }
            }
        }

        return resultInfo;
    }

    /**
     * 切换双色球
     */
    private static LotteryInfo switchShuangType(LotteryInfo lotteryInfo, String playType) {
        // Mirrors switchLeType with 双色球 limits. A single bet allows 6 reds up to 33 and 1 blue up
        // to 16. A dan section takes five reds. The blue zone is one section with no dan and tuo
        // split. The result is again a fresh LotteryInfo that receives only ball lists.
        LotteryInfo resultInfo = new LotteryInfo();
        LottMultiTypeInfo multiInfo;
        if(lotteryInfo != null) {
            if (TextUtils.equals(lotteryInfo.getmPlayType(), PLAY_TYPE_DAN)) {
                ArrayList<LottMultiTypeInfo> infoList = new ArrayList<>();
                if(TextUtils.equals(playType, PLAY_TYPE_DAN)) {
                    resultInfo = lotteryInfo;
                } else if(TextUtils.equals(playType, PLAY_TYPE_FU)) {
                    LottMultiTypeInfo redInfo = new LottMultiTypeInfo();
                    LottMultiTypeInfo blueInfo = new LottMultiTypeInfo();
                    redInfo = setMultiParams(redInfo, lotteryInfo.getmClasssify(), LottType.FRONT_NUM);
                    blueInfo = setMultiParams(blueInfo, lotteryInfo.getmClasssify(), LottType.END_NUM);
                    if (lotteryInfo.getmSimplexNum() != null && lotteryInfo.getmSimplexNum().size() == 1) {
                        LottSimpleTypeInfo typeInfo = lotteryInfo.getmSimplexNum().get(0);
                        ArrayList<String> redList = typeInfo.getmRedBall();
                        ArrayList<String> blueList = typeInfo.getmBlueBall();
                        redInfo.setBall(redList);
                        blueInfo.setBall(blueList);
                    }
                    infoList.add(redInfo);
                    infoList.add(blueInfo);
                    resultInfo.setmMultipleNum(infoList);
                } else if(TextUtils.equals(playType, PLAY_TYPE_DANTUO)) {
                    LottMultiTypeInfo redDanInfo = new LottMultiTypeInfo();
                    LottMultiTypeInfo redTuoInfo = new LottMultiTypeInfo();
                    // A 双色球 dan-tuo layout has three sections; the blue zone is a single
                    // setShuangTuoParams section rather than separate dan and tuo sections.
                    LottMultiTypeInfo blueTuoInfo = new LottMultiTypeInfo();
                    redDanInfo = setMultiParams(redDanInfo, lotteryInfo.getmClasssify(), LottType.FRONT_DAN);
                    redTuoInfo = setMultiParams(redTuoInfo, lotteryInfo.getmClasssify(), LottType.FRONT_TUO);
                    blueTuoInfo = setShuangTuoParams(blueTuoInfo);
                    if (lotteryInfo.getmSimplexNum() != null && lotteryInfo.getmSimplexNum().size() == 1) {
                        LottSimpleTypeInfo typeInfo = lotteryInfo.getmSimplexNum().get(0);
                        ArrayList<String> redList = typeInfo.getmRedBall();
                        ArrayList<String> blueList = typeInfo.getmBlueBall();
                        if (redList != null && redList.size() > 0) {
                            ArrayList<String> dan = new ArrayList<>();
                            ArrayList<String> tuo = new ArrayList<>();
                            // The first five reds go to dan, matching the 5-ball cap in the 双色球
                            // FRONT_DAN subtitle. For example, reds 02,07,11,19,24,30 give dan
                            // 02,07,11,19,24 and tuo 30.
                            for (int i = 0; i < redList.size(); i++) {
                                if(i < 5) {
                                    dan.add(redList.get(i));
                                } else {
                                    tuo.add(redList.get(i));
                                }
                            }
                            redDanInfo.setBall(dan);
                            redTuoInfo.setBall(tuo);
                        }

                        // All blues go to the single blue section unchanged; an empty or null blue
                        // list leaves that section without balls.
                        if (blueList != null && blueList.size() > 0) {
                            blueTuoInfo.setBall(blueList);
                        }

                    }
                    // The order is red dan, red tuo, blue, the same order that createDanTuoInfo
                    // uses for 双色球.
                    infoList.add(redDanInfo);
                    infoList.add(redTuoInfo);
                    infoList.add(blueTuoInfo);
                    resultInfo.setmMultipleNum(infoList);
                }
            } else if (TextUtils.equals(lotteryInfo.getmPlayType(), PLAY_TYPE_FU)) {
                if (TextUtils.equals(playType, PLAY_TYPE_DAN)) {
                    // The ball total across all sections is checked against the 7 balls of one 双色球
                    // single bet.
                    ArrayList<LottMultiTypeInfo> infoList = lotteryInfo.getmMultipleNum();
                    int count = 0;
                    if (infoList != null && infoList.size() > 0) {
                        for(int i = 0; i < infoList.size(); i++) {
                            ArrayList<String> stringList = infoList.get(i).getBall();
                            if(stringList != null && stringList.size() > 0) {
                                count = count + stringList.size();
                            }
                        }
                    }
                    // 6 reds plus 1 blue makes 7, the largest count accepted. 7 reds and no blue
                    // also pass this test, but the red check below clears them and the error entry
                    // is stored.
                    if (count > 0 && count <= 7) {
                        ArrayList<String> redList = new ArrayList<>();
                        ArrayList<String> blueList = new ArrayList<>();
                        if (infoList != null && infoList.size() > 0) {
                            for (int i = 0; i < infoList.size(); i++) {
                                multiInfo = infoList.get(i);
                                if (multiInfo != null) {
                                    ArrayList<String> stringList = multiInfo.getBall();
                                    if (stringList != null && stringList.size() > 0) {
                                        for (int j = 0; j < stringList.size(); j++) {
                                            if (multiInfo.getColor() == 0) {
                                                redList.add(stringList.get(j));
                                            } else {
                                                blueList.add(stringList.get(j));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reds must number at most 6 with none above 33; otherwise the whole red
                        // list is dropped.
                        if (redList != null && redList.size() > 0) {
                            if(redList.size() <= 6) {
                                for(int j =0; j < redList.size(); j++) {
                                    if(Integer.valueOf(redList.get(j)) > 33) {
                                        redList.clear();
                                        break;
                                    }
                                }
                            } else {
                                redList.clear();
                            }
                        }
                        if (blueList != null && blueList.size() > 0) {
                            // Only one blue is allowed, and it must not exceed 16; two blues clear
                            // the blue list.
                            if (blueList.size() <= 1) {

                                for(int j =0; j < blueList.size(); j++) {
                                    if(Integer.valueOf(blueList.get(j)) > 16) {
                                        blueList.clear();
                                        break;
                                    }
                                }
                            } else {
                                blueList.clear();
                            }
                        }
                        // A surviving zone becomes one single bet with times 1, and the sections
                        // are removed.
                        if((blueList != null && blueList.size() > 0) || (redList != null && redList.size() > 0)) {
                            ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                            LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                            typeInfo.setTimes(1);
                            typeInfo.setmRedBall(redList);
                            typeInfo.setmBlueBall(blueList);
                            resultList.add(typeInfo);
                            resultInfo.setmSimplexNum(resultList);
                            resultInfo.setmMultipleNum(null);
                        } else {
                            // Nothing survived the checks, so the error-state placeholder takes
                            // the place of the bet.
                            ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                            LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                            typeInfo.setErrorStute(1);
                            resultList.add(typeInfo);
                            resultInfo.setmSimplexNum(resultList);
                            resultInfo.setmMultipleNum(null);
                        }
                    } else {
                        ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                        LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                        typeInfo.setErrorStute(1);
                        resultList.add(typeInfo);
                        resultInfo.setmSimplexNum(resultList);
                        resultInfo.setmMultipleNum(null);
                    }

                } else if(TextUtils.equals(playType, PLAY_TYPE_FU)) {
                    resultInfo = lotteryInfo;
                } else if (TextUtils.equals(playType, PLAY_TYPE_DANTUO)) {
                    // Builds the three-section 双色球 dan-tuo layout from the stored classify and
                    // fills it from the 复式 sections.
                    ArrayList<LottMultiTypeInfo> resultList = new ArrayList<>();
                    LottMultiTypeInfo redDan = new LottMultiTypeInfo();
                    LottMultiTypeInfo redTuo = new LottMultiTypeInfo();
                    LottMultiTypeInfo blueTuo = new LottMultiTypeInfo();
                    redDan = setMultiParams(redDan, lotteryInfo.getmClasssify(), LottType.FRONT_DAN);
                    redTuo = setMultiParams(redTuo, lotteryInfo.getmClasssify(), LottType.FRONT_TUO);
                    blueTuo = setShuangTuoParams(blueTuo);
                    ArrayList<LottMultiTypeInfo> multiInfoList = lotteryInfo.getmMultipleNum();
                    ArrayList<String> rDanList = new ArrayList<>();
                    ArrayList<String> rTuoList = new ArrayList<>();
                    if(multiInfoList != null && multiInfoList.size() > 0) {
                        LottMultiTypeInfo multiTypeInfo;
                        for (int i = 0; i < multiInfoList.size(); i ++) {
                            multiTypeInfo = multiInfoList.get(i);
                            ArrayList<String> stringList = multiTypeInfo.getBall();
                            if(stringList != null && stringList.size() > 0) {
                                if (multiInfoList.get(i).getColor() == 0) {
                                    for (int j = 0; j < stringList.size(); j ++) {
                                        // Within each red section, the first five balls become dan
                                        // and the rest become tuo.
                                        if(j < 5) {
                                            rDanList.add(stringList.get(j));
                                        } else {
                                            rTuoList.add(stringList.get(j));
                                        }
                                    }
                                } else if (multiInfoList.get(i).getColor() == 1) {
                                    // A blue section's list is placed directly on the single blue
                                    // section. If several blue sections have balls, the last one
                                    // processed is kept.
                                    blueTuo.setBall(stringList);
                                }
                            }
                        }
                    }
                    // The result always has all three sections, empty lists included.
                    redDan.setBall(rDanList);
                    redTuo.setBall(rTuoList);
                    resultList.add(redDan);
                    resultList.add(redTuo);
                    resultList.add(blueTuo);
                    resultInfo.setmMultipleNum(resultList);
                }
            } else if (TextUtils.equals(lotteryInfo.getmPlayType(), PLAY_TYPE_DANTUO)) {
                if (TextUtils.equals(playType, PLAY_TYPE_DAN)){
                    // Dan-tuo to single for 双色球 merges dan and tuo back together before applying
                    // the 7-ball, 6 red and 1 blue rules.
                    ArrayList<LottMultiTypeInfo> infoList = lotteryInfo.getmMultipleNum();
                    int count = 0;
                    if (infoList != null && infoList.size() > 0) {
                        for(int i = 0; i < infoList.size(); i++) {
                            ArrayList<String> stringList = infoList.get(i).getBall();
                            if(stringList != null && stringList.size() > 0) {
                                count = count + stringList.size();
                            }
                        }
                    }
                    // For example, dan 02,07 and tuo 11,19,24,30 plus blue 05 total 7. They become
                    // one bet of six reds and one blue.
                    if (count > 0 && count <= 7) {
                        ArrayList<String> redList = new ArrayList<>();
                        ArrayList<String> blueList = new ArrayList<>();
                        if (infoList != null && infoList.size() > 0) {
                            for (int i = 0; i < infoList.size(); i++) {
                                multiInfo = infoList.get(i);
                                if (multiInfo != null) {
                                    ArrayList<String> stringList = multiInfo.getBall();
                                    if (stringList != null && stringList.size() > 0) {
                                        for (int j = 0; j < stringList.size(); j++) {
                                            if (multiInfo.getColor() == 0) {
                                                redList.add(stringList.get(j));
                                            } else {
                                                blueList.add(stringList.get(j));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // More than six reds, or any red above 33, clears the red list whole.
                        if (redList != null && redList.size() > 0) {
                            if(redList.size() <= 6) {
                                for(int j =0; j < redList.size(); j++) {
                                    if(Integer.valueOf(redList.get(j)) > 33) {
                                        redList.clear();
                                        break;
                                    }
                                }
                            } else {
                                redList.clear();
                            }
                        }
                        if (blueList != null && blueList.size() > 0) {
                            // A second blue, or a blue above 16, clears the blue list.
                            if (blueList.size() <= 1) {

                                for(int j =0; j < blueList.size(); j++) {
                                    if(Integer.valueOf(blueList.get(j)) > 16) {
                                        blueList.clear();
                                        break;
                                    }
                                }
                            } else {
                                blueList.clear();
                            }
                        }
                        // A surviving zone becomes one single bet with times 1, and the multiple
                        // list is cleared.
                        if((blueList != null && blueList.size() > 0) || (redList != null && redList.size() > 0)) {
                            ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                            LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                            typeInfo.setTimes(1);
                            typeInfo.setmRedBall(redList);
                            typeInfo.setmBlueBall(blueList);
                            resultList.add(typeInfo);
                            resultInfo.setmSimplexNum(resultList);
                            resultInfo.setmMultipleNum(null);
                        } else {
                            ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                            LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                            typeInfo.setErrorStute(1);
                            resultList.add(typeInfo);
                            resultInfo.setmSimplexNum(resultList);
                            resultInfo.setmMultipleNum(null);
                        }
                    } else {
                        // A count of 0 or above 7 produces the error-state placeholder.
                        ArrayList<LottSimpleTypeInfo> resultList = new ArrayList<>();
                        LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
                        typeInfo.setErrorStute(1);
                        resultList.add(typeInfo);
                        resultInfo.setmSimplexNum(resultList);
                        resultInfo.setmMultipleNum(null);
                    }
                } else if (TextUtils.equals(playType, PLAY_TYPE_FU)){
                    // Dan-tuo to 复式 for 双色球 merges all red balls into one section and all blue
                    // balls into another.
                    ArrayList<LottMultiTypeInfo> resultList = new ArrayList<>();
                    LottMultiTypeInfo redInfo = new LottMultiTypeInfo();
                    LottMultiTypeInfo blueInfo = new LottMultiTypeInfo();
                    redInfo = setMultiParams(redInfo, lotteryInfo.getmClasssify(), LottType.FRONT_NUM);
                    blueInfo = setMultiParams(blueInfo, lotteryInfo.getmClasssify(), LottType.END_NUM);
                    LottMultiTypeInfo multiTypeInfo;
                    ArrayList<LottMultiTypeInfo> multiInfoList = lotteryInfo.getmMultipleNum();
                    ArrayList<String> redStrList = new ArrayList<>();
                    ArrayList<String> blueStrList = new ArrayList<>();
                    if (multiInfoList != null && multiInfoList.size() > 0) {
                        for (int i = 0; i < multiInfoList.size(); i++) {
                            multiTypeInfo = multiInfoList.get(i);
                            if(multiTypeInfo != null) {
                                ArrayList<String> stringList = multiTypeInfo.getBall();
                                if (stringList != null && stringList.size() > 0) {
                                    if (multiInfoList.get(i).getColor() == 0) {
                                        redStrList.addAll(stringList);
                                    } else if (multiInfoList.get(i).getColor() == 1) {
                                        blueStrList.addAll(stringList);
                                    }
                                }
                            }
                        }
                    }
                    // The same duplicate pass as in switchLeType; a red chosen as both dan and tuo
                    // appears once after it.
                    if (redStrList != null && redStrList.size() > 0) {
                        for (int i = 0; i < redStrList.size() - 1; i++) {
                            for(int j = i + 1; j < redStrList.size(); j++) {
                                if(TextUtils.equals(redStrList.get(i), redStrList.get(j))) {
                                    redStrList.remove(j);
                                }
                            }
                        }
                    }
                    // The blue list goes through the same duplicate pass, although a 双色球 dan-tuo
                    // layout has only one blue section.
                    if (blueStrList != null && blueStrList.size() > 0) {
                        for (int i = 0; i < blueStrList.size() - 1; i++) {
                            for(int j = i + 1; j < blueStrList.size(); j++) {
                                if(TextUtils.equals(blueStrList.get(i), blueStrList.get(j))) {
                                    blueStrList.remove(j);
                                }
                            }
                        }
                    }
                    // The merged lists become one red FRONT_NUM section and one blue END_NUM
                    // section.
                    redInfo.setBall(redStrList);
                    blueInfo.setBall(blueStrList);
                    resultList.add(redInfo);
                    resultList.add(blueInfo);
                    resultInfo.setmMultipleNum(resultList);
                } else if (TextUtils.equals(playType, PLAY_TYPE_DANTUO)) {
                    // The same type was requested, so the input is returned unchanged.
                    resultInfo = lotteryInfo;
                }
            }
        }

        return resultInfo;
    }

    public static void checkSelectedData(CircleView view) {
        if(view != null) {
            view.getClassify();
        }
    }

    /**
     * 小球个数不满足的情况下，自动组装空结构数据
     */
    public static ArrayList<LottMultiTypeInfo> completBadCaseData(String classify, LottType lottType, ArrayList<LottMultiTypeInfo> multiTypeList) {
        // Appends one fresh section with no balls, of the requested type, to the given list and
        // returns that same list. END_DAN is always built as 大乐透, since 双色球 has no blue dan
        // section. END_TUO uses setShuangTuoParams for 双色球. A null type, or END_TUO with a
        // classify matching neither game, appends nothing. multiTypeList must be non-null whenever
        // a section is built.
        LottMultiTypeInfo multiInfo = null;
        if(lottType != null && lottType == LottType.FRONT_NUM) {
            multiInfo = setMultiParams(new LottMultiTypeInfo(), classify, LottType.FRONT_NUM);
        } else if(lottType != null && lottType == LottType.END_NUM) {
            multiInfo = setMultiParams(new LottMultiTypeInfo(), classify, LottType.END_NUM);
        } else if (lottType != null && lottType == LottType.FRONT_DAN) {
            multiInfo = setMultiParams(new LottMultiTypeInfo(), classify, LottType.FRONT_DAN);
        } else if (lottType != null && lottType == LottType.FRONT_TUO) {
            multiInfo = setMultiParams(new LottMultiTypeInfo(), classify, LottType.FRONT_TUO);
        } else if (lottType != null && lottType == LottType.END_DAN) {
            // The classify argument is ignored here; the section always gets the 大乐透 back-dan
            // labels and the 12-ball range.
            multiInfo = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_LE, LottType.END_DAN);
        } else if (lottType != null && lottType == LottType.END_TUO) {
            if (TextUtils.equals(classify, CLASSIFY_SHUANG)) {
                multiInfo = setShuangTuoParams(new LottMultiTypeInfo());
            } else if (TextUtils.equals(classify, CLASSIFY_LE)) {
                multiInfo = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_LE, LottType.END_TUO);
            }
        }
        if (multiInfo != null) {
            multiTypeList.add(multiInfo);
        }
        return multiTypeList;
    }

    /**
     * 当无数据时候调用，展示空的第一选择
     */
    public static LotteryInfo showEmptyLottery(LotteryInfo lotteryInfo, String classify, String playType) {
        // Null input gives null. Otherwise the chosen balls are dropped, and a fresh info receives
        // the empty layout for playType and classify. For example, 双色球 with 胆拖式 yields three
        // sections with no balls. An unknown playType leaves the fresh info without ball lists.
        LotteryInfo resultInfo = lotteryInfo;
        if(lotteryInfo != null) {
            resultInfo = new LotteryInfo();
            if (TextUtils.equals(playType, PLAY_TYPE_DAN)) {
                resultInfo = createSingleInfo(resultInfo, classify);
            } else if(TextUtils.equals(playType, PLAY_TYPE_FU)) {
                resultInfo = createFuInfo(resultInfo, classify);
            } else if(TextUtils.equals(playType, PLAY_TYPE_DANTUO)){
                resultInfo = createDanTuoInfo(resultInfo, classify);
            }
            // Classify, play type, phase and times come from the incoming info, not from the
            // classify and playType arguments.
            resultInfo.setmClasssify(lotteryInfo.getmClasssify());
            resultInfo.setmPlayType(lotteryInfo.getmPlayType());
            resultInfo.setmPhase(lotteryInfo.getmPhase());
            resultInfo.setmTimes(lotteryInfo.getmTimes());
        }
        return resultInfo;
    }


    /**
     * 创建单式的空的投注样式
     */
    public static LotteryInfo createSingleInfo(LotteryInfo lotteryInfo, String classify) {
        // Both games get the same shape: one placeholder bet flagged with error state 1, and no
        // multiple list. Any other classify leaves lotteryInfo untouched. The object passed in is
        // changed and returned.
        if(TextUtils.equals(classify, CLASSIFY_SHUANG)) {
            ArrayList<LottSimpleTypeInfo> infoArrayList = new ArrayList<>();
            LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
            typeInfo.setErrorStute(1);
            infoArrayList.add(typeInfo);
            lotteryInfo.setmSimplexNum(infoArrayList);
            lotteryInfo.setmMultipleNum(null);
        } else if(TextUtils.equals(classify, CLASSIFY_LE)) {
            ArrayList<LottSimpleTypeInfo> infoArrayList = new ArrayList<>();
            LottSimpleTypeInfo typeInfo = new LottSimpleTypeInfo();
            typeInfo.setErrorStute(1);
            infoArrayList.add(typeInfo);
            lotteryInfo.setmSimplexNum(infoArrayList);
            lotteryInfo.setmMultipleNum(null);
        }
        return lotteryInfo;
    }

    /**
     * 创建复式的空的投注样式
     */
    public static LotteryInfo createFuInfo(LotteryInfo lotteryInfo, String classify){
        // Builds two empty sections, red FRONT_NUM then blue END_NUM, sized 33 and 16 for 双色球 or
        // 35 and 12 for 大乐透. The simplex list is left as it was; the callers shown pass a fresh
        // LotteryInfo.
        if(TextUtils.equals(classify, CLASSIFY_SHUANG)) {
            ArrayList<LottMultiTypeInfo> infoArrayList = new ArrayList<>();
            LottMultiTypeInfo redInfo;
            LottMultiTypeInfo blueInfo;
            redInfo = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_SHUANG, LottType.FRONT_NUM);
            blueInfo = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_SHUANG, LottType.END_NUM);
            infoArrayList.add(redInfo);
            infoArrayList.add(blueInfo);
            lotteryInfo.setmMultipleNum(infoArrayList);
        } else if (TextUtils.equals(classify, CLASSIFY_LE)) {
            ArrayList<LottMultiTypeInfo> infoArrayList = new ArrayList<>();
            LottMultiTypeInfo redInfo;
            LottMultiTypeInfo blueInfo;
            redInfo = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_LE, LottType.FRONT_NUM);
            blueInfo = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_LE, LottType.END_NUM);
            infoArrayList.add(redInfo);
            infoArrayList.add(blueInfo);
            lotteryInfo.setmMultipleNum(infoArrayList);
        }
        return lotteryInfo;
    }

    /**
     * 创建胆拖式的空的投注样式
     */
    public static LotteryInfo createDanTuoInfo(LotteryInfo lotteryInfo, String classify) {
        // Builds three empty sections for 双色球 (red dan, red tuo, one blue) and four for 大乐透 (red
        // dan, red tuo, blue dan, blue tuo). These are the layouts the switch methods fill when
        // converting to dan-tuo. Any other classify leaves the object unchanged.
        if (TextUtils.equals(classify, CLASSIFY_SHUANG)) {
            ArrayList<LottMultiTypeInfo> infoArrayList = new ArrayList<>();
            LottMultiTypeInfo rDan;
            LottMultiTypeInfo rTuo;
            LottMultiTypeInfo blueTuo;
            rDan = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_SHUANG, LottType.FRONT_DAN);
            rTuo = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_SHUANG, LottType.FRONT_TUO);
            blueTuo = setShuangTuoParams(new LottMultiTypeInfo());
            infoArrayList.add(rDan);
            infoArrayList.add(rTuo);
            infoArrayList.add(blueTuo);
            lotteryInfo.setmMultipleNum(infoArrayList);
        } else if (TextUtils.equals(classify, CLASSIFY_LE)) {
            ArrayList<LottMultiTypeInfo> infoArrayList = new ArrayList<>();
            LottMultiTypeInfo rDan;
            LottMultiTypeInfo rTuo;
            LottMultiTypeInfo blueDan;
            LottMultiTypeInfo blueTuo;
            rDan = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_LE, LottType.FRONT_DAN);
            rTuo = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_LE, LottType.FRONT_TUO);
            blueDan = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_LE, LottType.END_DAN);
            blueTuo = setMultiParams(new LottMultiTypeInfo(), CLASSIFY_LE, LottType.END_TUO);
            infoArrayList.add(rDan);
            infoArrayList.add(rTuo);
            infoArrayList.add(blueDan);
            infoArrayList.add(blueTuo);
            lotteryInfo.setmMultipleNum(infoArrayList);
        }
        return lotteryInfo;
    }
}
