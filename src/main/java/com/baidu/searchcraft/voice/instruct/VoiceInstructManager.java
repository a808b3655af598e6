/*
 * Turns a recognized voice instruction into an app action: opening a settings or record screen,
 * starting an image search, toggling a preference, controlling video or volume, navigating,
 * operating on the web page, or falling back to a plain text search. executeVoiceInstruct is the
 * single entry point; it switches on the InstructType and hands the optional Bundle to a private
 * dispatcher. Dispatchers read values from the Bundle under the shared static keys ("query",
 * "rate", "on", "interval"). Results leave the class by posting EventBus events, calling
 * MainActivity.handleInput, starting activities, or writing AudioManager stream volume.
 */
package com.baidu.searchcraft.voice.instruct;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.graph.sdk.IGraphSDKCallback;
import com.baidu.searchcraft.MainActivity;
import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.browser.BrowserFragment;
import com.baidu.searchcraft.browser.multiwindow.MultiWindowFragment;
import com.baidu.searchcraft.common.ActivityStack;
import com.baidu.searchcraft.common.TtsSwitch;
import com.baidu.searchcraft.common.WakeUpSwitch;
import com.baidu.searchcraft.homepage.HomePageFragment;
import com.baidu.searchcraft.imagesearch.ImageSearchManager;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.SystemServices;
import com.baidu.searchcraft.library.utils.prompt.ToastUtil;
import com.baidu.searchcraft.model.ModelDataDao;
import com.baidu.searchcraft.model.message.AddNewWindowEvent;
import com.baidu.searchcraft.model.message.VoiceWakeupStatusChangedEvent;
import com.baidu.searchcraft.model.message.WebOperationEvent;
import com.baidu.searchcraft.model.message.InputSubType;
import com.baidu.searchcraft.model.message.InputType;
import com.baidu.searchcraft.model.message.NavigationPrevPageEvent;
import com.baidu.searchcraft.model.message.NavigationToHomePageEvent;
import com.baidu.searchcraft.model.message.SearchHistoryStatusChangedEvent;
import com.baidu.searchcraft.model.message.SecretModeStatusChangedEvent;
import com.baidu.searchcraft.model.message.ShowShareFragmentEvent;
import com.baidu.searchcraft.model.message.TtsStatusChangedEvent;
import com.baidu.searchcraft.settings.SSFeedbackActivity;
import com.baidu.searchcraft.settings.SSSettingsActivity;
import com.baidu.searchcraft.settings.preferences.SearchPrefs;
import com.baidu.searchcraft.videoplayer.controller.VideoPlayerController;
import com.baidu.searchcraft.voice.SSMicPermissionHelper;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.widgets.browserfavorite.SSBrowserFavoriteActivity;
import com.baidu.searchcraft.widgets.browserrecord.SSBrowserRecordActivity;
import com.jhgd.zuoye3.ssk.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Singleton reached through the static instance field; the constructor is private, so every caller
 * shares the same key strings and stateless dispatch.
 */
public final class VoiceInstructManager {

	public static final VoiceInstructManager instance;
	/**
	 * Bundle keys read by the dispatchers. The getters expose only the switch, interval and query
	 * keys, so producers of instruction bundles can use the same names.
	 */
	private static String rateKey = "rate";
	private static String tag = "SSVoiceInstructManager";
	private static final String timeKey = "time";
	private static String intervalKey = "interval";
	private static String switchKey = "on";
	private static String queryKey = "query";

	static {
		rateKey = "rate";
		tag = "SSVoiceInstructManager";
		intervalKey = "interval";
		switchKey = "on";
		queryKey = "query";
		instance = new VoiceInstructManager();
	}

	private VoiceInstructManager() {
	}

	public final String getSwitchKey() {
		return switchKey;
	}

	public final String getIntervalKey() {
		return intervalKey;
	}

	public final String getQueryKey() {
		return queryKey;
	}

	/**
	 * Default-argument bridge: when bit 2 of mask is set, the bundle argument is ignored and null
	 * is passed instead.
	 */
	public static void executeVoiceInstruct$default(
		VoiceInstructManager voiceInstructManager,
		InstructType type,
		Bundle bundle,
		int mask,
		Object marker) {
		voiceInstructManager.executeVoiceInstruct(
			type, (mask & 2) != 0 ? null : bundle);
	}

