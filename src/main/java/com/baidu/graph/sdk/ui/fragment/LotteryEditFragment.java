/*
 * Android fragment for editing the lottery ticket details shown beside a captured image before a
 * search is run. A LotteryEditPresenter is built in onCreate from the fragment parameters. The
 * presenter loads the data and calls back through the LotteryEditViewCallback methods here to show
 * the image, fill the fields, open picker popups and hand over the search result. The numbers list
 * is a RecyclerView whose adapter is rebuilt each time the lottery info changes, and one shared
 * header view holds the classify, play type, phase, times and additional-times controls. Searching
 * checks the network, copies the header texts into a LotteryResultInfo for the presenter,
 * validates them, and only then asks the presenter to search.
 */
package com.baidu.graph.sdk.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.config.IBDboxCallback;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.models.LotteryInfo;
import com.baidu.graph.sdk.models.LotteryResultInfo;
import com.baidu.graph.sdk.presenter.LotteryEditPresenter;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.params.LotteryEditParam;
import com.baidu.graph.sdk.ui.fragment.result.LotteryEditResult;
import com.baidu.graph.sdk.ui.view.SearchboxAlertDialog;
import com.baidu.graph.sdk.ui.view.lottery.LotterZoomAnimation;
import com.baidu.graph.sdk.ui.view.lottery.LotterySecondEditView;
import com.baidu.graph.sdk.ui.view.lottery.adapter.LotteryMultyAdapter;
import com.baidu.graph.sdk.ui.view.lottery.adapter.LotterySingleAdapter;
import com.baidu.graph.sdk.ui.view.lottery.view.LotterySelectPop;
import com.baidu.graph.sdk.ui.view.lottery.view.ToastView;
import com.baidu.graph.sdk.utils.NetworkUtility;
import com.baidu.graph.sdk.utils.Utility;

import java.util.ArrayList;

