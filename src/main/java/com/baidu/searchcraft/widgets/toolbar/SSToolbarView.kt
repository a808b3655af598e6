/*
 * A toolbar view that inflates its layout and hands button clicks, long presses, menu-button
 * touches and search-key presses to nullable callback properties that its owner sets. It switches
 * between a normal or voice bar and a text-input bar. The inputState and barStyle setters both
 * change the back button's visibility, and the inputState setter reads the current barStyle, so
 * the order in which the two are set decides what shows. Clicks on the registered buttons share
 * one time throttle kept in lastClickTime. Two fade helpers animate the same four buttons, and the
 * fade-out helper makes them unclickable while it runs.
 */
package com.baidu.searchcraft.widgets.toolbar

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.library.utils.log.Logger
import com.jhgd.zuoye3.ssk.R
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

class SSToolbarView : RelativeLayout, View.OnClickListener {
   val TAG = "SSToolbarView"

   /**
    * The fade-in duration is used by showButtonsFadeIn, and the fade-out duration below is used by
    * fadeOutButtons.
    */
   private val alphaInDuration = 400L
   val alphaOutDuration = 100L

   constructor(context: Context) : super(context) {
      initViews()
   }

   constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
      initViews()
   }

   private fun initViews() {
      // Inflating attaches the layout to this view, so the findViewById getters below only resolve
      // after this call; that is why each constructor runs initViews before anything else.
      inflate(context, R.layout.searchcraft_view_toolbar, this)
      // The first count shown comes from the application's multi-window fragment, and the
      // multiWindowCount setter replaces it later.
      toolbar_multi_window_count.text = "${SearchCraftApplication.multiWindowFragment?.windowCount}"
      toolbar_btn_menu.setOnLongClickListener {
         menuButtonLongClickCallback?.invoke()
         Logger.log(TAG, "toolbar_btn_menu.setOnLongClickListener")
         // Returning true consumes the long press, so the click listener set further down does not
         // also fire for the same press.
         true
      }
      // Only up, move and cancel are forwarded, and move passes the touch coordinates in the
      // button's own space. ACTION_DOWN gets no callback.
      toolbar_btn_menu.setOnTouchListener { view, motionEvent ->
         when (motionEvent.action) {
            MotionEvent.ACTION_UP -> {
               menuButtonActionUpCallback?.invoke()
            }
            MotionEvent.ACTION_MOVE -> {
               menuButtonMoveCallback?.invoke(motionEvent.x, motionEvent.y)
            }
            MotionEvent.ACTION_CANCEL -> {
               menuButtonActionCancleCallback?.invoke()
            }
         }
         // Returning false leaves the event to the button's own handling, so click and long-click
         // still work alongside these callbacks.
         return@setOnTouchListener false
      }
      toolbar_btn_multi_window.setOnLongClickListener {
         multiWindowLongClickCallback?.invoke()
         Logger.log(TAG, "toolbar_btn_multi_window.setOnLongClickListener")
         true
      }
      // All six views share onClick, which reports the clicked view's id through
      // toolbarButtonClickCallback.
      toolbar_btn_menu.setOnClickListener(this)
      toolbar_btn_switcher.setOnClickListener(this)
      toolbar_rl_input_tips.setOnClickListener(this)
      toolbar_btn_multi_window.setOnClickListener(this)
      toolbar_btn_back.setOnClickListener(this)
      toolbar_btn_input_right.setOnClickListener(this)
      toolbar_input_box.setOnKeyListener(object : OnKeyListener {
         override fun onKey(p0: View?, keyCode: Int, event: KeyEvent): Boolean {
            val inputEt = toolbar_input_box
            val inputString = inputEt.text.toString().trim()
            val enterKeyFlag = (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)
            // A search only fires for search or enter with non-empty trimmed text. For example, "
            // cats " reaches the callback as "cats", while blank input returns false and lets the
            // key pass on.
            if (!TextUtils.isEmpty(inputString) && enterKeyFlag) {
               // Only the key-down is consumed and reported, so each press searches once. The
               // matching key-up falls through to return false.
               if (event.action == KeyEvent.ACTION_DOWN) {
                  toolBarInputBoxSearchCallback?.invoke(inputString)
                  return true
               }
            }
            return false
         }
      })
   }

   override fun onClick(v: View?) {
      // A null view maps to id 0.
      val id = v?.id ?: 0
      val clickTime = System.currentTimeMillis()
      // The throttle window covers all buttons together. With clicks at 1000 ms, 1150 ms and 1250
      // ms, the second is dropped (150 < 200) and leaves lastClickTime at 1000, and the third
      // passes (250 ≥ 200).
      if (clickTime - lastClickTime < 200) {
         return
      } else {
         lastClickTime = clickTime
         toolbarButtonClickCallback?.invoke(id)
      }
   }

   // input-state 该字段的改变引起工具栏显示和行为变化
   var inputState = inputStateNormalValue
      set(value) {
         val switcher = toolbar_btn_switcher
         // The switcher shows the state a tap leads to: the text icon in voice state, the voice
         // icon in the normal and text states.
         switcher.setImageResource(if (value == inputStateVoiceValue)
            R.drawable.searchcraft_toolbar_text_icon_selector else R.drawable.searchcraft_toolbar_voice_icon_selector)
         // The normal and voice values both show the normal bar and pass the value on to it. The
         // text value shows the input bar with the keyboard. Any other value only changes the
         // switcher icon before being stored.
         if (value == inputStateNormalValue || value == inputStateVoiceValue) {
            toolbar_normal_state_view.visibility = View.VISIBLE
            toolbar_input_state_view.visibility = View.GONE
            toolbar_normal_state_view.setCurrentType(value)
            toolbar_input_state_view.hideKeyboard()
            // The back button stays visible in these states only while the input bar style is
            // active. Text mode hides it whatever the style.
            if (barStyle == barStyleInputValue) {
               toolbar_btn_back.visibility = View.VISIBLE
            }
         } else if (value == inputStateTextValue) {
            toolbar_btn_back.visibility = View.GONE
            toolbar_normal_state_view.visibility = View.GONE
            toolbar_input_state_view.visibility = View.VISIBLE
            toolbar_input_state_view.showKeyboard()
         }
         // The value is stored after the views are updated.
         field = value
      }
   var barStyle = barStyleNormalValue
      set(value) {
         // The normal style hides the back button and clears typed text. The input style shows the
         // back button.
         toolbar_normal_state_view.setBarStyle(value)
         if (value == barStyleNormalValue) {
            toolbar_btn_back.visibility = View.GONE
            toolbar_input_state_view.clearText()
         } else if (value == barStyleInputValue) {
            toolbar_btn_back.visibility = View.VISIBLE
         }
         field = value
      }
   var onlyVoiceBar = onlyVoiceOffValue
   var multiWindowCount = 1
      set(value) {
         // A count of 0 is displayed as 1, but the field still holds 0.
         if (value == 0) {
            toolbar_multi_window_count.text = 1.toString()
         } else {
            toolbar_multi_window_count.text = value.toString()
         }
         field = value
      }
   /**
    * Each callback is invoked with a safe call, so an event whose callback is unset is simply
    * dropped.
    */
   var toolbarButtonClickCallback: ((Int) -> Unit)? = null
   var menuButtonLongClickCallback: (() -> Unit)? = null
   var menuButtonActionUpCallback: (() -> Unit)? = null
   var menuButtonActionCancleCallback: (() -> Unit)? = null
   var menuButtonMoveCallback: ((Float, Float) -> Unit)? = null
   var multiWindowLongClickCallback: (() -> Unit)? = null
   var toolBarInputBoxSearchCallback: ((String) -> Unit)? = null

   var lastDownX = 0
   var lastDownY = 0
   var lastDownTime = 0L

   private var lastClickTime = 0L

   // The views of searchcraft_view_toolbar and of the two state views inflated inside it.
   private val toolbar_multi_window_count get() = findViewById<TextView>(R.id.toolbar_multi_window_count)
   private val toolbar_btn_menu get() = findViewById<View>(R.id.toolbar_btn_menu)
   private val toolbar_btn_multi_window get() = findViewById<View>(R.id.toolbar_btn_multi_window)
   private val toolbar_btn_switcher get() = findViewById<ImageView>(R.id.toolbar_btn_switcher)
   private val toolbar_rl_input_tips get() = findViewById<View>(R.id.toolbar_rl_input_tips)
   private val toolbar_btn_back get() = findViewById<View>(R.id.toolbar_btn_back)
   private val toolbar_btn_input_right get() = findViewById<View>(R.id.toolbar_btn_input_right)
   private val toolbar_input_box get() = findViewById<EditText>(R.id.toolbar_input_box)
   private val toolbar_normal_state_view get() = findViewById<SSToolbarNormalView>(R.id.toolbar_normal_state_view)
   private val toolbar_input_state_view get() = findViewById<SSToolbarTextInputView>(R.id.toolbar_input_state_view)

   fun showButtonsFadeIn() {
      // Property animators leave the alpha at the end value, so all four buttons finish fully
      // opaque after 400 ms.
      val alphaMin = 0.2f
      val alphaMax = 1.0f

      val toolbarSwitcherAnimator = ObjectAnimator.ofFloat(toolbar_btn_switcher, "alpha", alphaMin, alphaMax)
      val toolbarBackAnimator = ObjectAnimator.ofFloat(toolbar_btn_back, "alpha", alphaMin, alphaMax)
      val multiWindowAnimator = ObjectAnimator.ofFloat(toolbar_btn_multi_window, "alpha", alphaMin, alphaMax)
      val menuButtonAnimator = ObjectAnimator.ofFloat(toolbar_btn_menu, "alpha", alphaMin, alphaMax)

      val animatorSet = AnimatorSet()
      animatorSet.playTogether(toolbarSwitcherAnimator, multiWindowAnimator, menuButtonAnimator, toolbarBackAnimator)
      animatorSet.duration = alphaInDuration
      animatorSet.start()
   }

   fun fadeOutButtons() {
      // A single animation instance is shared by the four buttons, going from 0.8 to 0 over 100
      // ms. Because fillAfter is false, each button returns to its normal drawing once it ends.
      val toolbarAlphaAnim: Animation = AlphaAnimation(0.8f, 0.0f)
      toolbarAlphaAnim.duration = alphaOutDuration
      toolbarAlphaAnim.fillAfter = false
      toolbar_btn_switcher?.startAnimation(toolbarAlphaAnim)
      toolbar_btn_back?.startAnimation(toolbarAlphaAnim)
      toolbar_btn_multi_window?.startAnimation(toolbarAlphaAnim)
      toolbar_btn_menu?.startAnimation(toolbarAlphaAnim)
      toolbarAlphaAnim.setAnimationListener(object : Animation.AnimationListener {
         override fun onAnimationRepeat(animation: Animation?) {

         }

         // Clicks are turned back on when the fade ends, undoing the lock applied at its start.
         override fun onAnimationEnd(animation: Animation?) {
            setToolBarBtnClickable(true)
         }

         override fun onAnimationStart(animation: Animation?) {
            setToolBarBtnClickable(false)
         }
      })
   }

   /**
    * Only the switcher, back, multi-window and menu buttons are toggled here. The input-tips area
    * and the right input button keep their clickability.
    */
   fun setToolBarBtnClickable(clickable: Boolean) {
      toolbar_btn_switcher?.isClickable = clickable
      toolbar_btn_back?.isClickable = clickable
      toolbar_btn_multi_window?.isClickable = clickable
      toolbar_btn_menu?.isClickable = clickable
   }

   /**
    * The numbers overlap across groups, such as 1 for normal input state, normal bar style and
    * only-voice on. A value only has meaning together with the property it belongs to.
    */
   companion object {
      val inputStateNormalValue = 1
      val inputStateTextValue = 2
      val inputStateVoiceValue = 3
      val barStyleNormalValue = 1
      val barStyleInputValue = 2
      val onlyVoiceOnValue = 1
      val onlyVoiceOffValue = 2
   }
}
