/*
 * Activity that reposts a Weibo status received in the launching intent, optionally with a
 * comment. initview prefills the field with the quoted chain when the status is itself a repost
 * and starts the counter from num minus that prefill. It then attaches a watcher that keeps the
 * count and trims input past num. On send, onClick reads the token and calls getStatusRequest with
 * a comment type chosen by the checkbox. The listener reports back with a toast on the UI thread
 * and resets the form on success.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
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
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.callback.TimelineRequestListener;
import com.weibo.sdk.android.model.Status;
import com.weibo.sdk.android.model.TimelineResult;

import java.io.IOException;

import net.nornenex.app.bbs.AccessTokenKeeper;
import net.nornenex.app.bbs.R;
import net.nornenex.app.core.utils.CommonUtils;

/**
 * 微博转发
 * */
public class WeiboTransmitActivity extends Activity implements View.OnClickListener{
private Intent intent;
private Status status;
private Button returnback;
private EditText transmitcontent;
private Oauth2AccessToken accessToken;
private StatusesAPI statusapi;
private TextView numbertxt;
private CheckBox checkbox;
/**
 * Set in initview to 140 on both branches; the watcher and the counter both read it.
 */
private int num;
private String content;
private Button sentbutton;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.weibotransmit_layout);
	intent = this.getIntent();
	initview();
}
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
private void initview(){
	// The intent must carry a Status under "transmit"; its id, user and retweet state are read
	// here and on send.
	status = (Status)this.getIntent().getExtras().getSerializable("transmit");
	returnback = (Button)this.findViewById(R.id.returnback);
	returnback.setOnClickListener(this);
	sentbutton = (Button)this.findViewById(R.id.sentbutton);
	sentbutton.setOnClickListener(this);
	transmitcontent = (EditText)this.findViewById(R.id.transmitcontent);
	// A plain status gets an empty field, so the counter starts at the full 140.
	if(status.getRetweeted_status() ==null){
		transmitcontent.setText("");
		num = 140;
	}else{
		// For a repost of a repost, the field starts with "//@name: text", which is sent with the
		// typed text and so counts against the same 140. For example, name "ab" and text "hi" give
		// "@ab: hi" (7 characters), a prefill of 9, and the counter starts at 131.
		content = "@"+status.getUser().getName()+": "+status.getText();
		transmitcontent.setText("//"+content);
		transmitcontent.setSelection(transmitcontent.getSelectionStart());
		num = 140;
	}

	numbertxt = (TextView)this.findViewById(R.id.numbertxt);
	// Uses the field length after prefill, so the count shown matches what the watcher will
	// compute.
	numbertxt.setText(String.valueOf(num - transmitcontent.length()));
	checkbox = (CheckBox) this.findViewById(R.id.check);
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
	
	transmitcontent.setFocusable(true);
	transmitcontent.setFocusableInTouchMode(true);
	transmitcontent.requestFocus();
	InputMethodManager inputManager =
        (InputMethodManager) transmitcontent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.showSoftInput(transmitcontent, 0);
    
    // Moving the cursor to 0 puts typed text in front of the quoted chain instead of after it.
    CharSequence text = transmitcontent.getText(); 
    if (text instanceof Spannable) 
    {  
        Spannable spanText = (Spannable) text;  
        Selection.setSelection(spanText, 0); 
        
    }  
	// The watcher is attached after the prefill is set, so filling the field does not run the
	// counter or trimming code.
	transmitcontent.addTextChangedListener(new TextWatcher() {
		private int selectionStart;
        private int selectionEnd;
        private CharSequence temp;//变化后的文本
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Holds the changed text, whose length decides whether afterTextChanged trims.
			temp = s;
			System.out.println("s="+s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The counter subtracts the whole field length, prefill included, from num. In the
			// example above it starts at 140 - 9 = 131.
			int number = num - s.length(); 
			numbertxt.setText(""+number);
			selectionStart = transmitcontent.getSelectionStart(); 
			// With a quoted chain too, the deletion ends at the cursor, so the chain after it stays.
			if(status.getRetweeted_status()!=null){
				selectionEnd = transmitcontent.getSelectionEnd();
			}else{
				  selectionEnd = transmitcontent.getSelectionEnd();
			}
			
              
            // Over num, text from one character before the cursor up to selectionEnd is removed
            // and set back, which re-runs this watcher. With the cursor at the start, as when the
            // quoted chain alone is past num, there is nothing before it to remove.
            if (temp.length() > num && selectionStart > 0)  
            {  
            	s.delete(selectionStart-1, selectionEnd);  
                int tempSelection = selectionStart;  
                // setText re-runs this watcher with the shortened text, ending the trim once it is
                // within num.
                transmitcontent.setText(s);  
                transmitcontent.setSelection(tempSelection); 
            }
		}
	});
}
/**
 * 转发
 * */
private void getStatusRequest(WeiboAPI.COMMENTS_TYPE commentType) 
{
	// Built once on first use; onClick always assigns a fresh one before calling here.
	if (statusapi == null)
	{
		accessToken = AccessTokenKeeper.readAccessToken(this);
		statusapi = new StatusesAPI(accessToken);
		
		}
	
	// Sends the whole field, the quoted chain included, as the repost text.
	statusapi.repost(status.getId(), transmitcontent.getText().toString(),commentType ,timelineRequestListener); 
	
}
/**
 * Callbacks post their toasts through runOnUiThread so view changes happen on the UI thread.
 */
private TimelineRequestListener timelineRequestListener = new TimelineRequestListener()
{

@Override
public void onIOException(IOException ex) {
	WeiboTransmitActivity.this.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			CommonUtils.ToastMsg(WeiboTransmitActivity.this,"网络不给力");
			
		}
	});
	ex.printStackTrace();
}

@Override
public void onError(WeiboException ex) {
	WeiboTransmitActivity.this.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			CommonUtils.ToastMsg(WeiboTransmitActivity.this,"加载出错");
			
		}
	});
	ex.printStackTrace();

}

@Override
public void onComplete(TimelineResult result) {
	System.out.println("===============size : "+result.getTotal_number());
	WeiboTransmitActivity.this.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			CommonUtils.ToastMsg(WeiboTransmitActivity.this,"转发成功！");
			// Unchecking fires the checkbox listener as well, which sets the unchecked drawable.
			checkbox.setChecked(false);
	    	checkbox.setButtonDrawable(R.drawable.unchecked);
	    	// Clearing resets the counter to num through the watcher; the quoted chain is not put
	    	// back, so a later send carries only newly typed text.
	    	transmitcontent.setText("");
		}
	});
}
};


@Override
public void onClick(View v) {
	// Only one of the two ids can match a given click.
	if(v.getId() == R.id.returnback)
	{
		WeiboTransmitActivity.this.finish();
	}
	if(v.getId() == R.id.sentbutton){
		
		// The token is re-read and the API rebuilt on every send.
		accessToken = AccessTokenKeeper.readAccessToken(this);
		statusapi = new StatusesAPI(accessToken);
		// A checked box sends CUR_STATUSES as the comment type, otherwise NONE.
		if(checkbox.isChecked()){//转发同时评论
			getStatusRequest(WeiboAPI.COMMENTS_TYPE.CUR_STATUSES);
			
    }else{//只转发，不评论
    	getStatusRequest(WeiboAPI.COMMENTS_TYPE.NONE);
    }
	}
}
}
