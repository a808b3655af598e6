/*
 * Gives the model layer one static entry point to the local greenDAO database for user settings,
 * search and browse history, favorites and ad-filter rules. Most methods wrap their arguments in a
 * task object and hand it to the shared TaskExecutor. Those that report back first build a Handler
 * on the calling thread's Looper and pass it to the task along with the callback. Single-setting
 * lookup, the two text searches and the ad-filter rule methods query the database directly on the
 * calling thread and return the result. INSTANCE is what the tasks pass to getTag.
 */
package com.baidu.searchcraft.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.model.entity.BaseConfig;
import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.model.entity.KeyValuePair;
import com.baidu.searchcraft.model.entity.SSADFilterRuleDao;
import com.baidu.searchcraft.model.entity.SSBrowseFavoriteDao;
import com.baidu.searchcraft.model.entity.SSBrowseHistoryDao;
import com.baidu.searchcraft.model.entity.SSUserSetingsDao;
import com.baidu.searchcraft.model.entity.SearchHistory;
import com.baidu.searchcraft.model.entity.UserSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class ModelDataDao {
    private static String TAG = "SearchCraftModelDataDao";
    private static int MAX_RECORDS;
    private static int MAX_QUERY_LENGTH;
    public static final ModelDataDao INSTANCE;

    private ModelDataDao() {
    }

    /**
     * Both static getters ignore the instance passed in and simply read the static fields.
     */
    public static final int getMaxRecords(ModelDataDao dao) {
        return MAX_RECORDS;
    }

    public static final String getTag(ModelDataDao dao) {
        return TAG;
    }

    public static void saveUserSettings(Map<String, String> inUserSettings) {
        // The map is copied before the task is queued, so later changes the caller makes to it do
        // not reach the saved settings. saveUserSettingsForUser passes its map as is.
        TaskExecutor.getSharedInstance().execute(new SaveUserSettingsTask(new HashMap<>(inUserSettings)));
    }

    public static void saveUserSettingsForUser(final HashMap<String, String> inUserSettings, final String userId) {
        TaskExecutor.getSharedInstance().execute(new UserSettingsSaveForUserTask(inUserSettings, userId));
    }

    public static String getUserSetting(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Runs on the calling thread and returns null for a null or empty key, or when no row
            // has that Key. limit(1) lets unique() take the first matching row even if the Key
            // appears more than once.
            BaseConfig setting = DatabaseHolder.instance.getDaoSession().getSSUserSetingsDao().queryBuilder().where(
                    SSUserSetingsDao.Properties.Key.eq(key), new WhereCondition[0])
                    .limit(1).build().forCurrentThread().unique();
            if (setting != null) {
                return setting.getValue();
            }
        }

        return null;
    }

    public static void saveSearchRecord(UserSettings newHis) {
        // Null or empty keys are dropped without queuing a task; newHis itself must not be null.
        if (!TextUtils.isEmpty(newHis.getKey())) {
            TaskExecutor.getSharedInstance().execute(new SaveSearchHistoryTask(newHis));
        }

    }

    public static void getSearchRecords(Function1<? super List<? extends UserSettings>, Unit> callback) {
        // The Handler is tied to the calling thread's Looper. On a thread without one, myLooper
        // returns null and the Handler constructor throws. Every method here that builds a Handler
        // must therefore be called from a Looper thread such as the main thread.
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new SearchRecordQueryTask(handler, callback));
    }

    public static void deleteSearchRecord(UserSettings invalidHis, Function1<? super Boolean, Unit> callback) {
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new DeleteSearchHistoryTask(invalidHis, handler, callback));
    }

    public static void clearSearchRecords(Function1<? super Boolean, Unit> callback) {
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute((new ClearSearchHistoryTask(handler, callback)));
    }

    public static void saveBrowseHistory(SearchHistory newHis) {
        // Entries with an empty or null keyword are not queued.
        if (!TextUtils.isEmpty(newHis.getKeyword())) {
            TaskExecutor.getSharedInstance().execute(new SaveBrowseHistoryTask(newHis));
        }

    }

    public static void deleteBrowseHistory(SearchHistory invalidHis, Function1<? super Boolean, Unit> callback) {
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new DeleteBrowseHistoryTask(invalidHis, handler, callback));
    }

    /**
     * No handler or callback is involved, so the caller is not told when or whether the removal
     * finished.
     */
    public static void removeBrowseHistory(SearchHistory his) {
        TaskExecutor.getSharedInstance().execute(new BrowseHistoryRemoveTask(his));
    }

    public static void clearBrowseHistory(Function1<? super Boolean, Unit> callback) {
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new ClearBrowseHistoryTask(handler, callback));
    }

    /**
     * offset and limit go unchanged to the task. The callback receives a list of lists of
     * SearchHistory.
     */
    public static void getBrowseHistoryPage(long offset, int limit,
            Function1<? super List<? extends List<? extends SearchHistory>>, Unit> callback) {
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new LoadBrowseHistoryGroupsTask(offset, limit, handler, callback));
    }

    public static void getVisibleFavorites(String userID, Function1<? super List<BrowseItem>, Unit> callback) {
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new VisibleFavoriteQueryTask(userID, handler, callback));
    }

    public static void getFavoritesToSync(String userID, Function1<? super List<BrowseItem>, Unit> callback) {
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new FavoriteSyncQueryTask(userID, handler, callback));
    }

    /**
     * Queues FavoriteUserClaimTask, which reassigns rows whose UserID is "-1" or null to userID
     * and then passes true to the callback.
     */
    public static void claimUnloggedFavorites(String userID, Function1<? super Boolean, Unit> callback) {
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new FavoriteUserClaimTask(userID, handler, callback));
    }

    public static void saveBrowseFavorite(String userID, BrowseItem newFavor) {
        Logger.debug(TAG, "saveBrowseFavorite newFavor.url--->" + newFavor.getUrl().toString());
        // Favorites with an empty URL are not queued.
        if (!TextUtils.isEmpty(newFavor.getUrl())) {
            TaskExecutor.getSharedInstance().execute(new SaveBrowseFavoriteTask(userID, newFavor));
        }
    }

    public static void getBrowseFavoriteByUrl(final String url, final String userID, Function1<? super BrowseItem, Unit> callback) {
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new CheckBrowseFavoriteExistsTask(url, userID, handler, callback));
    }

    public static void mergeBrowseFavorites(List<BrowseItem> browseFavoriteList, String userID, final Function1<? super Boolean, Unit> callback) {
        // The size is only used for logging. A null list is logged as null and is still passed on
        // to the task.
        Integer listSize;
        if (browseFavoriteList != null) {
            listSize = browseFavoriteList.size();
        } else {
            listSize = null;
        }

        Logger.debug(TAG, "mergeBrowseFavoriteList---> " + listSize);
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new SaveBrowseFavoriteListTask(userID, browseFavoriteList, handler, callback));
    }

    public static void updateBrowseFavorite(final BrowseItem favor, Function1<? super Boolean, Unit> callback) {
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new BrowseFavoriteUpdateTask(favor, handler, callback));
    }

    public static void deleteBrowseFavoriteHard(final BrowseItem invalidFavor, Function1<? super Boolean, Unit> callback) {
        Logger.debug(TAG, "deleteBrowseFavoriteHard newFavor.url--->" + invalidFavor.getUrl().toString());
        Handler handler = new Handler(Looper.myLooper());
        TaskExecutor.getSharedInstance().execute(new DeleteBrowseFavoriteTask(invalidFavor, handler, callback));
    }

    public static void deleteBrowseFavoriteSoft(final BrowseItem invalidFavor, Function1<? super Boolean, Unit> callback) {
        Logger.debug(TAG, "deleteBrowseFavoriteSoft newFavor.url--->" + invalidFavor.getUrl().toString());
        TaskExecutor.getSharedInstance().execute(new MarkBrowseFavoriteDeletedTask(invalidFavor));
    }

    public static List<BrowseItem> searchBrowseFavorites(String rawQuery) {
        QueryBuilder<BrowseItem> query = DatabaseHolder.instance.getDaoSession().getSSBrowseFavoriteDao().queryBuilder();
        // Queries longer than MAX_QUERY_LENGTH (100) are cut to their first 100 characters before
        // being wrapped as a LIKE pattern; for example, "news" becomes "%news%".
        if (rawQuery.length() > MAX_QUERY_LENGTH) {
            rawQuery = rawQuery.substring(0, MAX_QUERY_LENGTH);
        }

        String likePattern = "%" + rawQuery + "%";
        // Matches title or URL with LIKE and keeps only the row with the highest Index. The
        // returned list therefore has zero or one element, and the query runs on the calling
        // thread.
        query.whereOr(SSBrowseFavoriteDao.Properties.Title.like(likePattern), SSBrowseFavoriteDao.Properties.Url.like(likePattern), new WhereCondition[0]).orderDesc(SSBrowseFavoriteDao.Properties.Index).limit(1);
        return query.build().forCurrentThread().list();
    }

    public static List<SearchHistory> searchBrowseHistory(String rawQuery) {
        QueryBuilder<SearchHistory> query = DatabaseHolder.instance.getDaoSession().getSSBrowseHistoryDao().queryBuilder();
        if (rawQuery.length() > MAX_QUERY_LENGTH) {
            rawQuery = rawQuery.substring(0, MAX_QUERY_LENGTH);
        }

        String likePattern = "%" + rawQuery + "%";
        // Same match as searchBrowseFavorites, but ordered by Duration descending, so at most one
        // history row is returned.
        query.whereOr(SSBrowseHistoryDao.Properties.Title.like(likePattern), SSBrowseHistoryDao.Properties.Url.like(likePattern), new WhereCondition[0]).orderDesc(SSBrowseHistoryDao.Properties.Duration).limit(1);
        return query.build().forCurrentThread().list();
    }

    public static void saveAdFilterRules(String host, List<String> selectors) {
        // Nothing is written when host is empty or selectors is empty, and selectors must not be
        // null. Empty selector strings are skipped. Each remaining selector becomes its own
        // host/selector row, and all rows are inserted in one transaction.
        if (!TextUtils.isEmpty(host) && !selectors.isEmpty()) {
            LinkedList<KeyValuePair> rules = new LinkedList<KeyValuePair>();
            Iterator selectorIterator = selectors.iterator();

            while(selectorIterator.hasNext()) {
                Object selector = selectorIterator.next();
                String selectorCopy = (String)selector;
                if (!TextUtils.isEmpty(selectorCopy)) {
                    KeyValuePair rule = new KeyValuePair();
                    rule.setKey(host);
                    rule.setValue(selectorCopy);
                    rules.add(rule);
                }
            }

            DatabaseHolder.instance.getDaoSession().getSSADFilterRuleDao().insertInTx(rules);
        }

    }

    public static List<KeyValuePair> getAdFilterRules() {
        List<KeyValuePair> allRules = DatabaseHolder.instance.getDaoSession().getSSADFilterRuleDao().queryBuilder().build().forCurrentThread().list();
        return allRules;
    }

    public static boolean deleteAdFilterRule(String host) {

        // Returns false only when execSQL throws SQLException. Deleting a host that has no rules
        // still returns true.
        boolean successDelete = true;
        // sqlEscapeString wraps the host in single quotes and doubles any quote inside it, so a
        // host like o'x becomes 'o''x' in the statement.
        String sql = "DELETE FROM SSADFILTER_RULE WHERE " + SSADFilterRuleDao.Properties.Host.columnName + " = " + DatabaseUtils.sqlEscapeString(host);
        try {
            // 内部数据库执行删除操作
            DatabaseHolder.instance.getDaoSession().getDatabase().execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            successDelete = false;
        } finally {
            return successDelete;
        }
    }

    public static ArrayList<String> getAdFilterHosts() {
        ArrayList<String> hosts = new ArrayList<String>();
        // DISTINCT together with ORDER BY yields each host once, in sorted order.
        String sql = "SELECT DISTINCT " + SSADFilterRuleDao.Properties.Host.columnName + " FROM SSADFILTER_RULE ORDER BY " + SSADFilterRuleDao.Properties.Host.columnName;
        Cursor cursor = DatabaseHolder.instance.getDaoSession().getDatabase().rawQuery(sql, null);
        try {
            // moveToFirst is false on an empty table, which leaves the list empty. Any exception
            // while reading is printed, and the hosts read so far are returned.
            if (cursor.moveToFirst()) {
                do {
                    hosts.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when reading fails.
            cursor.close();
        }
        return hosts;
    }

    static {
        MAX_RECORDS = 10;
        // Bounds the text that both search methods put into their LIKE pattern.
        MAX_QUERY_LENGTH = 100;
        INSTANCE = new ModelDataDao();
        TAG = "SearchCraftModelDataDao";
    }
}
