/*
 * Acts as a curve provider in three steps. setData fixes the value range, getPointCount sizes the
 * x axis from nodeType, and buildLabels returns the axis labels. buildLabels also builds the
 * single curve through setCurves, so setNodeType and setData need to come before it. Each record
 * goes into a slot based on its date, as parsed by activity.parseCalendar.
 */
package com.seltavio.daboo.activity;

import android.content.Context;

import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.BaseCurveProvider;
import com.seltavio.daboo.entity.CurveBean;
import com.seltavio.daboo.entity.UserHealthInfo;
import com.seltavio.daboo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Weight curve of MyEquipmentActivity for one week (node type 3873), month (3874) or year (3875).
 * Weights are scaled by 10 so they can be drawn as integers; one point per day, or per month for a
 * year.
 */
class CurveDataAdapter extends BaseCurveProvider {
	private final MyEquipmentActivity activity;
	private final Context context;
	/**
	 * 0 matches no case, so getPointCount returns 0 and buildLabels produces nothing.
	 */
	private int nodeType = 0;
	private List<UserHealthInfo> healthInfos = new ArrayList<UserHealthInfo>();

	CurveDataAdapter(MyEquipmentActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	/** Keeps the records and sets the value range from their weights, at least 1 kg wide. */
	public void setData(List<UserHealthInfo> data) {
		// Null becomes an empty list. With no records the earlier range is left unchanged.
		healthInfos = data != null ? data : new ArrayList<UserHealthInfo>();
		if (healthInfos.isEmpty()) {
			return;
		}
		int max = Integer.MIN_VALUE;
		int min = Integer.MAX_VALUE;
		for (UserHealthInfo info : healthInfos) {
			// The cast truncates: 62.37 kg becomes 623.
			int value = (int) (info.getWeight() * 10);
			max = Math.max(max, value);
			min = Math.min(min, value);
		}
		// Widens a flat range. For example, 60.0 and 60.2 kg give 600 and 602; the difference 2 is
		// below 5, so the range becomes 595 to 607.
		if (max - min < 5) {
			max += 5;
			min -= 5;
		}
		setMaxValue(max);
		setMinValue(min);
		setMaxOffset(0);
		setMinOffset(0);
	}

	@Override
	public int getTabCount() {
		return 3;
	}

	@Override
	public int getPointCount() {
		switch (nodeType) {
		case 3873:
			return 7;
		case 3874:
			// The number of days in activity.calendar's month, 28 to 31.
			return activity.calendar.getActualMaximum(Calendar.DATE);
		case 3875:
			return 12;
		default:
			return 0;
		}
	}

	@Override
	public ArrayList<String> buildLabels() {
		ArrayList<String> labels = new ArrayList<String>();
		ArrayList<CurveBean.Point> points = new ArrayList<CurveBean.Point>();
		CurveBean bean = new CurveBean();
		bean.setType(4081);
		bean.setLineWidth(AppUtils.dpToPx(context, 1));
		bean.setDataList(points);
		ArrayList<CurveBean> curves = new ArrayList<CurveBean>();
		curves.add(bean);
		int count = getPointCount();
		String[] names = null;
		if (nodeType == 3873) {
			names = context.getResources().getStringArray(R.array.week_array);
		} else if (nodeType == 3875) {
			names = context.getResources().getStringArray(R.array.year_month_array);
		}
		String[] monthDays = context.getResources().getStringArray(R.array.month_day_array);
		// In month mode, only positions 0, 9 and 19 and the last one get text. In a 30-day month,
		// the last label is "30" followed by monthDays[3].
		for (int i = 0; i < count; i++) {
			if (names != null) {
				labels.add(names[i]);
			} else if (i == 0) {
				labels.add(monthDays[0]);
			} else if (i == 9) {
				labels.add(monthDays[1]);
			} else if (i == 19) {
				labels.add(monthDays[2]);
			} else if (i == count - 1) {
				labels.add(count + monthDays[3]);
			} else {
				labels.add(" ");
			}
			CurveBean.Point point = new CurveBean.Point();
			// Every record is tested for every slot, so a later record for the same slot
			// overwrites an earlier one. A slot with no record keeps a fresh Point.
			for (UserHealthInfo info : healthInfos) {
				Calendar day = activity.parseCalendar(info.getCreateTime(), nodeType);
				if (day != null && i == slotOf(day)) {
					point.value = (int) (info.getWeight() * 10);
				}
			}
			points.add(point);
		}
		setCurves(curves);
		return labels;
	}

	/** Week slots start on Sunday, month slots on day 1, year slots on January. */
	private int slotOf(Calendar day) {
		switch (nodeType) {
		case 3873:
			// DAY_OF_WEEK counts Sunday as 1, so Sunday maps to 0 and Saturday to 6.
			return day.get(Calendar.DAY_OF_WEEK) - 1;
		case 3874:
			return day.get(Calendar.DAY_OF_MONTH) - 1;
		default:
			// Calendar.MONTH is zero-based, so January is slot 0.
			return day.get(Calendar.MONTH);
		}
	}
}
