/*
 * Shows a paged, pull-to-refresh list of recommended apps, filtered by a category menu and ordered
 * by a sort menu, and starts or resumes an app's download when the app is clicked. A pull-down
 * requests page 1 under loader id 100 and a pull-up requests the next page under id 101. Both land
 * in handleRecommendedResult, which replaces or appends rows and decides whether more pages
 * remain. The menu listeners change categoryIndex and sortKey and then trigger a refresh. The
 * download controller is created in onActivityCreated, before onResume registers it alongside the
 * broadcast receiver that onPause unregisters.
 */
package com.seltavio.daboo.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.AppClickCallback;
import com.seltavio.daboo.adapter.RecommendedAppAdapter;
import com.seltavio.daboo.downloads.DownloadController;
import com.seltavio.daboo.downloads.DownloadInfo;
import com.seltavio.daboo.downloads.DownloadRequest;
import com.seltavio.daboo.entity.Category;
import com.seltavio.daboo.entity.RecommendedAppBean;
import com.seltavio.daboo.loader.LoadResult;
import com.seltavio.daboo.loader.RecommendLoader;
import com.seltavio.daboo.ui.refresh.OnRefreshListener;
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;
import com.seltavio.daboo.utils.MenuPopup;

import org.apache.http.HttpStatus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * 推荐应用
 */
