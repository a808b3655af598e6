/*
 * A LinearLayout that inflates its item layout into itself on construction, then shows an icon
 * resource id and a title string. Each setter first pushes the value into the matching inflated
 * ImageView or TextView, then stores it in a field. Views are found through getChildView, which
 * memoizes findViewById results by id, so repeated setter calls skip repeated tree searches.
 */
package com.baidu.searchcraft.widgets.smalltools;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;


public final class SmallToolsButton extends LinearLayout {

   private int icon;

   /**
    * Starts as an empty string rather than null, and setTitle rejects null, so getTitle never
    * returns null.
    */
   private String title = "";
   private HashMap viewCache;


   public final int getIcon() {
      return this.icon;
   }

   public final void setIcon(int value) {
      // When the view is missing, only the image update is skipped; the icon field is still stored
      // below.
      View iconView = this.getChildView(R.id.toolbar_small_tools_item_icon);
      if(iconView != null) {
         ((ImageView) iconView).setImageResource(value);
      }

      this.icon = value;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String value) {
      // Throws at once on a null value, before any view or field is touched.
      Intrinsics.checkParameterIsNotNull(value, "value");
      TextView titleView = (TextView)this.getChildView(R.id.toolbar_small_tools_item_title);
      if(titleView != null) {
         titleView.setText((CharSequence)value);
      }

      this.title = value;
   }

   private final void initView() {
      View.inflate(this.getContext(), R.layout.searchcraft_view_small_tools_button, (ViewGroup)this);
   }

   public SmallToolsButton(Context context) {
      super(context);
      // Inflation has to run before the setters are used, or getChildView finds no icon or title
      // view and the setters only update their fields.
      this.initView();
   }

   // Looks up a child view by id and caches the result.
   public View getChildView(int i) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(i));
      // A failed lookup stores null, which reads as a miss next time, so a view added later is
      // still found rather than stuck as absent.
      if(view == null) {
         view = this.findViewById(i);
         this.viewCache.put(Integer.valueOf(i), view);
      }

      return view;
   }
}
