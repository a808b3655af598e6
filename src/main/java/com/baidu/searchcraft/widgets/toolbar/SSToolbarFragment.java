/*
 * Runs the bottom toolbar of the main screen. It inflates the toolbar layout and connects the
 * toolbar view's button, long-press and drag callbacks to five menu fragments: float, popup,
 * share, tools and more. User actions go out through function-typed callbacks that the host
 * assigns with the setters, and setupViews copies or reads several of them once, so they must be
 * set before the view is created. Input-state changes (normal, text, voice) go through
 * setInputState, which closes menus, notifies the host, records statistics and persists the state.
 * The fragment is also the voice-search callback: it builds the microphone view lazily, supplies
 * dynamic JSON parameters and moves the toolbar into and out of voice mode.
 */
package com.baidu.searchcraft.widgets.toolbar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.browser.net.WebAddress;
import com.baidu.searchcraft.MainActivity;
import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.base.BaseFragment;
import com.baidu.searchcraft.browser.favicon.FaviconMapping;
import com.baidu.searchcraft.callback.SpeechManager;
import com.baidu.searchcraft.download.DownloadActivity;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.StatisticsHelper;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.prompt.ToastUtil;
import com.baidu.searchcraft.model.ModelDataDao;
import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.model.message.SecretModeStatusChangedEvent;
import com.baidu.searchcraft.model.message.VoiceGuideHideEvent;
import com.baidu.searchcraft.model.message.WindowsCountDidChangedEvent;
import com.baidu.searchcraft.settings.SSSettingsActivity;
import com.baidu.searchcraft.settings.preferences.SearchPrefs;
import com.baidu.searchcraft.videoplayer.controller.VideoPlayer;
import com.baidu.searchcraft.videoplayer.controller.VideoPlayerController;
import com.baidu.searchcraft.videoplayer.views.VideoPlayerContainer;
import com.baidu.searchcraft.voice.VoiceSceneKeys;
import com.baidu.searchcraft.voice.api.ISmallUpScreenFragmentController;
import com.baidu.searchcraft.voice.api.IVoiceSearchFragmentControllerCallback;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.utils.MessageDispatcher;
import com.baidu.searchcraft.voice.wrap.controller.MicrophoneController;
import com.baidu.searchcraft.voice.wrap.controller.ResultPageMicrophoneController;
import com.baidu.searchcraft.voice.wrap.view.VoiceSearchMicView;
import com.baidu.searchcraft.widgets.browserfavorite.BrowserFavoriteService;
import com.baidu.searchcraft.widgets.browserfavorite.SSBrowserFavoriteActivity;
import com.baidu.searchcraft.widgets.browserrecord.SSBrowserRecordActivity;
import com.baidu.searchcraft.widgets.floatmenu.FloatMenuConfig;
import com.baidu.searchcraft.widgets.floatmenu.FloatMenuFragment;
import com.baidu.searchcraft.widgets.login.LoginManager;
import com.baidu.searchcraft.widgets.popupmenu.BasePopupMenuFragment;
import com.baidu.searchcraft.widgets.popupmenu.MoreMenuFragment;
import com.baidu.searchcraft.widgets.popupmenu.PopupMenuFragment;
import com.baidu.searchcraft.widgets.popupmenu.PopupMenuItems;
import com.baidu.searchcraft.widgets.popupmenu.PopupMenuItems.PopupMenuModel;
import com.baidu.searchcraft.widgets.share.ShareMenuFragment;
import com.baidu.searchcraft.widgets.smalltools.ToolsMenuFragment;
import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IVoiceSearchFragmentControllerCallback so that the small up-screen controller created
 * in getVoiceView, which receives this fragment as its callback, can start and finish voice search
 * here and read page parameters from here.
 */
public final class SSToolbarFragment extends BaseFragment implements IVoiceSearchFragmentControllerCallback {
    /**
     * Shared helper that exposes the toolbar height and the log tag without needing an instance;
     * it is built through the marker constructor, which simply delegates to the private one.
     */
    public static final SSToolbarFragmentCompanion Companion = new SSToolbarFragmentCompanion(null);
    /**
     * Holds the simple class name. It is set once in the static initializer and used as the log
     * tag by every Logger call in this class.
     */
    private static String tag;
    /**
     * Maps view ids to looked-up views for getCachedView. It is created lazily and emptied in
     * onDestroyView so that views from a destroyed hierarchy are not returned.
     */
    private HashMap _$_findViewCache;
    private SSSearchBarView searchBarView;
    /**
     * Set to true in startVoiceSearchFragment and back to false in finishVoiceSearchFragment;
     * isVoiceSearching exposes it to the host.
     */
    private boolean isVoiceSearching;
    /**
     * Text pushed into the input view by setupViews. Keeping it here lets setEditingText called
     * before the view exists still show up once the view is created.
     */
    private String editingText = "";
    /**
     * The five menu fragments below are created in setupViews and shown or dismissed through the
     * fragment manager; the isAdded check on each one is how the rest of the class tells whether
     * that menu is open.
     */
    private FloatMenuFragment bottomMenuFragment;
    private PopupMenuFragment popupMenuFragment;
    private ShareMenuFragment secondaryFragment;
    private ToolsMenuFragment tabFragment;
    private MoreMenuFragment moreMenuFragment;
    /**
     * Parent layout that receives the microphone view in setupViews; onDestroyView removes the
     * microphone view from it again.
     */
    private RelativeLayout rootLayout;
    /**
     * Microphone view obtained from the microphone controller and reused across view re-creations;
     * getVoiceView fills it on first use.
     */
    private VoiceSearchMicView micView;
    private int windowCount = 1;
    /**
     * True when onCreate received a saved-state bundle. In that case onCreateView skips
     * setupViews, so toolbarView, searchBarView and the menus stay null and every null-checked
     * call in this class does nothing.
     */
    private boolean restoredFromState;
    /**
     * Current bar style. setupViews passes it to the toolbar view, and it picks the microphone
     * margins, the voice animation style and which toolbar-shown statistic is recorded.
     */
    private int barStyle = SSToolbarView.Companion.getBarStyleNormalValue();
    private int initialInputState = SSToolbarView.Companion.getInputStateNormalValue();
    private int onlyVoiceBar = SSToolbarView.Companion.getOnlyVoiceOffValue();
    /**
     * Initial input state applied to the toolbar view by setupViews. Once the view exists, the
     * live state is read back from the view by getInputState.
     */
    private int inputState = SSToolbarView.Companion.getInputStateNormalValue();
    private MicrophoneController microphoneController;
    private ISmallUpScreenFragmentController smallUpScreenController;
    private SSToolbarView toolbarView;

    /**
     * Host-supplied hooks: Function0 fields are no-argument actions or providers, Function1 and
     * Function2 fields take the listed arguments. Any of them may be null, and every call site
     * checks for null before invoking.
     */
    private Function0<Unit> backClickCallback;
    private Function0<Unit> switcherCallback;
    private Function0<Unit> inputTipsCallback;
    private Function0<Unit> multiWindowCallback;
    private Function0<Unit> multiWindowLongClickCallback;
    private Function0<Boolean> menuEnabledCallback;
    private Function0<Unit> inputRightCallback;
    private Function1<? super String, Unit> searchCallback;
    private Function1<? super Integer, Unit> barStyleCallback;
    private Function1<? super Integer, Unit> inputStateCallback;
    private Function1<? super Integer, Unit> inputStateChangedCallback;
    private Function1<? super String, Unit> textChangedCallback;
    private Function0<Boolean> micShowingCheck;
    private Function1<? super Integer, Unit> fragmentDismissCallback;
    private Function1<? super Integer, Unit> fragmentSelectCallback;
    private Function0<String> referrerProvider;
    private Function0<String> serverParamsProvider;
    private Function0<String> titleProvider;
    private Function0<String> pageTypeProvider;
    private Function0<Unit> voiceStartCallback;
    private Function2<? super String, ? super Boolean, Unit> inputChangedCallback;
    private Function0<Unit> closeCallback;
    private Function0<Unit> lastClickCallback;
    private Function0<Unit> nextClickCallback;

    static {
        // Uses the class's simple name, so the tag follows the class if it is renamed.
        tag = SSToolbarFragment.class.getSimpleName();
    }

    public static final class SSToolbarFragmentCompanion {
        private SSToolbarFragmentCompanion() {
        }

        public SSToolbarFragmentCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Adds one pixel to the toolbar dimension; for example a 144 px dimension gives 145.
         * Reading through AppContext lets the height be computed without a fragment instance.
         */
        public final int getToolbarHeight() {
            return AppContext.Companion.getResources().getDimensionPixelSize(R.dimen.sc_toolbar_height) + 1;
        }

        public final String getTag() {
            return SSToolbarFragment.tag;
        }
    }

    public final void setBackClickCallback(Function0<Unit> aVar) {
        this.backClickCallback = aVar;
    }

    public final Function0<Unit> getBackClickCallback() {
        return this.backClickCallback;
    }

    public final void setSwitcherCallback(Function0<Unit> aVar) {
        this.switcherCallback = aVar;
    }

    public final Function0<Unit> getSwitcherCallback() {
        return this.switcherCallback;
    }

    public final void setInputTipsCallback(Function0<Unit> aVar) {
        this.inputTipsCallback = aVar;
    }

    public final Function0<Unit> getInputTipsCallback() {
        return this.inputTipsCallback;
    }

    public final void setMultiWindowCallback(Function0<Unit> aVar) {
        this.multiWindowCallback = aVar;
    }

    public final Function0<Unit> getMultiWindowCallback() {
        return this.multiWindowCallback;
    }

    public final void setMultiWindowLongClickCallback(Function0<Unit> aVar) {
        this.multiWindowLongClickCallback = aVar;
    }

    public final Function0<Unit> getMultiWindowLongClickCallback() {
        return this.multiWindowLongClickCallback;
    }

    public final void setMenuEnabledCallback(Function0<Boolean> aVar) {
        this.menuEnabledCallback = aVar;
    }

    public final Function0<Boolean> getMenuEnabledCallback() {
        return this.menuEnabledCallback;
    }

