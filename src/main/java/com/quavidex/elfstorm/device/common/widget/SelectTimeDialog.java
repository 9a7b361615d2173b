/*
 * Fills two or three caller-supplied WheelViews with time values and reports the selection through
 * OnDateSetListener; it does not open a window itself. The constructor builds the item lists from
 * the type and from whether an AM/PM wheel was given. setCurData sets the start positions, and
 * show() then attaches adapters and listeners, so setCurData and setWeekView must come before
 * show(). Each wheel index equals the value it shows, with index 0 as the zero entry, so the
 * reported numbers are the indexes themselves.
 */
package com.quavidex.elfstorm.device.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavidex.elfstorm.R;
import com.wheellib.adapters.AbstractWheelTextAdapter;
import com.wheellib.views.OnWheelChangedListener;
import com.wheellib.views.OnWheelScrollListener;
import com.wheellib.views.WheelView;

import java.util.ArrayList;

public class SelectTimeDialog implements View.OnClickListener {
	private Context mContext;
	/** 改变字体 **/
	private int maxTextSize = 16;
	private int minTextSize = 13;

	/** 滚动选择按钮 */
	private WheelView wvAmPm, wvOne, wvTwo, wvFirst, wvSecond;
	private CalendarTextAdapter mAmPmAdapter, mFirstAdapter, mSecondAdapter;
	/**
	 * arry_ampm is shared by the AM/PM wheel and by the two wheels set through setWeekView.
	 */
	private ArrayList<String> arry_ampm, arry_firsts, arry_seconds;
	/**
	 * Current wheel indexes; currentTimeAP has no initial value and so starts at 0.
	 */
	private int currentFirst = 0, currentTimeAP, currentSecond = 0;
	private OnDateSetListener mOnDateSetListener;
	/**按时按分取模式 */
	public static final int TYPE_HOUR_MIN = 1;
	/**分秒取模式*/
	public static final int TYPE_MIN_SEC = 0;
	/**按时按分且不带提示语取模式 */
    public static final int TYPE_HOUR_MIN_ONTIP = 2;
	private int mType;
	/**两位数字格式*/
	String FMD_TIME = "%02d";
	private String mStrFirst, mStrSecond;
	private String mStrNullFirst, mStrNullSecond;

	/**
	 * @param wvFirst 分钟控件
	 * @param wvSecond 秒数空间，若type==1，为分钟控件
	 * @param type 0 分秒模式；1 按时按分模式；2 按时按分且不带提示语模式
	 */
	public SelectTimeDialog(Context mContext, WheelView wvFirst, WheelView wvSecond, int type, final OnDateSetListener listener) {
		arry_ampm = new ArrayList<String>();
		arry_firsts = new ArrayList<String>();
		arry_seconds = new ArrayList<String>();
		this.wvFirst = wvFirst;
		this.wvSecond = wvSecond;
		this.mContext = mContext;
		this.mType = type;
		this.mOnDateSetListener = listener;
		// Labels follow the type: minute and second for 0, hour and minute for 1, none for 2.
		// Example: type 1 gives first-wheel entries "00" to "23", each followed by the hour label.
		if(type == 0){
			mStrFirst = mContext.getString(R.string.minute);
			mStrSecond = mContext.getString(R.string.second);
		}else if(1 == type){
			mStrFirst = mContext.getString(R.string.hour);
			mStrSecond = mContext.getString(R.string.minute);
		} else if (2 == type) {
			mStrFirst = "";
			mStrSecond = "";
		}
		mStrNullFirst = "00"+mStrFirst;
		mStrNullSecond = "00" + mStrSecond;
		// initFirst and initSecond read mType and the labels, so they must run after those are
		// set.
		initFirst();
		initSecond();
	}
	/**
	 * @param wvAmPm 上下午滚动条
	 * @param wvFirst 分钟控件
	 * @param wvSecond 秒数空间，若type==1，为分钟控件
	 * @param type 0 分秒模式；1 按时按分模式；2 按时按分且不带提示语模式
	 */
	public SelectTimeDialog(Context mContext, WheelView wvAmPm, WheelView wvFirst, WheelView wvSecond, int type, final OnDateSetListener listener) {
		arry_ampm = new ArrayList<String>();
		arry_firsts = new ArrayList<String>();
		arry_seconds = new ArrayList<String>();
		this.wvAmPm = wvAmPm;
		this.wvFirst = wvFirst;
		this.wvSecond = wvSecond;
		this.mContext = mContext;
		this.mType = type;
		this.mOnDateSetListener = listener;
		// With an AM/PM wheel the lists carry no unit labels and the zero entries are "0" and
		// "00"; the type still picks 60 or 24 first-wheel items.
		mStrNullFirst = "0";
		mStrNullSecond = "00";
		initAmPm();
		initFirst();
		initSecond();
	}
	
	public void setWeekView(WheelView wvOne, WheelView wvTwo) {
		this.wvOne = wvOne;
		this.wvTwo = wvTwo;
		// Replaces the shared list with one blank entry, which the two week wheels show after
		// show(); an AM/PM wheel would show that same blank item.
		arry_ampm.clear();
		arry_ampm.add("");
	}

	private void initAmPm() {
		arry_ampm.clear();
	}

	/**
	 * These are indexes, not labels, and they only take effect if set before show(), which reads
	 * them to place the wheels.
	 */
	public void setCurData(int currentFirst, int currentSecond) {
		this.currentFirst = currentFirst;
		this.currentSecond = currentSecond;
	}

