/*
 * Removes one SearchHistory entity from the browse history table, the table that
 * SaveBrowseHistoryTask writes and LoadBrowseHistoryGroupsTask reads. It then posts true to the
 * callback through BackgroundExecutor.runOnHandler with the caller's handler.
 */
package com.baidu.searchcraft.model;

import android.os.Handler;

import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.SearchHistory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeleteBrowseHistoryTask extends BaseTask {
    final SearchHistory history;
    final Handler handler;
    final Function1 callback;

    DeleteBrowseHistoryTask(SearchHistory searchHistory, Handler handler, Function1 callback) {
        this.history = searchHistory;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        // The delete is keyed on the entity's id and wrapped in a transaction, so the entity must
        // come from a stored row.
        DatabaseHolder.instance.getDaoSession().getSSBrowseHistoryDao().deleteInTx(new SearchHistory[]{this.history});
        TaskExecutor dispatcher = TaskExecutor.getSharedInstance();
        BackgroundExecutor.runOnHandler(dispatcher, this.handler, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // True is sent after the delete call returns; with a null callback nothing is
                // reported.
                if (DeleteBrowseHistoryTask.this.callback != null) {
                    DeleteBrowseHistoryTask.this.callback.invoke(true);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
