/*
 * Activity that comments on a Weibo status received in the launching intent and, if the checkbox
 * is ticked, reposts it too. initview wires the views, shows the keyboard and attaches a watcher
 * that counts down from num as the user types, trimming input past that limit. On send, onClick
 * reads the access token, then calls getCommentRequest and, when checked, getStatusRequest. Each
 * request reports back through its own listener, which shows a toast on the UI thread and clears
 * the field on success.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.CommentsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.callback.CommentRequestListener;
import com.weibo.sdk.android.callback.TimelineRequestListener;
import com.weibo.sdk.android.model.CommentResult;
import com.weibo.sdk.android.model.Status;
import com.weibo.sdk.android.model.TimelineResult;

import java.io.IOException;

import net.nornenex.app.bbs.AccessTokenKeeper;
import net.nornenex.app.bbs.R;
import net.nornenex.app.core.utils.CommonUtils;

/**
 * 微博评论
 * */
public class WeiboReplyActivity extends Activity implements View.OnClickListener{
private Intent intent;
private Status status;
private Button returnback;
private EditText replycontent;
private Oauth2AccessToken accessToken;
private CommentsAPI commentsAPI;
private StatusesAPI statusapi;
private TextView numbertxt;
private CheckBox checkbox;
/**
 * Length limit the counter counts down from. It also sets the threshold above which the watcher
 * trims input.
 */
private int num = 140;   ///微博输入长度；
private String content;
private Button sentbutton;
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
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	intent = this.getIntent();
	setContentView(R.layout.weiboreply_layout);
	initview();
	
}
private void initview(){
	// The intent must carry a Status under "reply", because both requests later read its id, user
	// and text.
	status = (Status)this.getIntent().getExtras().getSerializable("reply");
	numbertxt = (TextView)this.findViewById(R.id.numbertxt);
	numbertxt.setText(""+num);
	returnback = (Button)this.findViewById(R.id.returnback);
	returnback.setOnClickListener(this);
	sentbutton = (Button)this.findViewById(R.id.sentbutton);
	sentbutton.setOnClickListener(this);
	replycontent = (EditText)this.findViewById(R.id.replycontent);
	checkbox = (CheckBox)this.findViewById(R.id.check);
	// Setting the state it already has does not notify the listener again, so only the drawable
	// swap has an effect here.
	checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if(!checkbox.isChecked()){
				checkbox.setChecked(false);
				checkbox.setButtonDrawable(R.drawable.unchecked);
			}else{
				checkbox.setChecked(true);
				checkbox.setButtonDrawable(R.drawable.checked);
			}
		}
	});
	
	replycontent.setFocusable(true);
	replycontent.setFocusableInTouchMode(true);
	replycontent.requestFocus();
	// Focus is requested first so the soft keyboard opens on the reply field as soon as the screen
	// appears.
	InputMethodManager inputManager =
        (InputMethodManager) replycontent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(replycontent, 0);
        
	replycontent.addTextChangedListener(new TextWatcher() {
		private int selectionStart;
        private int selectionEnd;
        private CharSequence temp;//变化后的文本
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the changed text for afterTextChanged, which uses its length to decide whether
			// to trim.
			temp = s;
			System.out.println("s="+s);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Example: with 141 characters and the cursor at 141, the counter shows -1. The
			// character before the cursor (140..141) is then deleted, and the second pass shows 0.
			int number = num - s.length(); 
			numbertxt.setText(""+number);
			selectionStart = replycontent.getSelectionStart();  
            selectionEnd = replycontent.getSelectionEnd();  
              
            if (temp.length() > num)  
            {  
            	s.delete(selectionStart-1, selectionEnd);  
                int tempSelection = selectionStart;  
                // setText runs this watcher again with the trimmed text, which is now within num,
                // so no further trimming happens.
                replycontent.setText(s);  
                replycontent.setSelection(tempSelection); 
            }  
		}
	});
}

/**
 * 评论微博;
 * */
