/*
 * Holds one scan or image-recognition history entry and converts between it and decoder results.
 * convertResult2BarcodeInfo builds an entry from a GraphBarcodeResult: it stamps the current time,
 * stores the type and sub-type codes, and picks a display name by parsed kind.
 * convertBarcodeInfo2Result turns an entry back into a Result, and the two
 * convertImageInfo2BarcodeInfo overloads build image-recognition entries. The barcode type, parsed
 * type and title resource are derived lazily from the integer codes on first request and then
 * cached, so a later setType or setSubType call does not change values already cached.
 */
package com.baidu.graph.sdk.models;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.google.zxing.BarcodeFormat;
import com.baidu.graph.sdk.barcode.google.zxing.Result;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.EmailAddressParsedResult;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.LightAppParsedResult;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.ParsedResult;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.ParsedResultType;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.SMSParsedResult;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.TextParsedResult;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.URIParsedResult;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.WifiParsedResult;
import com.baidu.graph.sdk.barcode.result.webfile.FileSuffixParser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BarcodeInfo {
    /**
     * Sentinel meaning the title resource has not been resolved yet; getTitleTextId compares
     * mTitleTextId with it.
     */
    public static final int UNINITIAL_ID = -1;
    private final static int RESPONSE_PARMA_DATA_TYPE = 3;
    /**
     * Declared volatile, so a write on one thread is seen by reads on other threads.
     */
    private volatile long mID;                // 数据表ID
    private int mType;                        // 二维码类型
    /**
     * convertResult2BarcodeInfo overwrites it with 0, not -1, when the decoder result has no
     * parsed result.
     */
    private int mSubType = -1;                // 创建之初，为 -1
    private String mContent;                // 二维码内容
    private String mImageKeyPath;            // 图像识别的key
    private String mImageCommand;            // 用来判断图像识别是哪种类型
    private long mLastUpdateTime;            // 扫描/创建时间
    private String mDisplayName;            // 展示名
    /**
     * Cached string resource id; its start value of -1 equals UNINITIAL_ID, so the first
     * getTitleTextId call resolves it.
     */
    private int mTitleTextId = -1;
    private String mSign;                    // 签名

    /**
     * Caches for getBarcodeType and getParsedResultType; they stay null until first requested, and
     * no setter clears them.
     */
    private BarcodeType mBarcodeType;
    private ParsedResultType mParsedResultType;

    public long getId() {
        return mID;
    }

    public void setId(long id) {
        this.mID = id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.mLastUpdateTime = lastUpdateTime;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        this.mSubType = subType;
    }

    @Override
    public String toString() {
        return "BarcodeInfo [mID=" + mID + ", mType=" + mType + ", mSubType=" + mSubType + ", mContent=" + mContent
                + ", mLastUpdateTime=" + mLastUpdateTime + ", mDisplayName=" + mDisplayName + "]";
    }

    /**
     * Converts mType once and reuses the result; if convert returns null, conversion runs again on
     * the next call.
     */
    public BarcodeType getBarcodeType() {
        if (null == mBarcodeType) {
            mBarcodeType = BarcodeType.convert(mType);
        }

        return mBarcodeType;
    }

    /**
     * Converts mSubType once and caches it; on a fresh object that has not had setSubType called,
     * this converts the initial -1.
     */
    public ParsedResultType getParsedResultType() {
        if (null == mParsedResultType) {
            mParsedResultType = ParsedResultType.convert(mSubType);
        }

        return mParsedResultType;
    }

    /**
     * Resolves the title once per object; the context is only passed along, and the static
     * overload does not read it.
     */
    public int getTitleTextId(Context context) {
        if (UNINITIAL_ID == mTitleTextId) {
            mTitleTextId = getTitleTextId(context, getParsedResultType());
        }

        return mTitleTextId;
    }

    /**
     * Every branch assigns an id, so the unknown-type string is never returned: SMS, TEXT and any
     * unlisted kind all get the plain-text title. A null type would throw NullPointerException at
     * the switch.
     */
    private static int getTitleTextId(Context context, ParsedResultType parseResultType) {
        int titleId = R.string.barcode_button_text_unkonwn_type;
        switch (parseResultType) {
        case SMS:
        case TEXT:
            titleId = R.string.barcode_plaintext_title;
            break;
        case URI:
            titleId = R.string.barcode_uri_result_title;
            break;
        case WEB_FILE:
            titleId = R.string.barcode_result_url_file_title;
            break;
        case ADDRESSBOOK:
            titleId = R.string.barcode_address_book_title;
            break;
        case EMAIL_ADDRESS:
            titleId = R.string.barcode_email_result_title;
            break;
        case WIFI:
            titleId = R.string.barcode_wifi_result_title;
            break;

        case LIGHTAPP:
            titleId = R.string.barcode_lightapp_result_title;
            break;

        default:
            titleId = R.string.barcode_plaintext_title;
            break;
        }
        return titleId;
    }

    /**
     * Formats mLastUpdateTime, in epoch milliseconds, as yyyy-MM-dd in the default time zone; the
     * context argument is unused.
     */
    public String getDisplayTime(Context context) {
        String strTime = null;
        Date lastScanDate = new Date(mLastUpdateTime);
        strTime = new SimpleDateFormat("yyyy-MM-dd").format(lastScanDate).toString();
        return strTime;
    }

    /**
     * Returns null for a null result. Type stays 0 when the result has no barcode type. With no
     * parsed result, sub-type becomes 0 and the display name stays null.
     */
    public static BarcodeInfo convertResult2BarcodeInfo(Context context, GraphBarcodeResult result) {
        BarcodeInfo barcodeInfo = null;

        if (null != result) {
            barcodeInfo = new BarcodeInfo();
            barcodeInfo.setContent(result.getText());
            barcodeInfo.setLastUpdateTime(System.currentTimeMillis());

            if (null != result.getBarcodeType()) {
                barcodeInfo.setType(result.getBarcodeType().getValue());
            }

            String displayName = null;
            int subType = 0;
            ParsedResult parsedResult = result.getParsedResult();
            if (null != parsedResult) {
                ParsedResultType parsedResultType = parsedResult.getType();

                subType = parsedResultType.getValue();
                // Each kind reads its own field only when the object has the matching class;
                // otherwise displayName stays null.
                switch (parsedResultType) {
                case TEXT:
                    if (parsedResult instanceof TextParsedResult) {
                        displayName = ((TextParsedResult) parsedResult).getText();
                    }
                    break;
                case SMS:
                    if (parsedResult instanceof SMSParsedResult) {
                        displayName = ((SMSParsedResult) parsedResult).getDisplayResult();
                    }
                    break;
                case URI:
                    if (parsedResult instanceof URIParsedResult) {
                        displayName = ((URIParsedResult) parsedResult).getURI();
                    }
                    break;
                // Web-file links show the file name that FileSuffixParser extracts from the URL,
                // not the URL itself.
                case WEB_FILE:
                    if (parsedResult instanceof URIParsedResult) {
                        URIParsedResult uriParsedResult = (URIParsedResult) parsedResult;
                        String url = uriParsedResult.getURI();
                        displayName = FileSuffixParser.parserUrl(context, url).getFileName();
                    }
                    break;
                // TextUtils.isEmpty guards null before contains; a name line and a phone line
                // become one line joined by a space.
                case ADDRESSBOOK:
                    displayName = parsedResult.getDisplayResult();
                    if (!TextUtils.isEmpty(displayName) && displayName.contains("\n")) {
                        displayName = displayName.replace("\n", " ");
                    }
                    break;
                case EMAIL_ADDRESS:
                    if (parsedResult instanceof EmailAddressParsedResult) {
                        displayName = ((EmailAddressParsedResult) parsedResult).getEmailAddress();
                    }
                    break;
                case WIFI:
                    if (parsedResult instanceof WifiParsedResult) {
                        displayName = ((WifiParsedResult) parsedResult).getSsid();
                    }
                    break;
                case LIGHTAPP:
                    if (parsedResult instanceof LightAppParsedResult) {
                        displayName = ((LightAppParsedResult) parsedResult).getUri();
                    }
                    break;
                // Kinds without a case use the generic display text, flattened to one line the
                // same way.
                default:
                    displayName = parsedResult.getDisplayResult();
                    if (!TextUtils.isEmpty(displayName) && displayName.contains("\n")) {
                        try {
                            displayName = displayName.replace("\n", " ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
            barcodeInfo.setSubType(subType);
            barcodeInfo.setDisplayName(displayName);
        }

        return barcodeInfo;
    }

    /**
     * Rebuilds a Result from the stored content and the lazily converted type, with format UNKNOW
     * because no format is stored, then attaches the entry to it. A null argument throws
     * NullPointerException.
     */
    public static Result convertBarcodeInfo2Result(BarcodeInfo barcodeInfo) {
        Result result = new Result(barcodeInfo.getContent(), barcodeInfo.getBarcodeType(),
                BarcodeFormat.UNKNOW);
        result.setBarcodeInfo(barcodeInfo);

        return result;
    }

    /**
     * Image entries store the fixed content imagehistory in place of decoded text, with type
     * IMAGE_CODE and the current time; sub-type stays -1 and the display name null.
     */
    public static BarcodeInfo convertImageInfo2BarcodeInfo(Context context, String key, String command) {
        BarcodeInfo barcodeInfo = new BarcodeInfo();
        barcodeInfo.setImageKeyPath(key);
        barcodeInfo.setImageCommand(command);
        barcodeInfo.setType(BarcodeType.IMAGE_CODE.getValue());
        barcodeInfo.setLastUpdateTime(System.currentTimeMillis());
        barcodeInfo.setContent("imagehistory");
        return barcodeInfo;
    }

    /**
     * Same as the three-argument form, but also sets the display name.
     */
    public static BarcodeInfo convertImageInfo2BarcodeInfo(Context context, String key, String command, String displayName) {
        BarcodeInfo barcodeInfo = new BarcodeInfo();
        barcodeInfo.setImageKeyPath(key);
        barcodeInfo.setImageCommand(command);
        barcodeInfo.setType(BarcodeType.IMAGE_CODE.getValue());
        barcodeInfo.setLastUpdateTime(System.currentTimeMillis());
        barcodeInfo.setContent("imagehistory");
        barcodeInfo.setDisplayName(displayName);
        return barcodeInfo;
    }


    public String getImageKeyPath() {
        return mImageKeyPath;
    }


    public void setImageKeyPath(String mImageKey) {
        this.mImageKeyPath = mImageKey;
    }

    public String getImageCommand() {
        return mImageCommand;
    }

    public void setImageCommand(String mImageCommand) {
        this.mImageCommand = mImageCommand;
    }


    public String getSign() {
        return mSign;
    }


    public void setSign(String mSign) {
        this.mSign = mSign;
    }
}
