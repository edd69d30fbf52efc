/*
 * Shows one forum topic or event as pages of posts, rendered as HTML in a WebView. It also loads
 * event reports, financial reports, member lists and member evaluations into their own views, with
 * a failure layout for each. Each request is started through mConnectionTask.connection with one
 * of the task constants, and the same constants select the branch in doDataConnection,
 * onPredoProcess, doProcessData and doProcessError. Paging of the topic is driven by scrolling,
 * the footer button, the left, middle and right buttons, and results from the editor. All of these
 * share topicPageNo, topicPageTotal and the callingAPI guard. Further handlers cover favourites,
 * sharing, replying, quoting, editing, rating posts with credit, and a double tap that toggles
 * full screen.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.EventEvaluateResult;
import net.nornenex.app.bbs.model.result.EventMembersResult;
import net.nornenex.app.bbs.model.result.EventReportResult;
import net.nornenex.app.bbs.model.result.PostListResult;
import net.nornenex.app.bbs.model.result.ScoreResult;
import net.nornenex.app.bbs.model.result.data.Post;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.EventService;
import net.nornenex.app.bbs.service.PostService;
import net.nornenex.app.bbs.service.TopicService;
import net.nornenex.app.bbs.view.adapter.DiffViewAdapter;
import net.nornenex.app.bbs.view.adapter.EventCommentAdapter;
import net.nornenex.app.bbs.view.adapter.EventMemberAdapter;
import net.nornenex.app.bbs.view.adapter.TopicDetailAdapter;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.core.view.activity.ImageShow;

import org.taptwo.android.widget.TitleFlowIndicator;

/**
 * Topic detail screen with event reports, member evaluations and paging.
 */
