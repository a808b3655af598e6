package com.baidu.searchcraft.voice.vglog;

import c.aa;
import c.ac;

import com.baidu.searchcraft.voice.net.HttpCallback;
import com.google.gson.o;

import java.util.List;

/**
 * Carries the ids of the uploaded rows so subclasses can act on them; every callback here does
 * nothing.
 */
public class LogUploadCallback implements HttpCallback {

    private List<Integer> logIds;

    public LogUploadCallback(List<Integer> logIds) {
        this.logIds = logIds;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(aa request, Exception exception) {

    }

    @Override
    public void onSuccess(o response) {

    }

    @Override
    public void onHttpError(ac response, int errorCode, Exception exception) {

    }
}
