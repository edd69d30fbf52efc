/*
 * Shows a Weibo user's timeline in a pull-to-refresh list, 25 statuses per page. Pulling from the
 * top reloads page 1, and reaching the last row or tapping the footer button asks for the next
 * page. getUserTimeLine sets loading and sends the request to StatusesAPI with
 * timelineRequestListener. Its callbacks move to the UI thread, merge results through
 * refreshListView and clear loading. The callbacks read the shared page field to choose between
 * replacing and appending rows and to decide whether cached statuses may stand in, and they step
 * it back on failure. Tapping a row opens WeiboContentActivity with that Status.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.callback.TimelineRequestListener;
import com.weibo.sdk.android.model.Status;
import com.weibo.sdk.android.model.TimelineResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.AccessTokenKeeper;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.bbs.view.adapter.WeiboListviewAdapter;
import net.nornenex.app.core.utils.CommonUtils;

/**
 * 用户个人微博
 * 
 */
public class WeiBoMainActivity extends Activity implements  View.OnClickListener{
	private PullToRefreshListView pull;
	private RelativeLayout footerLayout;
	private ProgressBar loadingPgr;
	private Button moreBtn;
	private Oauth2AccessToken accessToken;
	private StatusesAPI statusesAPI;
	private WeiboListviewAdapter adapter;
	private ProgressDialog progressDialog;
	private ImageView mypic;
	private ImageView otherpic;
	private ImageView imageline;
	private List<Status> data = new ArrayList<Status>();
	
