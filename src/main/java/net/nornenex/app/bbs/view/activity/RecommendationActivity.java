/*
 * Shows a paged, pull-to-refresh list of recommended topics and opens a topic's detail screen when
 * a row is tapped. Every fetch goes through the inherited mConnectionTask: onPredoProcess puts the
 * footer into its loading state, doDataConnection asks TopicService for page pageNo, and then
 * doProcessData or doProcessError fills the adapter or shows a failure view and resets the footer.
 * The fields pageNo, pageTotal and forceUpdate are the shared state. A pull resets pageNo to 1 so
 * the list is replaced, the footer button advances it so the next page is appended, and a failed
 * load steps it back.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.RecommendationResult;
import net.nornenex.app.bbs.service.TopicService;
import net.nornenex.app.bbs.view.adapter.RecommendTopicAdapter;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class RecommendationActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView listview;
	private RecommendTopicAdapter adapter;
	private ImageView loadingDataFailImg;
	private LinearLayout loadingDataFailLayout;
	private TextView loadingDataFailtext;
	private RelativeLayout footerLayout;
	private ProgressBar loadingPgr;
	private ImageView divider;
	private Button moreBtn;
	private TopicService service;
	/**
	 * One-based page requested by the next fetch; page 1 means the adapter is cleared before the
	 * new rows are added.
	 */
	private int pageNo = 1;
	private int pageSize = 25;
	/**
	 * Page count derived from the last successful result; it stays 0 until one arrives, so before
	 * then the footer button only shows the all-loaded toast.
	 */
	private int pageTotal = 0;
	/**
	 * Passed to TopicService with each request; it is false for the first load in onCreate and
	 * true for pull-to-refresh and the footer button.
	 */
	private boolean forceUpdate = false;

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		// Ignores type and params; the page and size come from the fields, and the remaining
		// arguments are passed through as they stand.
		RecommendationResult result = service.recomment(pageNo, pageSize, 3,
				forceUpdate);
		return result;
	}

	@Override
	public void doProcessData(int type, Object... values) {
		// Expects the fetched result at index 1 of values.
		RecommendationResult result = (RecommendationResult) values[1];
		// A null result, a failed one or a zero total all take the failure branch below, which
		// picks its message by network state.
		if (result != null && result.isSuccess() && result.getTotal() > 0) {
			// Ceiling division of the total by pageSize: a total of 60 gives 60/25 = 2 plus 1 for
			// the remainder, so 3 pages, while exactly 50 gives 2.
			pageTotal = result.getTotal() % pageSize == 0 ? (result.getTotal() / pageSize)
					: (result.getTotal() / pageSize) + 1;
			// Only the first page replaces the list; later pages append to what is already shown.
			if (pageNo == 1) {
				adapter.clearData();
			}
			adapter.addDatas(result.getData());
			adapter.notifyDataSetChanged();
			loadingDataFailLayout.setVisibility(View.GONE);
		}else{
			if(!CommonUtils.isNetworkAvailable(this)){
				// When rows are already shown, a toast keeps them visible; only an empty list is
				// swapped for the full-screen failure layout.
				if(adapter.getData()!=null&&adapter.getData().size()>0){
					CommonUtils.ToastMsg(this, getResources()
							.getString(R.string.network_unalbe));
				}else{
					listview.setVisibility(View.GONE);
					loadingDataFailLayout.setVisibility(View.VISIBLE);
					loadingDataFailImg.setBackgroundResource(R.drawable.bad_network);
					loadingDataFailtext.setText(getResources().getString(R.string.network_unalbe));
				}
			}else{
				if(adapter.getData()!=null&&adapter.getData().size()>0){
					CommonUtils.ToastMsg(this, "暂无数据");
				}else{
					listview.setVisibility(View.GONE);
					loadingDataFailLayout.setVisibility(View.VISIBLE);
					loadingDataFailImg.setBackgroundResource(R.drawable.no_data);
					loadingDataFailtext.setText("暂无数据");
				}
			}
		}
		// Whatever the outcome, the footer leaves the loading state set in onPredoProcess and
		// returns to its normal button.
		footerLayout.setVisibility(View.VISIBLE);
		loadingPgr.setVisibility(View.GONE);
		moreBtn.setTypeface(null, Typeface.NORMAL);
		moreBtn.setText("更多");
		// 刷新完成后调用此方法，不然不能再次刷新
		listview.onRefreshComplete();
		// The divider stays hidden from init until the first result comes back.
		divider.setVisibility(View.VISIBLE);
	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		// 加载更多失败时退回页码，下次重新加载这一页
		if (pageNo > 1) {
			pageNo--;
		}
		if (!CommonUtils.isNetworkAvailable(RecommendationActivity.this)) {
			if (adapter.getData() != null && adapter.getData().size() > 0) {
				CommonUtils.ToastMsg(RecommendationActivity.this,
						R.string.network_unalbe);
			} else {
				listview.setVisibility(View.GONE);
				loadingDataFailLayout.setVisibility(View.VISIBLE);
				loadingDataFailImg.setBackgroundResource(R.drawable.bad_network);
				loadingDataFailtext.setText(getResources().getString(R.string.network_unalbe));
			}
		}else{
			if(adapter.getData()!=null&&adapter.getData().size()>0){
				CommonUtils.ToastMsg(this, "暂无数据");
			}else{
				listview.setVisibility(View.GONE);
				loadingDataFailLayout.setVisibility(View.VISIBLE);
				loadingDataFailImg.setBackgroundResource(R.drawable.no_data);
				loadingDataFailtext.setText("暂无数据");
			}
		}
		footerLayout.setVisibility(View.VISIBLE);
		loadingPgr.setVisibility(View.GONE);
		moreBtn.setTypeface(null, Typeface.NORMAL);
		moreBtn.setText("更多");
		// 刷新完成后调用此方法，不然不能再次刷新
		listview.onRefreshComplete();
	}

	@Override
	public void onPredoProcess(int connectionType) {
		footerLayout.setVisibility(View.VISIBLE);
		loadingPgr.setVisibility(View.VISIBLE);
		moreBtn.setTypeface(null, Typeface.BOLD);
		moreBtn.setText("加载中...");
		// Only warns; the request still goes ahead without a network.
		if (!CommonUtils.isNetworkAvailable(RecommendationActivity.this)) {
			CommonUtils.ToastMsg(this, getResources()
					.getString(R.string.network_unalbe));
		}
	}

	/**
	 * Starts a fetch with whatever pageNo and forceUpdate currently hold.
	 */
	public final void connectiontask() {
		mConnectionTask.connection(0, false, null, "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first so the views and the service exist before the request's callbacks
		// touch them.
		init();
		forceUpdate = false;
		mConnectionTask.connection(0, false, null, "");
	}

	private void init() {
		service = new TopicService(this);
		// The layout has to be set before any of the findViewById calls below.
		setContentView(R.layout.recommendation_activity);
		adapter = new RecommendTopicAdapter(this);
		//初始化数据
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// The adapter goes on the inner ListView returned by getRefreshableView, which is also
		// where the footer is added.
		listview.getRefreshableView().setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.getRefreshableView().setFooterDividersEnabled(true);
		listview.getRefreshableView().setCacheColorHint(R.color.transparent);
		listview.setOnRefreshListener(this);

		Button menuBtn = (Button) findViewById(R.id.menu);
		menuBtn.setOnClickListener(this);

		//设置listview footer属性
		RelativeLayout layoutFile = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.topic_list_footer, null);
		// The footer is added as a non-selectable row, so tapping it does not reach onItemClick;
		// its button is handled in onClick instead.
		footerLayout = (RelativeLayout) layoutFile
				.findViewById(R.id.topic_list_footer);
		loadingPgr = (ProgressBar) layoutFile.findViewById(R.id.loading);
		divider = (ImageView) layoutFile.findViewById(R.id.imageline);
		// The spinner and divider stay hidden until a load starts or finishes.
		divider.setVisibility(View.GONE);
		loadingPgr.setVisibility(View.GONE);
		moreBtn = (Button) layoutFile.findViewById(R.id.more);
		moreBtn.setOnClickListener(this);
		listview.getRefreshableView().addFooterView(footerLayout, null, false);

		//初始化错误提示
		loadingDataFailLayout = (LinearLayout) findViewById(R.id.loading_faild_layout);
		loadingDataFailImg = (ImageView) findViewById(R.id.loading_faild_img);
		loadingDataFailtext = (TextView) findViewById(R.id.loading_faild_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			// Expects the row's adapter index to be stored as an Integer tag under the R.id.title
			// key.
			int position = (Integer) v.getTag(R.id.title);
			Bundle data = new Bundle();
			data.putSerializable("TOPIC_DATA",
					adapter.getData().get(position));
			Intent toTopicView = new Intent(RecommendationActivity.this,
					TopicDetail.class);
			toTopicView.putExtras(data);
			startActivity(toTopicView);
			break;
		case R.id.menu:
			// Relies on the static menu held by MainActivity.
			MainActivity.menu.showMenu();
			break;
		case R.id.more:
			if(!CommonUtils.isNetworkAvailable(RecommendationActivity.this)){
				CommonUtils.ToastMsg(this, getResources()
						.getString(R.string.network_unalbe));
			}else{
				// Example: with pageTotal 3, pageNo 2 moves to 3 and fetches; at 3 only the toast
				// appears. pageNo is raised before the request, and doProcessError lowers it again
				// if the load fails.
				if(pageNo<pageTotal){
					pageNo++;
					forceUpdate = true;
					mConnectionTask.connection(0, false, null, "");
				}else{
					CommonUtils.ToastMsg(this, "最新推荐已加载完毕");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key down finishes the screen, and the event is still passed on to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle data = new Bundle();
		data.putSerializable("TOPIC_DATA",
				adapter.getData().get(position - 1));
		Intent toTopicView = new Intent(RecommendationActivity.this,
				TopicDetail.class);
		toTopicView.putExtras(data);
		startActivity(toTopicView);

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting at page 1 makes doProcessData clear the adapter, so a pull replaces the list
		// instead of appending to it.
		this.pageNo = 1;
		this.forceUpdate = true;
		mConnectionTask.connection(0, false, null, "");
	}
}
