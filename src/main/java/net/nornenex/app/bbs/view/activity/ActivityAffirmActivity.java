/*
 * Lets the user accept or refuse an event invitation whose text arrives in the "newmessage" extra.
 * A button click passes ACCEPT or REFUSE to mConnectionTask.connection. doDataConnection then
 * builds an EventAplyParam or an EventExitParam from the "evnetID" extra and the session user,
 * calls EventService, and keeps the result in a field. doProcessData reads that field, not its
 * values, to pick a toast, and errors are toasted as given.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.EventAplyParam;
import net.nornenex.app.bbs.model.param.EventExitParam;
import net.nornenex.app.bbs.service.EventService;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.service.exception.CustomException;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class ActivityAffirmActivity extends BaseActivity implements
		View.OnClickListener {

	private Button returnbutton;

	private Button refusebutton;

	private Button affirmbutton;

	private BaseResult memberconfirmresult;

	private BaseResult refuseresult;

	private Boolean accpet;

	private Intent intent;

	private EventService memberconfirmservice;

	private EventService refusereservice;

	private TextView notice_content;

	// 是否同意
	private static final int ACCEPT = 0;
	private static final int REFUSE = 1;

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		Object returnValue = null;
		// The user ID is read before the switch for both actions, so the session must hold a
		// logged-in user, or the call fails before any request is sent.
		int userID = SessionModel.getSessionModel().getData().getUser()
				.getUserID();
		switch (type) {
		case ACCEPT:
			memberconfirmservice = new EventService(this);
			EventAplyParam getmemberconfirmparam = new EventAplyParam();
			// A missing "evnetID" extra yields event ID 0, which is still sent.
			getmemberconfirmparam
					.setEventID(intent.getIntExtra("evnetID", 0));
			getmemberconfirmparam.setUserID(userID);
			getmemberconfirmparam.setRemark("已在android客户端确认");
			// The result is kept in memberconfirmresult as well as returned, because doProcessData
			// checks the field.
			memberconfirmresult = memberconfirmservice
					.apply(getmemberconfirmparam);
			returnValue = memberconfirmresult;
			break;
		case REFUSE:
			refusereservice = new EventService(this);
			EventExitParam refuseparam = new EventExitParam();
			refuseparam.setEventID(intent.getIntExtra("evnetID", 0));
			refuseparam.setUserID(userID);
			refuseresult = refusereservice.exit(refuseparam);
			returnValue = refuseresult;
			break;

		// Unknown types return null without sending a request.
		default:
			break;
		}
		return returnValue;
	}

	@Override
	public void doProcessData(int type, Object... values) {
		switch (type) {
		case ACCEPT:
			// Relies on doDataConnection having stored the result for the same type first. The
			// toast reports success or asks the user to confirm again.
			if (memberconfirmresult.isSuccess()) {
				CommonUtils.ToastMsg(this, "成功加入活动");
			} else {
				CommonUtils.ToastMsg(this, "请重新确认");
			}
			break;
		case REFUSE:
			if (refuseresult.isSuccess()) {
				CommonUtils.ToastMsg(this, "已拒绝邀请！");
			} else {
				CommonUtils.ToastMsg(this, "请重新确认");
			}
			break;

		default:
			break;
		}
		super.doProcessData(type, values);
	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		CommonUtils.ToastMsg(this, errorMsg);
		super.doProcessError(type, errorMsg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomException.configure(this);
		MobclickAgent.onError(this);
		setContentView(R.layout.activityaffirm_layout);
		// The launching intent is kept in a field before initView, which reads the "newmessage"
		// extra; later requests read the event ID from it.
		intent = getIntent();
		initView();

	}

	private void initView() {
		this.returnbutton = (Button) findViewById(R.id.back);
		this.affirmbutton = (Button) findViewById(R.id.affirmbutton);
		this.refusebutton = (Button) findViewById(R.id.refusebutton);
		this.returnbutton.setOnClickListener(this);
		this.affirmbutton.setOnClickListener(this);
		this.refusebutton.setOnClickListener(this);

		notice_content = (TextView) findViewById(R.id.notice_content);
		notice_content.setText(intent.getStringExtra("newmessage"));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN finishes, so the matching key-up does not call finish a second time.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
		if (v.getId() == R.id.affirmbutton) {
			// Accepting sends the request at once, with no confirmation dialog.
			this.mConnectionTask.connection(ACCEPT, false, null);

		}
		if (v.getId() == R.id.refusebutton) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Refusing first asks in a dialog that the back key can't cancel. Only the positive
			// button sends REFUSE; the negative one just closes the dialog.
			builder.setMessage("确定要拒绝此活动邀请?")
					.setCancelable(false)
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									mConnectionTask
											.connection(REFUSE, false, null);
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
	}
}