public class RecommendedFragment extends PlaceholderFragment
		implements
		LoaderManager.LoaderCallbacks<LoadResult<List<RecommendedAppBean>>>,
		AppClickCallback,
		OnRefreshListener<ListView> {
	
	/**
	 * 推荐应用按钮
	 */
	private View recommendedButton;
	/**
	 * 另一个选项卡按钮
	 */
	private View besideButton;
	/**
	 * 列表下拉刷新控件
	 */
	PullToRefreshListView refreshView;
	/**
	 * 刷新界面显示时间格式
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * 推荐应用列表控件
	 */
	private ListView listView;
	/**
	 * 列表为空时显示的界面
	 */
	private View emptyView;
	/**
	 * 当前请求页
	 */
	private int currentPage = 1;
	/**
	 * 每页的记录数
	 */
	private int pageSize = 20;
	/**
	 * 总记录数
	 */
	private int totalCount = 0;
	/**
	 * 推荐应用列表适配器
	 */
	RecommendedAppAdapter adapter;
	/**
	 * 分类菜单 
	 */
	MenuPopup categoryMenu;
	/**
	 * 排序菜单
	 */
	private MenuPopup sortMenu;
	/**
	 * 当前选定的分类
	 */
	int categoryIndex = 0;
	/**
	 * 当前选定的排序
	 */
	int sortIndex = 0;
	/**
	 * 下载控制器
	 */
	DownloadController downloadManager;
	/**
	 * 排序方式
	 */
	String sortKey;
	/**
	 * 排序方式名称字面
	 */
	SparseArray<String> sortOptions;
	/**
	 * 分类
	 */
	TreeSet<Category> categories;
	/**
	 * UI控制使用的 handler
	 */
	private Handler handler = new Handler();

	/**
	 * 等待执行的下载任务，延迟执行，重复点击时先移除之前的任务
	 */
	private Runnable pendingTask;
	/**
	 * ListView 项点击监听
	 */
	private AdapterView.OnItemClickListener itemClickListener = new RecommendedItemClickListener(this);
	/**
	 * 分类加载器回调
	 */
	private LoaderManager.LoaderCallbacks<LoadResult<List<Category>>> categoryLoaderCallbacks = new CategoryLoaderCallbacks(
			this);
	/**
	 * 接收下载广播消息的接收器
	 */
	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

	/**
	 * 创建应用的下载请求，下载地址无效时提示并返回 null
	 */
	private DownloadRequest createDownloadTask(Context context, RecommendedAppBean bean) {
		// This stays null on every rejection path, so the caller gets null when the URL or the
		// target file is not acceptable.
		DownloadRequest download = null;
		Uri uri = Uri.parse(bean == null ? null : bean.getDownloadUrl());
		if (uri == null) {
			toast(context.getString(R.string.error_download_url, bean.getAppName()));
		} else {
			String scheme = uri.getScheme();
			// Only a lowercase "http" scheme passes; "https", "HTTP" or a string with no scheme
			// all get the same error toast.
			if (scheme == null || !scheme.equals("http")) { //不是http协议
				toast(context.getString(R.string.error_download_url, bean.getAppName()));
			} else {
				File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				File des = new File(dir, bean.getId() + "_"+ bean.getAppName() + ".apk");
				// A counter is added until the name is free: for id 7 and name "Foo", if
				// "7_Foo.apk" exists, then "7_Foo1.apk", "7_Foo2.apk" and so on are tried.
				int i = 0;
				while (des.exists()) {
					des = new File(dir, bean.getId() + "_"+ bean.getAppName() + (++i) + ".apk");
				}

				// An app name containing a path separator or "..", such as "a/b", would place the
				// file outside the downloads folder; comparing canonical parents rejects such
				// names.
				if (!isInsideDirectory(dir, des)) {
					toast(context.getString(R.string.error_download_url, bean.getAppName()));
				} else {
					download = new DownloadRequest(uri);
					download.setAllowedNetworkTypes(3);
					download.setAllowedOverRoaming(false);
					download.setMimeType("application/vnd.android.package-archive");
					download.setShowRunningNotification(false);
					download.setVisibleInDownloadsUi(true);

					download.setDestinationUri(Uri.fromFile(des));
					download.setAppId((long) bean.getId());
				}
			}
		}
		return download;
	}

	/**
	 * 判断文件是否直接位于指定目录下
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		// Canonical paths resolve ".." segments and symbolic links, so the file's real parent must
		// equal the real directory. A null directory stands for the current working directory, and
		// any IOException counts as outside.
		try {
			String base = (dir == null ? new File("") : dir).getCanonicalPath();
			String parent = file.getCanonicalFile().getParent();
			return base.equals(parent);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * 获取格式化后的时间
	 * @param timeInMillis 时间
	 */
	private String formatDate(long timeInMillis) {
		// A time of 0 yields an empty label; any other time is formatted as month-day hour:minute.
		return 0 == timeInMillis ? "" : dateFormat.format(new Date(timeInMillis));
	}

	/**
	 * 初始化排序菜单
	 */
	private void initSortMenu() {
		// Maps a sort menu index to the sortKey sent as "orderby": 0 gives "ID" and 1 gives
		// "Name". The menu items below are created in the same order.
		sortOptions = new SparseArray<String>();
		sortOptions.append(0, "ID");
		sortOptions.append(1, "Name");
		sortKey = sortOptions.get(0);

		sortMenu = new MenuPopup(getActivity(), true);
		sortMenu.createItem(0, 0, getString(R.string.sort_by_id_text));
		sortMenu.createItem(1, 0, getString(R.string.sort_by_name_text));
		// The listener updates sortIndex and sortKey and refreshes only when a different item is
		// chosen.
		sortMenu.setDismissListener(new SortMenuListener(this));
	}
	
	/**
	 * 选择选项卡
	 * @param flag 如果为true 则选择推荐应用, 否则选择另一个选项卡
	 */
	private void setTabSelected(boolean flag) {
		// Only the selected state of the two tab buttons changes; the list is not reloaded.
		if (flag) {
			recommendedButton.setSelected(true);
			besideButton.setSelected(false);
		} else {
			recommendedButton.setSelected(false);
			besideButton.setSelected(true);
		}
	}
	
	/**
	 * 初始化分类菜单
	 */
	private void initCategoryMenu() {
		// The set keeps categories ordered and unique by id, and its iteration order sets the menu
		// positions built when the loader result arrives.
		categories = new TreeSet<Category>(new CategoryComparator(this));

		Category category = new Category();
		// Index 0 with id "0" is the "all" entry that the default selection points to.
		categoryIndex  = 0;
		category.setId(String.valueOf(categoryIndex ));
		category.setName(getString(R.string.all));

		categories.add(category);

		categoryMenu = new MenuPopup(getActivity(), true);
		categoryMenu.createItem(categoryIndex , 0, category.getName());
		categoryMenu.setDismissListener(new CategoryMenuListener(this));
		// 102: 分类
		getLoaderManager().initLoader(102, null, categoryLoaderCallbacks);
	}

	/**
	 * 显示下拉刷新时间
	 */
	private void updateRefreshTime() {
		// This is called only after a successful page-1 load, so the label shows when the list was
		// last replaced.
		String fmt = formatDate(System.currentTimeMillis());
		refreshView.setLastUpdatedLabel(fmt);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The empty view is hidden while a load runs; only a successful load that leaves the
		// adapter empty shows it again.
		emptyView.setVisibility(View.GONE);

		Bundle args = new Bundle();
		// A pull-down always asks for page 1. currentPage is reset only after the result succeeds.
		args.putString("pageindex", String.valueOf(1));
		args.putString("category", String.valueOf(categoryIndex));
		args.putString("pagesize", String.valueOf(pageSize));
		args.putString("orderby", String.valueOf(sortKey));

		// 100: 刷新
		getLoaderManager().restartLoader(100, args, this);

		// Scroll loading is turned off so loader 101 cannot start while page 1 reloads; only a
		// successful result turns it back on.
		this.refreshView.setScrollLoadEnabled(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		emptyView.setVisibility(View.GONE);

		Bundle args = new Bundle();
		// Requests the page after the last loaded one, e.g. page 3 when currentPage is 2.
		// currentPage advances only on success, so after a failure the same number is requested
		// again.
		args.putString("pageindex", String.valueOf(currentPage + 1));
		args.putString("category", String.valueOf(categoryIndex));
		args.putString("pagesize", String.valueOf(pageSize));
		args.putString("orderby", String.valueOf(sortKey));

		// 101: 加载更多
		getLoaderManager().restartLoader(101, args, this);
	}

	@Override
	public Loader<LoadResult<List<RecommendedAppBean>>> onCreateLoader(int id, Bundle args) {
		// Serves both ids 100 and 101. restartLoader replaces an earlier loader with the same id,
		// so the new arguments take effect.
		return new RecommendLoader(getActivity(), args);
	}

	/**
	 * 加载推荐应用结果
	 * <p>此方法使用UI线程运行
	 */
	public void handleRecommendedResult(Loader<LoadResult<List<RecommendedAppBean>>> loader, LoadResult<List<RecommendedAppBean>> result) {
		// On failure the rows and currentPage are kept, and both refresh states are closed so the
		// indicator stops for either pull direction.
		if (result.statusCode != HttpStatus.SC_OK) {
			toast(R.string.network_error);
			refreshView.onPullDownRefreshComplete();
			refreshView.reset();
		} else {
			totalCount = result.recordCount;
			// Id 100 marks a pull-down, which replaces the rows and scrolls to the top; any other
			// id is treated as the next page and appended.
			if (loader.getId() == 100) {
				currentPage = 1;
				updateRefreshTime();

				adapter.setApps(result.data);
				listView.setSelection(0);
				refreshView.onPullDownRefreshComplete();
			} else {
				currentPage++;
				adapter.addApps(result.data);
				refreshView.reset();
			}
			// More pages remain while the total exceeds the rows loaded so far. With 45 records
			// and 20 per page, pages 1 and 2 allow more (20 and 40 are below 45), but page 3 does
			// not (60).
			boolean enableLoadMore = (totalCount > currentPage * pageSize);
			refreshView.updateFooterState(enableLoadMore, totalCount);

			// 存在记录时不显示空界面,否则显示空界面
			emptyView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);

			refreshView.setScrollLoadEnabled(true);
		}
	}

	@Override
	public void onLoadFinished(Loader<LoadResult<List<RecommendedAppBean>>> loader, LoadResult<List<RecommendedAppBean>> result) {
		handleRecommendedResult(loader, result);
	}

	@Override
	public void onLoaderReset(Loader<LoadResult<List<RecommendedAppBean>>> loader) {
		// do nothing
	}

	@Override
	public void onAppClick(View view, RecommendedAppBean bean) {
		// A task still waiting from an earlier click is cancelled first, even if the fragment is
		// detached. With two taps 50 ms apart, only the second runs.
		handler.removeCallbacks(pendingTask);

		if (!isAdded()) {
			return;
		}
		// An existing record for this app id means the controller processes that download.
		// Otherwise a new request is built, and it is null when the URL or file name is rejected.
		DownloadInfo download = (DownloadInfo) downloadManager.getDownloads().get(bean.getId());
		if (download != null) {
			pendingTask = new DownloadTaskRunnable(this, download);
		} else {
			DownloadRequest newDownload = createDownloadTask(getActivity(), bean);
			pendingTask = new DownloadStartRunnable(this, newDownload);
		}

		// 延迟0.1秒钟再执行下载任务，重复点击时可先取消之前的任务
		handler.postDelayed(pendingTask, 100);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommended_application_layout, container, false);

		recommendedButton = view.findViewById(R.id.recommended_but);
		besideButton = view.findViewById(R.id.beside_but);
		// The fragment itself handles these clicks in onClick.
		recommendedButton.setOnClickListener(this);
		besideButton.setOnClickListener(this);

		refreshView = (PullToRefreshListView) view.findViewById(R.id.recommended_app_list);
		// More rows load by scrolling rather than by a pull-up gesture.
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);

		listView = refreshView.getRefreshableView();

		emptyView = view.findViewById(android.R.id.empty);

		ImageView imgView = (ImageView) view.findViewById(R.id.investment_promotion_imag);
		TextView textView = (TextView) view.findViewById(R.id.investment_promotion_text);

		imgView.setImageResource(R.drawable.photo_zb_03);
		textView.setText(R.string.recommended_application_information_investment_promotion);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here. The adapter exists before the controller that receives it.
		// initSortMenu sets sortKey, which onPullDownToRefresh sends as "orderby", before the
		// refresh starts at the end.
		refreshView.setOnRefreshListener(this);

		adapter = new RecommendedAppAdapter(getActivity());
		adapter.setClickListener(this);

		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(adapter);
		downloadManager = new DownloadController(getActivity(), adapter);
		downloadManager.query();

		initCategoryMenu();
		initSortMenu();
		refreshView.doPullRefreshing(true, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This pairs with onPause, so the controller and the receiver listen only while the
		// fragment is resumed.
		downloadManager.register();
		IntentFilter filter = new IntentFilter("com.seltavio.intent.action.DOWNLOAD_COMPLETE");
		filter.addAction("com.seltavio.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
		getActivity().registerReceiver(downloadReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		downloadManager.unregister();
		getActivity().unregisterReceiver(downloadReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The controller is closed only here, after onPause has already unregistered it.
		downloadManager.close2();
	}
	
	@Override
	public void onClick(View view) {
		// Clicks that arrive after the fragment is detached are ignored.
		if (!isAdded()) {
			return ;
		}
		switch (view.getId()) {
		case R.id.btn_id_sort: {
			// Each popup opens with the current choice marked; its listener compares indices to
			// detect a new pick.
			sortMenu.setSelectedItem(sortIndex);
			sortMenu.show(view);
			break;
		}
		case R.id.btn_id_category: {
			categoryMenu.setSelectedItem(categoryIndex);
			categoryMenu.show(view);
			break;
		}
		case R.id.recommended_but: {
			setTabSelected(true);
			break;
		}
		case R.id.beside_but: {
			setTabSelected(false);
			break;
		}
		}
	}
}
