/*
 * Supplies service URLs to the SDK, either through getGraphUrl with a Url selector or through
 * dedicated getters for each endpoint. Implementations choose the actual strings, and the
 * interface itself holds no state.
 */
package com.baidu.graph.sdk.data;

public interface IAPIConstants {

    /**
     * These ten constants are the selectors passed to getGraphUrl, so the enum limits callers to a
     * fixed set of endpoints instead of free-form strings.
     */
    public enum Url{
        /**
         * 上传图片
         */
        POST_UPLOAD_IMAGE,
        /**
         * 获取分类
         */
        POST_CLASSIFY,
        
        /**
         * OCR直接请求，不压缩
         */
        POST_OCR_DIRECT,
        /**
         * 配置
         */
        POST_CONF,
        /**
         * 搜索历史
         */
        GET_HIS_SEARCH,
        /**
         * 根据ID删除
         */
        GET_HIS_DELETE_PATH,
        
        /**
         * 清空搜索历史
         */
        GET_HIS_ALL_DELETE_PATH,
        
        /**
         * 翻译请求
         */
        GET_TRANSLATE_PATH,
        
        /**
         * 手动标注URL
         */
        POST_MAN_MARK,
        /**
         * 图搜日志
         */
        GRAPH_LOG
    }
    
    /**
     * 上传下载统计
     */
    String getGraphLog();
    
    /**
     * 得到通用的URL
     */
    String getGraphUrl(Url url);

    /**
     * 上传图片URL
     */
    String getUrlPostUploadImage();

    /**
     * 条形码URL
     */
    String getBarcodeUrl();
    
    /**
     * 图搜搜索URL
     */
    String getGraphSearchHost();

    /**
     * 获取分类URL
     */
    String getUrlPostClassify();

    /**
     * OCR直传
     */
    String getUrlPostOcrDirect(); 
    
    /**
     * OCR语言URL
     */
    String getUrlPostOcrLanguage();

    /**
     * 手动标注URL
     */
    String getUrlPostManMark();
    
    /**
     * 获取Hot分类URL
     */
    String getHot();

    /**
     * 获取goodcase分类URL
     */
    String getGoodCase();

    /**
     * 获取Help分类URL
     */
    String getHelp();

    /**
     * 获取搜索历史URL
     */
    String getUrlGetHisSearch();

    /**
     * 根据 历史ID删除
     */
    String getUrlGetHisDeletePath();

    /**
     * 删除所有历史
     */
    String getUrlGetHisAllDeletePath();

    /**
     * Returns the translation URL, which sits alongside the GET_TRANSLATE_PATH selector for
     * getGraphUrl.
     */
    String getUrlGetTranslatePath();

    String getGalleryUrl();
}
