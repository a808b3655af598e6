/*
 * Writes each key and value of a map into the user settings table, one row per key. An existing
 * row with that key is updated; otherwise a new row is created. No callback is called.
 */
package com.baidu.searchcraft.model;

import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.model.entity.BaseConfig;
import com.baidu.searchcraft.model.entity.SSUserSetingsDao;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class SaveUserSettingsTask extends BaseTask {
    /**
     * Keys and values are cast to String, so any other type throws ClassCastException during
     * doTask.
     */
    final HashMap values;

    SaveUserSettingsTask(HashMap hashMap) {
        this.values = hashMap;
    }

    @Override
    public void doTask() {
        SSUserSetingsDao dao = DatabaseHolder.instance.getDaoSession().getSSUserSetingsDao();
        for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            QueryBuilder<BaseConfig> builder = dao.queryBuilder();
            // limit(1) with unique returns one row for the key or null; any further rows sharing
            // the key are left untouched.
            BaseConfig config = (BaseConfig) builder.where(SSUserSetingsDao.Properties.Key.eq(key), new WhereCondition[0]).limit(1).build().forCurrentThread().unique();
            if (config == null) {
                config = new BaseConfig();
                // Inserting the blank entity first stores a row for it, so the single updateInTx
                // below writes key and value for new and existing rows alike.
                dao.insertInTx(new BaseConfig[]{config});
            }
            config.setKey(key);
            config.setValue(value);
            dao.updateInTx(new BaseConfig[]{config});
        }
    }
}
