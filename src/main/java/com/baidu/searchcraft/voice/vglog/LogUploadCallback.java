/*
 * Implements HttpCallback with four empty handlers and keeps the log ids passed to its
 * constructor. VgLogManager subclasses it anonymously to react to an upload's start, success and
 * errors.
 */
package com.baidu.searchcraft.voice.vglog;

import okhttp3.Request;
import okhttp3.Response;

import com.baidu.searchcraft.voice.net.HttpCallback;
import com.google.gson.JsonObject;

import java.util.List;

public class LogUploadCallback implements HttpCallback {

    private List<Integer> logIds;

    public LogUploadCallback(List<Integer> logIds) {
        this.logIds = logIds;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Request request, Exception exception) {

    }

    @Override
    public void onSuccess(JsonObject response) {

    }

    @Override
    public void onHttpError(Response response, int errorCode, Exception exception) {

    }
}
