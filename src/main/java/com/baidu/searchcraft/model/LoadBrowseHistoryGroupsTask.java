/*
 * Reads the newest browse history rows older than a cutoff timestamp and splits them into runs
 * that share a source value, then hands the list of runs to the callback. SaveBrowseHistoryTask
 * stores the visit day as the source, so for rows it wrote, each run holds one day's visits. The
 * grouping happens in doTask before the result is posted through BackgroundExecutor.runOnHandler
 * with the caller's handler.
 */
package com.baidu.searchcraft.model;

import android.os.Handler;

import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.SSBrowseHistoryDao;
import com.baidu.searchcraft.model.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class LoadBrowseHistoryGroupsTask extends BaseTask {
    final Handler handler;
    final Function1 callback;
    /**
     * Exclusive upper bound on Timestamp; only rows with a smaller timestamp are read.
     */
    final long duration;
    final int limit;

    LoadBrowseHistoryGroupsTask(long duration, int limit, Handler handler, Function1 callback) {
        this.duration = duration;
        this.limit = limit;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        SSBrowseHistoryDao dao = DatabaseHolder.instance.getDaoSession().getSSBrowseHistoryDao();
        QueryBuilder<SearchHistory> builder = dao.queryBuilder();
        builder.where(SSBrowseHistoryDao.Properties.Timestamp.lt(Long.valueOf(this.duration)), new WhereCondition[0]);
        // A limit of 0 or 1 falls back to 10, while a limit of 5 reads at most 5 rows.
        int count = this.limit > 1 ? this.limit : 10;
        // Descending order puts the most recent group first and keeps each run ordered from newest
        // to oldest.
        List<SearchHistory> results = builder.orderDesc(SSBrowseHistoryDao.Properties.Timestamp).limit(count).build().forCurrentThread().list();
        final ArrayList groups = new ArrayList();
        // With no rows, the callback gets an empty list rather than null.
        if (results.size() > 0) {
            String source = CollectionsKt.first(results).getSource();
            ArrayList group = new ArrayList();
            groups.add(group);
            // consecutive entries with the same source form one group
            for (SearchHistory history : results) {
                // Sources A, A, B, A give three groups, [A, A], [B] and [A]; a source that returns
                // later starts a new group rather than joining the earlier one.
                if (!Intrinsics.areEqual(history.getSource(), source)) {
                    group = new ArrayList();
                    groups.add(group);
                    source = history.getSource();
                }
                group.add(history);
            }
        }
        TaskExecutor dispatcher = TaskExecutor.getSharedInstance();
        BackgroundExecutor.runOnHandler(dispatcher, this.handler, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The list of groups is passed even when it is empty; a null callback drops it.
                if (LoadBrowseHistoryGroupsTask.this.callback != null) {
                    LoadBrowseHistoryGroupsTask.this.callback.invoke(groups);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