    public final Function0<Unit> getInputRightCallback() {
        return this.inputRightCallback;
    }

    /**
     * Called with the typed text when the user submits a search from the input box or the right
     * input button.
     */
    public final void setSearchCallback(Function1<? super String, Unit> bVar) {
        this.searchCallback = bVar;
    }

    /**
     * The unchecked cast only narrows the wildcard type; the stored object is the one passed to
     * setSearchCallback.
     */
    public final Function1<String, Unit> getSearchCallback() {
        return (Function1<String, Unit>) this.searchCallback;
    }

    public final void setBarStyleCallback(Function1<? super Integer, Unit> bVar) {
        this.barStyleCallback = bVar;
    }

    /**
     * Despite its name, this callback receives the popup menu item number after every popup item
     * click (see PopupMenuItemClickListener).
     */
    public final Function1<Integer, Unit> getBarStyleCallback() {
        return (Function1<Integer, Unit>) this.barStyleCallback;
    }

    public final void setInputStateCallback(Function1<? super Integer, Unit> bVar) {
        this.inputStateCallback = bVar;
    }

    /**
     * Receives the float menu item number after each float menu click other than -1.
     */
    public final Function1<Integer, Unit> getInputStateCallback() {
        return (Function1<Integer, Unit>) this.inputStateCallback;
    }

    /**
     * Invoked by setInputState only when the new state differs from the one the toolbar view held,
     * or when there is no toolbar view.
     */
    public final void setInputStateChangedCallback(Function1<? super Integer, Unit> bVar) {
        this.inputStateChangedCallback = bVar;
    }

    public final void setTextChangedCallback(Function1<? super String, Unit> bVar) {
        this.textChangedCallback = bVar;
    }

    /**
     * Gates dismissAllFragments and answers isMicShowing; while it is null or returns false,
     * dismissAllFragments closes nothing.
     */
    public final void setMicShowingCheck(Function0<Boolean> aVar) {
        this.micShowingCheck = aVar;
    }

    /**
     * Passed to the share menu in setupViews as its item-selected listener; setting it after the
     * view is created has no effect on that menu.
     */
    public final void setFragmentDismissCallback(Function1<? super Integer, Unit> bVar) {
        this.fragmentDismissCallback = bVar;
    }

    public final void setFragmentSelectCallback(Function1<? super Integer, Unit> bVar) {
        this.fragmentSelectCallback = bVar;
    }

    /**
     * Supplies the current page URL used to build favorites and the referer entry in the voice
     * parameters.
     */
    public final void setReferrerProvider(Function0<String> aVar) {
        this.referrerProvider = aVar;
    }

    public final Function0<String> getReferrerProvider() {
        return this.referrerProvider;
    }

    public final void setServerParamsProvider(Function0<String> aVar) {
        this.serverParamsProvider = aVar;
    }

    public final void setTitleProvider(Function0<String> aVar) {
        this.titleProvider = aVar;
    }

    /**
     * Must be set before the view is created: setupViews calls it and throws a
     * NullPointerException if it is missing or returns null. Elsewhere getPageType falls back to
     * "home".
     */
    public final void setPageTypeProvider(Function0<String> aVar) {
        this.pageTypeProvider = aVar;
    }

    public final Function0<String> getPageTypeProvider() {
        return this.pageTypeProvider;
    }

    public final void setVoiceStartCallback(Function0<Unit> aVar) {
        this.voiceStartCallback = aVar;
    }

    /**
     * Forwarded to the search bar in setupViews; like the close, last and next callbacks, it must
     * be set before the view is created to take effect.
     */
    public final void setInputChangedCallback(Function2<? super String, ? super Boolean, Unit> a6Var) {
        this.inputChangedCallback = a6Var;
    }

    public final void setCloseCallback(Function0<Unit> aVar) {
        this.closeCallback = aVar;
    }

    public final Function0<Unit> getCloseCallback() {
        return this.closeCallback;
    }

    public final void setLastClickCallback(Function0<Unit> aVar) {
        this.lastClickCallback = aVar;
    }

    public final void setNextClickCallback(Function0<Unit> aVar) {
        this.nextClickCallback = aVar;
    }

    public final SSSearchBarView getSearchBarView() {
        return this.searchBarView;
    }

    /**
     * Only stores the style, without updating the toolbar view or the popup menu. Use
     * changeBarStyle to change a style that is already on screen.
     */
    public final void setCurrentBarStyle(int i) {
        this.barStyle = i;
    }

    /**
     * Reads the live state from the toolbar view and falls back to the normal state while no view
     * exists, for example before creation or after a restore.
     */
    public final int getInputState() {
        SSToolbarView sSToolbarView = this.toolbarView;
        if (sSToolbarView != null) {
            return sSToolbarView.getInputState();
        }
        return SSToolbarView.Companion.getInputStateNormalValue();
    }

    public final int getOnlyVoiceBar() {
        SSToolbarView sSToolbarView = this.toolbarView;
        if (sSToolbarView != null) {
            return sSToolbarView.getOnlyVoiceBar();
        }
        return SSToolbarView.Companion.getOnlyVoiceOffValue();
    }

    /**
     * Updates the visible input view if it has already been looked up, and always stores the text
     * so setupViews can apply it when the view is built.
     */
    public final void setEditingText(String str) {
        SSToolbarTextInputView sSToolbarTextInputView = (SSToolbarTextInputView) getCachedView(R.id.toolbar_input_state_view);
        if (sSToolbarTextInputView != null) {
            sSToolbarTextInputView.setEditingString(str);
        }
        this.editingText = str;
    }

    /**
     * Only stores the value that setupViews applies; after the view exists, call setInputState to
     * change the state.
     */
    public final void setDefaultInputState(int i) {
        this.inputState = i;
    }

    public final boolean isVoiceSearching() {
        return this.isVoiceSearching;
    }

    /**
     * Static accessor that lets code outside the instance read the popup menu field directly.
     */
    static PopupMenuFragment getPopupMenuFragmentOf(SSToolbarFragment fragment) {
        return fragment.popupMenuFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Keeps the restore flag before registering, so onCreateView knows whether to wire the
        // views.
        super.onCreate(bundle);
        Logger.info(Companion.getTag(), "oncreate " + hashCode());
        if (bundle != null) {
            Logger.info(Companion.getTag(), "从序列化恢复 = " + getArguments());
            this.restoredFromState = true;
        }
        // Registers for the @Subscribe methods below; onDestroy unregisters, so register and
        // unregister stay paired over the fragment's life.
        EventBus.getDefault().register(this);
        registerMessageHandler();
    }

