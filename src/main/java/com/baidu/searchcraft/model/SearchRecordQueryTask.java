/*
 * Queries the search history DAO on the task's own thread and delivers the whole list in one
 * callback. Delivery runs on the handler's thread, or on the same thread when the handler is null.
 */
package com.baidu.searchcraft.model;

import android.os.Handler;

import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.SSSearchHistoryDao;
import com.baidu.searchcraft.model.entity.UserSettings;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Loads the search history, newest first, and hands the list to the callback via the handler.
 */
public final class SearchRecordQueryTask extends BaseTask {
    final Handler handler;
    final Function1 callback;

    SearchRecordQueryTask(Handler handler, Function1 callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        // forCurrentThread gives a query bound to this worker thread, where the query is both
        // built and listed. The list is held in a final local so the callback block can capture
        // it.
        final List<UserSettings> records = DatabaseHolder.instance.getDaoSession().getSSSearchHistoryDao().queryBuilder()
                .orderDesc(SSSearchHistoryDao.Properties.Timestamp).build().forCurrentThread().list();
        BackgroundExecutor.runOnHandler(TaskExecutor.getSharedInstance(), this.handler, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // A null callback skips delivery, but the query has still run.
                if (SearchRecordQueryTask.this.callback != null) {
                    SearchRecordQueryTask.this.callback.invoke(records);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
