/*
 * Lists recognition categories, with UNKNOW first at ordinal zero.
 */
package com.baidu.graph.sdk.log;

public enum CategorySource {
    UNKNOW, 
    
	BARCODE, 
	
	MEDICINE, 
	
	TRANSLATE, 
	
	/** 通用物体 */
	GENERAL, 
	
	QUESTION,
	
	/** text识别*/
	CHARS, 
	
	/** 同时匹配多个Category*/
	ALL 
	
}