	/**
	 * Set in initView and used by the listener callbacks for the network check and their toasts.
	 */
	public Context weibocontext;
	private CommonService commonService;
	/**
	 * Every request in this class sets count to 25. page is 1-based, and 1 means the newest
	 * statuses.
	 */
	private int count = 25;
	private int page = 1;
	/** True from a request until its result or error, so page always names the pending one. */
	private boolean loading;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sinaweibomainactivity);
        initView();
    
	}

    private void initView() {
    	weibocontext = this;
    	commonService = new CommonService(weibocontext);
    	ImageButton menu = (ImageButton)findViewById(R.id.menu);
    	menu.setOnClickListener(this);
    	
		mypic = (ImageView)findViewById(R.id.mypic);
    	otherpic = (ImageView)findViewById(R.id.otherpic);
		pull = (PullToRefreshListView) findViewById(R.id.refresh);
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		pull.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
		pull.getRefreshableView().setFooterDividersEnabled(true);
		adapter = new WeiboListviewAdapter(this);
		System.out.println("ok 1==========================");
		RelativeLayout footerFile = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.topic_list_footer, null);
		footerLayout = (RelativeLayout) footerFile
				.findViewById(R.id.topic_list_footer);
		loadingPgr = (ProgressBar) footerFile.findViewById(R.id.loading);
		imageline = (ImageView)footerFile.findViewById(R.id.imageline);
		
		moreBtn = (Button) footerFile.findViewById(R.id.more);
		// The footer starts in its loading state because the first page is requested further down
		// in this method.
		moreBtn.setText("加载中...");
		moreBtn.setOnClickListener(this);
		footerLayout.setVisibility(View.VISIBLE);
		imageline.setVisibility(View.INVISIBLE);
		loadingPgr.setVisibility(View.VISIBLE);
		// On Android versions before 4.4, ListView accepts footers only before an adapter is set,
		// so the footer is added before setAdapter.
		pull.getRefreshableView().addFooterView(footerLayout, null, false);
		pull.setAdapter(adapter);
		
		// The API is built from the stored token. getUserTimeLine builds it again from the same
		// store if it is null.
		accessToken = AccessTokenKeeper.readAccessToken(this);
		statusesAPI = new StatusesAPI(accessToken);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		
		// The first page goes out before the listeners below are registered. Because loading is
		// already true, an early pull or last-row event does not send a second request.
		getUserTimeLine(page,count);

		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//界面刷新
				// While a page is pending, the pull only ends: that page's result must still find
				// its own number in page.
				if (loading) {
					pull.onRefreshComplete();
					return;
				}
				// Resetting page to 1 makes refreshListView clear the old rows instead of
				// appending to them.
				page = 1;
				count = 25;
				getUserTimeLine(page,count);
			}

		});
		//滑动到最后一条显示加载更多
		pull.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Each time the last row becomes visible, unless a request is pending, the next page
				// is requested and the footer switches to its loading state.
				if (loading) {
					return;
				}
				page++;
				count = 25;
				footerLayout.setVisibility(View.VISIBLE);
				imageline.setVisibility(View.VISIBLE);
				loadingPgr.setVisibility(View.VISIBLE);
				getUserTimeLine(page, count);

			}
		});

		//添加监听，点击listview
		pull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//position: 点击的位置
				gotoDetailAct(position - 1);
			}
		});
	}
	
    /** 
     * 获取当前用户最新发表的微博列表 
     * 
     * @param page 需要获取第几页 
     * @param count 每页返回最新微博的条数 
     */ 
    private void getUserTimeLine(int page, int count) { 
    	if (statusesAPI == null) { 
    		accessToken = AccessTokenKeeper.readAccessToken(this); 
    		statusesAPI = new StatusesAPI(accessToken); 
    		} 
    	// loading is set before the request goes out, so every trigger checked against it is
    	// ignored until a callback clears it.
    	loading = true;
    	statusesAPI.userTimeline(1819732165L, 0, 0, count, page, false, WeiboAPI.FEATURE.ALL, false, timelineRequestListener);
    	// The adapter is given the same page and count that were just requested.
    	adapter.setPageCountAndSize(page,count);
    	}
    
	private TimelineRequestListener timelineRequestListener = new TimelineRequestListener() { 
	    
		@Override 
		public void onComplete(final TimelineResult timelineStatus) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// refreshListView runs while loading is still true, so page still names the
					// page this result belongs to.
					refreshListView(timelineStatus);
					loadingPgr.setVisibility(View.INVISIBLE);	
					loading = false;
				}
			});
			progressDialog.dismiss();
		}
	    
		@Override 
		public void onIOException(IOException ex) { 
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This is the default message. It is replaced only when the cache fallback
					// below runs.
					String msg = "网络不给力!";
					// As in onError, the cache stands in for the first page only. With the network
					// up, or on a later page, only a toast shows.
					if(page == 1 && !CommonUtils.isNetworkAvailable(weibocontext)){
						TimelineResult result = new TimelineResult();
						result.setStatuses(commonService.getStatusesFromCache());
						refreshListView(result);
						msg = "当前网络不可用!";
					}
					// The failed page is asked for again next time, and both indicators stop.
					if (page > 1) {
						// Example: if page 3 fails, page drops back to 2, so the next last-row
						// event asks for page 3 again.
						page--;
					}
					pull.onRefreshComplete();
					loadingPgr.setVisibility(View.INVISIBLE);
					loading = false;
					CommonUtils.ToastMsg(weibocontext,msg);
				}
			});
			ex.printStackTrace(); 
			} 
	    
		@Override 
		public void onError(WeiboException ex) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingPgr.setVisibility(View.INVISIBLE);
					String msg = "加载失败!";
					// The footer button text changes from 加载中... to 更多, so the button can be
					// tapped to retry.
					moreBtn.setText("更多");
					if(!CommonUtils.isNetworkAvailable(weibocontext)){
						msg = "当前网络不可用!";
					}
					if(page == 1 && !CommonUtils.isNetworkAvailable(weibocontext)){
						TimelineResult result = new TimelineResult();
						result.setStatuses(commonService.getStatusesFromCache());
						refreshListView(result);
						msg = "当前网络不可用!";
					}
					// The failed page is asked for again next time, and the pull's indicator stops.
					if (page > 1) {
						page--;
					}
					pull.onRefreshComplete();
					loading = false;
					CommonUtils.ToastMsg(WeiBoMainActivity.this,msg);
				}
			});
			
			progressDialog.dismiss();
			ex.printStackTrace(); 
			} 
		};
		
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
		public void onClick(View v) { 
			if(v.getId() == R.id.menu){
				// The side menu is reached through MainActivity's static menu field.
				MainActivity.menu.showMenu();
			}
			// The same loading guard as the last-row listener keeps a tap from sending a second
			// request while one is pending.
			if (v.getId() == R.id.more && !loading) {
				page++;
				count = 25;
				getUserTimeLine(page, count);
			}
		}
		
		public boolean dispatchKeyEvent(KeyEvent event) {

			// When Back is pressed down, the activity finishes, and the event is still passed to
			// the superclass.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN
					) {
		
					finish();
				
			}
			return super.dispatchKeyEvent(event);
		}
		
		/**
		 * 刷新listview
		 * 
		 * @param timelineStatus
		 */
		private void refreshListView(TimelineResult timelineStatus) {
			// The first result becomes the adapter's list itself. Later results change that list
			// in place. Example: page 1 gives 25 rows, and page 2 appends 25 more for 50.
			if (adapter.getData() == null) {
				adapter.setData(timelineStatus.getStatuses());
			} else {
				// This reads the field page, which cannot change while a request is pending. Page 1
				// replaces the rows, and any later page appends to them.
				if (page == 1) {
					adapter.getData().clear();
				}
				adapter.getData().addAll(timelineStatus.getStatuses());
			}
			// This ends the pull indicator on the success path and on the cache path in
			// onIOException.
			pull.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * 跳转到Detail界面
		 * 
		 * @param postion 点击的微博下标
		 */
		public void gotoDetailAct(int postion) {
			
			// The adapter item is cast to Status and serialized under "event", the key
			// WeiboContentActivity reads.
			Status status = (Status) adapter.getItem(postion);
			Bundle bundle = new Bundle();
			bundle.putSerializable("event", status);
			Intent intent = new Intent(WeiBoMainActivity.this, WeiboContentActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
}
