/*
 * Dialog offering two choices whose taps go to an optional DialogActionCallback: the paizhao view
 * triggers onReject and the xiangce view onAccept. Its content view is set and its views are bound
 * in the constructor through initViews.
 */
package com.seltavio.daboo.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltavio.daboo.R;

public class PhotoChooseDialog extends Dialog implements View.OnClickListener{

	TextView takePhotoView,albumView;
	TextView titleImage,titleText;
	View titleLayout;
	DialogActionCallback listener;
	Context context;
    public PhotoChooseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }
    
    /**
     * Called from the constructor; each call sets the content view again and rebinds both click
     * listeners.
     */
    public void initViews(){
    	setContentView(R.layout.dialog_reg_choose);
    	takePhotoView = (TextView)findViewById(R.id.paizhao);
    	albumView = (TextView)findViewById(R.id.xiangce);
    	titleImage = (TextView)findViewById(R.id.title_image);
    	titleText = (TextView)findViewById(R.id.title_text);
    	titleLayout = findViewById(R.id.title_layout);
    	takePhotoView.setOnClickListener(this);
    	albumView.setOnClickListener(this);
    }
    
    /**
     * Without a listener taps do nothing; neither choice dismisses the dialog here.
     */
    public void setListener(DialogActionCallback listener){
    	this.listener = listener;
    }

	@Override
	public void onClick(View v) {
		// Dispatch by view id; any other id does nothing.
		switch(v.getId()){
		case R.id.paizhao:
			if(listener!=null)
				listener.onReject();

			break;
		case R.id.xiangce:
			if(listener!=null)
				listener.onAccept();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
    
}
