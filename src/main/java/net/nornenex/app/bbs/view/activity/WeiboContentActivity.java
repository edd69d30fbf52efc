/*
 * Shows one Weibo status as a list header, with its text, pictures, any retweeted status, date,
 * source and counts, above a paged list of its comments. The Status arrives serialized in the
 * intent under "event". Both the header and the comment request read it, so it is taken out first.
 * getCommentRequest sends a CommentsAPI request for the status id. commentRequestListener moves to
 * the UI thread, merges results through refreshListView according to page, and decides whether the
 * footer stays. The header and buttons lead to the reply and repost screens, a full-size image
 * viewer, and an in-app browser for links in the text.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.CommentsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.callback.CommentRequestListener;
import com.weibo.sdk.android.model.Comment;
import com.weibo.sdk.android.model.CommentResult;
import com.weibo.sdk.android.model.Status;

import java.io.IOException;
import java.util.List;

import net.nornenex.app.bbs.AccessTokenKeeper;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.bbs.view.adapter.WeiboContentAdapter;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.ImageShow;

/**
 * 微博评论列表和内容
 *
 */
public class WeiboContentActivity extends Activity implements View.OnClickListener {
	/**
	 * REPLY and TRANSMIT are the request codes passed to startActivityForResult in onClick.
	 */
	public static final int REPLY = 1;     //评论
	public static final int TRANSMIT = 2;  //转发
	public static final int BOTH = 3;      //转发和评论
	private Oauth2AccessToken accessToken;
	private CommentsAPI commentsAPI;
	private String ids;
	private PullToRefreshListView newlistview;
	private WeiboContentAdapter adapter;
	private RelativeLayout footerLayout;
	private ProgressBar loadingPgr;
	private Button moreBtn;
	private ImageButton returnback;
	private ImageButton reply;
	private ImageButton transmit;
	public Context context;
	private ImageView mypic;
	private ImageView imageline;
	private ImageView otherpic;
	private TextView replyconmit;
	private List<Comment> comments;
	private RelativeLayout relativelayout1;
	private TextView othercontent;
	private StatusesAPI statusesapi;
	private CommonService commonService;
	private Status status;
	/**
	 * This is the status id copied from the intent's Status. Every comment request asks for this
	 * id.
	 */
	private long id;
	private int replycount;
	private int transmitcount;
	private int count = 25;
	private int page = 1;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView calls setContentView itself, before any findViewById.
		initView();
		
	}
	
    private void initView(){
        // context is set first because CommonService, and later MyURLSpan, depend on it.
        context = this;
    	commonService=new CommonService(context);
		setContentView(R.layout.weibo_comment_list);
		//评论
		returnback = (ImageButton)findViewById(R.id.back);
		returnback.setOnClickListener(this);
		reply = (ImageButton)findViewById(R.id.reply);
		reply.setOnClickListener(this);
		
		//转发
		transmit = (ImageButton)findViewById(R.id.transmit);
		transmit.setOnClickListener(this);
		accessToken = AccessTokenKeeper.readAccessToken(this);
		commentsAPI = new CommentsAPI(accessToken);
		statusesapi = new StatusesAPI(accessToken);
		
		//取出数据的id
		status = (Status)getIntent().getExtras().getSerializable("event");			
		id = status.getId();
		newlistview = (PullToRefreshListView) findViewById(R.id.replylistview);
		// MANUAL_REFRESH_ONLY turns off the pull gesture. Only code can start or end a refresh on
		// this list.
		newlistview.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
	    newlistview.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
	    // The header is built from status, so it must be added after status is read and before
	    // setAdapter.
	    newlistview.getRefreshableView().addHeaderView(getWeiboContentView(),null,false);
	    
	   
		RelativeLayout footerFile = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.topic_list_footer, null);
		footerLayout = (RelativeLayout) footerFile
				.findViewById(R.id.topic_list_footer);
		loadingPgr = (ProgressBar) footerFile.findViewById(R.id.loading);
		// The footer starts with its progress bar visible and its divider hidden, because page 1
		// is requested at the end of initView.
		loadingPgr.setVisibility(View.VISIBLE);
		imageline = (ImageView)footerFile.findViewById(R.id.imageline);
		imageline.setVisibility(View.INVISIBLE);
		moreBtn = (Button) footerFile.findViewById(R.id.more);
		moreBtn.setOnClickListener(this);
		newlistview.getRefreshableView().addFooterView(footerLayout, null, false);
	    adapter = new WeiboContentAdapter(this);
		newlistview.setAdapter(adapter);
		getCommentRequest(page,count);
		
	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                ) {
      
                finish();
              
        }
        return super.dispatchKeyEvent(event);
    }
    
	
	/**
	 * 获取某条微博的评论列表
	 */
	private void getCommentRequest(int page, int count) {
		if (commentsAPI == null) {
			accessToken = AccessTokenKeeper.readAccessToken(this);
			commentsAPI = new CommentsAPI(accessToken);
		}
		// The requested page and count are passed through to the API, and the result goes to
		// commentRequestListener.
		commentsAPI
				.show(id, 0, 0, count, page, WeiboAPI.AUTHOR_FILTER.ALL, commentRequestListener);
		adapter.setPageCountAndSize(page, count);

	}
	
	
	
	@Override
	public void onClick(View v) {
		// Each branch checks a different view id, so a click runs at most one of them.
		if(v.getId() == R.id.back){
			finish();
		}
		if(v.getId() == R.id.reply){
			Bundle bundle = new Bundle();
			// The whole Status is passed to the reply screen under "reply", and to the repost
			// screen under "transmit" below.
			bundle.putSerializable("reply", status);
			Intent intent = new Intent(this, WeiboReplyActivity.class);                                          
			intent.putExtras(bundle); 
			startActivityForResult(intent, REPLY);
		}
		if(v.getId() == R.id.transmit){
			Bundle bundle = new Bundle();
			bundle.putSerializable("transmit", status);
			Intent intent = new Intent(this, WeiboTransmitActivity.class);                                          
			intent.putExtras(bundle); 
			startActivityForResult(intent, TRANSMIT);
		}
		if(v.getId() == R.id.mypic){
			// The original-size picture URL goes to ImageShow under "imgSrc", with a fade
			// transition.
			String picUrl = status.getOriginal_pic();
			Intent intent = new Intent(this,ImageShow.class);
			intent.putExtra("imgSrc",picUrl);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		if(v.getId() == R.id.otherpic){
		     // otherpic is made visible only when the status has a retweet with a middle-size
		     // picture, so the retweet is present whenever this view can be tapped.
		     String otherPicUrl = status.getRetweeted_status().getOriginal_pic();
		     Intent intent = new Intent(this,ImageShow.class);
		     intent.putExtra("imgSrc",otherPicUrl);
		     startActivity(intent);
		     overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		// Advances to the next page and shows the footer progress until a result or error hides
		// it. An error steps page back again.
		if(v.getId() == R.id.more){
			page++;
			count = 25;
			loadingPgr.setVisibility(View.VISIBLE);
			getCommentRequest(page,count);
		}
	}
	
	
	
	/**
	 * Builds the header and assigns mypic, otherpic, othercontent and relativelayout1 as side
	 * effects. It must run after status is set.
	 */
	public View getWeiboContentView(){
		
		RelativeLayout weiboContent = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.weibocontent, null);
		
		TextView mycontent = (TextView)weiboContent.findViewById(R.id.mycontent);
		mycontent.setText(String.valueOf(status.getText()));
		mypic = (ImageView)weiboContent.findViewById(R.id.mypic);
		mypic.setOnClickListener(this);
		
		relativelayout1 = (RelativeLayout)weiboContent.findViewById(R.id.relativelayout1);
		
		// A retweet appears in relativelayout1 as "@name:text". Without a retweet, that block is
		// hidden.
		if(status.getRetweeted_status()!=null){
			othercontent = (TextView)weiboContent.findViewById(R.id.othercontent);
			othercontent.setText("@"+status.getRetweeted_status().getUser().getName()+":"+status.getRetweeted_status().getText());
			relativelayout1.setVisibility(View.VISIBLE);
		}else{
			relativelayout1.setVisibility(View.GONE);
		}
		
		// The picture shows only for a non-null, non-empty middle-size URL, with the unloaded
		// drawable shown until the image loads.
		if(status.getBmiddle_pic()!=null&&!"".equals(status.getBmiddle_pic())){
		mypic.setVisibility(View.VISIBLE);
		BitmapUtils.BitmapLoader(status.getBmiddle_pic(), R.drawable.unloaded, mypic);
		}else{
			mypic.setVisibility(View.GONE);
		}
		otherpic = (ImageView)weiboContent.findViewById(R.id.otherpic);
		otherpic.setOnClickListener(this);
		// Unlike the check above, the retweet's picture is checked only for null.
		if(status.getRetweeted_status()!=null&&status.getRetweeted_status().getBmiddle_pic()!=null){
			System.out.println(status.getRetweeted_status().getThumbnail_pic()+"ccccc");
			otherpic.setVisibility(View.VISIBLE);
			BitmapUtils.BitmapLoader(status.getRetweeted_status().getBmiddle_pic(),R.drawable.unloaded, otherpic);
		}else{
			otherpic.setVisibility(View.GONE);
		}
		TextView dateandfrom = (TextView)weiboContent.findViewById(R.id.datefrom);
		dateandfrom.setText(status.getCreated_at()+"   来自:"+status.getSource());
		replyconmit = (TextView)weiboContent.findViewById(R.id.replycommit);
		// Example: 3 comments and 2 reposts display as "评论:3 | 转发:2".
		replyconmit.setText("评论:"+String.valueOf(status.getComments_count())+" | 转发:"+String.valueOf(status.getReposts_count()));
		
		
		// Link spans are rewritten in the retweet text if a retweet exists, and otherwise in the
		// status's own text. This runs only when the TextView holds a Spannable. The text is
		// copied, all spans are cleared, and each URLSpan range gets a MyURLSpan, so spans of
		// other types are dropped.
		if(status.getRetweeted_status()!=null){
			
			CharSequence text = othercontent.getText();
			if(text instanceof Spannable){
				int end = text.length();
				
				Spannable sp = (Spannable)othercontent.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				
				SpannableStringBuilder style = new SpannableStringBuilder(text);  
				style.clearSpans();
				for(URLSpan url : urls){
					
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
					// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at a span's end is included in
					// the span, while text inserted at its start is not.
					style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				
		        othercontent.setText(style); 
			}
		}else{
			CharSequence text = mycontent.getText();
			if(text instanceof Spannable){
				int end = text.length();
				
				Spannable sp = (Spannable)mycontent.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				
				SpannableStringBuilder style = new SpannableStringBuilder(text);  
				style.clearSpans();
				for(URLSpan url : urls){
					
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				
		        mycontent.setText(style); 
			}
		}
		return weiboContent;
	}
	
	/**
	 * Opens WebBrowserActivity with the link's URL under "urlxx", instead of the default URLSpan
	 * handling.
	 */
	private class MyURLSpan extends ClickableSpan {
		 
	    private String mUrl;
	    
	    MyURLSpan(String url) {
	        mUrl = url;
	    }
	    @Override
	    public void onClick(View widget) {
	    	Intent intent = new Intent(context,WebBrowserActivity.class);
	    	intent.putExtra("urlxx",mUrl);
	    	context.startActivity(intent);
	    }
	}
	
	//listener
	private CommentRequestListener commentRequestListener=new CommentRequestListener() {
		@Override
		public void onComplete(final CommentResult commentResult) {
			comments=commentResult.getComments();
			System.out.println("===============size : " + commentResult.getTotal_number());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshListView(commentResult);
					loadingPgr.setVisibility(View.GONE);
					// The footer stays, with its divider shown, only while the total differs from
					// the adapter's count and is above 10. Example: a total of 40 with 25 rows
					// loaded keeps it. A total of 8 hides it.
					if (commentResult.getTotal_number() != adapter.getCount() && commentResult.getTotal_number() != 0 && commentResult.getTotal_number()>10) {
						imageline.setVisibility(View.VISIBLE);
					} else {
						footerLayout.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
				
		@Override
		public void onIOException(final IOException ex) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// As in onError, cached comments stand in for the first page only. The toast
					// shows the exception's own message either way.
					if (page == 1 && !CommonUtils.isNetworkAvailable(context)) {
						CommentResult result = new CommentResult();
						result.setComments(commonService.getCommentFromCache(status.getId()));
	                    refreshListView(result);
	                }
					// The next tap on 更多 asks for the failed page again.
					if (page > 1) {
						page--;
					}
					// Unlike onError, this toast shows the exception's message, not a fixed text.
					CommonUtils.ToastMsg(WeiboContentActivity.this,ex.getMessage());
					loadingPgr.setVisibility(View.GONE);
				}
			});
			ex.printStackTrace();
		}
				
		@Override
		public void onError(WeiboException ex) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingPgr.setVisibility(View.GONE);
					// This is the default message. It becomes 当前网络不可用! whenever the network check
					// fails.
					String msg = "加载失败!";
					if(!CommonUtils.isNetworkAvailable(context)){
						msg = "当前网络不可用!";
					}
					if (page == 1 && !CommonUtils.isNetworkAvailable(context)) {
						CommentResult result = new CommentResult();
						result.setComments(commonService.getCommentFromCache(status.getId()));
						refreshListView(result);
						msg = "当前网络不可用!";
					}
					// The next tap on 更多 asks for the failed page again.
					if (page > 1) {
						page--;
					}
					CommonUtils.ToastMsg(WeiboContentActivity.this,msg);
				}
			});
			ex.printStackTrace();
		}
	};
	
	/**
	 * 刷新listview
	 * 
	 * @param result
	 */
	private void refreshListView(CommentResult result) {
		// The first result becomes the adapter's list. Later results clear it on page 1 or append
		// to it. Example: 25 rows plus a second page of 25 gives 50.
		if (adapter.getData() == null) {
			adapter.setData(result.getComments());
		} else {
			if (page == 1) {
				adapter.getData().clear();
			}
			adapter.getData().addAll(result.getComments());
		}
		System.out.println("ok 2=========================="+adapter.getData().size());
		// The refresh indicator is ended even though the list cannot be pulled.
		newlistview.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}


	
	
}
