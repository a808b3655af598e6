/*
 * Title bar with a back button, a title, and a right-hand slot that shows either a text edit
 * toggle or a delete-all icon. Construction inflates the layout and routes all three buttons to
 * this view's onClick, which forwards them to the one TitleBarCallback registered later with
 * setTitleBarCallBack. The showIcon flag picks which right-hand control is visible, and also which
 * one disableRightButton acts on. The editing flag tracks the edit toggle and chooses its label.
 * Every child lookup goes through findCachedView, so repeated lookups by id after inflation return
 * the same view objects.
 */
package com.baidu.searchcraft.widgets.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class TitleBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * Null until setTitleBarCallBack is called; each click path checks it, so early clicks reach
     * no callback, though an edit click still flips the flag and label.
     */
    private TitleBarCallback titleBarCallback;
    /**
     * True while the edit toggle shows the edited label; onClick flips it, while
     * disableRightButton and resetRightButton clear it. setEditing changes only the flag, not the
     * label.
     */
    private boolean editing;
    /**
     * Selects the right-hand control: true shows delete-all, false shows the edit text. initView
     * starts it at false.
     */
    private boolean showIcon;
    /**
     * Maps boxed view ids to child views; it is created lazily on the first lookup.
     */
    private HashMap viewCache;

    public final boolean getEditing() {
        return editing;
    }

    public final void setEditing(boolean editing) {
        this.editing = editing;
    }

    public final boolean getShowIcon() {
        return showIcon;
    }

    /**
     * Exactly one of the two right-hand controls ends up visible; for example, true hides
     * title_bar_edit and shows browser_record_delete_all.
     */
    public final void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        TextView editButton;
        ImageButton deleteAllButton;
        if (showIcon) {
            editButton = (TextView) this.findCachedView(R.id.title_bar_edit);
            // Throws at once if the id is missing from the inflated layout, rather than failing
            // later on a null dereference.
            Intrinsics.checkExpressionValueIsNotNull(editButton, "title_bar_edit");
            editButton.setVisibility(View.GONE);
            deleteAllButton = (ImageButton) this.findCachedView(R.id.browser_record_delete_all);
            Intrinsics.checkExpressionValueIsNotNull(deleteAllButton, "browser_record_delete_all");
            deleteAllButton.setVisibility(View.VISIBLE);
        } else {
            editButton = (TextView) this.findCachedView(R.id.title_bar_edit);
            Intrinsics.checkExpressionValueIsNotNull(editButton, "title_bar_edit");
            editButton.setVisibility(View.VISIBLE);
            deleteAllButton = (ImageButton) this.findCachedView(R.id.browser_record_delete_all);
            Intrinsics.checkExpressionValueIsNotNull(deleteAllButton, "browser_record_delete_all");
            deleteAllButton.setVisibility(View.GONE);
        }

    }

    public TitleBarView(Context context) {
        super(context);
        this.initView();
    }

    public TitleBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initView();
    }

    private final void initView() {
        // Inflates into this view as the parent so the lookups below can find the buttons; looking
        // them up before inflating would return null and crash on setOnClickListener.
        inflate(this.getContext(), R.layout.searchcraft_view_titlebar, (ViewGroup) this);
        ((ImageButton) this.findCachedView(R.id.title_bar_back)).setOnClickListener((OnClickListener) this);
        ((TextView) this.findCachedView(R.id.title_bar_edit)).setOnClickListener((OnClickListener) this);
        ((ImageButton) this.findCachedView(R.id.browser_record_delete_all)).setOnClickListener((OnClickListener) this);
        // Sets the starting right-hand state: the edit text is visible and delete-all is hidden.
        this.setShowIcon(false);
    }

    public final void setTitleBarCallBack(TitleBarCallback callback) {
        // Rejects null, so through this method a registered callback can only be replaced, never
        // cleared.
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        titleBarCallback = callback;
    }

    public final void setTitleBarText(String title) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        ((TextView) this.findCachedView(R.id.title_bar_text)).setText((CharSequence) title);
    }

    /**
     * Hides both right-hand controls without touching showIcon or editing, so a later setShowIcon
     * or showEditButton brings one of them back.
     */
    public final void hideRightButtons() {
        TextView editButton = (TextView) this.findCachedView(R.id.title_bar_edit);
        Intrinsics.checkExpressionValueIsNotNull(editButton, "title_bar_edit");
        editButton.setVisibility(View.GONE);
        ImageButton deleteAllButton = (ImageButton) this.findCachedView(R.id.browser_record_delete_all);
        Intrinsics.checkExpressionValueIsNotNull(deleteAllButton, "browser_record_delete_all");
        deleteAllButton.setVisibility(View.GONE);
    }

    /** Settings screens have no edit action: the right-hand slot starts empty. */
    public final void init() {
        hideRightButtons();
    }

    /**
     * Same effect as hideRightButtons, as are hideEditMode and hideRightButton below.
     */
    public final void hideEditButton() {
        hideRightButtons();
    }

    public final void hideEditMode() {
        hideRightButtons();
    }

    public final void hideRightButton() {
        hideRightButtons();
    }

    /**
     * Order matters: setShowIcon(false) first makes the edit text visible, then enableRightButton
     * restores its clickability and title color after any earlier disableRightButton.
     */
    public final void showEditButton() {
        setShowIcon(false);
        enableRightButton();
    }

    public final void showEditMode() {
        showEditButton();
    }

    /**
     * Same as resetRightButton, so visibility and the enabled state stay as they are.
     */
    public final void exitEditMode() {
        resetRightButton();
    }

    public final void showNormalMode() {
        resetRightButton();
    }

    /**
     * Returns the edit text control even while showIcon hides it.
     */
    public final TextView getRightButton() {
        return (TextView) this.findCachedView(R.id.title_bar_edit);
    }

    /**
     * Clears editing without resetting the label, then disables only the control that showIcon
     * currently selects; the hidden control keeps its state.
     */
    public final void disableRightButton() {
        editing = false;
        if (showIcon) {
            ImageButton deleteAllButton = (ImageButton) this.findCachedView(R.id.browser_record_delete_all);
            Intrinsics.checkExpressionValueIsNotNull(deleteAllButton, "browser_record_delete_all");
            deleteAllButton.setEnabled(false);
            deleteAllButton = (ImageButton) this.findCachedView(R.id.browser_record_delete_all);
            Intrinsics.checkExpressionValueIsNotNull(deleteAllButton, "browser_record_delete_all");
            deleteAllButton.setClickable(false);
        } else {
            TextView editButton = (TextView) this.findCachedView(R.id.title_bar_edit);
            Intrinsics.checkExpressionValueIsNotNull(editButton, "title_bar_edit");
            editButton.setClickable(false);
            editButton = (TextView) this.findCachedView(R.id.title_bar_edit);
            Intrinsics.checkExpressionValueIsNotNull(editButton, "title_bar_edit");
            editButton.setEnabled(false);
            ((TextView) this.findCachedView(R.id.title_bar_edit)).setTextColor(this.getResources().getColor(R.color.sc_main_hint_color));
        }

    }

    /**
     * Acts only on the edit text, whatever showIcon is, so a delete-all icon disabled by
     * disableRightButton stays disabled.
     */
    public final void enableRightButton() {
        TextView editButton = (TextView) this.findCachedView(R.id.title_bar_edit);
        Intrinsics.checkExpressionValueIsNotNull(editButton, "title_bar_edit");
        editButton.setClickable(true);
        editButton = (TextView) this.findCachedView(R.id.title_bar_edit);
        Intrinsics.checkExpressionValueIsNotNull(editButton, "title_bar_edit");
        editButton.setEnabled(true);
        ((TextView) this.findCachedView(R.id.title_bar_edit)).setTextColor(this.getResources().getColor(R.color.sc_multi_window_title_color));
    }

    /**
     * Puts the toggle back to its idle label and state, so the next edit click starts editing
     * again.
     */
    public final void resetRightButton() {
        editing = false;
        TextView editButton = (TextView) this.findCachedView(R.id.title_bar_edit);
        Intrinsics.checkExpressionValueIsNotNull(editButton, "title_bar_edit");
        editButton.setText((CharSequence) this.getResources().getString(R.string.sc_str_title_bar_edit_button_text));
    }

    @Override
    public void onClick(View v) {
        // Ids are matched in this order; a null view or any other id falls through with no effect.
        if (v != null && v.getId() == R.id.title_bar_back) {
            TitleBarCallback callback = this.titleBarCallback;
            if (callback != null) {
                callback.onBackClick();
            }
        } else if (v != null && v.getId() == R.id.title_bar_edit) {
            TextView editButton;
            // The flag flips before the callback runs, so a callback that reads getEditing sees
            // the new state, and the label changes after it returns. Two clicks go false to true
            // with onEditClick and the edited label, then true to false with onEditFinished and
            // the edit label.
            if (editing) {
                editing = false;
                TitleBarCallback callback = this.titleBarCallback;
                if (callback != null) {
                    callback.onEditFinished();
                }

                editButton = (TextView) this.findCachedView(R.id.title_bar_edit);
                Intrinsics.checkExpressionValueIsNotNull(editButton, "title_bar_edit");
                editButton.setText((CharSequence) this.getResources().getString(R.string.sc_str_title_bar_edit_button_text));
            } else {
                editing = true;
                TitleBarCallback callback = this.titleBarCallback;
                if (callback != null) {
                    callback.onEditClick();
                }

                editButton = (TextView) this.findCachedView(R.id.title_bar_edit);
                Intrinsics.checkExpressionValueIsNotNull(editButton, "title_bar_edit");
                editButton.setText((CharSequence) this.getResources().getString(R.string.sc_str_title_bar_edited_button_text));
            }
        } else if (v != null && v.getId() == R.id.browser_record_delete_all && showIcon) {
            TitleBarCallback callback = this.titleBarCallback;
            if (callback != null) {
                callback.onEditClick();
            }
        }

    }

    // Looks up a child view by id and caches the result.
    public View findCachedView(int resid) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A lookup that finds nothing stores null, which reads back as absent, so a missing id is
        // searched again on every call.
        View view = (View) this.viewCache.get(resid);
        if (view == null) {
            view = this.findViewById(resid);
            this.viewCache.put(resid, view);
        }

        return view;
    }
}
