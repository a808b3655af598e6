/*
 * Moves favorites that belong to no logged-in user, meaning UserID is "-1" or null, over to the
 * given user, and then signals completion. doTask loads those rows in ascending Index order and
 * counts the user's favorites whose IsDelete is 0. It then renumbers the claimed rows starting at
 * that count. Each claimed row is also marked unsynced and not deleted, then written back.
 * Afterwards a FavoriteClaimCallback is posted through the stored handler and passes true to the
 * callback.
 */
package com.baidu.searchcraft.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.os.Handler;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.BackgroundExecutor;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.model.entity.SSBrowseFavoriteDao;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class FavoriteUserClaimTask extends BaseTask {
    private final Function1 callback;
    private final Handler handler;
    private final String userId;

    FavoriteUserClaimTask(String userId, Handler handler, Function1 callback) {
        this.userId = userId;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        SSBrowseFavoriteDao dao = DatabaseHolder.instance.getDaoSession().getSSBrowseFavoriteDao();
        QueryBuilder<BrowseItem> query = dao.queryBuilder();
        WhereCondition queryUserID = SSBrowseFavoriteDao.Properties.UserID.eq("-1");
        Property userIdColumn = SSBrowseFavoriteDao.Properties.UserID;
        List<BrowseItem> list = query.whereOr(queryUserID, userIdColumn.isNull(), new WhereCondition[0]).orderAsc(SSBrowseFavoriteDao.Properties.Index).list();
        // 游客收藏的 index 从当前用户未删除收藏的数量开始递增
        QueryBuilder<BrowseItem> countQuery = dao.queryBuilder();
        if(list != null){
            WhereCondition queryCurrentUser = SSBrowseFavoriteDao.Properties.UserID.eq(this.userId);
            WhereCondition queryNotDeleted = SSBrowseFavoriteDao.Properties.IsDelete.eq(0);
            // The count is taken once, before any row is reassigned, so the claimed rows do not
            // add to it. Example: the user has 3 favorites with IsDelete 0, and 2 unowned rows
            // have Index 8 and 9. The unowned rows become Index 3 and 4, keeping their old
            // relative order.
            long lastIndex = countQuery.where(queryCurrentUser, new WhereCondition[0]).where(queryNotDeleted, new WhereCondition[0]).count();
            Iterator<BrowseItem> favoriteIterator = list.iterator();
            while(favoriteIterator.hasNext()) {
                BrowseItem favorite = favoriteIterator.next();
                favorite.setUserId(this.userId);
                favorite.setIsSynToServer(0);
                favorite.setIsDelete(0);
                favorite.setIndex(lastIndex);
                Logger.debug(ModelDataDao.getTag(ModelDataDao.INSTANCE), "未登录用户的状态设置成当前用户,index改变 " + " favorite.index--->" + favorite.getIndex());
                lastIndex ++;
                // Each row is updated in its own transaction. If an update throws part-way, rows
                // already written stay claimed, and the callback is never posted.
                dao.updateInTx(new BrowseItem[]{favorite});
            }
        }

        TaskExecutor dispatcher = TaskExecutor.getSharedInstance();
        Handler resultHandler = this.handler;
        BackgroundExecutor.postToHandler(dispatcher, resultHandler, new FavoriteClaimCallback());
    }

    final class FavoriteClaimCallback extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            this.deliverResult();
            return Unit.INSTANCE;
        }

        public final void deliverResult() {
            if (FavoriteUserClaimTask.this.callback != null) {
                // Always reports true; the callback is reached only when doTask finished without
                // throwing.
                FavoriteUserClaimTask.this.callback.invoke(true);
            }
        }

        FavoriteClaimCallback() {
            super(0);
        }
    }
}
