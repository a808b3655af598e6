/*
 * Holds the ten supported language codes in one shared public array.
 */
package com.baidu.translate.ocr.model;

/*
 *  语言：简体中文、英文、韩语、日语、法语、德语、意大利语、俄语、葡萄牙语、西班牙语
 *  对应的代码：zh，en，kor，jp，fra，de，it，ru，pt，spa
 */
public class LanguageCodes {
	public static final String[] codes = { "zh", "en", "kor", "jp", "fra", "de",
			"it", "ru", "pt", "spa" };
}
