/*
 * Shows one forum topic as server-rendered HTML in a WebView, page by page, and handles the
 * actions around it: favourite and unfavourite, rating, event sign-up and withdrawal, replying,
 * editing, quoting, deleting and sharing. Every network action goes through
 * mConnectionTask.connection with one of the int type constants. doDataConnection then calls the
 * matching service, and doProcessData or doProcessError updates the screen for that same type.
 * Paging state (topicPageNo, topicPageTotal, onlyAuthor) is shared by the pager buttons, the page
 * dialog and the popup menu, and each of them triggers a TOPIC_DETAIL reload. Links in the HTML
 * with the app's custom scheme come back through the inner WebViewClient and are turned into
 * native screens.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.EventAplyParam;
import net.nornenex.app.bbs.model.param.EventExitParam;
import net.nornenex.app.bbs.model.result.MarkResult;
import net.nornenex.app.bbs.model.result.PostListResult;
import net.nornenex.app.bbs.model.result.ScoreResult;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.model.result.data.TopicContent;
import net.nornenex.app.bbs.service.EventService;
import net.nornenex.app.bbs.service.PostService;
import net.nornenex.app.bbs.service.TopicService;
import net.nornenex.app.bbs.view.adapter.GroupAdapter;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

import org.json.JSONException;

public class TopicDetail extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request type keys for mConnectionTask; each value must be distinct from TOPIC_DETAIL,
	 * TOPIC_MARK and TOPIC_UNMARK below, because the same switch in doDataConnection,
	 * doProcessData and doProcessError selects on all of them.
	 */
	private static final int POST_DELETE = 4;
	private static final int CREDIT      = 5;
	private static final int GET_FAVARITE = 3;
	private static final int APPLY        = 6;

	private static final int QUIT = 7;

	private Button topicPageLeft;
	private Button topicPageRight;
	private Button topicPager;
	private RelativeLayout topicPagerLayout;
	private ImageView topicDetailLoadingFaildImg;
	private TextView topicDetailLoadingFaildText;
	private LinearLayout topicDetailLoadingFaildLayout;

	private RelativeLayout actionbar;
	/**
	 * Last TOPIC_DETAIL result; it stays null until the first successful load, and the share
	 * button uses that to refuse sharing.
	 */
	private PostListResult result = null;
	private WebView viewFlow;
	private CheckBox collectedView;
	private Topic topic;
	private LinearLayout loadingData;
	/**
	 * Non-zero only when the screen is opened from the favourites list; it is sent with the first
	 * detail request and reset to 0 after the first successful load, so later page changes do not
	 * carry it.
	 */
	private int postID4myFavourite = 0;
	private int bmid4myFavourite = 0;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 1-based page index sent with every TOPIC_DETAIL request; page buttons, the page dialog and
	 * the only-author toggle change it before reloading.
	 */
	private int topicPageNo = 1;
	private int topicPageSize = 25;
	/**
	 * Page count derived from the server total in doProcessData; it stays 0 until the first
	 * success, so the middle button does nothing before that.
	 */
	private int topicPageTotal;
	private ProgressBar loadingPgr;
	private boolean callingAPI = false;
	private boolean changePage = false;
	/**
	 * Either "" for all posts or "true" for the topic author's posts only; it is passed straight
	 * to getTopicContent.
	 */
	private String onlyAuthor = "";

	private boolean removeDataInCurrentPage = false;
	private PostService postService;
	private TopicService topicService;
	private int webpostid;
	/**
	 * Set to 1 by a successful POST_DELETE and read and reset in the delete dialog.
	 */
	private int postDeleted = 0;

	private static int sign2 = 0;
	// 只看楼主状态
	public static int onlyAuthorMode = 0;

	private TopicContent firstFloor;

	/**
	 * Event id used by APPLY and QUIT: the topic id, or postID4myFavourite when no topic was
	 * passed in.
	 */
	private int eventid;

	private Button louzhu;
	private static final int TOPIC_DETAIL       = 0;
	private static final int TOPIC_MARK         = 1;
	private static final int TOPIC_UNMARK       = 2;

	private int bmid;
	private PopupWindow popupWindow;
	private ListView lv_group;
	private List<String> groups;
	private GroupAdapter groupAdapter;
	private Button pingfen;
	private View view;
	/**
	 * Favourite record id returned by a TOPIC_MARK made on this screen; when it is non-zero,
	 * unmarking uses it instead of the ids passed in from favourites.
	 */
	private int bmmid = 0;

	/**
	 * Shared by showLoginDialog and shoucangdialog, so whichever of them runs first builds the
	 * dialog and fixes its message for both afterwards.
	 */
	private AlertDialog loginDialog;
	
	private IWXAPI api;


	/**
	 * Order matters here: the services and the intent extras must be ready, and initview must have
	 * bound the views, before the first TOPIC_DETAIL request, because its result handler writes to
	 * those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		postService = new PostService(this);
		topicService = new TopicService(this);
		postID4myFavourite = getIntent().getIntExtra(MyFavariteActivity.FROM_MY_FAVOURITE_POSTID, 0);
		// The topic passed in by the caller; most requests and the share and menu code read its
		// id, title and event flag.
		topic = (Topic) getIntent().getSerializableExtra("TOPIC_DATA");
		bmid4myFavourite = getIntent().getIntExtra(MyFavariteActivity.FROM_MY_FAVOURITE_BMID, 0);
		initview();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
	}
	/**
	 * Stops the share SDK that onCreate started.
	 */
	@Override
	protected void onDestroy() {
		 ShareSDK.stopSDK(this); 
		super.onDestroy();
	};

	/**
	 * Binds the layout, sets the WebView to a single-column layout and wires the click targets.
	 * The favourite checkbox turns a check into TOPIC_MARK when logged in, or into a login prompt
	 * with the box reverted when not, and turns an uncheck into TOPIC_UNMARK.
	 */
	private void initview() {
		setContentView(R.layout.topic_container);
		loadingData = (LinearLayout) findViewById(R.id.data_loading_layout);
		viewFlow = (WebView) findViewById(R.id.viewflow);
		viewFlow.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		viewFlow.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 返回事件
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		Button shareBtn = (Button) findViewById(R.id.share);
		shareBtn.setOnClickListener(this);
		Button replyBtn = (Button) findViewById(R.id.reply);
		replyBtn.setOnClickListener(this);
		actionbar = (RelativeLayout) findViewById(R.id.actionbar);
		collectedView = (CheckBox) findViewById(R.id.collected);
		topicDetailLoadingFaildLayout = (LinearLayout) findViewById(R.id.topic_detail_loading_faild_layout);
		topicDetailLoadingFaildImg = (ImageView) findViewById(R.id.topic_detail_loading_faild_img);
		topicDetailLoadingFaildText = (TextView) findViewById(R.id.topic_detail_loading_faild_text);
		topicPagerLayout = (RelativeLayout) findViewById(R.id.topic_pager);
		topicPageLeft = (Button) findViewById(R.id.left);
		topicPageLeft.setOnClickListener(this);
		topicPageRight = (Button) findViewById(R.id.right);
		topicPageRight.setOnClickListener(this);
		topicPager = (Button) findViewById(R.id.middle);
		louzhu = (Button) findViewById(R.id.louzhu);
		louzhu.setOnClickListener(this);

		topicPager.setOnClickListener(this);
		collectedView
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if ( viewFlow == null) {
								collectedView.setChecked(false);
								return;
							}

							/* 收藏 */
							if (!SessionModel.getSessionModel().getData()
									.getIsLogin()) {
								collectedView.setChecked(false);
								shoucangdialog();
							} else {
								collectedView.setChecked(true);
								mConnectionTask
										.connection(TOPIC_MARK, false, null, "");
							}
						} else {
							/* 取消收藏 */
							collectedView.setChecked(false);
							mConnectionTask.connection(TOPIC_UNMARK, false, null,
									"");
						}
					}
				});

	}

	/**
	 * True only until the first doProcessData call of any type; passed to getTopicContent so the
	 * server can tell the first load from later ones.
	 */
	private boolean firstComeHere = true;

	/**
	 * Runs the service call for a request type and returns its result, which doProcessData later
	 * reads as values[1]. Branches that do not assign result return null.
	 */
	@Override
	public Object doDataConnection(int type, Object... values) throws Exception {
		BaseResult result = null;
		switch (type) {
		case TOPIC_DETAIL: {
			// The user id is 0 for guests; the favourites post id, page, page size and author
			// filter all come from fields, so callers set those fields before they request.
			result = postService.getTopicContent(topic.getTopicID(),
					SessionModel.getSessionModel().getData().getIsLogin() ?

					SessionModel.getSessionModel().getData().getUser()
							.getUserID() : 0, postID4myFavourite, topicPageNo,
					topicPageSize, onlyAuthor, firstComeHere);
			break;
		}
		case TOPIC_MARK: {
			// The mark is sent only with a WebView and a live connection; otherwise a toast is
			// shown and result stays null.
			if ( viewFlow != null && CommonUtils.isNetworkAvailable(this)) {
				result =postService.markOrUnMark(0, SessionModel
								.getSessionModel().getData().getUser()
								.getUserID(), topic.getTopicID(), 0, "true");
			} else {

				CommonUtils.ToastMsg(this, "收藏失败，请检查网络");

			}
			break;
		}
		case TOPIC_UNMARK: {

			// bmmid is 0 unless a mark was made on this screen, so the first branch unmarks using
			// the favourite ids from the intent.
			if(bmmid == 0){

				postService.markOrUnMark(bmid4myFavourite, SessionModel
						.getSessionModel().getData().getUser()
						.getUserID(), topic.getTopicID(), postID4myFavourite, "");
			}else {

				postService.markOrUnMark(bmmid, SessionModel
						.getSessionModel().getData().getUser()
						.getUserID(), topic.getTopicID(), 0, "");
			}

			break;
		}
		// Fetches page 1 of the user's favourites, 25 per page.
		case GET_FAVARITE:
			result = postService.getAllMarkList
					(SessionModel.getSessionModel().getData().getUser()
							.getUserID(), 1, 25);
			break;
		case POST_DELETE: {
			result = postService.delete(webpostid, SessionModel
					.getSessionModel().getData().getUser().getUserID());
			break;
		}
		case CREDIT: {
			// score is the field set by the credit dialog just before it sends CREDIT.
			result = topicService.score(topic.getTopicID(), SessionModel
					.getSessionModel().getData().getUser().getUserID(), score);
			break;

		}
		case APPLY :{
			EventService eventService = new EventService(this);
			// Guests are sent to the login screen instead and no request is made, so result stays
			// null.
			if (!SessionModel.getSessionModel().getData().getIsLogin()) {
				Intent intent = new Intent(this,
						net.nornenex.app.bbs.view.activity.LoginAndLogout.class);
				startActivity(intent);
			} else {
				if(topic==null){
					eventid = postID4myFavourite;
				}else {
					eventid=topic.getTopicID();
				}
				EventAplyParam eventParam=new EventAplyParam();
				eventParam.setEventID(eventid);
				eventParam.setUserID(SessionModel
						.getSessionModel().getData().getIsLogin() ?

						SessionModel.getSessionModel().getData().getUser()
								.getUserID() : 0);
				// Fixed remark that is sent with every sign-up from this screen.
				eventParam.setRemark("报名来自山野论坛android版");
				result = eventService.apply(eventParam);
			}

			break;
		}

		// Mirrors APPLY with an exit parameter; it has no remark.
		case QUIT :{
			EventService eventService = new EventService(this);
			if (!SessionModel.getSessionModel().getData().getIsLogin()) {
				Intent intent = new Intent(this,
						net.nornenex.app.bbs.view.activity.LoginAndLogout.class);
				startActivity(intent);
			} else {
				if(topic==null){
					 eventid = postID4myFavourite;
				}else {
					 eventid = topic.getTopicID();
				}
				EventExitParam eventParam=new EventExitParam();
				eventParam.setEventID(eventid);
				eventParam.setUserID(SessionModel
						.getSessionModel().getData().getIsLogin() ?

						SessionModel.getSessionModel().getData().getUser()
								.getUserID() : 0);
				result = eventService.exit(eventParam);
			}

			break;
		}


		}
		return result;
	}

	/**
	 * Applies a successful result to the screen for the request type that produced it.
	 */
	@Override
	public void doProcessData(int type, Object... values) {
		super.doProcessData(type, values);
		firstComeHere = false;
		switch (type) {
		case TOPIC_DETAIL: {
			// values[1] carries the object that doDataConnection returned for this type.
			result = (PostListResult) values[1];

			try {
				// Image URLs of the loaded page are kept in picdata for sharing; a JSON error or
				// missing data leaves it null.
				picdata = result.getData() == null ? null : result.getData().getImages();
			} catch (JSONException e) {
				e.printStackTrace();
				picdata=null;

			}
			if (result.isSuccess() && result.getData() != null) {
				// WebView settings are applied again on each successful load: JavaScript for the
				// page's own scripts, a 50 MB app cache in the private "cache" dir, and
				// cache-first loading.
				viewFlow.setWebViewClient(new webViewClient());
				viewFlow.getSettings().setJavaScriptEnabled(true);// 设置允许JS脚本

				viewFlow.getSettings().setCacheMode
						(WebSettings.LOAD_CACHE_ELSE_NETWORK);

				viewFlow.getSettings().setDomStorageEnabled(true);

				viewFlow.getSettings().setAppCacheMaxSize(1024 * 1024 * 50);
				String appCacheDir = getApplicationContext().getDir("cache",
						Context.MODE_PRIVATE).getPath();
				viewFlow.getSettings().setAppCachePath(appCacheDir);

				viewFlow.getSettings().setDatabaseEnabled(true);


				viewFlow.getSettings().setAllowFileAccess(true);
				viewFlow.getSettings().setAppCacheEnabled(true);
				viewFlow.getSettings().setRenderPriority(
						WebSettings.RenderPriority.HIGH);
				// The base URL is just the topic id as text. The HTML is rewritten before loading:
				// the placeholder image and the default avatar point to bundled assets, and every
				// img with an alt attribute, as well as every smiley image, gets an onerror
				// fallback to a bundled asset.
				viewFlow.loadDataWithBaseURL(
						"" + result.getData().getTopicID(),
						result.getData()
								.getContent()
								.replace(
										"src=\"defaultpic.png\"",
										"src=\"file:///android_asset/defaultpic.png\"")
								.replace(
										"<img alt=\"",
										"<img onerror='this.src=\"file:///android_asset/user_icon.png\"' alt=\"")
								.replace(
										"src=\"http://static.forum.example/files/faces/none_header.gif\"",
										"src=\"file:///android_asset/user_icon.png\"")
								.replace("src=\"http://static.forum.example/images/smiles/", "onerror='this.src=\"file:///android_asset/sk_thumb.gif\"' src=\"http://static.forum.example/images/smiles/")
								, "text/html", "utf-8", "");


				// Rounds the page count up: a total of 60 with size 25 gives 60/25 + 1 = 3, and a
				// total of 50 gives exactly 2.
				topicPageTotal = result.getTotal() % topicPageSize == 0 ?

				result.getTotal() / topicPageSize : result.getTotal()
						/ topicPageSize + 1;
				// This only ever checks the box; a topic reported as not collected leaves the
				// current state as it is.
				if (result.getData().getCollected()) {
					collectedView.setChecked(true);
				}
				// After the first load from favourites, the position is normalised to page 1 and
				// the favourite post id is cleared.
				if(postID4myFavourite != 0){
					topicPageNo = 1;
					postID4myFavourite = 0;
				}
				// The pager label reads page/total, for example "2/3"; it is left unchanged when
				// the total is 0.
				if (topicPageTotal != 0&& topicPager != null) {
					topicPager.setText(topicPageNo + "/" + topicPageTotal);
				}
			} else {
				// A failed or empty result hides the WebView and shows the failure panel, with a
				// network image and text when offline and a no-data image and text otherwise.
				if (!CommonUtils.isNetworkAvailable(this)) {

					viewFlow.setVisibility(View.GONE);

					topicDetailLoadingFaildLayout.setVisibility(View.VISIBLE);
					topicDetailLoadingFaildImg
							.setBackgroundResource(R.drawable.bad_network);
					topicDetailLoadingFaildText.setText("当前网络连接失败!\n请检查");
				} else {
					viewFlow.setVisibility(View.GONE);

					topicDetailLoadingFaildLayout.setVisibility(View.VISIBLE);
					topicDetailLoadingFaildImg
							.setBackgroundResource(R.drawable.no_data);
					topicDetailLoadingFaildText.setText("暂无数据");
				}
			}
			// The loading overlay is hidden whether the load succeeded or not.
			loadingData.setVisibility(View.GONE);
			break;
		}
		case TOPIC_MARK: {
			 MarkResult markResult = (MarkResult) values[1];
			 // Keeps the new record id so that a later unmark on this screen targets it.
			 bmmid = markResult.getData().getBmID();

			CommonUtils.ToastMsg(this, "收藏成功");
			break;

		}
		case TOPIC_UNMARK: {
			CommonUtils.ToastMsg(this, "取消收藏");
			break;
		}
		case POST_DELETE: {
			postDeleted = 1;
			CommonUtils.ToastMsg(this, "删除成功");
			break;
		}
		case CREDIT: {
			ScoreResult scoreResult = (ScoreResult) values[1];
			if (scoreResult.isSuccess()) {
				CommonUtils.ToastMsg(this, "你给这个话题增加了" + score + "分的好评!");
				// Deducts the rating from the locally cached credit, so the next credit dialog
				// offers at most what is left, for example 7 - 3 = 4.
				int remainScore = SessionModel.getSessionModel().getData()
						.getUser().getCredit()
						- score;

				SessionModel.getSessionModel().getData().getUser()
						.setCredit(remainScore);
			}
			break;

		}
		case APPLY :{
			if (SessionModel.getSessionModel().getData().getIsLogin()) {
				CommonUtils.ToastMsg(this,"报名成功，请等待确认");
				// The refresh runs through a new thread that only posts back to the UI thread; see
				// refreshDetail.
				new Thread(new Runnable() {
					public void run() {
						refreshDetail();
					}
				}).start();

			} else {

				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		}
		case QUIT :{
			if (SessionModel.getSessionModel().getData().getIsLogin()) {
				CommonUtils.ToastMsg(this,"已退出活动");
				new Thread(new Runnable() {
					public void run() {
						refreshDetail();
					}
				}).start();

			} else {

				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		}



		}
	}

	/**
	 * Failure handler. For TOPIC_DETAIL it rolls back paging and shows the failure panel; all
	 * other types only toast the message. The base handler is called last in every case.
	 */
	@Override
	public void doProcessError(int type, String errorMsg) {
		switch (type) {
		case TOPIC_DETAIL: {

			loadingData.setVisibility(View.GONE);

			// Steps the page number back by one, never below 1.
			if (topicPageNo > 1) {
				topicPageNo--;
			}

			// Offline, both branches show the same network failure panel; only the first one also
			// toasts, and that is when no page was ever loaded.
			if (!CommonUtils.isNetworkAvailable(this)) {
				if (result == null || result.getData() == null) {

					CommonUtils.ToastMsg(this, "当前网络连接失败!\n请检查");
					viewFlow.setVisibility(View.GONE);
					loadingData.setVisibility(View.GONE);

					topicDetailLoadingFaildLayout.setVisibility(View.VISIBLE);
					topicDetailLoadingFaildImg
							.setBackgroundResource(R.drawable.bad_network);
					topicDetailLoadingFaildText.setText("当前网络连接失败!\n请检查");
				} else {

					viewFlow.setVisibility(View.GONE);

					topicDetailLoadingFaildLayout.setVisibility(View.VISIBLE);
					topicDetailLoadingFaildImg
							.setBackgroundResource(R.drawable.bad_network);

					topicDetailLoadingFaildText.setText("当前网络连接失败!\n请检查");
				}

			} else {
				// Online, the server's message is shown in the panel, except for the one
				// data-format message and a null message, which leave the current content visible.
				if (errorMsg != null
						&& !errorMsg.equals("服务器异常,返回数据格式错误!")) {

					viewFlow.setVisibility(View.GONE);

					topicDetailLoadingFaildLayout.setVisibility(View.VISIBLE);
					topicDetailLoadingFaildImg
							.setBackgroundResource(R.drawable.no_data);
					topicDetailLoadingFaildText.setText(errorMsg);
				}
			}
			break;
		}
		case TOPIC_MARK: {
			CommonUtils.ToastMsg(this, errorMsg);
			break;
		}
		case TOPIC_UNMARK: {
			CommonUtils.ToastMsg(this, errorMsg);
			break;
		}
		case POST_DELETE: {
			CommonUtils.ToastMsg(this, errorMsg);
			break;
		}
		case CREDIT: {
			CommonUtils.ToastMsg(this, errorMsg);
			break;

		}
		case APPLY:{
			CommonUtils.ToastMsg(this, errorMsg);
			break;
		}

		case QUIT :{
			CommonUtils.ToastMsg(this, errorMsg);
			break;
		}



		}
		super.doProcessError(type, errorMsg);
	}
	/**
	 * Routes toolbar and pager clicks. Paging changes topicPageNo first and then requests
	 * TOPIC_DETAIL, so the request reads the new page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:

			// Previous page only from page 2 up; the right button likewise only goes below
			// topicPageTotal, so page 1 of 3 can move right twice.
			if (topicPageNo > 1) {
				loadingData.setVisibility(View.VISIBLE);
				changePage = true;
				removeDataInCurrentPage = false;
				callingAPI = true;

				topicPageNo--;

				mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
			}
			break;
		case R.id.right:

			if (topicPageNo < topicPageTotal) {
				loadingData.setVisibility(View.VISIBLE);
				changePage = true;
				removeDataInCurrentPage = false;
				callingAPI = true;
				topicPageNo++;
				mConnectionTask.connection(TOPIC_DETAIL, false, null, "");

			}

			break;
		case R.id.back:

			// Clears the author filter before closing the screen.
			onlyAuthor = "";
			finish();

			break;

		case R.id.reply:
			// Guests get the login dialog; logged-in users open the editor as a reply to the
			// topic, where post id 0 means the topic itself.
			if (SessionModel.getSessionModel().getData().getIsLogin()) {
				Intent toEditIntent = new Intent(this,
						net.nornenex.app.bbs.view.activity.TopicEditDialog.class);
				// The extra keys "TOPIc" and "POSt" must match exactly what the editor reads.
				toEditIntent.putExtra("TOPIc", topic);
				toEditIntent.putExtra("POSt", 0);
				toEditIntent.putExtra(TopicEditDialog.DIALOG_TYPE, TopicEditDialog.REPLY_DIALOG);
				startActivityForResult(toEditIntent, 0);

			} else {
				showLoginDialog();

			}

			break;
		// Sharing needs at least one successful load.
		case R.id.share:
			if (null == result) {
				CommonUtils.ToastMsg(this, "没有内容可以分享哦。");
				break;
			}
			 showShare(true, null);
			break;
		case R.id.louzhu:
			showWindow(v);
			break;
		case R.id.middle:
			// The page picker is offered only once a page count is known.
			if (topicPageTotal > 0) {
				changePage = true;
				removeDataInCurrentPage = false;
				callingAPI = true;
				showSelectPageThenCallApi(topicPageTotal);
			}

			break;

		}

	}

	/**
	 * Local path of the icon image attached to shares; it is null when initImagePath fails.
	 */
	private String shareImagePath;

	/**
	 * 一键分享
	 * 
	 * @param silent
	 * @param platform
	 */
	private void showShare(boolean silent, String platform) {
		// Builds the one-key share from the topic title and its web address on the forum; a null
		// title falls back to the bare forum tag.
		OnekeyShare oks = new OnekeyShare();
		String sharedText = topic.getTitle();
		String topicurl = "http://www.forum.example/forum/"
				+ topic.getTopicID() + ",0,0,0.html";
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setAddress("12345678901");
		oks.setTitle(sharedText);
		if(sharedText ==null){
			oks.setText("【山野论坛】");
			}
		else {
			oks.setText("【山野论坛】  " + sharedText);

		}

		// Makes sure an image file exists before its path is handed to the share.
		initImagePath();
		oks.setImagePath(shareImagePath);
		oks.setUrl(topicurl);
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");
		oks.setVenueName("Share SDK");
		oks.setVenueDescription("This is a beautiful place!");

		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);

	}



	/**
	 * 分享用的图标，文件不存在时从资源生成
	 */
	private void initImagePath() {
		// Picks external storage when it is mounted and present, otherwise the app's files dir,
		// then writes the launcher icon there as a JPEG at quality 100, but only the first time.
		// Any failure clears shareImagePath, so the share goes out with no image.
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				shareImagePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				shareImagePath = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(shareImagePath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);

				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			shareImagePath = null;
		}
	}

	/**
	 * Builds a plain-text ACTION_SEND chooser with the title and topic address. Along the way it
	 * sends a WeChat timeline web-page request whose thumbnail is downloaded from the first URL in
	 * picdata; URL and IO errors are only logged, and the chooser is still returned.
	 */
	private Intent createShareIntent() {

		Uri uri = Uri.parse("http://www.google.com");
		String sharedText = topic.getTitle()
				+ "\nhttp://www.forum.example/forum/" + topic.getTopicID()
				+ ",0,0,0.html";

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.putExtra(Intent.ACTION_VIEW, uri);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, sharedText);
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl ="http://www.baidu.com";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
			msg.description = "WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
			Bitmap thumb = BitmapFactory.decodeStream(new URL(picdata.get(0)).openStream());
			msg.thumbData = Util.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return Intent.createChooser(intent, "Share");
	}
	/**
	 * Image URLs of the current page, replaced on every successful detail load.
	 */
	private List<String> picdata = new ArrayList<String>();
	/**
	 * Appended to a directory path, so it starts with a slash.
	 */
	private static final String FILE_NAME = "/ic_launcher.png";


	/**
	 * Tags a WeChat request with its type plus the current time in milliseconds, for example
	 * "webpage" followed by the timestamp.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Built once and reused afterwards; the login button starts the login screen with request code
	 * 0.
	 */
	public void showLoginDialog() {
		if (loginDialog == null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("需要登录后才能评论");
			builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivityForResult(new Intent(TopicDetail.this,
							LoginAndLogout.class), 0);

				}
			});
			builder.setNegativeButton("取消", null);
			loginDialog = builder.create();
			loginDialog.show();
		} else {
			loginDialog.show();

		}
	}

	// 收藏前未登录时的登录提示
	public void shoucangdialog() {

		// Shown when a guest ticks the favourite box; it reuses the same loginDialog field as
		// showLoginDialog.
		if (loginDialog == null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("需要登录后才能评价");
			builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivityForResult(new Intent(TopicDetail.this,
							LoginAndLogout.class), 0);

				}
			});
			builder.setNegativeButton("取消", null);
			loginDialog = builder.create();
			loginDialog.show();
		} else {
			loginDialog.show();

		}
	}

	// 选择页码
	public void showSelectPageThenCallApi(int total) {
		// One entry per page; with a total of 3, choosing the second entry (which = 1) sets
		// topicPageNo to 2 and reloads.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final String[] items = new String[total];
		// 生成动态数组，并且转入数据
		for (int i = 0; i < total; i++) {
			items[i] = "第" + (i + 1) + "页";
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				topicPageNo = which + 1;
				loadingData.setVisibility(View.VISIBLE);
				mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
			}
		});
		AlertDialog selectPageDialog = builder.create();
		selectPageDialog.show();
	}

	/**
	 * Rating chosen in the credit dialog; CREDIT sends it and its success handler subtracts it.
	 */
	private int score = 0;

	// 评分
	public void showCreditDialog() {
		// Offline shows a toast, an event topic does nothing, and no remaining credit shows the
		// zero-credit toast; otherwise the dialog opens.
		if (!CommonUtils.isNetworkAvailable(this)) {
			CommonUtils.ToastMsg(this, "当前网络连接失败!\n请检查");
		} else if (topic.getEvent()) {
			// 为活动
		} else if (SessionModel.getSessionModel().getData().getUser()
				.getCredit() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// Offers at most 10 choices: a credit of 4 gives "1" to "4", and 15 gives "1" to "10".
			final int listSize = SessionModel.getSessionModel().getData()
					.getUser().getCredit() <= 10 ? SessionModel
					.getSessionModel().getData().getUser().getCredit() : 10;
			final String[] items = new String[listSize];
			for (int i = 0; i < listSize; i++) {
				items[i] = "" + (i + 1);
			}

			// The highest choice is preselected, so confirming right away rates listSize points.
			builder.setSingleChoiceItems(items, listSize - 1, null);

			builder.setTitle("好评");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					int selectedPosition = ((AlertDialog) dialog).getListView()
							.getCheckedItemPosition();
					// The checked position is 0-based, so position 3 gives a score of 4.
					score = selectedPosition + 1;

					mConnectionTask.connection(CREDIT, false, null, "");
				}
			});
			builder.setNegativeButton("取消", null);
			AlertDialog creditDialog = builder.create();
			creditDialog.show();
		} else {

			CommonUtils.ToastMsg(this, "您本周剩余分数为0");
		}

	}

	/**
	 * Confirms and then sends POST_DELETE with the post id; the reload below runs only if
	 * postDeleted is already 1 at that moment.
	 */
	public void showDeleteDialog(final int postid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("删除回复?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				mConnectionTask.connection(POST_DELETE, false, null, postid);
				if (postDeleted == 1) {

					mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
					postDeleted = 0;

				}
			}
		});
		builder.setNegativeButton("取消", null);
		AlertDialog deletePostDialog = builder.create();
		deletePostDialog.show();

	}

	/**
	 * Opens the editor on an existing post; its result comes back through onActivityResult.
	 */
	public void showEdit(int postid) {
		Intent toEditIntent = new Intent(this,
				net.nornenex.app.bbs.view.activity.TopicEditDialog.class);
		toEditIntent.putExtra("POSt", postid);
		toEditIntent.putExtra("TOPIc", topic);
		toEditIntent.putExtra(TopicEditDialog.DIALOG_TYPE, TopicEditDialog.EDIT_DIALOG);
		startActivityForResult(toEditIntent, 0);
	}

	/**
	 * Same as showEdit, but the editor opens in quote mode for that post.
	 */
	public void showQuote(int postid) {
		Intent toEditIntent = new Intent(this,
				net.nornenex.app.bbs.view.activity.TopicEditDialog.class);
		toEditIntent.putExtra("POSt", postid);
		toEditIntent.putExtra("TOPIc", topic);
		toEditIntent.putExtra(TopicEditDialog.DIALOG_TYPE, TopicEditDialog.QUOTE_DIALOG);
		startActivityForResult(toEditIntent, 0);
	}

	/**
	 * 按返回键时若 WebView 可后退则后退
	 * **/
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && viewFlow.canGoBack()) {
			viewFlow.goBack();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any back-key press closes the screen directly, before the key is passed on.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Result code 12345 only sets sign2. A successful send or edit from the editor reloads the
	 * current page with the current filter.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 12345) {
			sign2 = 1;
		}

		if (resultCode == TopicEditDialog.SEND_INFO_SUCCESSED) {

			mConnectionTask.connection(TOPIC_DETAIL, false, null, "");

		}
		if (resultCode == TopicEditDialog.EDIT_TOPIC_SUCCESSED) {

			mConnectionTask.connection(TOPIC_DETAIL, false, null, "");

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the menu under the author button. The menu is built only once, from topic.getEvent():
	 * event topics get four entries at a height of 400 px, and other topics get two at 200 px.
	 * Both are half the screen wide.
	 */
	private void showWindow(View parent) {
		// 加载弹出菜单的布局文件
		WindowManager windowM = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.listView);

			groups = new ArrayList<String>();

			if (topic.getEvent()) {

				groups.add("好评");
				groups.add("只看楼主");
				groups.add("活动报名");
				groups.add("退出活动");
				groupAdapter = new GroupAdapter(this, groups);
				lv_group.setAdapter(groupAdapter);
				popupWindow = new PopupWindow(view,
						windowM.getDefaultDisplay().getWidth() / 2, 400);

			} else {
				groups.add("好评");
				groups.add("只看楼主");
				groupAdapter = new GroupAdapter(this, groups);
				lv_group.setAdapter(groupAdapter);
				// 申请一个PopWindow弹出窗口
				popupWindow = new PopupWindow(view,
						windowM.getDefaultDisplay().getWidth() / 2, 200);
			}

		}
		// 设置popupWindow的弹出和消失效果
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 获取xoff
		int xpos = windowM.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		// The x offset is half the screen minus half the popup width: on a 1080 px screen the
		// popup is 540 px wide and the offset is 270 px.
		popupWindow.showAsDropDown(parent, xpos, 0);

		lv_group.setOnItemClickListener(this);

	}

	public int sign3 = 0;
	private int sign4 = 0;
	private int sign5 = 0;

	/**
	 * Positions follow the menu order built in showWindow: 0 rating, 1 only-author toggle, 2 event
	 * sign-up, 3 event exit. Positions 2 and 3 exist only for event topics, and the popup is
	 * closed after any choice.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			if (SessionModel.getSessionModel().getData().getIsLogin()) {
				showCreditDialog();

			} else {

				showLoginDialog();
			}

		}
		if (position == 1) {

			loadingData.setVisibility(View.VISIBLE);
			// Toggles between all posts and author-only, mirrors the state in the static
			// onlyAuthorMode, and restarts from page 1 so that the new page count applies.
			if (onlyAuthor == "") {
				onlyAuthor = "true";
				onlyAuthorMode = 1;
			} else {
				onlyAuthor = "";
				onlyAuthorMode = 0;

			}
			topicPageNo = 1;
			mConnectionTask.connection(TOPIC_DETAIL, false, null, "");

			groupAdapter.notifyDataSetChanged();
		}

		if(position == 2){

			mConnectionTask.connection(APPLY, false, null, "");
			if(sign4 == 1){
				sign4 = 0;
			}
		}

		if(position == 3){

			mConnectionTask.connection(QUIT, false, null, "");
			if(sign5 == 1){
				sign5 = 0;
			}
		}



		if (popupWindow != null) {
			popupWindow.dismiss();
		}

	}

	/**
	 * Posts to the UI thread, where it waits one second before showing the loader and reloading
	 * the detail, so a sign-up or exit shows up in the reloaded page.
	 */
	private void refreshDetail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					loadingData.setVisibility(View.VISIBLE);
					mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Turns link taps in the topic HTML into native actions. Returning true keeps the WebView from
	 * loading the URL itself; unknown schemes return false and load normally.
	 */
	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			String touxiang = "mfsqapp://userface";
			String picture = "mfsqapp://imagespreview";
			String edit = "mfsqapp://funcbtntype?type=edit";
			String refrence = "mfsqapp://funcbtntype?type=refrence";
			String delete = "mfsqapp://funcbtntype?type=delete";
			String newrurl = "http://";

			// Prefixes are matched on a lower-cased copy, but ids are cut from the original URL,
			// whose character offsets are the same.
			String lowerUrl = url.toLowerCase();
			boolean handled = false;
			if (lowerUrl.startsWith(touxiang)) {
				handled = true;
				// Skips the first 22 characters, four more than the prefix, and parses the rest;
				// the remainder must be all digits or Integer.parseInt throws.
				int userid = Integer.parseInt(url.substring(22, url.length()));
				Intent toUserInfo = new Intent(TopicDetail.this,
						UserInfoActivity.class);
				// Pass the userid Data as an Extra with the Intent
				toUserInfo.putExtra("userID", userid);
				startActivity(toUserInfo);
			} else if (lowerUrl.startsWith(picture)) {
				handled = true;
				try {

					// Drops the first 28 characters, five more than the prefix, to get the tapped
					// image's URL.
					String pictureurl = url
							.substring(28, url.length());

					Intent intent = new Intent(TopicDetail.this,
							ImagePagerActivity.class);
					// pull all urls from the JSON
					List<String> urlList = result.getData().getImages();
					String[] imageUrls = urlList
							.toArray(new String[urlList.size()]);
					// Opens the pager at the tapped image: with images [a, b, c] and a tap on b it
					// starts at index 1, and with no match at index 0.
					int i = 0;
					for (int x = 0; x < urlList.size(); x++) {
						if (pictureurl.equals(urlList.get(x))) {
							i = x;
							break;
						}
					}
		/* pass the urls to the ImagePagerActivity as an extra */
					intent.putExtra("com.nostra13.example.universalimageloader.IMAGES",
							imageUrls);
					intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION",
							i);
					// The pager is started with request code 12345, the same number that
					// onActivityResult checks as a result code.
					startActivityForResult(intent, 12345);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (lowerUrl.startsWith(edit)) {
				handled = true;
				// Edit, quote and delete links each skip a fixed offset eight characters past
				// their prefix, and they store the parsed id in webpostid before opening the
				// matching dialog.
				webpostid = Integer.parseInt(url.substring(39, url.length()));
				showEdit(webpostid);
			} else if (lowerUrl.startsWith(refrence)) {
				handled = true;
				webpostid = Integer
						.parseInt(url.substring(43, url.length()));
				showQuote(webpostid);
			} else if (lowerUrl.startsWith(delete)) {
				handled = true;
				webpostid = Integer.parseInt(url.substring(41, url.length()));
				showDeleteDialog(webpostid);
			} else if (lowerUrl.startsWith(newrurl)
					|| lowerUrl.startsWith("https://")) {
				// Plain http and https links open in the in-app browser, not inside this WebView.
				handled = true;
				String theurl = url.substring(0, url.length());

				Intent towebview = new Intent(TopicDetail.this,
						WebBrowserActivity.class);
				towebview.putExtra("urlxx", theurl);
				startActivity(towebview);

			}

			return handled;

		}

		@Override
		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

}