	/**
	 * Null bundle is tolerated by every branch. Branches that need a query then pass null, or skip
	 * the text search altogether.
	 */
	public final void executeVoiceInstruct(InstructType type, Bundle bundle) {
		String query = null;
		Logger.info(tag, "executeVoiceInstruct " + type);
		switch (type) {
			// Server-side no-sense instructions are only logged. The two client-side no-sense
			// cases below also fall back to searching the spoken query as text.
			case SSVoiceInstructNoSenseTypeServer:
				Logger.error(tag, "服务端无意义指令");
				break;
			case SSVoiceInstructNoSenseTypeClientUnDefineKey:
				Logger.error(tag, "客户端未定义指令");
				sendInputText(bundle);
				break;
			case SSVoiceInstructNoSenseTypeClientLackOfData:
				Logger.error(tag, "客户端指令解析失败");
				sendInputText(bundle);
				break;
			case SSVoiceInstructPageTypeSetting:
				openActivity(SSSettingsActivity.class);
				break;
			case SSVoiceInstructPageTypeHistory:
				openActivity(SSBrowserRecordActivity.class);
				break;
			case SSVoiceInstructPageTypeFeedback:
				openActivity(SSFeedbackActivity.class);
				break;
			case SSVoiceInstructPageTypeCollect:
				openActivity(SSBrowserFavoriteActivity.class);
				break;
			case SSVoiceInstructPageTypeImageSearch:
				startGraphSearch(ImageSearchManager.instance.getGeneralCategory());
				break;
			case SSVoiceInstructPageTypeScanCode:
				startGraphSearch(ImageSearchManager.instance.getBarcodeCategory());
				break;
			case SSVoiceInstructPageTypeExercise:
				startGraphSearch(ImageSearchManager.instance.getQuestionCategory());
				break;
			case SSVoiceInstructPageTypeTranslate:
				startGraphSearch(ImageSearchManager.instance.getTranslateCategory());
				break;
			case SSVoiceInstructPageTypeIdentifyImage:
				startGraphSearch(ImageSearchManager.instance.getGeneralCategory());
				break;
			// All four toggles share one dispatcher that reads the on/off flag from the bundle.
			case SSVoiceInstructControlTypeSecret:
			case SSVoiceInstructControlTypeHistory:
			case SSVoiceInstructControlTypeWakeup:
			case SSVoiceInstructControlTypeAutoBroadcast:
				dispatchControlOperation(type, bundle);
				break;
			case SSVoiceInstructVideoOperationTypePlay:
			case SSVoiceInstructVideoOperationTypePause:
			case SSVoiceInstructVideoOperationTypeRePlay:
			case SSVoiceInstructVideoOperationTypeEnterFullScreen:
			case SSVoiceInstructVideoOperationTypeExitFullScreen:
			case SSVoiceInstructVideoOperationTypeForward:
			case SSVoiceInstructVideoOperationTypeBackward:
			case SSVoiceInstructVideoOperationTypeSkip:
				dispatchVideoOperation(type, bundle);
				break;
			case SSVoiceInstructVideoOperationTypeVolumeUp:
			case SSVoiceInstructVideoOperationTypeVolumeDown:
			case SSVoiceInstructVideoOperationTypeVolumeSilence:
				dispatchVolumeOperation(type, bundle);
				break;
			case SSVoiceInstructNavigationTypeHome:
			case SSVoiceInstructNavigationTypePrev:
				dispatchNavigation(type, bundle);
				break;
			case SSVoiceInstructWebOperationTypeMoveToTop:
			case SSVoiceInstructWebOperationTypeMoveUp:
			case SSVoiceInstructWebOperationTypeMoveDown:
			case SSVoiceInstructWebOperationTypeNaviToNext:
			case SSVoiceInstructWebOperationTypeNaviToPrev:
			case SSVoiceInstructWebOperationTypeRefresh:
			case SSVoiceInstructWebOperationTypeCleanUpCache:
				dispatchWebOperation(type, bundle);
				break;
			case SSVoiceInstructWebOperationTypeCleanUpHistory:
				clearHistory();
				break;
			// The query, or null without a bundle, travels in the event so the receiver can use
			// the spoken text.
			case SSVoiceInstructPageTypeNewPage:
				EventBus.getDefault().post(new AddNewWindowEvent(bundle != null ? bundle.getString(queryKey) : query));
				break;
			case SSVoiceInstructPageTypeShare:
				EventBus.getDefault().post(new ShowShareFragmentEvent(bundle != null ? bundle.getString(queryKey) : query));
				break;
			default:
				sendInputText(bundle);
				break;
		}
	}

