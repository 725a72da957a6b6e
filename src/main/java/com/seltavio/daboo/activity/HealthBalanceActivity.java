/*
 * Shows the logged-in user's latest body-measurement record and collects new records from scanned
 * codes. On creation it registers for session events, binds the views, asks the server for the
 * latest data and uploads the locally stored records. A scan result is parsed into a
 * UserHealthInfo, shown, inserted into HealthInfoStore and followed by another upload. Replies to
 * both requests go to one HealthBalanceHandler. A logout closes the screen.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.database.HealthInfoStore;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.entity.UserHealthInfo;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.HealthBalanceStateView;
import com.seltavio.daboo.ui.MyProgressBar;
import com.seltavio.daboo.utils.FormatUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthBalanceActivity extends BaseActivity implements Session.OnLoginToLogOutListener {
    // 时间格式化成2014-02-01格式
    /**
     * 时间转换
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * 日期
     */
    private TextView dateText;
    /**
     * 身高
     */
    private TextView heightText;
    /**
     * 体脂控件
     */
    private TextView fatText;
    /**
     * BMI取值文字
     */
    private TextView bmiText;
    /**
     * 血型kbi
     */
    private TextView bloodText;
    /**
     * These five are filled by showBloodLipids, each with its value plus a unit, or a dash when
     * the value is not positive.
     */
    private TextView tcholText;
    private TextView trigText;
    private TextView cholText;
    private TextView hdlText;
    private TextView ldlText;
    /**
     * BMI指标文字域
     */
    private ArrayList<View> bmiItemViews;
    /**
     * Comes from FormatUtils in initViews and is used for the height, body fat, weight and BMI
     * text, so it is null before initViews runs.
     */
    private NumberFormat numberFormat;
    /**
     * 是否已经加载完成过
     */
    private boolean hasLoaded = false;
    private HealthBalanceStateView muscleView;
    private HealthBalanceStateView waterView;
    private HealthBalanceStateView boneView;
    private HealthBalanceStateView calorieView;
    private MyProgressBar progressBar;
    /**
     * 历史文字
     */
    private TextView historyText;
    private Context context;
    /**
     * 接收数据请求的回调
     */
    Handler handler = new HealthBalanceHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_equipment_layout);
        context = this;
        // The views and number format must be bound before any data is shown. The fetch is started
        // before the upload, and both reply to the same handler.
        initViews();
        // 请求实时数据
        requestLatestData();
        // 上传数据
        uploadHealthData();
    }

    /**
     * 选择BMI指示等级
     * 
     * @param index 指示等级，0，1，2
     */
    private void selectBmiItem(int index) {
        // Selects only the view at index and clears the rest. An index outside 0 to 3 leaves all
        // four unselected.
        for (int i = 0; i < bmiItemViews.size(); i++) {
            if (index == i) {
                bmiItemViews.get(i).setSelected(true);
            } else {
                bmiItemViews.get(i).setSelected(false);
            }
        }
    }
    
    private void loadHealthData(int flag, String smac){
        // Without a login, or with a session that has no user object, the screen closes and no
        // request is sent.
        if (!Session.getInstance(this).isLogin()) {
            finish();
            return;
        }
        if (Session.getInstance(this).getUser() == null) {
            finish();
            return;
        }
        showProgressBar(R.string.opt_data_loading);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("clientID", Session.getInstance(this).getUserId() + "");
        // Only flag 4080 adds smac. Because of the string prefix, a null smac is sent as the text
        // null.
        if (flag == 4080) {
            params.put("smac", "" + smac);
        }
        DabooRequests.fetchSteelyardData(flag, params,
                handler);
    }

    /**
     * 转化日期字符串为Calendar
     * 
     * @param dateString 日期字符串
     * @return Calendar
     */
    private Calendar parseDate(String dateString) {
        // Returns the current time for null or empty text, midnight of the parsed day for
        // yyyy-MM-dd text, and null when parsing fails. showHealthInfo checks for that null.
        Calendar calendar = null;
        if (TextUtils.isEmpty(dateString)) {
            Date date = new Date();
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
        else {
            Date date;
            try {
                date = dateFormat.parse(dateString);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return calendar;
    }

    /**
     * 请求最新的数据
     */
    private void requestLatestData() {
        loadHealthData(4081, "");
    }

    /**
     * 上传一定范围时间的本地检测数据
     */
    private void uploadHealthData() {
        // 时间范围
        long endTime = System.currentTimeMillis();
        // 查询到此间的想查询记录
        List<UserHealthInfo> healthInfos = loadHealthInfos(endTime);
        // A null or empty result from the store sends nothing.
        if (healthInfos == null || healthInfos.size() <= 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Joins each record's toJSONString with commas inside brackets, so two records a and b
        // give [a,b].
        StringBuffer dataList = new StringBuffer("[");
        for (int i = 0; i < healthInfos.size(); i++) {
            UserHealthInfo healthInfo = healthInfos.get(i);
            if (healthInfo == null) {
                continue;
            }
            dataList.append(healthInfo.toJSONString());
            if (i != (healthInfos.size() - 1)) {
                dataList.append(",");
            }
        }
        dataList.append("]");
        params.put("dataList", dataList.toString());
        // The same endTime that bounded the local query goes with the upload request.
        DabooRequests.uploadSteelyardData(endTime, params, handler);
    }

    /**
     * 保存一条体检记录到本地
     * 
     * @param info 一条身体数据检测纪录
     */
    public long saveHealthInfo(UserHealthInfo info) {
        return HealthInfoStore.getInstance().insert(info);
    }

    /**
     * 查询不大于endTime之前的记录
     * 
     * @param endTime 结束时间
     */
    public List<UserHealthInfo> loadHealthInfos(long endTime) {
        // uploadHealthData passes the current time here, so this asks for the records stored up to
        // now.
        return HealthInfoStore.getInstance().queryBefore(endTime);
    }

    protected void openHistory() {
        if (Session.getInstance(GlobalContext.getInstance()).isLogin()) {
            startActivity(new Intent(context, HealthBalanceHistoryActivity.class));
        }
    }

    protected void openScanner(String sourceType) {
        // The source type is set on the CaptureActivity class before it starts. Request code 0x100
        // is the one onActivityResult checks.
        CaptureActivity.setSourceType(sourceType);
        startActivityForResult(new Intent(this, CaptureActivity.class), 0x100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session.getInstance(this).removeLoginToLogOutListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing Intent does nothing and shows no message.
        if (requestCode == 0x100) {
            if (resultCode == RESULT_OK && data != null) {
                String codeString = data.getStringExtra("code");

                // 处理扫描结果（在界面上显示）
                if (!TextUtils.isEmpty(codeString)
                        && FormatUtils.checkDeviceType(codeString) != 0) {
                    UserHealthInfo healthInfo = null;

                    if (FormatUtils.checkDeviceType(codeString) == 1) {
                        JSONObject jsonObject = null;
                        // A JSON error is printed and leaves jsonObject null, and that null is
                        // what paserFromLocalDataV1 then receives.
                        try {
                            jsonObject = new JSONObject(codeString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        healthInfo = UserHealthInfo.paserFromLocalDataV1(jsonObject);
                    }
                    else if (FormatUtils.checkDeviceType(codeString) == 2) {
                        String content = codeString;
                        healthInfo = UserHealthInfo.paserFromLocalDataV2(content);
                    }

                    // 显示到界面，保存本地，上传服务器
                    if (healthInfo != null) {
                        showHealthInfo(healthInfo);
                        saveHealthInfo(healthInfo);
                        uploadHealthData();
                    } else {
                        toast(R.string.code_is_error);
                    }
                } else {
                    toast(R.string.code_is_error);
                }
            }
        }
    }

    /**
     * 显示血脂指标数据及kbi
     * 
     * @param healthData 一条身体数据检测记录
     */
    private void showBloodLipids(UserHealthInfo healthData) {
        if (healthData != null) {
            bloodText.setText(UserHealthInfo.getBloodFromState(this, healthData.getBloodKBIType()));
        }
        // A positive value is shown as number plus unit, so 4.5 becomes 4.5mmol/L. A zero or
        // negative value shows a dash.
        if (healthData.getTchol() > 0) {
            tcholText.setText("" + healthData.getTchol() + "mmol/L");
        } else {
            tcholText.setText("-");
        }
        if (healthData.getTrig() > 0) {
            trigText.setText("" + healthData.getTrig() + "mmol/L");
        } else {
            trigText.setText("-");
        }
        if (healthData.getChol() > 0) {
            cholText.setText("" + healthData.getChol() + "mmol/L");
        } else {
            cholText.setText("-");
        }
        if (healthData.getHdl() > 0) {
            hdlText.setText("" + healthData.getHdl() + "mmol/L");
        } else {
            hdlText.setText("-");
        }
        if (healthData.getLdl() > 0) {
            ldlText.setText("" + healthData.getLdl() + "mmol/L");
        } else {
            ldlText.setText("-");
        }
    }

    private void initViews() {
        Session.getInstance(this).addLoginToLogOutListener(this);
        initTitle();
        dateText = (TextView) findViewById(R.id.date_text);
        heightText = (TextView) findViewById(R.id.height_text);
        fatText = (TextView) findViewById(R.id.fat_view);
        progressBar = (MyProgressBar) findViewById(R.id.progressBar);
        // 历史
        historyText = (TextView) findViewById(R.id.tv_history);
        historyText.setOnClickListener(new HealthBalanceRefreshClickListener(this));
        // BMI值
        bmiText = (TextView) findViewById(R.id.BMI_value_text);
        // 血型
        bloodText = (TextView) findViewById(R.id.blood_value_text);
        // 胆固醇
        tcholText = (TextView) findViewById(R.id.state_tchol);
        // 甘油三脂
        trigText = (TextView) findViewById(R.id.state_trig);
        // 总胆固醇
        cholText = (TextView) findViewById(R.id.state_chol);
        // 高密胆固醇
        hdlText = (TextView) findViewById(R.id.state_hdl);
        // 低密胆固醇
        ldlText = (TextView) findViewById(R.id.state_ldl);
        // BMI等级查看
        bmiItemViews = new ArrayList<View>();
        // The order matters because selectBmiItem picks these by index. showBmi only ever selects
        // 0, 1 or 2.
        bmiItemViews.add(findViewById(R.id.BMI_text_1));
        bmiItemViews.add(findViewById(R.id.BMI_text_2));
        bmiItemViews.add(findViewById(R.id.BMI_text_3));
        bmiItemViews.add(findViewById(R.id.BMI_text_4));
        // 状态：肌肉
        muscleView = (HealthBalanceStateView) findViewById(R.id.state_muscle);
        // 状态：水分
        waterView = (HealthBalanceStateView) findViewById(R.id.state_water);
        // 状态：骨骼
        boneView = (HealthBalanceStateView) findViewById(R.id.state_bone);
        // 状态：卡路里
        calorieView = (HealthBalanceStateView) findViewById(R.id.state_calorie);
        // 数字格式化工具
        numberFormat = FormatUtils.getNumberFormat();
        // 设置扫描按钮点击事件
        findViewById(R.id.scanning_but).setOnClickListener(new HealthBalanceModuleClickListener(this));
    }

    private void showBmi(UserHealthInfo healthInfo) {
        if (healthInfo != null) {
            // A BMI whose formatted text is NaN, in any letter case, is shown as a dash.
            double bmi = healthInfo.getBmi();
            String data = numberFormat.format(bmi);
            if (data.equalsIgnoreCase("NaN")) {
                data = "-";
            }
            // BMI数值
            bmiText.setText(data);
            // BMI评价（kbi）
            if (UserHealthInfo.getLevelFromState(healthInfo.getBmiKBIType()) < 0) {
                selectBmiItem(0);
            } else if (UserHealthInfo.getLevelFromState(healthInfo.getBmiKBIType()) > 0) {
                selectBmiItem(2);
            } else {
                selectBmiItem(1);
            }
            // BMI显示图形
            if (bmi > 25) {
                progressBar.setPercentage(100 - (int) ((bmi - 25) * 5));
            } else {
                progressBar.setPercentage(100 - (int) ((25 - bmi) * 5));
            }
        }
    }

    private void initTitle() {
        getTitleView().setTitle(getString(R.string.my_health));
        getTitleView().setOnIconClicked(new HealthBalanceCloseClickListener(this));
    }

    /**
     * 界面上显示这条检测数据
     * 
     * @param healthInfo 一条身体数据检测记录
     */
    protected void showHealthInfo(UserHealthInfo healthInfo) {
        if (healthInfo != null) {
            // The date is printed without zero padding, so a stored month of 02 and day of 01
            // appear as 2 and 1. MONTH is zero-based, hence the +1. A null calendar leaves the old
            // text.
            Calendar calendar = parseDate(healthInfo.getCreateTime());
            if (calendar != null) {
                dateText.setText("" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                        + calendar.get(Calendar.DATE));
            }
            // Height, body fat and weight are only replaced when both height and weight are
            // positive. Otherwise the earlier values stay on screen.
            if (healthInfo.getHeight() > 0 && healthInfo.getWeight() > 0) {
                // 数据中有身高体重
                heightText.setText("" + numberFormat.format(healthInfo.getHeight()));
                fatText.setText("" + numberFormat.format(healthInfo.getBodyFat()) + "%");
                progressBar.setNumberText(numberFormat.format(healthInfo.getWeight()));
            }
            // 显示bmi
            showBmi(healthInfo);
            // 显示血脂
            showBloodLipids(healthInfo);
            // 显示水分
            waterView.updateState(0, healthInfo.getWater(),
                    UserHealthInfo.getLevelFromState(healthInfo.getWaterKBIType()));
            // 显示肌肉
            muscleView.updateState(1, healthInfo.getMuscle(),
                    UserHealthInfo.getLevelFromState(healthInfo.getMuscleKBIType()));
            // 显示骨骼
            boneView.updateState(2, healthInfo.getBone(),
                    UserHealthInfo.getLevelFromState(healthInfo.getBoneKBIType()));
            // 显示卡路里
            calorieView.updateState(3, healthInfo.getCalorie(), 0);
        }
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
}
