/*
 * Shows the forum's boards in an expandable list, lets the user search them, and lets the user
 * follow or unfollow boards. onResume clears the list and asks the inherited connection task for
 * the locally stored board list. The first time group 0 or 1 is expanded, the same list is fetched
 * once from the network. doDataConnection builds each result according to its connection type.
 * doProcessData takes the list from values[1], fills either the expandable list or the search
 * list, and chooses which of the expandable list, the search list and the failure layout is
 * visible. Follow toggles in either list insert or delete the board in the local database under
 * the current user ID, or "0" when no one is logged in.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.BoardType;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.bbs.service.dao.BoardDAO;
import net.nornenex.app.bbs.view.adapter.CityList4CertainPrvAdapter;
import net.nornenex.app.bbs.view.adapter.ForumListAdapter;
import net.nornenex.app.core.view.activity.BaseActivity;

/**
 * The activity implements the list, search box, click and expand listeners itself, so every
 * callback on this screen arrives in one of the methods below.
 */
public class ForumListActivity extends BaseActivity implements View.OnClickListener, ForumListAdapter.BoardOnCheckedChangeListener, ExpandableListView.OnChildClickListener, TextView.OnEditorActionListener,
        TextWatcher, AdapterView.OnItemClickListener,
        ExpandableListView.OnGroupExpandListener {
    
    /**
     * Local board store, written by the follow toggles of both adapters.
     */
    private BoardDAO                   boardDAO;
    private UserService                userService;
    /**
     * Layout shown when a search finds nothing; loadDataFaildText holds the message built in
     * doProcessData.
     */
    private LinearLayout               loadDataFaild;
    private TextView                   loadDataFaildText;
    
    /**
     * Each visibility change below shows exactly one of listview, searchListView and loadDataFaild
     * and hides the other two.
     */
    private ExpandableListView         listview;
    private ListView                   searchListView;
    private ForumListAdapter           forumListAdapter;
    /**
     * Adapter borrowed from the city list screen to show search hits.
     */
    private CityList4CertainPrvAdapter searchAdapter;
    private EditText                   searchEdt;
    
    /**
     * Keyword taken from searchEdt when a search starts. The CONNECTION_SEARCH case reads this
     * field, not the box, so it must be set before the connection call.
     */
    private String                     search_keyword               = "";
    /**
     * True until the first result is processed or the first network fetch runs; onResume passes it
     * as the second argument of the local load.
     */
    private boolean                    comeHereFirst                = true;
    /**
     * Makes onGroupExpand request the network forum list at most once per activity instance.
     */
    private boolean                    isNetDataLoaded              = false;
    
    /**
     * Connection type codes routed through onPredoProcess, doDataConnection and doProcessData; the
     * switches here only compare them.
     */
    private static final int           CONNECTION_GET_FOURM_LIST    = 0;
    private static final int           CONNECTION_SEARCH            = 3;
    private static final int           CONNECTION_GET_FOURM_FROM_LOCAL = 10;
    
    @Override
    public void onPredoProcess(int connectionType) {
        // Only the network load puts the adapter's group and subject sections into the loading
        // state; doProcessData or doProcessError clears those flags again.
        switch (connectionType) {
            case CONNECTION_GET_FOURM_LIST:
                forumListAdapter.setLoadingSubject(true);
                forumListAdapter.setLoadingGroup(true);
                break;

            default:
                break;
        }
    }
    
    @Override
    public Object doDataConnection(int type, Object... params) throws Exception {
        Object result = null;

        switch (type) {
            case CONNECTION_GET_FOURM_LIST:
                // Uses the logged-in user's numeric ID, or 0 for a guest.
                result = userService.getForumListFromNet(SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() : 0);
                comeHereFirst = false;
                break;
            case CONNECTION_SEARCH:
                // Builds the search pool from every non-city board in the current adapter data,
                // then adds the cities stored locally for this user, so cities come from the local
                // store rather than the adapter.
                List<Board> searchPool = new ArrayList<Board>();

                for (Board board : forumListAdapter.getAllData()) {
                    if (board.getBoardType() != BoardType.CITY) {
                        searchPool.add(board);
                    }
                }

                // The user ID is passed as a string, "0" for a guest, which matches how the follow
                // toggles stamp stored boards.
                List<Board> localCities = UserService.getCityStoredLocallInBoard(SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() + "" : 0 + "");
                searchPool.addAll(localCities);
                result = search(searchPool, search_keyword);
                break;
            case CONNECTION_GET_FOURM_FROM_LOCAL:
                // The local load started from onResume uses the same user ID rule as the network
                // load.
                result  = userService.getForumListFromLocal(SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() : 0);
                break;
            default:
                break;
        }
        return result;
    }
    
    /**
     * Returns, in pool order, each board whose name contains keyWord. Both callers skip an empty
     * keyword, which would match every board.
     */
    private List<Board> search(List<Board> datas, String keyWord) {
        List<Board> result = new ArrayList<Board>();

        for (Board board : datas) {
            if (board.getBoardName().contains(keyWord) || board.getBoardName().startsWith(keyWord) || board.getBoardName().endsWith(keyWord)) {
                result.add(board);
            }
        }

        return result;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void doProcessData(int type, Object... values) {
        // The base handling runs first. The list result is expected in values[1], and
        // comeHereFirst is cleared for every type.
        super.doProcessData(type, values);
        
        comeHereFirst = false;
        List<Board> result = (List<Board>) values[1];
        
        switch (type) {
            case CONNECTION_GET_FOURM_LIST:
            case CONNECTION_GET_FOURM_FROM_LOCAL:
                // An empty list leaves the adapter untouched; after onResume's clearAllData, that
                // means an empty expandable list.
                if (result.size() > 0){
                    forumListAdapter.setAllData(result);
                    forumListAdapter.notifyDataSetChanged();
                } 

                // Switching back to the expandable list also hides any search results or failure
                // message.
                loadDataFaild.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
                forumListAdapter.setLoadingSubject(false);
                forumListAdapter.setLoadingGroup(false);
                break;
            case CONNECTION_SEARCH:
                // No hits: show the failure layout with a message that quotes the search box text
                // and says nothing related to it was found.
                if (result.size() <= 0) {
                    loadDataFaild.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    searchListView.setVisibility(View.GONE);
                    loadDataFaildText.setText("抱歉，没有找到与\"" + searchEdt.getText().toString() + "\"相关的内容");
                }
                else {
                    listview.setVisibility(View.GONE);
                    loadDataFaild.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                    searchAdapter.setDatas(result);
                    searchAdapter.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }
    }
    
    @Override
    public void doProcessError(int type, String errorMsg) {
        // Clears the loading flags for any failing connection type, not only the network load, so
        // the sections do not stay marked as loading.
        super.doProcessError(type, errorMsg);
        
        forumListAdapter.setLoadingSubject(false);
        forumListAdapter.setLoadingGroup(false);
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    
    /**
     * Services and adapters are created before setContentView and the view lookups, because each
     * list view is given its adapter right after it is found.
     */
    private void init() {
        userService = new UserService(this);
        boardDAO = new BoardDAO(this);
        forumListAdapter = new ForumListAdapter(this);
        forumListAdapter.setOnCheckedChangeListener(this);
        searchAdapter = new CityList4CertainPrvAdapter(this); // 借用他的
        // Follow toggle for search results, with the same steps as
        // onCheckedChanged(CompoundButton, boolean, Board) below.
        searchAdapter.setOnCheckedChangeListener(new CityList4CertainPrvAdapter.OnBoardOnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, Board board) {
                if (isChecked) {
                    // 如果设置关注后，则将改板块存入本地数据库
                    board.setUserID(SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() + "" : 0 + "");
                    board.setUpdateTime(System.currentTimeMillis());
                    boardDAO.insert(board);
                    board.setIsStored(true);
                }
                else {
                    // 从本地数据库中删除该板块
                    boardDAO.deleteByUserID(board, SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() + "" : 0 + "");
                    board.setIsStored(false);
                }
            }
        });
        setContentView(R.layout.forum_list_activity);
        
        loadDataFaild = (LinearLayout) findViewById(R.id.loading_faild_layout);
        loadDataFaildText = (TextView) findViewById(R.id.loading_faild_text);
        
        searchEdt = (EditText) findViewById(R.id.search);
        searchEdt.setOnEditorActionListener(this);
        searchEdt.addTextChangedListener(this);
        
        Button backBtn = (Button) findViewById(R.id.back);
        backBtn.setOnClickListener(this);

        listview = (ExpandableListView) findViewById(R.id.ex_listview);
        listview.setAdapter(forumListAdapter);
        listview.setOnChildClickListener(this);
        listview.setOnGroupExpandListener(this);
        listview.requestFocus();
        listview.setOnGroupExpandListener(this);
        
        searchListView = (ListView) findViewById(R.id.search_listview);
        searchListView.setAdapter(searchAdapter);
        searchListView.requestFocus();
        searchListView.setOnItemClickListener(this);
        
        ImageButton searchBtn = (ImageButton) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

    }
    
    /**
     * Each override from here through onDestroy only calls the BaseActivity version and adds no
     * behaviour.
     */
    @Override
    public void initActivity() {
        super.initActivity();
    }
    
    @Override
    public boolean isInit() {
        return super.isInit();
    }
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    public void finishDoNotOverride() {
        super.finishDoNotOverride();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void setMainActivity(net.nornenex.app.core.MainActivity instance) {
        super.setMainActivity(instance);
    }
    
    @Override
    public void onIntoScreen() {
        super.onIntoScreen();
    }
    
    @Override
    public void onIntoScreenEnd() {
        super.onIntoScreenEnd();
    }
    
    @Override
    public void onLeaveScreen() {
        super.onLeaveScreen();
    }
    
    @Override
    public void onLeaveScreenEnd() {
        super.onLeaveScreenEnd();
    }
    
    @Override
    public void setActivityID(String activityID) {
        super.setActivityID(activityID);
    }
    
    @Override
    public String getActivityID() {
        return super.getActivityID();
    }
    
    @Override
    public void setSelfView(View selfView) {
        super.setSelfView(selfView);
    }
    
    @Override
    public View getSelfView() {
        return super.getSelfView();
    }
    
    @Override
    public void makeTextShort(String text) {
        super.makeTextShort(text);
    }
    
    @Override
    public void makeTextLong(String text) {
        super.makeTextLong(text);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the Umeng analytics agent; it is paired with the call in onResume.
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Every return to this screen drops the shown boards and reloads the local list;
        // comeHereFirst is true only on the first load.
        forumListAdapter.clearAllData();
        mConnectionTask.connection(CONNECTION_GET_FOURM_FROM_LOCAL, comeHereFirst,null,"");
        forumListAdapter.notifyDataSetChanged();
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_btn:
                // An empty box starts no search, so the previous keyword and the current view stay
                // as they are.
                search_keyword = searchEdt.getText().toString();

                if (!search_keyword.equals("")) {
                    mConnectionTask.connection(CONNECTION_SEARCH, true, "");
                }

                break;

            default:
                break;
        }
    }
    
    /**
     * The adapter's two-argument callback does nothing; follow changes arrive through the Board
     * overload below.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, Board board) {
        // Checked: stamp the board with the current user ID and time, insert it into the local
        // store, then mark it stored. Unchecked: delete it for that user, then mark it not stored.
        if (isChecked) {
            // 如果设置关注后，则将改板块存入本地数据库
            board.setUserID(SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() + "" : 0 + "");
            board.setUpdateTime(System.currentTimeMillis());
            boardDAO.insert(board);
            board.setIsStored(true);
        }
        else {
            // 从本地数据库中删除该板块
            boardDAO.deleteByUserID(board, SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() + "" : 0 + "");
            board.setIsStored(false);
        }

    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // An IndexOutOfBoundsException from getChild is caught below and returns true, so the
        // click is consumed and nothing opens.
        ExpandableListAdapter exadapter = parent.getExpandableListAdapter();
        try {
            Board board = (Board) exadapter.getChild(groupPosition, childPosition);

            if (board != null) {
                Bundle data = new Bundle();
                data.putSerializable(Board.BOARD, board);

                // Group and subject boards open the topic list only when their section holds real
                // data; otherwise the click is consumed. Forum boards always open the topic list,
                // and city boards open the city list instead. The board travels as a serializable
                // extra under Board.BOARD.
                switch (board.getBoardType()) {
                    case GROUP:
                        if (!forumListAdapter.isNoGroupData()) {
                            Intent toTopicList = new Intent(this, TopicListActivity.class);
                            toTopicList.putExtra(TopicListActivity.IS_FROM_SUB, true);
                            toTopicList.putExtras(data);
                            startActivity(toTopicList);
                        }
                        else {
                            return true;
                        }

                        break;
                    case SUBJECT:
                        if (!forumListAdapter.isNoSubjectData()) {
                            Intent toTopicList = new Intent(this, TopicListActivity.class);
                            toTopicList.putExtra(TopicListActivity.IS_FROM_SUB, true);
                            toTopicList.putExtras(data);
                            startActivity(toTopicList);
                        }
                        else {
                            return true;
                        }

                        break;
                    case FORUM:
                        Intent toTopicList = new Intent(this, TopicListActivity.class);
                        toTopicList.putExtra(TopicListActivity.IS_FROM_SUB, true);
                        toTopicList.putExtras(data);
                        startActivity(toTopicList);
                        break;
                    case CITY:
                        Intent toSelectCity = new Intent(this, CityList4CertainPrvActivity.class);
                        toSelectCity.putExtras(data);
                        startActivity(toSelectCity);
                        break;

                    default:
                        break;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            return true;
        }
        // Returns false after starting a screen or for a null board, which leaves the event to the
        // list view.
        return false;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Starts a search the same way as the search button.
            search_keyword = searchEdt.getText().toString();

            if (!search_keyword.equals("")) {
                mConnectionTask.connection(CONNECTION_SEARCH, true, "");
            }
        }
        return false;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key press finishes the screen directly and returns true, so
        // super.dispatchKeyEvent, and through it onKeyDown, never receive it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box restores the expandable list; any other text keeps the current view
        // until a search is run.
        if (searchEdt.getText().toString().equals("")) {
            listview.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
            loadDataFaild.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every search hit opens the topic list, whatever its board type, including cities.
        Board board = (Board) searchAdapter.getItem(position);
        if (board != null) {
            Bundle data = new Bundle();
            data.putSerializable(Board.BOARD, board);
            Intent toTopicList = new Intent(this, TopicListActivity.class);
            toTopicList.putExtra(TopicListActivity.IS_FROM_SUB, true);
            toTopicList.putExtras(data);
            startActivity(toTopicList);
        }
    }
    
    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps a single group open: expanding group 2, for example, collapses groups 0, 1 and 3.
        // Only positions 0 to 3 are collapsed.
        for (int i = 0; i < 4; i++) {
            if (groupPosition != i) {
                listview.collapseGroup(i);
            }
        }

        // The first expansion of group 0 or 1 starts the single network fetch of the forum list;
        // doProcessData uses its result to replace the local data when it is non-empty.
        if (groupPosition == 0 || groupPosition == 1) {
            if (!isNetDataLoaded) {
                isNetDataLoaded = true;
                mConnectionTask.connection(CONNECTION_GET_FOURM_LIST, false, null, "");
            }
        }
    }
    
}
