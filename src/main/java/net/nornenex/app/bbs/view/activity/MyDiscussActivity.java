/*
 * Shows the logged-in user's own posts as a pull-to-refresh list that loads 25 rows per page. The
 * first page is requested when the screen is created. A pull from the top reloads page 1, and
 * reaching the last row asks for the next page, with callingAPI holding back a second request
 * while one is in flight. Each response from doDataConnection reaches doProcessData, which appends
 * the rows (clearing them first on page 1) and updates the footer. A failure reaches
 * doProcessError, which shows the failure panel or treats the failure as the end of the list, and
 * steps a later page back. Tapping a row opens TopicDetail for that post's topic.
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
import net.nornenex.app.bbs.model.result.UserPostsResult;
import net.nornenex.app.bbs.model.result.UserTopicsResult;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.model.result.data.UserPost;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.bbs.view.adapter.MyDiscussAdapter;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class MyDiscussActivity extends BaseActivity implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {

	private UserService userService;
	private static final int USERTOPIC = 0;
	private static final int USERPOST = 1;
	/**
	 * Set to true only by onLastItemVisible, and cleared by every result or error. The first load
	 * and pull refreshes run without setting it.
	 */
	private boolean callingAPI = false;

	private LinearLayout loadingFaildLayout;
	private ImageView loadingFaildImg;
	private TextView loadingFaildText;
	private ProgressBar loadingPgr;
	private Button moreBtn;
	private Button back;
	private RelativeLayout footerLayout;
	private MyDiscussAdapter adapter;
	private UserTopicsResult topicresult;
	private UserPostsResult postresult;
	/**
	 * Total row count from the last successful response. It starts at 0, so onLastItemVisible asks
	 * for nothing until a first page has arrived, because 1 * 25 >= 0.
	 */
	private int recordTotal;
	private PullToRefreshListView listview;
	private int pageSize = 25;
	private int pageNo = 1;

	@Override
	public void onPredoProcess(int connectionType) {
		// Runs before each request. It shows the footer with a bold loading label, which
		// doProcessData or doProcessError later resets.
		loadingPgr.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.VISIBLE);
		moreBtn.setTypeface(null, Typeface.BOLD);
		moreBtn.setText("加载中...");
	}

	@Override
	public Object doDataConnection(int type, Object... p) throws Exception {
		Object result = null;
		// Both result fields are replaced before the switch, so the one that is not fetched is
		// left as a new empty object.
		postresult = new UserPostsResult();
		topicresult = new UserTopicsResult();
		switch (type) {
		case USERTOPIC:
			// Asks for the session user's posts at the current pageNo and pageSize. The page was
			// already advanced by onLastItemVisible or reset by onRefresh.
			topicresult = userService.getUserTopics(SessionModel
					.getSessionModel().getData().getUser().getUserID(),
					pageNo, pageSize);
			result = topicresult;
			break;
		case USERPOST:
			postresult = userService.getUserPosts(
					SessionModel.getSessionModel().getData().getUser()
							.getUserID(), pageNo, pageSize);
			result = postresult;
			break;
		}
		return result;
	}

	@Override
	public void doProcessData(int type, Object... values) {
		UserPostsResult postresult = (UserPostsResult) values[1];
		switch (type) {
		case USERTOPIC:
			break;
		case USERPOST:
			if (postresult.isSuccess()) {
				recordTotal = postresult.getTotal();
				// An empty first page swaps the list for the no-data panel. Because data is null
				// here, the else branch below also runs and shows the "no more" toast.
				if (postresult.getData() == null && pageNo == 1) {
					listview.setVisibility(View.INVISIBLE);
					loadingFaildLayout.setVisibility(View.VISIBLE);
					loadingFaildImg.setBackgroundResource(R.drawable.no_data);
					loadingFaildText.setText("您当前没有发表任何话题");
				}
				// Appends the page's rows. Page 1 clears the adapter first, so a refresh replaces
				// the rows instead of repeating them.
				if (postresult.getData() != null) {
					if (pageNo == 1) {
						adapter.clearData();
					}
					adapter.addAll(postresult.getData());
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
					CommonUtils.ToastMsg(this, "没有更多了");
					loadingPgr.setVisibility(View.GONE);
					moreBtn.setTypeface(null, Typeface.NORMAL);
					moreBtn.setText("更多");
					moreBtn.setVisibility(View.GONE);
				}
			} else {
				loadingPgr.setVisibility(View.GONE);
				moreBtn.setTypeface(null, Typeface.NORMAL);
				moreBtn.setText("更多");
				moreBtn.setVisibility(View.GONE);
			}
			break;
		}
		// Every outcome ends the pull indicator and lets the next last-row event ask for a page.
		callingAPI = false;
		listview.onRefreshComplete();
	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		// 已请求的条数超过总条数时视为没有更多
		if (pageNo > 1 && pageNo * pageSize > recordTotal) {
			// Only a later page gets here: an error on page 1 (first load or refresh) shows the
			// failure panel below. Example: page 3 of 25 asks for 75 rows against 60 in total, so
			// the failure is shown as the end of the list.
			CommonUtils.ToastMsg(MyDiscussActivity.this, "没有更多了。");
			loadingPgr.setVisibility(View.GONE);
			moreBtn.setTypeface(null, Typeface.NORMAL);
			moreBtn.setText("更多");
			moreBtn.setVisibility(View.GONE);
		} else {
			CommonUtils.ToastMsg(MyDiscussActivity.this, errorMsg);
			
			callingAPI = false;
			adapter.notifyDataSetChanged();
			loadingPgr.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
			moreBtn.setTypeface(null, Typeface.NORMAL);
			moreBtn.setVisibility(View.GONE);
			loadingFaildLayout.setVisibility(View.VISIBLE);
			// The network image and hint are set only when there is no connection. Other failures
			// keep whatever the panel showed before.
			if (!CommonUtils.isNetworkAvailable(MyDiscussActivity.this)) {
				loadingFaildImg.setBackgroundResource(R.drawable.bad_network);
				loadingFaildText.setText("当前网络连接失败!\n请往下活动刷新页面重新连接");
			}
		}
		// A failed later page is asked for again by the next scroll to the end.
		if (pageNo > 1) {
			pageNo--;
		}
		callingAPI = false;
		listview.onRefreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mydiscussactivitylayout);
		initview();
	}

	private void initview() {
		userService = new UserService(this);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(MyDiscussActivity.this);
		RelativeLayout footerFile;
		
		footerFile = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.topic_list_footer, null); 
				
		footerLayout = (RelativeLayout) footerFile
				.findViewById(R.id.topic_list_footer);
		footerLayout.setBackgroundColor(Color.parseColor("#e7e7e7"));
		loadingPgr = (ProgressBar) footerFile.findViewById(R.id.loading);
		loadingPgr.setVisibility(View.GONE);
		moreBtn = (Button) footerFile.findViewById(R.id.more);
		moreBtn.setOnClickListener(MyDiscussActivity.this);

		loadingFaildLayout = (LinearLayout) findViewById(R.id.loading_faild_layout);
		loadingFaildImg = (ImageView) findViewById(R.id.loading_faild_img);
		loadingFaildText = (TextView) findViewById(R.id.loading_faild_text);

		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Only a pull from the top is enabled. Later pages come from onLastItemVisible, not from a
		// pull at the end.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.getRefreshableView().addFooterView(footerLayout, null, false);
		listview.setOnLastItemVisibleListener(this);
		listview.getRefreshableView().setFooterDividersEnabled(true);
		listview.getRefreshableView().setCacheColorHint(R.color.transparent);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		adapter = new MyDiscussAdapter(this);
		listview.setAdapter(adapter);
		// Requests the first page. callingAPI stays false, so a last-row event during this load is
		// held back only by recordTotal still being 0.
		mConnectionTask.connection(USERPOST, false, null, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh does not check callingAPI, so it can start while a later page is still
		// loading.
		pageNo = 1;
		pageSize = 25;
		mConnectionTask.connection(USERPOST, false, null, "");
	}

	@Override
	public void onLastItemVisible() {
		// Nothing is asked for while a page is loading or once all recordTotal rows are shown.
		if (callingAPI || pageNo * pageSize >= recordTotal) {
			return;
		}
		callingAPI = true;
		pageNo++;
		pageSize = 25;
		footerLayout.setVisibility(View.VISIBLE);
		loadingPgr.setVisibility(View.VISIBLE);
		mConnectionTask.connection(USERPOST, false, null, "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is one ahead of the adapter's list, so the first row, at position 1,
		// reads index 0.
		UserPost userPost = adapter.getData().get(position - 1);
		Topic topic = new Topic();
		topic.setTopicID(userPost.getTopicID());
		topic.setEvent(userPost.getEvent());
		Bundle data = new Bundle();
		data.putSerializable("TOPIC_DATA", topic);
		Intent toTopicView = new Intent(MyDiscussActivity.this,
				TopicDetail.class);
		toTopicView.putExtras(data);
		startActivity(toTopicView);
	}
}
