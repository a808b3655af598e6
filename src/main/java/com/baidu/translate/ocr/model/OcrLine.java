/*
 * One recognized line: source text, its translation and its region.
 */
package com.baidu.translate.ocr.model;

/*
 * ocr识别的文本内容项
 */
public class OcrLine {

	public String srcText;
	public String dstText;

	public String rect;
}
