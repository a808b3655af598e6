/*
 * Converts positional info lists from suggestion data into SugModel, SugWeatherModel or
 * SugAppModel objects by reading fixed indices. Each parser prints the stack trace and returns
 * null when an index is missing or a cast fails, so callers must handle null.
 */
package com.baidu.searchcraft.widgets.sug.launch

import com.baidu.searchcraft.widgets.sug2.SugAppModel
import com.baidu.searchcraft.widgets.sug2.SugModel
import com.baidu.searchcraft.widgets.sug2.SugWeatherModel

/**
 * @desc Sug解析
 */
fun parseModel(infoList: List<Any>): SugModel? {
    return try {
        // Needs at least four elements; indices 2, 1, 0, 3 are passed in that order after the
        // constant 1.
        SugModel(
                1, infoList[2].toString(),
                infoList[1].toString(), infoList[0].toString(), infoList[3].toString(), true, null, null
        )
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}

/**
 * @desc 天气解析
 */
fun parseInfo(infoList: List<Any>): SugWeatherModel? {
    return try {
        // Elements 0 and 1 are joined with one space, e.g. [a, b, ...] gives "a b".
        SugWeatherModel(infoList[4].toString(),
                "${infoList[0]} ${infoList[1]}", infoList[3].toString(), infoList[2].toString())
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}

/**
 * @desc app解析
 */
fun parseAppModel(infoList: List<Any>): SugAppModel? {
    // Needs at least twelve elements because index 11 is read.
    return try {
        val packageName = infoList[0].toString()
        val appName = infoList[1].toString()
        val iconUrl = infoList[3].toString()
        val sourceName = infoList[4].toString()
        val downloadCount = infoList[7].toString()
        val rating = infoList[8].toString()
        val docId = infoList[11].toString()
        //该字段为Double类型，转为整数字符串
        val downSize = (infoList[9] as Double).toLong().toString()
        SugAppModel(rating, appName, downSize, iconUrl, packageName, downloadCount, sourceName, docId)
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}
