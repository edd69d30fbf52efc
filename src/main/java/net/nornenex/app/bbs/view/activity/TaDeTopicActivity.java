/*
 * Shows a paged list of the topics published by the user held in UserInfoActivity.userDetail,
 * under a header with the avatar, name and that user's topic, click and approval totals. onCreate
 * builds the views and requests page 1. Further pages come from the footer button or from
 * scrolling near the end, and each path increments pageNo before calling doDataConnection.
 * callingAPI blocks a second follow-up request while one is pending, and recordTotal from the
 * server caps loading. Tapping a row opens TopicDetail for that topic.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.UserTopicsResult;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.model.result.data.UserTopic;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.bbs.view.adapter.TaDeTopicAdapter;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class TaDeTopicActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener,AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView info;
	private TextView name;
	private ImageView face;
	private Button backBtn;
	private Button moreBtn;
	private RelativeLayout footerLayout;
	private ProgressBar loadingPgr;

	/**
	 * Rows per request; pageNo is 1-based and starts at the first page.
	 */
	private int pageSize = 30;
	private int pageNo = 1;
	/**
	 * Stays 0 until a page with rows arrives, so neither load trigger fires before then because
	 * adapter.getCount() < 0 is never true.
	 */
	private int recordTotal = 0;
	private boolean callingAPI = false;

	private UserService userService;
	private TaDeTopicAdapter adapter;

	/**
	 * Switches the footer to loading: the spinner is shown and the button label turns bold.
	 */
	@Override
	public void onPredoProcess(int connectionType) {
		loadingPgr.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.VISIBLE);
		moreBtn.setText("加载中...");
		moreBtn.setTypeface(null, Typeface.BOLD);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library records this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public Object doDataConnection(int type, Object... p) throws Exception {

		// pageNo is read when the request runs, so callers increment it first.
		UserTopicsResult result = userService.getUserTopics(
				UserInfoActivity.userDetail.getUserID(), pageNo, pageSize);

		return result;
	}

	@Override
	public void doProcessData(int type, Object... values) {
		super.doProcessData(type, values);

		// The result is expected as the second value passed in; the cast fails on anything else.
		UserTopicsResult result = (UserTopicsResult) values[1];

		// Only a successful page with rows is shown; otherwise the footer button is hidden and
		// manual loading ends.
		if (result.isSuccess() && result.getTotal() > 0
				&& result.getData().size() > 0) {

			recordTotal = result.getTotal();

			// Appends to earlier pages: 30 rows and then 12 more give 42 rows.
			adapter.addAll(result.getData());
			adapter.notifyDataSetChanged();
			callingAPI = false;

			loadingPgr.setVisibility(View.GONE);
			footerLayout.setVisibility(View.VISIBLE);
			moreBtn.setTypeface(null, Typeface.NORMAL);
			moreBtn.setText("更多");
			moreBtn.setVisibility(View.VISIBLE);
		} else {

			loadingPgr.setVisibility(View.GONE);
			moreBtn.setTypeface(null, Typeface.NORMAL);
			moreBtn.setText("更多");
			moreBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		super.doProcessError(type, errorMsg);

		CommonUtils.ToastMsg(this, errorMsg);
		// A failed follow-up page is asked for again by the next load.
		if (pageNo > 1) {
			pageNo--;
		}
		// Cleared so the button or scrolling can request the page again.
		callingAPI = false;
		adapter.notifyDataSetChanged();
		loadingPgr.setVisibility(View.GONE);
		moreBtn.setTypeface(null, Typeface.NORMAL);
		moreBtn.setText("更多");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		mConnectionTask.connection(0, true, null, "");
	}

	private void init() {
		userService = new UserService(this);
		adapter = new TaDeTopicAdapter(this);
		setContentView(R.layout.tadetopic);

		// Inflated without a parent because the ListView hosts it as a footer.
		RelativeLayout footerFile = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.topic_list_footer, null);
		footerLayout = (RelativeLayout) footerFile
				.findViewById(R.id.topic_list_footer);
		loadingPgr = (ProgressBar) footerFile.findViewById(R.id.loading);
		loadingPgr.setVisibility(View.GONE);
		moreBtn = (Button) footerFile.findViewById(R.id.more);
		moreBtn.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		// Added before setAdapter, as older ListView versions require; it is not selectable, so
		// taps on it never reach onItemClick.
		listView.addFooterView(footerLayout, null, false);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);

		face = (ImageView) findViewById(R.id.face);

		info = (TextView) findViewById(R.id.info);
		name = (TextView) findViewById(R.id.name);

		BitmapUtils.BitmapLoader(
				StringUtils.getMidelImageUrl(UserInfoActivity.userDetail
						.getFace()), R.drawable.user_icon, face);
		name.setText(UserInfoActivity.userDetail.getUserName());
		// The header totals come only from userDetail; loading pages here does not change them.
		info.setText("共发布了" + UserInfoActivity.userDetail.getTopicsNum()
				+ "篇公开的话题,获得" + UserInfoActivity.userDetail.getHitNumTotal()
				+ "次点击," + UserInfoActivity.userDetail.getDigNumTotal()
				+ "次好评.");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			// Example: recordTotal 70 with 60 rows loaded allows page 3; at 70 rows the tap is
			// ignored.
			if (!callingAPI && (adapter.getCount() < recordTotal)) {
				callingAPI = true;
				pageNo++;
				mConnectionTask.connection(0, false,
						null, "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Back on key-down closes the screen and consumes the event; every other key goes to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// load the next page when the list is scrolled near its end
		if ((totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1)
				&& !callingAPI && (adapter.getCount() < recordTotal)) {
			// Set before the request so later scroll callbacks during the load cannot start
			// duplicates; with 30 rows plus the footer, showing items 21 to 29 gives 21+9=30 >= 30
			// and loads page 2.
			callingAPI = true;
			pageNo++;
			mConnectionTask.connection(0, false, null,
					"");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no header view, position maps straight to an index in the adapter's data.
		UserTopic userTopic = adapter.getData().get(position);
		// Only the ID and event are copied; TopicDetail receives this partial Topic under
		// TOPIC_DATA.
		Topic topic = new Topic();
		topic.setTopicID(userTopic.getTopicID());
		topic.setEvent(userTopic.getEvent());
		
		Bundle bd = new Bundle();
		bd.putSerializable("TOPIC_DATA", topic);
		
		Intent toTopicView = new Intent(this, TopicDetail.class); 
		toTopicView.putExtras(bd);
		startActivity(toTopicView);
	}

}