private void getCommentRequest() {
	// Created once and reused; onClick assigns a fresh one before calling here, so this branch is
	// skipped on that path.
	if (commentsAPI == null)
	{
		accessToken = AccessTokenKeeper.readAccessToken(this);
		commentsAPI = new CommentsAPI(accessToken);
		
		}
	// Sends the field text as the comment on the received status; the result arrives in
	// commentRequestListener.
	commentsAPI.create(replycontent.getText().toString(), status.getId(), false, commentRequestListener);
	
}
/**
 * Each callback posts its toast through runOnUiThread, so view work happens on the UI thread
 * whichever thread the SDK calls from.
 */
private CommentRequestListener commentRequestListener = new CommentRequestListener() {
	
@Override
public void onIOException(IOException ex) {
	WeiboReplyActivity.this.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			CommonUtils.ToastMsg(WeiboReplyActivity.this, "网络不给力");
			
		}
	});
	ex.printStackTrace();
}

@Override
public void onError(WeiboException ex) {
	WeiboReplyActivity.this.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			CommonUtils.ToastMsg(WeiboReplyActivity.this, "加载出错");
			
		}
	});
	ex.printStackTrace();
}

@Override
public void onComplete(CommentResult result) {
	System.out.println("======================================================");
	WeiboReplyActivity.this.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			CommonUtils.ToastMsg(WeiboReplyActivity.this, "评论成功！");
			// Clearing the field triggers the watcher, which resets the counter to num.
			replycontent.setText("");
		}
	});
}
};

/**
 * 转发
 * */
private void getStatusRequest() 
{
	if (statusapi == null)
	{
		accessToken = AccessTokenKeeper.readAccessToken(this);
		statusapi = new StatusesAPI(accessToken);
		
		}
	// When the status is itself a repost, its author and text are appended after the typed text,
	// e.g. typed "ok", user "ab", text "hi" gives "ok//@ab: hi".
	if (status.getRetweeted_status() != null){
		content = "//@"+status.getUser().getName()+": "+status.getText();
		statusapi.repost(status.getId(),  replycontent.getText().toString()+content, WeiboAPI.COMMENTS_TYPE.NONE, timelineRequestListener);
	}else{
		statusapi.repost(status.getId(), replycontent.getText().toString(), WeiboAPI.COMMENTS_TYPE.NONE, timelineRequestListener);
	}
	
}
private TimelineRequestListener timelineRequestListener = new TimelineRequestListener()
{

@Override
public void onIOException(IOException ex) {
	WeiboReplyActivity.this.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			CommonUtils.ToastMsg(WeiboReplyActivity.this,"网络不给力");
			
		}
	});
	ex.printStackTrace();
}

@Override
public void onError(WeiboException ex) {
	WeiboReplyActivity.this.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			CommonUtils.ToastMsg(WeiboReplyActivity.this,"加载出错");
			
		}
	});
	ex.printStackTrace();

}

@Override
public void onComplete(TimelineResult result) {

	WeiboReplyActivity.this.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			CommonUtils.ToastMsg(WeiboReplyActivity.this,"转发成功！");
			// Unchecking also fires the checkbox listener, so the drawable returns to unchecked
			// either way.
			checkbox.setChecked(false);
    	checkbox.setButtonDrawable(R.drawable.unchecked);
    	replycontent.setText("");
		}
	});
}
};


@Override
public void onClick(View v) {
	
	// The two ids are tested separately; a click matches at most one of them.
	if(v.getId() == R.id.returnback)
	{
		WeiboReplyActivity.this.finish();
	}
	if(v.getId() == R.id.sentbutton)
	{
		// The token is re-read and commentsAPI replaced on every send, while statusapi stays as
		// first built.
		accessToken = AccessTokenKeeper.readAccessToken(this);
		commentsAPI = new CommentsAPI(accessToken);
		if(checkbox.isChecked()){//转发并评论
			getCommentRequest();
			// Both requests read the current field text when they are called, so the comment and
			// the repost carry the same typed text.
			getStatusRequest();
			
    }else{//只评论
    	getCommentRequest();
    }
	}
}
}
