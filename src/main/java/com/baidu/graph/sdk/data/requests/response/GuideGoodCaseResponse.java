package com.baidu.graph.sdk.data.requests.response;

import com.baidu.graph.sdk.data.requests.BaseResponse;
import com.baidu.graph.sdk.models.GoodCaseInfo;

import java.util.ArrayList;
import java.util.List;

/** The "good cases" of the config download: their version, items and the JSON they came in. */
public class GuideGoodCaseResponse extends BaseResponse {
    public String json;
    public String mGoodCaseVersion;
    /**
     * Starts as an empty list, so a response with no cases still iterates without a null check.
     */
    public List<GoodCaseInfo> mGoodCaseList = new ArrayList<>();
}
