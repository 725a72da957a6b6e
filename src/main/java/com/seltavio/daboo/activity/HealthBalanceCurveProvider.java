/*
 * Supplies the health history chart with one curve of a single body metric across a week, month or
 * year. The metric is fixed at construction by dataType, while the period comes from the history
 * activity's periodType and calendar each time a method runs. setHealthInfos stores the records
 * and derives the vertical range. buildLabels then lays out one point per time slot, fills each
 * from records dated in it and registers the curve through setCurves, while getPointCount reports
 * the slot count for the same period. Calling setHealthInfos before buildLabels keeps the range
 * and the points built from the same records.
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

// Values are scaled (x10 or x100) so that they can be drawn as integers on the curve.
class HealthBalanceCurveProvider extends BaseCurveProvider
{
    private Context context;
    /**
     * buildLabels clears and refills this same list and returns it, so a caller holding an earlier
     * result sees it change on the next build.
     */
    private ArrayList<String> labels;
    final HealthBalanceHistoryActivity activity;
    /**
     * Metric selector: 0 weight, 1 body fat, 2 water, 3 muscle, 4 bone, 5 BMI, 6 calorie, 7 tchol,
     * 8 trig, 9 chol, 10 HDL, 11 LDL. Codes 0 to 5 are multiplied by 10, 6 is used as is, and 7 to
     * 11 by 100.
     */
    private int dataType = 0;
    
    /**
     * Starts empty rather than null, so buildLabels can loop over it before any data arrives.
     */
    private List<UserHealthInfo> healthInfos = new ArrayList<UserHealthInfo>();
    public HealthBalanceCurveProvider(HealthBalanceHistoryActivity activity,Context context,int dataType)
    {
    	this.activity = activity;
        this.context = context;
        labels = new ArrayList<String>();
        this.dataType = dataType;
    }

    @Override
    public int getTabCount()
    {
        // Fixed at three, the same number as the period cases 0 to 2 handled in buildLabels and
        // getPointCount.
        return 3;
    }
    
    /**
     * Stores the records and derives the integer range from each record's scaled metric. A null or
     * empty list is still stored, but the earlier range and offsets stay as they were.
     */
    public void setHealthInfos(List<UserHealthInfo> healthInfos)
    {
    	this.healthInfos = healthInfos;
    	if(healthInfos!=null&&healthInfos.size()>0)
    	{
    		double maxStep = Double.MIN_VALUE;
        	double minStep = Double.MAX_VALUE;
        	
        	for(UserHealthInfo record: healthInfos)
        	{
        		// A dataType that matches no branch leaves step at 0 for every record, and the
        		// padding below then gives a range of -5 to 5.
        		double step = 0;
        		if(dataType==0)
        		{
        			step = record.getWeight()*10;
        		}else if(dataType==1)
        		{
        			step = record.getBodyFat()*10;
        		}else if(dataType==2)
        		{
        			step = record.getWater()*10;
        		}else if(dataType==3)
        		{
        			step = record.getMuscle()*10;
        		}else if(dataType==4)
        		{
        			step = record.getBone()*10;
        		}else if(dataType==5)
        		{
        			step = record.getBmi()*10;
        		}else if(dataType==6)
        		{
        			step = record.getCalorie();
        		}else if(dataType==7)
        		{
        			step = record.getTchol()*100;
        		}else if(dataType==9)
        		{
        			step = record.getChol()*100;
        		}else if(dataType==8)
        		{
        			step = record.getTrig()*100;
        		}else if(dataType==10)
        		{
        			step = record.getHdl()*100;
        		}else if(dataType==11)
        		{
        			step = record.getLdl()*100;
        		}
        		if(maxStep<step)
        		{
        			maxStep = step;
        		}
        		if(minStep>step)
        		{
        			minStep = step;
        		}
        	}
        	// A spread under 5 scaled units is padded by 5 on each side so a nearly flat curve
        	// still has room. Example: weights 70.0 and 70.2 give steps 700 and about 702, a
        	// spread of 2, so the range becomes 695 to 707.
        	if(maxStep-minStep<5)
        	{
        		maxStep = maxStep+5;
        		minStep = minStep-5;
        	}
        	// The cast truncates in the same way point values are cast in buildLabels, so without
        	// padding the extreme points land exactly on the range limits.
        	this.setMaxValue((int)maxStep);
        	this.setMinValue((int)minStep);
        	setMaxOffset(0);
        	setMinOffset(0);
    	}
    }

    /**
     * Returns one label per slot of the current period, in slot order. Each slot gets a fresh
     * point, and every record is checked against it. When several records fall in one slot, the
     * last one in list order sets the value; a slot with no record keeps the point's default
     * value.
     */
    @Override
    public ArrayList<String> buildLabels()
    {
        labels.clear();
        ArrayList<CurveBean> cBeans = new ArrayList<CurveBean>();
        CurveBean bean = new CurveBean();
        bean.setType(4081);
        bean.setLineWidth(AppUtils.dpToPx(this.context, 1));
        cBeans.add(bean);
        ArrayList<CurveBean.Point> points = new ArrayList<CurveBean.Point>();
        // The points list is attached to the bean first and filled afterwards; the bean reaches
        // setCurves only once every slot has been added.
        bean.setDataList(points);
        // An unknown periodType builds no slots, which leaves labels empty and the curve without
        // points.
        switch(this.activity.periodType)
        {
	        case 0:
	        	String[] week = this.context.getResources().getStringArray(R.array.week_array);
	        	for(int i=0;i<week.length;i++)
	        	{
	        		CurveBean.Point point = new CurveBean.Point();
	        		labels.add(week[i]);
	        		for(int j=0;j<this.healthInfos.size();j++)
	        		{
	        			UserHealthInfo info = this.healthInfos.get(j);
	        			// A null calendar for a record means that record is skipped for this slot.
	        			Calendar temp = this.activity.parseCalendar(info.getCreateTime(), this.activity.periodType);
	        			if(temp!=null)
	        			{
	        				// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so slot 0 is
	        				// Sunday; a record dated on a Wednesday (4) fills slot 3.
	        				if(i==(temp.get(Calendar.DAY_OF_WEEK)-1))
	            			{
	            				if(dataType==0)
	                    		{
	            					point.value = (int)(info.getWeight()*10);
	                    		}else if(dataType==1)
	                    		{
	                    			point.value = (int)(info.getBodyFat()*10);
	                    		}else if(dataType==2)
	                    		{
	                    			point.value = (int)(info.getWater()*10);
	                    		}else if(dataType==3)
	                    		{
	                    			point.value = (int)(info.getMuscle()*10);
	                    		}else if(dataType==4)
	                    		{
	                    			point.value = (int)(info.getBone()*10);
	                    		}else if(dataType==5)
	                    		{
	                    			point.value = (int)(info.getBmi()*10);
	                    		}else if(dataType==6)
	                    		{
	                    			point.value = (int)info.getCalorie();
	                    		}else if(dataType==7)
	                    		{
	                    			point.value = (int)(info.getTchol()*100);
	                    		}else if(dataType==9)
	                    		{
	                    			point.value = (int)(info.getChol()*100);
	                    		}else if(dataType==8)
	                    		{
	                    			point.value = (int)(info.getTrig()*100);
	                    		}else if(dataType==10)
	                    		{
	                    			point.value = (int)(info.getHdl()*100);
	                    		}else if(dataType==11)
	                    		{
	                    			point.value = (int)(info.getLdl()*100);
	                    		}
	            			}
	        			}
	        			
	        		}
	        		points.add(point);
	        	}
	        	break;
	        case 1:
	        	String[] monthDays = this.context.getResources().getStringArray(R.array.month_day_array);
	        	// One slot for each day of the month held by the activity's calendar, for example
	        	// 30 for a 30-day month.
	        	int maxDays = this.activity.calendar.getActualMaximum(Calendar.DATE);
	        	for(int i=0;i<maxDays;i++)
	        	{
	        		CurveBean.Point point = new CurveBean.Point();
	        		// Only days 1, 10 and 20 and the last day get text, the last one being the day
	        		// count plus the fourth month_day_array entry. Every other slot gets a single
	        		// space so each point still has a label; in a 30-day month the text sits at
	        		// slots 0, 9, 19 and 29.
	        		if(i+1==1)
	        		{
	        			labels.add(monthDays[0]);
	        		}else if(i+1 ==10)
	        		{
	        			labels.add(monthDays[1]);
	        		}else if(i+1==20)
	        		{
	        			labels.add(monthDays[2]);
	        		}else if(i+1==maxDays)
	        		{
	        			labels.add(maxDays+monthDays[3]);
	        		}else
	        		{
	        			labels.add(" ");
	        		}
	        		for(int j=0;j<this.healthInfos.size();j++)
	        		{
	        			UserHealthInfo info = this.healthInfos.get(j);
	        			Calendar temp = this.activity.parseCalendar(info.getCreateTime(), this.activity.periodType);
	        			if(temp!=null)
	        			{
	        				// Day of month is 1-based, hence the minus 1 to match slot i.
	        				if(i==temp.get(Calendar.DAY_OF_MONTH)-1)
	        				{
	        					if(dataType==0)
	                    		{
	            					point.value = (int)(info.getWeight()*10);
	                    		}else if(dataType==1)
	                    		{
	                    			point.value = (int)(info.getBodyFat()*10);
	                    		}else if(dataType==2)
	                    		{
	                    			point.value = (int)(info.getWater()*10);
	                    		}else if(dataType==3)
	                    		{
	                    			point.value = (int)(info.getMuscle()*10);
	                    		}else if(dataType==4)
	                    		{
	                    			point.value = (int)(info.getBone()*10);
	                    		}else if(dataType==5)
	                    		{
	                    			point.value = (int)(info.getBmi()*10);
	                    		}else if(dataType==6)
	                    		{
	                    			point.value = (int)info.getCalorie();
	                    		}else if(dataType==7)
	                    		{
	                    			point.value = (int)(info.getTchol()*100);
	                    		}else if(dataType==9)
	                    		{
	                    			point.value = (int)(info.getChol()*100);
	                    		}else if(dataType==8)
	                    		{
	                    			point.value = (int)(info.getTrig()*100);
	                    		}else if(dataType==10)
	                    		{
	                    			point.value = (int)(info.getHdl()*100);
	                    		}else if(dataType==11)
	                    		{
	                    			point.value = (int)(info.getLdl()*100);
	                    		}
	        				}
	        			}
	        			
	        			
	        		}
	        		points.add(point);
	        	}
	        	break;
	        case 2:
	        	String[] monthAll = this.context.getResources().getStringArray(R.array.year_month_array);
	        	for(int i=0;i<monthAll.length;i++)
	        	{
	        		CurveBean.Point point = new CurveBean.Point();
	        		labels.add(monthAll[i]);
	        		for(int j=0;j<this.healthInfos.size();j++)
	        		{
	        			UserHealthInfo info = this.healthInfos.get(j);
	        			Calendar temp = this.activity.parseCalendar(info.getCreateTime(), this.activity.periodType);
	        			if(temp!=null)
	        			{
	        				// Calendar.MONTH is already 0-based (January is 0), so no adjustment
	        				// is needed; a March record fills slot 2.
	        				if(i==temp.get(Calendar.MONTH))
	        				{
	        					if(dataType==0)
	                    		{
	            					point.value = (int)(info.getWeight()*10);
	                    		}else if(dataType==1)
	                    		{
	                    			point.value = (int)(info.getBodyFat()*10);
	                    		}else if(dataType==2)
	                    		{
	                    			point.value = (int)(info.getWater()*10);
	                    		}else if(dataType==3)
	                    		{
	                    			point.value = (int)(info.getMuscle()*10);
	                    		}else if(dataType==4)
	                    		{
	                    			point.value = (int)(info.getBone()*10);
	                    		}else if(dataType==5)
	                    		{
	                    			point.value = (int)(info.getBmi()*10);
	                    		}else if(dataType==6)
	                    		{
	                    			point.value = (int)info.getCalorie();
	                    		}else if(dataType==7)
	                    		{
	                    			point.value = (int)(info.getTchol()*100);
	                    		}else if(dataType==9)
	                    		{
	                    			point.value = (int)(info.getChol()*100);
	                    		}else if(dataType==8)
	                    		{
	                    			point.value = (int)(info.getTrig()*100);
	                    		}else if(dataType==10)
	                    		{
	                    			point.value = (int)(info.getHdl()*100);
	                    		}else if(dataType==11)
	                    		{
	                    			point.value = (int)(info.getLdl()*100);
	                    		}
	        				}
	        			}
	        		}
	        		points.add(point);
	        	}
	        	break;
        }
        setCurves(cBeans);
        return labels;
    }

    /**
     * buildLabels makes one point per week_array or year_month_array entry, so the counts of 7 and
     * 12 here agree with it only while those arrays hold 7 and 12 entries; any other period gives
     * 0.
     */
    @Override
    public int getPointCount()
    {
    	int count = 0;
    	switch(this.activity.periodType)
    	{
	    	case 0:
	    		count = 7;
	    		break;
	    	case 1:
	    		count = this.activity.calendar.getActualMaximum(Calendar.DATE);
	    		break;
	    	case 2:
	    		count = 12;
	    		break;
    	}
        return count;
    }
}
