/*
 * Deletes the given SearchHistory entry through the browse history DAO in a transaction, on
 * whichever thread runs the task.
 */
package com.baidu.searchcraft.model;

import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.model.entity.SearchHistory;

/**
 * Deletes one browse history entry; nobody is told.
 */
public final class BrowseHistoryRemoveTask extends BaseTask {
    final SearchHistory history;

    BrowseHistoryRemoveTask(SearchHistory history) {
        this.history = history;
    }

    @Override
    public void doTask() {
        DatabaseHolder.instance.getDaoSession().getSSBrowseHistoryDao().deleteInTx(this.history);
    }
}
