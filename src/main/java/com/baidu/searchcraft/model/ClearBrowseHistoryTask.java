/*
 * Deletes every browse history row and then reports true to the callback through
 * BackgroundExecutor.runOnHandler with the caller's handler. The delete completes before the
 * callback is posted, so code run from the callback sees an empty table.
 */
package com.baidu.searchcraft.model;

import android.os.Handler;

import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.SSBrowseHistoryDao;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ClearBrowseHistoryTask extends BaseTask {
    final Handler handler;
    final Function1 callback;

    ClearBrowseHistoryTask(Handler handler, Function1 callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        SSBrowseHistoryDao dao = DatabaseHolder.instance.getDaoSession().getSSBrowseHistoryDao();
        // All rows are loaded first and removed in one transaction; forCurrentThread gives a query
        // instance that greenDAO lets this thread use.
        dao.deleteInTx((Iterable) dao.queryBuilder().build().forCurrentThread().list());
        TaskExecutor dispatcher = TaskExecutor.getSharedInstance();
        BackgroundExecutor.runOnHandler(dispatcher, this.handler, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // A null callback still clears the table; true is passed whether or not any rows
                // existed.
                if (ClearBrowseHistoryTask.this.callback != null) {
                    ClearBrowseHistoryTask.this.callback.invoke(true);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
