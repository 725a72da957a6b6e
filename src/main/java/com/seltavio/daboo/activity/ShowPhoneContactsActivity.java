/*
 * Lists the phone's contacts and marks which of them are registered users. loadContacts reads the
 * device's phone numbers into contacts, skipping the signed-in user's own number and duplicates,
 * and passes the collected numbers to DabooRequests.queryUsersByPhones together with handler.
 * matchRegisteredContacts takes a list of registered contacts, copies their user data onto the
 * matching local entries and gives the result to the adapter. friendsByPhone is filled from the
 * local database in loadContacts and emptied at the end of each match, so friend marking only
 * works after a fresh loadContacts. When the query yields no rows, a dialog opens, and its OK
 * button closes the activity.
 */
package com.seltavio.daboo.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.PhoneContactAdapter;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.ContactItem;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowPhoneContactsActivity extends BaseActivity implements View.OnClickListener, DialogButtonCallback {

	private String[] sectionLetters = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	private TextView toastView;
	private com.seltavio.daboo.adapter.PhoneContactAdapter contactAdapter;
	private ListView friendListView;
	private DBService dbService;
	private Session session;
	private ArrayList<ContactItem> contacts=new ArrayList<ContactItem>();
	private ArrayList<ContactItem> pendingContacts=new ArrayList<ContactItem>();
	private ArrayList<ContactItem> matchedContacts=new ArrayList<ContactItem>();
	private ArrayList<String> phoneNumbers = new ArrayList<String>();
	/**
	 * Registered contacts keyed by phone number, filled and then cleared within one
	 * matchRegisteredContacts call.
	 */
	private Map<String,ContactItem> registeredByPhone= new HashMap<String, ContactItem>(); 
	/**
	 * Friends saved in the local database, keyed by phone number, used to mark registered contacts
	 * as friends.
	 */
	private Map<String,ContactEntity> friendsByPhone = new HashMap<String, ContactEntity>();
	/**
	 * Only DISPLAY_NAME and NUMBER are read back from the cursor.
	 */
	private static final String[] CONTACT_PROJECTION = {
        Phone._ID,
        Phone.TYPE,
        Phone.DISPLAY_NAME,
        Phone.NUMBER,
    };	
	
	private void initView(){
		TitleView titleView=getTitleView();
		titleView.setTitle(getResources().getString(R.string.phone_contacts));
		titleView.setOnIconClicked(new ShowPhoneContactsFinishClickListener(this));
		ImageView rightView = new ImageView(this);
		rightView.setId(R.id.btn_id_map_search);
		rightView.setImageResource(R.drawable.icon_zb_search1);
		rightView.setOnClickListener(new EmptyClickListener(this));
		
		friendListView = (ListView) findViewById(R.id.friend_list);
		toastView = (TextView) findViewById(R.id.toast_show);
		friendListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        contactAdapter = new PhoneContactAdapter(this);
        friendListView.setAdapter(contactAdapter);
        initExtras();
	}
	
	private void initExtras() {
	}
	
	private android.support.v4.app.DialogFragment dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_phone_contacts); 
		dbService = new DBService();
		session = Session.getInstance(ShowPhoneContactsActivity.this);
		initView();
		// Request code 307 is the flag that onDialogPositiveButtonClicked checks; the dialog is
		// built once here, and loadContacts shows it only when no contact rows are found.
		dialog=(android.support.v4.app.DialogFragment) new FragmentDialogBuilder().setRequestCode(307).setCancelable(true).setIconResId(R.drawable.ic_dialog_info).setMessageResId(R.string.no_contact_authority).setCancelable(true).
				setTitleResId(R.string.notify_title).setPositiveButtonResId(R.string.ok).setNegativeButtonResId(R.string.cancel).create();
		loadContacts();
	}
	/**
	 * 获取联系人信息
	 */
	private void loadContacts(){
		// The lists are cleared so a repeated load starts empty; friendsByPhone is not cleared
		// here, only overwritten by phone key.
		contacts.clear();
		pendingContacts.clear();
		matchedContacts.clear();
		phoneNumbers.clear();
		ArrayList<ContactEntity> dbContacts = dbService.getContacts();
		if(dbContacts!=null){
			for(ContactEntity contact : dbContacts){
				friendsByPhone.put(contact.getTelPhone(), contact);
			}
		}
		ContentResolver cr =getContentResolver();
		// Rows come one per phone number, sorted by display name, so a person with two numbers
		// yields two items.
		Cursor cursor = cr.query(CommonDataKinds.Phone.CONTENT_URI,CONTACT_PROJECTION,null,null,CommonDataKinds.Phone.DISPLAY_NAME);  
		if(cursor!=null && cursor.getCount()>0){ 
            while(cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));    
                String phoneNum = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                // Spaces are removed so that "138 0000 0000" and "13800000000" count as the same
                // number for the self check and the duplicate check.
                phoneNum = phoneNum.replaceAll(" ","");
                // A null user name is compared as an empty string; the signed-in user's own number
                // is never listed.
                if(phoneNum.equals(session.getUserName()==null?"":session.getUserName())) continue;
                // A number already in phoneNumbers is skipped, so for a shared number the first
                // name in display-name order wins.
                if(phoneNumbers!=null && !phoneNumbers.contains(phoneNum)){
                	phoneNumbers.add(phoneNum);
                	contacts.add(new ContactItem(name, phoneNum.replaceAll(" ", ""), ContactItem.UNREGISTERED));
                }
            }
            cursor.close();
            // The request is sent whenever rows were found, even if every row was skipped and
            // phoneNumbers is empty.
            DabooRequests.queryUsersByPhones(phoneNumbers, handler);
		}else{
			// Reached when the query returns null or zero rows; the dialog's message is
			// no_contact_authority.
			if(dialog!=null){
				dialog.show(getSupportFragmentManager(), "showphonec");
			}
		}
	}
	
	Handler handler = new ContactsHandler(this);
	
	/**
	 * Does nothing if no local contacts were loaded. Example: local 111, 222 and 333; the
	 * registered list holds 222 as REGISTER and 333, which is a saved friend, so 333 becomes
	 * FRIEND. The result is 111 as UNREGISTERED, then 222 with its user id and icon; 333 is left
	 * out.
	 */
	final void matchRegisteredContacts(ArrayList<ContactItem> registerContacts){
		if(contacts!=null && contacts.size()>0){
			for(int i=0;i<registerContacts.size();i++){
				ContactItem contact = registerContacts.get(i);
				if(friendsByPhone.containsKey(contact.getPhoneNum()))
					contact.setState(ContactItem.FRIEND);
				registeredByPhone.put(contact.getPhoneNum(), contact);
			}
			ContactItem c = null;
			matchedContacts.clear();
			for(ContactItem contact : contacts){
				if(registeredByPhone.containsKey(contact.getPhoneNum())){
					c = registeredByPhone.get(contact.getPhoneNum());
					// Only REGISTER entries are kept, so a number marked FRIEND above drops out of
					// matchedContacts, while numbers missing from the registered list stay as
					// unregistered.
					if(c!=null && ContactItem.REGISTER.equals(c.getState())){
						contact.setUserId(c.getUserId());
						contact.setState(c.getState());
						contact.setUserIcon(c.getUserIcon());
						matchedContacts.add(contact);
					}
				}else{
					matchedContacts.add(contact);
				}
			}
			contactAdapter.setContacts(matchedContacts);
			// Both maps are emptied after each run, so a later call without loadContacts marks no
			// friends.
			registeredByPhone.clear();
			friendsByPhone.clear();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_search:
				friendListView.setSelectionFromTop(0, 0);
				break;
	
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		dialog = null;
	}
	@Override
	public void onDialogPositiveButtonClicked(SimpleAlertDialog pDialog,
			int pFlag, View pReferenceView) {
		switch (pFlag) {
		// 307 is the request code given to the dialog in onCreate; confirming it closes the
		// screen.
		case 307:	finish();
			break;
		}
	}
	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog pDialog,
			int pFlag, View pReferenceView) {
		switch (pFlag) {
		}
	}
	
}
