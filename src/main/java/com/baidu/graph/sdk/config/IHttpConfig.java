package com.baidu.graph.sdk.config;

/**
 * http config handle for cookie ,user agent ,param .etc
 */

public interface IHttpConfig {

    /**
     * 设置访问API时需要携带的cookie参数
     *
     * @return cookie
     */
    String getCookie();

    /**
     * 设置访问API时需要携带的User-Agent参数
     *
     * @return User-Agent
     */
    String getUserAgent();

    /**
     * 设置访问API时需要携带的Referer参数
     *
     * @return Referer
     */
    String getReferer();

    /**
     * 增加公共访问参数
     * @param url 请求地址
     * @return 带公共参数的请求地址
     */
    String commonParams(String url);

}
