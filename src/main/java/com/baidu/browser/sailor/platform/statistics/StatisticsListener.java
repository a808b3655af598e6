/*
 * Callback that receives one statistic as a type string and a value string.
 */
package com.baidu.browser.sailor.platform.statistics;

public interface StatisticsListener {

    void onSailorStatistics(final String type, final String value);
}
