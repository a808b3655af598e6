package com.baidu.searchcraft.widgets.browserrecord;

import kotlin.Unit;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.base.SSFragmentActivity;
import com.baidu.searchcraft.library.utils.common.StatisticsHelper;
import com.baidu.searchcraft.model.ModelDataDao;
import com.baidu.searchcraft.model.entity.SearchHistory;
import com.baidu.searchcraft.model.message.InputSubType;
import com.baidu.searchcraft.model.message.InputType;
import com.baidu.searchcraft.widgets.download.BaseDialog;
import com.baidu.searchcraft.widgets.titlebar.TitleBarCallback;
import com.baidu.searchcraft.widgets.titlebar.TitleBarView;
import com.baidu.searchcraft.widgets.view.EmptyView;
import com.jhgd.zuoye3.ssk.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen listing browsing history in date or source sections. onCreate wires the list's
 * decoration, layout manager, scroll and touch listeners, then asks ModelDataDao for the 50
 * records before now. The first non-empty page creates the adapter and the section decoration,
 * both over one shared BrowserRecordList. Scrolling to the last row pages in 50 more records
 * before the last record's timestamp, with the loading and allLoaded flags keeping requests from
 * overlapping or continuing after an empty page. Each row carries its flat position as its view
 * tag: a click searches that record's keyword, a long press opens an overlay whose delete button
 * removes the row, and the title bar's edit action deletes everything after confirmation.
 */
public class SSBrowserRecordActivity extends SSFragmentActivity implements TitleBarCallback {

    /**
     * layer components
     */
    private TitleBarView titleBar = null;
    private RecyclerView recyclerView = null;
    private RecordItemDecoration itemDecoration = null;
    private EmptyView emptyView = null;
    private RelativeLayout emptyLayout = null;

    /**
     * model data
     */
    private BrowserRecordList recordList = null;

    /**
     * adapter
     */
    private BrowserRecordAdapter recordAdapter = null;

    /**
     * section decoration
     */
    private RecordSectionDecoration sectionDecoration = null;

    /**
     * root view
     */
    private ViewGroup rootView = null;

    /**
     * long press overlay
     */
    private RelativeLayout longPressView = null;

    /**
     * delete button in long press overlay
     */
    private RelativeLayout longPressDeleteButton = null;

    /**
     * loading state.
     */
    private boolean loading;

    /**
     * dialog for all delete
     */
    private BaseDialog deleteAllDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics event sent on each creation of this screen.
        StatisticsHelper.INSTANCE.onEvent("170201");

        setContentView(R.layout.searchcraft_activity_browser_record);

        this.rootView = (ViewGroup) findViewById(R.id.browser_record_root_view);
        this.titleBar = (TitleBarView) findViewById(R.id.browser_record_title_bar);
        // The activity itself receives the title bar's back and edit callbacks, handled by the
        // TitleBarCallback methods at the end of the class.
        this.titleBar.setTitleBarCallBack(this);
        this.titleBar.setShowIcon(true);

        this.recyclerView = (RecyclerView) findViewById(R.id.browser_record_recycler_view);
        this.emptyLayout = (RelativeLayout) findViewById(R.id.browser_record_empty_layout);

