/*
 * Read access to the download list: the item count, a single item by position, and the whole list.
 */
package com.baidu.searchcraft.download.listener;

import com.baidu.searchcraft.download.entity.DownloadUIEntity;

import java.util.ArrayList;

public interface DownloadDataSource {
    int getCount();

    DownloadUIEntity getItem(int position);

    ArrayList<DownloadUIEntity> getItems();
}
