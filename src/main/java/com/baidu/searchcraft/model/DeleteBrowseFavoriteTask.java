/*
 * Removes one browse favorite row and then posts true to the callback through
 * BackgroundExecutor.runOnHandler with the caller's handler. This is a hard delete, unlike
 * MarkBrowseFavoriteDeletedTask, which only flags the row with IsDelete 1.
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

public final class DeleteBrowseFavoriteTask extends BaseTask {
    final BrowseItem favorite;
    final Handler handler;
    final Function1 callback;

    DeleteBrowseFavoriteTask(BrowseItem browseItem, Handler handler, Function1 callback) {
        this.favorite = browseItem;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        // greenDAO deletes by the entity's key inside a transaction, so the passed BrowseItem must
        // carry the key of a stored row.
        DatabaseHolder.instance.getDaoSession().getSSBrowseFavoriteDao().deleteInTx(new BrowseItem[]{this.favorite});
        TaskExecutor dispatcher = TaskExecutor.getSharedInstance();
        BackgroundExecutor.runOnHandler(dispatcher, this.handler, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The callback gets true once the delete call returns; a null callback only skips
                // the report.
                if (DeleteBrowseFavoriteTask.this.callback != null) {
                    DeleteBrowseFavoriteTask.this.callback.invoke(true);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
