/*
 * Base screen for settings pages. onCreate installs a shared layout, inflates the subclass's
 * layout into its scroll container and wires up the title bar. The title bar's back button is
 * routed to the subclass's exitSettings. Views are fetched through a lazily created id-to-view
 * map, so repeated lookups skip findViewById.
 */
package com.baidu.searchcraft.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.baidu.searchcraft.base.SSFragmentActivity;
import com.baidu.searchcraft.widgets.titlebar.TitleBarCallback;
import com.baidu.searchcraft.widgets.titlebar.TitleBarView;
import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;

public abstract class SSBaseSettingsActivity extends SSFragmentActivity implements TitleBarCallback {

  public abstract void exitSettings();

  public abstract String getTitleText();

  public abstract int getLayoutId();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The shared layout has to be set first, because the scroll container and title bar used below
    // are looked up in it.
    setContentView(R.layout.searchcraft_activity_base_settings);
    // Inflating with the ScrollView as the root attaches the subclass layout inside that
    // container.
    View.inflate(
        this,
        getLayoutId(),
        (ScrollView) findCachedView(R.id.settings_content)
    );
    ((TitleBarView) findCachedView(R.id.settings_title_bar))
        .setTitleBarText(getTitleText());
    ((TitleBarView) findCachedView(R.id.settings_title_bar))
        .setTitleBarCallBack(this);
    ((TitleBarView) findCachedView(R.id.settings_title_bar)).init();
  }

  /**
   * Uses the value as the top padding of the scroll container and sets the other three sides to
   * zero.
   */
  public final void setContentPadding(int color) {
    ((ScrollView) findCachedView(R.id.settings_content)).setPadding(0, color, 0, 0);
  }

  @Override
  public void onBackClick() {
    exitSettings();
  }

  @Override
  public void onEditClick() {
  }

  @Override
  public void onEditFinished() {
  }

  // Looks up views by id once and caches them.
  public View findCachedView(int viewId) {
    // The map is created on the first lookup, not when the activity is constructed.
    if (viewCache == null) viewCache = new HashMap();

    View view = (View) viewCache.get(viewId);
    // A null result is stored too, but the map returns null for it, so the next call searches the
    // hierarchy again.
    if (view == null) {
      view = findViewById(viewId);
      viewCache.put(viewId, view);
    }

    return view;
  }

  private HashMap viewCache;
}
