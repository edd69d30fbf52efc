/*
 * Composes a reply to one private message that arrives in the launching intent under
 * "detailmessage". The input hint names the sender, and smileys can be added from a popup grid. A
 * send click starts mConnectionTask. doDataConnection then builds a "REPLY" request from the
 * stored message and the current text and sends it through CommonService.createMessage, and
 * doProcessData clears the input and hides the keyboard on success. initView sets the message, the
 * recipient name and the smiley grid, which every later step uses.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.SimpleAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.CreateMessageParam;
import net.nornenex.app.bbs.model.result.CreateMessageResult;
import net.nornenex.app.bbs.model.result.data.Message;
import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.bbs.view.activity.widget.SmileyParser;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class MyMessageReplyActivity extends BaseActivity implements View.OnClickListener{


	private Message message;
	private Button returnback;
	private Button sentbutton;private Button expression;
	private EditText replycontent;
	private String reciveName;
	/**
	 * Holds the text of the last smiley chosen in the grid.
	 */
	private String emtionString="";
	private CreateMessageResult replymessageresult;
	private CommonService replymessageservice;
	private PopupWindow popWindow;
	private GridView gridview;
	 private Context mContext;





	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_replymessage);
		initView();
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Brings an existing MyMessageActivity to the front instead of stacking a new one, and
			// finishes this screen. The event is still passed on afterwards.
			Intent intentToMyMessageActivity= new Intent(this,MyMessageActivity.class);
			intentToMyMessageActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentToMyMessageActivity);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	private void initView()
	{
		// Requires the launching intent to carry extras with a Message under "detailmessage". The
		// hint, the recipient and the request all depend on it.
		message=(Message)this.getIntent().getExtras().getSerializable("detailmessage");
		returnback=(Button)this.findViewById(R.id.back);
		returnback.setOnClickListener(this);
		sentbutton=(Button)this.findViewById(R.id.sentbutton);
		sentbutton.setOnClickListener(this);
		expression=(Button)this.findViewById(R.id.expression);
		expression.setOnClickListener(this);
		//实现表情的弹出页面
		mContext=this;
		// Inflated once without a parent and reused as the content of every popup that popWindow
		// creates.
		gridview = (GridView) getLayoutInflater().inflate(R.layout.emotiongridview, null);
		initPop();
		
		replycontent=(EditText)this.findViewById(R.id.replycontent);
		replycontent.setHint("回复@"+message.getSendName());
		reciveName=message.getSendName();
	
	}


    @Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception{
		// Reads the user from the session without a login check, so a signed-in session is a
		// precondition for sending.
		int userID = SessionModel.getSessionModel().getData().getUser()
				.getUserID();
		replymessageresult=new CreateMessageResult();
		replymessageservice = new CommonService(this);
		CreateMessageParam createmessagparam =new CreateMessageParam();
		createmessagparam.setRecvName(reciveName);
		// The reply title is the original title with "RE:" in front, so "Hello" becomes
		// "RE:Hello".
		createmessagparam.setMsgTitle("RE:"+message.getMsgTitle());
		createmessagparam.setType("REPLY");
		createmessagparam.setUserID(userID);
		createmessagparam.setMsgID(message.getMsgID());
		// The text is read when the request runs, so any smileys appended before sending are
		// included.
		createmessagparam.setMsgContent(replycontent.getText().toString());
		replymessageresult=replymessageservice.createMessage(createmessagparam);
	
		return replymessageresult;
	}

	

	@Override
	public void doProcessData(int type, Object... values) {
		replymessageresult = (CreateMessageResult) values[1];
		if(replymessageresult.isSuccess()){
			CommonUtils.ToastMsg(this, "回复成功！");
			replycontent.setText("");
			// The keyboard is hidden only on success. After a failure the typed text stays so the
			// user can send it again.
			InputMethodManager imm = (InputMethodManager) getSystemService(
				    Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(replycontent.getWindowToken(), 0);
		}
		super.doProcessData(type, values);
	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		CommonUtils.ToastMsg(this,errorMsg);
		super.doProcessError(type, errorMsg);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back){
			this.finish();
		}
		
		if (v.getId() == R.id.sentbutton){
			// Only an exactly empty text is rejected. Text made only of spaces is still sent.
			if(replycontent.getText().toString().equals("")){
			CommonUtils.ToastMsg(this,"请输入回复内容");
				
			}
			else{
           // doDataConnection ignores the type code and always builds a reply, so 0 is only a
           // placeholder type.
           mConnectionTask.connection(0, true, "正在发送...");
			}

		}
		
		if(v.getId() == R.id.expression){
			popWindow();
		}
		
	}
	
	
	/**
	 * A grid position indexes both this array and the default_smiley_texts resource, so the two
	 * must list the same smileys in the same order.
	 */
	public static final int[] DEFAULT_SMILEY_RES_IDS = new int[]{
		R.drawable.smile,
    R.drawable.smile_big,
    R.drawable.smile_cool,
    R.drawable.smile_blush,
    R.drawable.smile_tongue,
    R.drawable.smile_evil,
    R.drawable.smile_wink,
    R.drawable.smile_clown,
    R.drawable.smile_blackeye,
    R.drawable.smile_sad,
    R.drawable.smile_shy,
    R.drawable.smile_shock,
    R.drawable.smile_angry,
    R.drawable.smile_dead,
    R.drawable.smile_sleepy,
    R.drawable.smile_kisses,
    R.drawable.smile_approve,
    R.drawable.smile_disapprove,
    R.drawable.smile_question,
};
	

	private void popWindow(){
		// Fixed popup size in pixels, not scaled to the screen.
		int width=480;
		int height=230;
		popWindow =  new PopupWindow(gridview,width,height,true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());//让范围外也可点击
		popWindow.showAtLocation(gridview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);	
		popWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void initPop(){
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		  
        // The bound 19 equals the number of entries in DEFAULT_SMILEY_RES_IDS.
        for(int i=0;i<19;i++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("EmotionImage", DEFAULT_SMILEY_RES_IDS[i]);
            lstImageItem.add(map);
        } 
		 SimpleAdapter saImageItems = new SimpleAdapter(this, 
				  lstImageItem,//数据来源 
	                R.layout.gridview_emotion_item,
	                
	                //动态数组与ImageItem对应的子项        
	                new String[] {"EmotionImage"}, 
	                
	                new int[] {R.id.gridview_item}
	            ); 
		 gridview.setAdapter(saImageItems);
		 gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The smiley's text is taken from the resource array at the tapped position. The
				// parser's output is appended to the end of the input, not at the cursor.
				emtionString=getResources().getStringArray(R.array.default_smiley_texts)[position];
				SmileyParser parser = new SmileyParser(mContext);//初始化解析器
				replycontent.append(parser.replace(emtionString));
			}
		});
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view handles reach the activity here and close the smiley popup.
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}
		return super.onTouchEvent(event);
    }
	

}
