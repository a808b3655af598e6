/*
 * Voice settings screen with two optional switch rows, wake-up and spoken report. Each row is
 * shown only when its feature is available, and each starts from the user's stored choice. Turning
 * wake-up on lazily builds a microphone-permission checker with this activity as its callback; the
 * results either start global wake-up or turn the preference off again. Event-bus handlers running
 * on the main thread keep both switches in sync with status events. The visit is timed from
 * onCreate to exitSettings for statistics, and the checker is released in onDestroy.
 */
package com.baidu.searchcraft.settings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;

import com.baidu.searchcraft.common.TtsSwitch;
import com.baidu.searchcraft.common.WakeUpSwitch;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.common.StatisticsHelper;
import com.baidu.searchcraft.model.message.TtsStatusChangedEvent;
import com.baidu.searchcraft.model.message.VoiceWakeupStatusChangedEvent;
import com.baidu.searchcraft.settings.views.SSSettingsBaseItemView;
import com.baidu.searchcraft.settings.views.SSSettingsSwitchButtonView;
import com.baidu.searchcraft.voice.CheckMicPermissionUtil;
import com.baidu.searchcraft.voice.MicPermissionCallback;
import com.baidu.searchcraft.voice.SSMicPermissionHelper;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.widgets.permission.WriteStoragePermission;
import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SSVoiceSettingActivity extends SSBaseSettingsActivity implements MicPermissionCallback {
   /**
    * Property metadata for the lazily built write-permission helper, naming its getter and return
    * type.
    */
   static final KProperty[] delegatedProperties = new KProperty[]{
           Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(com.baidu.searchcraft.settings.SSVoiceSettingActivity.class), "writePermissionHelper", "getWritePermissionHelper()Lcom/baidu/searchcraft/widgets/permission/SSWritePermissionHelper;"))
   };
   /**
    * Wall-clock time recorded in onCreate; exitSettings subtracts it to get the length of the
    * visit.
    */
   private long startTime;
   /**
    * Null until the wake-up switch is first turned on. It is released and cleared in onDestroy.
    */
   private CheckMicPermissionUtil voiceManager;
   /**
    * Built on first access by WriteHelperFactory, so no helper exists until a permission result is
    * forwarded to it.
    */
   private final Lazy writePermissionHelper;

   @Override
   public void exitSettings() {
      StatisticsHelper.INSTANCE.onEvent("080101");
      // E.g. a screen opened at 1000 ms and closed at 4500 ms reports 3500 ms. If startTime was
      // never set, the value is the raw current time.
      long duration = System.currentTimeMillis() - this.startTime;
      StatisticsHelper.INSTANCE.onEventDuration("080401", duration);
      this.finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      StatisticsHelper.INSTANCE.onEvent("080201");
      this.startTime = System.currentTimeMillis();
      // The row is fetched before the branch because its visibility is set on both paths.
      SSSettingsBaseItemView wakeupItem = (SSSettingsBaseItemView)this.findCachedView(R.id.settings_wakeup);
      Intrinsics.checkExpressionValueIsNotNull(wakeupItem, "settings_wakeup");
      int wakeupVisibility;
      // The wakeup item is only set up and shown when wakeup is available; otherwise it is hidden.
      if (WakeUpSwitch.INSTANCE.isWakeUpEnabled()) {
         (
                 (SSSettingsBaseItemView)this.findCachedView(R.id.settings_wakeup))
                 .setMainTitle(this.getString(R.string.sc_str_label_settings_wakeup));
         ((SSSettingsBaseItemView)this.findCachedView(R.id.settings_wakeup))
                 .setSecTitle(this.getString(R.string.sc_str_sec_label_settings_wakeup));
         ((SSSettingsBaseItemView)this.findCachedView(R.id.settings_wakeup))
                 .setShowSwitch(true);
         SSSettingsBaseItemView wakeupItemView = (SSSettingsBaseItemView)this.findCachedView(R.id.settings_wakeup);
         Intrinsics.checkExpressionValueIsNotNull(wakeupItemView, "settings_wakeup");
         // The switch is a child of the row and is found through the row's own view cache, not
         // this activity's.
         SSSettingsSwitchButtonView wakeupSwitchView = (SSSettingsSwitchButtonView)wakeupItemView.findCachedView(R.id.settings_item_switch);
         // Reflects the user's stored wake-up choice, which is separate from the availability
         // checked above.
         wakeupSwitchView.setEnable(WakeUpSwitch.INSTANCE.isWakeUpUserEnabled());
         ((SSSettingsBaseItemView)this.findCachedView(R.id.settings_wakeup))
                 .setShowArrow(false);
         ( (SSSettingsBaseItemView)this.findCachedView(R.id.settings_wakeup))
                 .setOnSwitchChangedCallback(new WakeupSwitchCallback());
         wakeupVisibility = View.VISIBLE;
      } else {
         wakeupVisibility = View.GONE;
      }

      wakeupItem.setVisibility(wakeupVisibility);
      // The report row follows the same pattern, gated on text-to-speech availability rather than
      // wake-up.
      SSSettingsBaseItemView reportItem = (SSSettingsBaseItemView)this.findCachedView(R.id.settings_report);
      Intrinsics.checkExpressionValueIsNotNull(reportItem, "settings_report");
      int reportItemVisibility;
      if (TtsSwitch.INSTANCE.isTtsEnabled()) {
         (
                 (SSSettingsBaseItemView)this.findCachedView(R.id.settings_report))
                 .setMainTitle(this.getString(R.string.sc_str_label_settings_report));
         ((SSSettingsBaseItemView)this.findCachedView(R.id.settings_report))
                 .setSecTitle(this.getString(R.string.sc_str_sec_label_settings_report));
         ((SSSettingsBaseItemView)this.findCachedView(R.id.settings_report))
                 .setShowSwitch(true);
         ((SSSettingsBaseItemView)this.findCachedView(R.id.settings_report))
                 .setShowArrow(false);
         SSSettingsBaseItemView reportItemView = (SSSettingsBaseItemView)this.findCachedView(R.id.settings_report);
         Intrinsics.checkExpressionValueIsNotNull(reportItemView, "settings_report");
         SSSettingsSwitchButtonView reportSwitchView = (SSSettingsSwitchButtonView)reportItemView.findCachedView(R.id.settings_item_switch);
         reportSwitchView.setEnable(TtsSwitch.INSTANCE.isTtsUserEnabled());
         ((SSSettingsBaseItemView)this.findCachedView(R.id.settings_report))
                 .setOnSwitchChangedCallback(ReportSwitchCallback.INSTANCE);
         reportItemVisibility = View.VISIBLE;
      } else {
         reportItemVisibility = View.GONE;
      }

      reportItem.setVisibility(reportItemVisibility);
   }

   @Override
   public int getLayoutId() {
      return R.layout.searchcraft_layout_voice_settings;
   }

   @Override
   public String getTitleText() {
      String title = this.getString(R.string.sc_str_title_voice_search);
      Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.sc_str_title_voice_search)");
      return title;
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      Intrinsics.checkParameterIsNotNull(permissions, "permissions");
      Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Forwarding the result here creates the lazy helper the first time any permission result
      // arrives.
      this.getWritePermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   @Override
   @TargetApi(value = 23)
   public void performPermissionRequest(String[] permission, int requestCode) {
      // A null array skips the request entirely. The annotation marks requestPermissions as
      // needing API level 23.
      if (permission != null) {
         this.requestPermissions(permission, requestCode);
      }
   }

   @Override
   public void onPermissionDenied(int requestCode) {
      // A denied microphone permission turns off both the stored preference and the visible
      // switch.
      this.disableWakeup();
      StatisticsHelper.INSTANCE.onEvent("060105");
   }

   /**
    * Sets the stored wake-up preference to off, then sets the row's switch to match.
    */
   public final void disableWakeup() {
      WakeUpSwitch.INSTANCE.setWakeUpUserEnabled(false);
      SSSettingsBaseItemView wakeupItem = (SSSettingsBaseItemView)this.findCachedView(R.id.settings_wakeup);
      Intrinsics.checkExpressionValueIsNotNull(wakeupItem, "settings_wakeup");
      SSSettingsSwitchButtonView switchView = (SSSettingsSwitchButtonView)wakeupItem.findCachedView(R.id.settings_item_switch);
      switchView.setEnable(false);
   }

   @Override
   public void onWakeStartRejected() {
   }

   @Override
   public void onWakeupUnavailable() {
      // Logs the same code as a denial but leaves the preference and switch unchanged.
      StatisticsHelper.INSTANCE.onEvent("060105");
   }

   @Override
   public void onPermissionChecked(boolean result) {
      if (result) {
         // On success, any running voice wake-up is stopped before global wake-up is started.
         VoiceSearchManager.getInstance().stopVoiceWakeUp();
         SSMicPermissionHelper.INSTANCE.startGlobalWakeup();
      }

      // This code is logged whether or not the check succeeded.
      StatisticsHelper.INSTANCE.onEvent("060106");
   }

   @Subscribe(
           threadMode = ThreadMode.MAIN
   )
   public final void onMessageEvent(VoiceWakeupStatusChangedEvent event) {
      Intrinsics.checkParameterIsNotNull(event, "event");
      // The switch mirrors the event's status, so changes made elsewhere show up while this screen
      // is open.
      SSSettingsBaseItemView wakeupItem = (SSSettingsBaseItemView)this.findCachedView(R.id.settings_wakeup);
      Intrinsics.checkExpressionValueIsNotNull(wakeupItem, "settings_wakeup");
      SSSettingsSwitchButtonView switchView = (SSSettingsSwitchButtonView)wakeupItem.findCachedView(R.id.settings_item_switch);
      switchView.setEnable(event.getStatus());
   }

   @Subscribe(
           threadMode = ThreadMode.MAIN
   )
   public final void onMessageEvent(TtsStatusChangedEvent event) {
      Intrinsics.checkParameterIsNotNull(event, "event");
      // Same mirroring for the report row, driven by text-to-speech status events.
      SSSettingsBaseItemView reportItem = (SSSettingsBaseItemView)this.findCachedView(R.id.settings_report);
      Intrinsics.checkExpressionValueIsNotNull(reportItem, "settings_report");
      SSSettingsSwitchButtonView switchView = (SSSettingsSwitchButtonView)reportItem.findCachedView(R.id.settings_item_switch);
      switchView.setEnable(event.getStatus());
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The field is cleared after release, so a later switch-on would build a new checker rather
      // than reuse this one.
      CheckMicPermissionUtil manager = this.voiceManager;
      if (manager != null) {
         manager.release();
      }

      this.voiceManager = null;
   }

   private final WriteStoragePermission getWritePermissionHelper() {
      // Returns the same instance on every call after the first, since Lazy keeps the first value
      // it produced.
      return (WriteStoragePermission)this.writePermissionHelper.getValue();
   }

   // Looks up views by id once and caches them.
   @Override
   public View findCachedView(int viewId) {
      // Works like the base class lookup but fills this class's own map field, separate from the
      // base class's.
      if (viewCache == null) viewCache = new HashMap();

      View view = (View) viewCache.get(viewId);
      if (view == null) {
         view = findViewById(viewId);
         viewCache.put(viewId, view);
      }

      return view;
   }

   private HashMap viewCache;

   public SSVoiceSettingActivity() {
      super();
      // The factory runs only on the first getValue, not during construction.
      this.writePermissionHelper = LazyKt.lazy(new WriteHelperFactory());
   }

   /**
    * Inner callback bound to this activity, because it registers the activity as the checker's
    * callback and stores the checker in the activity's field.
    */
   final class WakeupSwitchCallback extends Lambda implements Function1 {
      @Override
      public Object invoke(Object value) {
         this.applyWakeupSwitch(((Boolean)value).booleanValue());
         return Unit.INSTANCE;
      }

      public final void applyWakeupSwitch(boolean checked) {
         Logger.log("", " setupViews \u5524\u9192\u5f00\u5173 = " + checked);
         // The preference is stored before any permission check, so a later denial has to turn it
         // back off through disableWakeup.
         WakeUpSwitch.INSTANCE.setWakeUpUserEnabled(checked);
         if (checked) {
            // The checker is built once; later switch-ons reuse it, so its callback and wake-up
            // flag are set only at creation.
            if (SSVoiceSettingActivity.this.voiceManager == null) {
               SSVoiceSettingActivity.this.voiceManager = new CheckMicPermissionUtil();
               CheckMicPermissionUtil manager = SSVoiceSettingActivity.this.voiceManager;
               if (manager != null) {
                  manager.setCallback(SSVoiceSettingActivity.this);
               }

               manager = SSVoiceSettingActivity.this.voiceManager;
               if (manager != null) {
                  manager.setWakeupEnabled(true);
               }
            }

            CheckMicPermissionUtil manager = SSVoiceSettingActivity.this.voiceManager;
            if (manager != null) {
               // Runs on every switch-on, including when the checker is reused. Results return
               // through this activity's MicPermissionCallback methods.
               manager.checkWakeupAndMicPermission();
            }
         } else {
            // Turning the switch off stops wake-up directly, with no permission check.
            VoiceSearchManager.getInstance().stopVoiceWakeUp();
         }

      }

      WakeupSwitchCallback() {
         super(1);
      }
   }

   /**
    * Supplies the lazily built write-permission helper, constructed with this activity as its
    * host.
    */
   final class WriteHelperFactory extends Lambda implements Function0 {
      @Override
      public Object invoke() {
         return this.create();
      }

      public final WriteStoragePermission create() {
         return new WriteStoragePermission(SSVoiceSettingActivity.this);
      }

      WriteHelperFactory() {
         super(0);
      }
   }
}
