/*
 * Searches the topics of one board by keyword and shows the matches in a paged list with a
 * load-more footer. A search from the button or the keyboard resets pageNo to 1 and calls callApi,
 * which picks a request type from the board's type. doDataConnection runs the matching
 * TopicService search with the shared keyWord, pageNo and pageSize, and doProcessData replaces or
 * appends the adapter's data. Scrolling near the end or pressing the footer button loads the next
 * page, but only while callingAPI is false and pageNo is below pageTotal. onPredoProcess shows the
 * footer spinner, and doProcessData or doProcessError restore the footer and clear callingAPI.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.TopicSearchResult;
import net.nornenex.app.bbs.service.TopicService;
import net.nornenex.app.bbs.view.adapter.TopicSearchAdapter;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

/**
 * @Title: TopicSearchActivity.java
 * @Description: 搜索相关广场帖子
 */

public class TopicSearchActivity extends BaseActivity implements
        View.OnClickListener, TextView.OnEditorActionListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private Board board;
    /**
     * Board key taken from the Board passed in the intent, used as the scope of every
     * board-specific search.
     */
    private String slug;                // 这个是要通过传值传过来的板块key
    private String slugType;

    private EditText searchEdt;
    private TopicSearchAdapter adapter;
    private TopicService topicService;
    private ListView listview;
    /**
     * True from the moment a request is started until its data or error arrives, so scrolling
     * cannot start a second request for the same page.
     */
    private boolean callingAPI = false;
    private int pageNo = 1;
    private int pageSize = 25;
    /**
     * Stays 0 until a result arrives, so pageNo < pageTotal is false and no next page can be
     * loaded before the first search.
     */
    private int pageTotal = 0;
    /**
     * Set by the search button and by onEditorAction, and read by doDataConnection for every page,
     * later pages included.
     */
    private String keyWord;
    private RelativeLayout footerLayout;
    private Button moreBtn;
    private ProgressBar loadingPgr;
    private LinearLayout loadingFaildLayout;
    private ImageView loadingFaildImg;
    private TextView loadingFaildText;

    /**
     * Request type codes sent by callApi and switched on in doDataConnection.
     */
    private final int CONNECTION_TYPE_FORUM = 0;
    private final int CONNECTION_TYPE_CITY = 1;
    private final int CONNECTION_TYPE_GROUP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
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

    private void init() {
        topicService = new TopicService(this);
        // The intent must carry a Board under Board.BOARD; its key and type fix the search scope
        // for the life of the activity.
        board = (Board) getIntent().getSerializableExtra(Board.BOARD);
        slug = board.getBoardKey();
        slugType = board.getBoardType().toString();

        setContentView(R.layout.topic_search);
        Button back = (Button) this.findViewById(R.id.back);
        back.setOnClickListener(this);

        // search
        searchEdt = (EditText) this.findViewById(R.id.search);
        searchEdt.setOnEditorActionListener(this);

        ImageButton searchBtn = (ImageButton) this.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        // listView
        listview = (ListView) this.findViewById(R.id.search_result);

        loadingFaildLayout = (LinearLayout) this.findViewById(R.id.loading_faild_layout);
        loadingFaildImg = (ImageView) this.findViewById(R.id.loading_faild_img);
        loadingFaildText = (TextView) this.findViewById(R.id.loading_faild_text);

        // footer
        RelativeLayout layoutFile = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.topic_list_footer, null);
        footerLayout = (RelativeLayout) layoutFile.findViewById(R.id.topic_list_footer);
        // The footer stays hidden until a request start or a response makes it visible.
        footerLayout.setVisibility(View.GONE);
        loadingPgr = (ProgressBar) layoutFile.findViewById(R.id.loading);
        loadingPgr.setVisibility(View.GONE);
        moreBtn = (Button) layoutFile.findViewById(R.id.more);
        moreBtn.setOnClickListener(this);

        // listView
        listview.addFooterView(footerLayout, null, false);
        listview.setFooterDividersEnabled(true);
        listview.setCacheColorHint(R.color.transparent);
        adapter = new TopicSearchAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back finishes the activity on key down, and the event is still passed on to the
                // superclass.
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title:
                // The tapped title view carries its row position as an Integer tag stored under
                // the R.id.title key, used to pick the topic from the adapter's data.
                int position = (Integer) v.getTag(R.id.title);
                Bundle data = new Bundle();
                data.putSerializable("TOPIC_DATA", adapter.getData().get(position));

                Intent toTopicView = new Intent(this, TopicDetail.class);
                toTopicView.putExtras(data);
                startActivity(toTopicView);
                break;
            case R.id.search_btn:
                keyWord = searchEdt.getText().toString();
                // Blank or whitespace-only input is ignored, leaving the current results in place.
                if (!keyWord.trim().equals("")) {
                    // 清空已存在的adapter
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                    pageNo = 1;// 重置pageNo
                    // Set before callApi so that an onScroll arriving before the response cannot
                    // start another request.
                    callingAPI = true;
                    callApi();
                    MobclickAgent.onEvent(this, "search_something", keyWord);
                }
                break;
            case R.id.more:
                // Same guard as onScroll: with 60 results pageTotal is 3, so the button loads
                // pages 2 and 3 and then does nothing.
                if (!callingAPI && pageNo < pageTotal) {
                    callingAPI = true;
                    pageNo++;
                    callApi();
                }
                break;
        }
    }

    /**
     * 判断具体的是用户论坛（城市或者户外活动），进行不同的接口调用
     */
    private void callApi() {
        // SUBJECT and FORUM boards share the forum search. Any other type sends 99999, which
        // reaches the default branch of doDataConnection and runs the general search that is not
        // bound to this board.
        switch (board.getBoardType()) {
            case SUBJECT:
            case FORUM:
                mConnectionTask.connection(CONNECTION_TYPE_FORUM, false, null, "");
                break;
            case CITY:
                mConnectionTask.connection(CONNECTION_TYPE_CITY, false, null, "");
                break;
            case GROUP:
                mConnectionTask.connection(CONNECTION_TYPE_GROUP, false, null, "");
                break;
            default:
                mConnectionTask.connection(99999, false, null, "");
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        keyWord = searchEdt.getText().toString();
        // Only the Done action starts a search. The adapter is not cleared here, but pageNo 1
        // makes doProcessData replace the list.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!keyWord.trim().equals("")) {
                pageNo = 1;// 重置pageNo
                callingAPI = true;
                callApi();
            }
        }
        // Returning false leaves the editor's own handling of the action in place.
        return false;
    }

    @Override
    public Object doDataConnection(int type, Object... params) throws Exception {
        TopicSearchResult result;
        // Stays 0 when no user is logged in; otherwise the session user's id goes with each
        // search.
        int userID = 0;
        if (SessionModel.getSessionModel().getData().getIsLogin()) {
            userID = SessionModel.getSessionModel().getData().getUser().getUserID();
        }
        switch (type) {
            case CONNECTION_TYPE_FORUM:
                result = topicService.searchForum(slug, keyWord, pageNo, pageSize, null, userID, true);
                break;
            case CONNECTION_TYPE_CITY:
                result = topicService.searchCity(slug, keyWord, pageNo, pageSize, null, userID, true);
                break;
            case CONNECTION_TYPE_GROUP:
                result = topicService.searchGroup(slug, keyWord, pageNo, pageSize, null, userID, true);
                break;
            default:
                result = topicService.search(null, "", keyWord, pageNo, pageSize, false, userID, true);
                break;
        }
        return result;
    }

    @Override
    public void doProcessData(int type, Object... values) {
        // The result is expected at index 1 of values.
        TopicSearchResult result = (TopicSearchResult) values[1];
        // 成功获取
        if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
            // Rounds the page count up: a total of 60 with pageSize 25 gives 60 % 25 = 10, so 60 /
            // 25 + 1 = 3 pages; a total of 50 gives exactly 2.
            pageTotal = result.getTotal() % pageSize == 0 ? result.getTotal() / pageSize : result.getTotal() / pageSize + 1;
            // Page 1 replaces the list, so a new search never mixes with older results; later
            // pages are appended.
            if (pageNo == 1) {
                adapter.setData(result.getData());
            } else {
                adapter.addDatas(result.getData());
            }

            adapter.notifyDataSetChanged();

            listview.setVisibility(View.VISIBLE);
            loadingFaildLayout.setVisibility(View.GONE);
        }
        // 没有相关的帖子
        else {
            // Any unsuccessful or empty result, whatever pageNo is, hides the list and shows the
            // no-data panel.
            listview.setVisibility(View.GONE);
            loadingFaildLayout.setVisibility(View.VISIBLE);
            loadingFaildImg.setBackgroundResource(R.drawable.no_data);
            loadingFaildText.setText("没有任何相关的帖子");
        }

        // Returns the footer to its idle "更多" state after each response, undoing what
        // onPredoProcess set before the request.
        callingAPI = false;
        footerLayout.setVisibility(View.VISIBLE);
        loadingPgr.setVisibility(View.GONE);
        moreBtn.setTypeface(null, Typeface.NORMAL);
        moreBtn.setText("更多");
    }

    @Override
    public void doProcessError(int type, String errorMsg) {
        // Steps pageNo back by one, so the next load-more request asks for the same page number
        // again.
        pageNo--;

        callingAPI = false;
        footerLayout.setVisibility(View.VISIBLE);
        loadingPgr.setVisibility(View.GONE);
        moreBtn.setTypeface(null, Typeface.NORMAL);
        moreBtn.setText("更多");

        listview.setVisibility(View.GONE);
        loadingFaildLayout.setVisibility(View.VISIBLE);

        // 网络异常错误
        if (!CommonUtils.isNetworkAvailable(this)) {
            loadingFaildImg.setBackgroundResource(R.drawable.bad_network);
            loadingFaildText.setText("当前网络连接失败!\n" + "请往下活动刷新页面重新连接");
        } else if (adapter.getCount() > 0) {
            // The results loaded so far stay in view; only the failed page is reported.
            listview.setVisibility(View.VISIBLE);
            loadingFaildLayout.setVisibility(View.GONE);
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
        // 没有相关的帖子
        else {
            listview.setVisibility(View.GONE);
            loadingFaildLayout.setVisibility(View.VISIBLE);
            loadingFaildImg.setBackgroundResource(R.drawable.no_data);
            loadingFaildText.setText("没有任何相关的帖子");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the footer too. With 25 rows plus the footer (26 items), a first
        // visible index of 18 and 7 visible items gives 25 >= 25, which loads the next page.
        if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount - 1) {
            if (!callingAPI && pageNo < pageTotal) {
                callingAPI = true;
                pageNo++;

                // 网络连接
                callApi();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onPredoProcess(int connectionType) {
        // Runs before each request: it shows the spinner and a bold "加载中..." label in the footer
        // and hides the failure panel.
        footerLayout.setVisibility(View.VISIBLE);
        loadingPgr.setVisibility(View.VISIBLE);
        moreBtn.setTypeface(null, Typeface.BOLD);
        moreBtn.setText("加载中...");
        moreBtn.setVisibility(View.VISIBLE);

        loadingFaildLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle data = new Bundle();
        // The position is used directly as an index into the adapter's data, which holds because
        // the footer was added as not selectable.
        data.putSerializable("TOPIC_DATA", adapter.getData().get(position));
        Intent toTopicView = new Intent(this, TopicDetail.class);
        toTopicView.putExtras(data);
        startActivity(toTopicView);
    }
}
