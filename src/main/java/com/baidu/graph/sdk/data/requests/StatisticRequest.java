/*
 * Sends a statistics report to the graph log endpoint, built in the shape Kotlin gives a class
 * with a companion object and default arguments. flag chooses the URL: 0 takes the base class URL
 * and posts the type as a form field, while 1 joins the log URL to halfScreenParams and posts
 * nothing. The reply body is never read.
 */
package com.baidu.graph.sdk.data.requests;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.data.http.BaseRequest;

import java.util.HashMap;

/**
 * 统计数据上报请求
 */
public final class StatisticRequest extends BaseRequest<BaseResponse> {
    /**
     * Created before the static block below runs; this works because its getters read TAG and
     * REQUEST_PARAM_TYPE only when they are called.
     */
    public static final Companion Companion = new Companion(null);
    private final String mTypeData;
    private String entrance;
    private String srcp;
    private String fromPosition;
    private int flag;
    private String halfScreenParams;
    private static String TAG;
    private static String REQUEST_PARAM_TYPE;
    
    public final String getEntrance() {
        return this.entrance;
    }
    
    public final String getMTypeData() {
        return this.mTypeData;
    }
    
    public final String getSrcp() {
        return this.srcp;
    }
    
    public final void setEntrance(String entrance) {
        this.entrance = entrance;
    }
    
    public final void setSrcp(String srcp) {
        this.srcp = srcp;
    }
    
    public final int getFlag() {
        return this.flag;
    }
    
    public final String getFromPosition() {
        return this.fromPosition;
    }
    
    public final String getHalfScreenParams() {
        return this.halfScreenParams;
    }
    
    public final void setFlag(int flag) {
        this.flag = flag;
    }
    
    public final void setFromPosition(String fromPosition) {
        this.fromPosition = fromPosition;
    }
    
    public final void setHalfScreenParams(String halfScreenParams) {
        this.halfScreenParams = halfScreenParams;
    }
    
    /**
     * Returns null in every case, so callers get no parsed content from this request.
     */
    @Override
    public BaseResponse parseData(String result) {
        return null;
    }
    
    @Override
    public HashMap<String, String> postParam() {
        HashMap<String, String> params = new HashMap<>();

        try {
            if (mTypeData != null) {
                // An empty type or flag 1 sends an empty form; a null type does too, because this
                // whole block is skipped.
                if(TextUtils.isEmpty(mTypeData) || flag == 1){
                    return params;
                }
                params.put(Companion.getREQUEST_PARAM_TYPE(), mTypeData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }
    
    @Override
    public BaseResponse createInstance() {
        return new BaseResponse();
    }
    
    @Override
    protected String getUrl(String baseUrl) {
        String url = "";
        if(flag == 0){
            url = super.getUrl(baseUrl);
        }else if(flag == 1){
            if (!TextUtils.isEmpty(halfScreenParams)) {
                url = baseUrl + halfScreenParams;
            }
        }

        if (fromPosition != null && fromPosition.length() != 0) {
            url = url + "&pro_n=" + fromPosition;
        }
        return url;
    }
    
    public StatisticRequest(String mTypeData, String entrance, String srcp, String fromPosition, int flag, String halfScreenParams) {
        super(AppContextKt.getApiConstants().getGraphLog(), Companion.getTAG());
        this.mTypeData = mTypeData;
        this.entrance = entrance;
        this.srcp = srcp;
        this.fromPosition = fromPosition;
        this.flag = flag;
        this.halfScreenParams = halfScreenParams;
        // Also passes entrance and srcp to the base class through its setters; later calls to
        // setEntrance or setSrcp here change only this class's own copies.
        this.setMEntrance(this.entrance);
        this.setMSrcp(this.srcp);
    }
    
    /** With flag and halfScreenParams left at their defaults, as Kotlin callers pass four values. */
    public StatisticRequest(String typeData, String entrance, String srcp, String fromPosition) {
        // 0x30 sets bits 0x10 and 0x20, so flag becomes 0 and halfScreenParams null, while the
        // other four values pass through unchanged.
        this(typeData, entrance, srcp, fromPosition, 0, null, 0x30, null);
    }

    // Each set bit in the mask replaces the matching argument with its default value.
    public StatisticRequest(String typeData, String entrance, String srcp, String fromPosition, int flag, String halfScreenParams, int mask, DefaultConstructorMarker marker) {
        // Bit 2 covers entrance, 4 srcp, 8 fromPosition, 0x10 flag and 0x20 halfScreenParams; bit
        // 1 is never checked, so typeData always passes through.
        this(typeData,
                (mask & 2) != 0 ? null : entrance,
                (mask & 4) != 0 ? null : srcp,
                (mask & 8) != 0 ? null : fromPosition,
                (mask & 0x10) != 0 ? 0 : flag,
                (mask & 0x20) != 0 ? null : halfScreenParams);
    }
    
    public static final class Companion {
        private final String getTAG() {
            return StatisticRequest.TAG;
        }
    
        private final String getREQUEST_PARAM_TYPE() {
            return StatisticRequest.REQUEST_PARAM_TYPE;
        }
    
        private Companion() {
        }
    
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    
    static {
        REQUEST_PARAM_TYPE = "type";
        TAG = "StatisticRequest";
    }
}
