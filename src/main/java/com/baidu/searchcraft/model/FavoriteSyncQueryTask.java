/*
 * Finds the given user's favorites whose IsSynToServer flag is 0 and hands that list to a
 * callback. doTask runs the query and stores the list in a Kotlin ObjectRef. It then posts a
 * FavoriteSyncCallback through BackgroundExecutor.postToHandler, using the handler given at
 * construction. That callback logs the list size and invokes the caller's function with the list.
 */
package com.baidu.searchcraft.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import android.os.Handler;

import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.model.entity.SSBrowseFavoriteDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class FavoriteSyncQueryTask extends BaseTask {
    private final Function1 callback;
    private final Handler handler;
    private final String userId;

    FavoriteSyncQueryTask(String userId, Handler handler, Function1 callback) {
        this.userId = userId;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        QueryBuilder<BrowseItem> query = DatabaseHolder.instance.getDaoSession().getSSBrowseFavoriteDao().queryBuilder();
        Ref.ObjectRef results = new Ref.ObjectRef();
        WhereCondition queryUserId = SSBrowseFavoriteDao.Properties.UserID.eq(this.userId);
        // greenDAO joins the two where calls with AND, so a row matches only if UserID equals
        // userId and IsSynToServer is 0. Rows that have already been synced, or that belong to
        // another user, are left out.
        results.element = query.where(queryUserId, new WhereCondition[0]).where(
                SSBrowseFavoriteDao.Properties.IsSynToServer.eq(0), new WhereCondition[0]).list();

        TaskExecutor dispatcher = TaskExecutor.getSharedInstance();
        Handler resultHandler = this.handler;
        BackgroundExecutor.postToHandler(dispatcher, resultHandler, new FavoriteSyncCallback(results));
    }

    /**
     * Zero-argument function object whose invoke returns Unit, so postToHandler can take it
     * wherever a Function0 is expected.
     */
    final class FavoriteSyncCallback extends Lambda implements Function0 {
        private final Ref.ObjectRef results;

        @Override
        public Object invoke() {
            this.deliverResults();
            return Unit.INSTANCE;
        }

        public final void deliverResults() {
            // With no callback the query result is dropped and nothing is logged.
            if (FavoriteSyncQueryTask.this.callback != null) {
                List tmpList = (List) this.results.element;
                String tmpString = ModelDataDao.getTag(ModelDataDao.INSTANCE);
                Logger.debug(tmpString, "browseFavoriteToSync --->" + (tmpList != null ? tmpList.size() : null));

                FavoriteSyncQueryTask.this.callback.invoke(this.results.element);
            }
        }

        FavoriteSyncCallback(Ref.ObjectRef results) {
            super(0);
            this.results = results;
        }
    }
}
