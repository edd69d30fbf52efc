/*
 * Runs one Android screen that edits an existing post, replies to a topic, or replies quoting a
 * post; the DIALOG_TYPE extra picks the mode. init reads the post id and topic from the launching
 * intent, builds the smiley grid and, in edit mode, loads the post's bbcode into the input.
 * Pressing send hands the dialog type to mConnectionTask as the connection type, so
 * doDataConnection does the request, first uploading any picked photo. doProcessData then toasts,
 * sets the activity result and finishes on success. Photo picking goes through PickPhoto and
 * onActivityResult, which fills localPhotoUrl for the next send.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.FileUploadResult;
import net.nornenex.app.bbs.model.result.PostContentResult;
import net.nornenex.app.bbs.model.result.PostEditResult;
import net.nornenex.app.bbs.model.result.data.Post;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.bbs.service.PostService;
import net.nornenex.app.bbs.view.activity.widget.PickPhoto;
import net.nornenex.app.bbs.view.activity.widget.SmileyParser;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

/**
 * topic编辑
 */

public class TopicEditDialog extends BaseActivity implements View.OnClickListener {

	private Button emotionBtn;
	private RelativeLayout bottomLayout;
	private EditText input;
	private TextView title;
	private GridView emotionGrid;
	/**
	 * Intent extra key for the mode; its values 1 to 3 double as connection types when sending.
	 */
	public static final String DIALOG_TYPE = "dialogtype";
	public static final int EDIT_DIALOG = 1;
	public static final int QUOTE_DIALOG = 2;
	public static final int REPLY_DIALOG = 3;
	/**
	 * Activity result codes: SEND_INFO_SUCCESSED after a quote or reply, EDIT_TOPIC_SUCCESSED
	 * after an edit.
	 */
	public static final int SEND_INFO_SUCCESSED = 11;
	public static final int EDIT_TOPIC_SUCCESSED = 22;

	private PostService postService;

	private CommonService commonService;

	// 在线连接类型
	private static final int CONNECTION_GET_BBCODE = 0;

	/**
	 * Edit, quote and reply equal EDIT_DIALOG, QUOTE_DIALOG and REPLY_DIALOG, because onClick
	 * passes the dialog type straight through as the connection type; changing either set breaks
	 * sending.
	 */
	private static final int CONNETCTION_EDIT = 1;

	private static final int CONNETCTION_QUOTE = 2;

	private static final int CONNETCTION_REPLY = 3;

	private static final int CONNECTION_UPLOAD_FILE = 4;

	private Topic topic;
	private ImageView thumbnail;

	// 回帖内容
	private String postTitle;
	private String postContent;
	/**
	 * Empty string means no photo. localPhotoUrl is the picked file on the device; photoUrl is set
	 * only after an upload reports success.
	 */
	private String localPhotoUrl = "";
	private String photoUrl = "";
	private int postid;

	private Post post;
	private String postbbcode;

	/** 默认表情资源ID */
	public static final int[] DEFAULT_SMILEY_RES_IDS = { R.drawable.smile,
			R.drawable.smile_big, R.drawable.smile_cool,
			R.drawable.smile_blush, R.drawable.smile_tongue,
			R.drawable.smile_evil, R.drawable.smile_wink,
			R.drawable.smile_clown, R.drawable.smile_blackeye,
			R.drawable.smile_sad, R.drawable.smile_shy,
			R.drawable.smile_shock, R.drawable.smile_angry,
			R.drawable.smile_dead, R.drawable.smile_sleepy,
			R.drawable.smile_kisses, R.drawable.smile_approve,
			R.drawable.smile_disapprove, R.drawable.smile_question };

	/**
	 * Last smiley text picked from the grid.
	 */
	private String emtionString;