	private void create() {
		if (null != wvAmPm) {
			mAmPmAdapter = new CalendarTextAdapter(mContext, arry_ampm, currentTimeAP, maxTextSize, minTextSize);
			wvAmPm.setVisibleItems(5);
			wvAmPm.setViewAdapter(mAmPmAdapter);
			wvAmPm.setCurrentItem(currentTimeAP);
			// Both the changing listener and the scroll-finished listener update the index and
			// call onListener, so one scroll can report the same values more than once.
			wvAmPm.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					currentTimeAP = wheel.getCurrentItem();
					String currentAp = (String) mAmPmAdapter.getItemText(currentTimeAP);
					// Only the AM/PM wheel resizes its visible texts here; the other wheels pass
					// the index to their adapter instead.
					setTextviewSize(currentAp, mAmPmAdapter);
					onListener();
				}
			});
			wvAmPm.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
				}
				public void onScrollingFinished(WheelView wheel) {
					currentTimeAP = wheel.getCurrentItem();
					String currentAp = (String) mAmPmAdapter.getItemText(currentTimeAP);
					setTextviewSize(currentAp, mAmPmAdapter);
					onListener();
				}
			});
		}
		mFirstAdapter = new CalendarTextAdapter(mContext, arry_firsts, currentFirst, maxTextSize, minTextSize);
		wvFirst.setVisibleItems(5);
		wvFirst.setViewAdapter(mFirstAdapter);
		wvFirst.setCurrentItem(currentFirst);
		wvFirst.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentFirst = wheel.getCurrentItem();
				mFirstAdapter.setCurrentIndex(currentFirst);
				onListener();
			}
		});
		wvFirst.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				currentFirst = wheel.getCurrentItem();
				mFirstAdapter.setCurrentIndex(currentFirst);
				onListener();
			}
		});

		mSecondAdapter = new CalendarTextAdapter(mContext, arry_seconds, currentSecond, maxTextSize, minTextSize);
		wvSecond.setVisibleItems(5);
		wvSecond.setViewAdapter(mSecondAdapter);
		wvSecond.setCurrentItem(currentSecond);
		wvSecond.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentSecond = wheel.getCurrentItem();
				mSecondAdapter.setCurrentIndex(currentSecond);
				onListener();
			}
		});
		wvSecond.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				currentSecond = wheel.getCurrentItem();
				mSecondAdapter.setCurrentIndex(currentSecond);
				onListener();
			}
		});
	}

	private void onListener() {
		if (null != mOnDateSetListener) {
			// Both overloads run on every change, so a listener gets each change twice, once with
			// the AM/PM index first and once without it.
			mOnDateSetListener.onDateSet(currentTimeAP,currentFirst, currentSecond);
			mOnDateSetListener.onDateSet(currentFirst,currentSecond);
		}
	}

	private void initFirst() {
		arry_firsts.clear();
		arry_firsts.add(mStrNullFirst);
		// Type 0 gives 60 items (0 to 59); types 1 and 2 give 24 (0 to 23). Without an AM/PM wheel
		// each number is zero-padded and labelled, for example "05" plus the minute label. With
		// one, type 0 is zero-padded and hours are plain.
		if(mType == 0){
			for (int i = 1; i < 60; i++) {
				if (null != wvAmPm) {
					arry_firsts.add(String.format(FMD_TIME, i));
				} else {
					arry_firsts.add(String.format(FMD_TIME, i) + mStrFirst);
				}
			}
			
		}else if(1==mType || 2==mType){
			if (null != wvAmPm) {
				for (int i = 1; i < 24; i++) {
					arry_firsts.add(i+"");
				}
			} else {
				for (int i = 1; i < 24; i++) {
					arry_firsts.add(String.format(FMD_TIME, i) + mStrFirst);
				}
			}
		}
	}

	private void initSecond() {
		arry_seconds.clear();
		arry_seconds.add(mStrNullSecond);
		// Always 60 items whatever the type, so this wheel holds minutes in the hour modes and
		// seconds in type 0.
		for (int i = 1; i < 60; i++) {
			if (null != wvAmPm) {
				arry_seconds.add(String.format(FMD_TIME, i));
			} else {
				arry_seconds.add(String.format(FMD_TIME, i) + mStrSecond);
			}
		}
	}

	/**
	 * Attaches adapters and listeners on each call, so calling it again adds another set of
	 * listeners to the same wheels.
	 */
	public void show() {
		create();
		create2();
	}

	private void create2() {
		// The week wheels get a view adapter only; no listeners are added, so their movement is
		// not reported.
		if (wvOne != null) {
			CalendarTextAdapter adapter = new CalendarTextAdapter(mContext, arry_ampm, currentTimeAP, maxTextSize, minTextSize);
			wvOne.setViewAdapter(adapter);
		}
		if (wvTwo != null) {
			CalendarTextAdapter adapter = new CalendarTextAdapter(mContext, arry_ampm, currentTimeAP, maxTextSize, minTextSize);
			wvTwo.setViewAdapter(adapter);
		}
	}

	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_wheeltext, 0, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index) + "";
		}

	}

	@Override
	public void onClick(View v) {

	}

	public void setTextviewSize(String currentItemText, CalendarTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textView = (TextView) arrayList.get(i);
			currentText = textView.getText().toString();
			// Matches by text, so every visible view whose text equals the selected item is
			// enlarged and all others are set to the minimum size.
			if (currentItemText.equals(currentText)) {
				textView.setTextSize(maxTextSize);
			} else {
				textView.setTextSize(minTextSize);
			}
		}
	}

	/** 自定义接口，返回时间 */
	public interface OnDateSetListener {
		public void onDateSet(int hour, int min, int sec);
		public void onDateSet(int min, int sec);
	}
}
