/*
 * Writes one changed favourite to the database in a transaction, on whatever thread runs the task,
 * then reports true to the callback. The report runs on the handler's thread, or on the task's own
 * thread when the handler is null. With a null callback the update happens silently.
 */
package com.baidu.searchcraft.model;

import android.os.Handler;

import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.BrowseItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Stores the changed favourite and reports true via the handler.
 */
public final class BrowseFavoriteUpdateTask extends BaseTask {
    final BrowseItem favorite;
    final Handler handler;
    final Function1 callback;

    BrowseFavoriteUpdateTask(BrowseItem favorite, Handler handler, Function1 callback) {
        this.favorite = favorite;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        // The callback fires only after updateInTx returns; if the update throws, no report is
        // made.
        DatabaseHolder.instance.getDaoSession().getSSBrowseFavoriteDao().updateInTx(this.favorite);
        BackgroundExecutor.runOnHandler(TaskExecutor.getSharedInstance(), this.handler, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Checked when the report runs, not when the task is built.
                if (BrowseFavoriteUpdateTask.this.callback != null) {
                    BrowseFavoriteUpdateTask.this.callback.invoke(true);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
