/*
 * Receives the result of a WeChat share, reports it in a toast and, for some share types, posts a
 * points claim and then shows the points earned. onCreate registers with the WeChat API and passes
 * it the launching intent, which leads to a call to onResp. onResp reads the share details held in
 * GlobalContext's share bundle. When a logged-in user's coupon or daboo share succeeds, it starts
 * a TokenPostTask with this activity as the StatusCallback and keeps the activity open. onResult
 * then updates the user's points and shows a dialog that finishes the activity on dismiss, or it
 * finishes the activity at once.
 */
package com.seltavio.daboo.wxapi;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.request.StatusCallback;
import com.seltavio.daboo.request.TokenPostTask;
import com.seltavio.daboo.entity.PointType;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.StatusBean;
import com.seltavio.daboo.ui.AccumulatePointsDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,StatusCallback{

    private IWXAPI wxApi;
    
    /**
     * Passed to both createWXAPI and registerApp in onCreate.
     */
    String appId = "YOUR_WECHAT_APP_ID";
    //分享的类型
    private String shareType;
    //是否分享成功
    private boolean shareSuccess = false;
    /**
     * Loaded in onCreate; onResp checks login through it, and onResult updates the stored points.
     */
    private Session session;
    
    @Override
    public void onResult(boolean isOk, StatusBean status) {
        // Only a successful claim adds points, and status.value is also shown in the dialog text;
        // for example, an integral of 40 and a value of 5 becomes 45.
        if (isOk) {
            int point = session.getUser().getIntegral();
            session.getUser().setIntegral(point+Integer.valueOf(status.value));
            session.startUpDate();
        }

        String str = "";
		String points = String.valueOf(status.value);
        shareSuccess = isOk;
        // Coupon and surrounding shares use the same text, and any other type, including daboo,
        // falls to the default text.
        if("coupon_share".equals(shareType)||"surrounding_share".equals(shareType)){
        	str = getResources().getString(R.string.share_message_point);
        }else  if ("recommended_share".equals(shareType)) {
            str = getResources().getString(R.string.share_app_point);
        }else {
        	str = getResources().getString(R.string.share_daboo_point);
		}
        
        AccumulatePointsDialog accumulatePointsDialog = new AccumulatePointsDialog(
                WXEntryActivity.this, R.style.MyDialog, str	+ points+getResources().getString(R.string.accumulate_points), R.drawable.photo_integral_01);
        // The dialog appears only after a successful claim while the activity is still alive, and
        // its dismiss listener then closes the activity; a failed claim closes the activity
        // without a dialog.
        if (shareSuccess && !isFinishing()) {
            accumulatePointsDialog.show();
            accumulatePointsDialog.setOnDismissListener(new FinishOnDismissListener(
                    this));
        } else {
            finish();
        }

    }
    @Override
	public Resources getResources() {
    	// Each call builds a default configuration that carries over only the current locale and
    	// applies it to the Resources, so every other configuration field is reset.
    	Resources res = super.getResources();
		Configuration config=new Configuration();  
		config.setToDefaults();  
		// keeps the language chosen through BaseActivity.changeAppLanguage
		config.locale = res.getConfiguration().locale;
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session=Session.getInstance(this);
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.registerApp(appId);
        // Lets the WeChat API dispatch the launching intent to onReq or onResp.
        wxApi.handleIntent(getIntent(), this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
    	
    	int result = 0;
        //判断来至是否是分享的请求，如果不是，则不做处理
        Bundle postBundle = GlobalContext.getShareBundle();
        boolean isPost = false;
        Bundle bundle=new Bundle();
    	
    	// Returning here also skips the toast and finish().
    	if(resp == null || postBundle == null){
    		return;
    	}
    	
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        	shareType=postBundle.getString("type");
        
        	if(session.isLogin()){
	        	// Only the coupon and daboo branches set isPost; the recommended and surrounding
	        	// branches fill the bundle but post nothing.
	        	if("coupon_share".equals(shareType)){
	               	 String sId=postBundle.getString("coupon_share");
	                 bundle.putString("remark", "分享消息");
	                 bundle.putString("type","3");
		             bundle.putString("relatedid", sId); 
		             isPost = true;
	            }else if ("recommended_share".equals(shareType)) {
	                 String sId=postBundle.getString("recommended_share");
	                 bundle.putString("remark", "分享推荐应用");
	                 bundle.putString("type","4");
	                 bundle.putString("relatedid", sId);
	            }else if ("surrounding_share".equals(shareType)) {
	                 String sId=postBundle.getString("surrounding_share");
	                 bundle.putString("remark", "分享推荐优惠");
	                 bundle.putString("type","5");
	                 bundle.putString("relatedid", sId);
	            }else if ("daboo_share".equals(shareType)) {
	                 bundle.putString("remark", "分享大博");
	                 bundle.putString("type","6");
	                 bundle.putString("s", session.getUser().getUserID());
	                 bundle.putString("relatedid",session.getUser().getMobile());
	                 isPost = true;
	            }
        	}
        	if(isPost){
        		//提交积分
        		bundle.putString("platform", PointType.Platform.WeChat.name);
        		// The task reports back through onResult on this activity.
        		new TokenPostTask(this,this).execute(bundle);
        	}
        	result = R.string.errcode_success;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = R.string.errcode_cancel;
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = R.string.errcode_deny;
            break;
        default:
            result = R.string.errcode_unknown;
            break;
        }
        // The toast is shown for every response that gets past the null checks, including a
        // successful share that posted nothing.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // 提交积分时等积分结果返回后再关闭
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Keeps the activity open so onResult can show the points dialog; in every other case
            // the activity closes now.
            if (session.isLogin() && isPost) {
                return;
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
