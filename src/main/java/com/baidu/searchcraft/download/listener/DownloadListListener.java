/*
 * Operations that change a download list's entities: append one or many, insert or replace at a
 * position, clear all, and signal that the data changed.
 */
package com.baidu.searchcraft.download.listener;

import com.baidu.searchcraft.download.entity.DownloadUIEntity;

import java.util.ArrayList;

public interface DownloadListListener {
    void notifyDataChanged();

    void addItem(DownloadUIEntity downloadUIEntity);

    void addItems(ArrayList<DownloadUIEntity> arrayList);

    void insertItem(int position, DownloadUIEntity downloadUIEntity);

    void replaceItem(int position, DownloadUIEntity downloadUIEntity);

    void clearItems();
}