public class TopicContainer extends BaseActivity implements AbsListView.OnScrollListener,
        View.OnClickListener, TopicDetailAdapter.DiaglogListener, PullToRefreshBase.OnLastItemVisibleListener {

    // service
    private PostService postService;
    private EventService eventService;
    private TopicService topicService;

    // task
    private static final int TOPIC_DETAIL = 0;
    /**
     * Task codes switched on by every handler. Each branch of doProcessData casts values[1] to the
     * result type that belongs to its code, so a code and its result type must stay paired.
     */
    private static final int EVENT_MEMBER_EVALUATE = 1;
    private static final int EVENT_REPORT = 2;
    private static final int FINANCIAL_REPORT = 3;
    private static final int EVENT_MEMBER = 4;
    private static final int CREDIT = 5;
    private static final int TOPIC_MARK = 6;
    private static final int TOPIC_UNMARK = 7;
    private static final int POST_DELETE = 8;
    private static final int ON_REFRESH_COMPLETE = 234;
    // topic item==================================================
    private TopicDetailAdapter topicDetailAdapter;
    private PullToRefreshListView topicDetailListView;
    /**
     * Guard against overlapping page requests. Scrolling, the footer, the right and left buttons,
     * and the editor result each check that it is false before they set it and start a request.
     * The page picker sets it without checking. doProcessData and doProcessError clear it, so a
     * request that never reports back would block all later paging.
     */
    private boolean callingAPI = false;
    // event member item=========================================
    private Button moreBtn;
    /**
     * Full-area loading overlay. onPredoProcess shows it for every task code, and both the result
     * handler and the error handler hide it.
     */
    private LinearLayout loadingData;
    /**
     * Spinner in the list footer. It is shown only while a TOPIC_DETAIL request runs, together
     * with the bold "loading" text on moreBtn.
     */
    private ProgressBar loadingPgr;
    private EventMemberAdapter eventMemberAdapter;
    private ListView eventMemberListview;

    /**
     * Member list paging starts at page 1 with 25 rows per page. The total is recomputed from each
     * successful EVENT_MEMBER result, and onScroll stops requesting once the page number reaches
     * it.
     */
    private int eventMemberPageNo = 1;
    private int eventMemberPageSize = 25;
    private int eventMemberPageTotal = 0;
    // comment item========================================
    private EventCommentAdapter eventCommentAdapter;
    private ListView memberCommentListView;
    /**
     * Evaluation comments are requested 100 per page. The header with ratings is filled only when
     * the page number is 1.
     */
    private int commentPageNo = 1;
    private int commentPageSize = 100;
    private int commentPageTotal = 0;

    private LinearLayout eventReport;
    private LinearLayout financialReport;

    private WebView viewFlow;
    private TitleFlowIndicator flowIndicator;

    /**
     * Each flag is set to true once its result has been handled, whether the load succeeded or
     * showed a failure layout. Nothing in this class sets them back to false.
     */
    private boolean isEventReportLoaded = false;
    private boolean isFinancialReportLoaded = false;
    private boolean isMemberEvaluateLoaded = false;
    // num
    private RatingBar routeAndSecurity, coastFinantion, enviroment;
    private TextView routeAndSecurityValue, coastFinantionValue,
            enviromentValue;
    private TextView memberEvaluateNumber;
    private View memberEvaluateLayout;

    // none network
    private LinearLayout memberCommentLoadingFaildLayout,
            eventMemberLoadingFaildLayout, eventReportLoadingFaildLayout,
            financialReportLoadingFaildLayout, topicDetailLoadingFaildLayout;
    /**
     * Every content area has a matching failure layout with an image and a text. On failure the
     * content view is hidden and the image is chosen by CommonUtils.isNetworkAvailable: no_data
     * when the network is up, bad_network when it is down.
     */
    private ImageView memberCommentLoadingFaildImg, eventMemberLoadingFaildImg,
            eventReportLoadingFaildImg, financialReportLoadingFaildImg,
            topicDetailLoadingFaildImg;
    private TextView memberCommentLoadingFaildText,
            eventMemberLoadingFaildText, eventReportLoadingFaildText,
            financialReportLoadingFaildText, topicDetailLoadingFaildText;

    private Button topicPager, topicPageLeft, topicPageRight;
    private RelativeLayout actionbar, topicPagerLayout;

    /**
     * Loaded topic results keyed by page number. Each successful TOPIC_DETAIL stores its result
     * under the current topicPageNo, replacing any earlier entry. The reply button needs at least
     * one entry, and onActivityResult checks whether the page a new reply lands on is already
     * loaded.
     */
    private HashMap<Integer, PostListResult> topicDataSet = new HashMap<Integer, PostListResult>();
    /**
     * Flipped on each double tap. Its new value decides whether the full screen flags are added or
     * removed.
     */
    private boolean isFullScreen;

    /**
     * The current topic page is 1-based. onCreate sets it to 0 when the screen is opened with a
     * favourite post id, and the first successful result moves it back to 1. Increments are undone
     * in doProcessError when a page above 1 fails.
     */
    private int topicPageNo = 1;
    private int topicPageSize = 25;
    private int topicPageTotal = 0;

    /**
     * A nonzero value is the post id handed over from the favourites screen. It is sent with each
     * topic request until the first successful result, which clears it.
     */
    private int postID4myFavourite = 0;

    /**
     * removeDataInCurrentPage is true when a request reloads a page that is already shown: the
     * footer on the last page, a reply landing on a loaded page, or an edit. Every result or error
     * clears it. changePage marks requests started by the page buttons, as opposed to appending by
     * scroll.
     */
    private boolean removeDataInCurrentPage = false;
    private boolean changePage = false;

    /**
     * Read from the TOPIC_DATA intent extra in init. Almost every handler dereferences it, so the
     * extra must be present.
     */
    private Topic topic;
    /**
     * Used only after a successful login, to open the reply editor on this post. While it is null,
     * logging in opens nothing.
     */
    private Post firstFloor;
    private CheckBox collectedView;
    /**
     * Credit chosen in the credit dialog. When CREDIT succeeds, it is subtracted from the session
     * user's credit.
     */
    private int score;
    private String reportImageUrl;
    public static boolean justFromTopicEditActivity = false;
    private GestureDetector gestureDetector;

    private AlertDialog loginDialog;
    /**
     * Passed to getTopicContent and true only until a result arrives. doProcessError leaves it
     * set, so a retry after a failed first load still sends true.
     */
    private boolean firstComeHere = true;
    private boolean isLastItem = false;
    private boolean list2Bottom = false;
    private boolean list2Top = false;
    /**
     * Page number recorded by showEdit. It stays -1 when no edit is pending, and onActivityResult
     * resets it to -1 after reloading that page.
     */
    private int jumpToEditPosition = -1;

    /**
     * Analytics sessions are opened in onResume and closed in onPause, so the two calls stay
     * paired with the activity lifecycle.
     */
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

    /**
     * Runs the service call for a task code. Only TOPIC_DETAIL returns a result object. The
     * favourite codes and any other code return null, and their work is done by the service call
     * itself.
     */
    @Override
    public Object doDataConnection(int connectionType, Object... values)
            throws Exception {
        BaseResult result = null;
        switch (connectionType) {
            case TOPIC_DETAIL:
                // The user id is 0 when nobody is logged in. Page number, page size and
                // firstComeHere come from the fields shared with the paging handlers.
                result = postService.getTopicContent(topic.getTopicID(),
                        SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel
                                .getSessionModel().getData().getUser()
                                .getUserID() : 0, postID4myFavourite,
                        topicPageNo, topicPageSize, "", firstComeHere);
                break;
            case TOPIC_MARK:
                // Marking a favourite stores the loaded post list, so it is skipped while no posts
                // are loaded.
                List<Post> postList = topicDetailAdapter.getDataList();
                if (postList != null && postList.size() > 0) {
                    postService.favorite(topicDetailAdapter.getDataList(),
                            topic.getTopicID(), topic.getEvent());
                }
                break;
            case TOPIC_UNMARK:
                postService.cancelFavorite(topic.getTopicID());
                break;
        }
        return result;
    }

    @Override
    public void doProcessData(int connectionType, Object... values) {
        // These resets run for every task code before the switch. The busy guard is lifted and the
        // overlay hidden even for codes that no paging handler started.
        super.doProcessData(connectionType, values);
        removeDataInCurrentPage = false;
        loadingData.setVisibility(View.GONE);
        callingAPI = false;
        firstComeHere = false;
        switch (connectionType) {
            case TOPIC_DETAIL:
                PostListResult result = (PostListResult) values[1];
                if (result.isSuccess() && result.getData() != null) {
                    // Ceiling division gives the page count. For example, 51 posts at 25 per page
                    // gives 51 % 25 = 1, so the count is 51 / 25 + 1 = 3. 50 posts gives exactly
                    // 2, and 0 posts gives 0.
                    topicPageTotal = result.getTotal() % topicPageSize == 0 ? result
                            .getTotal() / topicPageSize
                            : result.getTotal() / topicPageSize + 1;

                    // The first result after opening from favourites was requested with page 0 and
                    // the post id. It is filed as page 1 and the id is cleared, so later requests
                    // page normally.
                    if (postID4myFavourite != 0) {
                        topicPageNo = 1;
                        postID4myFavourite = 0;
                    }
                    topicDataSet.put(topicPageNo, result);
                } else {
                    if (CommonUtils.isNetworkAvailable(this)) {
                        topicDetailListView.setVisibility(View.GONE);
                        topicDetailLoadingFaildLayout.setVisibility(View.VISIBLE);
                        topicDetailLoadingFaildImg
                                .setBackgroundResource(R.drawable.no_data);
                        topicDetailLoadingFaildText.setText("暂无数据");
                    } else {
                        topicDetailListView.setVisibility(View.GONE);
                        topicDetailLoadingFaildLayout.setVisibility(View.VISIBLE);
                        topicDetailLoadingFaildImg
                                .setBackgroundResource(R.drawable.bad_network);
                        topicDetailLoadingFaildText.setText("当前网络连接失败!\n请检查");
                    }
                }

                // Runs after both branches. The WebView gets the result data converted with
                // String.valueOf, and the footer returns to its idle text and normal typeface.
                viewFlow.loadData(String.valueOf(result.getData()), "text/html", "utf-8");
                loadingPgr.setVisibility(View.GONE);
                moreBtn.setTypeface(null, Typeface.NORMAL);
                moreBtn.setText("更多");
                break;
            case EVENT_MEMBER_EVALUATE:
                EventEvaluateResult evaluateResult = (EventEvaluateResult) values[1];
                if (evaluateResult.isSuccess() && evaluateResult.getData() != null) {
                    // Same ceiling division with 100 per page. For example, 230 evaluations give
                    // 230 / 100 + 1 = 3 pages.
                    commentPageTotal = evaluateResult.getTotal()
                            % commentPageSize == 0 ? evaluateResult.getTotal()
                            / commentPageSize : evaluateResult.getTotal()
                            / commentPageSize + 1;
                    // New comments are appended to the adapter rather than replacing it, so later
                    // pages extend the list.
                    eventCommentAdapter.addDatas(evaluateResult.getData()
                            .getComments());
                    if (commentPageNo == 1) {
                        // The participant count shown is the adapter's row count after this page
                        // is appended, not the total reported by the server.
                        memberEvaluateNumber.setText(eventCommentAdapter
                                .getCount() + "人参与评价");
                        routeAndSecurity.setRating(evaluateResult.getData()
                                .getEnviromentLevel());
                        coastFinantion.setRating(evaluateResult.getData()
                                .getFinalcialLevel());
                        enviroment.setRating(evaluateResult.getData()
                                .getSafeLevel());
                        // The ratings take the levels as they are, but the score labels cast them
                        // to int and drop any fraction. A level of 4.6 shows as 4 in the label
                        // while the bar shows 4.6.
                        routeAndSecurityValue
                                .setText((int) evaluateResult.getData()
                                        .getEnviromentLevel() + "分");
                        coastFinantionValue
                                .setText((int) evaluateResult.getData()
                                        .getFinalcialLevel() + "分");
                        enviromentValue.setText((int) evaluateResult.getData()
                                .getSafeLevel() + "分");
                        memberEvaluateLayout.setVisibility(View.VISIBLE);
                    }
                    eventCommentAdapter.notifyDataSetChanged();
                    memberCommentListView.setVisibility(View.VISIBLE);
                    memberCommentLoadingFaildLayout.setVisibility(View.GONE);
                } else {
                    if (CommonUtils.isNetworkAvailable(this)) {
                        memberCommentListView.setVisibility(View.GONE);
                        memberCommentLoadingFaildLayout
                                .setVisibility(View.VISIBLE);
                        memberCommentLoadingFaildImg
                                .setBackgroundResource(R.drawable.no_data);
                        memberCommentLoadingFaildText.setText("暂无数据");
                    } else {
                        memberCommentListView.setVisibility(View.GONE);
                        memberCommentLoadingFaildLayout
                                .setVisibility(View.VISIBLE);
                        memberCommentLoadingFaildImg
                                .setBackgroundResource(R.drawable.bad_network);
                        memberCommentLoadingFaildText.setText("当前网络连接失败!\n请检查");
                    }
                }
                isMemberEvaluateLoaded = true;
                break;
            // Event report text that is empty after trimming counts as missing. The financial
            // report branch below checks for an exact empty string without trimming.
            case EVENT_REPORT: {
                EventReportResult eventReportResult = (EventReportResult) values[1];
                if (eventReportResult.isSuccess()
                        && eventReportResult.getData() != null
                        && !eventReportResult.getData().trim().equals("")) {
                    // StringUtils turns the report HTML into a list of views. TextViews get a
                    // reading style and ImageViews are sized and loaded. Views of any other type
                    // are not added to the layout.
                    List<View> contentViews = StringUtils
                            .generateViewByHtml(this,
                                    eventReportResult.getData());
                    for (View view : contentViews) {
                        if (view instanceof TextView) {
                            ((TextView) view).setScrollContainer(false);
                            ((TextView) view).setTextSize(17f);
                            ((TextView) view).setPadding(10, 0, 10, 0);
                            ((TextView) view).setLineSpacing(8f, 1f);
                            eventReport.addView(view);
                        }
                        if (view instanceof ImageView) {
                            // Declared final because the click listener below reads it to get the
                            // full image URL from its tag.
                            final ImageView imageView = (ImageView) view;
                            // Images are as wide as the display minus 40 pixels, for example 1080
                            // becomes 1040. Adjusting view bounds lets the height follow the
                            // picture.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                                            .getDefaultDisplay().getWidth() - 40,
                                    LinearLayout.LayoutParams.FILL_PARENT);
                            params.bottomMargin = 15;
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            imageView.setLayoutParams(params);
                            imageView.setAdjustViewBounds(true);
                            imageView
                                    .setScaleType(ImageView.ScaleType.CENTER_CROP);

                            // reportImageUrl keeps the tag of the last event-report image added.
                            // createShareIntent attaches it as a file path.
                            reportImageUrl = imageView.getTag().toString();

                            Log.d("只是他的URL", reportImageUrl);
                            eventReport.addView(imageView);
                            // The tag must hold the image URL. The list shows the middle-size
                            // variant with defaultpic as a placeholder, while a tap opens
                            // ImageShow with the full tag value.
                            BitmapUtils.BitmapLoader(StringUtils
                                    .getMidelImageUrl(imageView.getTag()
                                            .toString()), R.drawable.defaultpic, imageView);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            TopicContainer.this,
                                            ImageShow.class);
                                    intent.putExtra("imgSrc", imageView
                                            .getTag().toString());
                                    startActivity(intent);
                                }
                            });

                        }

                    }
                    // The report becomes visible only after every view has been added, and its
                    // failure layout is hidden in case an earlier failure showed it.
                    eventReport.setVisibility(View.VISIBLE);
                    eventReportLoadingFaildLayout.setVisibility(View.GONE);
                } else {
                    // Missing data and a network failure differ only in the image and text. The
                    // event report text tells the user who may upload a report and in what time
                    // window.
                    if (CommonUtils.isNetworkAvailable(this)) {
                        eventReport.setVisibility(View.GONE);
                        eventReportLoadingFaildLayout.setVisibility(View.VISIBLE);
                        eventReportLoadingFaildImg
                                .setBackgroundResource(R.drawable.no_data);
                        eventReportLoadingFaildText
                                .setText("活动报告暂未上传,活动发起人和协作可以在活动开始以后到活动结束三十天之内上传活动报告。");
                    } else {
                        eventReport.setVisibility(View.GONE);
                        eventReportLoadingFaildLayout.setVisibility(View.VISIBLE);
                        eventReportLoadingFaildImg
                                .setBackgroundResource(R.drawable.bad_network);
                        eventReportLoadingFaildText.setText("当前网络连接失败!\n请检查");
                    }
                }
                isEventReportLoaded = true;
                break;
            }
            // Built the same way as the event report. Views go into financialReport, and the image
            // URL is not recorded for sharing.
            case FINANCIAL_REPORT: {
                EventReportResult financialReportResult = (EventReportResult) values[1];
                if (financialReportResult.isSuccess()
                        && financialReportResult.getData() != null
                        && !financialReportResult.getData().equals("")) {
                    List<View> contentViews = StringUtils.generateViewByHtml(
                            this, financialReportResult.getData());
                    for (View view : contentViews) {
                        if (view instanceof TextView) {
                            ((TextView) view).setScrollContainer(false);
                            ((TextView) view).setTextSize(17f);
                            ((TextView) view).setPadding(10, 0, 10, 0);
                            ((TextView) view).setLineSpacing(8f, 1f);
                            financialReport.addView(view);
                        }
                        if (view instanceof ImageView) {
                            final ImageView imageView = (ImageView) view;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                                            .getDefaultDisplay().getWidth() - 40,
                                    LinearLayout.LayoutParams.FILL_PARENT);
                            params.bottomMargin = 15;
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            imageView.setLayoutParams(params);
                            imageView.setAdjustViewBounds(true);
                            imageView
                                    .setScaleType(ImageView.ScaleType.CENTER_CROP);
                            financialReport.addView(imageView);
                            BitmapUtils.BitmapLoader(StringUtils
                                    .getMidelImageUrl(imageView.getTag()
                                            .toString()), R.drawable.defaultpic, imageView);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            TopicContainer.this,
                                            ImageShow.class);
                                    intent.putExtra("imgSrc", imageView
                                            .getTag().toString());
                                    Log.d("这是他的URL", imageView.getTag().toString());
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    financialReport.setVisibility(View.VISIBLE);
                    financialReportLoadingFaildLayout.setVisibility(View.GONE);
                } else {
                    if (CommonUtils.isNetworkAvailable(this)) {
                        financialReport.setVisibility(View.GONE);
                        financialReportLoadingFaildLayout
                                .setVisibility(View.VISIBLE);
                        financialReportLoadingFaildImg
                                .setBackgroundResource(R.drawable.no_data);
                        financialReportLoadingFaildText
                                .setText("财务报告暂未上传，活动财务可以在活动开始以后到活动结束三十天之内上传财务报告。");
                    } else {
                        financialReport.setVisibility(View.GONE);
                        financialReportLoadingFaildLayout
                                .setVisibility(View.VISIBLE);
                        financialReportLoadingFaildImg
                                .setBackgroundResource(R.drawable.bad_network);
                        financialReportLoadingFaildText.setText("当前网络连接失败!\n请检查");
                    }
                }
                isFinancialReportLoaded = true;

                break;
            }
            // Success is judged only by isSuccess. Page 1 replaces the member rows and later pages
            // append to them.
            case EVENT_MEMBER:
                EventMembersResult eventMemberResult = (EventMembersResult) values[1];
                if (eventMemberResult.isSuccess()) {
                    // Ceiling division with 25 per page. For example, 26 members give 26 / 25 + 1
                    // = 2 pages.
                    eventMemberPageTotal = eventMemberResult.getTotal()
                            % eventMemberPageSize == 0 ? eventMemberResult
                            .getTotal() / eventMemberPageSize
                            : eventMemberResult.getTotal() / eventMemberPageSize
                            + 1;
                    if (eventMemberPageNo == 1) {
                        eventMemberAdapter.setAllDatas(eventMemberResult
                                .getData().getMembers());
                    } else {
                        eventMemberAdapter.addAllDatas(eventMemberResult
                                .getData().getMembers());
                    }
                    eventMemberAdapter.notifyDataSetChanged();
                    eventMemberLoadingFaildLayout.setVisibility(View.GONE);
                    eventMemberListview.setVisibility(View.VISIBLE);
                } else {
                    // A failed member load with the network up changes no view, so any rows
                    // already shown stay in place.
                    if (!CommonUtils.isNetworkAvailable(this)) {
                        eventMemberListview.setVisibility(View.GONE);
                        eventMemberLoadingFaildLayout
                                .setVisibility(View.VISIBLE);
                        eventMemberLoadingFaildImg
                                .setBackgroundResource(R.drawable.bad_network);
                        eventMemberLoadingFaildText.setText("当前网络连接失败!\n请检查.");
                    }
                }
                break;
            // On success the credit is deducted locally, without a new fetch. A user with 8 credit
            // who gives 3 keeps 5 for later dialogs.
            case CREDIT:
                ScoreResult scoreResult = (ScoreResult) values[1];
                if (scoreResult.isSuccess()) {
                    CommonUtils.ToastMsg(this, "你给这个话题增加了" + score + "分的好评!");
                    int remainScore = SessionModel.getSessionModel().getData().getUser()
                            .getCredit() - score;
                    SessionModel.getSessionModel().getData().getUser().setCredit(remainScore);
                }
                break;
        }
    }


    @Override
    public void doProcessError(int connectionType, String errorMsg) {
        // Mirrors the resets in doProcessData but leaves firstComeHere unchanged.
        super.doProcessError(connectionType, errorMsg);
        removeDataInCurrentPage = false;
        callingAPI = false;
        loadingData.setVisibility(View.GONE);
        switch (connectionType) {
            case TOPIC_DETAIL:
                loadingPgr.setVisibility(View.GONE);
                moreBtn.setTypeface(null, Typeface.NORMAL);
                moreBtn.setText("更多");
                // Undoes the increment made before the request, so the same page is asked for
                // again on the next trigger. Page 1 is never lowered.
                if (topicPageNo > 1) {
                    topicPageNo--;
                }
                if (!CommonUtils.isNetworkAvailable(this)) {
                    // With no network, a list that already holds posts only gets a toast and stays
                    // visible. An empty list is swapped for the failure layout.
                    if (topicDetailAdapter.getDataList().size() > 0) {
                        CommonUtils.ToastMsg(this, "当前网络连接失败!\n请检查");
                        topicDetailListView.setVisibility(View.VISIBLE);
                        loadingPgr.setVisibility(View.GONE);
                        moreBtn.setTypeface(null, Typeface.NORMAL);
                        moreBtn.setText("更多");
                    } else {
                        topicDetailListView.setVisibility(View.GONE);
                        topicDetailLoadingFaildLayout.setVisibility(View.VISIBLE);
                        topicDetailLoadingFaildImg
                                .setBackgroundResource(R.drawable.bad_network);
                        topicDetailLoadingFaildText.setText("当前网络连接失败!\n请检查");
                    }

                } else {
                    // With the network up, the server's message replaces the list unless it is the
                    // known data-format message. A null message leaves the screen as it was.
                    if (errorMsg != null && !errorMsg.equals("服务器异常,返回数据格式错误!")) {
                        topicDetailListView.setVisibility(View.GONE);
                        topicDetailLoadingFaildLayout.setVisibility(View.VISIBLE);
                        topicDetailLoadingFaildImg
                                .setBackgroundResource(R.drawable.no_data);
                        topicDetailLoadingFaildText.setText(errorMsg);
                    }

                }
                break;
            // For the reports and the member list, errors change the views only when the network
            // is down. Otherwise whatever was shown stays.
            case EVENT_REPORT:
                if (!CommonUtils.isNetworkAvailable(this)) {
                    eventReport.setVisibility(View.GONE);
                    eventReportLoadingFaildLayout.setVisibility(View.VISIBLE);
                    eventReportLoadingFaildImg
                            .setBackgroundResource(R.drawable.bad_network);
                    eventReportLoadingFaildText.setText("当前网络连接失败!\n请检查.");
                }
                break;
            case FINANCIAL_REPORT:
                if (!CommonUtils.isNetworkAvailable(this)) {
                    financialReport.setVisibility(View.GONE);
                    financialReportLoadingFaildLayout.setVisibility(View.VISIBLE);
                    financialReportLoadingFaildImg
                            .setBackgroundResource(R.drawable.bad_network);
                    financialReportLoadingFaildText.setText("当前网络连接失败!\n请检查");
                }
                break;
            case EVENT_MEMBER:
                if (!CommonUtils.isNetworkAvailable(this)) {
                    eventMemberListview.setVisibility(View.GONE);
                    eventMemberLoadingFaildLayout.setVisibility(View.VISIBLE);
                    eventMemberLoadingFaildImg
                            .setBackgroundResource(R.drawable.bad_network);
                    eventMemberLoadingFaildText.setText("当前网络连接失败!\n请检查.");
                }
                break;
            case CREDIT:
                // Credit errors only show the message. The user's local credit is untouched.
                CommonUtils.ToastMsg(this, errorMsg);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The favourite post id must be read before init and the first request, because it decides
        // whether paging starts at page 0.
        postID4myFavourite = getIntent().getIntExtra(MyFavariteActivity.FROM_MY_FAVOURITE_POSTID, 0);
        if (postID4myFavourite != 0) {
            topicPageNo = 0;
        }
        init();
        // The first topic page is requested right after the views exist, because doProcessData and
        // onPredoProcess write to them.
        mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
        // The detector must exist before the first touch, because dispatchTouchEvent calls it
        // without a null check.
        regOnDoubleEvent();

    }

    private void init() {
        // setContentView comes after the services and adapter are built but before any
        // findViewById, which would otherwise return null.
        topic = (Topic) getIntent().getSerializableExtra("TOPIC_DATA");
        postService = new PostService(this);
        eventService = new EventService(this);
        topicService = new TopicService(this);
        eventCommentAdapter = new EventCommentAdapter(this);
        setContentView(R.layout.topic_container);
        loadingData = (LinearLayout) findViewById(R.id.data_loading_layout);
        // The footer is inflated without a parent. Its spinner and more button are the ones
        // onPredoProcess and the result handlers update.
        View footer = LayoutInflater.from(this).inflate(R.layout.topic_list_footer, null);
        loadingPgr = (ProgressBar) footer.findViewById(R.id.loading);
        moreBtn = (Button) footer.findViewById(R.id.more);

        viewFlow = (WebView) findViewById(R.id.viewflow);
        new DiffViewAdapter(this, topic.getEvent());

        Button backBtn = (Button) findViewById(R.id.back);
        backBtn.setOnClickListener(this);
        Button shareBtn = (Button) findViewById(R.id.share);
        shareBtn.setOnClickListener(this);
        Button replyBtn = (Button) findViewById(R.id.reply);
        replyBtn.setOnClickListener(this);

        actionbar = (RelativeLayout) findViewById(R.id.actionbar);

        collectedView = (CheckBox) findViewById(R.id.collected);
        // The initial checked state is read from the local favourite store and set before the
        // listener is attached, so opening the screen does not send a mark request.
        collectedView.setChecked(postService.isFavorite(topic.getTopicID()));
        collectedView
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Marking needs at least one loaded post, because TOPIC_MARK saves the
                        // post list. Unchecking shows a toast and issues TOPIC_UNMARK.
                        if (isChecked) {
                            if (topicDetailAdapter.getDataList().size() < 1) {
                                collectedView.setChecked(false);
                            } else {
                                collectedView.setChecked(true);
                                CommonUtils.ToastMsg(TopicContainer.this, "收藏成功");
                                mConnectionTask.connection(TOPIC_MARK, false,
                                        null, "");
                            }
                        } else {
                            collectedView.setChecked(false);
                            CommonUtils.ToastMsg(TopicContainer.this, "取消收藏");
                            mConnectionTask.connection(TOPIC_UNMARK, false,
                                    null, "");
                        }
                    }
                });

        // The evaluation header is inflated once and kept hidden until page 1 of the evaluations
        // arrives.
        memberEvaluateLayout = LayoutInflater.from(this).inflate(
                R.layout.member_evaluate, null);
        memberEvaluateNumber = (TextView) memberEvaluateLayout
                .findViewById(R.id.howmany);
        routeAndSecurity = (RatingBar) memberEvaluateLayout
                .findViewById(R.id.route_security);
        // Each bar is capped at 5, matching the 0 to 5 levels written in doProcessData.
        routeAndSecurity.setMax(5);
        coastFinantion = (RatingBar) memberEvaluateLayout
                .findViewById(R.id.coast_fination);
        coastFinantion.setMax(5);
        enviroment = (RatingBar) memberEvaluateLayout
                .findViewById(R.id.enviroment_protection);
        enviroment.setMax(5);
        routeAndSecurityValue = (TextView) memberEvaluateLayout
                .findViewById(R.id.route_securityandcontrol_value);
        coastFinantionValue = (TextView) memberEvaluateLayout
                .findViewById(R.id.route_security_value);
        enviromentValue = (TextView) memberEvaluateLayout
                .findViewById(R.id.enviroment_protection_value);

        memberEvaluateLayout.setVisibility(View.GONE);
    }


    /**
     * 创建并返回分享Intent
     */
    private Intent createShareIntent() {
        String shareData = "";
        // The shared text is the topic title on one line, followed by a link built from the topic
        // id.
        shareData = topic.getTitle() + "\n"
                + "http://www.forum.example/forum/" + topic.getTopicID()
                + ",0,0,0.html";
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The shared stream is the cached file of reportImageUrl, set while the event report
        // loads, once that image has been loaded; otherwise only the text is shared.
        File image = reportImageUrl == null ? null : ImageLoader.getInstance().getDiscCache()
                .get(StringUtils.getMidelImageUrl(reportImageUrl));
        Uri uri = image != null && image.exists() ? Uri.fromFile(image) : null;
        Toast.makeText(TopicContainer.this, reportImageUrl, Toast.LENGTH_LONG).show();
        // The type is image/png only when a cached file for the report image exists on disk.
        // Otherwise the share is plain text with no stream.
        intent.setType(uri != null ? "image/png" : "text/plain");
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareData);
        // Wrapping the intent in a chooser lets the user pick the target app each time.
        return Intent.createChooser(intent, "Share");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        switch (view.getId()) {
            case R.id.topic_detail_listview:
                // Triggers when the last visible row reaches the second-to-last item. For example,
                // with 30 items, first 20 and 9 visible, 20 + 9 = 29 ≥ 29, so the next page is
                // requested if none is in flight and pages remain.
                if (totalItemCount > 0
                        && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)) {
                    if (!callingAPI) {
                        if (topicPageNo < topicPageTotal) {
                            callingAPI = true;
                            topicPageNo++;
                            changePage = false;
                            mConnectionTask.connection(TOPIC_DETAIL, false,
                                    null, "");
                        }
                    }
                    this.isLastItem = true;
                } else {
                    this.isLastItem = false;
                }
                // falls through: the member paging check also runs for the topic list
            case R.id.event_member_listview:
                // The member list shares the callingAPI guard with the topic list. A topic request
                // started just above therefore blocks a member request in the same pass.
                if (totalItemCount > 0) {
                    if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)) {
                        if (!callingAPI
                                && eventMemberPageNo < eventMemberPageTotal) {
                            callingAPI = true;
                            eventMemberPageNo++;
                            mConnectionTask.connection(EVENT_MEMBER, false,
                                    null, "");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No scroll state is acted on. The case exists only as a branch for the topic list.
        switch (view.getId()) {
            case R.id.topic_detail_listview:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each button returns on its own except left and more. Those two break out to the
        // previous-page block at the end.
        switch (v.getId()) {
            case R.id.back:
                TopicContainer.this.finish();
                return;
            case R.id.reply:
                // Replying needs a login and at least one loaded topic page. Without a login the
                // login dialog is shown instead.
                if (SessionModel.getSessionModel().getData().getIsLogin()) {
                    if (!topicDataSet.isEmpty()) {
                        Intent toEditIntent = new Intent(TopicContainer.this, TopicEditDialog.class);
                        // dialogtype 3 with post 0 opens the editor for a reply to the topic
                        // itself, and requires a page of the topic to be loaded.
                        toEditIntent.putExtra("TOPIc", topic);
                        toEditIntent.putExtra("POSt", 0);
                        toEditIntent.putExtra(TopicEditDialog.DIALOG_TYPE, TopicEditDialog.REPLY_DIALOG);
                        startActivityForResult(toEditIntent, 0);
                    }
                } else {
                    showLoginDialog();
                }

                return;
            case R.id.share:
                startActivity(createShareIntent());
                return;
            case R.id.left:
                // the previous page is loaded below the switch
                break;
            case R.id.middle:
                // The picker's own click raises the guard and issues the request, so dismissing the
                // picker leaves paging free.
                if (topicPageTotal > 0) {
                    changePage = true;
                    removeDataInCurrentPage = false;
                    showSelectPageThenCallApi(topicPageTotal);
                }
                return;
            case R.id.right:
                // Next page, only when a later page exists and no request is running.
                if (topicPageNo < topicPageTotal && !callingAPI) {
                    changePage = true;
                    removeDataInCurrentPage = false;
                    callingAPI = true;
                    topicPageNo++;
                    mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
                }
                return;
            case R.id.more:
                changePage = false;
                if (!callingAPI && topicPageNo < topicPageTotal) {
                    removeDataInCurrentPage = false;
                    callingAPI = true;
                    topicPageNo++;
                    mConnectionTask.connection(TOPIC_DETAIL, false,
                            null, "");
                } else if (!callingAPI && topicPageNo == topicPageTotal) {
                    callingAPI = true;
                    removeDataInCurrentPage = true;
                    mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
                }
                break;
            default:
                return;
        }
        // previous page, reached from R.id.left and R.id.more
        if (topicPageNo > 1 && !callingAPI) {
            changePage = true;
            removeDataInCurrentPage = false;
            callingAPI = true;
            topicPageNo--;
            mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
        }
    }

    @Override
    public void onPredoProcess(int connectionType) {
        // Every task code shows the overlay. Only topic requests also switch the footer to its
        // loading state.
        loadingData.setVisibility(View.VISIBLE);
        switch (connectionType) {
            case TOPIC_DETAIL:
                loadingPgr.setVisibility(View.VISIBLE);
                moreBtn.setTypeface(null, Typeface.BOLD);
                moreBtn.setText("加载中...");
                break;
        }
    }

    /**
     * Builds one entry per page and starts the request when an entry is picked. It does not check
     * callingAPI first.
     */
    public void showSelectPageThenCallApi(int pageTotal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // There is one entry per page, labelled 1 to pageTotal. The caller passes this only when
        // topicPageTotal > 0, so the list is never empty.
        String[] items = new String[pageTotal];
        for (int i = 0; i < pageTotal; i++) {
            items[i] = "第" + (i + 1) + "页";
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picker index is 0-based. Choosing the third entry, which 0 labels as page 1,
                // sets topicPageNo to 3.
                topicPageNo = which + 1;
                callingAPI = true;
                mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
            }
        });
        AlertDialog selectPageDialog = builder.create();
        selectPageDialog.show();
    }

    public void showLoginDialog() {
        // The dialog is built on first use and reused afterwards. A successful login comes back as
        // LOGIN_SUCCEED in onActivityResult.
        if (loginDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TopicContainer.this);
            builder.setMessage("需要登录后才能评论");
            builder.setPositiveButton("登录",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(
                                    new Intent(TopicContainer.this, LoginAndLogout.class),
                                    0);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every editor and login launch uses request code 0, so the outcome is told apart by
        // resultCode alone.
        switch (resultCode) {
            case TopicEditDialog.SEND_INFO_SUCCESSED:
                // A reply result that arrives while another request is running is dropped, and the
                // list is not reloaded.
                if (!callingAPI) {
                    callingAPI = true;
                    // The new reply goes on a fresh page when the adapter holds exactly one full
                    // page and the last page is shown. For example, with 25 per page, 25 rows and
                    // page 2 of 2, page 3 is requested; otherwise the last page is requested.
                    if (topicPageSize == topicDetailAdapter.getCount() && topicPageNo == topicPageTotal) {
                        topicPageNo = topicPageTotal + 1;
                    } else {
                        topicPageNo = topicPageTotal;
                    }
                    changePage = false;
                    // If that page is already loaded, its content is marked for replacement rather
                    // than appended.
                    if (topicDataSet.containsKey(topicPageNo)) {
                        removeDataInCurrentPage = true;
                        changePage = false;
                    }
                    list2Bottom = true;
                    mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
                }
                break;
            case TopicEditDialog.EDIT_TOPIC_SUCCESSED:
                // The edit is reloaded only when showEdit recorded a page between 1 and the
                // current total.
                if (jumpToEditPosition > 0 && jumpToEditPosition <= topicPageTotal) {
                    list2Bottom = true;
                    topicPageNo = jumpToEditPosition;
                    jumpToEditPosition = -1;
                    removeDataInCurrentPage = true;
                    mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
                }
                break;
            case LoginAndLogout.LOGIN_SUCCEED:
                if (firstFloor != null) {
                    Intent toEditIntent = new Intent(TopicContainer.this, TopicEditDialog.class);
                    toEditIntent.putExtra("TOPIc", topic);
                    toEditIntent.putExtra("POSt", firstFloor);
                    toEditIntent.putExtra(TopicEditDialog.DIALOG_TYPE, TopicEditDialog.REPLY_DIALOG);
                    startActivity(toEditIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showCreditDialog() {
        // Only plain topics can be rated, and only by a user with credit left. Event topics get no
        // dialog and no message.
        if (!topic.getEvent()) {  //如果是话题
            if (SessionModel.getSessionModel().getData().getUser().getCredit() > 0) {  //如果积分大于0
                AlertDialog.Builder builder = new AlertDialog.Builder(TopicContainer.this);
                // Choices run from 1 to the smaller of the credit and 10, with the highest
                // preselected. Credit 4 gives 1 to 4 with 4 selected, and credit 25 gives 1 to 10.
                int maxCredit = SessionModel.getSessionModel().getData().getUser()
                        .getCredit() <= 10 ? SessionModel.getSessionModel()
                        .getData().getUser().getCredit() : 10;
                String[] credit = new String[maxCredit];
                for (int i = 0; i < maxCredit; i++) {
                    credit[i] = (i + 1) + "";
                }
                builder.setSingleChoiceItems(credit, maxCredit - 1, null);
                builder.setTitle("好评");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The checked index is 0-based, so the second item gives a score
                                // of 2.
                                score = ((AlertDialog) dialog)
                                        .getListView()
                                        .getCheckedItemPosition() + 1;
                                mConnectionTask.connection(CREDIT, false, null, "");
                            }
                        });
                builder.setNegativeButton("取消", null);
                AlertDialog creditDialog = builder.create();
                creditDialog.show();
            } else {
                CommonUtils.ToastMsg(this, "您本周剩余分数为0");
            }
        }
    }

    @Override
    public void showDeleteDialog(final int position, final Post post) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除回复?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mConnectionTask.connection(POST_DELETE, false, null, post, position);
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog deletePostDialog = builder.create();
        deletePostDialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes the screen on key down, and the event is still passed on to the default
        // handling.
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (action == KeyEvent.ACTION_DOWN) {
                    finish();
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 注册双击全屏事件
     */
    private void regOnDoubleEvent() {

        gestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    public boolean onDoubleTap(MotionEvent e) {

                        // Each double tap toggles full screen. FLAG_FULLSCREEN and
                        // FLAG_LAYOUT_NO_LIMITS are added or removed together, and the action bar
                        // is hidden or shown to match.
                        isFullScreen = !isFullScreen;
                        if (!isFullScreen) {
                            WindowManager.LayoutParams params = getWindow()
                                    .getAttributes();
                            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            getWindow().setAttributes(params);
                            getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            actionbar.setVisibility(View.VISIBLE);
                        } else {
                            WindowManager.LayoutParams params = getWindow()
                                    .getAttributes();
                            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            getWindow().setAttributes(params);
                            getWindow()
                                    .addFlags(
                                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            actionbar.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fed to the detector before normal dispatch. The detector's return value
        // is ignored, so lists still scroll and buttons still click.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs. Nothing on this screen is rebuilt when the configuration
        // changes.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLastItemVisible() {
        // Uses the same next-page rule as onScroll. The shared guard stops both from requesting
        // the same page when they fire together.
        if (!callingAPI) {
            if (topicPageNo < topicPageTotal) {
                callingAPI = true;
                topicPageNo++;
                changePage = false;
                mConnectionTask.connection(TOPIC_DETAIL, false, null, "");
            }
        }
    }

    @Override
    public void showQuote(int position, Post mPost) {
        // Opens the editor in quote mode for the given post. Its outcome comes back through
        // onActivityResult.
        Intent toEditIntent = new Intent(TopicContainer.this, TopicEditDialog.class);
        toEditIntent.putExtra("POSt", mPost);
        toEditIntent.putExtra("TOPIc", topic);
        toEditIntent.putExtra(TopicEditDialog.DIALOG_TYPE, TopicEditDialog.QUOTE_DIALOG);
        startActivityForResult(toEditIntent, 0);
    }

    @Override
    public void showEdit(int position, Post mPost) {
        // The current page is recorded so that a successful edit reloads the page holding the
        // edited post.
        jumpToEditPosition = topicPageNo;
        Intent toEditIntent = new Intent(TopicContainer.this, TopicEditDialog.class);
        toEditIntent.putExtra("POSt", mPost);
        toEditIntent.putExtra("TOPIc", topic);
        toEditIntent.putExtra(TopicEditDialog.DIALOG_TYPE, TopicEditDialog.EDIT_DIALOG);
        startActivityForResult(toEditIntent, 0);
    }

}
