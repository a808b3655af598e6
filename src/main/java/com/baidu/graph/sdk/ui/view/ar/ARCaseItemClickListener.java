/*
 * Receives clicks on sample case items, with column index, cache origin and data loading state.
 */
package com.baidu.graph.sdk.ui.view.ar;

import com.baidu.graph.sdk.data.db.ARCaseDataManager;
import com.baidu.graph.sdk.models.ARCaseModel;

/**
 * @file AI识图样例的点击可回调函数
 **/
public interface ARCaseItemClickListener {
    void onARCaseItemClick(ARCaseModel caseItem, int columnIndex, boolean fromCache, ARCaseDataManager.DataState state);
}
