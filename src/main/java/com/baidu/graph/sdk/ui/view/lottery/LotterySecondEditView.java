/*
 * A popup editor for one lottery bet: show(Bundle) reads the selected red and blue numbers, a
 * multiple, a classify string and a state, then sets the limits, drops invalid numbers and builds
 * one grid adapter per colour, each holding its own copy of the selection. Taps on the circles
 * change that adapter copy, and the adapter turns down a tap that would go over the cap. Confirm
 * checks the counts and the 1–999 multiple, sorts both lists and passes them to the listener in a
 * Bundle. Cancel or a tap on the root calls dismiss. The EditText watcher swaps the plus and minus
 * icons to match the typed multiple. initView must run before show.
 */
package com.baidu.graph.sdk.ui.view.lottery;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.ui.view.lottery.view.CircleView;
import com.baidu.graph.sdk.ui.view.lottery.view.LotterySecondEditGridView;
import com.baidu.graph.sdk.ui.view.lottery.view.ToastView;
import com.baidu.graph.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LotterySecondEditView extends RelativeLayout implements
		TextWatcher, View.OnClickListener {
	/**
	 * Keys for the Bundle that show reads; the red, blue and time keys are also written into the
	 * Bundle that onConfirm receives.
	 */
	public static final String KEY_SIMPLEX_NUM = "key_simplex_num";

	public static final String KEY_SIMPLEX_STATE = "key_simplex_state";

	public static final String KEY_SIMPLEX_RED_ARRAY = "key_simplex_red_array";

	public static final String KEY_SIMPLEX_BLUE_ARRAY = "key_simplex_blue_array";

	public static final String KEY_SIMPLEX_TIME = "key_simplex_time";

	public static final String KEY_SIMPLEX_CLASSIFY = "key_simplex_classify";

	private ImageView mTimeMinus;

	private ImageView mTimePlus;

	private View mRootView;

	private EditText mCurTime;

	private ToastView mToastView;

	private TextView mEditTitle;

	private LotterySecondEditGridView mDoubleColorRedGridView;

	private LotterySecondEditGridView mDoubleColorBlueGridView;

	private TextView mDoubleColorRedCountView;

	private TextView mDoubleColorBlueCountView;

	private ILotterySecondEditListener mListener;

	public interface ILotterySecondEditListener {
		void onConfirm(Bundle bundle);

		void onCancel();
	}

	public final String[] numValues = { "一", "二", "三", "四", "五" };

	private DoubleColorGridAdapter mDoubleColorRedGridAdapter;

	private DoubleColorGridAdapter mDoubleColorBlueGridAdapter;

	private ArrayList<String> mRedSelected;

	private ArrayList<String> mBlueSelected;

	private final int circleTypeRed = 1;

	private final int circleTypeBlue = 2;

	/**
	 * Number of circles in the red grid; show replaces this default.
	 */
	private int mRedCount = 35;

	private int mBlueCount = 12;

	/**
	 * Exact count that confirm requires, and the cap that a grid tap cannot exceed.
	 */
	private int mRedNeedCount = 6;

	private int mBlueNeedCount = 1;

	/**
	 * Keeps the invalid-multiple toast to one showing until the value turns valid again; show
	 * resets it.
	 */
	private boolean mIsShowTimeToast = false;

	/**
	 * When false the multiple field is disabled and the plus and minus taps do nothing.
	 */
	private boolean mTimeEditable = true;

	public void setEditListener(ILotterySecondEditListener listener) {
		mListener = listener;
	}

	/**
	 * Grid adapter for one colour: count is the number of cells, and data is the live selection
	 * that checkConfirm and onClick read back.
	 */
	class DoubleColorGridAdapter extends BaseAdapter {
		private ArrayList<String> data;

		private int count;

		private int circleType;

		private String cirClickColor;

		private String numClickColor;

		private CircleClickedListener circleClickedListener = new CircleClickedListener();

		public DoubleColorGridAdapter(int count, List<String> data,
				int circleType) {
			this.count = count;
			// Works on its own copy, so taps never change the list that was passed in.
			this.data = new ArrayList<String>();
			this.data.addAll(data);
			this.circleType = circleType;
			switch (circleType) {
			case circleTypeRed:
				cirClickColor = "#f54646";
				numClickColor = "#f54646";
				break;
			case circleTypeBlue:
				cirClickColor = "#3ea1f4";
				numClickColor = "#3ea1f4";
				break;
			default:
				cirClickColor = "#f54646";
				numClickColor = "#f54646";
				break;
			}
		}

		public ArrayList<String> getData() {
			return this.data;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			CircleView number; // 展示数字的圆点
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String curNum;

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.lottery_second_edit_double_grid_item, null);
				holder = new ViewHolder();
				holder.number = (CircleView) convertView
						.findViewById(R.id.lottery_second_edit_grid_item_circle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Labels are zero-padded to two digits: position 4 shows "05" and position 11 shows
			// "12". Incoming selections must use this same form to match, so "5" would not light
			// cell "05".
			if (position >= 0 && position < 9) {
				curNum = "0" + (position + 1);
			} else {
				curNum = (position + 1) + "";
			}

			holder.number.setText(curNum);

			holder.number.setNumCLickColor(numClickColor);
			holder.number.setCirClickColor(cirClickColor);

			if (data.contains(curNum)) {
				// 如果已经在当前选中的数据中，则将其点亮
				holder.number.setCurrentState(CircleView.STATE.ON_CLICKED);
			} else {
				// 否则恢复原状态
				holder.number.setCurrentState(CircleView.STATE.ON_PRIVIOUS);
			}

			// Every cell gets the one shared listener, which checks against the adapter's data and
			// circleType.
			holder.number.addItemClickListener(circleClickedListener);

			return convertView;
		}

		/**
		 * Handles a circle tap: if the circle is turning on for a number not yet held while data
		 * is already at the cap, the circle is reverted and a toast shown, and data stays as it
		 * was. For example, with 6 reds held under a cap of 6, a seventh tap is undone.
		 */
		class CircleClickedListener implements LotterItemClickedListener {
			@Override
			public void onItemClicked(CircleView view, String index,
					CircleView.STATE state) {
				switch (circleType) {
				case circleTypeRed:
					if (state == CircleView.STATE.ON_CLICKED
							&& data.size() >= mRedNeedCount
							&& !data.contains(index)) {
						view.setCurrentState(CircleView.STATE.ON_PRIVIOUS);
						showLotteryToast("你不能选择多于" + mRedNeedCount + "个红球",
								ToastView.LENGTH_SHORT);
						return;
					}
					break;
				case circleTypeBlue:
					if (state == CircleView.STATE.ON_CLICKED
							&& data.size() >= mBlueNeedCount
							&& !data.contains(index)) {
						view.setCurrentState(CircleView.STATE.ON_PRIVIOUS);
						showLotteryToast("你不能选择多于" + mBlueNeedCount + "个蓝球",
								ToastView.LENGTH_SHORT);
						return;
					}
					break;
				}

				// Adds on select without making a duplicate; any other state removes the index, if
				// present.
				if (state == CircleView.STATE.ON_CLICKED) {
					if (!data.contains(index)) {
						data.add(index);
					}
				} else {
					if (data.contains(index)) {
						data.remove(index);
					}
				}
			}
		}
	}

	public LotterySecondEditView(Context context) {
		super(context);
		initView();
	}

	public LotterySecondEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LotterySecondEditView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * A null bundle leaves the view unchanged and hidden.
	 */
	public void show(Bundle bundle) {
		if (bundle != null) {
			mIsShowTimeToast = false;
			int num = bundle.getInt(KEY_SIMPLEX_NUM, 1);
			int state = bundle.getInt(KEY_SIMPLEX_STATE, 0);

			// A bet number outside 1..5 falls back to 1, so indexing numValues stays in range.
			if (num < 1 || num > 5) {
				num = 1;
			}
			// 设置标题
			String numValue = numValues[num - 1];
			mEditTitle.setText("编辑第" + numValue + "注");

			// 设置已经选择的红球和蓝球
			ArrayList<String> redArray = bundle
					.getStringArrayList(KEY_SIMPLEX_RED_ARRAY);
			ArrayList<String> blueArray = bundle
					.getStringArrayList(KEY_SIMPLEX_BLUE_ARRAY);

			String classify = bundle.getString(KEY_SIMPLEX_CLASSIFY);

			if (redArray != null) {
				mRedSelected = redArray;
			} else {
				mRedSelected = new ArrayList<String>();
			}

			if (blueArray != null) {
				mBlueSelected = blueArray;
			} else {
				mBlueSelected = new ArrayList<String>();
			}

			// The "双色球" classify means 6 of 33 red and 1 of 16 blue, with the multiple always
			// editable. Any other value means 5 of 35 red and 2 of 12 blue, editable only when
			// state is 1.
			if (TextUtils.equals(classify, "双色球")) {
				// 双色球
				mRedNeedCount = 6;
				mBlueNeedCount = 1;
				mRedCount = 33;
				mBlueCount = 16;
				mTimeEditable = true;
			} else {
				mRedNeedCount = 5;
				mBlueNeedCount = 2;
				mRedCount = 35;
				mBlueCount = 12;
				if (state == 1) {
					mTimeEditable = true;
				} else {
					mTimeEditable = false;
				}
			}

			int curTime = bundle.getInt(KEY_SIMPLEX_TIME, 1);

			if (curTime <= 0) {
				// 过滤小于等于0的
				curTime = 1;
			}

			// setText fires onTextChanged, which sets the icons for this value; the not-editable
			// branch below runs afterwards, so its disabled icons win.
			mCurTime.setText("" + curTime);

			if (mTimeEditable) {
				// 如果倍数可编辑
				mCurTime.setEnabled(true);
			} else {
				mTimeMinus.setImageDrawable(getResources().getDrawable(
					R.drawable.lottery_edit_decrease_unable));
				mTimePlus.setImageDrawable(getResources().getDrawable(
					R.drawable.lottery_edit_plus_unable));

				mCurTime.setEnabled(false);
			}

			mDoubleColorRedCountView
					.setText("（选择" + mRedNeedCount + "个）");
			mDoubleColorBlueCountView.setText("（选择"
					+ mBlueNeedCount + "个）");

			// 校验下传进来的红球蓝球是否合法
			checkSelectedBall();

			mDoubleColorRedGridAdapter = new DoubleColorGridAdapter(mRedCount,
					mRedSelected, circleTypeRed);
			mDoubleColorBlueGridAdapter = new DoubleColorGridAdapter(mBlueCount,
					mBlueSelected, circleTypeBlue);

			mDoubleColorRedGridView.setAdapter(mDoubleColorRedGridAdapter);
			mDoubleColorBlueGridView.setAdapter(mDoubleColorBlueGridAdapter);

			this.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes from each selection any entry that is empty, not an integer, or outside 1..count.
	 * For example, in the 33-red mode "34" and "abc" are both dropped. Bad entries are gathered
	 * first and removed afterwards, because removing while walking by index would skip the next
	 * element.
	 */
	private void checkSelectedBall() {
		if (mRedSelected != null) {
			ArrayList<String> removeArray = new ArrayList<String>();

			for (int i = 0; i < mRedSelected.size(); i++) {
				String redBall = mRedSelected.get(i);
				if (TextUtils.isEmpty(redBall)) {
					removeArray.add(redBall);
				} else {
					try {
						int redValue = Integer.parseInt(redBall);
						if (redValue < 1 || redValue > mRedCount) {
							// 取值范围错误，则过滤该数据
							removeArray.add(redBall);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						removeArray.add(redBall);
					}
				}
			}

			if (removeArray.size() > 0) {
				mRedSelected.removeAll(removeArray);
			}
		}

		if (mBlueSelected != null) {
			ArrayList<String> removeArray = new ArrayList<String>();

			for (int i = 0; i < mBlueSelected.size(); i++) {
				String blueBall = mBlueSelected.get(i);
				if (TextUtils.isEmpty(blueBall)) {
					removeArray.add(blueBall);
				} else {
					try {
						int blueValue = Integer.parseInt(blueBall);
						if (blueValue < 1 || blueValue > mBlueCount) {
							// 取值范围错误，则过滤该数据
							removeArray.add(blueBall);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						removeArray.add(blueBall);
					}
				}
			}

			if (removeArray.size() > 0) {
				mBlueSelected.removeAll(removeArray);
			}
		}
	}

	/**
	 * Cancel path: tells the listener, stops any toast, hides the keyboard and hides the view. The
	 * confirm path hides the view without calling onCancel.
	 */
	public void dismiss() {
		if (mListener != null) {
			mListener.onCancel();
		}

		mToastView.cancel();

		Utility.hideInputMethod(getContext(), mRootView);

		this.setVisibility(View.GONE);
	}

	private void initView() {
		mRootView = LayoutInflater.from(getContext()).inflate(
				R.layout.lottery_second_edit_layout, null);

		mEditTitle = (TextView) mRootView
				.findViewById(R.id.lottery_second_edit_title_text);
		mTimeMinus = (ImageView) mRootView
				.findViewById(R.id.lottery_second_edit_time_minus);
		mCurTime = (EditText) mRootView
				.findViewById(R.id.lottery_second_edit_current_time);
		mTimePlus = (ImageView) mRootView
				.findViewById(R.id.lottery_second_edit_time_plus);
		mDoubleColorRedCountView = (TextView) mRootView
				.findViewById(R.id.lottery_seconde_edit_double_color_red_count);
		mDoubleColorRedGridView = (LotterySecondEditGridView) mRootView
				.findViewById(R.id.lottery_second_edit_double_color_red_grid);

		// The adapters are still null here; show installs the real ones.
		mDoubleColorRedGridView.setAdapter(mDoubleColorRedGridAdapter);

		mDoubleColorBlueCountView = (TextView) mRootView
				.findViewById(R.id.lottery_seconde_edit_double_color_blue_count);
		mDoubleColorBlueGridView = (LotterySecondEditGridView) mRootView
				.findViewById(R.id.lottery_second_edit_double_color_blue_grid);
		mDoubleColorBlueGridView.setAdapter(mDoubleColorBlueGridAdapter);

		mToastView = (ToastView) mRootView
				.findViewById(R.id.lottery_second_edit_toast);

		mTimeMinus.setOnClickListener(this);
		mTimePlus.setOnClickListener(this);

		mRootView.findViewById(R.id.lottery_second_edit_root)
				.setOnClickListener(this);
		mRootView.findViewById(R.id.lottery_second_edit_confirm)
				.setOnClickListener(this);
		// Clicks on the content match no branch in onClick, so they only clear focus and do not
		// reach the root's dismiss.
		mRootView.findViewById(R.id.lottery_second_edit_content)
				.setOnClickListener(this);
		mRootView.findViewById(R.id.lottery_second_edit_cancel)
				.setOnClickListener(this);

		mCurTime.addTextChangedListener(this);

		addView(mRootView);
	}

	/**
	 * Needs show to have run first, because the adapters are null before that. Count errors are
	 * joined into one message: 4 of 6 reds and 0 of 1 blue gives "你需要选中6个红球，1个蓝球". If either count
	 * is wrong, the method returns before the multiple is looked at.
	 */
	private boolean checkConfirm() {
		StringBuilder builder = new StringBuilder();

		if (mDoubleColorRedGridAdapter.getData() == null
				|| mDoubleColorRedGridAdapter.getData().size() != mRedNeedCount) {
			builder.append("你需要选中" + mRedNeedCount + "个红球");
		}

		if (mDoubleColorBlueGridAdapter.getData() == null
				|| mDoubleColorBlueGridAdapter.getData().size() != mBlueNeedCount) {
			if (!TextUtils.isEmpty(builder.toString())) {
				builder.append("，" + mBlueNeedCount + "个蓝球");
			} else {
				builder.append("你需要选中" + mBlueNeedCount + "个蓝球");
			}
		}

		if (!TextUtils.isEmpty(builder.toString())) {
			showLotteryToast(builder.toString(), ToastView.LENGTH_SHORT);
			return false;
		}

		// The multiple is checked only when it is editable. Empty text, text that is not a number,
		// or a value outside 1..999 each show a toast and block confirm.
		if (mTimeEditable) {
			String time = mCurTime.getText().toString();

			if (TextUtils.isEmpty(time)) {
				builder.append("你需要选择一个倍数");
				showLotteryToast(builder.toString(), ToastView.LENGTH_SHORT);
				return false;
			}

			try {
				int timeValue = Integer.parseInt(time);
				if (timeValue < 1 || timeValue > 999) {
					builder.append(getTimeToastString());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				builder.append(getTimeToastString());
			}

			if (!TextUtils.isEmpty(builder.toString())) {
				showLotteryToast(builder.toString(), ToastView.LENGTH_SHORT);
				return false;
			}
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, so the multiple field loses focus before any action.
		clearCurTimeFocus();
		int id = v.getId();
		if (id == R.id.lottery_second_edit_confirm) {
			if (checkConfirm()) {
				if (mListener != null) {
					Bundle bundle = new Bundle();
					ArrayList<String> redArray = mDoubleColorRedGridAdapter
							.getData();
					ArrayList<String> blueArray = mDoubleColorBlueGridAdapter
							.getData();

					// Sorts the adapter lists in place. Because the labels are zero-padded, string
					// order matches number order, for example "03" before "12".
					Collections.sort(redArray);
					Collections.sort(blueArray);

					bundle.putStringArrayList(KEY_SIMPLEX_RED_ARRAY, redArray);
					bundle.putStringArrayList(KEY_SIMPLEX_BLUE_ARRAY, blueArray);
					String time = mCurTime.getText().toString();
					// Falls back to 1 if the text does not parse; this can happen only when the
					// multiple is not editable, since checkConfirm has already checked it
					// otherwise.
					int timeValue = 1;
					try {
						timeValue = Integer.parseInt(time);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					bundle.putInt(KEY_SIMPLEX_TIME, timeValue);
					mListener.onConfirm(bundle);
				}

				mToastView.cancel();

				Utility.hideInputMethod(getContext(), mRootView);

				setVisibility(View.GONE);
			}
		} else if (id == R.id.lottery_second_edit_root) {
			dismiss();
		} else if (id == R.id.lottery_second_edit_cancel) {
			dismiss();
		} else if (id == R.id.lottery_second_edit_time_minus) {
			if (!mTimeEditable) {
				return;
			}

			// Empty text or 0 leaves the field unchanged, and 1 stays at 1. Any other number is
			// decremented, so 5 becomes 4 and 1200 becomes 1199. Text that does not parse is
			// written back as 1.
			int timeCountMinus = 1;
			try {
				if (TextUtils.isEmpty(mCurTime.getText().toString())) {
					return;
				}

				timeCountMinus = Integer.parseInt(mCurTime.getText().toString());

				if (timeCountMinus == 0) {
					return;
				}

				if (timeCountMinus != 1) {
					timeCountMinus--;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			mCurTime.setText("" + timeCountMinus);
		} else if (id == R.id.lottery_second_edit_time_plus) {
			if (!mTimeEditable) {
				return;
			}

			// Empty text becomes 1, and 999 or more is left unchanged; otherwise the value rises
			// by one. Text that does not parse as an int, including values beyond int range,
			// resets to 1.
			int timeCountPlus = 1;
			try {
				if (TextUtils.isEmpty(mCurTime.getText().toString())) {
					// 当前输入框为空时，默认从1开始计算
					timeCountPlus = 1;
				} else {
					timeCountPlus = Integer.parseInt(mCurTime.getText()
							.toString());

					if (timeCountPlus >= 999) {
						return;
					}

					timeCountPlus++;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			mCurTime.setText("" + timeCountPlus);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Reads the field rather than s; it runs for typing and for every setText in show and onClick.
	 * 1 or below disables minus, and 999 or above disables plus. Values below 1 or above 999 toast
	 * once per invalid run, and empty text disables minus and toasts once. Text that does not
	 * parse leaves the icons unchanged.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			String str = mCurTime.getText().toString();
			if (!TextUtils.isEmpty(str)) {
				// 有内容
				int timeCount = Integer.parseInt(str);
				if (timeCount == 1) {
					mTimeMinus
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.lottery_edit_decrease_unable));
					mTimePlus
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.lottery_second_edit_plus_selector));
					mIsShowTimeToast = false;
				} else if (timeCount < 1) {
					mTimeMinus
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.lottery_edit_decrease_unable));
					mTimePlus
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.lottery_second_edit_plus_selector));
					if (!mIsShowTimeToast) {
						showLotteryToast(getTimeToastString(),
								ToastView.LENGTH_SHORT);
						mIsShowTimeToast = true;
					}
				} else if (timeCount == 999) {
					mTimeMinus
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.lottery_second_edit_minus_selector));
					mTimePlus
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.lottery_edit_plus_unable));
					mIsShowTimeToast = false;
				} else if (timeCount > 999) {
					mTimeMinus
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.lottery_second_edit_minus_selector));
					mTimePlus
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.lottery_edit_plus_unable));
					if (!mIsShowTimeToast) {
						showLotteryToast(getTimeToastString(),
								ToastView.LENGTH_SHORT);
						mIsShowTimeToast = true;
					}
				} else {
					mTimeMinus
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.lottery_second_edit_minus_selector));
					mTimePlus
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.lottery_second_edit_plus_selector));
					mIsShowTimeToast = false;
				}
			} else {
				// 无内容
				mTimeMinus.setImageDrawable(getResources().getDrawable(
						R.drawable.lottery_edit_decrease_unable));
				if (!mIsShowTimeToast) {
					showLotteryToast(getTimeToastString(), 0);
					mIsShowTimeToast = true;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void clearCurTimeFocus() {
		mCurTime.setSelected(false);
		mCurTime.clearFocus();
	}

	/**
	 * Does nothing when the toast view was not found in the layout.
	 */
	private void showLotteryToast(final String msg, final int toastLength) {
		if (mToastView != null) {
			mToastView.makeText(msg, toastLength).show();
		}
	}

	/**
	 * Builds the range message around the literal 999, the same upper bound used in checkConfirm,
	 * onClick and onTextChanged.
	 */
	private String getTimeToastString() {
		return getResources().getString(
				R.string.lottery_edit_time_toast_start)
				+ "999"
				+ getResources().getString(
						R.string.lottery_edit_time_toast_end);
	}

	/**
	 * Cancels any pending toast when the host's view is torn down.
	 */
	public void onDestroyView() {
		if (mToastView != null) {
			mToastView.cancel();
		}
	}
}
