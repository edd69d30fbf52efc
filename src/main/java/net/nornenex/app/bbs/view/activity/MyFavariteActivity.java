/*
 * Shows the logged-in user's bookmarks in a pull-to-refresh list of 25 rows per page. The list
 * reloads from page 1 on every resume and on every pull. The footer's more button pages forward,
 * with callingAPI holding back a second request. A long press asks for confirmation and then sends
 * CANCEL_FAVARITE, which removes the bookmark in doDataConnection and falls through to reload the
 * list, so both request types end in the same list handling in doProcessData. Tapping a row opens
 * TopicDetail with the bookmark's post ID and bookmark ID as extras. The search button opens
 * MyFavariteSearchActivity, and the menu button closes the screen.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.MarkListResult;
import net.nornenex.app.bbs.model.result.data.Mark;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.PostService;
import net.nornenex.app.bbs.view.adapter.MyFavariteAdapter;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class MyFavariteActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	

	/**
	 * Extra keys put on the TopicDetail intent in onItemClick.
	 */
	public static final String FROM_MY_FAVOURITE_BMID = "bmid4myFavourite";
	public static final String FROM_MY_FAVOURITE_POSTID= "postID4myFavourite";

	private LinearLayout loadingFaildLayout;
	private ImageView loadingFaildImg;
	private TextView loadingFaildText;
	private ProgressBar loadingPgr;
	private Button moreBtn;
	private Button menuBtn;
	private RelativeLayout footerLayout;

	private MyFavariteAdapter adapter;
	private PostService postService;
	private int pageNo = 1;
	private int pageSize = 25;
	/**
	 * Server total from the last non-empty page. onClick and doProcessData compare it against
	 * pageNo * pageSize to decide whether more pages remain.
	 */
	private int total = 0;
	private boolean callingAPI = false;
	/**
	 * topicID, bmid and postID are copied from the long-pressed bookmark and read by the
	 * CANCEL_FAVARITE request. bmid and postID are static, so every instance of this activity
	 * shares them.
	 */
	private int topicID = 0;
	private static final int GET_FAVARITE = 0;
	private static final int CANCEL_FAVARITE = 1;
	private int deleted = 0;
	private PullToRefreshListView listview;
	private static int bmid = 0;
	private static int postID = 0;

	/**
	 * Holds only the rows of the most recent non-empty page, not the whole list shown.
	 */
	private List<Mark> data = new ArrayList<Mark>();

	@Override
	public void onPredoProcess(int connectionType) {
		loadingPgr.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.VISIBLE);
		moreBtn.setTypeface(null, Typeface.BOLD);
		moreBtn.setText("加载中...");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public Object doDataConnection(int type, Object... p) throws Exception {
		Object result = null;

		switch (type) {
		case CANCEL_FAVARITE:
			// Uses topicID, bmid and postID from the last long press. Its return value is dropped;
			// only the refreshed list is returned. The long press set pageNo back to 1, so the list
			// is reloaded from its first page.
			postService.markOrUnMark(bmid, SessionModel.getSessionModel()
					.getData().getUser().getUserID(), topicID, postID, "");
			// 取消收藏后继续重新获取收藏列表
		case GET_FAVARITE:
			result = postService.getAllMarkList(SessionModel.getSessionModel()
					.getData().getUser().getUserID(), pageNo, pageSize);
			break;
		}
		return result;

	}

	@Override
	public void doProcessData(int type, Object... values) {
		// Cleared before any branch, so a result of either type reopens the more button to further
		// clicks.
		callingAPI = false;
		super.doProcessData(type, values);
		switch (type) {
		// Falls through after the toast, so a removal ends with the same list handling as a plain
		// fetch of page 1.
		case CANCEL_FAVARITE:
			deleted = 1;
			CommonUtils.ToastMsg(MyFavariteActivity.this, "删除成功");
		case GET_FAVARITE:
			MarkListResult markListResult = (MarkListResult) values[1];
			// The list is only replaced when the page has at least one row. An empty page leaves
			// the current rows in the adapter, behind the empty-state panel below.
			if (markListResult.getData() != null
					&& markListResult.getData().size() != 0) {
				// total is updated only from a non-empty page. An empty page keeps the previous
				// count for the paging checks.
				total = markListResult.getTotal();
				if (pageNo == 1) {
					adapter.clearData();
				}
				data = markListResult.getData();

				adapter.addAllData(data);
				adapter.notifyDataSetChanged();
				listview.setVisibility(View.VISIBLE);
				loadingFaildLayout.setVisibility(View.GONE);
			}
			// The empty-state panel wins when the page is null or empty or the user is not logged
			// in, even over rows added just above.
			if (markListResult.getData() == null || markListResult.getData().size() == 0
					|| !SessionModel.getSessionModel().getData().getIsLogin()) {
				listview.setVisibility(View.GONE);
				loadingFaildLayout.setVisibility(View.VISIBLE);
				loadingFaildImg.setBackgroundResource(R.drawable.no_data);
				loadingFaildText.setText("您当前还没有任何收藏");
			}
			// Hides the footer when the server total is under one page or every row is loaded.
			// Example: with total 60, page 3 gives 3 * 25 = 75 >= 60, so the footer goes.
			// onPredoProcess shows it again on the next request.
			if (markListResult.getTotal() < 25 || pageNo * pageSize >= total) {
				footerLayout.setVisibility(View.GONE);
			}
			break;
		}
		// Always resets the footer label and spinner, whichever branch ran.
		listview.onRefreshComplete();
		loadingPgr.setVisibility(View.GONE);
		moreBtn.setTypeface(null, Typeface.NORMAL);
		moreBtn.setText("更多");
		listview.onRefreshComplete();
	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		// Steps a failed later page back so that the next more click asks for it again. Page 1
		// stays at 1.
		super.doProcessError(type, errorMsg);
		loadingPgr.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		listview.onRefreshComplete();

		moreBtn.setTypeface(null, Typeface.NORMAL);

		callingAPI = false;
		if (pageNo > 1) {
			pageNo--;
		}
		// The list stays under the failure layout, so that it can still be pulled down.
		listview.setVisibility(View.VISIBLE);
		loadingFaildLayout.setVisibility(View.VISIBLE);
		if (!CommonUtils.isNetworkAvailable(MyFavariteActivity.this)) {
			loadingFaildImg.setBackgroundResource(R.drawable.bad_network);
			loadingFaildText.setText("当前网络连接失败!\n请往下活动刷新页面重新连接");
		}
		// A logged-out user sees the empty-bookmarks panel instead of a network error, with the
		// list hidden.
		if (!SessionModel.getSessionModel().getData().getIsLogin()) {
			listview.setVisibility(View.GONE);
			loadingFaildLayout.setVisibility(View.VISIBLE);
			loadingFaildImg.setBackgroundResource(R.drawable.no_data);
			loadingFaildText.setText("您当前还没有任何收藏");
		}
		listview.onRefreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		postService = new PostService(this);
		adapter = new MyFavariteAdapter(this);
		// The layout is set before any findViewById below, which would otherwise return null.
		setContentView(R.layout.my_favarite_activitity);

		RelativeLayout footerFile;
		
		footerFile = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.topic_list_footer, null); 
				
		footerLayout = (RelativeLayout) footerFile
				.findViewById(R.id.topic_list_footer);
		footerLayout.setBackgroundColor(Color.parseColor("#e7e7e7"));
		loadingPgr = (ProgressBar) footerFile.findViewById(R.id.loading);
		loadingPgr.setVisibility(View.GONE);
		moreBtn = (Button) footerFile.findViewById(R.id.more);
		moreBtn.setOnClickListener(MyFavariteActivity.this);

		loadingFaildLayout = (LinearLayout) findViewById(R.id.loading_faild_layout);
		loadingFaildImg = (ImageView) findViewById(R.id.loading_faild_img);
		loadingFaildText = (TextView) findViewById(R.id.loading_faild_text);
		menuBtn = (Button) findViewById(R.id.menu);
		menuBtn.setOnClickListener(this);
		listview = (PullToRefreshListView) findViewById(R.id.listView);

		// The footer is added before setAdapter, as older ListView versions require.
		listview.getRefreshableView().addFooterView(footerLayout, null, false);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		// The long-click listener goes on the inner ListView, so onItemLongClick receives that
		// ListView as parent.
		listview.getRefreshableView().setOnItemLongClickListener(this);
		listview.getRefreshableView().setFooterDividersEnabled(true);
		listview.getRefreshableView().setCacheColorHint(R.color.transparent);
		Button search = (Button) this.findViewById(R.id.search);
		search.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Mark mark = adapter.getData().get(position - 1);
		Topic topic = new Topic();
		topic.setTopicID(mark.getTopicID());
		topic.setEvent(mark.getEvent());
		Bundle data = new Bundle();
		data.putSerializable("TOPIC_DATA", topic);
		Intent toTopicView = new Intent(MyFavariteActivity.this,
				TopicDetail.class);
		toTopicView.putExtra(FROM_MY_FAVOURITE_POSTID, mark.getPostID());
		toTopicView.putExtra(FROM_MY_FAVOURITE_BMID, mark.getBmID());
		toTopicView.putExtras(data);
		startActivity(toTopicView);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Reads the row through the list's own adapter, which counts any header rows in position.
		// onItemClick instead indexes the data list with position - 1.
		Mark mark = (Mark) parent.getAdapter().getItem(position);
		topicID = mark.getTopicID();
		bmid = mark.getBmID();
		postID = mark.getPostID();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否删除?");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Resets to page 1 before the request, so the list reloaded after the removal
					// replaces the current rows.
					pageNo = 1;
					mConnectionTask.connection(CANCEL_FAVARITE, false, null,
							"");
					// 删除成功 is shown by doProcessData once the server has answered. The catch
					// only sees exceptions thrown while queuing.
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.ToastMsg(MyFavariteActivity.this, "删除失败");
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			startActivity(new Intent(MyFavariteActivity.this,
					MyFavariteSearchActivity.class));
			break;
		case R.id.menu:
			this.finish();
			break;
		case R.id.more:
			// Example: total 60 and pageSize 25 gives 60 / 25 = 2, so clicks are accepted while
			// pageNo <= 2, reaching page 3 at most. A click while the next page loads is ignored.
			if (!callingAPI && pageNo <= total / pageSize) {
				callingAPI = true;
				pageNo = pageNo + 1;
				mConnectionTask.connection(GET_FAVARITE, false, null, "");
			}
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key finishes the screen on key-down and still passes the event on to the base
		// class.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Every resume reloads the list from page 1, which clears the adapter first.
		pageNo = 1;
		mConnectionTask.connection(GET_FAVARITE, false, null, "");
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull is ignored while a more click is loading. Only onClick sets callingAPI.
		if (!callingAPI) {
			pageNo = 1;
			mConnectionTask.connection(GET_FAVARITE, false, null, "");
		}
	}

}
