/*
 * Lets a user compose a new forum topic with a title, body text, emoticons and an optional photo,
 * and posts it through TopicService. Send validates the fields in onClick and starts
 * CONNETCTION_CREATE_NEW on mConnectionTask. doDataConnection first uploads any picked photo
 * through CommonService, then creates the topic with the returned URL, and doProcessData or
 * doProcessError report the outcome. The photo path arrives from the PickPhoto activity in
 * onActivityResult and reaches the upload through localPhotoUrl and photoUrl. A toggle flag
 * switches the bottom bar between the soft keyboard and an animated emoticon grid built in
 * initPop.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.FileUploadResult;
import net.nornenex.app.bbs.service.CommonService;
import net.nornenex.app.bbs.service.TopicService;
import net.nornenex.app.bbs.view.activity.widget.PickPhoto;
import net.nornenex.app.bbs.view.activity.widget.SmileyParser;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class CreateNewTopicActivity extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener {

    // 在activity进入时就传入 变量 看所属的帖子类型
    public static final String FORUM_TYPE_FLAG = "Forum_Type_Flag";
    // 所有子板块的标签
    public static final String FORUM_FLAG = "Forum_Flag";
    private TopicService topicService; // 用户主帖的WebService
    private CommonService commonService; // 图片上传的WebService
    private ImageView thumbnail; // 图片的预览
    /**
     * Both photo fields use the empty string, never null, for "no photo", because every check
     * calls equals("") or trim() on them.
     */
    private String localPhotoUrl = ""; // 本地图片的绝对路径
    private String photoUrl = ""; // 图片上传到服务器后的绝对路径
    private Bitmap thumbImag; // 预览小图
    private EditText title;
    private EditText input;
    private String forumType; // 所属的帖子类型

    /**
     * Sub-board tag read from the FORUM_FLAG extra and sent as the category ID when the topic is
     * created.
     */
    private String forum;

    private InputMethodManager inputMethodManager; // 输入法面板管理对象
    private Button emotionBtn; // 表情键
    private RelativeLayout bottomLayout;// 说说类别图标
    private String emtionString; // 表情标识符 (返回)
    private GridView emotionGrid; // 表情对象
    /**
     * True means the next press of the emoji button opens the grid; false means it closes the grid
     * and brings the keyboard back.
     */
    private boolean inputSwitch = true; // 隐藏之间切换（输入法，表情）
    private LinearLayout bottomBarLayout;// 装有表情GridView的layout
    /**
     * Title and body are captured on every click so that doDataConnection can read them later.
     */
    private String postTitle;
    private String postContent;

    public static final int EDIT_TOPIC_SUCCESSED = 22;

    /**
     * Result code handed back to the calling activity through setResult after a topic is posted.
     */
    public static final int SEND_INFO_SUCCESSED = 11;

    private static final int CONNETCTION_CREATE_NEW = 3; // 访问Server

    private static final int CONNECTION_UPLOAD_FILE = 4;

    // 当前窗体对话框种类
    public static final String DIALOG_TYPE = "dialogtype";

    public static final int EDIT_DIALOG = 0x1;// 编辑类对话框

    public static final int QUOTE_DIALOG = 0x2;// 回复类对话框

    public static final int REPLY_DIALOG = 0x3; // 回复对话框:用于从发表帖子页面

    // 系统默认表情
    public static final int[] DEFAULT_SMILEY_RES_IDS = { R.drawable.smile, // 0
            R.drawable.smile_big, // 1
            R.drawable.smile_cool, R.drawable.smile_blush, // 3
            R.drawable.smile_tongue, // 4
            R.drawable.smile_evil, R.drawable.smile_wink, // 6
            R.drawable.smile_clown, // 7
            R.drawable.smile_blackeye, R.drawable.smile_sad, // 9
            R.drawable.smile_shy, // 10
            R.drawable.smile_shock, R.drawable.smile_angry, // 12
            R.drawable.smile_dead, R.drawable.smile_sleepy, // 14
            R.drawable.smile_kisses, // 15
            R.drawable.smile_approve, R.drawable.smile_disapprove, // 17
            R.drawable.smile_question };// 18

    @Override
    public Object doDataConnection(int connectionType, Object... values)
            throws Exception {
        BaseResult result = null;
        // The upload step runs only for a topic create with a picked photo that is not yet
        // uploaded. photoUrl caches the server URL, so a resend after a failed create skips a
        // second upload.
        if (!localPhotoUrl.equals("")) {
            switch (connectionType) {
            case CONNETCTION_CREATE_NEW:
                if (photoUrl.equals("")) {
                    FileUploadResult fileInfo = commonService.fileUpload(
                            localPhotoUrl, "BROADCAST");
                    // If the upload fails, photoUrl stays empty and the topic below is still
                    // created, without an image.
                    if (fileInfo.isSuccess()) {
                        photoUrl = fileInfo.getUrl();
                        // The toast is posted through runOnUiThread so that it runs on the UI
                        // thread whichever thread calls this method.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.ToastMsg(
                                        CreateNewTopicActivity.this, "上传成功");
                            }
                        });
                    }
                }
                break;
            default:
                break;
            }
        }
        switch (connectionType) {
        case CONNETCTION_CREATE_NEW:
            String categoryID;
            // Maps the "subject" type to "forum" before sending: an extra of "subject" becomes
            // "forum", and any other value passes through unchanged. The mapped value is written
            // back into the field.
            forumType = "subject".equals(forumType) ? "forum" : forumType;
            categoryID = forum;
            result = topicService.createTopic(forumType, categoryID,
                    postTitle, postContent, photoUrl, SessionModel
                            .getSessionModel().getData().getUser().getUserID());
            break;
        // This standalone upload uses the "POST" tag instead of "BROADCAST" and needs a picked
        // photo.
        case CONNECTION_UPLOAD_FILE:
            if (localPhotoUrl.equals("")) {
                throw new Exception("路径错误");
            } else {
                result = commonService.fileUpload(localPhotoUrl, "POST");
            }
            break;
        }
        return result;
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void doProcessData(int connectionType, Object... values) {
        switch (connectionType) {
        case CONNETCTION_CREATE_NEW:
            // values[1] carries the BaseResult for this connection. Only a success sets the result
            // code, shows the toast and finishes the activity.
            BaseResult result = (BaseResult) values[1];
            if (result.isSuccess()) {
                setResult(SEND_INFO_SUCCESSED);
                // TODO 这个地方最后可以查看刚刚上传的帖子
                CommonUtils.ToastMsg(this, "发表成功");
                MobclickAgent.onEvent(this, "create_new_topic_ok");
                finish();
            }
            break;
        }
        // Photo state is cleared after every processed create reply, success or not, so the next
        // send starts without an image.
        localPhotoUrl = "";
        photoUrl = "";
        thumbnail.setImageBitmap(null);
        super.doProcessData(connectionType, values);
        // 发表帖子成功之后跳转到自己发表的帖子列表
        TopicContainer.justFromTopicEditActivity = true;
    }

    @Override
    public void doProcessError(int connectionType, String error) {
        super.doProcessError(connectionType, error);
        // A non-empty photoUrl here means the upload worked but the create failed. The URL is
        // kept, so resending reuses it.
        if (!photoUrl.equals("")) {
            CommonUtils.ToastMsg(this, "发送失败，请重新发送!");
        } else {
            CommonUtils.ToastMsg(this, error);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Both extras come from the intent that started the activity, under FORUM_TYPE_FLAG and
        // FORUM_FLAG.
        forumType = getIntent().getStringExtra(FORUM_TYPE_FLAG);
        forum = getIntent().getStringExtra(FORUM_FLAG);
        topicService = new TopicService(this);
        commonService = new CommonService(this);
        // 获取管理键盘的对象
        inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // The window asks for the keyboard hidden; a toggle here would show a hidden one.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 一开始不显示键盘

        setContentView(R.layout.create_new_topic);
        Button cancelBtn = (Button) findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(this);
        Button sendBtn = (Button) findViewById(R.id.send);
        sendBtn.setOnClickListener(this);

        emotionGrid = (GridView) findViewById(R.id.emotion_gridview);
        // initPop must run after emotionGrid is looked up, because it sets the adapter and click
        // listener on that grid.
        initPop();

        title = (EditText) findViewById(R.id.topicTitle); // 帖子标题
        title.setOnClickListener(this);
        title.setOnFocusChangeListener(this);
        input = (EditText) findViewById(R.id.input); // 帖子内容
        input.setOnClickListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottonbar);
        thumbnail = (ImageView) findViewById(R.id.thumbnail); // 小图片预览

        emotionBtn = (Button) findViewById(R.id.emotion);
        emotionBtn.setOnClickListener(this);
        // 在标题获得焦点时不显示表情因此按钮不可用
        emotionBtn.setEnabled(false);
        Button photoBtn = (Button) findViewById(R.id.photo);
        photoBtn.setOnClickListener(this);

        bottomBarLayout = (LinearLayout) findViewById(R.id.bottonbar_layout);
        bottomLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Both fields are read before the switch, so the send branch and the later
        // doDataConnection see the latest text.
        postTitle = title.getText().toString();
        postContent = input.getText().toString();

        switch (v.getId()) {
        case R.id.cancel:
            finish();
            break;
        // Checks run in order: title too long by StringUtils.length, then title empty, then body
        // under 4 characters with no photo. For example, title "Hi" with body "abc" and no photo
        // is rejected, while the same input with a photo passes. Each rejection breaks out before
        // the analytics event.
        case R.id.send:

            // TODO 在这里最好能够通过字符长度来判断一下标题长度是否合法
            // 标题的正则表达式还需要更加完善
            if (StringUtils.length(postTitle) > 30) { // 标题长度超过30
                CommonUtils.ToastMsg(this,
                        "标题请控制在25个中文字符(50个英文字符)之内");
                break;
            }
            // 标题不能为空
            if (postTitle.length() == 0) {
                CommonUtils.ToastMsg(this, "标题不能为空");
                break;
            } else if (postContent.length() < 4
                    && localPhotoUrl.trim().equals("")) {
                // 若图片为空且内容少于4个字符则不能发表
                CommonUtils.ToastMsg(this, "内容不少于4个字");
                break;
            } else if (postContent.trim().equals("")
                    && localPhotoUrl.trim().equals("")) {
                // 图片和内容都为空则不能发表
            } else {
                // The flag and the progress text are handed to mConnectionTask, which then calls
                // doDataConnection with CONNETCTION_CREATE_NEW.
                mConnectionTask.connection(CONNETCTION_CREATE_NEW, true,
                        "发送中...", "");
            }
            MobclickAgent.onEvent(this, "create_new_topic");
            break;
        case R.id.emotion:
            popEmotionWindow();
            break;
        case R.id.photo:
            // Request code 1 is the one onActivityResult matches to take the picked photo.
            startActivityForResult(new Intent(this, PickPhoto.class), 1);
        case R.id.input:
            emotionGrid.setVisibility(View.GONE);
            emotionBtn.setBackgroundResource(R.drawable.biaoqinga);
            break;
        default:
            break;
        }
    }

    /**
     * 弹出表情窗口
     */
    private void popEmotionWindow() {
        // Keyboard state: the keyboard is hidden first, and the grid appears afterwards on a
        // delay.
        if (inputSwitch) { // 如果是输入法状态
            inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0); // 收起输入法
            // The 100 ms delay lets the keyboard close before the grid slides up. The animation
            // moves the bar from one own height below (Y factor 1) to its place (0) over 300 ms,
            // and fillAfter keeps it in the final position.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionBtn.setBackgroundResource(R.drawable.biaoqingb);
                    emotionGrid.setVisibility(View.VISIBLE);
                    Animation translateAnimationIn = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1,
                            Animation.RELATIVE_TO_SELF, 0);
                    translateAnimationIn.setDuration(300);
                    translateAnimationIn.setFillAfter(true);
                    bottomBarLayout.setVisibility(View.VISIBLE);
                    bottomBarLayout.startAnimation(translateAnimationIn);
                }
            }, 100);

        } else{
            // 如果是表情状态下再按表情键
            final Animation translateAnimationOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
            // Reverse slide from Y factor 0 to 1, down by the bar's own height. The keyboard is
            // toggled back and the grid hidden only when this animation ends.
            translateAnimationOut.setDuration(300);
            translateAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);// 打开键盘
                    emotionBtn.setBackgroundResource(R.drawable.biaoqinga);
                    emotionGrid.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                }
            });
            bottomBarLayout.startAnimation(translateAnimationOut);
        }
        // The flag flips at once, before the delayed or animated work finishes, so a quick second
        // press already sees the new state.
        inputSwitch = !inputSwitch; // 取反
    }

    /**
     * 表情
     */
    public void initPop() {
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // The bound of 19 matches the length of DEFAULT_SMILEY_RES_IDS. Each map holds one
        // drawable ID under the key that the adapter binds to gridview_item.
        for (int i = 0; i < 19; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("EmotionImage", DEFAULT_SMILEY_RES_IDS[i]);
            lstImageItem.add(map);
        }
        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
                R.layout.gridview_emotion_item, new String[] { "EmotionImage" },
                new int[] { R.id.gridview_item });
        emotionGrid.setAdapter(saImageItems);
        emotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                // Grid position i picks the i-th entry of default_smiley_texts, so that array must
                // list its texts in the same order as DEFAULT_SMILEY_RES_IDS. SmileyParser turns
                // the text into what is appended to the body.
                emtionString = getResources().getStringArray(
                        R.array.default_smiley_texts)[position];
                SmileyParser parser = new SmileyParser(CreateNewTopicActivity.this);
                input.append(parser.replace(emtionString));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo picker's result is used. The bitmap becomes the preview, and the path
        // makes the next send upload the photo.
        if (requestCode == 1 && resultCode == PickPhoto.GETPHOTO_RESULT_CODE) { // 相册
            thumbImag = data.getParcelableExtra(PickPhoto.PHOTO);
            localPhotoUrl = data.getStringExtra(PickPhoto.PHOTO_URL);
            thumbnail.setImageBitmap(thumbImag);
        }
    }

    /**
     * This screen does no checks before a connection starts.
     */
    @Override
    public void onPredoProcess(int connectionType) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press finishes the activity here and still passes the event on to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Title focus disables the emoji button and hides the grid; when the title loses focus,
        // the button is enabled again.
        switch (v.getId()) {
        // 标题获得焦点时不显示表情因此按钮不可用
        case R.id.topicTitle:
            emotionBtn.setEnabled(!hasFocus);
            if (hasFocus) {
                emotionGrid.setVisibility(View.GONE);
            }
            break;

        case R.id.input:
            emotionBtn.setEnabled(hasFocus);
            break;
        }
    }
}
