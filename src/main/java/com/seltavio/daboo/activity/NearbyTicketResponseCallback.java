/*
 * Parses the coupon list response into CouponEntity items, hands them to the activity's
 * showTickets, and then posts a message to the activity's handler in every case. On a status other
 * than 200 the message is 100, which ends the pull-up load. On success the message keeps what 0,
 * which NearbyTicketHandler ignores.
 */
package com.seltavio.daboo.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.CouponEntity;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.util.ArrayList;

class NearbyTicketResponseCallback implements HttpResponseForNetCallBack {

    final NearbyTicketListActivity activity;

    NearbyTicketResponseCallback(NearbyTicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(ResponseForNet responseForHttp) {
        Message msg = new Message();

        if (responseForHttp.getResponseStatus() == 200) {
            JSONObject jsonObject = JSONObject.parseObject(responseForHttp.getResponseJSON());
            // The items sit in Data.Result; when Data is missing nothing is shown, but the message
            // is still sent.
            jsonObject = jsonObject.getJSONObject("Data");
            if (jsonObject != null) {
                ArrayList<CouponEntity> models = new ArrayList<CouponEntity>();
                JSONArray jSONArray = jsonObject.getJSONArray("Result");
                for (int i = 0; i < jSONArray.size(); i++) {
                    // jsonObject is reused for each array element, so once the loop starts it no
                    // longer holds Data.
                    jsonObject = jSONArray.getJSONObject(i);
                    CouponEntity model = new CouponEntity();
                    // Each JSON key maps to one bean field; note that Title is stored through
                    // setTittle.
                    model.setbId(jsonObject.getString("BID"));
                    model.setbName(jsonObject.getString("BName"));
                    model.setBusinessCategory(jsonObject.getString("BusinessCategory"));
                    model.setBusinessCategoryName(jsonObject.getString("BusinessCategoryName"));
                    model.setDistance(jsonObject.getString("Distance"));
                    model.setId(jsonObject.getString("Id"));
                    model.setLogUrl(jsonObject.getString("LogUrl"));
                    model.setPickedNum(jsonObject.getString("PickedNum"));
                    model.setTittle(jsonObject.getString("Title"));
                    model.setH5Url(jsonObject.getString("H5Url"));
                    models.add(model);
                }
                activity.showTickets(models);
            }
        } else {
            msg.what = 100;
        }
        activity.handler.sendMessage(msg);
    }
}
