/*
 * Shows a paged list of the posts made by the user held in UserInfoActivity.userDetail, under a
 * header with that user's avatar, name and discussion count. onCreate builds the views and
 * requests page 1. Later pages are requested by the footer button or by scrolling near the end,
 * each time incrementing pageNo before the call. The callingAPI flag is set just before a
 * follow-up request and cleared on success or error, so a second one cannot start while one is
 * pending. Loading stops once the adapter holds recordTotal rows, and tapping a row opens
 * TopicDetail for that post's topic.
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
import net.nornenex.app.bbs.model.result.UserPostsResult;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.model.result.data.UserPost;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.bbs.view.adapter.TaDeTaoLunAdapter;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class TaDeTaoLunActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView info;
	private TextView name;
	private ImageView face;
	private Button backBtn;
	private Button moreBtn;
	private RelativeLayout footerLayout;
	private ProgressBar loadingPgr;

	/**
	 * Rows requested per page; pageNo is 1-based and starts at the first page.
	 */
	private int pageSize = 30;
	private int pageNo = 1;
	/**
	 * Server-reported total; it stays 0 until a successful page arrives, so both load triggers
	 * stay idle because adapter.getCount() < 0 is never true.
	 */
	private int recordTotal = 0;
	private boolean callingAPI = false;

	private UserService userService;
	private TaDeTaoLunAdapter adapter;

	/**
	 * Puts the footer into its loading state: the spinner is visible and the button gets a bold
	 * label.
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
		// Paired with onPause so the analytics library can track this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public Object doDataConnection(int type, Object... p) throws Exception {

		// pageNo is read at call time, so every caller must adjust it before starting the
		// connection.
		UserPostsResult result = userService.getUserPosts(
				UserInfoActivity.userDetail.getUserID(), pageNo, pageSize);

		return result;
	}

	@Override
	public void doProcessData(int type, Object... values) {
		super.doProcessData(type, values);

		// The cast requires that the result from doDataConnection is the second value passed in.
		UserPostsResult result = (UserPostsResult) values[1];

		// A page counts only if it succeeded and carries rows; otherwise the footer button is
		// hidden, which ends manual loading.
		if (result.isSuccess() && result.getTotal() > 0
				&& result.getData().size() > 0) {

			recordTotal = result.getTotal();
			// Keeps the shared userDetail count in step with the total the server just reported.
			UserInfoActivity.userDetail.setPostsNum(recordTotal);

			info.setText("共参与了" + recordTotal + "篇公共话题的讨论.");

			// Rows are appended, not replaced: page 1 with 30 rows and page 2 with 15 give 45
			// rows.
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
		// Cleared so the button or scrolling can try the page again.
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
		adapter = new TaDeTaoLunAdapter(this);
		setContentView(R.layout.tadetaolun);

		// Inflated with no parent because the list adds it as a footer below.
		RelativeLayout footerFile = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.topic_list_footer, null);
		footerLayout = (RelativeLayout) footerFile
				.findViewById(R.id.topic_list_footer);
		loadingPgr = (ProgressBar) footerFile.findViewById(R.id.loading);
		loadingPgr.setVisibility(View.GONE);
		moreBtn = (Button) footerFile.findViewById(R.id.more);
		moreBtn.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		// Added before setAdapter, as ListView requires on older platforms; the footer is not
		// selectable, so taps on it never reach onItemClick.
		listView.addFooterView(footerLayout, null, false);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);

		face = (ImageView) findViewById(R.id.face);

		info = (TextView) findViewById(R.id.info);
		name = (TextView) findViewById(R.id.name);

		// These header values come from userDetail and show until the first page rewrites the info
		// text with the server total.
		BitmapUtils.BitmapLoader(
				StringUtils.getMidelImageUrl(UserInfoActivity.userDetail
						.getFace()), R.drawable.user_icon, face);
		name.setText(UserInfoActivity.userDetail.getUserName());
		info.setText("共参与了" + UserInfoActivity.userDetail.getDiscussTotal()
				+ "篇公共话题的讨论.");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			// Example: recordTotal 45 and 30 rows loaded passes, so page 2 is requested; once 45
			// rows are loaded the tap does nothing.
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// load the next page when the list is scrolled near its end
		if ((totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1)
				&& !callingAPI && (adapter.getCount() < recordTotal)) {
			// Example: 30 rows plus the footer give totalItemCount 31; showing items 20 to 29
			// makes 20+10=30 >= 30, so page 2 loads if recordTotal exceeds 30.
			callingAPI = true;
			pageNo++;
			mConnectionTask.connection(0, false, null,
					"");
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Back on key-down finishes at once and the event is consumed; other keys go to the
		// default handling.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes the adapter's data directly, since the list has no header view.
		UserPost userPost = adapter.getData().get(position);
		// Only the topic ID and event are copied; TopicDetail receives this partial Topic under
		// TOPIC_DATA.
		Topic topic = new Topic();
		topic.setTopicID(userPost.getTopicID());
		topic.setEvent(userPost.getEvent());

		Bundle bd = new Bundle();
		bd.putSerializable("TOPIC_DATA", topic);

		Intent toTopicView = new Intent(this, TopicDetail.class);
		toTopicView.putExtras(bd);
		startActivity(toTopicView);
	}
}
