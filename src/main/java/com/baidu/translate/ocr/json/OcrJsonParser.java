/*
 * Turns an OCR reply's JSON into an OcrResult, and builds a request JSON from an OcrResult, the
 * stored languages and image paths. parseResult returns null for malformed JSON. It returns only
 * errorCode when the server reports an error. It sets errorCode 12000 when content is missing or
 * empty, or when any entry lacks source or translated text.
 */
package com.baidu.translate.ocr.json;

import android.content.Context;

import com.baidu.translate.ocr.util.LanguageStore;
import com.baidu.translate.ocr.util.Logger;
import com.baidu.translate.ocr.model.OcrLine;
import com.baidu.translate.ocr.model.OcrResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 解析json
 */
public class OcrJsonParser {

	public static OcrResult parseResult(String jsonResult) {
		JSONObject object;
		OcrResult result;
		JSONArray contentArray;
		List<OcrLine> lines;
		JSONObject contentObj;
		OcrLine contentItem;

		try {
			object = new JSONObject(jsonResult);
			result = new OcrResult();
			result.errorCode = object.optInt("error");
			// A missing "error" key reads as 0. A nonzero code returns at once with all other
			// fields unset.
			if (result.errorCode != 0) {
				return result;
			}

			result.sumSrc = object.optString("sumSrc");
			result.sumDst = object.optString("sumDst");
			result.detectLang = object.optString("detectLang");
			result.isHitAB = object.optInt("isHitAB");
			result.direction = object.optInt("direction");

			contentArray = object.optJSONArray("content");
			// An absent or non-array "content" counts as empty.
			int contentLen = contentArray == null ? 0 : contentArray.length();
			if (contentLen == 0) {
				// 没有识别结果，返回错误码
				result.errorCode = 12000;
				return result;
			}

			lines = new ArrayList<OcrLine>();
			for (int i = 0; i < contentLen; i++) {
				contentItem = new OcrLine();

				contentObj = contentArray.optJSONObject(i);
				// Entries that are not JSON objects are skipped rather than failing the parse.
				if (contentObj == null) {
					continue;
				}

				String src;
				String dst;
				// The isNull checks keep a JSON null as null instead of reading it as text.
				if (contentObj.isNull("src")) {
					src = null;
				} else {
					src = contentObj.optString("src");
				}
				if (contentObj.isNull("dst")) {
					dst = null;
				} else {
					dst = contentObj.optString("dst");
				}
				// A single blank line discards every line parsed so far and returns 12000 with
				// lines unset.
				if (isBlank(src) || isBlank(dst)) {
					// 没有识别结果，返回错误码
					result.errorCode = 12000;
					return result;
				}
				contentItem.srcText = src.trim();
				contentItem.dstText = dst.trim();
				contentItem.rect = contentObj.optString("rect");
				lines.add(contentItem);
			}

			result.lines = lines;
		} catch (JSONException e) {
			Logger.logException(e);
			return null;
		}
		return result;
	}

	/**
	 * 构建请求的json
	 */
	public static String buildRequestJson(OcrResult ocrResult, Context ctx,
			String originImagePath, String croppedImagePath) {
		String jsonStr = null;
		try {
			JSONObject bodyJson;

			bodyJson = new JSONObject();
			// With getHitAB() == 1 the stored languages are swapped, so "from" holds the target
			// language.
			if (ocrResult.getHitAB() == 1) { // 目标->源，反译
				bodyJson.put("from", LanguageStore.getToLang(ctx));
				bodyJson.put("to", LanguageStore.getFromLang(ctx));
			} else { // 源->目标
				bodyJson.put("from", LanguageStore.getFromLang(ctx));
				bodyJson.put("to", LanguageStore.getToLang(ctx));
			}
			bodyJson.put("src", ocrResult.sumSrc);
			bodyJson.put("dst", ocrResult.sumDst);
			bodyJson.put("imagePath", originImagePath != null ? originImagePath
					: "");
			bodyJson.put("cropImagePath",
					croppedImagePath != null ? croppedImagePath : "");

			jsonStr = bodyJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonStr;
	}

	private static boolean isBlank(String s) {
		return s == null || s.length() == 0 || s.trim().length() == 0;
	}

}
