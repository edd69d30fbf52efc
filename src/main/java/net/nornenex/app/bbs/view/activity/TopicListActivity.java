/*
 * Shows one board's topics in a pull-to-refresh expandable list, paging through them 25 at a time,
 * and can load the board's pinned topics under the first group. The board comes in as a
 * serializable intent extra. callApi turns its type into a connection type for the
 * BaseConnectionTask, which has this activity as its listener, and doDataConnection maps that type
 * to a TopicService search. doProcessData replaces the list, appends to it or sets the pinned set,
 * depending on topOnly and pageNo; doProcessError and the empty-result branch show a failure
 * layout or a toast. The fields pageNo, pageTotal, keyWord, topOnly, forceRefresh and callingAPI
 * are shared by these steps and are reset by onResume, the refresh broadcast and pull-down.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.BoardType;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.ForumType;
import net.nornenex.app.bbs.model.result.TopicSearchResult;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.TopicService;
import net.nornenex.app.bbs.service.dao.BoardDAO;
import net.nornenex.app.bbs.view.adapter.TopicListAdaperEx;
import net.nornenex.app.core.utils.BaseConnectionTask;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.IDataConnectListener;

/**
 * Title:版块内的帖子列表
 */
public class TopicListActivity extends ExpandableListActivity implements
        OnRefreshListener<ExpandableListView>, IDataConnectListener,
        OnGroupClickListener, OnChildClickListener, OnClickListener, OnLastItemVisibleListener {


    public TopicListActivity() {
        super();
    }


    private TopicListAdaperEx adapter;
    private Button menu;
    private Button search;
    private Button create;
    private RelativeLayout addLayout;
    private PullToRefreshExpandableListView pull2resreshListview;

    /**
     * Set only when the footer button or scrolling to the last item asks for a next page, and
     * cleared when any result or error is handled, so a second page request cannot start while one
     * is under way.
     */
    private boolean callingAPI = false;
    /**
     * Passed unchanged to every TopicService search; pull-down and paging set it to true, while
     * the first load in onResume and the refresh broadcast set it to false.
     */
    boolean forceRefresh;

    //获取数据加载失败时要显示的布局
    private LinearLayout loadingDataFailLayout;
    private ImageView loadingDataFailImg;
    private TextView loadingDataFailtext;

    private RelativeLayout footerLayout;
    private Button moreBtn;

    private Board board;
    /**
     * Board key sent as the first argument of the forum, city and group searches; it is refreshed
     * whenever the board is read again.
     */
    private String slug;
    private String slugType;
    private TextView title;

    private TopicService topicService;
    private BaseConnectionTask connectionTask;

    /**
     * Connection types handed to connectionTask and matched by the switch in doDataConnection;
     * callApi sends SUBJECT boards as CONNECTION_TYPE_FORUM.
     */
    private final int CONNECTION_TYPE_FORUM = 0;
    private final int CONNECTION_TYPE_CITY = 1;
    private final int CONNECTION_TYPE_GROUP = 2;
    private final int CONNECTION_TYPE_SUBJECT = 3;
    private final int CONNECTION_TYPE_HOT = 4;
    private final int CONNECTION_TYPE_NEW = 5;
    /**
     * Search keyword for the forum, city and group searches; every reset in this class sets it to
     * the empty string.
     */
    private String keyWord;
    /**
     * One-based page of the ordinary list; when it is 1, doProcessData replaces the list instead
     * of appending to it.
     */
    private int pageNo = 1;
    private int pageSize = 25;
    /**
     * Page count worked out from the total of the last page-1 result; it is 0 until that result
     * arrives, so no paging can happen before it.
     */
    private int pageTotal=0;

    /**
     * When true, the next request asks only for pinned topics and doProcessData stores them as the
     * top set; every result or error clears it.
     */
    private boolean topOnly;

    private LinearLayout loadingData;
    private ProgressBar loadingPgr;
    private AlertDialog loginDialog;
    public static final String IS_FROM_SUB = "is_from_sub";//是否从订阅跳到此Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before the receiver is registered, because onReceive uses the views and
        // adapter that init creates.
        init();
        refreshIntentFilter.addAction(MainActivity.REFRESH_TOP_LIST_BROADCAST);
        // The receiver stays registered until the menu button (when opened from subscriptions) or
        // the back key finishes the activity.
        registerReceiver(broadcastReceiver, refreshIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // An empty adapter means nothing has loaded yet, as on first start, so paging state is
        // reset and page 1 is fetched; coming back from another screen with topics already shown
        // loads nothing.
        if (adapter.getData().size() < 1) {
            pageNo = 1;
            keyWord = "";
            topOnly = false;
            forceRefresh = false;
            callApi();
        }
        // The subscribe controls follow isStored on every resume, so a board subscribed by the add
        // click keeps them hidden.
        addBtn.setVisibility(board.getIsStored() ? View.GONE : View.VISIBLE);
        addLayout.setVisibility(board.getIsStored() ? View.GONE : View.VISIBLE);
        if (getIntent().getBooleanExtra(IS_FROM_SUB, false)) {
            menu.setBackgroundResource(R.drawable.back);
        }
        // Unlike init, which hides create only for NEW and HOT, this check also hides it for
        // SUBJECT boards; when create is hidden, search is aligned to the parent's right edge, and
        // when create is shown, that rule is removed by passing 0.
        if (BoardType.NEW != board.getBoardType() && BoardType.HOT != board.getBoardType() && BoardType.SUBJECT != board.getBoardType()) {
            create.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = (LayoutParams) search.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            create.setVisibility(View.GONE);
            LayoutParams layoutParams = (LayoutParams) search.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation mirrors the one used in startActivity, so this screen slides out
        // to the right.
        TopicListActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    private void init() {

        // The activity is both the context and the listener of the task, so the
        // IDataConnectListener methods below receive the task's work.
        connectionTask = new BaseConnectionTask(this);
        connectionTask.setConnectionListener(this);
        topicService = new TopicService(this);

        // The Board extra is required: getSerializableExtra returns null when it is missing, and
        // the next line then throws NullPointerException.
        board = (Board) this.getIntent().getSerializableExtra(Board.BOARD);
        slug = board.getBoardKey();
        slugType = board.getBoardType().toString();

        this.setContentView(R.layout.topic_list);
        menu = (Button) findViewById(R.id.menu);
        menu.setOnClickListener(this);
        search = (Button) findViewById(R.id.search);
        search.setOnClickListener(this);

        addBtn = (Button) findViewById(R.id.add);
        addBtn.setOnClickListener(this);

        addLayout = (RelativeLayout) findViewById(R.id.add2board_layout);
        addLayout.setOnClickListener(this);
        create = (Button) findViewById(R.id.create);
        create.setOnClickListener(this);
        if (BoardType.NEW == board.getBoardType() || BoardType.HOT == board.getBoardType()) {
            create.setVisibility(View.GONE);
            LayoutParams layoutParams = (LayoutParams) search.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            create.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = (LayoutParams) search.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }

        title = (TextView) findViewById(R.id.board);

        pull2resreshListview = (PullToRefreshExpandableListView) findViewById(R.id.pull2refresh_exlistview);
        pull2resreshListview.getRefreshableView().setOnGroupClickListener(this);
        pull2resreshListview.getRefreshableView().setOnChildClickListener(this);
        pull2resreshListview.getRefreshableView().setGroupIndicator(null);
        pull2resreshListview.getRefreshableView().setChildDivider(getResources().getDrawable(R.drawable.divider));
        //设置分割线
        pull2resreshListview.getRefreshableView().setFooterDividersEnabled(true);
        pull2resreshListview.getRefreshableView().setCacheColorHint(R.color.transparent);
        pull2resreshListview.setOnRefreshListener(this);
        pull2resreshListview.setOnLastItemVisibleListener(this);
        // Labels are set only on the start (pull-down) loading layout; the end layout keeps the
        // library's defaults.
        ILoadingLayout lableParam = pull2resreshListview.getLoadingLayoutProxy(true, false);
        lableParam.setPullLabel("下拉可以刷新");
        lableParam.setReleaseLabel("松手可以刷新");
        lableParam.setRefreshingLabel("加载中...");

        //初始化加载失败布局
        loadingDataFailLayout = (LinearLayout) findViewById(R.id.loading_faild_layout);
        loadingDataFailImg = (ImageView) findViewById(R.id.loading_faild_img);
        loadingDataFailtext = (TextView) findViewById(R.id.loading_faild_text);

        // The footer is inflated without a parent and added below as a non-selectable footer view;
        // its progress bar starts hidden until onPredoProcess shows it.
        RelativeLayout footerFile = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.topic_list_footer, null);
        footerLayout = (RelativeLayout) footerFile.findViewById(R.id.topic_list_footer);
        loadingPgr = (ProgressBar) footerFile.findViewById(R.id.loading);
        loadingPgr.setVisibility(View.GONE);

        moreBtn = (Button) footerFile.findViewById(R.id.more);
        moreBtn.setOnClickListener(this);
        pull2resreshListview.getRefreshableView().addFooterView(footerLayout, null, false);

        // Later code reaches the topics through this adapter: getData for the ordinary list and
        // getTopDataSet for the pinned topics.
        adapter = new TopicListAdaperEx(this);
        setListAdapter(adapter);

        title.setText(board.getBoardName());

    }

    /**
     * Handles MainActivity's refresh-topic-list broadcast by reading the board again, clearing the
     * list and reloading page 1.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The board is read from the activity's own intent, not from the intent delivered with
            // the broadcast, so it differs from before only if the activity's intent has been
            // replaced.
            board = (Board) getIntent().getSerializableExtra(Board.BOARD);
            slug = board.getBoardKey();
            slugType = board.getBoardType().toString();
            title.setText(board.getBoardName());

            if (BoardType.NEW != board.getBoardType() && BoardType.HOT != board.getBoardType() && BoardType.SUBJECT != board.getBoardType()) {
                create.setVisibility(View.VISIBLE);
                LayoutParams layoutParams = (LayoutParams) search.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            } else {
                create.setVisibility(View.GONE);
                LayoutParams layoutParams = (LayoutParams) search.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }

            // Only the ordinary list is cleared here; the pinned set the adapter holds is left as
            // it is.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();

            pageNo = 1;
            keyWord = "";
            topOnly = false;
            forceRefresh = false;
            callApi();
        }
    };
    private Button addBtn;
    private IntentFilter refreshIntentFilter = new IntentFilter();

    /**
     * 调用接口拉去数据
     */
    private void callApi() {
        // Only the board type decides the connection type, and SUBJECT shares the forum path; a
        // board type not listed here starts no request.
        switch (board.getBoardType()) {
            case SUBJECT:
            case FORUM:
                connectionTask.connection(CONNECTION_TYPE_FORUM, false, null, "");
                break;
            case CITY:
                connectionTask.connection(CONNECTION_TYPE_CITY, false, null, "");
                break;
            case GROUP:
                connectionTask.connection(CONNECTION_TYPE_GROUP, false, null, "");
                break;
            case NEW:
                connectionTask.connection(CONNECTION_TYPE_NEW, false, null, "");
                break;
            case HOT:
                connectionTask.connection(CONNECTION_TYPE_HOT, false, null, "");
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Pull-down sets forceRefresh and goes back to page 1. keyWord and topOnly keep their current values.
        forceRefresh = true;
        pageNo = 1;
        callApi();
    }

    /**
     * 拉去数据的接口
     */
    @Override
    public Object doDataConnection(int type, Object... params) throws Exception {
        TopicSearchResult result = null;

        // A user who is not logged in is sent as user ID 0.
        int userID;
        if (SessionModel.getSessionModel().getData().getIsLogin()) {
            userID = SessionModel.getSessionModel().getData().getUser().getUserID();
        } else {
            userID = 0;
        }

        // NEW falls through to HOT. Both search by the ForumType named by the upper-cased board
        // key, and valueOf throws IllegalArgumentException if the key names no constant. The
        // pinned topics are always asked for from page 1; pageNo stays the ordinary list's page.
        switch (type) {
            case CONNECTION_TYPE_FORUM:
            case CONNECTION_TYPE_SUBJECT:
                result = topicService.searchForum(slug, keyWord, topOnly ? 1 : pageNo, pageSize, topOnly, userID, forceRefresh);
                break;
            case CONNECTION_TYPE_CITY:
                result = topicService.searchCity(slug, keyWord, topOnly ? 1 : pageNo, pageSize, topOnly, userID, forceRefresh);
                break;
            case CONNECTION_TYPE_GROUP:
                result = topicService.searchGroup(slug, keyWord, topOnly ? 1 : pageNo, pageSize, topOnly, userID, forceRefresh);
                break;
            case CONNECTION_TYPE_NEW:

            case CONNECTION_TYPE_HOT:
                result = topicService.search(ForumType.valueOf(board.getBoardKey().toUpperCase()), pageNo, pageSize, userID, forceRefresh);
                break;
        }

        return result;
    }

    /**
     * 加载数据结束的处理
     */
    @Override
    public void doProcessData(int type, Object... values) {
        // The search result is expected at index 1 of values; the cast throws ClassCastException
        // for any other type, while null is allowed and goes to the failure branch.
        TopicSearchResult result = (TopicSearchResult) values[1];
        // Success needs a non-null result that is flagged successful and holds at least one topic;
        // an empty page counts as failure and shows the same messages as an error.
        if (result != null && result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
            // Pinned topics go into the adapter's top set and group 0 is expanded to show them;
            // the ordinary list and pageTotal stay untouched.
            if (topOnly) {
                adapter.setTopDatas(result.getData());
                pull2resreshListview.getRefreshableView().expandGroup(0);
                topOnly = false;
            } else if (pageNo == 1) {
                // pageTotal is the total divided by pageSize, rounded up: a total of 51 gives
                // 51/25 = 2 with remainder 1, so 3 pages, while a total of 50 gives exactly 2.
                pageTotal = result.getTotal() % pageSize == 0 ? result.getTotal() / pageSize : result.getTotal() / pageSize + 1;
                // The second setData argument is false only when the board key equals the NEW or
                // HOT ForumType name, compared case-sensitively, unlike the upper-cased lookup in
                // doDataConnection.
                if (ForumType.NEW.toString().equals(board.getBoardKey()) || ForumType.HOT.toString().equals(board.getBoardKey())) {
                    adapter.setData(result.getData(), false);
                } else {
                    adapter.setData(result.getData(), true);
                }
            } else {
                // Pages after the first are appended to what is already listed.
                adapter.addDatas(result.getData());
            }
            adapter.notifyDataSetChanged();

            // The list is shown again in case an earlier failure hid it behind the failure layout.
            pull2resreshListview.setVisibility(View.VISIBLE);
            loadingDataFailLayout.setVisibility(View.GONE);
        } else {
            // No network is checked first and gets the bad-network image and text; otherwise the
            // no-data image and text are used. The full-screen layout appears only when both the
            // ordinary and the pinned lists are empty; otherwise a toast leaves the shown topics
            // in place.
            if (!CommonUtils.isNetworkAvailable(this)) {
                if (adapter.getData().size() <= 0 && adapter.getTopDataSet().size() <= 0) {
                    pull2resreshListview.setVisibility(View.GONE);
                    loadingDataFailLayout.setVisibility(View.VISIBLE);
                    loadingDataFailImg.setBackgroundResource(R.drawable.bad_network);
                    loadingDataFailtext.setText(getResources().getString(R.string.network_unalbe));
                } else {
                    CommonUtils.ToastMsg(this, getResources().getString(R.string.network_unalbe));
                }
            } else {
                if (adapter.getData().size() <= 0 && adapter.getTopDataSet().size() <= 0) {
                    pull2resreshListview.setVisibility(View.GONE);
                    loadingDataFailLayout.setVisibility(View.VISIBLE);
                    loadingDataFailImg.setBackgroundResource(R.drawable.no_data);
                    loadingDataFailtext.setText("暂无数据");
                } else {
                    CommonUtils.ToastMsg(this, "暂无数据");
                }
            }

        }

        // This runs for every outcome. It stops the pull indicator, resets the footer button and
        // clears callingAPI and topOnly so paging and refresh load the ordinary list again.
        pull2resreshListview.onRefreshComplete();
        loadingPgr.setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);

        callingAPI = false;
        topOnly = false;
        moreBtn.setTypeface(null, Typeface.NORMAL);
        moreBtn.setText("更多");

    }

    /**
     * 加载数据失败的处理
     */
    @Override
    public void doProcessError(int type, String message) {
        // Mirrors the failure branch of doProcessData but leaves the footer's visibility as it is;
        // callingAPI and topOnly are cleared, so paging and pinned loading can be tried again.
        if (!CommonUtils.isNetworkAvailable(this)) {
            if (adapter.getData().size() < 1 && adapter.getTopDataSet().size() < 1) {
                pull2resreshListview.setVisibility(View.GONE);
                loadingDataFailLayout.setVisibility(View.VISIBLE);
                loadingDataFailImg.setBackgroundResource(R.drawable.bad_network);
                loadingDataFailtext.setText(getResources().getString(R.string.network_unalbe));
            } else {
                CommonUtils.ToastMsg(this, R.string.network_unalbe);
            }
        } else {
            if (adapter.getData().size() <= 0 && adapter.getTopDataSet().size() <= 0) {
                pull2resreshListview.setVisibility(View.GONE);
                loadingDataFailLayout.setVisibility(View.VISIBLE);
                loadingDataFailImg.setBackgroundResource(R.drawable.no_data);
                loadingDataFailtext.setText("暂无数据");
            } else {
                CommonUtils.ToastMsg(this, "暂无数据");
            }
        }
        callingAPI = false;
        topOnly = false;
        loadingPgr.setVisibility(View.GONE);
        pull2resreshListview.onRefreshComplete();
        moreBtn.setTypeface(null, Typeface.NORMAL);
        moreBtn.setText("更多");
    }

    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        Bundle data = new Bundle();
        // The child is cast to Topic, so the adapter's children must be Topic objects; it is
        // passed under the TOPIC_DATA key, the same key onGroupClick and onClickOnText use.
        data.putSerializable("TOPIC_DATA", (Topic) adapter.getChild(groupPosition, childPosition));

        Intent toTopicView = new Intent(this, TopicDetail.class);
        toTopicView.putExtras(data);
        startActivity(toTopicView);
        // Returning true marks the child click as handled.
        return true;
    }

    /**
     * Public and not one of the list listeners, this opens the detail screen for a topic passed in
     * directly, with the same TOPIC_DATA key.
     */
    public void onClickOnText(Topic t) {
        Bundle data = new Bundle();
        data.putSerializable("TOPIC_DATA", t);

        Intent toTopicView = new Intent(this, TopicDetail.class);
        toTopicView.putExtras(data);
        startActivity(toTopicView);
    }


    /**
     * 设置头部帖子的点击事件。位置为0的事件，用来拉起EL。不是0的item，为正常的帖子的点击事件
     */
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        // For NEW and HOT boards every group, including 0, is a topic and opens the detail screen.
        // For other boards group 0 is the pinned-topics header: a tap while no pinned topics are
        // held sets topOnly, requests them and starts the refresh indicator so the loading shows.
        if (groupPosition != 0 || (BoardType.NEW.equals(this.board.getBoardType()) || BoardType.HOT.equals(this.board.getBoardType()))) {
            Bundle data = new Bundle();
            data.putSerializable("TOPIC_DATA", (Topic) adapter.getGroup(groupPosition));
            Intent toTopicView = new Intent(TopicListActivity.this, TopicDetail.class);
            toTopicView.putExtras(data);
            startActivity(toTopicView);
        } else {
            if (adapter.getTopDataSet().size() < 1) {
                topOnly = true;
                callApi();
                pull2resreshListview.setRefreshing();
            }
        }

        // Returning false leaves the click to the list's default handling, so the group also
        // expands or collapses.
        return false;
    }

    /**
     * The remaining listener methods are left empty; getActivityID and getSelfView return null.
     */
    @Override
    public void setActivityID(String activityID) {

    }

    @Override
    public String getActivityID() {
        return null;
    }

    @Override
    public void setSelfView(View view) {

    }

    @Override
    public View getSelfView() {
        return null;
    }

    @Override
    public void onIntoScreen() {

    }

    @Override
    public void onIntoScreenEnd() {

    }

    @Override
    public void onLeaveScreen() {

    }

    @Override
    public void onLeaveScreenEnd() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add2board_layout:
            case R.id.add:
                BoardDAO boardDAO = new BoardDAO(this);
                // The subscription is saved with the logged-in user's ID as a string, or "0" when
                // no one is logged in, and the current time as its update time.
                board.setUserID(SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() + "" : 0 + "");
                board.setUpdateTime(System.currentTimeMillis());
                boardDAO.insert(board);
                // Marking the board as stored keeps the subscribe controls hidden on the next
                // onResume.
                board.setIsStored(true);
                addBtn.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                CommonUtils.ToastMsg(this, "您已将" + board.getBoardName() + "成功订阅到菜单列表");
                break;
            case R.id.menu:
                // When opened from the subscription list the menu button acts as back, and
                // onResume gives it a back icon; otherwise it opens MainActivity's static side
                // menu.
                if (getIntent().getBooleanExtra(IS_FROM_SUB, false)) {
                    unregisterReceiver(broadcastReceiver);
                    finish();
                } else {
                    MainActivity.menu.showMenu();
                }
                break;
            case R.id.search:
                Intent intent = new Intent(this, TopicSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(Board.BOARD, board);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.create:
                if (SessionModel.getSessionModel().getData().getIsLogin()) {
                    Intent intentCreate = new Intent(this, CreateNewTopicActivity.class);
                    // The new-topic screen gets the board type in lower case and the board key.
                    intentCreate.putExtra(CreateNewTopicActivity.FORUM_TYPE_FLAG, board.getBoardType().toString().toLowerCase());
                    intentCreate.putExtra(CreateNewTopicActivity.FORUM_FLAG, board.getBoardKey());
                    startActivity(intentCreate);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.more:
                // Same paging guard as onLastItemVisible: no request while one is running, and
                // none past the last page.
                if (!callingAPI && pageNo < pageTotal) {
                    callingAPI = true;
                    forceRefresh = true;
                    pageNo++;
                    callApi();
                }
                break;
        }
    }

    public void showLoginDialog() {
        // The dialog is built once and shown again on later calls.
        if (loginDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("需要登录后才能评论");
            builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Login is started with request code 0.
                    startActivityForResult(new Intent(TopicListActivity.this, LoginAndLogout.class), 0);
                }
            });
            builder.setNegativeButton("取消", null);
            loginDialog = builder.create();
            loginDialog.show();
        } else {
            loginDialog.show();
        }
    }

    @Override
    public void setMainActivity(net.nornenex.app.core.MainActivity main) {

    }

    @Override
    public void onLastItemVisible() {
        // Reaching the end loads the next page: with pageTotal 3 and pageNo 1, pages 2 and then 3
        // load, after which pageNo < pageTotal fails. Before any page-1 result pageTotal is 0, so
        // nothing loads.
        if (!callingAPI) {
            if (pageNo < pageTotal) {
                callingAPI = true;
                forceRefresh = true;
                pageNo++;
                callApi();
            }
        }
    }

    @Override
    public void onPredoProcess(int connectionType) {
        // Puts the footer into its loading state; doProcessData and doProcessError restore the
        // normal text and typeface.
        loadingPgr.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        moreBtn.setText("加载中...");
        moreBtn.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isFinishing()) {// 当为back键 的时候.

                // Back key-down unregisters the receiver and finishes, once: the repeated key-downs
                // of a held key, or a back after the menu button, find the screen finishing. The
                // event is still passed on to super.
                unregisterReceiver(broadcastReceiver);
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void startActivity(Intent intent) {
        // Each activity started through this method, such as the detail, search and create
        // screens, slides in from the right.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
