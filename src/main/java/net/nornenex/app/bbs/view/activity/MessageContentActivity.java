/*
 * Shows one message taken from the intent extra "newmessage", marks it read, and lets the user
 * delete it or reply. Network calls go through the inherited mConnectionTask. Its connection
 * method is given a task type, doDataConnection runs the call for that type, doProcessData handles
 * a successful delete, and doProcessError toasts the error. Because onResume reloads from
 * getIntent(), onNewIntent must store each new intent first.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.DeleteMessageParam;
import net.nornenex.app.bbs.model.param.MarkReadParam;
import net.nornenex.app.bbs.model.result.DeleteMessageResult;
import net.nornenex.app.bbs.model.result.data.Message;
import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

/**
 * 消息窗口
 */
public class MessageContentActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView maintitle;
	private WebView content;
	private Message message;
	private Button deletebutton;
	private TextView title;
	private RelativeLayout relativelayout;
	private int messageid;
	private DeleteMessageResult deletemessageresult;
	private CommonService commonService;
	/**
	 * Task type IDs passed to mConnectionTask.connection and switched on in doDataConnection and
	 * doProcessData.
	 */
	private final static int readmessage = 0;
	private final static int deletemessage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.notice_content);
		commonService = new CommonService(this);
		initview();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back brings an existing MyMessageActivity to the front instead of stacking a new
			// one, finishes this screen, and still passes the event on.
			Intent intenttomymessageactivity = new Intent(this,
					MyMessageActivity.class);
			intenttomymessageactivity
					.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intenttomymessageactivity);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Without this, getIntent() would keep returning the first intent and onResume would show
		// the old message.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the read mark is sent again every time the screen comes back.
		loadDataAndMarkMsgState();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initview() {
		Button returnbutton = (Button) findViewById(R.id.back);
		returnbutton.setOnClickListener(this);
		deletebutton = (Button) findViewById(R.id.deletebutton);
		deletebutton.setOnClickListener(this);
		Button replybutton = (Button) findViewById(R.id.replybutton);
		replybutton.setOnClickListener(this);
		title = (TextView) findViewById(R.id.board);
		maintitle = (TextView) findViewById(R.id.maintitle);
		relativelayout = (RelativeLayout) findViewById(R.id.buttonlayout);
		content = (WebView) findViewById(R.id.content);
	}

	private void loadDataAndMarkMsgState() {
		Bundle bundle = getIntent().getExtras();
		message = (Message) bundle.getSerializable("newmessage");
		// The ID is kept for the delete request.
		messageid = message.getMsgID();

		// 标记为已读
		mConnectionTask.connection(readmessage, false, "");

		// 系统消息
		if (message.getSendName().equals("")) {
			// An empty sender name marks a system message; the layout R.id.buttonlayout is then
			// hidden.
			title.setText("系统消息");
			relativelayout.setVisibility(View.INVISIBLE);
		} else {
			String msg = "来自于" + message.getSendName();
			// Long sender lines are cut: "来自于" plus a 20-character name is 23 characters, so the
			// first 16 are shown followed by "...".
			if (msg.length() > 17)
				title.setText(msg.substring(0, 16) + "...");
			else
				title.setText("来自于" + message.getSendName());
			relativelayout.setVisibility(View.VISIBLE);
		}
		maintitle.setText(message.getMsgTitle());

		if (message.getMsgContent() != null
				&& !message.getMsgContent().equals("")) {
			// Content is wrapped in a minimal HTML page; with no content, the title is loaded
			// instead.
			content.loadDataWithBaseURL("about:blank", "<html><body>"
					+ message.getMsgContent() + "</body></html>", "text/html",
					"UTF-8", "");
		} else {
			content.loadDataWithBaseURL("about:blank", message.getMsgTitle(),
					"text/html", "UTF-8", "");
		}
	}

	// 耗时任务
	@Override
	public Object doDataConnection(int taskType, Object... taskParames)
			throws Exception {
		// Reset on every task, so a read task also replaces an earlier delete result. Only the
		// delete branch returns it; the read branch falls through to super.
		deletemessageresult = new DeleteMessageResult();
		int userid;
		userid = SessionModel.getSessionModel().getData().getUser().getUserID();

		switch (taskType) {
		case readmessage:
			MarkReadParam markReadParam = new MarkReadParam(message.getMsgID(),
					SessionModel.getSessionModel().getData().getUser()
							.getUserID());
			commonService.markReadMessage(markReadParam);
			break;
		case deletemessage:
			DeleteMessageParam param = new DeleteMessageParam();
			param.setMsgID(messageid);
			param.setUserID(userid);
			param.setBox("inbox");
			deletemessageresult = commonService.deleteMessage(param);
			return deletemessageresult;
		}
		return super.doDataConnection(taskType, taskParames);
	}

	@Override
	public void doProcessData(int taskType, Object... taskParames) {
		switch (taskType) {
		case deletemessage:
			// On success, the screen closes and the message is removed through
			// MyMessageActivity.deleteMsg.
			if (deletemessageresult.isSuccess()) {
				CommonUtils.ToastMsg(this, "删除成功!");
				this.finish();
				MyMessageActivity.deleteMsg(message);
			}
			break;
		}
		super.doProcessData(taskType, taskParames);
	}

	@Override
	public void doProcessError(int taskType, String errorCode) {
		if (errorCode != null) {
			CommonUtils.ToastMsg(this, errorCode);
		}
		super.doProcessError(taskType, errorCode);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}

		if (v.getId() == R.id.deletebutton) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled with back; only "是" starts the delete task.
			builder.setMessage("确定要删除本条悄悄话?")
					.setCancelable(false)
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									mConnectionTask
											.connection(deletemessage, false,
													null);
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		}

		if (v.getId() == R.id.replybutton) {
			Bundle bundle = new Bundle();// bundle传值
			// The reply screen receives the whole message under "detailmessage".
			bundle.putSerializable("detailmessage", message);
			Intent intenttomymessagereplyactivity = new Intent(this,
					MyMessageReplyActivity.class);
			intenttomymessagereplyactivity.putExtras(bundle);
			startActivity(intenttomymessagereplyactivity);
		}
	}

}
