/*
 * Lists the topics the signed-in user has posted, 25 per page, in a pull-to-refresh list. Pulling
 * down resets pageNo to 1 and reloads. Reaching the last row asks for the next page while
 * callingAPI is false and recordTotal says more rows remain. doProcessData clears the adapter on
 * page 1 and appends on later pages, and doProcessError undoes the page step. The footer spinner
 * and button show the loading state, a separate failure layout shows empty or offline states, and
 * tapping a row opens that topic's detail screen.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.UserTopicsResult;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.model.result.data.UserTopic;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.bbs.view.adapter.MyTopicAdapter;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class MyTopicActivity extends BaseActivity implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {
	private MyTopicAdapter adapter;
	private Button back;
	private PullToRefreshListView listview;
	private RelativeLayout footerLayout;
	private ProgressBar loadingPgr;
	private Button moreBtn;
	private LinearLayout loadingFaildLayout;
	private ImageView loadingFaildImg;
	private TextView loadingFaildText;
	/**
	 * Set only by onLastItemVisible and cleared when any response or error arrives, so a second
	 * next-page load is not started while one is pending.
	 */
	private boolean callingAPI = false;
	private int recordTotal;
	private int pageSize = 25;
	/**
	 * Page number starting at 1. doDataConnection reads it when the request runs, so it is changed
	 * before each connection call.
	 */
	private int pageNo = 1;
	private UserService userService;

	@Override
	public void onPredoProcess(int actionType) {
		// actionType is ignored, so every request puts the footer into its loading state.
		loadingPgr.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.VISIBLE);
		moreBtn.setTypeface(null, Typeface.BOLD);
		moreBtn.setText("加载中...");
	}

	@Override
	public Object doDataConnection(int actionType, Object... parameters)
			throws Exception {
		// The action code is ignored: every request fetches page pageNo of pageSize rows for the
		// session user.
		UserTopicsResult result = userService.getUserTopics(SessionModel
				.getSessionModel().getData().getUser().getUserID(), pageNo,
				pageSize);
		return result;
	}

	@Override
	public void doProcessData(int actionType, Object... connectionResult) {
		UserTopicsResult result = (UserTopicsResult) connectionResult[1];
		if (result.isSuccess()) {
			recordTotal = result.getTotal();
			// An empty first page shows the empty-state layout. Because data is null, the else
			// branch below also runs, so the no-more toast appears as well.
			if (result.getData() == null && pageNo == 1) {
				listview.setVisibility(View.INVISIBLE);
				loadingFaildLayout.setVisibility(View.VISIBLE);
				loadingFaildImg.setBackgroundResource(R.drawable.no_data);
				loadingFaildText.setText("您当前没有发表任何话题");
			}
			if (result.getData() != null) {
				// Page 1 replaces the list, which is how a pull-down refresh drops old rows; later
				// pages are appended.
				if (pageNo == 1)
					adapter.clearData();
				adapter.addAll(result.getData());
				adapter.notifyDataSetChanged();
				listview.setVisibility(View.VISIBLE);
				loadingFaildLayout.setVisibility(View.GONE);
				callingAPI = false;
				loadingPgr.setVisibility(View.GONE);
				footerLayout.setVisibility(View.VISIBLE);
				moreBtn.setTypeface(null, Typeface.NORMAL);
				moreBtn.setText("更多");
				moreBtn.setVisibility(View.VISIBLE);
				listview.onRefreshComplete();
			} else {
				// 提示没有更多
				CommonUtils.ToastMsg(this, "没有更多了");
				loadingPgr.setVisibility(View.GONE);
				moreBtn.setTypeface(null, Typeface.NORMAL);
				moreBtn.setText("更多");
				moreBtn.setVisibility(View.GONE);
			}
		} else {
			// An unsuccessful response hides the footer controls but leaves the list rows as they
			// are.
			loadingPgr.setVisibility(View.GONE);
			moreBtn.setTypeface(null, Typeface.NORMAL);
			moreBtn.setText("更多");
			moreBtn.setVisibility(View.GONE);
		}
		// Every outcome ends the pull indicator and lets the next last-row event ask for a page.
		callingAPI = false;
		listview.onRefreshComplete();
	}

	/**
	 * recordTotal is the last total reported by the server, and it is 0 before any success. An
	 * error on page 1 (the first load or a refresh) therefore always shows the failure layout.
	 */
	@Override
	public void doProcessError(int actionType, String errorMsg) {
		// If a later page lies past the known total, the error is treated as the end of the
		// list. For example, with a total of 60, page 3 gives 75 > 60.
		if (pageNo > 1 && pageNo * pageSize > recordTotal) {
			// 提示没有更多
			CommonUtils.ToastMsg(this, "没有更多了。");
			loadingPgr.setVisibility(View.GONE);
			moreBtn.setTypeface(null, Typeface.NORMAL);
			moreBtn.setText("更多");
			moreBtn.setVisibility(View.GONE);
		} else {
			CommonUtils.ToastMsg(this, errorMsg);
			callingAPI = false;
			adapter.notifyDataSetChanged();
			loadingPgr.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
			moreBtn.setTypeface(null, Typeface.NORMAL);
			// The list stays under the failure layout, so that it can still be pulled down.
			listview.setVisibility(View.VISIBLE);
			loadingFaildLayout.setVisibility(View.VISIBLE);
			// The image and text change only when the network is down; otherwise they keep
			// whatever they last held.
			if (!CommonUtils.isNetworkAvailable(this)) {
				loadingFaildImg.setBackgroundResource(R.drawable.bad_network);
				loadingFaildText
						.setText("当前网络连接失败!\n请往下活动刷新页面重新连接");
			}
		}
		// A failed later page is asked for again by the next scroll to the end.
		if (pageNo > 1)
			pageNo--;
		callingAPI = false;
		listview.onRefreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytopicactivitylayout);
		initview();
	}

	private void initview() {
		// Created before the first connection call at the end of this method, since
		// doDataConnection uses it.
		userService = new UserService(this);
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		RelativeLayout footerFile = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.topic_list_footer, null);
		footerLayout = (RelativeLayout) footerFile
				.findViewById(R.id.topic_list_footer);
		footerLayout.setBackgroundColor(Color.parseColor("#e7e7e7"));
		loadingPgr = (ProgressBar) footerFile.findViewById(R.id.loading);
		loadingPgr.setVisibility(View.GONE);
		moreBtn = (Button) footerFile.findViewById(R.id.more);
		moreBtn.setOnClickListener(this);
		loadingFaildLayout = (LinearLayout) this
				.findViewById(R.id.loading_faild_layout);
		loadingFaildImg = (ImageView) this.findViewById(R.id.loading_faild_img);
		loadingFaildText = (TextView) this
				.findViewById(R.id.loading_faild_text);
		listview = (PullToRefreshListView) this.findViewById(R.id.listview);
		// Only a pull from the top refreshes; further pages come through the last-item listener.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The footer is added as not selectable, so tapping it gives no item click.
		listview.getRefreshableView().addFooterView(footerLayout, null, false);
		listview.setOnLastItemVisibleListener(this);
		listview.getRefreshableView().setFooterDividersEnabled(true);
		listview.getRefreshableView().setCacheColorHint(R.color.transparent);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		adapter = new MyTopicAdapter(this);
		listview.setAdapter(adapter);
		// The first load uses the initial pageNo 1 and pageSize 25.
		mConnectionTask.connection(0, false, null, "");
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Going back to the first page makes doProcessData clear the adapter when the response
		// arrives.
		pageNo = 1;
		pageSize = 25;
		mConnectionTask.connection(0, false, null, "");
	}

	@Override
	public void onLastItemVisible() {
		// Nothing is asked for while a page is loading or once all recordTotal rows are shown.
		if (callingAPI || pageNo * pageSize >= recordTotal)
			return;
		// For example, with recordTotal 60, pageNo 2 gives 50 < 60, so page 3 is loaded. After
		// that, 3 * 25 = 75 ≥ 60 stops further loads.
		callingAPI = true;
		pageNo++;
		pageSize = 25;
		footerLayout.setVisibility(View.VISIBLE);
		loadingPgr.setVisibility(View.VISIBLE);
		mConnectionTask.connection(0, false, null, "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The code takes position 1 as the first adapter row, so position - 1 indexes the
		// adapter's data.
		UserTopic userTopic = adapter.getData()
				.get(position - 1);
		// Only the topic ID and event are copied into a new Topic, which is passed as a
		// Serializable under TOPIC_DATA.
		Topic topic = new Topic();
		topic.setTopicID(userTopic.getTopicID());
		topic.setEvent(userTopic.getEvent());
		Bundle data = new Bundle();
		data.putSerializable("TOPIC_DATA", topic);
		Intent toTopicView = new Intent(this, TopicDetail.class);
		toTopicView.putExtras(data);
		startActivity(toTopicView);
	}
}
