/*
 * Reads countdown state out of one comma-separated string, Contents, where each entry is a
 * dash-separated record. Field 1 holds the switch state, field 2 the running status, field 3 the
 * seconds left and field 4 a start time in milliseconds, and "1" means on or running. The
 * per-target methods use the first entry whose text contains the target name, matched by substring
 * rather than by an exact field. The no-argument forms use Target, except isRunning(), which looks
 * at every entry.
 */
package com.quavidex.elfstorm.device.common.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;

public abstract class BaseCountDownListEntity implements Serializable {

	/**
	 * 当前设备的 name
	 */
	protected String Target;

	protected String Contents;

	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public String getContents() {
		return Contents;
	}

	public void setContents(String contents) {
		Contents = contents;
	}

	/**
	 * 当前类型是否是运行状态
	 */
	public boolean isRunning(String curTarget) {
		if (!TextUtils.isEmpty(Contents)) {
			String[] payloadList = Contents.trim().split("\\,");
			if (payloadList.length > 0) {
				long curTime = Calendar.getInstance().getTimeInMillis();
				for (String payload : payloadList) {
					if (!TextUtils.isEmpty(payload) && payload.contains(curTarget)) {
						String[] countDownStr = payload.split("\\-");
						// A matching entry with fewer than five fields ends the search with false;
						// later entries are not tried.
						if (countDownStr.length > 4) {
							// A non-numeric field 4 makes Long.valueOf throw
							// NumberFormatException.
							long timestamp = Long.valueOf(countDownStr[4]);
							//未失效
							if ((int) (getTimeLeft(curTarget) - (curTime - timestamp) / 1000) > 0) {
								String status = countDownStr[2];
								//进行中
								return !TextUtils.isEmpty(status) && status.equals("1");
							} else {
								return false;
							}
						} else {
							return false;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 当前类型是否是运行状态
	 */
	public boolean isTargetRunning() {
		return isRunning(Target);
	}


	/**
	 * is running
	 */
	public boolean isRunning() {
		if (!TextUtils.isEmpty(Contents)) {
			String[] payloadList = Contents.split("\\,");
			long curTime = Calendar.getInstance().getTimeInMillis();
			if (payloadList.length > 0) {
				for (String payload : payloadList) {
					if (!TextUtils.isEmpty(payload)) {
						String[] countDownStr = payload.split("\\-");
						if (countDownStr.length > 4) {
							String status = countDownStr[2];
							long timestamp = Long.valueOf(countDownStr[4]);
							//未失效
							if ((int) (Integer.valueOf(countDownStr[3]) - (curTime - timestamp) / 1000) > 0
									&& status.equals("1")) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}


	/**
	 * 当前设备定时类型是否开启
	 */
	public boolean isSwitch() {
		return isSwitch(Target);
	}

	/**
	 * 当前定时类型是否开启
	 */
	public boolean isSwitch(String curTarget) {
		if (TextUtils.isEmpty(Contents)) {
			return false;
		}
		// Contents was checked as non-empty above, so getCountdownList does not return null here.
		String[] countDownList = getCountdownList();
		if (countDownList.length > 0 ) {
			for (String payload : countDownList) {
				if (!TextUtils.isEmpty(payload) && payload.contains(curTarget)) {
					String[] countDownStr = payload.split("\\-");
					if (countDownStr.length > 1) {
						String state = countDownStr[1];
						return !TextUtils.isEmpty(state) && state.equals("1");
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}

	public String[] getCountdownList() {
		// Returns null, not an empty array, when Contents is empty, so callers must check for
		// that.
		return !TextUtils.isEmpty(Contents) ? Contents.split("\\,") : null;
	}

	/**
	 * 获取当前定时的时间戳
	 */
	public long getTimeInfo() {
		return getTimeInfo(Target);
	}

	/**
	 * 获取当前定时的时间戳
	 */
	public long getTimeInfo(String curTarget) {
		if (TextUtils.isEmpty(Contents)) {
			return 0;
		}
		String[] countDownList = Contents.split("\\,");
		if (countDownList.length > 0) {
			for (String payload : countDownList) {
				if (!TextUtils.isEmpty(payload) && payload.contains(curTarget)) {
					String[] countDownStr = payload.split("\\-");
					if (countDownStr.length > 4) {
						return Long.valueOf(countDownStr[4]);
					} else {
						return 0;
					}
				}
			}
		}
		return 0;
	}


	/**
	 * 剩余时间(秒)，按照当前定时类型
	 */
	public int getTimeLeft() {
		return getTimeLeft(Target);
	}

	/**
	 * 剩余时间(秒)，按照指定定时时间
	 */
	public int getTimeLeft(String curTarget) {
		if (TextUtils.isEmpty(Contents)) {
			return 0;
		}
		String[] countDownList = Contents.split("\\,");
		if (countDownList.length > 0) {
			for (String payload : countDownList) {
				if (!TextUtils.isEmpty(payload) && payload.contains(curTarget)) {
					String[] countDownStr = payload.split("\\-");
					if (countDownStr.length > 3) {
						// Field 3 counts seconds from the time in field 4, not from now;
						// isRunning(String) derives what is really left.
						return Integer.valueOf(countDownStr[3]);
					} else {
						return 0;
					}
				}
			}
		}
		return 0;
	}

}
