/*
 * Shows the signed-in user's boards (user ID 0 when signed out) as swipeable pages of two-column
 * drag grids, eight boards to a page, with a row of page-indicator dots. On resume the boards are
 * loaded through the connection task's RELOAD_BOARD path, split into per-page lists, and each list
 * backs one page's adapter. Drag, drop, removal and page-turn callbacks change those per-page
 * lists in place. On pause or Back, the SAVE_BOARD path flattens the pages back into one list and
 * stores it through BoardDAO. The static views and the Configure page counters are shared state
 * that every callback reads, so init must run before any rebuild.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.BBSApplication;
import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.service.dao.BoardDAO;
import net.nornenex.app.bbs.view.adapter.BoardAdapter;
import net.nornenex.app.bbs.view.util.Configure;
import net.nornenex.app.bbs.view.util.DragGrid;
import net.nornenex.app.bbs.view.util.ScrollLayout;
import net.nornenex.app.core.utils.UpdateManager;
import net.nornenex.app.core.view.activity.BaseActivity;

public class LaucherActivity extends BaseActivity implements View.OnClickListener,
        BoardAdapter.DataChangeListener, DragGrid.G_PageListener,
        DragGrid.G_ItemChangeListener, ScrollLayout.ScrollLayoutTouchListener {
    /**
     * Boards per page; initData, CleanItems and every page-shift step depend on this count.
     */
    public final static int PAGE_SIZE = 8;
    /**
     * One DragGrid per page, in page order, so index i here matches child i of lst_views and child
     * i of currentPageLayout.
     */
    public static ArrayList<DragGrid> gridviews = new ArrayList<DragGrid>();
    public static ScrollLayout lst_views;
    public static LinearLayout currentPageLayout;
    public static LaucherActivity mContext;
    private static final int RELOAD_BOARD = 0;
    private static final int SAVE_BOARD = 1;
    private Button addBtn;
    private Button settingBtn;
    private RelativeLayout relate;
    LinearLayout.LayoutParams param;
    private BoardDAO boardDAO;
    /**
     * Per-page board lists, each the data list given to that page's BoardAdapter; the last page
     * may hold one null empty slot.
     */
    ArrayList<ArrayList<Board>> lists = new ArrayList<ArrayList<Board>>();
    /**
     * Flat list of boards that initData splits into pages; SAVE_BOARD refills it from lists before
     * storing it.
     */
    ArrayList<Board> lstDate = new ArrayList<Board>();
    boolean isClean = false;
    int rockCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        boardDAO = new BoardDAO(this);
        setContentView(R.layout.main);
        // The application-wide flag limits the update check to the first launcher creation in the
        // process.
        if (!BBSApplication.showedUpdeta) {
             UpdateManager.getUpdateManager().checkAppUpdate(this, false);
             BBSApplication.showedUpdeta = true;
         }
        init();
        relate.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    @Override
    public Object doDataConnection(int type, Object... p) throws Exception {
        List<Board> result = null;
        switch (type) {
            case RELOAD_BOARD:
                // The DAO is keyed by the user ID as a string, which is "0" when nobody is logged
                // in. Other types, SAVE_BOARD included, return null because their work happens in
                // doProcessData.
                result = boardDAO.getBoardByUserID((SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() : 0) + "");
                break;
        }
        return result;
    }

    @Override
    public void doProcessData(int type, Object... values) {
        super.doProcessData(type, values);
        switch (type) {
            case RELOAD_BOARD:
                // Crosses are hidden because every grid is rebuilt below.
                Configure.showcross = false;
                List<Board> result = (List<Board>) values[1];
                // A null or empty load leaves lstDate as it was, so the previous boards stay on
                // screen.
                if (result != null && result.size() > 0) {
                    lstDate.clear();
                    lstDate.addAll(result);
                }
                initData();
                // Grids, indicator dots and pages are cleared together so that their indexes stay
                // aligned when each page adds one of each below.
                gridviews.clear();
                currentPageLayout.removeAllViews();
                lst_views.removeAllViews();
                for (int i = 0; i < Configure.countPages; i++) {
                    lst_views.addView(addGridView(i));
                    ImageView pageView = new ImageView(this);
                    pageView.setBackgroundResource(R.drawable.page_indicator__normal);
                    currentPageLayout.addView(pageView);
                    LinearLayout.LayoutParams prm = (LinearLayout.LayoutParams) pageView
                            .getLayoutParams();
                    // The cast assumes the dot got LinearLayout params when it was added to
                    // currentPageLayout.
                    prm.rightMargin = 10;
                    pageView.setLayoutParams(prm);
                }
                setCurPage(Configure.curentPage);
                break;
            case SAVE_BOARD:
                // lstDate was cleared just before this save was queued, so it ends up holding
                // exactly the boards now on the pages, in page order.
                for (int i = 0; i < lists.size(); i++) {
                    for (int j = 0; j < lists.get(i).size(); j++) {
                        lstDate.add(lists.get(i).get(j));
                    }
                }
                boardDAO.reSave(lstDate, (SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() : 0) + "");
                Log.d("onStop()", "保存方块");

        }
    }

    @Override
    public void doProcessError(int type, String errorMsg) {
        super.doProcessError(type, errorMsg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mConnectionTask.connection(RELOAD_BOARD, false, null, "");
        Log.d("LaucherActivity", "onResume()");
    }

    /**
     * Same rebuild as the RELOAD_BOARD result, but it queries the DAO on the calling thread and
     * always returns to the first page.
     */
    private void reload() {
        Configure.showcross = false;
        List<Board> result = boardDAO.getBoardByUserID((SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() : 0) + "");
        if (result != null && result.size() > 0) {
            lstDate.clear();
            lstDate.addAll(result);
        }
        initData();
        gridviews.clear();
        currentPageLayout.removeAllViews();
        lst_views.removeAllViews();
        for (int i = 0; i < Configure.countPages; i++) {
            lst_views.addView(addGridView(i));
            ImageView pageView = new ImageView(this);
            pageView.setBackgroundResource(R.drawable.page_indicator__normal);
            currentPageLayout.addView(pageView);
            LinearLayout.LayoutParams prm = (LinearLayout.LayoutParams) pageView
                    .getLayoutParams();
            prm.rightMargin = 10;
            pageView.setLayoutParams(prm);
        }
        setCurPage(0);
    }

    /**
     * 初始化
     */
    public void init() {
        currentPageLayout = (LinearLayout) findViewById(R.id.current_page);
        relate = (RelativeLayout) findViewById(R.id.relate);
        lst_views = (ScrollLayout) findViewById(R.id.views);

        // The grid area is pushed below the top bar. For example, a 1280-pixel-high screen and a
        // 96-pixel top bar give 1280/33 + 96 = 38 + 96 = 134 pixels of top margin.
        Drawable topbarBG = getResources().getDrawable(R.drawable.topbar);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int topMargin = (dm.heightPixels / 33) + topbarBG.getMinimumHeight();
        rp.setMargins(0, topMargin, 0, 0);
        lst_views.setLayoutParams(rp);

        // Swipes on the scroll layout move the highlighted dot.
        lst_views.setPageListener(new ScrollLayout.PageListener() {
            @Override
            public void page(int page) {
                setCurPage(page);
            }
        });
        lst_views.setScrollLayoutTouchListener(this);

        settingBtn = (Button) findViewById(R.id.setting);
        settingBtn.setOnClickListener(this);
        addBtn = (Button) findViewById(R.id.add);
        addBtn.setOnClickListener(this);
        Configure.init(this);

        // Shared layout params, with 20-pixel side margins, that addGridView uses for every page.
        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        param.rightMargin = 20;
        param.leftMargin = 20;
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // The page count leaves room for one empty slot. Ten boards give ceil(10/8) = 2 pages. An
        // exact multiple gets an extra page, so 16 boards give 3 pages and zero boards give 1.
        if (lstDate.size() % PAGE_SIZE != 0) {
            Configure.countPages = (int) Math.ceil((float) lstDate.size()
                    / PAGE_SIZE);
        } else {
            Configure.countPages = lstDate.size() / PAGE_SIZE + 1;
        }

        // The list is replaced rather than cleared, so adapters built earlier keep their old page
        // lists.
        lists = new ArrayList<ArrayList<Board>>();

        lists.clear();

        boolean isLast = true;

        for (int i = 0; i < Configure.countPages; i++) {
            lists.add(new ArrayList<Board>());
            // Copies boards i*8 up to the smaller of (i+1)*8 and the total size. With 10 boards,
            // page 0 gets indexes 0–7 and page 1 gets indexes 8–9.
            for (int j = i * PAGE_SIZE; j < ((i + 1) * PAGE_SIZE > lstDate.size() ? lstDate
                    .size() : (i + 1) * PAGE_SIZE); j++) {
                lists.get(i).add(lstDate.get(j));
            }
        }

        // the last page gets a single empty slot if it has room
        for (int i = lists.get(Configure.countPages - 1).size(); i < PAGE_SIZE; i++) {
            if (isLast) {
                lists.get(Configure.countPages - 1).add(null);
                isLast = false;
            }
        }
    }

    /**
     * Compacts the pages by dropping null slots and entries for which Board.equals("none") holds,
     * then re-splits and rebuilds the grids from the first page. The indicator dots are not
     * rebuilt here.
     */
    public void CleanItems() {
        lstDate = new ArrayList<Board>();

        for (int i = 0; i < lists.size(); i++) {
            for (int j = 0; j < lists.get(i).size(); j++) {
                if ((lists.get(i).get(j) == null)
                        || lists.get(i).get(j).equals("none"))
                    continue;
                lstDate.add(lists.get(i).get(j));
                System.out.println("-->" + lists.get(i).get(j).toString());
            }
        }

        System.out.println(lstDate.size());

        initData();
        lst_views.removeAllViews();
        gridviews = new ArrayList<DragGrid>();
        for (int i = 0; i < Configure.countPages; i++) {
            lst_views.addView(addGridView(i));
        }
        isClean = false;
        lst_views.snapToScreen(0);
    }

    /**
     * Returns the index of the first entry whose text is "none", skipping nulls, or -1 when there
     * is no such entry.
     */
    public int getFristNonePosition(ArrayList<String> array) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == null)
                continue;
            if (array.get(i).toString().equals("none")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first null entry, or -1 when there is none.
     */
    public int getFristNullPosition(ArrayList<String> array) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cleared so that the SAVE_BOARD step rebuilds it from the pages alone, without
        // duplicates.
        lstDate.clear();
        mConnectionTask.connection(SAVE_BOARD, false, null, "");

    }

    public LinearLayout addGridView(int i) {
        // 每个gridview都引用一个布局
        LinearLayout linear = new LinearLayout(this);
        DragGrid gridView = new DragGrid(this);
        // These listeners are set on the DragGrid class, not on this grid, so every page reports
        // to this activity.
        DragGrid.setPageListener(this);
        DragGrid.setOnItemChangeListener(this);
        // The adapter holds this page's list from lists, so changes made through the adapter's
        // data are what SAVE_BOARD later stores.
        gridView.setAdapter(new BoardAdapter(this, lists.get(i)));
        ((BoardAdapter) gridView.getAdapter())
                .setDataChangeListener(this);
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(10);
        gridView.setVerticalSpacing(10);
        gridviews.add(gridView);
        // gridviews.get(i) is the grid just added only because the callers clear gridviews and
        // build pages in order from 0.
        linear.addView(gridviews.get(i), param);
        return linear;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Needs one indicator child per page in currentPageLayout. The dot equal to page is
     * highlighted and the others are shown as normal. Only the grid for Configure.curentPage is
     * refreshed, and only while that index is still a valid page.
     */
    public void setCurPage(int page) {
        for (int i = 0; i < Configure.countPages; i++) {
            currentPageLayout.getChildAt(i).setBackgroundResource(
                    i == page ? R.drawable.page_indicator_current
                            : R.drawable.page_indicator__normal);
        }
        if (Configure.curentPage < Configure.countPages) {
            ((BoardAdapter) gridviews.get(Configure.curentPage)
                    .getAdapter()).notifyDataSetChanged();
        }
        if (page == 0) {
            lst_views.snapToScreen(0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitConfirm();
            // consumed, so the default handling does not finish the screen behind the dialog
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void exitConfirm() {
        // The save runs before the dialog appears, so the layout is stored even if the user
        // cancels.
        lstDate.clear();
        mConnectionTask.connection(SAVE_BOARD, false, null, "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name_in_home);
        builder.setMessage(getString(R.string.exitConfirm));
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_right_out);
                break;
            case R.id.add:
                startActivity(new Intent(this, ForumListActivity.class));
                break;
        }
    }

    /**
     * Keeps the pages full after a board leaves the current page. Each later page gives its first
     * board to the end of the page before it. With page 0 current and three pages, page 1's first
     * board moves to page 0, then page 2's first board moves to page 1.
     */
    @Override
    public void dataChange(int position) {
        if (Configure.curentPage + 1 >= Configure.countPages) {
            return;
        }
        // shift the first item of each following page back onto the previous page
        for (int i = (Configure.curentPage + 1); i < Configure.countPages; i++) {
            Board temp = (Board) gridviews.get(i)
                    .getAdapter().getItem(0);
            ((BoardAdapter) gridviews.get(i).getAdapter())
                    .getData().remove(0);
            ((BoardAdapter) gridviews.get(i - 1)
                    .getAdapter()).getData().add(
                    gridviews.get(i - 1).getAdapter().getCount(), temp);

            // A page that the shift emptied loses its dot, and the page count drops. Because the
            // loop bound reads countPages, the loop stops earlier.
            if (gridviews.get(i).getAdapter().getCount() == 0) {
                Configure.countPages = Configure.countPages - 1;
                currentPageLayout.removeViewAt(i);
            }
        }
    }

    /**
     * Called by a drag grid when an item is dragged to a page edge. Configure.isChangingPage is
     * cleared two seconds after the snap.
     */
    @Override
    public void page(int page) {
        lst_views.snapToScreen(page);
        setCurPage(page);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Configure.isChangingPage = false;
            };
        }, 2000);
    }

    @Override
    public void change(int from, int toX, int toY, int fromPage) {
        // Turns the drop x, measured on the source page, into an x on the current page. With a
        // width of 720, a source page of 0, a current page of 1 and toX of 900, this gives (-720 +
        // 900) % 720 = 180.
        int destinationX = (((fromPage - Configure.curentPage) * Configure.screenWidth) + toX)
                % Configure.screenWidth;
        int toPosition = gridviews.get(Configure.curentPage).pointToPosition(
                destinationX, toY);
        // pointToPosition returns -1 when the drop is not over an item, and then nothing changes.
        if (toPosition != -1) {
            // The dragged board and the board under the drop point trade places: each is removed
            // from its list and inserted at the other's index. Only the current page's adapter is
            // refreshed.
            Board fromData = ((BoardAdapter) gridviews
                    .get(fromPage).getAdapter()).getData().get(from);
            ((BoardAdapter) gridviews
                    .get(fromPage).getAdapter()).getData().remove(
                    from);
            Board toData = ((BoardAdapter) gridviews
                    .get(Configure.curentPage).getAdapter()).getData().get(
                    toPosition);
            ((BoardAdapter) gridviews
                    .get(Configure.curentPage).getAdapter()).getData()
                    .remove(toPosition);
            ((BoardAdapter) gridviews
                    .get(fromPage).getAdapter()).getData().add(from,
                    toData);
            ((BoardAdapter) gridviews
                    .get(Configure.curentPage).getAdapter()).getData().add(
                    toPosition, fromData);
            ((BoardAdapter) gridviews
                    .get(Configure.curentPage).getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Lifting a finger outside any grid item hides the delete crosses.
     */
    @Override
    public void touch(MotionEvent motion) {
        if (motion.getAction() == MotionEvent.ACTION_UP
                && Configure.showcross == true
                && Configure.gridItemTouched == false) {
            Configure.showcross = false;
            ((BoardAdapter) gridviews.get(Configure.curentPage)
                    .getAdapter()).notifyDataSetChanged();
        }
        // The grid-item flag is reset on every finger lift, so the next gesture starts from "not
        // touched".
        if (motion.getAction() == MotionEvent.ACTION_UP) {
            Configure.gridItemTouched = false;
        }
    }

}
