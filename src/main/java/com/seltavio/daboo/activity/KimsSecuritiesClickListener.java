/*
 * Opens WebActivity for one list entry, passing as the intent data a URL built from the entity's
 * vUrl, codeID and vId.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seltavio.daboo.entity.KimsSecuritiesEntity;

class KimsSecuritiesClickListener implements View.OnClickListener {
    
    final KimsSecuritiesActivity activity;
    
    private KimsSecuritiesEntity entity;
    
    KimsSecuritiesClickListener(KimsSecuritiesActivity activity, KimsSecuritiesEntity entity) {
        this.activity = activity;
        this.entity=entity;
    }

    @Override
    public void onClick(View v) {
    	// The pieces are joined as vUrl + codeID + "/" + vId, with nothing inserted between vUrl
    	// and codeID. A null piece becomes the text "null".
    	String targetUrl = entity.getvUrl()+entity.getCodeID()+"/"+entity.getvId();

		if (targetUrl != null) {
			Intent intent = new Intent(activity, WebActivity.class);
			intent.setData(Uri.parse(targetUrl));
			activity.startActivity(intent);
		} 
    }
    
}
