/*
 * Loads the favorites a user should see, meaning those whose IsDelete is 0 or null, highest Index
 * first, and hands them to a callback. For userId "-1" it also includes rows whose UserID is null;
 * for any other id it matches that id exactly. doTask stores the list in an ObjectRef and posts a
 * VisibleFavoriteCallback through the stored handler. That callback logs the list size and passes
 * the list on.
 */
package com.baidu.searchcraft.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import android.os.Handler;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.model.entity.SSBrowseFavoriteDao;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class VisibleFavoriteQueryTask extends BaseTask {
    private final Function1 callback;
    private final Handler handler;
    private final String userId;

    VisibleFavoriteQueryTask(String userId, Handler handler, Function1 callback) {
        this.userId = userId;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        QueryBuilder<BrowseItem> query = DatabaseHolder.instance.getDaoSession().getSSBrowseFavoriteDao().queryBuilder();
        Ref.ObjectRef results = new Ref.ObjectRef();
        Logger.info(ModelDataDao.getTag(ModelDataDao.INSTANCE), "browseFavoriteVisible  userID-->" + this.userId);
        // Intrinsics.areEqual compares with equals and tolerates null, so a null userId falls to
        // the else branch.
        if (Intrinsics.areEqual(this.userId, "-1")) {
            WhereCondition queryUserId = SSBrowseFavoriteDao.Properties.UserID.eq(this.userId);
            Property userIdColumn = SSBrowseFavoriteDao.Properties.UserID;
            // Each whereOr adds a parenthesised OR group that greenDAO ANDs with the other
            // conditions. The result is (UserID = '-1' OR UserID IS NULL) AND (IsDelete = 0 OR
            // IsDelete IS NULL).
            QueryBuilder<BrowseItem> query1 = query.whereOr(queryUserId, userIdColumn.isNull(), new WhereCondition[0]);
            WhereCondition deleteQuery = SSBrowseFavoriteDao.Properties.IsDelete.eq(0);
            Property isDeleteColumn = SSBrowseFavoriteDao.Properties.IsDelete;
            // Descending Index means rows with Index 5, 2 and 7 arrive as 7, 5, 2.
            List<BrowseItem> list = query1.whereOr(deleteQuery, isDeleteColumn.isNull(), new WhereCondition[0])
                    .orderDesc(SSBrowseFavoriteDao.Properties.Index).list();
            results.element = list;
        } else {
            // Rows whose UserID is null or "-1" are not matched in this branch.
            QueryBuilder<BrowseItem> query2 = query.where(SSBrowseFavoriteDao.Properties.UserID.eq(this.userId),
                    new WhereCondition[0]);
            WhereCondition deleteQuery = SSBrowseFavoriteDao.Properties.IsDelete.eq(0);
            Property isDeleteColumn = SSBrowseFavoriteDao.Properties.IsDelete;
            List<BrowseItem> list = query2.whereOr(deleteQuery, isDeleteColumn.isNull(), new WhereCondition[0])
                    .orderDesc(SSBrowseFavoriteDao.Properties.Index).list();
            results.element = list;
        }

        TaskExecutor dispatcher = TaskExecutor.getSharedInstance();
        Handler resultHandler = this.handler;
        // The callback object carries the query result, because doTask itself returns nothing.
        BackgroundExecutor.postToHandler(dispatcher, resultHandler, new VisibleFavoriteCallback(results));
    }

    final class VisibleFavoriteCallback extends Lambda implements Function0 {
        private final Ref.ObjectRef results;

        @Override
        public Object invoke() {
            this.deliverResults();
            return Unit.INSTANCE;
        }

        public final void deliverResults() {
            // If no callback was given, the list is neither logged nor delivered.
            if (VisibleFavoriteQueryTask.this.callback != null) {
                StringBuilder stringbuilder = new StringBuilder().append("browseFavoriteVisible-->");
                List tmpList = (List) this.results.element;
                String tmpString = ModelDataDao.getTag(ModelDataDao.INSTANCE);
                Logger.info(tmpString, stringbuilder.append(tmpList != null ? tmpList.size() : null).toString());

                VisibleFavoriteQueryTask.this.callback.invoke(this.results.element);
            }
        }

        VisibleFavoriteCallback(Ref.ObjectRef results) {
            super(0);
            this.results = results;
        }
    }
}
