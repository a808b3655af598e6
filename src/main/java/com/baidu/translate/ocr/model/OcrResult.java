/*
 * Parsed OCR reply. lines is set only when errorCode is 0 and every entry has text. isHitAB
 * decides the language direction for the follow-up request.
 */
package com.baidu.translate.ocr.model;

import java.util.List;

public class OcrResult {

	public String logId;

	public String errorMessage;

	/**
	 * 错误码
	 */
	public int errorCode;

	/**
	 * 识别的文本内容项
	 */
	public List<OcrLine> lines;

	/**
	 * 源文本
	 */
	public String sumSrc;

	/**
	 * 译文本
	 */
	public String sumDst;

	/**
	 * 是否命中ab实验，
	 * 
	 * 0: 默认，源->目标， 1: 命中，目标->源。
	 */
	public int isHitAB;

	/**
	 * 识别语言
	 */
	public String detectLang;

	/**
	 * 方向
	 */
	public int direction;

	/*
	 * 是否命中ab测试
	 */
	public int getHitAB() {
		return isHitAB;
	}
}
