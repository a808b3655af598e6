/*
 * Looks up the first live browse favorite whose URL matches and hands it, or null when none
 * matches, to the callback. doTask runs the greenDAO query and then posts the result through
 * BackgroundExecutor.runOnHandler, using the shared TaskExecutor and the caller's handler. The
 * callback therefore runs in a separate posted step, after the query has finished. When the URL is
 * null or empty, nothing is queried and the callback is never called.
 */
package com.baidu.searchcraft.model;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.model.entity.SSBrowseFavoriteDao;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class CheckBrowseFavoriteExistsTask extends BaseTask {
    final Handler handler;
    final String url;
    final String userId;
    /**
     * Receives the matching BrowseItem or null; when this field itself is null, the query still
     * runs and its result is dropped.
     */
    final Function1 callback;

    CheckBrowseFavoriteExistsTask(String url, String userId, Handler handler, Function1 callback) {
        this.url = url;
        this.userId = userId;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        if (!TextUtils.isEmpty(this.url)) {
            // greenDAO ANDs every where clause and whereOr group. A row must match the URL, belong
            // to this user or to no user, and have IsDelete 0 or unset, so rows soft-deleted with
            // IsDelete 1 never match.
            QueryBuilder<BrowseItem> builder = DatabaseHolder.instance.getDaoSession().getSSBrowseFavoriteDao().queryBuilder()
                    .where(SSBrowseFavoriteDao.Properties.Url.eq(this.url), new WhereCondition[0]);
            QueryBuilder<BrowseItem> userQuery = builder.whereOr(SSBrowseFavoriteDao.Properties.UserID.eq(this.userId),
                    SSBrowseFavoriteDao.Properties.UserID.isNull(), new WhereCondition[0]);
            final List favorites = userQuery.whereOr(SSBrowseFavoriteDao.Properties.IsDelete.eq(Integer.valueOf(0)),
                    SSBrowseFavoriteDao.Properties.IsDelete.isNull(), new WhereCondition[0]).list();
            TaskExecutor dispatcher = TaskExecutor.getSharedInstance();
            BackgroundExecutor.runOnHandler(dispatcher, this.handler, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    Function1 callback = CheckBrowseFavoriteExistsTask.this.callback;
                    if (callback != null) {
                        String tag;
                        // Only the first row is reported even when several match; no ordering is
                        // set, so which row comes first is left to the database.
                        if (favorites == null || favorites.size() == 0) {
                            callback.invoke(null);
                            tag = ModelDataDao.getTag(ModelDataDao.INSTANCE);
                            Logger.log(tag, "existBrowseFavoriteByUrl---> null");
                        } else {
                            callback.invoke(favorites.get(0));
                            tag = ModelDataDao.getTag(ModelDataDao.INSTANCE);
                            StringBuilder sb = new StringBuilder();
                            sb.append("existBrowseFavoriteByUrl url-->");
                            BrowseItem browseItem = (BrowseItem) favorites.get(0);
                            sb.append(browseItem.getUrl());
                            Logger.log(tag, sb.toString());
                        }
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }
}