    private final void registerMessageHandler() {
        Logger.debug(Companion.getTag(), Companion.getTag() + " registerActionNotification 中间层注册消息 = ");
        // The no-argument Handler binds to the looper of the thread running onCreate, so
        // dismissAllFragments runs on that thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // 1799: request to dismiss every popup attached to the toolbar
                switch (message.what) {
                    case 1799:
                        SSToolbarFragment.this.dismissAllFragments();
                        break;
                    default:
                        break;
                }
            }
        };
        // Subscribes this handler to message code 1799 only. onDestroy removes it with
        // unregister(this), keyed on this fragment.
        MessageDispatcher.getInstance().register(this, handler, 1799);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate;
        // A null inflater produces a null view and nothing is wired.
        if (layoutInflater != null) {
            inflate = layoutInflater.inflate(R.layout.searchcraft_fragment_toolbar, viewGroup, false);
        } else {
            inflate = null;
        }
        // Views are wired only for a fresh creation; after a restore the inflated layout is
        // returned without listeners.
        if (inflate != null && !this.restoredFromState) {
            setupViews(inflate);
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        RelativeLayout relativeLayout = this.rootLayout;
        if (relativeLayout != null) {
            // The microphone view is cached in micView and re-added by the next setupViews. An
            // Android view can have only one parent, so it must be detached here before the layout
            // is discarded.
            relativeLayout.removeView(getVoiceView());
        }
        super.onDestroyView();
        // Cleared after super.onDestroyView so getCachedView stops returning views from the old
        // hierarchy.
        clearViewCache();
    }

    @Override
    public void onDestroy() {
        Logger.debug(Companion.getTag(), Companion.getTag() + " onDestroy ");
        // Uses the view cache. Because onDestroyView already cleared it and getView is null by
        // then, this lookup usually finds nothing and the unbind is skipped.
        SSToolbarTextInputView sSToolbarTextInputView = (SSToolbarTextInputView) getCachedView(R.id.toolbar_input_state_view);
        if (sSToolbarTextInputView != null) {
            sSToolbarTextInputView.unbindTextWatcher();
        }
        EventBus.getDefault().unregister(this);
        MessageDispatcher.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public Class<?> getPageClass() {
        // Reports the topmost open menu as the current page, checked in this order: popup, tools,
        // share, more. When none is added, the fragment's own class is returned.
        PopupMenuFragment popupMenuFragment2 = this.popupMenuFragment;
        if (popupMenuFragment2 != null && popupMenuFragment2.isAdded()) {
            return PopupMenuFragment.class;
        }
        ToolsMenuFragment toolsMenuFragment = this.tabFragment;
        if (toolsMenuFragment != null && toolsMenuFragment.isAdded()) {
            return ToolsMenuFragment.class;
        }
        ShareMenuFragment shareMenuFragment = this.secondaryFragment;
        if (shareMenuFragment != null && shareMenuFragment.isAdded()) {
            return ShareMenuFragment.class;
        }
        MoreMenuFragment moreMenuFragment2 = this.moreMenuFragment;
        if (moreMenuFragment2 == null || !moreMenuFragment2.isAdded()) {
            return getClass();
        }
        return MoreMenuFragment.class;
    }

    /**
     * Builds every menu fragment, wires every toolbar, input and search-bar callback, and places
     * the microphone view. It reads fragmentDismissCallback, fragmentSelectCallback,
     * textChangedCallback, pageTypeProvider and the search-bar callbacks once, so they must be set
     * beforehand.
     */
    private final void setupViews(View view) {
        this.secondaryFragment = new ShareMenuFragment();
        ShareMenuFragment shareMenuFragment = this.secondaryFragment;
        if (shareMenuFragment != null) {
            shareMenuFragment.setOnItemSelectedListener(this.fragmentDismissCallback);
        }
        this.tabFragment = new ToolsMenuFragment();
        ToolsMenuFragment toolsMenuFragment = this.tabFragment;
        if (toolsMenuFragment != null) {
            toolsMenuFragment.setItemClickListener(this.fragmentSelectCallback);
        }
        ToolsMenuFragment toolsMenuFragment2 = this.tabFragment;
        if (toolsMenuFragment2 != null) {
            // TaskErrorHandler.INSTANCE is a shared singleton passed in as the tools menu's
            // dismiss callback.
            toolsMenuFragment2.setDismissCallback(TaskErrorHandler.INSTANCE);
        }
        this.bottomMenuFragment = new FloatMenuFragment();
        FloatMenuFragment floatMenuFragment = this.bottomMenuFragment;
        if (floatMenuFragment != null) {
            // Handles float menu item clicks. The value -1 is ignored. If the menu is expanded,
            // any other item opens the share menu; if it is collapsed, only item 1 does. In both
            // cases the item number is then passed to inputStateCallback.
            final class FloatMenuItemClickCallback extends Lambda implements Function1 {
                FloatMenuItemClickCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object obj) {
                    handleClick(((Number) obj).intValue());
                    return Unit.INSTANCE;
                }

                public final void handleClick(int i) {
                    Boolean isExpanded = null;
                    if (i != -1) {
                        FloatMenuFragment menu = SSToolbarFragment.this.bottomMenuFragment;
                        expandedCheck: {
                            // The labeled block lets the expanded case skip the item switch but
                            // still reach the inputStateCallback call after the block.
                            if ((menu != null ? Boolean.valueOf(menu.isExpanded()) : null) != null) {
                                FloatMenuFragment menu2 = SSToolbarFragment.this.bottomMenuFragment;
                                if (menu2 != null) {
                                    isExpanded = menu2.isExpanded();
                                }
                                if (isExpanded == null) {
                                    Intrinsics.throwNpe();
                                }
                                if (isExpanded) {
                                    StatisticsHelper.INSTANCE.onEvent("240102");
                                    SSToolbarFragment.this.showPrimaryMenu();
                                    break expandedCheck;
                                }
                            }
                            switch (i) {
                                case 1:
                                    SSToolbarFragment.this.showPrimaryMenu();
                                    StatisticsHelper.INSTANCE.onEvent("240102");
                                    break;
                                default:
                                    break;
                            }
                        }
                        Function1<Integer, Unit> callback = SSToolbarFragment.this.getInputStateCallback();
                        if (callback != null) {
                            callback.invoke(i);
                        }
                    }
                }
            }
            floatMenuFragment.setOnItemClickListener(new FloatMenuItemClickCallback());
        }
        FloatMenuFragment floatMenuFragment2 = this.bottomMenuFragment;
        if (floatMenuFragment2 != null) {
            // Fills the collapsed item list from getMenuItems and the extended list from
            // getDefaultMenuItems. addAll appends, so running setupViews again on the same
            // fragment instance would duplicate items; here each run creates a new fragment.
            List<FloatMenuConfig.FloatMenuModel> defaultItems = floatMenuFragment2.getDefaultItems();
            if (defaultItems != null) {
                defaultItems.addAll(FloatMenuConfig.INSTANCE.getMenuItems());
            }
        }
        FloatMenuFragment floatMenuFragment3 = this.bottomMenuFragment;
        if (floatMenuFragment3 != null) {
            List<FloatMenuConfig.FloatMenuModel> extendedItems = floatMenuFragment3.getExtendedItems();
            if (extendedItems != null) {
                extendedItems.addAll(FloatMenuConfig.INSTANCE.getDefaultMenuItems());
            }
        }
        FloatMenuFragment floatMenuFragment4 = this.bottomMenuFragment;
        if (floatMenuFragment4 != null) {
            Function0<String> aVar = this.pageTypeProvider;
            String str = aVar != null ? aVar.invoke() : null;
            if (str == null) {
                Intrinsics.throwNpe();
            }
            // The float menu starts expanded only on the page type "home"; for example "result"
            // starts it collapsed.
            floatMenuFragment4.setExpanded(Intrinsics.areEqual(str, "home"));
        }
        FloatMenuFragment floatMenuFragment5 = this.bottomMenuFragment;
        if (floatMenuFragment5 != null) {
            // Runs each time the float menu is shown. It re-reads the page type so the expanded
            // state matches the current page, then records two statistics.
            final class FloatMenuShowCallback extends Lambda implements Function0 {
                FloatMenuShowCallback() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    handle();
                    return Unit.INSTANCE;
                }

                public final void handle() {
                    Function0<String> provider = SSToolbarFragment.this.getPageTypeProvider();
                    String pageType = provider != null ? provider.invoke() : null;
                    if (pageType == null) {
                        Intrinsics.throwNpe();
                    }
                    boolean isHome = Intrinsics.areEqual(pageType, "home");
                    FloatMenuFragment menu = SSToolbarFragment.this.bottomMenuFragment;
                    if (menu != null) {
                        menu.setExpanded(isHome);
                    }
                    StatisticsHelper.INSTANCE.onEvent("240201");
                    StatisticsHelper.INSTANCE.onEventWithAttributes("040121", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType())));
                }
            }
            floatMenuFragment5.setOnShowCallback(new FloatMenuShowCallback());
        }
        // The popup menu gets its fixed item list from PopupMenuItems; the item numbers 1 to 9
        // handled below refer to that list's numbering.
        this.popupMenuFragment = new PopupMenuFragment();
        PopupMenuFragment popupMenuFragment2 = this.popupMenuFragment;
        if (popupMenuFragment2 != null) {
            List<PopupMenuModel> menuItems = popupMenuFragment2.getMenuItems();
            if (menuItems != null) {
                menuItems.addAll(PopupMenuItems.INSTANCE.getMenuItems());
            }
        }
        PopupMenuFragment popupMenuFragment3 = this.popupMenuFragment;
        if (popupMenuFragment3 != null) {
            // Maps popup item numbers to actions: 1 favorite toggle, 2 secret-mode toggle, 3
            // downloads, 4 share menu, 5 statistics only, 6 favorites, 7 records, 8 tools menu
            // toggle, 9 settings. After every number, including unknown ones, barStyleCallback
            // receives it.
            final class PopupMenuItemClickListener extends Lambda implements Function2 {
                PopupMenuItemClickListener() {
                    super(2);
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    onItemClick((View) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }

                public final void onItemClick(View itemView, int i) {
                    switch (i) {
                        case 1:
                            SSToolbarFragment.this.toggleFavorite();
                            break;
                        case 2:
                            SSToolbarFragment.this.toggleSecretMode();
                            break;
                        case 3:
                            StatisticsHelper.INSTANCE.onEvent("050119");
                            SSToolbarFragment.this.openDownloads();
                            break;
                        case 4:
                            SSToolbarFragment.this.showSecondaryMenu();
                            break;
                        case 5:
                            StatisticsHelper.INSTANCE.onEvent("050106");
                            StatisticsHelper.INSTANCE.onEventWithAttributes("040113", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType())));
                            break;
                        case 6:
                            SSToolbarFragment.this.openFavorites();
                            break;
                        case 7:
                            StatisticsHelper.INSTANCE.onEvent("050113");
                            SSToolbarFragment.this.openRecords();
                            break;
                        case 8: {
                            StatisticsHelper.INSTANCE.onEvent("050120");
                            // Item 8 toggles the tools menu. If it is already added it is
                            // dismissed with animation and the show statistic is skipped;
                            // otherwise it is shown on this fragment's manager.
                            ToolsMenuFragment tools = SSToolbarFragment.this.tabFragment;
                            if (tools != null && tools.isAdded()) {
                                ToolsMenuFragment tools2 = SSToolbarFragment.this.tabFragment;
                                if (tools2 != null) {
                                    tools2.dismiss(true);
                                }
                                break;
                            }
                            StatisticsHelper.INSTANCE.onEvent("190201");
                            ToolsMenuFragment tools3 = SSToolbarFragment.this.tabFragment;
                            if (tools3 != null) {
                                tools3.show(SSToolbarFragment.this.getFragmentManager());
                            }
                            break;
                        }
                        case 9:
                            SSToolbarFragment.this.openSettings();
                            break;
                        default:
                            break;
                    }
                    Function1<Integer, Unit> callback = SSToolbarFragment.this.getBarStyleCallback();
                    if (callback != null) {
                        callback.invoke(i);
                    }
                }
            }
            popupMenuFragment3.setItemClickListener(new PopupMenuItemClickListener());
        }
        PopupMenuFragment popupMenuFragment4 = this.popupMenuFragment;
        if (popupMenuFragment4 != null) {
            popupMenuFragment4.setOnLoginFailCallback(new MenuStateUpdater(this));
        }
        PopupMenuFragment popupMenuFragment5 = this.popupMenuFragment;
        if (popupMenuFragment5 != null) {
            // Registered as the popup menu's login callback. It fades out the toolbar buttons and,
            // 20 ms later, toggles the more menu.
            final class PopupMenuShowCallback extends Lambda implements Function0 {
                final View anchorView;

                PopupMenuShowCallback(View anchorView) {
                    super(0);
                    this.anchorView = anchorView;
                }

                @Override
                public Object invoke() {
                    handle();
                    return Unit.INSTANCE;
                }

                public final void handle() {
                    SSToolbarView toolbar = SSToolbarFragment.this.toolbarView;
                    if (toolbar != null) {
                        toolbar.fadeOutButtons();
                    }
                    this.anchorView.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Flushes pending fragment transactions first so that isAdded reflects
                            // any show or dismiss still queued. Without this, a menu just
                            // committed could be seen as closed and shown twice.
                            MainActivity activity = SearchCraftApplication.Companion.getMainActivity();
                            if (activity != null) {
                                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                                if (supportFragmentManager != null) {
                                    supportFragmentManager.executePendingTransactions();
                                }
                            }
                            MoreMenuFragment moreMenu = SSToolbarFragment.this.moreMenuFragment;
                            if (moreMenu != null && moreMenu.isAdded()) {
                                MoreMenuFragment moreMenu2 = SSToolbarFragment.this.moreMenuFragment;
                                if (moreMenu2 != null) {
                                    moreMenu2.dismiss(true);
                                }
                            } else {
                                MoreMenuFragment moreMenu2 = SSToolbarFragment.this.moreMenuFragment;
                                if (moreMenu2 != null) {
                                    moreMenu2.show(SSToolbarFragment.this.getFragmentManager());
                                }
                            }
                        }
                    }, 20L);
                }
            }
            popupMenuFragment5.setLoginCallback(new PopupMenuShowCallback(view));
        }
        this.moreMenuFragment = new MoreMenuFragment();
        // From here on the toolbar view receives the stored style, input state and editing text,
        // then one callback per gesture or button.
        this.toolbarView = (SSToolbarView) view.findViewById(R.id.toolbar_view);
        SSToolbarView sSToolbarView = this.toolbarView;
        if (sSToolbarView != null) {
            sSToolbarView.setBarStyle(this.barStyle);
        }
        SSToolbarView sSToolbarView2 = this.toolbarView;
        if (sSToolbarView2 != null) {
            sSToolbarView2.setInputState(this.inputState);
        }
        SSToolbarView sSToolbarView3 = this.toolbarView;
        if (sSToolbarView3 != null) {
            SSToolbarTextInputView sSToolbarTextInputView = (SSToolbarTextInputView) sSToolbarView3.findViewById(R.id.toolbar_input_state_view);
            if (sSToolbarTextInputView != null) {
                sSToolbarTextInputView.setEditingString(this.editingText);
            }
        }
        SSToolbarView sSToolbarView4 = this.toolbarView;
        if (sSToolbarView4 != null) {
            // Long-pressing the menu button opens the float menu. If it is not already added, all
            // other menus are closed first (subject to micShowingCheck) and the float menu is
            // shown. The voice guide is hidden either way.
            final class MenuLongClickCallback extends Lambda implements Function0 {
                MenuLongClickCallback() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    handle();
                    return Unit.INSTANCE;
                }

                public final void handle() {
                    MainActivity activity = SearchCraftApplication.Companion.getMainActivity();
                    if (activity != null) {
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        if (supportFragmentManager != null) {
                            supportFragmentManager.executePendingTransactions();
                        }
                    }
                    FloatMenuFragment menu = SSToolbarFragment.this.bottomMenuFragment;
                    if (menu == null || !menu.isAdded()) {
                        SSToolbarFragment.this.dismissAllFragments();
                        FloatMenuFragment menu2 = SSToolbarFragment.this.bottomMenuFragment;
                        if (menu2 != null) {
                            menu2.show(SSToolbarFragment.this.getFragmentManager());
                        }
                    }
                    EventBus.getDefault().post(new VoiceGuideHideEvent(false, 1, null));
                }
            }
            sSToolbarView4.setMenuButtonLongClickCallback(new MenuLongClickCallback());
        }
        SSToolbarView sSToolbarView5 = this.toolbarView;
        if (sSToolbarView5 != null) {
            final class MultiWindowLongClickCallback extends Lambda implements Function0 {
                MultiWindowLongClickCallback() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    handle();
                    return Unit.INSTANCE;
                }

                public final void handle() {
                    Function0<Unit> callback = SSToolbarFragment.this.getMultiWindowLongClickCallback();
                    if (callback != null) {
                        callback.invoke();
                    }
                    StatisticsHelper.INSTANCE.onEventWithAttributes("040120", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType())));
                    EventBus.getDefault().post(new VoiceGuideHideEvent(false, 1, null));
                }
            }
            sSToolbarView5.setMultiWindowLongClickCallback(new MultiWindowLongClickCallback());
        }
        SSToolbarView sSToolbarView6 = this.toolbarView;
        if (sSToolbarView6 != null) {
            // Releasing the menu button after a long press dismisses the float menu with animation
            // (true). The cancel handler below dismisses it with false instead.
            final class MenuActionUpCallback extends Lambda implements Function0 {
                MenuActionUpCallback() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    handle();
                    return Unit.INSTANCE;
                }

                public final void handle() {
                    MainActivity activity = SearchCraftApplication.Companion.getMainActivity();
                    if (activity != null) {
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        if (supportFragmentManager != null) {
                            supportFragmentManager.executePendingTransactions();
                        }
                    }
                    FloatMenuFragment menu = SSToolbarFragment.this.bottomMenuFragment;
                    if (menu != null && menu.isAdded()) {
                        FloatMenuFragment menu2 = SSToolbarFragment.this.bottomMenuFragment;
                        if (menu2 != null) {
                            menu2.dismiss(true);
                        }
                    }
                }
            }
            sSToolbarView6.setMenuButtonActionUpCallback(new MenuActionUpCallback());
        }
        SSToolbarView sSToolbarView7 = this.toolbarView;
        if (sSToolbarView7 != null) {
            final class MenuActionCancelCallback extends Lambda implements Function0 {
                MenuActionCancelCallback() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    handle();
                    return Unit.INSTANCE;
                }

                public final void handle() {
                    MainActivity activity = SearchCraftApplication.Companion.getMainActivity();
                    if (activity != null) {
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        if (supportFragmentManager != null) {
                            supportFragmentManager.executePendingTransactions();
                        }
                    }
                    FloatMenuFragment menu = SSToolbarFragment.this.bottomMenuFragment;
                    if (menu != null && menu.isAdded()) {
                        FloatMenuFragment menu2 = SSToolbarFragment.this.bottomMenuFragment;
                        if (menu2 != null) {
                            menu2.dismiss(false);
                        }
                    }
                }
            }
            sSToolbarView7.setMenuButtonActionCancleCallback(new MenuActionCancelCallback());
        }
        SSToolbarView sSToolbarView8 = this.toolbarView;
        if (sSToolbarView8 != null) {
            // Drag positions arrive as floats and are truncated to whole pixels; for example
            // (120.7, 33.9) becomes (120, 33) before the float menu looks up the item under the
            // finger.
            final class MenuMoveCallback extends Lambda implements Function2 {
                MenuMoveCallback() {
                    super(2);
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    handleMove(((Number) obj).floatValue(), ((Number) obj2).floatValue());
                    return Unit.INSTANCE;
                }

                public final void handleMove(float x, float y) {
                    FloatMenuFragment menu = SSToolbarFragment.this.bottomMenuFragment;
                    if (menu != null) {
                        menu.findItemPosition((int) x, (int) y);
                    }
                }
            }
            sSToolbarView8.setMenuButtonMoveCallback(new MenuMoveCallback());
        }
        SSToolbarView sSToolbarView9 = this.toolbarView;
        if (sSToolbarView9 != null) {
            // Dispatches toolbar button clicks by view id. The voice guide is hidden before any
            // branch runs, including for ids that are not handled.
            final class ToolbarButtonClickCallback extends Lambda implements Function1 {
                final View anchorView;

                ToolbarButtonClickCallback(View anchorView) {
                    super(1);
                    this.anchorView = anchorView;
                }

                @Override
                public Object invoke(Object obj) {
                    handleToolbarClick(((Number) obj).intValue());
                    return Unit.INSTANCE;
                }

                public final void handleToolbarClick(int id) {
                    String editing = null;
                    EventBus.getDefault().post(new VoiceGuideHideEvent(false, 1, null));
                    switch (id) {
                        case R.id.toolbar_btn_back: {
                            StatisticsHelper.INSTANCE.onEventWithAttributes("040107", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType())));
                            Function0<Unit> callback = SSToolbarFragment.this.getBackClickCallback();
                            if (callback != null) {
                                callback.invoke();
                            }
                            break;
                        }
                        // If the input view holds non-empty text, it is sent to searchCallback; an
                        // empty or missing text calls inputRightCallback instead. Both paths then
                        // return the toolbar to the normal state, which also closes menus through
                        // setInputState.
                        case R.id.toolbar_btn_input_right: {
                            SSToolbarView toolbar = SSToolbarFragment.this.toolbarView;
                            if (toolbar != null) {
                                SSToolbarTextInputView inputView = (SSToolbarTextInputView) toolbar.findViewById(R.id.toolbar_input_state_view);
                                if (inputView != null) {
                                    editing = inputView.getEditingString();
                                }
                            }
                            if (editing != null && editing.length() != 0) {
                                StatisticsHelper.INSTANCE.onEventWithAttributes("040109", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType())));
                                Function1<String, Unit> search = SSToolbarFragment.this.getSearchCallback();
                                if (search != null) {
                                    search.invoke(editing);
                                }
                            } else {
                                StatisticsHelper.INSTANCE.onEventWithAttributes("040106", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType())));
                                Function0<Unit> callback = SSToolbarFragment.this.getInputRightCallback();
                                if (callback != null) {
                                    callback.invoke();
                                }
                            }
                            SSToolbarFragment.this.setInputState(SSToolbarView.Companion.getInputStateNormalValue());
                            break;
                        }
                        case R.id.toolbar_btn_menu: {
                            // The menu opens when menuEnabledCallback is null or returns true. The
                            // 20 ms delay lets the button fade-out start before the popup is
                            // toggled.
                            Function0<Boolean> enabled = SSToolbarFragment.this.getMenuEnabledCallback();
                            if (enabled != null && !enabled.invoke().booleanValue()) {
                                break;
                            }
                            SSToolbarView toolbar = SSToolbarFragment.this.toolbarView;
                            if (toolbar != null) {
                                toolbar.fadeOutButtons();
                            }
                            this.anchorView.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    MainActivity activity = SearchCraftApplication.Companion.getMainActivity();
                                    if (activity != null) {
                                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                                        if (supportFragmentManager != null) {
                                            supportFragmentManager.executePendingTransactions();
                                        }
                                    }
                                    PopupMenuFragment popupMenu = SSToolbarFragment.this.popupMenuFragment;
                                    if (popupMenu != null && popupMenu.isAdded()) {
                                        PopupMenuFragment popupMenu2 = SSToolbarFragment.this.popupMenuFragment;
                                        if (popupMenu2 != null) {
                                            popupMenu2.dismiss(true);
                                        }
                                    } else {
                                        PopupMenuFragment popupMenu2 = SSToolbarFragment.this.popupMenuFragment;
                                        if (popupMenu2 != null) {
                                            popupMenu2.show(SSToolbarFragment.this.getFragmentManager());
                                        }
                                    }
                                }
                            }, 20L);
                            break;
                        }
                        case R.id.toolbar_btn_multi_window: {
                            StatisticsHelper.INSTANCE.onEventWithAttributes("040115", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType())));
                            Function0<Unit> callback = SSToolbarFragment.this.getMultiWindowCallback();
                            if (callback != null) {
                                callback.invoke();
                            }
                            break;
                        }
                        // Switcher cycle: normal goes to voice, text goes to voice (its statistic
                        // adds an ips=ime attribute), and voice goes to text. Any other state, or
                        // a missing toolbar view, only fires switcherCallback.
                        case R.id.toolbar_btn_switcher: {
                            Function0<Unit> callback = SSToolbarFragment.this.getSwitcherCallback();
                            if (callback != null) {
                                callback.invoke();
                            }
                            SSToolbarView toolbar = SSToolbarFragment.this.toolbarView;
                            Integer current;
                            if (toolbar != null) {
                                current = toolbar.getInputState();
                            } else {
                                current = null;
                            }
                            int normalState = SSToolbarView.Companion.getInputStateNormalValue();
                            if (current == null || current.intValue() != normalState) {
                                int textState = SSToolbarView.Companion.getInputStateTextValue();
                                if (current == null || current.intValue() != textState) {
                                    int voiceState = SSToolbarView.Companion.getInputStateVoiceValue();
                                    if (current != null && current.intValue() == voiceState) {
                                        StatisticsHelper.INSTANCE.onEventWithAttributes("040111", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType())));
                                        SSToolbarFragment.this.setInputState(SSToolbarView.Companion.getInputStateTextValue());
                                    }
                                    break;
                                }
                                StatisticsHelper.INSTANCE.onEventWithAttributes("040110", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType()), TuplesKt.to("ips", "ime")));
                                SSToolbarFragment.this.setInputState(SSToolbarView.Companion.getInputStateVoiceValue());
                                break;
                            }
                            StatisticsHelper.INSTANCE.onEventWithAttributes("040110", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType())));
                            SSToolbarFragment.this.setInputState(SSToolbarView.Companion.getInputStateVoiceValue());
                            break;
                        }
                        // Tapping the input tips area enters text input only from the normal
                        // state; from voice or text it only fires inputTipsCallback.
                        case R.id.toolbar_rl_input_tips: {
                            Function0<Unit> callback = SSToolbarFragment.this.getInputTipsCallback();
                            if (callback != null) {
                                callback.invoke();
                            }
                            SSToolbarView toolbar = SSToolbarFragment.this.toolbarView;
                            if (toolbar != null && toolbar.getInputState() == SSToolbarView.Companion.getInputStateNormalValue()) {
                                SSToolbarFragment.this.setInputState(SSToolbarView.Companion.getInputStateTextValue());
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            sSToolbarView9.setToolbarButtonClickCallback(new ToolbarButtonClickCallback(view));
        }
        SSToolbarView sSToolbarView10 = this.toolbarView;
        if (sSToolbarView10 != null) {
            // Handles a search submitted from the input box's keyboard action: it records the
            // statistic, forwards the keyword and goes back to the normal state.
            final class SearchKeywordCallback extends Lambda implements Function1 {
                SearchKeywordCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object obj) {
                    handleSearch((String) obj);
                    return Unit.INSTANCE;
                }

                public final void handleSearch(String keyword) {
                    StatisticsHelper.INSTANCE.onEventWithAttributes("040109", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType())));
                    Function1<String, Unit> search = SSToolbarFragment.this.getSearchCallback();
                    if (search != null) {
                        search.invoke(keyword);
                    }
                    SSToolbarFragment.this.setInputState(SSToolbarView.Companion.getInputStateNormalValue());
                }
            }
            sSToolbarView10.setToolBarInputBoxSearchCallback(new SearchKeywordCallback());
        }
        SSToolbarView sSToolbarView11 = this.toolbarView;
        if (sSToolbarView11 != null) {
            SSToolbarTextInputView sSToolbarTextInputView2 = (SSToolbarTextInputView) sSToolbarView11.findViewById(R.id.toolbar_input_state_view);
            if (sSToolbarTextInputView2 != null) {
                final class ClearInputCallback extends Lambda implements Function0 {
                    ClearInputCallback() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        handle();
                        return Unit.INSTANCE;
                    }

                    public final void handle() {
                        StatisticsHelper.INSTANCE.onEventWithAttributes("040103", MapsKt.mapOf(TuplesKt.to("ipl", SSToolbarFragment.this.getPageType())));
                    }
                }
                sSToolbarTextInputView2.setOnUserClearInput(new ClearInputCallback());
            }
        }
        // The microphone view fills the width (-1 is MATCH_PARENT) at a fixed height, and its side
        // margins depend on whether the bar style is normal.
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.searchcraft_toolbar_rootview);
        int micHeight = (int) getResources().getDimension(R.dimen.voicesearch_middleware_voice_button_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, micHeight);
        if (this.barStyle == SSToolbarView.Companion.getBarStyleNormalValue()) {
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.microphone_btn_margin_left_homepage), 0, (int) getResources().getDimension(R.dimen.microphone_btn_margin_right_homepage), 0);
        } else {
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.microphone_btn_margin_left_resultpage), 0, (int) getResources().getDimension(R.dimen.microphone_btn_margin_right_resultpage), 0);
        }
        // Rule 15 is RelativeLayout.CENTER_VERTICAL, which centres the microphone vertically in
        // the toolbar root.
        layoutParams.addRule(15);
        RelativeLayout relativeLayout = this.rootLayout;
        if (relativeLayout != null) {
            // getVoiceView creates the microphone on first use, so this line also builds the voice
            // controllers.
            relativeLayout.addView(getVoiceView(), layoutParams);
        }
        // The microphone is shown (0, VISIBLE) only in the voice input state and hidden (8, GONE)
        // otherwise, matching what setInputState does later.
        if (getInputState() == SSToolbarView.Companion.getInputStateVoiceValue()) {
            VoiceSearchMicView voiceSearchMicView = this.micView;
            if (voiceSearchMicView != null) {
                voiceSearchMicView.setVisibility(0);
            }
        } else {
            VoiceSearchMicView voiceSearchMicView2 = this.micView;
            if (voiceSearchMicView2 != null) {
                voiceSearchMicView2.setVisibility(8);
            }
        }
        SSToolbarView sSToolbarView12 = this.toolbarView;
        if (sSToolbarView12 != null) {
            SSToolbarTextInputView sSToolbarTextInputView3 = (SSToolbarTextInputView) sSToolbarView12.findViewById(R.id.toolbar_input_state_view);
            if (sSToolbarTextInputView3 != null) {
                sSToolbarTextInputView3.setOnTextChangedCallback(this.textChangedCallback);
            }
        }
        VoiceSearchMicView voiceSearchMicView3 = this.micView;
        if (voiceSearchMicView3 != null) {
            voiceSearchMicView3.setFragmentParentLayoutId(getFragmentParentLayoutId());
        }
        this.searchBarView = (SSSearchBarView) view.findViewById(R.id.searchbar_view);
        SSSearchBarView sSSearchBarView = this.searchBarView;
        if (sSSearchBarView != null) {
            // Closing the search bar notifies the host and then restores the toolbar through
            // resetSearchBar.
            final class SearchBarCloseCallback extends Lambda implements Function0 {
                SearchBarCloseCallback() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    handle();
                    return Unit.INSTANCE;
                }

                public final void handle() {
                    Function0<Unit> callback = SSToolbarFragment.this.getCloseCallback();
                    if (callback != null) {
                        callback.invoke();
                    }
                    SSToolbarFragment.this.resetSearchBar();
                }
            }
            sSSearchBarView.setOnCloseClickCallback(new SearchBarCloseCallback());
        }
        SSSearchBarView sSSearchBarView2 = this.searchBarView;
        if (sSSearchBarView2 != null) {
            sSSearchBarView2.setOnInputChangedCallback(this.inputChangedCallback);
        }
        SSSearchBarView sSSearchBarView3 = this.searchBarView;
        if (sSSearchBarView3 != null) {
            sSSearchBarView3.setOnNextClickCallback(this.nextClickCallback);
        }
        SSSearchBarView sSSearchBarView4 = this.searchBarView;
        if (sSSearchBarView4 != null) {
            sSSearchBarView4.setOnLastClickCallback(this.lastClickCallback);
        }
    }

    /**
     * Records two statistics and starts the settings activity through Anko with no extras.
     */
    private final void openSettings() {
        StatisticsHelper.INSTANCE.onEventWithAttributes("040108", MapsKt.mapOf(TuplesKt.to("ipl", getPageType())));
        StatisticsHelper.INSTANCE.onEventWithAttributes("050104", MapsKt.mapOf(TuplesKt.to("ipl", getPageType())));
        Pair[] pairArr = new Pair[0];
        FragmentActivity activity = getActivity();
        AnkoInternals.internalStartActivity(activity, SSSettingsActivity.class, pairArr);
    }

    /**
     * Toggles the share menu: it closes it if it is open, otherwise resets it to the default mode
     * and shows it. showPrimaryMenu behaves the same except that it records no statistic.
     */
    private final void showSecondaryMenu() {
        StatisticsHelper.INSTANCE.onEvent("050112");
        ShareMenuFragment shareMenuFragment = this.secondaryFragment;
        if (shareMenuFragment != null && shareMenuFragment.isAdded()) {
            ShareMenuFragment shareMenuFragment2 = this.secondaryFragment;
            if (shareMenuFragment2 != null) {
                shareMenuFragment2.dismiss(true);
            }
            return;
        }
        ShareMenuFragment shareMenuFragment3 = this.secondaryFragment;
        if (shareMenuFragment3 != null) {
            shareMenuFragment3.setMode(ShareMenuFragment.Companion.getDefaultMode());
        }
        ShareMenuFragment shareMenuFragment4 = this.secondaryFragment;
        if (shareMenuFragment4 != null) {
            shareMenuFragment4.show(getFragmentManager());
        }
    }

    public final void showPrimaryMenu() {
        ShareMenuFragment shareMenuFragment = this.secondaryFragment;
        if (shareMenuFragment != null && shareMenuFragment.isAdded()) {
            ShareMenuFragment shareMenuFragment2 = this.secondaryFragment;
            if (shareMenuFragment2 != null) {
                shareMenuFragment2.dismiss(true);
            }
            return;
        }
        ShareMenuFragment shareMenuFragment3 = this.secondaryFragment;
        if (shareMenuFragment3 != null) {
            shareMenuFragment3.setMode(ShareMenuFragment.Companion.getDefaultMode());
        }
        ShareMenuFragment shareMenuFragment4 = this.secondaryFragment;
        if (shareMenuFragment4 != null) {
            shareMenuFragment4.show(getFragmentManager());
        }
    }

    /**
     * Returns false while text input is active, while voice input is active with only the voice
     * bar on, or while any of the five menus is added; otherwise true.
     */
    public final boolean canPop() {
        if (getInputState() == SSToolbarView.Companion.getInputStateTextValue() || (getInputState() == SSToolbarView.Companion.getInputStateVoiceValue() && getOnlyVoiceBar() == SSToolbarView.Companion.getOnlyVoiceOnValue())) {
            return false;
        }
        if (!hasOpenPopupMenu()) {
            return true;
        }
        Logger.debug(Companion.getTag(), "isPopMenuFragmentShow--> true");
        return false;
    }

    /**
     * Closes open menus, applies the state to the toolbar view and notifies
     * inputStateChangedCallback on a real change. It then records a statistic, shows the
     * microphone only for the voice state and persists the state.
     */
    public final void setInputState(int i) {
        dismissAllFragments();
        SSToolbarView sSToolbarView = this.toolbarView;
        Integer valueOf = sSToolbarView != null ? Integer.valueOf(sSToolbarView.getInputState()) : null;
        SSToolbarView sSToolbarView2 = this.toolbarView;
        if (sSToolbarView2 != null) {
            sSToolbarView2.setInputState(i);
        }
        if (valueOf == null || valueOf.intValue() != i) {
            Function1<? super Integer, Unit> bVar = this.inputStateChangedCallback;
            if (bVar != null) {
                bVar.invoke(Integer.valueOf(i));
            }
        }
        if (i == SSToolbarView.Companion.getInputStateTextValue()) {
            StatisticsHelper.INSTANCE.onEventWithAttributes("040101", MapsKt.mapOf(TuplesKt.to("ipl", getPageType())));
        } else {
            StatisticsHelper.INSTANCE.onEventWithAttributes("040102", MapsKt.mapOf(TuplesKt.to("ipl", getPageType())));
        }
        int savedState;
        // Text and normal are both saved as normal, and any unknown value is saved as 0, so the
        // stored setting only ever holds normal, voice or 0. For example, entering text mode saves
        // the normal value.
        if (i == SSToolbarView.Companion.getInputStateTextValue() || i == SSToolbarView.Companion.getInputStateNormalValue()) {
            savedState = SSToolbarView.Companion.getInputStateNormalValue();
            VoiceSearchMicView voiceSearchMicView = this.micView;
            if (voiceSearchMicView != null) {
                voiceSearchMicView.setVisibility(8);
            }
        } else if (i == SSToolbarView.Companion.getInputStateVoiceValue()) {
            VoiceSearchMicView voiceSearchMicView2 = this.micView;
            if (voiceSearchMicView2 != null) {
                voiceSearchMicView2.setVisibility(0);
            }
            savedState = SSToolbarView.Companion.getInputStateVoiceValue();
        } else {
            savedState = 0;
        }
        String key = getString(R.string.kUserSettingToolbarState);
        ModelDataDao.INSTANCE.saveUserSettings(MapsKt.hashMapOf(TuplesKt.to(key, String.valueOf(savedState))));
    }

    /**
     * Ignored while the fragment is not added. Otherwise it updates the toolbar view, sets the
     * popup menu's secret mode to true exactly when the style is normal, and stores the style.
     */
    public final void changeBarStyle(int i) {
        if (isAdded()) {
            boolean z = i == SSToolbarView.Companion.getBarStyleNormalValue();
            SSToolbarView sSToolbarView = this.toolbarView;
            if (sSToolbarView != null) {
                sSToolbarView.setBarStyle(i);
            }
            PopupMenuFragment popupMenuFragment2 = this.popupMenuFragment;
            if (popupMenuFragment2 != null) {
                popupMenuFragment2.setSecretMode(z);
            }
            this.barStyle = i;
        }
    }

    /**
     * Offers the back key to the first open menu in this order: popup, share, tools, more. Then it
     * offers it to a full-screen video, and finally to the voice controller. The result is
     * whatever that receiver returns, or false when there is none.
     */
    public final boolean handleBackPressed() {
        PopupMenuFragment popupMenuFragment2 = this.popupMenuFragment;
        if (popupMenuFragment2 != null && popupMenuFragment2.isAdded()) {
            PopupMenuFragment popupMenuFragment3 = this.popupMenuFragment;
            if (popupMenuFragment3 != null) {
                return popupMenuFragment3.handleBackPressed();
            }
            return false;
        }
        ShareMenuFragment shareMenuFragment = this.secondaryFragment;
        if (shareMenuFragment != null && shareMenuFragment.isAdded()) {
            ShareMenuFragment shareMenuFragment2 = this.secondaryFragment;
            if (shareMenuFragment2 != null) {
                return shareMenuFragment2.handleBackPressed();
            }
            return false;
        }
        ToolsMenuFragment toolsMenuFragment = this.tabFragment;
        if (toolsMenuFragment != null && toolsMenuFragment.isAdded()) {
            ToolsMenuFragment toolsMenuFragment2 = this.tabFragment;
            if (toolsMenuFragment2 != null) {
                return toolsMenuFragment2.handleBackPressed();
            }
            return false;
        }
        MoreMenuFragment moreMenuFragment2 = this.moreMenuFragment;
        if (moreMenuFragment2 != null && moreMenuFragment2.isAdded()) {
            MoreMenuFragment moreMenuFragment3 = this.moreMenuFragment;
            if (moreMenuFragment3 != null) {
                return moreMenuFragment3.handleBackPressed();
            }
            return false;
        } else if (VideoPlayerController.INSTANCE.getCurrentMode() == VideoPlayerController.INSTANCE.getFullscreenMode()) {
            VideoPlayer player = VideoPlayerController.INSTANCE.getPlayer();
            if (player != null) {
                VideoPlayerContainer container = player.getContainer();
                if (container != null) {
                    return container.exitFullScreen();
                }
            }
            return false;
        } else {
            ISmallUpScreenFragmentController iSmallUpScreenFragmentController = this.smallUpScreenController;
            if (iSmallUpScreenFragmentController != null) {
                return iSmallUpScreenFragmentController.onBackPressed();
            }
            return false;
        }
    }

    /**
     * Delivered on the main thread. It updates the count shown on the toolbar and keeps the latest
     * count in windowCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onWindowsCountDidChanged(WindowsCountDidChangedEvent windowsCountDidChangedEvent) {
        SSToolbarView sSToolbarView = this.toolbarView;
        if (sSToolbarView != null) {
            sSToolbarView.setMultiWindowCount(windowsCountDidChangedEvent.getNewCount());
        }
        this.windowCount = windowsCountDidChangedEvent.getNewCount();
    }

    /**
     * Receives the event that toggleSecretMode posts, including this fragment's own posts, and
     * swaps the menu button icon to match the new status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(SecretModeStatusChangedEvent secretModeStatusChangedEvent) {
        if (secretModeStatusChangedEvent.getStatus()) {
            ImageView imageView = (ImageView) getCachedView(R.id.toolbar_btn_menu);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.searchcraft_toolbar_menu_secret_icon_selector);
            }
        } else {
            ImageView imageView2 = (ImageView) getCachedView(R.id.toolbar_btn_menu);
            if (imageView2 != null) {
                imageView2.setImageResource(R.drawable.searchcraft_toolbar_menu_icon_selector);
            }
        }
    }

    /**
     * Builds the voice chain lazily: the small up-screen controller with this fragment as
     * callback, then the result-page microphone controller, then its microphone view. If the
     * controller returns no view, micView stays null and later calls try again.
     */
    public final View getVoiceView() {
        if (this.micView != null) {
            return this.micView;
        }
        if (this.smallUpScreenController == null) {
            this.smallUpScreenController = VoiceSearchManager.getInstance().createSmallUpScreenFragmentController(AppContext.Companion.getContext(), null, this);
        }
        if (this.microphoneController == null) {
            this.microphoneController = new ResultPageMicrophoneController(getContext(), this.smallUpScreenController, null);
        }
        MicrophoneController microphoneController2 = this.microphoneController;
        this.micView = (VoiceSearchMicView) (microphoneController2 != null ? microphoneController2.getMicrophoneView() : null);
        Logger.debug(Companion.getTag(), Companion.getTag() + " getVoiceView");
        return this.micView;
    }

    /**
     * Fetches the user's visible favorites asynchronously and toggles the current page. A matching
     * URL is removed; otherwise the page is added. When buildFavorite returns null, the callback
     * does nothing.
     */
    private final void toggleFavorite() {
        BrowseItem buildFavorite = buildFavorite();
        final class FavoriteQueryCallback extends Lambda implements Function1 {
            final BrowseItem currentFavor;

            FavoriteQueryCallback(BrowseItem currentFavor) {
                super(1);
                this.currentFavor = currentFavor;
            }

            @Override
            public Object invoke(Object obj) {
                onFavoritesLoaded((List<BrowseItem>) obj);
                return Unit.INSTANCE;
            }

            public final void onFavoritesLoaded(List<BrowseItem> list) {
                if (this.currentFavor != null) {
                    if (list != null) {
                        Iterator<BrowseItem> iterator = list.iterator();
                        boolean found;
                        while (true) {
                            if (!iterator.hasNext()) {
                                found = false;
                                break;
                            }
                            BrowseItem item = iterator.next();
                            if (!Intrinsics.areEqual(item.getUrl(), this.currentFavor.getUrl())) {
                                continue;
                            }
                            // Already a favorite: remove it and renumber the remaining ones
                            StatisticsHelper.INSTANCE.onEvent("050117");
                            SSToolbarFragment.this.saveRecord(item);
                            ToastUtil.INSTANCE.showResToast(R.string.sc_str_toast_cancle_favorite);
                            // After the match is removed, the remaining items are renumbered in
                            // descending order. With three left, the items at positions 0, 1 and 2
                            // get indexes 2, 1 and 0, and each one is saved.
                            list.remove(item);
                            if (!list.isEmpty()) {
                                for (BrowseItem other : list) {
                                    other.setIndex(Long.valueOf((long) list.size() - list.indexOf(other) - 1L));
                                    ModelDataDao.INSTANCE.updateBrowseFavorite(other, EmptyResultCallback.INSTANCE);
                                }
                            }
                            found = true;
                            // The outer loop ends right after the list is modified, so its
                            // iterator is never advanced again.
                            break;
                        }
                        if (!found) {
                            SSToolbarFragment.this.collectFavorite(this.currentFavor);
                        }
                        return;
                    }
                    SSToolbarFragment.this.collectFavorite(this.currentFavor);
                }
            }
        }
        ModelDataDao.INSTANCE.getVisibleFavorites(LoginManager.INSTANCE.getUserId(), new FavoriteQueryCallback(buildFavorite));
    }

    /**
     * Adds the item through the favorite service, with a handler bound to the item, and then shows
     * the collected toast and records the statistic.
     */
    private final void collectFavorite(BrowseItem browseItem) {
        BrowserFavoriteService.Companion.addFavorite(browseItem, new FavorSyncHandler(browseItem));
        ToastUtil.INSTANCE.showResToast(R.string.sc_str_toast_collect_favorite);
        StatisticsHelper.INSTANCE.onEvent("050116");
    }

    /**
     * Marks the item deleted. Logged-in users send the marked item through addFavorite with a
     * delete handler; otherwise the local row is deleted outright. A null item is ignored.
     */
    private final void saveRecord(BrowseItem browseItem) {
        if (browseItem != null) {
            browseItem.setIsDelete(Integer.valueOf(1));
            if (LoginManager.INSTANCE.isLoggedIn()) {
                BrowserFavoriteService.Companion.addFavorite(browseItem, new FavorDeleteHandler(browseItem));
            } else {
                ModelDataDao.INSTANCE.deleteBrowseFavoriteHard(browseItem, FavorHardDeleteCallback.INSTANCE);
            }
        }
    }

    /**
     * Returns null when there is no referrer provider or it returns an empty URL. The favicon is
     * set only when the URL has both a scheme and a host, and a missing title becomes "".
     */
    private final BrowseItem buildFavorite() {
        if (this.referrerProvider == null) {
            return null;
        }
        Function0<String> aVar = this.referrerProvider;
        String invoke = aVar != null ? aVar.invoke() : null;
        if (TextUtils.isEmpty(invoke)) {
            return null;
        }
        BrowseItem browseItem = new BrowseItem();
        WebAddress webAddress = new WebAddress(invoke);
        if (!TextUtils.isEmpty(webAddress.getScheme()) && !TextUtils.isEmpty(webAddress.getHost())) {
            FaviconMapping instance = FaviconMapping.instance;
            String scheme = webAddress.getScheme();
            String host = webAddress.getHost();
            browseItem.setIcon(instance.buildFaviconUrl(scheme, host));
        }
        Function0<String> aVar2 = this.titleProvider;
        String invoke2 = aVar2 != null ? aVar2.invoke() : null;
        if (!TextUtils.isEmpty(invoke2)) {
            browseItem.setTitle(invoke2);
        } else {
            browseItem.setTitle("");
        }
        browseItem.setUrl(invoke);
        browseItem.setIsSynToServer(Integer.valueOf(0));
        browseItem.setUserId(LoginManager.INSTANCE.getUserId());
        // Uses the current time in milliseconds as the item id and copies the same value into
        // duration, so both fields hold the creation time.
        browseItem.setItemId(Long.valueOf(System.currentTimeMillis()));
        browseItem.setDuration(browseItem.getItemId());
        return browseItem;
    }

    /**
     * Reads the current no-record flag, shows the toast for the opposite state, stores the flipped
     * flag and posts the new status so subscribers such as onMessageEvent update.
     */
    private final void toggleSecretMode() {
        boolean isNoRecord = SearchPrefs.INSTANCE.isNoRecord();
        if (isNoRecord) {
            ToastUtil.INSTANCE.showResToast(R.string.sc_str_toast_secret_close);
        } else {
            ToastUtil.INSTANCE.showResToast(R.string.sc_str_toast_secret_open);
        }
        StatisticsHelper.INSTANCE.onEvent(isNoRecord ? "050115" : "050114");
        SearchPrefs.INSTANCE.setNoRecord(!isNoRecord);
        EventBus.getDefault().post(new SecretModeStatusChangedEvent(!isNoRecord));
    }

    private final void openFavorites() {
        StatisticsHelper.INSTANCE.onEvent("050118");
        startActivity(new Intent(getContext(), SSBrowserFavoriteActivity.class));
    }

    private final void openRecords() {
        startActivity(new Intent(getContext(), SSBrowserRecordActivity.class));
    }

    private final void openDownloads() {
        startActivity(new Intent(getContext(), DownloadActivity.class));
    }

    public final void onToolbarDidAppear() {
        Logger.info(Companion.getTag(), Companion.getTag() + " toolbarfragment didAppear when stack changed " + hashCode());
    }

    public final void onToolbarDidDisappear() {
        // Resets the microphone to its normal status whenever the toolbar leaves the screen.
        VoiceSearchMicView voiceSearchMicView = this.micView;
        if (voiceSearchMicView != null) {
            voiceSearchMicView.setStatusNormal();
        }
        Logger.info(Companion.getTag(), Companion.getTag() + " toolbarfragment didDisAppear when stack changed " + hashCode());
    }

    @Override // com.baidu.searchcraft.voice.api.IVoiceSearchFragmentControllerCallback
    public Fragment getFragment() {
        // Voice search is hosted by the parent fragment, not this toolbar fragment.
        return getParentFragment();
    }

    @Override // com.baidu.searchcraft.voice.api.IVoiceSearchFragmentControllerCallback
    public int getFragmentParentLayoutId() {
        return R.id.container_layout;
    }

    /**
     * Builds the voice request parameters. voiceFrom and entry default to the home scene key,
     * voiceSourceData is stored as a nested JSON string, referer defaults to "", and serverParams
     * is added only when present. getParentFragment must not be null here, because only
     * JSONException is caught.
     */
    @Override // com.baidu.searchcraft.voice.api.IVoiceSearchFragmentControllerCallback
    public String getDynamicParams() {
        JSONObject jSONObject = new JSONObject();
        try {
            Function0<String> aVar = this.pageTypeProvider;
            String voiceFrom;
            if (aVar == null || (voiceFrom = aVar.invoke()) == null) {
                voiceFrom = VoiceSceneKeys.INSTANCE.getHomeKey();
            }
            jSONObject.put("voiceFrom", voiceFrom);
            JSONObject jSONObject2 = new JSONObject();
            Function0<String> aVar2 = this.pageTypeProvider;
            String entry;
            if (aVar2 == null || (entry = aVar2.invoke()) == null) {
                entry = VoiceSceneKeys.INSTANCE.getHomeKey();
            }
            jSONObject2.put("entry", entry);
            jSONObject2.put("voiceFromId", String.valueOf(getParentFragment().hashCode()));
            jSONObject.put("voiceSourceData", jSONObject2.toString());
            Function0<String> aVar3 = this.referrerProvider;
            String referer;
            if (aVar3 == null || (referer = aVar3.invoke()) == null) {
                referer = "";
            }
            jSONObject.put("referer", referer);
            Function0<String> aVar4 = this.serverParamsProvider;
            String invoke = aVar4 != null ? aVar4.invoke() : null;
            if (invoke != null) {
                jSONObject.put("serverParams", invoke);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    @Override // com.baidu.searchcraft.voice.api.IVoiceSearchFragmentControllerCallback
    public void onMicViewShortPress(boolean z) {
        Logger.debug(Companion.getTag(), Companion.getTag() + " onMicViewShortPress ");
    }

    @Override // com.baidu.searchcraft.voice.api.IVoiceSearchFragmentControllerCallback
    public boolean isMicShowing() {
        // A missing check counts as the microphone not showing.
        Function0<Boolean> aVar = this.micShowingCheck;
        return aVar != null && aVar.invoke().booleanValue();
    }

    @Override // com.baidu.searchcraft.voice.api.IVoiceSearchFragmentControllerCallback
    public void voiceStartAnimationDidBegin() {
        StatisticsHelper.INSTANCE.onEventWithAttributes("040112", MapsKt.mapOf(TuplesKt.to("ipl", getPageType())));
    }

    /**
     * Reverses startVoiceSearchFragment: it clears the voice flag, turns off the voice-only bar,
     * restores a white status bar, plays the microphone's end animation and re-enables and fades
     * in the toolbar buttons. The input state itself is left unchanged.
     */
    @Override // com.baidu.searchcraft.voice.api.IVoiceSearchFragmentControllerCallback
    public void finishVoiceSearchFragment(Fragment fragment, boolean z) {
        Logger.debug(Companion.getTag(), Companion.getTag() + " finishVoiceSearchFragment = " + z);
        this.isVoiceSearching = false;
        SSToolbarView sSToolbarView = this.toolbarView;
        if (sSToolbarView != null) {
            sSToolbarView.setOnlyVoiceBar(SSToolbarView.Companion.getOnlyVoiceOffValue());
        }
        MainActivity mainActivity = SearchCraftApplication.Companion.getMainActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarStyle(AppContext.Companion.getContext().getResources().getColor(android.R.color.white), true);
        }
        VoiceSearchMicView voiceSearchMicView = this.micView;
        if (voiceSearchMicView != null) {
            voiceSearchMicView.startVoiceStartAnimation(false, this.barStyle);
        }
        SSToolbarView sSToolbarView2 = this.toolbarView;
        if (sSToolbarView2 != null) {
            sSToolbarView2.showButtonsFadeIn();
        }
        SSToolbarView sSToolbarView3 = this.toolbarView;
        if (sSToolbarView3 != null) {
            sSToolbarView3.setToolBarBtnClickable(true);
        }
    }

    @Override // com.baidu.searchcraft.voice.api.IVoiceSearchFragmentControllerCallback
    public void startVoiceSearchFragment(Fragment fragment) {
        EventBus.getDefault().post(new VoiceGuideHideEvent(false, 1, null));
        Logger.debug(Companion.getTag(), Companion.getTag() + " startVoiceSearchFragment ");
        this.isVoiceSearching = true;
        SpeechManager.INSTANCE.stop();
        setInputState(SSToolbarView.Companion.getInputStateVoiceValue());
        SSToolbarView sSToolbarView = this.toolbarView;
        if (sSToolbarView != null) {
            sSToolbarView.setOnlyVoiceBar(SSToolbarView.Companion.getOnlyVoiceOnValue());
        }
        SSToolbarView sSToolbarView2 = this.toolbarView;
        if (sSToolbarView2 != null) {
            sSToolbarView2.setToolBarBtnClickable(false);
        }
        SSToolbarView sSToolbarView3 = this.toolbarView;
        if (sSToolbarView3 != null) {
            sSToolbarView3.fadeOutButtons();
        }
        VoiceSearchMicView voiceSearchMicView = this.micView;
        if (voiceSearchMicView != null) {
            voiceSearchMicView.startVoiceStartAnimation(true, this.barStyle);
        }
        VideoPlayerController.INSTANCE.pausePlayback();
        Function0<Unit> aVar = this.voiceStartCallback;
        if (aVar != null) {
            aVar.invoke();
        }
        FloatMenuFragment floatMenuFragment = this.bottomMenuFragment;
        if (floatMenuFragment != null) {
            floatMenuFragment.dismiss(false);
        }
        trackToolbarShown();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.verbose(Companion.getTag(), Companion.getTag() + " onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.verbose(Companion.getTag(), Companion.getTag() + " onStart");
        if (this.restoredFromState) {
        }
    }

    /**
     * A normal bar style records one event. Other styles record one event for the "result" page
     * type and one for "land", and nothing for any other page type.
     */
    private final void trackToolbarShown() {
        if (SSToolbarView.Companion.getBarStyleNormalValue() == this.barStyle) {
            StatisticsHelper.INSTANCE.onEvent("010101");
        } else {
            String pageType = getPageType();
            if (TextUtils.equals(pageType, "result")) {
                StatisticsHelper.INSTANCE.onEvent("020101");
            } else if (TextUtils.equals(pageType, "land")) {
                StatisticsHelper.INSTANCE.onEvent("030101");
            }
        }
    }

    /**
     * Returns the host's page type, or "home" when the provider is missing or returns null.
     */
    private final String getPageType() {
        String invoke;
        Function0<String> aVar = this.pageTypeProvider;
        return (aVar == null || (invoke = aVar.invoke()) == null) ? "home" : invoke;
    }

    /**
     * Replaces the toolbar with the search bar and opens the keyboard; resetSearchBar undoes it.
     */
    public final void hideSearchBar() {
        SSToolbarView sSToolbarView = this.toolbarView;
        if (sSToolbarView != null) {
            sSToolbarView.setVisibility(8);
        }
        SSSearchBarView sSSearchBarView = this.searchBarView;
        if (sSSearchBarView != null) {
            sSSearchBarView.setVisibility(0);
        }
        SSSearchBarView sSSearchBarView2 = this.searchBarView;
        if (sSSearchBarView2 != null) {
            sSSearchBarView2.showKeyboard();
        }
    }

    /**
     * Acts only while the search bar is visible. It restores the toolbar, hides the bar and
     * keyboard, clears the input and calls closeCallback.
     */
    public final void resetSearchBar() {
        SSSearchBarView sSSearchBarView = this.searchBarView;
        if (sSSearchBarView != null && sSSearchBarView.getVisibility() == 0) {
            SSToolbarView sSToolbarView = this.toolbarView;
            if (sSToolbarView != null) {
                sSToolbarView.setVisibility(0);
            }
            SSSearchBarView sSSearchBarView2 = this.searchBarView;
            if (sSSearchBarView2 != null) {
                sSSearchBarView2.setVisibility(8);
            }
            SSSearchBarView sSSearchBarView3 = this.searchBarView;
            if (sSSearchBarView3 != null) {
                sSSearchBarView3.hideKeyboard();
            }
            SSSearchBarView sSSearchBarView4 = this.searchBarView;
            if (sSSearchBarView4 != null) {
                sSSearchBarView4.clearInput();
            }
            Function0<Unit> aVar = this.closeCallback;
            if (aVar != null) {
                aVar.invoke();
            }
        }
    }

    public final void dismissSearchHint() {
        SSSearchBarView sSSearchBarView = this.searchBarView;
        if (sSSearchBarView != null && sSSearchBarView.getVisibility() == 0) {
            SSSearchBarView sSSearchBarView2 = this.searchBarView;
            if (sSSearchBarView2 != null) {
                sSSearchBarView2.hideKeyboard();
            }
        }
    }

    /**
     * Closes the search bar and every added menu without animation, but only when micShowingCheck
     * exists and returns true.
     */
    public final void dismissAllFragments() {
        Function0<Boolean> aVar = this.micShowingCheck;
        if (aVar != null && aVar.invoke().booleanValue()) {
            SSSearchBarView sSSearchBarView = this.searchBarView;
            if (sSSearchBarView != null && sSSearchBarView.getVisibility() == 0) {
                resetSearchBar();
            }
            if (this.tabFragment != null) {
                ToolsMenuFragment toolsMenuFragment = this.tabFragment;
                Boolean added = toolsMenuFragment != null ? Boolean.valueOf(toolsMenuFragment.isAdded()) : null;
                if (added != null && added) {
                    ToolsMenuFragment toolsMenuFragment2 = this.tabFragment;
                    if (toolsMenuFragment2 != null) {
                        toolsMenuFragment2.dismiss(false);
                    }
                }
            }
            if (this.secondaryFragment != null) {
                ShareMenuFragment shareMenuFragment = this.secondaryFragment;
                Boolean added = shareMenuFragment != null ? Boolean.valueOf(shareMenuFragment.isAdded()) : null;
                if (added != null && added) {
                    ShareMenuFragment shareMenuFragment2 = this.secondaryFragment;
                    if (shareMenuFragment2 != null) {
                        shareMenuFragment2.dismiss(false);
                    }
                }
            }
            if (this.popupMenuFragment != null) {
                PopupMenuFragment popupMenuFragment2 = this.popupMenuFragment;
                Boolean added = popupMenuFragment2 != null ? Boolean.valueOf(popupMenuFragment2.isAdded()) : null;
                if (added != null && added) {
                    PopupMenuFragment popupMenuFragment3 = this.popupMenuFragment;
                    if (popupMenuFragment3 != null) {
                        popupMenuFragment3.dismiss(false);
                    }
                }
            }
            if (this.bottomMenuFragment != null) {
                FloatMenuFragment floatMenuFragment = this.bottomMenuFragment;
                Boolean added = floatMenuFragment != null ? Boolean.valueOf(floatMenuFragment.isAdded()) : null;
                if (added != null && added) {
                    FloatMenuFragment floatMenuFragment2 = this.bottomMenuFragment;
                    if (floatMenuFragment2 != null) {
                        floatMenuFragment2.dismiss(false);
                    }
                }
            }
            if (this.moreMenuFragment != null) {
                MoreMenuFragment moreMenuFragment2 = this.moreMenuFragment;
                Boolean added = moreMenuFragment2 != null ? Boolean.valueOf(moreMenuFragment2.isAdded()) : null;
                if (added != null && added) {
                    MoreMenuFragment moreMenuFragment3 = this.moreMenuFragment;
                    if (moreMenuFragment3 != null) {
                        moreMenuFragment3.dismiss(false);
                    }
                }
            }
        }
    }

    /**
     * True as soon as any of the five menus is added; canPop uses it.
     */
    private final boolean hasOpenPopupMenu() {
        if (this.tabFragment != null) {
            ToolsMenuFragment toolsMenuFragment = this.tabFragment;
            Boolean added = toolsMenuFragment != null ? Boolean.valueOf(toolsMenuFragment.isAdded()) : null;
            if (added != null && added) {
                return true;
            }
        }
        if (this.secondaryFragment != null) {
            ShareMenuFragment shareMenuFragment = this.secondaryFragment;
            Boolean added = shareMenuFragment != null ? Boolean.valueOf(shareMenuFragment.isAdded()) : null;
            if (added != null && added) {
                return true;
            }
        }
        if (this.popupMenuFragment != null) {
            PopupMenuFragment popupMenuFragment2 = this.popupMenuFragment;
            Boolean added = popupMenuFragment2 != null ? Boolean.valueOf(popupMenuFragment2.isAdded()) : null;
            if (added != null && added) {
                return true;
            }
        }
        if (this.bottomMenuFragment != null) {
            FloatMenuFragment floatMenuFragment = this.bottomMenuFragment;
            Boolean added = floatMenuFragment != null ? Boolean.valueOf(floatMenuFragment.isAdded()) : null;
            if (added != null && added) {
                return true;
            }
        }
        if (this.moreMenuFragment != null) {
            MoreMenuFragment moreMenuFragment2 = this.moreMenuFragment;
            Boolean added = moreMenuFragment2 != null ? Boolean.valueOf(moreMenuFragment2.isAdded()) : null;
            if (added != null && added) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached view when present; otherwise it looks it up in the current view and
     * caches the result. A null lookup is also stored but is treated as a miss next time, and with
     * no view it returns null without caching.
     */
    @Override
    public View getCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