public class LotteryEditFragment extends RootFragment<LotteryEditParam> implements TextWatcher,
        View.OnClickListener, LotteryEditPresenter.LotteryEditViewCallback {
    /**
     * Upper bound for the times field: onTextChanged warns above it, afterTextChanged caps the
     * value passed to the single adapter at it, and getTimeToastString puts it into the warning
     * text.
     */
    public final static int LOTTERY_MAX_TIME = 999;

    /**
     * 彩票Log日志接口
     */
    protected final String logSysBack = "sysback";
    /**
     * Event names passed to log(), which maps each one it knows to a LogConfig key and value.
     */
    protected final String logBack = "back";
    protected final String logSearch = "search";
    protected final String logRetake = "retake";
    protected final String logUishow = "uishow";
    protected final String logNetError = "net_error";

    /**
     * Last values picked from the selection popup for each field, kept alongside the texts shown
     * in the header.
     */
    private String mClassifyStr;
    private String mTypeStr;
    private String mPhaseStr;
    private String mAddTimesStr;

    /**
     * Times text as last read in afterTextChanged.
     */
    private String currentTimeText;
    /**
     * Source taken from the fragment parameters, formatted into every log value.
     */
    private String source = "";
    /**
     * True from onPause or onDestroyView until onResume; while set, showErrorDialog shows nothing.
     */
    private boolean mIsExit;

    public enum LotSelectType {
        PLAY_CLASSIFY, PLAY_TYPE, PLAY_PHASE, PLAY_TIMES, PLAY_ADD_TIMES
    }

    private RelativeLayout mAddTimeContainer;
    private RelativeLayout mPhaseContainer;
    private LinearLayout mClassyAndTypeContainer;
    private LinearLayout mTimeContainer;

    private LotteryMultyAdapter mLotteryMultyAdapter;
    private LotterySingleAdapter mLotterySingleAdapter;
    private LotterySecondEditView mLotterySecondEditView;

    private TextView mClassifyText;
    private TextView mTypeText;
    private TextView mPhaseText;
    private TextView mPlayAddTimeText;
    private TextView mRetakeBt;
    private EditText mPlayTimeText;

    private ImageView mFullSizeImg;
    private ImageView mEditImg;
    private ImageView mClassifyArrow;
    private ImageView mTypeArrow;
    private ImageView mTimesArrow;
    private ImageView mPlayAddTimeArrow;
    private ImageView mPhaseArrow;

    private RelativeLayout mBack;
    private LinearLayout mLotSearchBt;
    private RelativeLayout mRootContainer;
    private RelativeLayout mRootView;
    private ToastView mToastView;
    private LotteryEditPresenter mPresenter;
    private SearchboxAlertDialog mErrorDialog;
    private RecyclerView mRecycleView;

    private LotterZoomAnimation mLotterZoomAnimation;

    private IBDboxCallback.BottomBarClickListener mBottomBarClickListener;

    /**
     * Passed to the host's bottom bar so that a click there runs the same back handling as the
     * in-page back button.
     */
    IBDboxCallback.BottomBarClickListener bottomBarClickListener = new IBDboxCallback.BottomBarClickListener() {

        @Override
        public void click(IBDboxCallback.BottomBarClickListener.BottomButton type) {
            backClick();
        }
    };

    /**
     * Debounce for the times range warning: set once the warning is shown, and reset when the
     * value is back in range, on onResume, and when the play type changes.
     */
    private boolean mIsShowTimeToast = false;
    /**
     * Set by clearTimes so that emptying the field from code raises no warning; the next touch on
     * the times field clears it again.
     */
    private boolean mIsClearTimes = false;
    /**
     * Header inflated once and reused by every adapter built in initAdapter.
     */
    private View header;
    /**
     * Selection popup, created on first use and reused until onDestroyView releases it.
     */
    private LotterySelectPop mLotterySelectPop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without parameters no presenter is made, and the null checks on mPresenter below turn
        // the presenter-driven actions into no-ops.
        if (getParam() != null) {
            if (mPresenter == null) {
                mPresenter = new LotteryEditPresenter(getContext(), this, getParam());
            }
            source = getParam().getSource();
        }
        mIsExit = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound and the list's layout manager set before initData, because the
        // presenter may call displayLotteryInfo, which sets the adapter and writes to the header
        // views.
        mRootView = (RelativeLayout) inflater.inflate(R.layout.lottery_edit_layout, null);
        initView();
        initRecycleView();

        if (mPresenter != null) {
            mPresenter.initData();
        }

        return mRootView;
    }

    /**
     * Gives the numbers list a vertical linear layout; the adapter itself is set later by
     * initAdapter.
     */
    private void initRecycleView() {
        mRecycleView = mRootView.findViewById(R.id.lot_number_container);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(manager);
    }

    /**
     * Binds the views that live directly in the page layout; the header controls are bound
     * separately in initHeadView, once the header has been inflated.
     */
    private void initView() {
        if (mRootView != null) {
            mRootContainer = mRootView.findViewById(R.id.lotter_root_container);

            mFullSizeImg = mRootView.findViewById(R.id.full_size_img);
            mFullSizeImg.setOnClickListener(this);

            mEditImg = mRootView.findViewById(R.id.lot_img);
            mEditImg.setOnClickListener(this);

            mBack = mRootView.findViewById(R.id.back);
            mBack.setOnClickListener(this);

            // 0 equals View.VISIBLE; when the host reports that it shows its own bottom bar with
            // the back listener, the in-page back button is hidden.
            if (AppContextKt.getBdboxCallback() != null && AppContextKt.getBdboxCallback().bottomBarVisibility(0, bottomBarClickListener)) {
                mBack.setVisibility(View.GONE);
            }

            mRetakeBt = mRootView.findViewById(R.id.lot_retake);
            mRetakeBt.setOnClickListener(this);


            mLotSearchBt = mRootView.findViewById(R.id.lot_search_bt);
            mLotSearchBt.setOnClickListener(this);
            mToastView = (ToastView) mRootView.findViewById(R.id.lottery_edit_toast);

            mLotterySecondEditView = mRootView.findViewById(R.id.lottery_second_edit_view);
        }
    }

    /**
     * Runs on every adapter rebuild, binding the header's fields and listeners again on the same
     * reused header view.
     */
    private void initHeadView(View rootView) {
        mClassyAndTypeContainer = rootView.findViewById(R.id.log_classity_contaier);
        mClassifyText = mClassyAndTypeContainer.findViewById(R.id.lot_classify_text);
        mClassifyArrow = mClassyAndTypeContainer.findViewById(R.id.lot_classify_arrow);
        mClassifyArrow.setOnClickListener(this);

        mTypeText = mClassyAndTypeContainer.findViewById(R.id.lot_play_type_text);
        mTypeArrow = mClassyAndTypeContainer.findViewById(R.id.lot_play_type_arrow);
        mTypeArrow.setOnClickListener(this);

        mPhaseContainer = rootView.findViewById(R.id.lot_play_phase);
        mPhaseText = mPhaseContainer.findViewById(R.id.lot_play_phase_text);
        mPhaseArrow = mPhaseContainer.findViewById(R.id.lot_play_phase_arrow);
        mPhaseArrow.setOnClickListener(this);


        mTimeContainer = rootView.findViewById(R.id.lot_play_times_container);
        mPlayTimeText = mTimeContainer.findViewById(R.id.lot_play_times);
        // Numeric keyboard only; text that is not a whole int is still caught by the parsing
        // below.
        mPlayTimeText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPlayTimeText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mIsClearTimes = false;
                if (mLotterySelectPop != null) {
                    mLotterySelectPop.dismiss();
                }
                // Returning false lets the EditText still take the touch and get focus as usual.
                return false;
            }
        });

        // This fragment is the watcher, so onTextChanged and afterTextChanged below react to every
        // edit of the times field.
        mPlayTimeText.addTextChangedListener(this);


        mAddTimeContainer = rootView.findViewById(R.id.play_add_times_container);
        // Hidden by default; showAddTimes and resetAdapter decide later whether it is shown.
        mAddTimeContainer.setVisibility(View.GONE);
        mPlayAddTimeText = mAddTimeContainer.findViewById(R.id.play_add_times);
        mPlayAddTimeArrow = mAddTimeContainer.findViewById(R.id.lot_play_times_arrow);
        mPlayAddTimeArrow.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Counted on every resume, not only on the first display.
        log(logUishow);
        mIsExit = false;
        mIsShowTimeToast = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsExit = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Set again here so that a network-error dialog cannot be opened while the view is being
        // torn down.
        mIsExit = true;
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
            mErrorDialog.releaseDialog();
        }
        if (mLotterySelectPop != null) {
            mLotterySelectPop.dismiss();
            mLotterySelectPop.release();
            mLotterySelectPop = null;

        }
        if (mToastView != null) mToastView.cancel();
        if (mLotterySecondEditView != null) mLotterySecondEditView.onDestroyView();
        // Hides the soft keyboard so that it does not stay open after the page is gone.
        Utility.hideInputMethod(getContext(), mRootView);
    }

    @Override
    public void onDestroy() {
        if (bottomBarClickListener != null) bottomBarClickListener = null;
        // Bitmaps are released here; displayImage skips recycled bitmaps, so a late callback does
        // not draw a freed image.
        if (mPresenter != null) mPresenter.releaseBmp();
        super.onDestroy();
    }

    /**
     * Back key order: an open error dialog is always closed, then the first of the popup or the
     * second edit view that is open is closed; only when neither is open does the base class
     * decide. Returns true when handled here.
     */
    @Override
    public boolean onFragmentBackPressed() {
        boolean handle = true;
        log(logSysBack);

        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
            mErrorDialog.releaseDialog();
        }
        if (mLotterySelectPop != null && mLotterySelectPop.isShowing()) {
            mLotterySelectPop.dismiss();
            mLotterySelectPop.release();
        } else if (mLotterySecondEditView.isShown()) {
            mLotterySecondEditView.dismiss();
        } else {
            handle = super.onFragmentBackPressed();
        }
        return handle;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            final int id = view.getId();

            if (id == R.id.back) {
                backClick();
            }

            if (id == R.id.lot_retake) {
                log(logRetake);
                getCallback().startFragment(FragmentType.CategoryTakePicture);
            } else if (id == R.id.full_size_img) {
                Utility.hideInputMethod(getContext(), mRootView);
                if (mLotterySelectPop != null) {
                    mLotterySelectPop.dismiss();
                }
                if (mPlayTimeText != null) {
                    mPlayTimeText.clearFocus();
                    mPlayTimeText.setClickable(false);
                }
                if (mFullSizeImg != null) {
                    mFullSizeImg.setVisibility(View.GONE);
                }
                if (AppContextKt.getBdboxCallback() != null) {
                    AppContextKt.getBdboxCallback().bottomBarVisibility(View.VISIBLE, bottomBarClickListener);
                }

            } else if (id == R.id.lot_img) {
                Utility.hideInputMethod(getContext(), mRootView);
                if (mLotterySelectPop != null) {
                    mLotterySelectPop.dismiss();
                }

                if (mPlayTimeText != null) {
                    mPlayTimeText.clearFocus();
                    mPlayTimeText.setClickable(false);
                }
                if (mPresenter != null) {
                    mPresenter.zoomImageFromThumb(mRootContainer, mEditImg, mFullSizeImg);
                }
            } else if (id == R.id.lot_classify_arrow) {
                if (mPresenter != null) {
                    String text = "";
                    if (mClassifyText != null && !TextUtils.isEmpty(mClassifyText.getText())) {
                        text = mClassifyText.getText().toString();
                    }
                    mPresenter.showSelectPop(LotSelectType.PLAY_CLASSIFY, "", text);
                }
            } else if (id == R.id.lot_play_type_arrow) {
                if (mPresenter != null) {
                    String text = "";
                    if (mTypeText != null && !TextUtils.isEmpty(mTypeText.getText())) {
                        text = mTypeText.getText().toString();
                    }
                    mPresenter.showSelectPop(LotSelectType.PLAY_TYPE, "", text);
                }
            } else if (id == R.id.lot_play_phase_arrow) {
                if (mPresenter != null) {
                    String text = "";
                    if (mPhaseText != null && !TextUtils.isEmpty(mPhaseText.getText())) {
                        text = mPhaseText.getText().toString();
                    }
                    // Only the phase picker also passes the current classify text, so the
                    // presenter can offer phases for that lottery.
                    mPresenter.showSelectPop(LotSelectType.PLAY_PHASE, mClassifyText.getText().toString(), text);
                }
            } else if (id == R.id.lot_play_times_arrow) {
                if (mPresenter != null) {
                    String text = "";
                    if (mPlayAddTimeText != null && !TextUtils.isEmpty(mPlayAddTimeText.getText())) {
                        text = mPlayAddTimeText.getText().toString();
                    }
                    mPresenter.showSelectPop(LotSelectType.PLAY_ADD_TIMES, "", text);
                }
            } else if (id == R.id.lot_search_bt) {
                if (mPresenter != null) {
                    startSearch();
                }
            }
        }
    }

    /**
     * Offline: shows a retry dialog and logs the error. Online: the LotteryResultInfo is handed to
     * the presenter before validation, and the search starts only if checkCommit passes; the
     * result comes back later through startSearchResult.
     */
    private void startSearch() {
        if (!NetworkUtility.isNetworkConnected(getContext())) {
            showErrorDialog(getContext().getString(R.string.barcode_net_error));
            log(logNetError);
        } else {
            LotteryResultInfo resultInfo = new LotteryResultInfo();
            if (mClassifyText != null) {
                resultInfo.setmClasssify(mClassifyText.getText().toString());
            }
            if (mPhaseText != null) {
                resultInfo.setmPhase(mPhaseText.getText().toString());
            }
            if (mTypeText != null) {
                resultInfo.setmPlayType(mTypeText.getText().toString());
            }
            if (mPlayTimeText != null) {
                resultInfo.setmTimes(mPlayTimeText.getText().toString());
            }
            // The additional-times value is sent only while its row is visible, which showAddTimes
            // allows only for classify "大乐透".
            if (mPlayAddTimeText != null && mAddTimeContainer != null && mAddTimeContainer.getVisibility() == View.VISIBLE) {
                resultInfo.setmIsAddition(mPlayAddTimeText.getText().toString());
            }
            mPresenter.setCurentLotterInfo(resultInfo);
            if (checkCommit()) {
                mPresenter.startLotterySearch();
            }
        }
    }

    /**
     * The dialog is built once and reused, so its title stays the one given on the first call.
     */
    private void showErrorDialog(String title) {
        if (!mIsExit) {
            if (mErrorDialog == null) {
                mErrorDialog = new SearchboxAlertDialog.Builder(getContext())
                        .setTitle(title).setMessage(R.string.barcode_upload_image_isagain)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int n) {
                                if (mErrorDialog != null) {
                                    mErrorDialog.dismiss();
                                }
                            }
                        })
                        .setPositiveButton(R.string.barcode_upload_image_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // When still offline, the retry runs after 300 ms and startSearch
                                // shows the dialog again; when online, the search runs at once.
                                if (mRootView != null && !NetworkUtility.isNetworkConnected(getContext())) {
                                    mRootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mPresenter != null) {
                                                startSearch();
                                            }
                                        }
                                    }, 300);
                                } else if (mPresenter != null) {
                                    startSearch();
                                }
                            }
                        })
                        .create();
            }
            mErrorDialog.show();
        }
    }

    /**
     * Returns true only when all checks pass; each failing check shows a toast and returns false.
     * Example: phase set, no illegal case, type "复式", times "0" gives 0 < 1, so the range toast is
     * shown and false is returned; times "12" passes.
     */
    private boolean checkCommit() {
        boolean ischeck = false;
        // An empty phase fails first, before the type and times are looked at.
        if (mPhaseText != null && TextUtils.isEmpty(mPhaseText.getText())) {
            showLotteryToast("请选择期数", ToastView.LENGTH_SHORT);
        } else {
            // A non-empty message from the presenter for the current play type is shown as-is and
            // stops the check.
            if (mTypeText != null && mPresenter != null) {
                String typeCaseString = mPresenter.getIllegalCase(mTypeText.getText().toString());
                if (!TextUtils.isEmpty(typeCaseString)) {
                    showLotteryToast(typeCaseString, ToastView.LENGTH_SHORT);
                    return ischeck;
                }
            }
            StringBuilder toastStr = new StringBuilder();
            try {
                String type = mTypeText.getText().toString();
                String times = mPlayTimeText.getText().toString();
                // Times may be empty only when isShuangDan is true, that is, type "单式" with
                // classify "双色球".
                if (TextUtils.isEmpty(times) && !isShuangDan()) {
                    toastStr.append("倍数不能为空");
                }
                // The 1 to 999 range is checked only when the type is not "单式"; with "单式" any
                // non-empty times passes.
                if (!TextUtils.isEmpty(times) && !TextUtils.equals(type, "单式")) {
                    int time = Integer.parseInt(times);
                    if (time < 1 || time > 999) {
                        toastStr.append(getTimeToastString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastStr.append(getTimeToastString());
            }

            if (!TextUtils.isEmpty(toastStr.toString())) {
                showLotteryToast(toastStr.toString(), ToastView.LENGTH_SHORT);
            } else {
                ischeck = true;
            }
        }
        return ischeck;
    }


    /**
     * Closes the popup or the second edit view if either is open; otherwise pops the fragment back
     * stack and finishes the activity when there is nothing left to pop. Unlike the back key, it
     * leaves the error dialog alone.
     */
    public void backClick() {
        log(logBack);

        if (mLotterySelectPop != null && mLotterySelectPop.isShowing()) {
            mLotterySelectPop.dismiss();
            mLotterySelectPop.release();
        } else if (mLotterySecondEditView.isShown()) {
            mLotterySecondEditView.dismiss();
        } else if (!getCallback().goBackStack()) {
            getActivity().finish();
        }

    }

    @Override
    public void displayImage(Bitmap bitmap) {
        if (mEditImg != null && bitmap != null && !bitmap.isRecycled()) {
            mEditImg.setImageBitmap(bitmap);
        }
    }

    @Override
    public void displayLotteryInfo(LotteryInfo mLotteryInfo) {
        if (mLotteryInfo != null) {
            initAdapter(mLotteryInfo);
            mClassifyText.setText(mLotteryInfo.getmClasssify());
            mTypeText.setText(mLotteryInfo.getmPlayType());
            mPhaseText.setText(mLotteryInfo.getmPhase());
            // Empty times from the info keep whatever the field already holds.
            if (!TextUtils.isEmpty(mLotteryInfo.getmTimes())) {
                mPlayTimeText.setText(mLotteryInfo.getmTimes());
            }

            // Decides whether the additional-times row shows, by the classify text just set.
            showAddTimes(mLotteryInfo);

            // The expiry tip is shown only when the header texts match the info's classify, play
            // type and phase.
            if (mLotteryInfo != null && TextUtils.equals(mLotteryInfo.getmClasssify(), mClassifyText.getText())
                    && TextUtils.equals(mLotteryInfo.getmPlayType(), mTypeText.getText())
                    && TextUtils.equals(mLotteryInfo.getmPhase(), mPhaseText.getText())) {
                // Only expiry states 2 and 3 show the info's tip; any other value shows nothing.
                switch (mLotteryInfo.getIsEcpiry()) {
                    case 2:
                    case 3:
                        showLotteryToast(mLotteryInfo.getExpiryTip(), ToastView.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
            }
        }


    }

    /**
     * The two overloads differ only in adapter type; both reuse the one header, inflating it on
     * first use without attaching it to the list.
     */
    private void setHeaderView(RecyclerView recyclerView, LotteryMultyAdapter adapter) {
        if (header == null) {
            header = LayoutInflater.from(getContext()).inflate(R.layout.recycle_head_layout, recyclerView, false);
        }
        initHeadView(header);
        adapter.setHeaderView(header);
    }

    private void setHeaderView(RecyclerView recyclerView, LotterySingleAdapter adapter) {
        if (header == null) {
            header = LayoutInflater.from(getContext()).inflate(R.layout.recycle_head_layout, recyclerView, false);
        }
        initHeadView(header);
        adapter.setHeaderView(header);
    }

    @Override
    public void onShowSelectPop(String currentText, ArrayList<String> list, final LotSelectType selectTyp) {
        Utility.hideInputMethod(getContext(), mRootView);
        if (list != null && list.size() > 0) {
            if (mLotterySelectPop == null) {
                mLotterySelectPop = new LotterySelectPop(getContext());
            }

            // Loads the choices, then marks currentText in them when one is given.
            mLotterySelectPop.updataData(list);
            if (!TextUtils.isEmpty(currentText)) {
                mLotterySelectPop.refreseSelectList(currentText, list);
            }
            // The listener is replaced on each call, so a pick always applies to the field type of
            // the latest request.
            mLotterySelectPop.setOnItemChangedListener(new LotterySelectPop.OnItemChangedListener() {
                @Override
                public void onItemSelected(String selectStr) {
                    if (selectTyp == LotSelectType.PLAY_CLASSIFY) {
                        if (mPresenter != null) {
                            mClassifyStr = selectStr;
                            mClassifyText.setText(mClassifyStr);
                            // The presenter is given the new classify and the current play type,
                            // and answers through switchClassify below.
                            mPresenter.switchClassify(mClassifyStr, mTypeText.getText().toString());
                        }
                    } else if (selectTyp == LotSelectType.PLAY_TYPE) {
                        if (mPresenter != null) {
                            mTypeStr = selectStr;
                            mTypeText.setText(mTypeStr);
                            mPresenter.switchPlayType(mClassifyText.getText().toString(), mTypeStr);
                            // A new play type allows the times range warning to show again.
                            mIsShowTimeToast = false;

                        }
                    } else if (selectTyp == LotSelectType.PLAY_PHASE) {
                        mPhaseStr = selectStr;
                        mPhaseText.setText(mPhaseStr);
                    } else if (selectTyp == LotSelectType.PLAY_ADD_TIMES) {
                        mAddTimesStr = selectStr;
                        mPlayAddTimeText.setText(mAddTimesStr);
                    }
                }
            });
            // Shows the popup below the root view, offset by the root view's height.
            mLotterySelectPop.showAtBelow(mRootView, mRootView.getHeight());
        }

    }

    @Override
    public void startSearchResult(String path, String selectInfo) {
        getCallback().finish(new LotteryEditResult(path, selectInfo));
    }

    @Override
    public void switchPlayType(LotteryInfo lotteryInfo, String playType) {
        CharSequence curHpase = mPhaseText.getText();
        resetAdapter(lotteryInfo);
        mPhaseText.setText(curHpase.toString());
        showAddTimes(lotteryInfo);

    }

    @Override
    public void switchClassify(LotteryInfo lotteryInfo) {
        resetAdapter(lotteryInfo);
        mPhaseText.setText(mPresenter.getLatestPhase(mClassifyText.getText().toString()));
        showAddTimes(lotteryInfo);

    }


    /**
     * Shows the additional-times row only for classify "大乐透", with the label "追加倍数" when the info
     * has addition and "倍数" otherwise. In the switch callbacks it runs after resetAdapter, so its
     * choice of visibility is the one that stays.
     */
    public void showAddTimes(LotteryInfo lotteryInfo) {
        if (TextUtils.equals(mClassifyText.getText().toString(), "大乐透")) {
            mAddTimeContainer.setVisibility(View.VISIBLE);
            if (mPlayAddTimeText != null && lotteryInfo != null && lotteryInfo.ismIsAddition()) {
                mPlayAddTimeText.setText("追加倍数");
            } else {
                mPlayAddTimeText.setText("倍数");
            }
        } else {
            mAddTimeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the clear as coming from code before emptying the field, so onTextChanged raises no
     * warning; afterTextChanged then fails to parse "" and does nothing.
     */
    @Override
    public void clearTimes() {
        if (mPlayTimeText != null) {
            mIsClearTimes = true ;
            if (!TextUtils.isEmpty(mPlayTimeText.getText())) {
                mPlayTimeText.setText("");
            }
        }
    }

    /**
     * Setting the text runs the watcher, so the new total goes through the same range warning and
     * single-adapter refresh as typed input.
     */
    @Override
    public void resetTotalTimes(int times) {
        if (mPlayTimeText != null) {
            mPlayTimeText.setText(String.valueOf(times));
        }
    }

    /**
     * Puts the bitmap in the full-size view and zooms from the thumbnail. The animation object is
     * made once, but its callbacks are set on each call: the bottom bar is hidden when the
     * thumbnail animation starts and shown with the back listener when the expanded animation
     * starts.
     */
    @Override
    public void showAnimation(Bitmap bitmap) {
        if (mRootContainer != null && mEditImg != null && mFullSizeImg != null) {
            mFullSizeImg.setImageBitmap(bitmap);
            mPresenter.zoomImageFromThumb(mRootContainer, mEditImg, mFullSizeImg);
            if (mLotterZoomAnimation == null) {
                mLotterZoomAnimation = new LotterZoomAnimation(mRootContainer, mEditImg, mFullSizeImg);
            }

            mLotterZoomAnimation.setAnimationCalback(new LotterZoomAnimation.ZoomAnimationListener() {
                @Override
                public void thumbViewAnimStart() {
                    if (AppContextKt.getBdboxCallback() != null) {
                        AppContextKt.getBdboxCallback().bottomBarVisibility(View.GONE, null);
                    }
                }

                @Override
                public void expandedViewAnimStart() {
                    if (AppContextKt.getBdboxCallback() != null) {
                        AppContextKt.getBdboxCallback().bottomBarVisibility(View.VISIBLE, bottomBarClickListener);
                    }
                }
            });
            mLotterZoomAnimation.startZoomAnimation();
        }
    }

    /**
     * Notifies the old adapter, then replaces it; the additional-times row follows the info's
     * addition flag until showAddTimes runs.
     */
    private void resetAdapter(LotteryInfo lotteryInfo) {
        if (lotteryInfo != null) {
            mRecycleView.getAdapter().notifyDataSetChanged();
            initAdapter(lotteryInfo);
            if (lotteryInfo.ismIsAddition()) {
                mAddTimeContainer.setVisibility(View.VISIBLE);
            } else {
                mAddTimeContainer.setVisibility(View.GONE);
            }
        }

    }

    private void initAdapter(LotteryInfo lotteryInfo) {
        // Non-empty simplex numbers select the single adapter, which also gets the second edit
        // view, toast view and presenter. Otherwise the multiple adapter is built from the
        // multiple numbers. The unused adapter field is set to null, so only one of the two is
        // non-null.
        if (lotteryInfo.getmSimplexNum() != null && lotteryInfo.getmSimplexNum().size() > 0) {
            mLotteryMultyAdapter = null;
            mLotterySingleAdapter = new LotterySingleAdapter(getActivity(), lotteryInfo, mLotterySecondEditView,
                    mToastView, mPresenter);
            mRecycleView.setAdapter(mLotterySingleAdapter);
            setHeaderView(mRecycleView, mLotterySingleAdapter);
        } else {
            mLotterySingleAdapter = null;
            mLotteryMultyAdapter = new LotteryMultyAdapter(getActivity(), lotteryInfo.getmMultipleNum(), mPresenter);
            mRecycleView.setAdapter(mLotteryMultyAdapter);
            setHeaderView(mRecycleView, mLotteryMultyAdapter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int i2) {

    }

    /**
     * Checks the times field as it is typed. Example: typing 1, 10, 100, 1000 warns once at 1000;
     * typing 10000 adds no second toast; deleting back to 100 re-arms the warning. An empty field
     * also warns once.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            // Skipped after clearTimes until the user touches the field.
            if (!mIsClearTimes) {
                String timeText = mPlayTimeText.getText().toString();
                if (!TextUtils.isEmpty(timeText)) {
                    int time = Integer.parseInt(timeText);
                    if (time < 1) {
                        if (!mIsShowTimeToast) {
                            showLotteryToast(getTimeToastString(), 0);
                            mIsShowTimeToast = true;
                        }
                    } else if (time > LOTTERY_MAX_TIME) {
                        if (!mIsShowTimeToast) {
                            showLotteryToast(getTimeToastString(), 0);
                            mIsShowTimeToast = true;
                        }
                    } else {
                        mIsShowTimeToast = false;
                    }
                } else {
                    if (!mIsShowTimeToast) {
                        showLotteryToast(getTimeToastString(), 0);
                        mIsShowTimeToast = true;
                    }
                }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        currentTimeText = mPlayTimeText.getText().toString();
        try {
            if (Integer.parseInt(currentTimeText) >= 1) {
                int count = Integer.parseInt(currentTimeText);
                if (count > LOTTERY_MAX_TIME) {
                    count = LOTTERY_MAX_TIME;
                }
                if (mLotterySingleAdapter != null) {
                    mLotterySingleAdapter.refreshTimes(count);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for play type "单式" with classify "双色球", the one case where checkCommit accepts
     * empty times.
     */
    private boolean isShuangDan() {
        try {
            String type = mTypeText.getText().toString();
            String className = mClassifyText.getText().toString();

            if (TextUtils.equals(type, "单式") && TextUtils.equals(className, "双色球")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Range message: the start resource, then 999, then the end resource.
     */
    private String getTimeToastString() {
        return getResources().getString(R.string.lottery_edit_time_toast_start) + LOTTERY_MAX_TIME
                + getResources().getString(R.string.lottery_edit_time_toast_end);
    }


    /**
     * Only the first argument is read, so at least one is required. uishow, sysback, back and
     * retake each map to their LogConfig key, with a value formatted with source.
     */
    protected void log(String... args) {
        if (TextUtils.equals(args[0], logUishow)) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_LOTTERY_INFO(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_LOTTERY_UISHOW(), source));
        } else if (TextUtils.equals(args[0], logSysBack)) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_LOTTERY_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_LOTTERY_SYSBACK(), source));
        } else if (TextUtils.equals(args[0], logBack)) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_LOTTERY_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_LOTTERY_BACK(), source));
        } else if (TextUtils.equals(args[0], logRetake)) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_LOTTERY_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_CLICK_LOTTERY_RETAKE(), source));
        } else if (TextUtils.equals(args[0], logRetake)) {
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_LOTTERY_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getVALUE_LOTTERY_UISHOW(), source));
        }
    }


    /**
     * Empty titles are dropped, so passing an empty expiry tip or presenter message shows no
     * toast.
     */
    private void showLotteryToast(String title, int duration) {
        if (mToastView != null && !TextUtils.isEmpty(title)) {
            mToastView.makeText(title, duration).show();
        }
    }

}
