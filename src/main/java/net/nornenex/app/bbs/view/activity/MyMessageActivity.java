/*
 * Shows the signed-in user's private messages in a pull-to-refresh list, loaded 25 at a time, with
 * a "more" button in the footer for further pages. Every load goes through the inherited
 * mConnectionTask. onPredoProcess puts the footer into its loading state, doDataConnection builds
 * either a message fetch or a mark-read request from the type code, and doProcessData merges
 * fetched rows into the adapter, while doProcessError shows the failure layout. The fields
 * pagecount, total and callingAPI are shared by the click handler, the refresh handler and these
 * callbacks. A pull-down sets pagecount back to 1 so that the result replaces the list, and later
 * pages are appended to it. Tapping a row opens either an event confirmation screen or the message
 * detail screen, and the row is marked read on screen.
 */
package net.nornenex.app.bbs.view.activity;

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
import java.util.Iterator;
import java.util.List;

import net.nornenex.app.bbs.Constants;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.GetMsgParam;
import net.nornenex.app.bbs.model.param.MarkReadParam;
import net.nornenex.app.bbs.model.result.MessageResult;
import net.nornenex.app.bbs.model.result.data.Message;
import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.bbs.view.adapter.MyMessageAdapter;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

/**
 * This class is used to show my owen message
 * 
 * **/
