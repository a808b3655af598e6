/*
 * Shows a list of past scans grouped under display-time labels and lets the user reopen or delete
 * them. Records come from the local database when there is no host callback or the user is logged
 * out, and from a server history request when logged in. Both load paths feed each record through
 * classifyDataByDate into mClassifyInfos (label to records) and mKeyList (label order), which are
 * then handed to HistoryItemAdapter. Item listeners store the touched label and index in
 * mSelectKey and mItemPosition, which the reopen, popup and delete paths read later. mResume gates
 * adapter updates from asynchronous results, and onDestroyView cancels requests before emptying
 * the shared collections.
 */
package com.baidu.graph.sdk.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.google.zxing.Result;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.ParsedResult;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.ParsedResultType;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.URIParsedResult;
import com.baidu.graph.sdk.barcode.result.webfile.WebFileChecker;
import com.baidu.graph.sdk.config.IBDboxCallback;
import com.baidu.graph.sdk.data.db.BarcodeControl;
import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.data.http.IResponse;
import com.baidu.graph.sdk.data.requests.APIConstants;
import com.baidu.graph.sdk.data.requests.HistoryDeleteRequest;
import com.baidu.graph.sdk.data.requests.HistoryRequest;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.adapter.HistoryGalleryAdapter;
import com.baidu.graph.sdk.ui.fragment.adapter.HistoryItemAdapter;
import com.baidu.graph.sdk.ui.fragment.result.BarcodeResult;
import com.baidu.graph.sdk.ui.fragment.result.StringResult;
import com.baidu.graph.sdk.ui.view.BarcodeLoadingView;
import com.baidu.graph.sdk.ui.view.SearchboxAlertDialog;
import com.baidu.graph.sdk.utils.NetUtils;
import com.baidu.graph.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends RootFragment {
    public static final String TAG = "History";

    private View mEmptyView;
    private ViewStub mErrorViewRoot;
    private View mNetErrorView;

    private LinearLayout mFragmentLayout;
    private RecyclerView mRecyclerView;
    private HistoryItemAdapter mHistoryItemAdapter;
    private BarcodeLoadingView mLoadingView;
    /**
     * Maps each display-time label to its records in the order they were classified; shared by the
     * local load, the server load and every delete path, and passed to the adapter.
     */
    private HashMap<String, List<BarcodeInfo>> mClassifyInfos = new HashMap<>();
    /**
     * Labels in first-seen order; classifyDataByDate appends a label only when it creates that
     * label's list, so section order follows the order records were classified.
     */
    private List<String> mKeyList = new ArrayList<>();
    private TextView mBtnClear;
    /**
     * True between onResume and onStop; the asynchronous loaders skip adapter updates while it is
     * false.
     */
    private Boolean mResume = false;
    /**
     * Label of the last tapped or long-pressed item; null until the first touch, and checked by
     * the delete paths before indexing.
     */
    private String mSelectKey = null;
    /**
     * Index within mSelectKey's list; -1 until the first touch, so the delete paths' ">= 0" check
     * rejects deletes before any touch.
     */
    private int mItemPosition = -1;
    private SearchboxAlertDialog mClearDialog;
    private PopupWindow mHistoryPopup;

    /**
     * Row limit passed to queryLimit for the local database load.
     */
    public static final int MAX_HISTORYLIST_COUNT = 50;
    public static final int HTTP_STATUS_SUCCESS = 200;
    /**
     * Template for a server record's image command; String.format puts the record's url into the
     * %s slot.
     */
    private static final String REQUEST_DEFAULT_COMMAND_VALUE = "{'mode':'2','append':'1','url':'%s'}";
    /**
     * JSON key in an image command; when its value is true, handlerOnClick returns without
     * finishing the fragment.
     */
    public static final String KEY_COMMAND_HANDLED = "handle";

    /**
     * Factor applied to the server ts before setLastUpdateTime, e.g. a ts of 60 becomes 60000, the
     * same scale as System.currentTimeMillis used in handlerOnClick.
     */
    private static final int RESPONSE_PARMA_DATA_TIME = 1000;

    private HistoryRequest mHistoryRequest;
    private HistoryDeleteRequest mHistoryDeleteRequest;

    private int mLastScrollY;

    /**
     * Handles the logged-in history response; only a non-empty data list replaces the grouped
     * content.
     */
    private IResponse mSearchHandler = new IResponse<HistoryRequest.HistoryResponse>() {
        @Override
        public void onSuccess(HistoryRequest.HistoryResponse response) {
            // A null response or empty data leaves mClassifyInfos untouched, so any entries
            // already shown stay.
            if (null != response && null != response.data && response.data.size() > 0) {
                mClassifyInfos.clear();
                for (int i = 0; i < response.data.size(); i++) {
                    HistoryRequest.HisDataResponse dataHistory = response.data.get(i);

                    BarcodeInfo requestInfo = new BarcodeInfo();
                    requestInfo.setSign(dataHistory.qr);
                    requestInfo.setType(dataHistory.type);
                    // Example: a url of "x" yields {'mode':'2','append':'1','url':'x'}, later read
                    // back as JSON by handlerOnClick for image codes.
                    requestInfo.setImageCommand(String.format(REQUEST_DEFAULT_COMMAND_VALUE, dataHistory.url));
                    // Image path is the base URL, "/resource/", the record's ek and a fixed
                    // suffix.
                    requestInfo.setImageKeyPath(APIConstants.URL_GRAPH_BASE +
                            "/resource/" + dataHistory.ek + "_600-600-1-75-1.jpg");
                    // Long.valueOf throws NumberFormatException if ts is not a whole number.
                    requestInfo.setLastUpdateTime(Long.valueOf(dataHistory.ts) * RESPONSE_PARMA_DATA_TIME);
                    requestInfo.setDisplayName(dataHistory.wd);
                    classifyDataByDate(requestInfo);
                }
            }

            // While stopped, records are still grouped into the maps, but the loading view, error
            // view, adapter and clear button are left unchanged.
            if (mResume) {
                if (mLoadingView != null) {
                    mLoadingView.dismiss();
                }
                if (mNetErrorView != null) {
                    mNetErrorView.setVisibility(View.GONE);
                }
                mHistoryItemAdapter.setDataSet(mClassifyInfos, mKeyList);
                setClearButtonState();
            }
        }

        @Override
        public void onFailure(HistoryRequest.HistoryResponse result) {
            // Shows the stub-based error view with its reload button when offline, before any
            // toast.
            checkNetState();
            if (result != null) {
                String msg;
                // When offline, the fixed network tip replaces the server's failure message.
                if (!NetUtils.INSTANCE.isNetworkConnected(getContext())) {
                    msg = getContext().getString(R.string.net_error_tip);
                } else {
                    msg = result.getFailureMsg(getContext());
                }
                if (!TextUtils.isEmpty(msg)) {
                    Utility.showToast(getContext(), msg, Toast.LENGTH_SHORT);
                }
            }

            if (mLoadingView != null) {
                mLoadingView.dismiss();
            }

            if (result != null) {
                // Logs the HTTP status code under the history-error key.
                LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_HISTORY_ERROR(),
                        String.format(LogConfig.INSTANCE.getVALUE_ERROR_NET(), "" + result.statusCode));

            }
            setClearButtonState();
        }
    };


    /**
     * Handles both delete kinds: a reply with a non-empty sign is treated as a single delete, an
     * empty sign as delete-all.
     */
    private IResponse mDelHandler = new IResponse<HistoryDeleteRequest.HistoryDeleteResponse>() {
        @Override
        public void onSuccess(HistoryDeleteRequest.HistoryDeleteResponse result) {

            // Only status "0" counts as success; a null reply or any other status shows the
            // generic delete-error toast.
            if (null != result && result instanceof HistoryDeleteRequest.HistoryDeleteResponse &&
                    TextUtils.equals("0", result.status)) {

                // The entry removed locally is chosen by mSelectKey and mItemPosition as they are
                // when the reply arrives; the returned sign is only tested for emptiness.
                if (!TextUtils.isEmpty(result.sign) && null != mClassifyInfos) {
                    if (mItemPosition >= 0 && null != mSelectKey && mClassifyInfos.containsKey(mSelectKey)) {
                        List<BarcodeInfo> barcodeInfos = mClassifyInfos.get(mSelectKey);
                        if (mItemPosition < barcodeInfos.size()) {
                            barcodeInfos.remove(mItemPosition);
                            mHistoryItemAdapter.delItem(mSelectKey, mItemPosition, barcodeInfos);

                        }
                        //为空时删除key
                        if (barcodeInfos.size() == 0) {
                            // Removing the label also drops its section from the adapter.
                            mClassifyInfos.remove(mSelectKey);
                            mHistoryItemAdapter.delKey(mSelectKey, mClassifyInfos);
                            if (mClassifyInfos.size() == 0) {
                                setClearButtonState();
                            }
                        }
                    }
                } else if (TextUtils.isEmpty(result.sign) && null != mClassifyInfos) {
                    mClassifyInfos.clear();
                    mHistoryItemAdapter.notifyDataSetChanged();
                }

            } else {
                Utility.showToast(getContext(), getContext().getString(R.string.image_history_delete_error), Toast.LENGTH_SHORT);
            }
            setClearButtonState();
        }

        @Override
        public void onFailure(HistoryDeleteRequest.HistoryDeleteResponse result) {
            if (null != result) {
                // Shows the reply's own failure message; with no reply, the generic delete-error
                // text.
                Utility.showToast(getContext(), result.getFailureMsg(getContext()), Toast.LENGTH_SHORT);
            } else {
                Utility.showToast(getContext(), getContext().getString(R.string.image_history_delete_error), Toast.LENGTH_SHORT);
            }

            setClearButtonState();

        }
    };

    /**
     * Reopens the tapped record: stamps it with the current time in the database, then finishes
     * with a StringResult for image codes or a BarcodeResult for other codes. It reads mSelectKey
     * and mItemPosition as set by the item click listener, with no bounds check here.
     */
    private void handlerOnClick() {
        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_HISTORY_CLICK(),
                LogConfig.INSTANCE.getVALUE_CLICK_H5());

        List<BarcodeInfo> itemInfos = mClassifyInfos.get(mSelectKey);
        BarcodeInfo barcodeInfo = itemInfos.get(mItemPosition);

        //更新原位置数据
        barcodeInfo.setLastUpdateTime(System.currentTimeMillis());
        // Saves the refreshed time to the local database; the in-memory grouping is not rebuilt
        // here.
        BarcodeControl.getInstance(getContext()).update(true, barcodeInfo);

        List<String> codes = new ArrayList<>(1);
        codes.add(String.valueOf(barcodeInfo.getType()));

        String command = barcodeInfo.getImageCommand();

        // For image codes the stored command string itself is the result, unless its JSON has
        // handle set to true.
        if (barcodeInfo.getBarcodeType() == BarcodeType.IMAGE_CODE) {
            if (!TextUtils.isEmpty(command)) {
                try {
                    JSONObject jsonObject = new JSONObject(command);
                    // getBoolean throws JSONException for a non-boolean value; the catch only
                    // prints it, and the finish below still runs.
                    if (jsonObject.has(KEY_COMMAND_HANDLED) && jsonObject.getBoolean(KEY_COMMAND_HANDLED)) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            getCallback().finish(new StringResult(command, FragmentType.HistoryView));
        } else {
            // Non-image codes are rebuilt as a zxing Result; URI results that WebFileChecker
            // accepts are retyped WEB_FILE before wrapping.
            Result zxingResult = BarcodeInfo.convertBarcodeInfo2Result(barcodeInfo);
            ParsedResult parseResult = zxingResult.getParsedResult();
            if (parseResult instanceof URIParsedResult) {
                URIParsedResult uriParseResult = (URIParsedResult) parseResult;
                if (WebFileChecker.checkWebFile(getContext(), uriParseResult.getURI())) {
                    uriParseResult.setType(ParsedResultType.WEB_FILE);
                }
            }

            GraphBarcodeResult barcodeRes = new GraphBarcodeResult(zxingResult);
            BarcodeResult scanRes = new BarcodeResult(barcodeRes);
            getCallback().finish(scanRes);
        }
    }

    private void handlerLongClick() {
        // Opens the delete popup only when none is showing, so repeated long presses do not stack
        // popups.
        if (null == mHistoryPopup || !mHistoryPopup.isShowing()) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_HISTORY_CLICK(),
                    LogConfig.INSTANCE.getVALUE_HISTORY_CLICK_DELETEPOP());

            showHistoryMenu();
        }
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDataSet();
    }

    /**
     * Must run after onCreateView, since it uses mRecyclerView and mLoadingView found there.
     * Builds the adapter over the shared maps, wires item clicks, shows loading while empty, then
     * chooses the data source.
     */
    private void initDataSet() {
        mHistoryItemAdapter = new HistoryItemAdapter(getContext(), mClassifyInfos, mKeyList);

        mRecyclerView.setAdapter(mHistoryItemAdapter);

        mHistoryItemAdapter.setOnItemClickLitener(new HistoryGalleryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View itemView, String key, int position) {
                mSelectKey = key;
                mItemPosition = position;
                handlerOnClick();
            }

            @Override
            public void onItemLongClick(View view, String key, int position) {
                mSelectKey = key;
                mItemPosition = position;
                handlerLongClick();
            }
        });

        // mClassifyInfos is set at declaration and never reassigned in this class, so this in
        // effect tests for emptiness.
        if (null == mClassifyInfos || 0 == mClassifyInfos.size()) {
            if (null != mEmptyView && mEmptyView.getVisibility() == View.VISIBLE) {
                mEmptyView.setVisibility(View.GONE);
            }
            mLoadingView.show();
        }

        // Local path when there is no host callback or the user is logged out; otherwise the
        // server is queried only when online, and offline leaves the error view with its reload
        // button.
        if (null == AppContextKt.getBdboxCallback() || !AppContextKt.getBdboxCallback().isLogin()) {
            queryHistoryData(getContext());
        } else {
            if (checkNetState()) {
                queryHttpHistoryData();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent and keeps the root; queryHistoryData later posts its UI work
        // through it.
        mFragmentLayout = (LinearLayout) inflater.inflate(R.layout.barcode_history, null);
        initTitle(mFragmentLayout, getContext());
        mRecyclerView = (RecyclerView) mFragmentLayout.findViewById(R.id.history_recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mEmptyView = mFragmentLayout.findViewById(R.id.empty_view);
        mLoadingView = (BarcodeLoadingView) mFragmentLayout.findViewById(R.id.barcode_history_loading);
        // Error layout is a ViewStub, inflated once by checkNetState on the first offline check.
        mErrorViewRoot = (ViewStub) mFragmentLayout.findViewById(R.id.net_error);
        return mFragmentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResume = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mResume = false;
    }

    /**
     * The back arrow and the host bottom bar both lead to backButton; when the host accepts the
     * bottom bar (returns true), the in-page arrow is hidden.
     */
    public void initTitle(final ViewGroup fragmentLayout, Context context) {
        View title = fragmentLayout.findViewById(R.id.back);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_HISTORY_CLICK(),
                        LogConfig.INSTANCE.getVALUE_CLICK_BACK());
                backButton();
            }
        });

        if (null != AppContextKt.getBdboxCallback() &&
                AppContextKt.getBdboxCallback().bottomBarVisibility(View.VISIBLE, new IBDboxCallback.BottomBarClickListener() {
                    @Override
                    public void click(BottomButton btnType) {
                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_HISTORY_CLICK(),
                                LogConfig.INSTANCE.getVALUE_HISTORY_CLICK_BARBACK());
                        backButton();
                    }
                })) {
            title.setVisibility(View.GONE);
        }
        TextView titleView = (TextView) fragmentLayout.findViewById(R.id.title);
        titleView.setText(R.string.barcode_history_fullname);
        // The clear button is made visible first, then setClearButtonState hides it while there is
        // no data.
        mBtnClear = (TextView) fragmentLayout.findViewById(R.id.clear);

        mBtnClear.setVisibility(View.VISIBLE);
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_HISTORY_CLICK(),
                        LogConfig.INSTANCE.getVALUE_CLICK_CLEAR());
                showHistoryDialog();
            }
        });
        setClearButtonState();
    }

    private void backButton() {
        getCallback().goBackStack();
    }

    /**
     * 清楚所有历史记录
     */
    protected void showHistoryDialog() {

        if (null == mClearDialog) {
            mClearDialog = new SearchboxAlertDialog.Builder(getContext())
                    .setTitle(R.string.title_delete_all_barcode_history)
                    .setMessage(R.string.delete_history_barcode_warning_all)
                    .setPositiveButtonBg(R.drawable.barcode_alertdialog_button_selector)
                    .setPositiveButtonTextColor("#333333")
                    .setPositiveButton(R.string.delete_all, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_HISTORY_CLICK(),
                                    LogConfig.INSTANCE.getVALUE_HISTORY_CLICK_DELETE());

                            // Logged out: the database and the list are cleared at once. Logged
                            // in: a delete request with an empty sign is sent, and the list is
                            // cleared only when mDelHandler gets a success.
                            if (null == AppContextKt.getBdboxCallback() || !AppContextKt.getBdboxCallback().isLogin()) {
                                removeAllItems();
                            } else {
                                removeUserAllItem();
                            }
                            // On the logged-in path this runs before the server replies, so the
                            // button still reflects the not-yet-cleared data.
                            setClearButtonState();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
        }

        mClearDialog.show();
    }

    protected void closeClearHistoryDialog() {
        // Dismisses only a dialog that exists and is showing.
        if (mClearDialog != null && mClearDialog.isShowing()) {
            mClearDialog.dismiss();
        }
    }

    /**
     * Reads up to MAX_HISTORYLIST_COUNT rows on a background thread, then posts to the UI thread
     * through mFragmentLayout to remove duplicates, group and display.
     */
    private void queryHistoryData(final Context context) {
        Utility.newThread(new Runnable() {
            @Override
            public void run() {
                final List<BarcodeInfo> barcodeInfos = BarcodeControl.getInstance(context).queryLimit(MAX_HISTORYLIST_COUNT);
                mFragmentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (barcodeInfos != null && barcodeInfos.size() > 0) {
                            List<BarcodeInfo> resultinfos = new ArrayList<>();
                            List<String> keyList = new ArrayList<>();
                            List<Long> deleteInfos = new ArrayList<>();
                            // 去除重复一条
                            for (BarcodeInfo barcodeInfo : barcodeInfos) {
                                // Records with the same image path and display name count as
                                // duplicates; the first in query order is kept. Example: rows
                                // A(p,"x"), B(p,"x"), C(q,"x") keep A and C, and B's id is queued
                                // for deletion.
                                String checkKey = barcodeInfo.getImageKeyPath() + "_" + barcodeInfo.getDisplayName();
                                if (keyList.contains(checkKey)) {
                                    deleteInfos.add(barcodeInfo.getId());
                                } else {
                                    resultinfos.add(barcodeInfo);
                                    keyList.add(checkKey);
                                }
                            }
                            keyList.clear();
                            //本地数据库数据清洗
                            if (deleteInfos.size() > 0) {
                                // Removes the skipped duplicates from the database, so later loads
                                // do not meet them again.
                                BarcodeControl.getInstance(context).deleteById(false, deleteInfos);
                            }

                            deleteInfos.clear();

                            // Grouping is rebuilt only from the de-duplicated list.
                            mClassifyInfos.clear();
                            if (barcodeInfos != null) {
                                for (int i = 0; i < resultinfos.size(); i++) {
                                    BarcodeInfo itemInfo = resultinfos.get(i);
                                    classifyDataByDate(itemInfo);
                                }
                            }
                            // Returning here while stopped leaves the loading view shown; the maps
                            // are filled but the adapter is not updated.
                            if (!mResume) {
                                return;
                            }
                            mHistoryItemAdapter.setDataSet(mClassifyInfos, mKeyList);
                        }
                        // Also reached for an empty result, ending the loading state;
                        // setClearButtonState then shows the empty view.
                        if (mLoadingView != null) {
                            mLoadingView.dismiss();
                        }
                        if (mResume) {
                            setClearButtonState();
                        }
                    }
                });
            }
        }, "load_barcode_history").start();
    }

    /**
     * Cancels any earlier history request first, so only the newest request is wired to
     * mSearchHandler.
     */
    private void queryHttpHistoryData() {
        cancelHistoryRequest();
        mHistoryRequest = new HistoryRequest(getContext());
        mHistoryRequest.setMResponse(mSearchHandler);
        mHistoryRequest.request();
    }

    /**
     * Builds a new popup on each long press; the remove action chooses a local or server delete by
     * login state, like the clear dialog.
     */
    private void showHistoryMenu() {
        View localView = LayoutInflater.from(getContext()).inflate(R.layout.barcode_popmenu_history, null);
        localView.findViewById(R.id.history_menu_remove).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissHistoryMenu();

                if (null == AppContextKt.getBdboxCallback() || !AppContextKt.getBdboxCallback().isLogin()) {
                    removeSingleItem();
                } else {
                    removeUserSingleItem();
                }
            }
        });


        // The last argument makes the popup focusable, so its content view can receive the Menu
        // key handled below.
        mHistoryPopup = new PopupWindow(localView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mHistoryPopup.setBackgroundDrawable(new ColorDrawable(0));
        View contentView = mHistoryPopup.getContentView();
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the release of the Menu key is consumed, and it dismisses the popup; other
                // keys pass through.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        dismissHistoryMenu();
                        result = true;
                    }
                }
                return result;
            }
        });
        // Centred over the list, not anchored to the pressed row.
        mHistoryPopup.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
    }

    /**
     * Local single delete: removes the entry from memory, the database and the adapter at once,
     * and drops its label when that list becomes empty. Does nothing if no valid item is selected.
     */
    private void removeSingleItem() {
        if (mItemPosition >= 0 && null != mSelectKey && mClassifyInfos.containsKey(mSelectKey)) {
            List<BarcodeInfo> barcodeInfos = mClassifyInfos.get(mSelectKey);
            if (mItemPosition < barcodeInfos.size()) {
                BarcodeInfo barcodeInfo = barcodeInfos.remove(mItemPosition);
                BarcodeControl.getInstance(getContext()).delete(true, barcodeInfo);
                // The adapter gets the label, the index and the list after the removal.
                mHistoryItemAdapter.delItem(mSelectKey, mItemPosition, barcodeInfos);

                setClearButtonState();
                dismissHistoryMenu();
            }
            //为空时删除key
            if (barcodeInfos.size() == 0) {
                mClassifyInfos.remove(mSelectKey);
                mHistoryItemAdapter.delKey(mSelectKey, mClassifyInfos);
                if (mClassifyInfos.size() == 0) {
                    setClearButtonState();
                }
            }
        }
    }

    /**
     * Clears memory and every database row, then relies on notifyDataSetChanged to refresh the
     * list.
     */
    private void removeAllItems() {
        mClassifyInfos.clear();
        BarcodeControl.getInstance(getContext()).deleteAll(true);
        mHistoryItemAdapter.notifyDataSetChanged();
        setClearButtonState();
    }

    /**
     * Server single delete: the local list is untouched until mDelHandler gets a success. Any
     * pending delete is cancelled first, so after two quick deletes only the last reply is
     * handled.
     */
    private void removeUserSingleItem() {
        if (mItemPosition >= 0 && null != mSelectKey && mClassifyInfos.containsKey(mSelectKey)) {
            List<BarcodeInfo> itemInfos = mClassifyInfos.get(mSelectKey);
            BarcodeInfo barcodeInfo = itemInfos.get(mItemPosition);
            cancelHistortyDeleteRequest();

            // The server identifies the record by its sign.
            mHistoryDeleteRequest = new HistoryDeleteRequest(getContext(), barcodeInfo.getSign());
            mHistoryDeleteRequest.setMResponse(mDelHandler);
            mHistoryDeleteRequest.request();
            dismissHistoryMenu();
        }
    }

    /**
     * An empty sign asks the server to delete everything; mDelHandler clears the list when the
     * returned sign is empty.
     */
    private void removeUserAllItem() {
        cancelHistortyDeleteRequest();
        mHistoryDeleteRequest = new HistoryDeleteRequest(getContext(), "");
        mHistoryDeleteRequest.setMResponse(mDelHandler);
        mHistoryDeleteRequest.request();
    }

    private void dismissHistoryMenu() {
        if (null != mHistoryPopup) {
            // Setting the field to null lets handlerLongClick open a new popup.
            mHistoryPopup.dismiss();
            mHistoryPopup = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the popup whenever the fragment pauses.
        dismissHistoryMenu();
    }


    /**
     * Clear button and empty view follow only whether mClassifyInfos is empty, e.g. one label with
     * one record shows the button and hides the empty view.
     */
    private void setClearButtonState() {
        if (!mClassifyInfos.isEmpty()) {
            mBtnClear.setVisibility(View.VISIBLE);
        } else {
            mBtnClear.setVisibility(View.GONE);
        }

        if (null != mEmptyView) {
            if (mClassifyInfos.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    //true,netConnect,false,notConnect
    private boolean checkNetState() {
        // Offline: inflates the stub once, wires reload, shows the error view, hides loading and
        // returns false. Online: hides the error view if it exists and returns true.
        boolean isSuccess = true;

        if (!NetUtils.INSTANCE.isNetworkConnected(getContext())) {
            if (mNetErrorView == null) {
                mNetErrorView = mErrorViewRoot.inflate();
            }

            Button mReloadButton = (Button) mNetErrorView.findViewById(R.id.bt_reload);
            // The listener is set again on every offline check; reload goes straight to
            // queryHttpHistoryData without checking the network first.
            mReloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryHttpHistoryData();
                }
            });
            if (mNetErrorView != null) {
                mNetErrorView.setVisibility(View.VISIBLE);
            }
            mLoadingView.dismiss();

            isSuccess = false;
        } else {
            if (mNetErrorView != null) {
                mNetErrorView.setVisibility(View.GONE);
            }
        }

        return isSuccess;
    }

    @Override
    public boolean onFragmentBackPressed() {

        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_HISTORY_CLICK(),
                LogConfig.INSTANCE.getVALUE_CLICK_SYSBACK());

        return super.onFragmentBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs before the collections are cleared, so no request handler is still attached at that
        // point.
        cancelAllRequest();

        if (mBtnClear != null) {
            // Clears the listener on the clear button.
            mBtnClear.setOnClickListener(null);
        }
        if (mClearDialog != null) {
            mClearDialog.releaseDialog();
        }

        // The maps are emptied with the view and kept for a later view; requests are cancelled
        // first, so no server callback refills them.
        mClassifyInfos.clear();
        mKeyList.clear();
    }

    /** 下面是网络请求 **/

    private void cancelHistoryRequest() {
        // Removes the handler, cancels by the "HistoryRequest" tag and sets the field to null, so
        // the next query builds a new request.
        if (mHistoryRequest != null) {
            mHistoryRequest.setMResponse(null);
            HttpRequestQueue.INSTANCE.cancleRequest("HistoryRequest");
            mHistoryRequest = null;
        }
    }

    private void cancelHistortyDeleteRequest() {
        // Same steps for deletes, using the "HistoryDeleteRequest" tag.
        if (mHistoryDeleteRequest != null) {
            mHistoryDeleteRequest.setMResponse(null);
            HttpRequestQueue.INSTANCE.cancleRequest("HistoryDeleteRequest");
            mHistoryDeleteRequest = null;
        }
    }

    private void cancelAllRequest() {
        cancelHistoryRequest();
        cancelHistortyDeleteRequest();
    }


    /**
     * 扫描历史按显示时间分类
     */
    private void classifyDataByDate(BarcodeInfo itemInfo) {
        String key = itemInfo.getDisplayTime(getContext());
        if (mClassifyInfos.containsKey(key)) {
            List<BarcodeInfo> itemInfos = mClassifyInfos.get(key);
            itemInfos.add(itemInfo);
        } else {
            List<BarcodeInfo> itemInfos = new ArrayList<>();
            itemInfos.add(itemInfo);
            mKeyList.add(key);
            mClassifyInfos.put(key, itemInfos);
        }
    }
}
