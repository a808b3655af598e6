/*
 * Single shared entry point for the graph SDK's image search. launch builds an intent with a fixed
 * action, puts the chosen category in as an extra, and hands both it and the caller's callback to
 * GraphSDK. The getters return the four fixed category strings for that extra.
 * clearGraphSDKCallback unsets the callback kept on the SDK side.
 */
package com.baidu.searchcraft.imagesearch;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.GraphSDK;
import com.baidu.graph.sdk.IGraphSDKCallback;

public final class ImageSearchManager {
    public static final ImageSearchManager instance;
    private static String translateCategory;
    private static String questionCategory;
    private static String generalCategory;
    private static String barcodeCategory;

    public final String getTranslateCategory() {
        return this.translateCategory;
    }

    public final String getQuestionCategory() {
        return this.questionCategory;
    }

    public final String getGeneralCategory() {
        return this.generalCategory;
    }

    public final String getBarcodeCategory() {
        return this.barcodeCategory;
    }

    private ImageSearchManager() {
    }

    static {
        // Created once at class load; the private constructor allows no other instance.
        instance = new ImageSearchManager();
        translateCategory = "TRANSLATE";
        questionCategory = "QUESTION";
        generalCategory = "GENERAL";
        barcodeCategory = "BARCODE";
    }

    public final void clearGraphSDKCallback() {
        AppContextKt.setGraphSDKCallback((IGraphSDKCallback) null);
    }

    /**
     * Context, category and callback must be non-null; a null one makes the Kotlin parameter check
     * throw before any intent is built.
     */
    public final void launch(Context context, String category, IGraphSDKCallback callback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Intent intent = new Intent("com.baidu.searchbox.action.image_search");
        intent.putExtra("imageSearch_type", category);
        GraphSDK.INSTANCE.invoke(context, intent, callback);
    }
}
