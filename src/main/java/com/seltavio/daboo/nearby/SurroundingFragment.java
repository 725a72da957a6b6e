package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.NearbyHotChatActivity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.oddjobsgroup.ui.InfoDialog;
import com.seltavio.daboo.request.ApiResult;
import com.seltavio.daboo.request.SurroundingTypeCallback;
import com.seltavio.daboo.request.SurroundingTypeLoader;
import com.seltavio.daboo.activity.SurroundingListActivity;
import com.seltavio.daboo.ui.PlaceholderDrawable;
import com.seltavio.daboo.ui.WaitingDialog;
import com.seltavio.daboo.utils.http.FinalBitmap;

import java.util.ArrayList;

/**
 * Shows surrounding categories, the current city, and entries to hot chat and the full surrounding
 * list.
 */
public class SurroundingFragment extends PlaceholderFragment implements
		View.OnClickListener, SurroundingTypeCallback {
	ArrayList<SurroundingTypeBean> currentTypes;
	private ListView gridView;
	private ImageView refreshLocationButton;
	FinalBitmap bitmapLoader;
	private View contentLayout, loadingProgress;
	private PlaceholderDrawable placeholderDrawable;
	private TextView retryText, locationText;
	SharedPreferences preferences;
	InfoDialog loadingDialog;
	private View hotChatButton;
	/**
	 * Static, so the last loaded types are shared by every instance and outlive this fragment.
	 */
	public static ArrayList<SurroundingTypeBean> surroundingTypes;
	WaitingDialog menu;
	
	boolean showFunPage = true;
	
	private void refreshLocation() {
		// The placeholder icon shows while a location is requested; showCurrentLocation restores
		// the normal icon after an address change.
		refreshLocationButton.setImageDrawable(placeholderDrawable);
		GlobalContext.getInstance().getLocationService().requestLocation();
	}

	private void loadSurroundingTypes() {
		loadingProgress.setVisibility(View.VISIBLE);
		GlobalContext globalContext = GlobalContext.getInstance();
		globalContext.getAddress();
		globalContext.getLocation();
		Bundle param = new Bundle();
		SurroundingTypeLoader loader = new SurroundingTypeLoader(this);
		// The loader reports back through onLoaded; the Bundle is sent empty.
		loader.execute(param);
	}

	private void showCurrentLocation() {
		String city = GlobalContext.getInstance().getCity();
		// A missing city falls back to the unable_get text. current_position must take one string
		// argument.
		if(city == null){
			city = getString(R.string.unable_get);
		}
		String location = String.format(getString(R.string.current_position),city);
		locationText.setText(location);
		refreshLocationButton.setImageResource(R.drawable.icon_zb_location1);
	}
	
	/**
	 * Returns a query such as "?userId=42", or null only when no Session is available.
	 */
	final String buildUserQuery() {
		Session session = Session.getInstance(getActivity());
		if (session != null) {
			return "?userId=" + session.getUser().getUserID();
		}
		return null;
	}

	public void onLoaded(ApiResult result, ArrayList<SurroundingTypeBean> types) {
		// Only code 3841 installs the types, both per instance and in the static field, and hides
		// the content layout. 3843 toasts a network error; any other code toasts the result
		// description. The spinner is hidden in every case.
		if (result.resultCode == 3841) {
			contentLayout.setVisibility(View.GONE);
			currentTypes = types;
			surroundingTypes = types;
            gridView.setAdapter(new SurroundingAdapter(this));
		} else if(result.resultCode == 3843){
			contentLayout.setVisibility(View.VISIBLE);
			toast(R.string.network_error);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			toast(result.description);
		}
		loadingProgress.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so the views used by loading and location display exist.
		super.onActivityCreated(savedInstanceState);
		loadSurroundingTypes();
		showCurrentLocation();
	}

	@Override
	public void onAddressChanged(String address) {
		super.onAddressChanged(address);
		// Address updates can arrive while the fragment is not added, and getString would throw
		// then.
		if (isAdded()) {
			showCurrentLocation();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_retry:
			loadSurroundingTypes();
			break;
			case R.id.btn_id_surrounding:
			{
				Intent intent = new Intent(getActivity(), SurroundingListActivity.class);
				// This entry passes intentTypeKey 100, while a category tap passes 1.
				intent.putExtra("intentTypeKey", 100);
				startActivity(intent);
				break;
			  }
			case R.id.refresh_location_but:
				refreshLocation();
				break;
			case R.id.hot_chat:
				startActivity(new Intent(getActivity(), NearbyHotChatActivity.class));
				break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapLoader = FinalBitmap.create(getActivity());
		placeholderDrawable = new PlaceholderDrawable(getResources().getDrawable(R.drawable.icon_zb_location1));
		// The loading dialog is built once per fragment creation.
		loadingDialog = new InfoDialog(getActivity(), R.style.MyDialogStyle,
				getBaseActivity().getString(R.string.isloading_message));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_new_surrounding_layout, container, false);
		contentLayout = contentView.findViewById(R.id.point_content_layout);
        contentLayout.setOnClickListener(this);
		loadingProgress = contentView.findViewById(R.id.loading_progressbar);
		hotChatButton = contentView.findViewById(R.id.hot_chat);
		locationText = (TextView)contentView.findViewById(R.id.location_text);
		refreshLocationButton = (ImageView)contentView.findViewById(R.id.refresh_location_but);
        gridView = (ListView) contentView.findViewById(R.id.grid_view);
        gridView.setDividerHeight(0);
		retryText = (TextView) contentView.findViewById(R.id.text_retry);
		retryText.setOnClickListener(this);
		refreshLocationButton.setOnClickListener(this);
		hotChatButton.setOnClickListener(this);
		// Mode 0 is MODE_PRIVATE; this must be the same file that holds show_fun_page.
		preferences = getActivity().getSharedPreferences("odd_jobs_sp", 0);
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    public void onPause() {
        super.onPause();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so a change made elsewhere applies on return; defaults to true
		// when unset.
		showFunPage = preferences.getBoolean("show_fun_page", true);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
