/*
 * Classifies a scanned URL as a cloud share link, a web page or a file of some category, and for
 * cloud links fetches the shared item's details in the background. parserUrl works synchronously:
 * it fits the URL to a general web-URL pattern, tests it against the cloud pattern (stored in
 * default SharedPreferences or the built-in fallback), then derives a category from the path's
 * suffix. BaiDuCloudInfoGrabber posts the link to the yunlinkinfo API on a worker thread and
 * replies with one Message carrying a UrlType to the handler given to queryResourceType.
 */
package com.baidu.graph.sdk.barcode.result.webfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.utils.NetUtils;
import com.baidu.graph.sdk.utils.Patterns;
import com.baidu.graph.sdk.utils.StreamUtils;
import com.baidu.graph.sdk.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileSuffixParser {

    public static final String KEY_URL_TYPE = "KEY_URL_TYPE";
    private static final String TAG = "FileSuffixParser";
    /**
     * Gates logging of the API response body and of network stack traces in the grabber.
     */
    private static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG() & true;

    // 白名单用来过滤WEB页面
    private static final String[] FILE_SUFFIX_WHITE_LIST = {"pl", "cgi", "htm", "html", "xhtml",
            "shtml", "jsp", "asp", "aspx", "php"};

    /**
     * Only static members and the nested grabber are used, so no instance is created.
     */
    private FileSuffixParser() {

    }

    /**
     * 解析URL
     */
    public static UrlType parserUrl(Context context, String url) {
        // Null or empty input gets an empty name, category -1 and a false cloud flag, with the
        // original url kept.
        if (TextUtils.isEmpty(url)) {
            return new UrlType("", -1, false, url);
        }

        // matches() needs the whole string to fit PARAM_WEB_URL, so text around a URL makes it
        // fail.
        Matcher matcher = Patterns.PARAM_WEB_URL.matcher(url);
        if (!matcher.matches()) {
            return new UrlType("", -1, false, url);
        }

        // 最后一个是文件路径
        if (matcher.groupCount() < 5) {
            return new UrlType("", -1, false, url);
        }

        // The groupCount guard above keeps group(5) from throwing when the pattern has fewer
        // groups; group 5 is taken as the file path.
        String filePath = matcher.group(5);

        // 区分百度网盘与其他分享系统
        // 如果一个链接既满足分享链接的特征，又满足百度网盘链接的特征，则优先认为其为百度网盘链接
        if (isBaiduCloud(context, url)) {
            // The cloud test runs before any suffix test, so a matching share link is reported as
            // cloud (category 5, flag true) even if its path ends in a web or file suffix; the
            // name stays empty because the grabber is the code that fetches it.
            return new UrlType("", 5, true, url);
        }

        // Lowercasing lets a suffix such as "PHP" match the list entry "php" and makes the
        // category lookup case-insensitive.
        String fileSuffix = FileClassifyHelper.getFileSuffix(filePath).toLowerCase();
        if (TextUtils.isEmpty(fileSuffix)) {
            // A path without a suffix keeps its path but gets category -1.
            return new UrlType(filePath, -1, false, url);
        }

        // 如果是web页面的文件类型，不可打开
        if (Arrays.asList(FILE_SUFFIX_WHITE_LIST).contains(fileSuffix)) {
            // Web-page suffixes give -1: a path ending ".ASPX" lowers to "aspx", which is in the
            // list.
            return new UrlType(filePath, -1, false, url);
        }

        // Every other suffix takes its category from FileClassifyHelper.
        int category = FileClassifyHelper.getCategory(fileSuffix);
        return new UrlType(filePath, category, false, url);
    }

    private static boolean isBaiduCloud(Context context, String url) {
        // The pattern is read on every call, so a value saved by setCloudReg applies to the next
        // parse.
        String cloudReg = getCloudReg(context);
        try {
            // An invalid stored pattern throws PatternSyntaxException, caught below, so cloud
            // detection just returns false instead of crashing the parse.
            Pattern pattern = Pattern.compile(cloudReg, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            return matcher.matches();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }

    private static final String BAIDU_CLOUD_REG = "BAIDU_CLOUD_REG";
    /**
     * Fallback pattern returned by getCloudReg when nothing is stored under BAIDU_CLOUD_REG.
     */
    private static final String DEFAULT_BAIDU_CLOUD_URL = "(?:(?:http|https):\\/\\/)?(?:pan.baidu.com|yun.baidu.com)(?:(?:\\/s\\/(?:[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=\\&])*)|(?<!\\/s\\/)(?:\\/(?:(?:[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\?\\:\\@\\&\\=\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\[\\]])|(?:\\%[a-fA-F0-9]{2}))*?)?(?:[^//]*?)(?:[//]*\\?)(?:(?:(?:(?:[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)?(?:(?<=\\&)[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)*)?\\&?shareid=[\\d]+(?:(?:[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)?(?:(?<=\\&)[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)*)?\\&?uk=[\\d]+(?:(?:[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)?(?:(?<=\\&)[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)*)?)|(?:(?:(?:[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)?(?:(?<=\\&)[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)*)?\\&?uk=[\\d]+(?:(?:[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)?(?:(?<=\\&)[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)*)?\\&?shareid=[\\d]+(?:(?:[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)?(?:(?<=\\&)[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%]*(?:\\=[a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef\\;\\/\\:\\@\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_\\%\\?\\=]*)?\\&?)*)?))(?:\\b|$))";

    /**
     * commit writes synchronously and its success is returned; the string is not checked here, and
     * an invalid one makes isBaiduCloud return false.
     */
    public static boolean setCloudReg(Context context, String reg) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(BAIDU_CLOUD_REG, reg);
        return edit.commit();
    }

    /**
     * Reads through the application context; returns the built-in pattern when the key is absent.
     */
    public static String getCloudReg(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getString(BAIDU_CLOUD_REG, DEFAULT_BAIDU_CLOUD_URL);
    }

    /**
     * Runnable that asks the yunlinkinfo API what a share link holds and reports a UrlType, always
     * with the cloud flag true, to a Handler.
     */
    public static final class BaiDuCloudInfoGrabber implements Runnable {
        /**
         * An errno value the parser accepts as a complete answer, giving category -1 rather than a
         * retry-free fallback path.
         */
        private static final int LOGIN_ERROR = -9;
        /**
         * The what value used on every message this class sends.
         */
        private static final int MSG_BAIDU_CLOUD_RESULT = 1002;
        private static final String API_URL = "https://pan.baidu.com/api/yunlinkinfo";
        private Context mContext;
        /**
         * Null until queryResourceType sets it; run() sends to it on every path, so it must be set
         * before the thread starts.
         */
        private Handler mHandler;
        private String mSrcUrl;

        public BaiDuCloudInfoGrabber(Context context, String url) {
            mContext = context;
            mSrcUrl = url;
        }

        /**
         * Stores the handler, then starts a thread named "parserBaiduCloud" that runs run(); the
         * call returns at once and the answer arrives through the handler.
         */
        public void queryResourceType(Handler handler) {
            mHandler = handler;
            Runnable runnable = this;
            Thread thread = Utility.newThread(runnable, "parserBaiduCloud");
            thread.start();
        }

        /**
         * Fills msg.obj and returns true only for errno 0 with a non-empty list whose first entry
         * is present, or for LOGIN_ERROR; any other case leaves msg.obj for the caller's fallback.
         */
        private boolean parserData(String src, Message msg) {
            boolean parserResult = false;
            if (!TextUtils.isEmpty(src)) {
                try {
                    JSONObject jsonObject = new JSONObject(src);
                    // A missing errno throws JSONException, caught below, so the result is false.
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        JSONArray fileList = jsonObject.getJSONArray("list");
                        if (fileList.length() > 0) {
                            JSONObject fileInfo = fileList.getJSONObject(0);
                            if (fileInfo != null) {
                                // isdir is read as text and compared with "0"; a missing key also
                                // throws JSONException.
                                String isDir = fileInfo.getString("isdir");
                                String filesName = fileInfo.getString("server_filename");
                                if (fileList.length() == 1) {
                                    // For a single entry, any isdir other than "0" is treated as a
                                    // folder, category 7 with its own name.
                                    if (!TextUtils.equals(isDir, "0")) {
                                        msg.obj = new UrlType(filesName, 7, true, mSrcUrl);
                                    } else {
                                        // Only a single file gets the dlink value, passed as the
                                        // fifth constructor argument.
                                        String dlink = fileInfo.getString("dlink");
                                        String fileSuffix = FileClassifyHelper.getFileSuffix(filesName).toLowerCase();
                                        int category = FileClassifyHelper.getCategory(fileSuffix);
                                        msg.obj = new UrlType(filesName, category, true, mSrcUrl, dlink);
                                    }
                                } else {
                                    // With several entries the label comes from the
                                    // qrcode_dir_filename resource formatted with the first name;
                                    // three entries starting with "a.txt" give that resource's
                                    // text around "a.txt", category 7.
                                    String dirName = mContext.getResources().getString(R.string.qrcode_dir_filename, filesName);
                                    msg.obj = new UrlType(dirName, 7, true, mSrcUrl);
                                }
                                return true;
                            }
                        }
                    } else if (errno == LOGIN_ERROR) {
                        // Returns true so the finally block in grabData does not replace this
                        // result.
                        msg.obj = new UrlType("", -1, true, mSrcUrl);
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached for empty input, another errno or an empty list; parserResult is still false
            // here.
            return parserResult;
        }

        private void grabData() {
            // Obtained once and sent in the finally block, so it carries either the parsed or the
            // fallback result.
            Message msg = Message.obtain();
            msg.what = MSG_BAIDU_CLOUD_RESULT;
            boolean parserResult = false;
            // A new client is made for each request.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(API_URL);
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                // The form carries the original link as "uri" and "1" as "root", encoded as UTF-8.
                params.add(new BasicNameValuePair("uri", mSrcUrl));
                params.add(new BasicNameValuePair("root", "1"));
                UrlEncodedFormEntity reqEntity = null;
                try {
                    reqEntity = new UrlEncodedFormEntity(params, "UTF-8");
                    reqEntity.setContentType("application/x-www-form-urlencoded");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                httpPost.setEntity(reqEntity);
                // Blocks until the server answers, which is why this runs on the worker thread.
                HttpResponse response = httpClient.execute(httpPost);
                // Only a 200 response is read; any other status leaves parserResult false.
                if (null != response && null != response.getStatusLine()
                        && 200 == response.getStatusLine().getStatusCode()) {
                    //请求结果状态正确
                    HttpEntity entity = response.getEntity();
                    if (null != entity) {
                        InputStream instream = entity.getContent(); //取出响应字串
                        // The whole body is read into one string before parsing.
                        String result = StreamUtils.streamToString(instream);
                        if (DEBUG) {
                            Log.d(TAG, result);
                        }
                        parserResult = parserData(result, msg);
                    }
                }
            } catch (ClientProtocolException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                // On a bad status, an IO error or a failed parse the reply becomes an empty name
                // with category -1, so the handler hears back on every outcome.
                if (!parserResult) {
                    msg.obj = new UrlType("", -1, true, mSrcUrl);
                }
                // The message is queued to the handler's own thread, where the receiver may safely
                // touch UI.
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void run() {
            // Connectivity is checked first; when offline, the same fallback reply is sent and no
            // request is made.
            boolean isConn = NetUtils.INSTANCE.isNetworkConnected(mContext);
            if (!isConn) {
                if (DEBUG) {
                    Log.d(TAG, "net work cannot connected.");
                }
                Message msg = Message.obtain();
                msg.what = MSG_BAIDU_CLOUD_RESULT;
                msg.obj = new UrlType("", -1, true, mSrcUrl);
                mHandler.sendMessage(msg);
                return;
            }
            // Online path: the request, parsing and reply all happen in grabData.
            grabData();
        }
    }
}
