/*
 * Plots the user's body-measurement history as twelve curves for one week, month or year at a
 * time. The period buttons and arrows call updatePeriod, which works out the first and last day
 * from the shared calendar field. requestPeriod puts that range into a Bundle and restarts loader
 * 4082. handleLoadResult checks the reply, highlights the period button, resets calendar from the
 * start date, sets the label and passes the records to the curve providers. isLoading blocks arrow
 * taps while a load is pending.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.entity.UserHealthInfo;
import com.seltavio.daboo.loader.LoadResult;
import com.seltavio.daboo.loader.UserHealthLoader;
import com.seltavio.daboo.ui.CurveView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own loader callback, click listener and session listener. Of the session
 * callbacks, only OnLogout acts.
 */
public class HealthBalanceHistoryActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<LoadResult<List<UserHealthInfo>>>, View.OnClickListener,
        Session.OnLoginToLogOutListener {
    private TextView periodText;
    /**
     * Twelve curves in a fixed order. The index is passed to each provider and chooses the value
     * precision in initViews.
     */
    private List<CurveView> curveViews;
    private View weeksButton;
    private View monthButton;
    private View yearsButton;
    private View leftArrowButton;
    private View rightArrowButton;
    /*** 当前时区类型：0周，1月，2年 */
    int periodType = -1;
    /**
     * 时期数据格式化格式，yyyyMMdd
     */
    private SimpleDateFormat weekDateFormat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyyMM");
    /**
     * 数字格式化
     */
    private NumberFormat numberFormat;
    /**
     * Set once updatePeriod issues a request and cleared when a result arrives. While it is set,
     * arrow taps send nothing.
     */
    private boolean isLoading = false;
    /**
     * 时区的适配器
     */
    private List<HealthBalanceCurveProvider> curveAdapters;
    /**
     * 当前时区的参考日期
     */
    Calendar calendar;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_equipment_history_layout);
        context = this;
        initViews();
        // initViews has already called updatePeriod(0, true, ...), so periodType is 0 here. This
        // call sees no type change and sends nothing.
        updatePeriod(0, true, false, false);
    }

    /**
     * 类型参数转换年月时间
     * 
     * @param time 类型参数
     * @param periodType 类型
     */
    Calendar parseCalendar(String time, int periodType) {
        // Returns null for empty or unparsable text. Type 2 reads yyyyMM, so month-only text gives
        // day 1 at midnight; all other types read yyyyMMdd.
        Calendar calendar = null;
        if (!TextUtils.isEmpty(time)) {
            try {
                Date date;
                if (2 == periodType) {
                    date = monthDateFormat.parse(time);
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);
                }
                else {
                    date = weekDateFormat.parse(time);
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return calendar;
    }

    private Calendar toCalendar(long currentTimeMillis) {
        Date date = new Date(currentTimeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private void initViews() {
        Session.getInstance(this).addLoginToLogOutListener(this);
        initTitle();
        calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        curveViews = new ArrayList<CurveView>();
        curveAdapters = new ArrayList<HealthBalanceCurveProvider>();
        curveViews.add((CurveView) findViewById(R.id.weight_curveView));
        curveViews.add((CurveView) findViewById(R.id.bodyfat_curveView));
        curveViews.add((CurveView) findViewById(R.id.water_curveView));
        curveViews.add((CurveView) findViewById(R.id.muscle_curveView));
        curveViews.add((CurveView) findViewById(R.id.bone_curveView));
        curveViews.add((CurveView) findViewById(R.id.bmi_curveView));
        curveViews.add((CurveView) findViewById(R.id.calorie_curveView));
        curveViews.add((CurveView) findViewById(R.id.tchol_curveView));
        curveViews.add((CurveView) findViewById(R.id.trig_curveView));
        curveViews.add((CurveView) findViewById(R.id.chol_curveView));
        curveViews.add((CurveView) findViewById(R.id.hdl_curveView));
        curveViews.add((CurveView) findViewById(R.id.ldl_curveView));
        // Each curve gets a provider built with its index i. The same object is kept in
        // curveAdapters so refreshCurves can reach it.
        for (int i = 0; i < curveViews.size(); i++) {
            HealthBalanceCurveProvider adapter = new HealthBalanceCurveProvider(this, this, i);
            curveViews.get(i).setCurveAdapter(adapter);
            // 设置表格的左上角是不是需要0点
            curveViews.get(i).getCurveAdapter().getCurveStyle().setLeftUpZero(true);
            // 左侧数值的精度，以十的幂表示
            curveViews.get(i).getCurveAdapter().getCurveStyle().setmLeftPower(-1);
            // The lipid curves at indices 7 to 11 show two decimals, index 6 (calories) none, and
            // the rest one.
            if (i == 7 || i == 9 || i == 8 || i == 10 || i == 11) {
                curveViews.get(i).getCurveAdapter().getCurveStyle().setmLeftPower(-2);
            }
            // 卡路里数值是整数
            if (i == 6) {
                curveViews.get(i).getCurveAdapter().getCurveStyle().setmLeftPower(0);
            }
            curveAdapters.add(adapter);
        }
        weeksButton = findViewById(R.id.but_weeks);
        weeksButton.setOnClickListener(this);
        monthButton = findViewById(R.id.but_month);
        monthButton.setOnClickListener(this);
        yearsButton = findViewById(R.id.but_years);
        yearsButton.setOnClickListener(this);
        periodText = (TextView) findViewById(R.id.time_period_text);
        leftArrowButton = findViewById(R.id.left_arrow_but);
        leftArrowButton.setOnClickListener(this);
        rightArrowButton = findViewById(R.id.right_arrow_but);
        rightArrowButton.setOnClickListener(this);
        numberFormat = NumberFormat.getInstance();
        // Prints at most one fraction digit and drops trailing zeros, so 3.26 prints as 3.3 and
        // 3.0 as 3.
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(0);
        // periodType is still -1 here, so this counts as a type change and loads the current week.
        updatePeriod(0, true, false, false);
    }

    /**
     * 请求从开始日期到结束日期的记录
     * 
     * @param period 时区类型
     */
    private void requestPeriod(int period, int startYear, int startMonth, int startDay, int endYear,
            int endMonth, int endDay) {

        // Month and day below 10 are zero-padded, so year Y, month 3, day 7 gives Y0307.
        String startTime = startYear + (startMonth > 9 ? "" : "0") + startMonth
                + (startDay > 9 ? "" : "0") + startDay;
        String endTime = endYear + (endMonth > 9 ? "" : "0") + endMonth + (endDay > 9 ? "" : "0")
                + endDay;

        String timePeriod = "";
        // A year period is labelled with its year only. Week and month periods use start month/day
        // and end month/day.
        if (period == 2) {
            timePeriod = String.format(getResources().getString(R.string.time_period_year), startYear);
        }
        else {
            timePeriod = String.format(getResources().getString(R.string.time_period), startMonth,
                    startDay, endMonth, endDay);
        }
        
        if (!Session.getInstance(this).isLogin()) {
            finish();
            return;
        }

        if (Session.getInstance(this).getUser() == null) {
            finish();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("clientID", Session.getInstance(this).getUserId() + "");
        bundle.putString("startDate", startTime);
        bundle.putString("endDate", endTime);
        bundle.putString("timePeriod", timePeriod);
        // handleLoadResult reads type, startDate and timePeriod back from result.extras.
        bundle.putInt("type", period);

        // restartLoader replaces any earlier loader with id 4082 and builds a new one from this
        // bundle through onCreateLoader.
        getSupportLoaderManager().restartLoader(4082, bundle, this);
    }

    /**
     * 根据考虑，是一周或是一个月，点击了左右箭头，来到了那个时区
     * 
     * @param period 时区
     * @param isToday 是否是今天
     * @param nextPeriod 选定的时区是否是下一个时区
     */
    private void updatePeriod(int period, boolean isToday, boolean nextPeriod, boolean periodChanged) {
        // A request is sent when a button picks a different type, when an arrow is pressed for the
        // current type with no load pending, or when periodChanged is true with isToday false.
        // Pressing the button of the active type does nothing.
        boolean isTypeChanged = periodType != period;
        if ((isToday && isTypeChanged) || (!isToday && !isTypeChanged && !isLoading)
                || !isToday && periodChanged) {
            int startYear = 0;
            int startMonth = 0;
            int startDay = 0;
            int endYear = 0;
            int endMonth = 0;
            int endDay = 0;
            int dayOfWeek = 0;
            // 是不是下一个时区期
            int add = nextPeriod ? 1 : -1;
            if (isTypeChanged) {
                // 时区改变
                periodType = period;
                // A new type starts from the current time, so switching to months shows this
                // month.
                calendar = toCalendar(System.currentTimeMillis());
            }
            switch (period) {
                case 0:
                    if (!isTypeChanged && !periodChanged) {
                        calendar.add(Calendar.WEEK_OF_YEAR, add);
                    }
                    // Goes back DAY_OF_WEEK - 1 days to the week's Sunday, so a Wednesday (4)
                    // moves back 3 days; the end is 6 days later.
                    dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1));
                    startYear = calendar.get(Calendar.YEAR);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.add(Calendar.DAY_OF_MONTH, 6);
                    endYear = calendar.get(Calendar.YEAR);
                    endMonth = calendar.get(Calendar.MONTH) + 1;
                    endDay = calendar.get(Calendar.DAY_OF_MONTH);
                    if (!isTypeChanged && !periodChanged) {
                        // Stepping back keeps calendar in the shown week if the load fails. A
                        // successful load resets calendar to the loaded start date in
                        // handleLoadResult.
                        calendar.add(Calendar.WEEK_OF_YEAR, -add);
                    }
                    break;
                case 1:
                    if (!isTypeChanged && !periodChanged) {
                        calendar.add(Calendar.MONTH, add);
                    }
                    endYear = calendar.get(Calendar.YEAR);
                    endMonth = calendar.get(Calendar.MONTH) + 1;
                    // The range runs from day 1 to the month's actual last day, so 28 or 29 for
                    // February.
                    startDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                    endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    startMonth = endMonth;
                    startYear = endYear;
                    if (!isTypeChanged && !periodChanged) {
                        calendar.add(Calendar.MONTH, -add);
                    }
                    break;
                case 2:
                    // The year moves by add unless the type just changed. The range is month 1 day
                    // 1 to month 12 day 31, and the 31 is read from December via MONTH set to 11.
                    if (!isTypeChanged) {
                        calendar.add(Calendar.YEAR, add);
                    }
                    endYear = calendar.get(Calendar.YEAR);
                    startYear = endYear;
                    startMonth = 1;
                    endMonth = 12;
                    calendar.set(Calendar.MONTH, 11);
                    startDay = 1;
                    endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (!isTypeChanged && !periodChanged) {
                        calendar.add(Calendar.YEAR, -add);
                    }
                    break;
                default:
                    break;
            }
            if (isTypeChanged) {
                // Resets calendar to now again, discarding the day and month shifts made above.
                calendar = toCalendar(System.currentTimeMillis());
            }
            requestPeriod(period, startYear, startMonth, startDay, endYear, endMonth, endDay);
            isLoading = true;
        }
    }

    /**
     * 使用数据加载去更新曲线
     * 
     * @param healthInfos
     */
    private void refreshCurves(List<UserHealthInfo> healthInfos) {
        for (int i = 0; i < curveViews.size(); i++) {
            // Every provider gets the same list and is told to redraw. The null checks skip any
            // missing provider.
            if (curveAdapters != null && curveAdapters.get(i) != null) {
                curveAdapters.get(i).setHealthInfos(healthInfos);
                curveAdapters.get(i).notifyDataChanged();
            }
        }
        isLoading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session.getInstance(this).removeLoginToLogOutListener(this);
    }

    @Override
    public void onClick(View v) {
            // Buttons pass isToday true to switch type from today. Arrows pass the current type,
            // with nextPeriod giving the direction.
            switch (v.getId()) {
                case R.id.but_weeks:
                    updatePeriod(0, true, false, false);
                    break;
                case R.id.but_month:
                    updatePeriod(1, true, false, false);
                    break;
                case R.id.but_years:
                    updatePeriod(2, true, false, false);
                    break;
                case R.id.left_arrow_but:
                    updatePeriod(periodType, false, false, false);
                    break;
                case R.id.right_arrow_but:
                    updatePeriod(periodType, false, true, false);
                    break;
                default:
                    break;
            }
    }

    private void initTitle() {
        getTitleView().setTitle(getString(R.string.health_detail));
        getTitleView().setOnIconClicked(new HealthBalanceHistoryCloseClickListener(this));
    }

    @Override
    public void OnLogin() {

    }

    @Override
    public void OnGetUser(User user) {

    }

    @Override
    public void OnLogout() {
        finish();
    }

    @Override
    public void OnUpDate() {

    }

    @Override
    public Loader<LoadResult<List<UserHealthInfo>>> onCreateLoader(int id, Bundle args) {
        // Builds a UserHealthLoader from the bundle; requestPeriod only ever asks for id 4082.
        return new UserHealthLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<LoadResult<List<UserHealthInfo>>> loader,
            LoadResult<List<UserHealthInfo>> result) {
        handleLoadResult(loader, result);
    }

    public void handleLoadResult(Loader<LoadResult<List<UserHealthInfo>>> loader,
            LoadResult<List<UserHealthInfo>> result) {
        // Cleared first so that even a rejected reply lets the arrows work again.
        isLoading = false;
        // The screen changes only when there is data, status 200, an errorCount of 0 and a
        // positive successCount. Otherwise the previous label and curves stay.
        if (result == null || result.data == null) {
            return;
        }
        if (result.statusCode != 200) {
            return;
        }
        if (result.json.getInteger("errorCount") != 0) {
            return;
        }
        if (result.json.getInteger("successCount") <= 0) {
            return;
        }
        // This local shadows the field. The type from the bundle picks the button, and exactly one
        // is selected for types 0 to 2.
        int periodType = result.extras.getInt("type");
        weeksButton.setSelected(false);
        monthButton.setSelected(false);
        yearsButton.setSelected(false);
        switch (periodType) {
            case 0:
                weeksButton.setSelected(true);
            break;
            case 1:
                monthButton.setSelected(true);
            break;
            case 2:
                yearsButton.setSelected(true);
            break;
            default:
                break;
        }
        // calendar becomes midnight of the loaded start date, so the next arrow step starts from
        // the period now shown.
        calendar = parseCalendar(result.extras.getString("startDate"), 0);
        periodText.setText(result.extras.getString("timePeriod"));
        refreshCurves(result.data);
        isLoading = false;
    }

    @Override
    public void onLoaderReset(Loader<LoadResult<List<UserHealthInfo>>> loader) {
    }
}
