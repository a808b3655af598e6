/*
 * Merges an incoming list of BrowseItem favorites into the user's local favorite rows, matching
 * entries by item id, and then posts true to the callback. The user's soft-deleted rows are purged
 * first. A null list deletes all of the user's rows, and an empty local table takes the list as it
 * is. Otherwise kept rows are updated and renumbered, unmatched local rows are deleted, and new
 * items are appended. All of this runs in doTask before the callback is posted through
 * BackgroundExecutor.runOnHandler with the caller's handler.
 */
package com.baidu.searchcraft.model;

import android.os.Handler;

import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.model.entity.SSBrowseFavoriteDao;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class SaveBrowseFavoriteListTask extends BaseTask {
    final String userId;
    /**
     * A null value makes doTask delete every local row of this user instead of merging.
     */
    final List favorites;
    final Handler handler;
    final Function1 callback;

    SaveBrowseFavoriteListTask(String userId, List list, Handler handler, Function1 callback) {
        this.userId = userId;
        this.favorites = list;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        SSBrowseFavoriteDao dao = DatabaseHolder.instance.getDaoSession().getSSBrowseFavoriteDao();
        // drop this user's favorites that are already marked as deleted
        dao.queryBuilder().where(SSBrowseFavoriteDao.Properties.UserID.eq(this.userId), new WhereCondition[0])
                .where(SSBrowseFavoriteDao.Properties.IsDelete.eq(Integer.valueOf(1)), new WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
        // This builder is reused at the append step; conditions added to a greenDAO QueryBuilder
        // stay on it, so later counts still filter on this user.
        QueryBuilder<BrowseItem> builder = dao.queryBuilder();
        if (this.favorites == null) {
            builder.where(SSBrowseFavoriteDao.Properties.UserID.eq(this.userId), new WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
        } else {
            List<BrowseItem> localList = builder.where(SSBrowseFavoriteDao.Properties.UserID.eq(this.userId), new WhereCondition[0])
                    .orderAsc(SSBrowseFavoriteDao.Properties.Index).list();
            if (localList == null || localList.size() == 0) {
                // An empty local table takes the list in its given order with indexes 0, 1, 2 and
                // so on; IsSynToServer keeps whatever value the items already carry.
                long index = 0;
                for (BrowseItem item : (List<BrowseItem>) this.favorites) {
                    item.setIndex(Long.valueOf(index));
                    item.setUserId(this.userId);
                    index = 1 + index;
                    dao.insertInTx(new BrowseItem[]{item});
                }
            } else {
                long removed = 0;
                // Local rows are walked in ascending Index order, which the renumbering by removed
                // count depends on.
                for (BrowseItem local : localList) {
                    boolean found = false;
                    for (BrowseItem remote : (List<BrowseItem>) this.favorites) {
                        if (Intrinsics.areEqual(remote.getItemId(), local.getItemId())) {
                            // A matched row keeps its local id and takes only title and duration
                            // from the incoming item.
                            local.setIsSynToServer(Integer.valueOf(1));
                            local.setUserId(this.userId);
                            local.setTitle(remote.getTitle());
                            local.setDuration(remote.getDuration());
                            // shift down by the number of entries removed before this one
                            local.setIndex(Long.valueOf(local.getIndex().longValue() - removed));
                            dao.updateInTx(new BrowseItem[]{local});
                            found = true;
                            break;
                        }
                    }
                    // Example: with local indexes 0, 1, 2 and 3 and the item at 1 missing from the
                    // list, 0 stays 0, the row at 1 is deleted and removed becomes 1, and 2 and 3
                    // become 1 and 2.
                    if (!found) {
                        dao.deleteInTx(new BrowseItem[]{local});
                        removed++;
                    }
                }
                // This second pass appends incoming items whose item id matched no local row.
                // localList still holds the rows deleted above, but those had no incoming match,
                // so they never hide a new item.
                for (BrowseItem remote : (List<BrowseItem>) this.favorites) {
                    boolean found = false;
                    for (BrowseItem local : localList) {
                        if (Intrinsics.areEqual(remote.getItemId(), local.getItemId())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // A new item goes at the end: its index is the current count of the user's
                        // rows with IsDelete 0, re-counted before each insert. For example, three
                        // kept rows give the first new item index 3. The next count includes that
                        // insert only if its IsDelete equals 0, since it is not set here.
                        remote.setIndex(Long.valueOf(builder.where(SSBrowseFavoriteDao.Properties.UserID.eq(this.userId), new WhereCondition[0])
                                .where(SSBrowseFavoriteDao.Properties.IsDelete.eq(Integer.valueOf(0)), new WhereCondition[0]).count()));
                        remote.setIsSynToServer(Integer.valueOf(1));
                        remote.setUserId(this.userId);
                        dao.insertInTx(new BrowseItem[]{remote});
                    }
                }
            }
        }
        TaskExecutor dispatcher = TaskExecutor.getSharedInstance();
        BackgroundExecutor.runOnHandler(dispatcher, this.handler, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // True is reported for every path above, including the null-list delete.
                if (SaveBrowseFavoriteListTask.this.callback != null) {
                    SaveBrowseFavoriteListTask.this.callback.invoke(true);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
