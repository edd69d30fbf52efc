/*
 * Lets the user write a private message: a recipient name, a title and a body, checked when the
 * send button is tapped. A valid form calls mConnectionTask.connection(0, ...). doDataConnection
 * builds a CreateMessageParam from the three fields and the session user and sends it through
 * CommonService.createMessage. doProcessData reads the result from its second value and, on
 * success, hides the keyboard and clears the fields; doProcessError toasts the message. A popup
 * grid of smiley images appends the matching smiley text to the body, and the back key returns to
 * MyMessageActivity.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.CreateMessageParam;
import net.nornenex.app.bbs.model.result.CreateMessageResult;
import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.bbs.view.activity.widget.SmileyParser;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class Write_MessageActivity extends BaseActivity implements View.OnClickListener

{

	private Context mContext;

	private GridView gridview;

	/**
	 * Grid position i maps to index i of this array and of R.array.default_smiley_texts in the
	 * click handler, so both must keep the same order; initPop reads exactly 19 entries.
	 */
	public static final int[] DEFAULT_SMILEY_RES_IDS =
	{ R.drawable.smile, R.drawable.smile_big, R.drawable.smile_cool,
			R.drawable.smile_blush, R.drawable.smile_tongue,
			R.drawable.smile_evil, R.drawable.smile_wink,
			R.drawable.smile_clown, R.drawable.smile_blackeye,
			R.drawable.smile_sad, R.drawable.smile_shy,
			R.drawable.smile_shock, R.drawable.smile_angry,
			R.drawable.smile_dead, R.drawable.smile_sleepy,
			R.drawable.smile_kisses, R.drawable.smile_approve,
			R.drawable.smile_disapprove, R.drawable.smile_question, };

	/**
	 * Holds the text of the last smiley picked; only the grid click handler sets it.
	 */
	private String emtionString = "";

	private EditText sendname, titlecontent, messagecontent;

	private CreateMessageResult createmessageresult;

	// 表情弹出窗口
	private PopupWindow popWindow;
	private ScrollView mScrollView;
	/**
	 * Created with the activity, so its posted scroll tasks run on the thread that created the
	 * activity.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writemessage);
		initview();

	}

	private void initview()
	{

		// 返回button
		Button returnback = (Button) this.findViewById(R.id.back);
		returnback.setOnClickListener(this);

		Button sentbutton = (Button) this.findViewById(R.id.sentbutton);
		sentbutton.setOnClickListener(this);

		Button expression = (Button) this.findViewById(R.id.expression);
		expression.setOnClickListener(this);

		sendname = (EditText) this.findViewById(R.id.sendname);
		titlecontent = (EditText) this.findViewById(R.id.titlecontent);
		messagecontent = (EditText) this.findViewById(R.id.messagecontent);
		messagecontent.setOnClickListener(this);
		messagecontent.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// Posting with a 100 ms delay lets the focus change finish before mScrollView
					// jumps to its bottom; mScrollView is assigned later in initview, but only
					// read when this task runs.
					mHandler.postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 100);
				}
			}

		});

		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mContext = this;
		// Inflated with no parent, the grid belongs to no layout and appears only as the popup's
		// content.
		gridview =

		(GridView) getLayoutInflater().inflate(R.layout.emotiongridview, null);

		// Must run after gridview is inflated, because initPop sets the grid's adapter and click
		// listener.
		initPop();
	}

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception
	{
		createmessageresult = new CreateMessageResult();
		CommonService writemessageservice = new CommonService(this);

		CreateMessageParam param = new CreateMessageParam();
		param.setMsgContent(messagecontent.getText().toString());
		param.setMsgTitle(titlecontent.getText().toString());
		param.setRecvName(sendname.getText().toString());
		// The request is tagged "NEW" and carries the sender's user ID from the session model,
		// while the recipient is given by name.
		param.setType("NEW");
		param.setUserID(SessionModel.getSessionModel().getData().getUser()
				.getUserID());

		createmessageresult = writemessageservice.createMessage(param);

		return createmessageresult;

	}

	@Override
	public void doProcessData(int type, Object... values)
	{

		// The cast assumes the result sits at values[1]; a result whose isSuccess is false leaves
		// the fields as they are and shows nothing here.
		createmessageresult = (CreateMessageResult) values[1];
		if (createmessageresult.isSuccess())
		{
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Each field may have opened the keyboard, so it is hidden through each field's window
			// token.
			imm.hideSoftInputFromWindow(titlecontent.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(messagecontent.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(sendname.getWindowToken(), 0);
			messagecontent.setText("");
			titlecontent.setText("");
			sendname.setText("");

			CommonUtils.ToastMsg(this, "发送成功！");

		}

		super.doProcessData(type, values);

	}

	@Override
	public void doProcessError(int type, String errorMsg)
	{

		CommonUtils.ToastMsg(this, errorMsg);
		super.doProcessError(type, errorMsg);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.back)
		{
			finish();
		}

		if (v.getId() == R.id.sentbutton)
		{
			String username = SessionModel.getSessionModel().getData()
					.getUser().getUserName();
			// Checks run in this order and only the first failure is shown. For example, a
			// recipient equal to the logged-in user name is refused before an empty body is looked
			// at.
			if (sendname.getText().toString().equals(username))
				CommonUtils.ToastMsg(this, "请不要给自己发送悄悄话！");
			else if (messagecontent.getText().toString().equals(""))
				CommonUtils.ToastMsg(this, "不要发送空的悄悄话喔");
			else if (titlecontent.getText().toString().equals(""))
				CommonUtils.ToastMsg(this, "请输入标题");
			else if (sendname.getText().toString().equals(""))
				CommonUtils.ToastMsg(this, "请输入收件人示例站ID");

			else
				mConnectionTask.connection(0, true, "正在发送...");
		}
		// These are separate ifs rather than else-ifs, but a view has one id, so at most one
		// branch runs.
		if (v.getId() == R.id.expression)
		{
			popWindow();
		}
		if (v.getId() == R.id.messagecontent)
		{
			mHandler.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 100);
		}

	}

	private void popWindow()
	{

		// Fixed pixel size, not scaled to screen density.
		int width = 480;
		int height = 230;
		// A new popup is built on each tap. The focusable flag lets it take input, and the
		// background set below is needed for an outside touch to close it on older platform
		// versions.
		popWindow = new PopupWindow(gridview, width, height, true);
		// 设置点击窗口外边窗口消失
		popWindow.setOutsideTouchable(true);

		// 设置背景
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAtLocation(gridview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void initPop()
	{
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

		// Each map has one key, EmotionImage, holding a drawable id; SimpleAdapter binds that key
		// to the ImageView gridview_item in each cell.
		for (int i = 0; i < 19; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("EmotionImage", DEFAULT_SMILEY_RES_IDS[i]);
			lstImageItem.add(map);
		}

		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem, // 数据来源
				R.layout.gridview_emotion_item,
				// 动态数组与ImageItem对应的子项
				new String[]
				{ "EmotionImage" },
				// ImageItem的XML文件里面的ImageView ID
				new int[]
				{ R.id.gridview_item });

		// 添加并且显示
		gridview.setAdapter(saImageItems);
		// 添加消息处理
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Tapping position 2 takes text index 2, the slot that matches smile_cool in
				// DEFAULT_SMILEY_RES_IDS.
				emtionString = getResources().getStringArray(
						R.array.default_smiley_texts)[position];

				// A new parser is made on each tap. Its replace output is appended at the end of
				// the body text, not at the cursor.
				SmileyParser parser = new SmileyParser(mContext);

				// 给文本添加表情
				messagecontent.append(parser.replace(emtionString));
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch that reaches the activity itself closes an open smiley popup.
		if (popWindow != null && popWindow.isShowing())
		{
			popWindow.dismiss();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{

			// REORDER_TO_FRONT brings an existing MyMessageActivity forward instead of stacking a
			// new one. This screen then finishes, and the event still goes to the superclass.
			Intent intentToMyMessageActivity = new Intent(this,
					MyMessageActivity.class);
			intentToMyMessageActivity.setFlags(
					Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentToMyMessageActivity);
			finish();

		}

		return super.dispatchKeyEvent(event);
	}

}