public class MyMessageActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	/**
	 * Request type codes passed to mConnectionTask.connection and switched on in doDataConnection.
	 * MESSAGE and REFRESH_MESSAGE run the same message fetch.
	 */
	private static final int MESSAGE = 1;
	private static final int REFRESH_MESSAGE = 2;
	private static final int READMESSAGE = 0;
	/**
	 * Static so the static deleteMsg can reach it. It is made in initView and is the adapter's own
	 * list, so a message deleted there leaves the rows shown.
	 */
	private static List<Message> messages;
	private MessageResult messageresult;
	private MyMessageAdapter myMessageAdapter;
	private PullToRefreshListView mymessagelistview;
	private CommonService messageservice;
	/**
	 * One-based page number for the next fetch. doDataConnection reads this field, so it must be
	 * set before each connection call.
	 */
	private int pagecount = 1;
	private int pagesize = 25;
	/**
	 * Guards the "more" button against double requests. It is set in onClick and cleared in both
	 * doProcessData and doProcessError.
	 */
	private boolean callingAPI = false;
	private ProgressBar loadingPgr;
	private LinearLayout loadingFaildLayout;
	private ImageView loadingFaildImg;
	private TextView loadingFaildText;
	private Button moreBtn;
	private RelativeLayout footerLayout;
	private Intent newintent;
	/**
	 * Server row count from the last fetch that returned data. It starts at 0, so "more" does
	 * nothing before the first page arrives, because 1*25 < 0 is false.
	 */
	private int total;
	/**
	 * Set by a row tap just before the READMESSAGE request, which reads it in doDataConnection.
	 */
	private int messageid;
	private CommonService commonService;


	@Override
	public void onPredoProcess(int connectionType) {
		// Footer loading state. The normal "更多" text comes back in doProcessData once data
		// arrives, and the footer is hidden again in doProcessError.
		loadingPgr.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.VISIBLE);
		moreBtn.setTypeface(null, Typeface.BOLD);
		moreBtn.setText("加载中...");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.mymessage_layout);
		newintent=getIntent();
		initView();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows when this screen returns to the front, so read flags or deletions made
		// while another screen was shown become visible.
		if (messages != null) {
			if (mymessagelistview != null && mymessagelistview.getRefreshableView().getAdapter() != null) {
				myMessageAdapter.notifyDataSetChanged();
			}
		}
		MobclickAgent.onResume(this);       //友盟
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);       //友盟
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Opens MainActivity and still passes the event on, so the default back handling also
		// runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(MyMessageActivity.this,
					MainActivity.class);
			startActivity(intent);
		}
		return super.dispatchKeyEvent(event);
	}

	/** 初始化 **/
	private void initView() {
		messageresult = new MessageResult();
		// A new list on each initView replaces the static reference left by any earlier instance
		// of this screen.
		messages = new ArrayList<Message>();
		RelativeLayout footerFile = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.topic_list_footer, null);
		footerLayout = (RelativeLayout) footerFile
				.findViewById(R.id.topic_list_footer);
		footerLayout.setBackgroundColor(Color.parseColor("#e7e7e7"));
		loadingPgr = (ProgressBar) footerFile.findViewById(R.id.loading);
		loadingPgr.setVisibility(View.GONE);
		moreBtn = (Button) footerFile.findViewById(R.id.more);
		moreBtn.setOnClickListener(this);
		loadingFaildLayout = (LinearLayout) findViewById(R.id.loading_faild_layout);
		loadingFaildImg = (ImageView) findViewById(R.id.loading_faild_img);
		loadingFaildText = (TextView) findViewById(R.id.loading_faild_text);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		mymessagelistview = (PullToRefreshListView) findViewById(R.id.mymessagelistview);
		// Added as a non-selectable footer before setAdapter is called, the order older ListView
		// versions require for footers.
		mymessagelistview.getRefreshableView().addFooterView(footerLayout, null, false);
		mymessagelistview.setOnRefreshListener(this);
		mymessagelistview.getRefreshableView().setFooterDividersEnabled(true);
		mymessagelistview.getRefreshableView().setCacheColorHint(R.color.transparent);
		myMessageAdapter = new MyMessageAdapter(this, messages, pagecount,pagesize);

		mymessagelistview.setAdapter(myMessageAdapter);
		Button writebutton = (Button) findViewById(R.id.Button01); //添加写信件按钮
		writebutton.setOnClickListener(this);
		mymessagelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // The list's positions run one ahead of the adapter data, so position 1 maps to
				 // getData() index 0.
				 Message newmessage = myMessageAdapter.getData().get(
						position - 1);
				 // Event invitations go to ActivityAffirmActivity with the title and an event ID
				 // that StringUtils.getEventID takes from the content. Every other type passes the
				 // whole Message as a Serializable.
				 if(newmessage.getMsgType().equals("event_inv")){
					String infomation=newmessage.getMsgTitle();
					Bundle bundle=new Bundle();
					// Must be stored before the READMESSAGE connection below, because the request
					// is built from this field.
					messageid=newmessage.getMsgID();
					bundle.putString("newmessage", infomation);
					bundle.putInt("evnetID", StringUtils.getEventID(newmessage.getMsgContent()));
					Intent intent=new Intent(MyMessageActivity.this,ActivityAffirmActivity.class);
					intent.putExtras(bundle);
					
					
					//将已读记录上传服务器
					mConnectionTask.connection(READMESSAGE, false, null);
					startActivity(intent);
                  }else{
                	  Bundle bundle = new Bundle();
                	 bundle.putSerializable("newmessage", newmessage);
                	 Intent intent = new Intent(
                				MyMessageActivity.this,
                				MessageContentActivity.class);
                	intent.putExtras(bundle);
                	startActivity(intent);
				}
				 
				// Marked read locally in both branches. Only the event branch sends a mark-read
				// request to the server from here.
				newmessage.setMsgRead(1);
				myMessageAdapter.notifyDataSetChanged();
			}
		});

		// First page load, made once the views and adapter are in place.
		mConnectionTask.connection(MESSAGE, false, null);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			MyMessageActivity.this.finish();
		}
		if (v.getId() == R.id.more) {
					
			// Pages are fetched while those loaded hold fewer rows than total: total 60 with
			// pagesize 25 fetches pages 2 and 3 and then stops. A click while the next page loads
			// is ignored.
			if(!callingAPI && pagecount*pagesize<total){
				callingAPI = true;
				pagecount++;
				// pagecount is incremented before the call because doDataConnection reads the
				// field when it builds the request.
				mConnectionTask.connection(MESSAGE, false, null, "");
				
			}
			
			
		}
		if(v.getId() == R.id.Button01){
			Intent writeIntent = new Intent(this,
					Write_MessageActivity.class);
			writeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(writeIntent);
			
		}
	}

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		int userID;
		// A visitor who is not logged in fetches with userID 0. The READMESSAGE case reads the
		// user ID from the session directly instead of using this local.
		if (SessionModel.getSessionModel().getData().getIsLogin()) {
			userID = SessionModel.getSessionModel().getData().getUser()
					.getUserID();
		} else {
			userID = 0;
		}
		
		switch (type) {
		case READMESSAGE:
			commonService = new CommonService(this);
			commonService.markReadMessage(new MarkReadParam(messageid, (SessionModel.getSessionModel().getData().getUser().getUserID())));
			break;
		// Falls through to REFRESH_MESSAGE on purpose; both types build the same paged request.
		case MESSAGE:

		case REFRESH_MESSAGE:
			messageservice = new CommonService(this);
			GetMsgParam param = new GetMsgParam();
			param.setPageNo(pagecount);
			param.setPageSize(pagesize);
			param.setUserID(userID);
			messageresult = messageservice.getMessage(param);
			break;
		default:
			break;
		}
		// For READMESSAGE this returns whatever messageresult still holds from the last fetch;
		// doProcessData leaves the list as it is for that type.
		return messageresult;
	}

	@Override
	public void doProcessData(int type, Object... values) {
		callingAPI = false;
		// values[1] is cast to the MessageResult that the fetch produced.
		messageresult = (MessageResult) values[1];
		// READMESSAGE results and unsuccessful results leave the list and the footer as they are.
		if (type != READMESSAGE && messageresult.isSuccess()) {
			Constants.switchAcountTag_MyMessageActivity = false;
			// A null data set shows the empty state: the list is hidden and the no_data image and
			// text are shown.
			if (messageresult.getData() == null) {
				
				mymessagelistview.setVisibility(View.INVISIBLE);
				loadingFaildLayout.setVisibility(View.VISIBLE);
				loadingFaildImg.setBackgroundResource(R.drawable.no_data);
				loadingFaildText.setText("您当前还没有任何悄悄话");
				

			} else {

				total = messageresult.getTotal();
				
				// Page 1, whether from the first load or a pull-down, replaces the rows, and later
				// pages append. For example, a refresh after three pages clears 75 rows and then
				// adds the new first 25.
				if (pagecount == 1) {
					myMessageAdapter.clearData();
				}
				myMessageAdapter.addAllData(messageresult.getData());
				myMessageAdapter.notifyDataSetChanged();
				mymessagelistview.setVisibility(View.VISIBLE);
				loadingFaildLayout.setVisibility(View.GONE);
				mymessagelistview.onRefreshComplete();
				loadingPgr.setVisibility(View.GONE);
				moreBtn.setTypeface(null, Typeface.NORMAL);
				moreBtn.setText("更多");
			}

		}
		super.doProcessData(type, values);
	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		// The toast appears only when there is error text.
		if (errorMsg != null) {
			CommonUtils.ToastMsg(this, errorMsg);
		}

		callingAPI = false;
		loadingPgr.setVisibility(View.GONE);
		// The footer is hidden completely here. onPredoProcess shows it again on the next load.
		footerLayout.setVisibility(View.GONE);
		mymessagelistview.onRefreshComplete();
		moreBtn.setTypeface(null, Typeface.NORMAL);

		// The list stays under the failure layout, so that it can still be pulled down.
		mymessagelistview.setVisibility(View.VISIBLE);
		loadingFaildLayout.setVisibility(View.VISIBLE);
		// The network image and text are set only when no connection is available. Otherwise the
		// failure layout keeps whatever it showed before.
		if (!CommonUtils.isNetworkAvailable(this)) {
			loadingFaildImg.setBackgroundResource(R.drawable.bad_network);
			loadingFaildText.setText("当前网络连接失败!\n请往下活动刷新页面重新连接");
		}
		mymessagelistview.onRefreshComplete();
		super.doProcessError(type, errorMsg);
	}

	/**
	 * delete message
	 */
	public static void deleteMsg(final Message msg) {
		// messages is null until some instance has run initView. Rows are matched by ID, and every
		// match is removed through the iterator. The adapter is not notified here, so onResume
		// redraws the rows.
		if (messages != null) {
			Iterator<Message> iterator = messages.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().getMsgID() == msg.getMsgID()) {
					iterator.remove();
				}
			}
		}
	}

	@Override
	public void onRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		// Setting pagecount back to 1 makes doProcessData clear the old rows before adding the
		// result.
		pagecount = 1;
		mConnectionTask.connection(REFRESH_MESSAGE, false, null, "");
	}

}
