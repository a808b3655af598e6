/*
 * Deletes every search history row and then reports true to the callback through
 * BackgroundExecutor.runOnHandler with the caller's handler. The delete completes before the
 * callback is posted, so code run from the callback sees an empty table.
 */
package com.baidu.searchcraft.model;

import android.os.Handler;

import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.SSSearchHistoryDao;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ClearSearchHistoryTask extends BaseTask {
    final Handler handler;
    final Function1 callback;

    ClearSearchHistoryTask(Handler handler, Function1 callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        SSSearchHistoryDao dao = DatabaseHolder.instance.getDaoSession().getSSSearchHistoryDao();
        // The whole table is read into a list and deleted in a single transaction;
        // forCurrentThread binds the built query to the calling thread as greenDAO requires.
        dao.deleteInTx((Iterable) dao.queryBuilder().build().forCurrentThread().list());
        TaskExecutor dispatcher = TaskExecutor.getSharedInstance();
        BackgroundExecutor.runOnHandler(dispatcher, this.handler, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // True is reported even when the table was already empty; with no callback the
                // delete still happens.
                if (ClearSearchHistoryTask.this.callback != null) {
                    ClearSearchHistoryTask.this.callback.invoke(true);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