        this.itemDecoration = new RecordItemDecoration(this);
        this.recyclerView.addItemDecoration(itemDecoration);
        // The wrapper swallows IndexOutOfBoundsException during layout instead of letting it
        // escape.
        final SSLinearLayoutManagerWrap layoutManager = new SSLinearLayoutManagerWrap(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        // The next page is loaded once the last loaded row comes into view.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires on every scroll callback while the last row is visible. Example: with 50
                // items, a last visible position of 49 triggers loading. The guard in
                // loadMoreRecords turns repeated calls into a single request. recordAdapter is
                // null until the first page arrives, so nothing loads before then.
                if (recordAdapter != null && layoutManager.findLastVisibleItemPosition() >= recordAdapter.getItemCount() - 1) {
                    loadMoreRecords();
                }
            }
        });

        this.recyclerView.addOnItemTouchListener(new RecordItemTouchListener(this, this.recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // The tag is the flat position the adapter stored at bind time, later shifted by
                // deleteRecord. It must be an Integer, or the cast fails.
                int position = (Integer) holder.itemView.getTag();

                SearchHistory record = recordList.getRecord(position);
                if (record != null) {
                    searchRecordWord(record.getKeyword());
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, int x, int y) {
                if (holder != null && holder.itemView != null) {
                    // The same position tag is handed to the overlay, whose delete button reads it
                    // back later.
                    int position = (Integer) holder.itemView.getTag();
                    showLongPressMenu(x, y, position);
                }
            }
        });

        // hide first.
        this.recyclerView.setVisibility(View.GONE);

        // Load 50 records before current timestamp
        this.recordList = new BrowserRecordList();
        // Both flags start cleared so the first page can be requested; allLoaded is set again only
        // when a page comes back empty.
        this.allLoaded = false;
        this.loading = false;
        loadLatestRecords();
    }

    /**
     * The current time serves as the cursor, so the first page is the newest 50 records.
     */
    private void loadLatestRecords() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long currentTime = cal.getTimeInMillis();
        loadRecordsBefore(currentTime, 50);
    }

    /**
     * Once true, loadMoreRecords returns immediately for the rest of this activity's life.
     */
    private boolean allLoaded;

    /**
     * load @batchSize records before @baseTimeMillis timestamp
     * @param baseTimeMillis   timestamp, in millis
     * @param batchSize   how many records to load once
     */
    private void loadRecordsBefore(long baseTimeMillis, int batchSize) {
        // Set before the request so scroll-triggered loads are refused until a non-empty first
        // page clears it.
        this.loading = true;

        ModelDataDao.INSTANCE.getBrowseHistoryPage(baseTimeMillis, batchSize, new kotlin.jvm.functions.Function1<List<? extends List<? extends SearchHistory>>, Unit>() {
            @Override
            public Unit invoke(List<? extends List<? extends SearchHistory>> lists) {
                // A null or empty result means there is no history, so the empty view is shown
                // instead of the list.
                if(lists != null && !lists.isEmpty()) {
                    String todayLabel = getString(R.string.sc_browser_record_header_today);
                    String yesterdayLabel = getString(R.string.sc_browser_record_header_yesterday);

                    recordList.addRecords(lists);

                    // Adapter and decoration share recordList, so later appends and deletes are
                    // seen by both without recreating them.
                    recordAdapter = new BrowserRecordAdapter(SSBrowserRecordActivity.this, recordList);
                    sectionDecoration = new RecordSectionDecoration(recordList, todayLabel, yesterdayLabel);

                    recyclerView.setAdapter(recordAdapter);
                    recyclerView.addItemDecoration(sectionDecoration);

                    recyclerView.setVisibility(View.VISIBLE);
                    rootView.invalidate();
                    loading = false;
                } else {
                    allLoaded = true;
                    // With no first page, paging is marked finished as well.
                    showEmptyView();
                }
                return null;
            }
        });
    }

    /**
     * load @batchSize more records and append to list
     */
    public void loadMoreRecords( ) {
        // Together these flags keep a single page request in flight and stop paging after an empty
        // page.
        if (allLoaded || loading) {
            return;
        }
        // determine oldest record's timestamp
        long oldestTime = this.recordList.getOldestTimeMillis();

        // Set before the DAO call so scroll events that arrive meanwhile return at the guard
        // above.
        this.loading = true;
        // call dataDao API to load 50 more records before oldestTime
        ModelDataDao.INSTANCE.getBrowseHistoryPage(oldestTime, 50, new kotlin.jvm.functions.Function1<List<? extends List<? extends SearchHistory>>, Unit>() {
            @Override
            public Unit invoke(List<? extends List<? extends SearchHistory>> lists) {
                if (lists != null && !lists.isEmpty()) {
                    // store the item count before update list
                    int oldItemCount = recordList.getRecordCount();
                    // Merged or appended records always land at the flat end of the list, so
                    // inserting at the old count is exact. Example: 50 records before and a
                    // 30-record page after gives an insert of 30 rows starting at position 50.
                    recordList.addRecords(lists);
                    int newItemCount = recordList.getRecordCount();
                    // call notify to update recycleView.
                    recordAdapter.notifyItemRangeInserted(oldItemCount, newItemCount - oldItemCount);
                    loading = false;
                } else {
                    // An empty page marks the history as exhausted and clears the in-flight flag.
                    allLoaded = true;
                    loading = false;
                }
                return null;
            }
        });
    }

    /**
     * remove record at @position
     */
    private void deleteRecord(final int position) {
        /**
         * stat
         */
        StatisticsHelper.INSTANCE.onEvent("170105");

        // The position comes from a row tag, so it must still match recordList. The tag shifting
        // below keeps that true after earlier deletes.
        SearchHistory record = recordList.getRecord(position);
        if (record == null || this.loading) {
            // while loading, records can't be deleted.
            return;
        }
        // call datadao to delete one row
        ModelDataDao.INSTANCE.deleteBrowseHistory(record, new kotlin.jvm.functions.Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                // The list is changed only after the database delete reports success.
                if (aBoolean) {
                    // local update recordList
                    recordList.removeRecord(position);

                    // if current recycleView has this position's item, hide it to prevent the deleting action shown.
                    int childCount = recyclerView.getChildCount();
                    // Rows below the deleted one keep their old bound tag until they are rebound.
                    // Each tag greater than the deleted position is lowered by one so clicks and
                    // later deletes still find the right record; for example, deleting 5 retags
                    // row 6 as 5. The data is removed before notifyItemRemoved, as the adapter
                    // must already report the new count when it is notified.
                    for (int i = 0; i < childCount; i++) {
                        View child = recyclerView.getChildAt(i);
                        RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(child);
                        if (childViewHolder != null) {
                            int childPosition = (Integer) childViewHolder.itemView.getTag();
                            if (childPosition == position) {
                                // set its visibility to INVISIBLE, to hide it on recycleView
                                childViewHolder.itemView.setVisibility(View.INVISIBLE);
                            } else if (childPosition > position) {
                                // dec its tag, to keep tag same with item data
                                childViewHolder.itemView.setTag(childPosition - 1);
                            }
                        }
                    }

                    // call notify to update recycleView.
                    recordAdapter.notifyItemRemoved(position);

                    // if no record, show empty view
                    if (recordList.getRecordCount() == 0) {
                        // Deleting the last record switches the screen to the empty view.
                        showEmptyView();
                    }
                }
                return null;
            }
        });
    }

    /**
     * call datadao's deleteAll, delete all urls from database.
     */
    private void deleteAllRecords() {
        // Clears the database first; only on success are the in-memory sections emptied and the
        // empty view shown in place of the list.
        ModelDataDao.INSTANCE.clearBrowseHistory(new kotlin.jvm.functions.Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if (aBoolean) {
                    recordList.clearRecords();
                    showEmptyView();

                }
                return null;
            }
        });
    }

    /**
     * show long press menu
     */
    private void showLongPressMenu(int x, int y, int position) {
        // add long press layout
        if (this.longPressView == null) {
            // The overlay is inflated once, added to rootView at the end of this block, and reused
            // on later long presses. Tapping anywhere on it hides it.
            this.longPressView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.searchcraft_browser_record_long_press, this.rootView, false);
            if (this.longPressView != null) {
                this.longPressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        longPressView.setVisibility(View.GONE);
                    }
                });

                // A tap on the delete button hides the overlay and deletes the row whose position
                // is held in the button's tag.
                this.longPressDeleteButton = (RelativeLayout) this.longPressView.findViewById(R.id.browser_record_long_press_delete_button);
                if (this.longPressDeleteButton != null) {
                    this.longPressDeleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            longPressView.setVisibility(View.GONE);

                            // delete record
                            int deletePosition = (Integer) v.getTag();
                            // The tag is written below on every showing, so it always holds the
                            // most recently long-pressed row.
                            deleteRecord(deletePosition);
                        }
                    });
                }
            }
            this.rootView.addView(this.longPressView);
        }

        // Both views must exist; if inflation or the button lookup failed, the long press does
        // nothing.
        if (this.longPressDeleteButton != null && this.longPressView != null) {
            RelativeLayout.LayoutParams deleteLayoutParams = (RelativeLayout.LayoutParams) this.longPressDeleteButton.getLayoutParams();
            if (deleteLayoutParams != null) {
                // Centers the button horizontally and places its top at the touch y. Example: root
                // width 1080 and button width 400 give a left margin of 340.
                deleteLayoutParams.leftMargin = (int) (this.rootView.getWidth() - deleteLayoutParams.width) / 2;
                deleteLayoutParams.topMargin = y;

                this.longPressDeleteButton.setLayoutParams(deleteLayoutParams);
            }

            // save current position to button's tag, and click button will delete it's tag.
            this.longPressDeleteButton.setTag(position);

            // Shown last, after the button has been positioned and tagged.
            this.longPressView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The annotation covers the multi-window call reached through updateEmptyViewForMultiWindow,
     * which also checks the SDK version at runtime.
     */
    @TargetApi(24)
    private void showEmptyView() {
        // The list is hidden and the title bar's right button removed whenever there are no
        // records to show.
        this.titleBar.hideRightButton();
        this.recyclerView.setVisibility(View.GONE);

        // The empty view is created and attached only once; later calls only hide the list again
        // and refresh multi-window state.
        if (this.emptyView == null) {
            this.emptyView = new EmptyView(this, null);
            this.emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.emptyView.setSubtitle(getString(R.string.sc_browser_record_no_record_content));
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.emptyLayout.addView(this.emptyView);
        }
        updateEmptyViewForMultiWindow();
    }

    /**
     * popup a dialog to confirm if user want delete all records.
     */
    private void showDeleteAllDialog() {
        // The dialog is built once with its texts and confirm action, then reused on every edit
        // click.
        if (this.deleteAllDialog == null) {
            this.deleteAllDialog = new BaseDialog();

            this.deleteAllDialog.setTitle(getString(R.string.sc_browser_record_delete_all_title));
            this.deleteAllDialog.setContent(getString(R.string.sc_browser_record_delete_all_content));
            this.deleteAllDialog.setShowCancelButton(true);
            this.deleteAllDialog.setConfirmText(getString(R.string.sc_browser_record_delete_all_delete));
            this.deleteAllDialog.setCancelText(getString(R.string.sc_browser_record_delete_all_cancel));
            this.deleteAllDialog.setOnConfirmListener(new kotlin.jvm.functions.Function0<Unit>() {
                @Override
                public Unit invoke() {
                    deleteAllRecords();

                    /**
                     * stat
                     */
                    StatisticsHelper.INSTANCE.onEvent("170103");
                    return null;
                }
            });

        }
        // The dialog's own hash code serves as its fragment tag.
        this.deleteAllDialog.show(getSupportFragmentManager(), String.valueOf(this.deleteAllDialog.hashCode()));
    }

    private void closeActivity() {
        /**
         * stat
         */
        StatisticsHelper.INSTANCE.onEvent("170101");
        // Sends an analytics event, then finishes the activity.
        finish();
    }

    private void searchRecordWord(String word) {
        /**
         * stat
         */
        StatisticsHelper.INSTANCE.onEvent("170104");
        // The keyword travels in a Bundle under "word" to the main activity's input handler as a
        // browser-history text input.
        Bundle data = new Bundle();
        data.putString("word", word);

        // Nothing happens if there is no main activity registered with the application.
        if(SearchCraftApplication.Companion.getMainActivity() != null) {
            SearchCraftApplication.Companion.getMainActivity().handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeBrowserHistory, data, false);
        }
    }

    //多窗口状态切换回调
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Only a visible empty view is updated; a hidden or never-created one is left alone.
        if(emptyView != null && emptyView.getVisibility()==View.VISIBLE){
            emptyView.setMultiWindowMode(isInMultiWindowMode);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void updateEmptyViewForMultiWindow(){
        // isInMultiWindowMode exists from API 24. The annotation only marks the method, so this
        // runtime check is what keeps older devices from calling it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            // This only switches multi-window mode on when entering the empty view; later changes
            // arrive through onMultiWindowModeChanged.
            if(isInMultiWindowMode()&&emptyView!=null&&emptyView.getVisibility()==View.VISIBLE){
                emptyView.setMultiWindowMode(true);
            }
        }
    }

    /**
     * TitleBarCallback implementation
     */
    @Override
    public void onBackClick() {
        closeActivity();
    }

    @Override
    public void onEditClick() {
        // The edit action is used here as delete-all, behind the confirmation dialog.
        StatisticsHelper.INSTANCE.onEvent("170102");
        showDeleteAllDialog();
    }

    /**
     * No action is needed when editing finishes.
     */
    @Override
    public void onEditFinished() {

    }
}