	/**
	 * Only move-up and move-down read a scroll rate from the bundle; every other web operation
	 * sends rate 0.
	 */
	private final void dispatchWebOperation(InstructType type, Bundle bundle) {
		float rate = 0.0F;
		if (bundle != null) {
			switch (type) {
				case SSVoiceInstructWebOperationTypeMoveUp:
				case SSVoiceInstructWebOperationTypeMoveDown:
					rate = bundle.getFloat(rateKey);
					break;
				default:
					break;
			}
		}
		// The receiver gets the instruction as its enum ordinal, so reordering InstructType
		// constants changes what receivers see.
		EventBus.getDefault().post(new WebOperationEvent(type.ordinal(), rate, bundle != null ? bundle.getString(queryKey) : null));
	}

	/**
	 * Each navigation type maps to its own event carrying the spoken query. Any other type posts
	 * nothing.
	 */
	private final void dispatchNavigation(InstructType type, Bundle bundle) {
		String query = null;
		switch (type) {
			case SSVoiceInstructNavigationTypeHome:
				EventBus.getDefault().post(new NavigationToHomePageEvent(bundle != null ? bundle.getString(queryKey) : query));
				break;
			case SSVoiceInstructNavigationTypePrev:
				EventBus.getDefault().post(new NavigationPrevPageEvent(bundle != null ? bundle.getString(queryKey) : query));
				break;
			default:
				break;
		}
	}

