/*
 * Records one visit in the browse history, stamped with the current time and with today's date as
 * its source. If today's most recent entry has the same keyword, ignoring case, it is replaced, so
 * reloading one page does not add back-to-back duplicates.
 */
package com.baidu.searchcraft.model;

import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.model.entity.SSBrowseHistoryDao;
import com.baidu.searchcraft.model.entity.SearchHistory;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.text.StringsKt;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class SaveBrowseHistoryTask extends BaseTask {
    final SearchHistory history;

    SaveBrowseHistoryTask(SearchHistory searchHistory) {
        this.history = searchHistory;
    }

    @Override
    public void doTask() {
        // The current date is formatted as year-month-day in the default time zone, so each
        // calendar day yields one string.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SSBrowseHistoryDao dao = DatabaseHolder.instance.getDaoSession().getSSBrowseHistoryDao();
        QueryBuilder<SearchHistory> builder = dao.queryBuilder();
        builder.where(SSBrowseHistoryDao.Properties.Day.eq(day), new WhereCondition[0]);
        // unique on a one-row limit gives the newest row for the day, or null when the day has
        // none.
        SearchHistory latest = (SearchHistory) builder.orderDesc(SSBrowseHistoryDao.Properties.Timestamp).limit(1).build().forCurrentThread().unique();
        // replace today's latest entry when it is the same page again
        if (latest != null && StringsKt.equals(latest.getKeyword(), this.history.getKeyword(), true)) {
            dao.deleteInTx(new SearchHistory[]{latest});
        }
        this.history.setTimestamp(Long.valueOf(System.currentTimeMillis()));
        // The day string becomes the source that LoadBrowseHistoryGroupsTask groups consecutive
        // rows on.
        this.history.setSource(day);
        dao.insertInTx(new SearchHistory[]{this.history});
    }
}