	/**
	 * Performs the network request for a connection type and returns its result for doProcessData.
	 * For edit, quote and reply with a picked photo, the photo is uploaded first and its URL goes
	 * into the request.
	 */
	@Override
	public Object doDataConnection(int connectionType, Object... params)
			throws Exception {
		BaseResult result = null;
		if (!localPhotoUrl.equals("")) {
			switch (connectionType) {

			case CONNETCTION_EDIT:
			case CONNETCTION_QUOTE:
			case CONNETCTION_REPLY:
				// A non-empty photoUrl means an earlier attempt already uploaded this photo, so a
				// resend after an error reuses it instead of uploading again.
				if (photoUrl.equals("")) {
					FileUploadResult fileUploadResult = commonService
							.fileUpload(localPhotoUrl, "BROADCAST");
					if (fileUploadResult.isSuccess()) {
						photoUrl = fileUploadResult
								.getUrl();
						// The toast is posted with runOnUiThread because it is raised from inside
						// the request code.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CommonUtils
										.ToastMsg(TopicEditDialog.this, "上传成功");

							}
						});

					}

				}

				break;
			}
		}

		switch (connectionType) {
		case CONNECTION_UPLOAD_FILE: {
			// Uploading on its own needs a picked photo; with none the call fails with an
			// exception.
			if (localPhotoUrl.equals("")) {
				throw new Exception("路径错误");
			}
			result = commonService.fileUpload(localPhotoUrl, "POST");
			break;
		}
		case CONNETCTION_EDIT: {
			result = postService.edit(postTitle, postContent, photoUrl,
					postid, SessionModel.getSessionModel().getData().getUser()
							.getUserID());
			break;
		}
		case CONNETCTION_QUOTE: {
			result = postService.replyWithQuote(topic.getTopicID(), postTitle,
					postContent, photoUrl, postid, SessionModel
							.getSessionModel().getData().getUser().getUserID());
			break;
		}
		case CONNETCTION_REPLY: {
			result = postService.reply(topic.getTopicID(), postTitle,
					postContent, photoUrl, SessionModel.getSessionModel()
							.getData().getUser().getUserID());
			break;
		}
		case CONNECTION_GET_BBCODE:
			result = postService.getPostContent(topic.getTopicID(), postid);
			break;
		}
		return result;
	}
	
	/**
	 * Analytics session tracking is paired: onResume here, onPause below.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Handles the result of a finished connection. Each mode only finishes the screen when the
	 * result reports success; otherwise the dialog stays open with the text kept.
	 */
	@Override
	public void doProcessData(int connectionType, Object... values) {
		switch (connectionType) {
		case CONNECTION_GET_BBCODE:
			// The result object arrives at index 1 of values.
			PostContentResult postContentResult = (PostContentResult) values[1];
			if (postContentResult.isSuccess()) {
				String postContent = postContentResult.getData()
						.getPostContent();
				input.setText(postContent);
			}
			break;
		case CONNETCTION_EDIT: {
			PostEditResult postEditResult = (PostEditResult) values[1];
			if (postEditResult.isSuccess()) {
				CommonUtils.ToastMsg(this, "编辑成功");
				setResult(EDIT_TOPIC_SUCCESSED);
				// 统计：成功编辑1
				MobclickAgent.onEvent(this, "replay_post_ok",1);
				finish();
			}
			break;
		}
		case CONNETCTION_QUOTE: {
			PostEditResult replyWithResult = (PostEditResult) values[1];
			if (replyWithResult.isSuccess()) {
				setResult(SEND_INFO_SUCCESSED);
				CommonUtils.ToastMsg(this, "引用成功");
				// 统计：成功引用2
				MobclickAgent.onEvent(this, "replay_post_ok",2);
				finish();
			}
			break;
		}
		case CONNETCTION_REPLY: {
			// 发送
			PostEditResult replyResult = (PostEditResult) values[1];
			if (replyResult.isSuccess()) {
				setResult(SEND_INFO_SUCCESSED);
				CommonUtils.ToastMsg(this, "回复成功");
				// 统计：成功回复3
				MobclickAgent.onEvent(this, "replay_post_ok",3);
				finish();
			}
			break;
		}
		}
		// 重置上传缩略图照片路径
		localPhotoUrl = "";
		// This reset runs after every processed result, success or not. doProcessError leaves
		// these fields alone, so after an error photoUrl keeps the uploaded URL for the retry.
		photoUrl = "";
		// 重置缩略图
		thumbnail.setImageBitmap(null);
		super.doProcessData(connectionType, values);
		// Raised after every processed result, including unsuccessful ones.
		TopicContainer.justFromTopicEditActivity=true;
	}

	/**
	 * A non-empty photoUrl means the photo upload succeeded but the post request failed, so a
	 * generic resend message replaces the server text.
	 */
	@Override
	public void doProcessError(int connectionType, String errorMsg) {
		super.doProcessError(connectionType, errorMsg);
		if (!photoUrl.equals("")) {
			CommonUtils.ToastMsg(this, "发送失败，请重新发送!");
		} else {
			CommonUtils.ToastMsg(this, errorMsg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	/**
	 * Builds the screen from the intent extras. The extras must be present: getExtras() is
	 * dereferenced directly.
	 */
	private void init() {
		// An absent "POSt" extra makes the Integer unboxing throw, so every launch, even a plain
		// reply, must supply a post id.
		postid = (Integer) getIntent().getExtras().getSerializable("POSt");
		topic = (Topic) getIntent().getExtras().getSerializable("TOPIc");
		postService = new PostService(this);
		commonService = new CommonService(this);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		this.setContentView(R.layout.topic_edit_dialog);

		Button cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(this);
		Button sendBtn = (Button) findViewById(R.id.send);
		sendBtn.setOnClickListener(this);

		emotionGrid = (GridView) findViewById(R.id.emotion_gridview);
		initPop();

		title = (TextView) findViewById(R.id.title);
		input = (EditText) findViewById(R.id.input);
		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		input.setOnClickListener(this);

		bottomLayout = (RelativeLayout) findViewById(R.id.bottonbar);

		thumbnail = (ImageView) findViewById(R.id.thumbnail);

		emotionBtn = (Button) findViewById(R.id.emotion);
		emotionBtn.setOnClickListener(this);

		Button photoBtn = (Button) findViewById(R.id.photo);
		photoBtn.setOnClickListener(this);
		bottomBarLayout = (LinearLayout) findViewById(R.id.bottonbar_layout);

		// Edit mode hides the smiley and photo bar and requests the post's bbcode; quote and reply
		// show the bar and start with an empty input. Any other type leaves the title unset.
		switch (this.getIntent().getExtras().getInt(DIALOG_TYPE)) {
		case EDIT_DIALOG:
			// 获取点击的帖子的bbcode
			bottomLayout.setVisibility(View.GONE);
			title.setText("编辑");
			// 设置内容
			mConnectionTask.connection(CONNECTION_GET_BBCODE, true, null, "");
			break;
		case QUOTE_DIALOG:
			bottomLayout.setVisibility(View.VISIBLE);
			title.setText("引用");
			break;
		case REPLY_DIALOG:
			title.setText("回复");
			bottomLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Reads the current input on every click, then dispatches on the clicked view.
	 */
	@Override
	public void onClick(View v) {
		postTitle = "";
		postContent = input.getText().toString();
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.send:
			// The empty test trims but the length test does not: five spaces with no photo send
			// nothing silently, "abc" with no photo shows the too-short toast, and "abc" with a
			// photo is sent.
			if (postContent.trim().equals("") && localPhotoUrl.trim().equals("")) {
				// 内容和图片都为空时不发送
			}else if (postContent.length() < 5&&localPhotoUrl.trim().equals("")) {
				CommonUtils.ToastMsg(this, "内容过短");
			} else {
				// The dialog type (1 to 3) is used directly as the connection type; analytics
				// records the same number.
				mConnectionTask.connection(this.getIntent().getExtras()
						.getInt(DIALOG_TYPE), true, "发送中...", "");
				//统计回帖
				MobclickAgent.onEvent(this, "replay_post",this.getIntent().getExtras()
						.getInt(DIALOG_TYPE));

			}

			break;

		// 选择表情
		case R.id.emotion:
			popEmotionWindow();
			break;
		// Request code 1 is what onActivityResult checks for.
		case R.id.photo: {
			startActivityForResult(new Intent(this, PickPhoto.class), 1);
		}
		case R.id.input:
			emotionGrid.setVisibility(View.GONE);
			emotionBtn.setBackgroundResource(R.drawable.biaoqinga);
			break;
		}
	}

	/**
	 * Toggles between the keyboard and the smiley grid, using inputSwitch to know which one shows
	 * now.
	 */
	private void popEmotionWindow() {
		if (inputSwitch) {
			inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
			// The 100 ms delay lets the keyboard hide before the grid appears.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					emotionBtn.setBackgroundResource(R.drawable.biaoqingb);
					emotionGrid.setVisibility(View.VISIBLE);

					// Slides the bar up from one of its own heights below into place; fillAfter
					// keeps the end position.
					Animation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 1,
							Animation.RELATIVE_TO_SELF, 0);
					animation.setDuration(300);
					animation.setFillAfter(true);
					bottomBarLayout.setVisibility(View.VISIBLE);
					bottomBarLayout.startAnimation(animation);
				}
			}, 100);

		} else {
			// Slides the bar down by its own height; the grid is hidden and the keyboard toggled
			// back only when the animation ends.
			Animation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					emotionBtn.setBackgroundResource(R.drawable.biaoqinga);
					emotionGrid.setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

						}
					}, 500);
				}
			});
			bottomBarLayout.startAnimation(animation);
		}
		// Flips at once, before any animation finishes, so a quick second press takes the other
		// branch.
		inputSwitch = inputSwitch ? false : true;

	}

	/**
	 * Fills the smiley grid and appends the matching smiley text to the input when an item is
	 * tapped.
	 */
	public void initPop() {
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// 19 matches the length of DEFAULT_SMILEY_RES_IDS; adding a smiley means changing both.
		for (int i = 0; i < 19; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("EmotionImage", DEFAULT_SMILEY_RES_IDS[i]);
			lstImageItem.add(map);
		}

		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.gridview_emotion_item, new String[] { "EmotionImage" },
				new int[] { R.id.gridview_item });
		emotionGrid.setAdapter(saImageItems);
		emotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid position indexes R.array.default_smiley_texts, so that array must list
				// texts in the same order as DEFAULT_SMILEY_RES_IDS.
				emtionString = getResources().getStringArray(
						R.array.default_smiley_texts)[position];
				SmileyParser parser = new SmileyParser(TopicEditDialog.this);

				input.append(parser.replace(emtionString));
			}
		});

	}

	private LinearLayout bottomBarLayout;
	private InputMethodManager inputMethodManager;
	/**
	 * True means the keyboard is showing and the next smiley press opens the grid.
	 */
	private boolean inputSwitch = true;
	private Bitmap thumbImag;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a photo returned by PickPhoto is taken; it shows as the thumbnail and is uploaded
		// on the next send.
		if (requestCode == 1 && resultCode == PickPhoto.GETPHOTO_RESULT_CODE) {
			thumbImag = data.getParcelableExtra(PickPhoto.PHOTO);
			localPhotoUrl = data.getStringExtra(PickPhoto.PHOTO_URL);
			thumbnail.setImageBitmap(thumbImag);
		}
	}

	/**
	 * Back on key-down finishes the screen; the event still goes on to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * No work is done before a connection starts.
	 */
	@Override
	public void onPredoProcess(int connectionType) {
	}
}
