/*
 * Removes one UserSettings entity from the search history table, the table that
 * SaveSearchHistoryTask fills and trims. It then posts true to the callback through
 * BackgroundExecutor.runOnHandler with the caller's handler.
 */
package com.baidu.searchcraft.model;

import android.os.Handler;

import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.UserSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeleteSearchHistoryTask extends BaseTask {
    final UserSettings setting;
    final Handler handler;
    final Function1 callback;

    DeleteSearchHistoryTask(UserSettings userSettings, Handler handler, Function1 callback) {
        this.setting = userSettings;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        // greenDAO removes the row matching the entity's key inside a transaction, so an entity
        // without a stored key has no row to remove.
        DatabaseHolder.instance.getDaoSession().getSSSearchHistoryDao().deleteInTx(new UserSettings[]{this.setting});
        TaskExecutor dispatcher = TaskExecutor.getSharedInstance();
        BackgroundExecutor.runOnHandler(dispatcher, this.handler, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The callback sees true after the delete call has returned; a null callback skips
                // only the report.
                if (DeleteSearchHistoryTask.this.callback != null) {
                    DeleteSearchHistoryTask.this.callback.invoke(true);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