	/**
	 * Video commands are honored only on MainActivity. Elsewhere the spoken query is searched as
	 * text instead.
	 */
	private final void dispatchVideoOperation(InstructType type, Bundle bundle) {
		String query = null;
		// A null top activity skips this redirect and continues with the page checks below.
		Activity topActivity = ActivityStack.INSTANCE.getTopActivity();
		if (topActivity != null) {
			// The query defaults to "" here, so a bundle without a query still produces a search
			// with an empty word.
			if (!Intrinsics.areEqual(topActivity.getClass(), MainActivity.class)) {
				ToastUtil.INSTANCE.showResToast(R.string.sc_str_toast_voice_instruct_video_home_page);
				Bundle searchBundle = new Bundle();
				searchBundle.putString("word", bundle != null ? bundle.getString(queryKey, "") : query);
				MainActivity mainActivity = SearchCraftApplication.companion.getMainActivity();
				if (mainActivity != null) {
					mainActivity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, searchBundle, true);
					return;
				}
				return;
			}
		}
		// url keeps "" for fragments other than home or browser. It becomes null when a browser
		// fragment is on top but no active window is found.
		String url = "";
		boolean isHome = false;
		MainActivity mainActivity = SearchCraftApplication.companion.getMainActivity();
		Class topFragmentClass;
		if (mainActivity != null) {
			topFragmentClass = mainActivity.getTopFragmentClass();
		} else {
			topFragmentClass = null;
		}
		if (Intrinsics.areEqual(topFragmentClass, HomePageFragment.class)) {
			isHome = true;
		} else if (Intrinsics.areEqual(topFragmentClass, BrowserFragment.class)) {
			MultiWindowFragment multiWindow = SearchCraftApplication.companion.getMultiWindowFragment();
			BrowserFragment browser;
			if (multiWindow != null && (browser = multiWindow.getActiveWindow()) != null) {
				url = browser.getCurrentUrl();
			} else {
				url = null;
			}
		}
		// VideoPlayerController gets first refusal. Only when it reports the instruction unhandled
		// does the fallback run: a home-page toast plus text search on home, otherwise a toast
		// about the other page.
		if (!VideoPlayerController.INSTANCE.handleVoiceInstruction(type, bundle, Boolean.valueOf(isHome), url)) {
			if (isHome) {
				ToastUtil.INSTANCE.showResToast(R.string.sc_str_toast_voice_instruct_video_home_page);
				Bundle searchBundle = new Bundle();
				searchBundle.putString("word", bundle != null ? bundle.getString(queryKey, "") : query);
				MainActivity homeActivity = SearchCraftApplication.companion.getMainActivity();
				if (homeActivity != null) {
					homeActivity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, searchBundle, true);
				}
			} else {
				ToastUtil.INSTANCE.showResToast(R.string.sc_str_toast_voice_instruct_video_other_page);
			}
		}
	}

	/**
	 * Mirrors the page detection of dispatchVideoOperation so the video player can claim volume
	 * commands first.
	 */
	private final void dispatchVolumeOperation(InstructType type, Bundle bundle) {
		String url = "";
		boolean isHome = false;
		MainActivity mainActivity = SearchCraftApplication.companion.getMainActivity();
		Class topFragmentClass;
		if (mainActivity != null) {
			topFragmentClass = mainActivity.getTopFragmentClass();
		} else {
			topFragmentClass = null;
		}
		if (Intrinsics.areEqual(topFragmentClass, HomePageFragment.class)) {
			isHome = true;
		} else if (Intrinsics.areEqual(topFragmentClass, BrowserFragment.class)) {
			MultiWindowFragment multiWindow = SearchCraftApplication.companion.getMultiWindowFragment();
			BrowserFragment browser;
			if (multiWindow != null && (browser = multiWindow.getActiveWindow()) != null) {
				url = browser.getCurrentUrl();
			} else {
				url = null;
			}
		}
		// When the player declines, the system stream volume is changed by the bundle's interval,
		// treated as a percentage step; a missing bundle gives a step of 0.
		if (!VideoPlayerController.INSTANCE.handleVoiceInstruction(type, bundle, Boolean.valueOf(isHome), url)) {
			int delta;
			if (bundle != null) {
				delta = bundle.getInt(intervalKey);
			} else {
				delta = 0;
			}
			switch (type) {
				case SSVoiceInstructVideoOperationTypeVolumeUp:
					// Mask 6 forces mute false and showUi true; down uses the negated interval.
					adjustVolume$default(this, delta, false, false, 6, null);
					break;
				case SSVoiceInstructVideoOperationTypeVolumeDown:
					adjustVolume$default(this, -delta, false, false, 6, null);
					break;
				case SSVoiceInstructVideoOperationTypeVolumeSilence:
					// Mask 4 keeps the passed mute=true and forces showUi true.
					adjustVolume$default(this, 0, true, false, 4, null);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Launches the given activity from the application context. Nothing is started if that class
	 * is already the top activity, which avoids stacking a duplicate.
	 */
	private final void openActivity(Class<?> targetClass) {
		if (!ActivityStack.INSTANCE.isTopActivity(targetClass)) {
			Intent intent = new Intent(AppContext.AppContextHolder.getContext(), targetClass);
			// FLAG_ACTIVITY_NEW_TASK, needed when starting from the application context
			intent.setFlags(268435456);
			AppContext.AppContextHolder.getContext().startActivity(intent);
		}
	}

	/**
	 * Starts an image search of the given category. Nothing happens when MainActivity is
	 * unavailable.
	 */
	private final void startGraphSearch(String input) {
		MainActivity mainActivity = SearchCraftApplication.companion.getMainActivity();
		if (mainActivity != null) {
			ImageSearchManager.instance.launch(mainActivity, input, new IGraphSDKCallback() {
				@Override
				public boolean resultCallback(String result) {
					String text;
					try {
						// Expects JSON with data.result. A missing data object causes a null
						// dereference, which the catch turns into an empty text, the same as any
						// parse failure.
						text = new JSONObject(result).optJSONObject("data").optString("result");
					} catch (Exception e) {
						e.printStackTrace();
						text = "";
					}
					// Either way the SDK callback is cleared after one result, and true is
					// returned.
					if (TextUtils.isEmpty(text)) {
						ImageSearchManager.instance.clearGraphSDKCallback();
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("word", text);
						MainActivity mainActivity = SearchCraftApplication.companion.getMainActivity();
						if (mainActivity != null) {
							mainActivity.handleInput(InputType.eInputTypeGraph, InputSubType.eInputSubTypeGraph, bundle, true);
						}
						ImageSearchManager.instance.clearGraphSDKCallback();
					}
					return true;
				}
			});
		}
	}

	/**
	 * Applies an on/off toggle. Without a bundle nothing changes and no toast appears.
	 */
	private final void dispatchControlOperation(InstructType type, Bundle bundle) {
		if (bundle != null) {
			// A missing "on" value counts as off, so a bundle without it disables the feature.
			boolean enabled = bundle.getBoolean(switchKey, false);
			String stateText;
			if (enabled) {
				stateText = "已开启";
			} else {
				stateText = "已关闭";
			}
			String message;
			switch (type) {
				case SSVoiceInstructControlTypeSecret:
					SearchPrefs.instance.setNoRecord(enabled);
					message = "隐私模式" + stateText;
					EventBus.getDefault().post(new SecretModeStatusChangedEvent(enabled));
					break;
				case SSVoiceInstructControlTypeHistory:
					SearchPrefs.instance.setShowSearchHistory(enabled);
					message = "搜索历史" + stateText;
					EventBus.getDefault().post(new SearchHistoryStatusChangedEvent(enabled));
					break;
				case SSVoiceInstructControlTypeAutoBroadcast:
					TtsSwitch.INSTANCE.setTtsUserEnabled(enabled);
					message = "自动播报" + stateText;
					EventBus.getDefault().post(new TtsStatusChangedEvent(enabled));
					break;
				// Besides storing the preference, wakeup listening is started or stopped
				// immediately before the change is broadcast.
				case SSVoiceInstructControlTypeWakeup:
					WakeUpSwitch.INSTANCE.setWakeUpUserEnabled(enabled);
					message = "语音唤醒" + stateText;
					if (enabled) {
						SSMicPermissionHelper.INSTANCE.startGlobalWakeup();
					} else {
						VoiceSearchManager.getInstance().stopVoiceWakeUp();
					}
					EventBus.getDefault().post(new VoiceWakeupStatusChangedEvent(enabled));
					break;
				// Types outside the four toggles return before the toast, since no message was
				// built.
				default:
					return;
			}
			ToastUtil.INSTANCE.showToast(message);
		}
	}

	/**
	 * Default-argument bridge: bit 2 of mask forces mute to false and bit 4 forces showUi to true;
	 * otherwise the passed values are used.
	 */
	static void adjustVolume$default(VoiceInstructManager voiceInstructManager, int delta, boolean
								  mute, boolean showUi, int mask, Object marker) {
		voiceInstructManager.adjustVolume(delta, (mask & 2) != 0 ? false : mute, (mask & 4) != 0 ? true : showUi);
	}

	/**
	 * delta is a change in percent of the maximum volume, not in stream steps. Muting sets stream
	 * 3 to 0 and ignores delta.
	 */
	private final void adjustVolume(int delta, boolean mute, boolean showUi) {
		int flagShowUi = 1;
		AudioManager manager = SystemServices.ServiceProvider.getAudioManager();
		// showUi decides whether flagShowUi (1) or 0 is passed as the flags argument.
		if (mute) {
			manager.setStreamVolume(3, 0, !showUi ? 0 : flagShowUi);
			return;
		}
		int streamMaxVolume = manager.getStreamMaxVolume(3);
		int streamVolume = manager.getStreamVolume(3);
		// current volume in percent plus the requested change in percent
		float volume = streamVolume * 100.0F / streamMaxVolume + delta;
		Logger.error(tag, "volume: " + streamMaxVolume + " " + streamVolume + " " + volume);
		// The percentage is clamped to 0..100 before converting back, so large steps stop at
		// silence or the maximum.
		if (volume < 0) {
			volume = 0.0F;
		}
		if (volume > 100) {
			volume = 100.0F;
		}
		// Example: max 15, current 6, delta -10 gives 40-10=30%, scaled 4.5, which the rounding
		// below turns into 5. With delta +10 it gives 50%, scaled 7.5, truncated to 7.
		float scaled = (volume / 100.0F) * streamMaxVolume;
		// when lowering, a fractional level is rounded up instead of truncated
		if (delta < 0 && Math.abs(scaled - ((int) scaled)) > 0.0001) {
			scaled++;
		}
		// The cast truncates, so on increases a small step can round back to the current level.
		manager.setStreamVolume(3, (int) scaled, !showUi ? 0 : flagShowUi);
	}

	/**
	 * Runs the bundle's query as a text search through MainActivity. A null bundle, a missing
	 * query or an empty one does nothing.
	 */
	private final void sendInputText(Bundle bundle) {
		Bundle searchBundle = new Bundle();
		String query;
		if (bundle != null) {
			query = bundle.getString(queryKey, "");
		} else {
			query = null;
		}
		if (!TextUtils.isEmpty(query)) {
			searchBundle.putString("word", query);
			MainActivity mainActivity = SearchCraftApplication.companion.getMainActivity();
			if (mainActivity != null) {
				mainActivity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, searchBundle, true);
			}
		}
	}

	/**
	 * Clears browse history asynchronously; the result arrives later in the callback.
	 */
	private final void clearHistory() {
		ModelDataDao.INSTANCE.clearBrowseHistory(new Function1() {
			@Override
			public Object invoke(Object success) {
				// The callback value is cast to Boolean. Success shows a toast, while failure is
				// only logged at debug level.
				if (((Boolean) success).booleanValue()) {
					ToastUtil.INSTANCE.showResToast(R.string.sc_str_toast_clear_success);
				} else {
					Logger.debug("", "历史浏览记录删除失败");
				}
				return Unit.INSTANCE;
			}
		});
	}
}
