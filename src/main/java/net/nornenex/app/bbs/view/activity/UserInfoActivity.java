/*
 * Shows another user's profile: name, registration date, topic and discussion counts, hit count
 * and avatar. It reuses the R.layout.mymofang layout with relabeled texts and the first two
 * buttons hidden. onCreate reads the user id from the intent and, when it is non-zero, starts a
 * GET_USER_INFO request. doDataConnection fetches the detail through UserService, and
 * doProcessData stores it in the static userDetail and fills the views through setViewContent. The
 * topic and discussion buttons open their activities only once userDetail is set.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.UserDetailResult;
import net.nornenex.app.bbs.model.result.data.UserDetail;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

/**
 * @Description 别人的信息
 *
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request type started by onCreate and handled by doDataConnection and doProcessData.
     */
    private static final int GET_USER_INFO = 0;// 获取用户详细信息

    private RelativeLayout button1, button2, button3, button4, relativeLayout4;
    private Button back;
    private ImageView image;
    private TextView nametxt, datetxt, board;
    private TextView topicnum, discussnum, hitnum, haopingnum, TextView02, TextView03;
    private UserService userService;
    /**
     * Static, so it is shared by all instances and keeps the last loaded detail after this
     * activity finishes; it is null until a successful response.
     */
    public static UserDetail userDetail;
    /**
     * Hit count in units of ten thousand (万), computed in setViewContent.
     */
    private int hitNumWan;// 点击量
    private int userID;
    /**
     * Intent extra key for the id of the user to show.
     */
    public static final String USER_ID_FOR_USER_INFO = "userID";

    @Override
    public void onPredoProcess(int connectionType) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(UserInfoActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(UserInfoActivity.this);
    }

    @Override
    public Object doDataConnection(int type, Object... params) throws Exception {

        UserDetailResult result = null;
        switch (type) {
            // Any other type returns null.
            case GET_USER_INFO:
                // 调用接口
                result = userService.getUserDetailInfo(userID);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void doProcessData(int type, Object... values) {
        super.doProcessData(type, values);
        UserDetailResult result = (UserDetailResult) values[1];
        switch (type) {
            case GET_USER_INFO:
                // A failed result leaves both the views and userDetail unchanged.
                if (result.isSuccess()) {
                    userDetail = result.getData();
                    setViewContent(userDetail);// 设置页面新显示内容
                } else {
                    return;
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void doProcessError(int type, String errorMsg) {
        super.doProcessError(type, errorMsg);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // 0 is the default when the intent has no id extra; in that case no request is made and
        // the page keeps its layout defaults.
        if (userID != 0) {
            // The request is started with the flag set and a loading message shown to the user.
            mConnectionTask.connection(GET_USER_INFO, true, "正在努力加载Ta的信息...", "");
        }

    }

    private void init() {
        Intent para = getIntent();
        userID = para.getIntExtra(USER_ID_FOR_USER_INFO, 0);
        userService = new UserService(this);
        setContentView(R.layout.mymofang);
        back = (Button) findViewById(R.id.back);
        back.setBackgroundResource(R.drawable.back);
        back.setOnClickListener(this);
        button1 = (RelativeLayout) findViewById(R.id.button1);
        button1.setOnClickListener(this);
        // INVISIBLE hides the two buttons while keeping their space in the layout.
        button1.setVisibility(View.INVISIBLE);
        button2 = (RelativeLayout) findViewById(R.id.button2);
        button2.setOnClickListener(this);
        button2.setVisibility(View.INVISIBLE);
        button3 = (RelativeLayout) findViewById(R.id.button3);
        button3.setOnClickListener(this);
        button4 = (RelativeLayout) findViewById(R.id.button4);
        button4.setOnClickListener(this);
        nametxt = (TextView) findViewById(R.id.nametxt);
        datetxt = (TextView) findViewById(R.id.datetxt);
        topicnum = (TextView) findViewById(R.id.topicnum);
        discussnum = (TextView) findViewById(R.id.discussnum);
        hitnum = (TextView) findViewById(R.id.hitnum);
        haopingnum = (TextView) findViewById(R.id.haopingnum);
        image = (ImageView) findViewById(R.id.face);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        board = (TextView) findViewById(R.id.board);
        board.setText("TA的信息");

        TextView02 = (TextView) findViewById(R.id.TextView02);
        TextView03 = (TextView) findViewById(R.id.TextView03);
        TextView02.setText("TA的话题");
        TextView03.setText("TA的讨论");
    }

    /**
     * Description 设置页面新显示内容
     */

    private void setViewContent(UserDetail info) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日");
        nametxt.setText(info.getUserName());
        // getRegDate is multiplied by 1000 because Date takes milliseconds, so the stored value is
        // treated as seconds.
        datetxt.setText(sdf.format(new Date(info.getRegDate() * 1000L)) + "注册磨房");
        topicnum.setText(String.valueOf(info.getTopicsNum()));
        discussnum.setText(String.valueOf(info.getDiscussTotal()));
        // For counts of 10,000,000 and up, 12,345,678 yields the digits 1, 2, 3 and 4, giving 1234
        // and "1234万". This is the count divided by 10,000 with the remainder dropped.
        if (info.getHitNumTotal() > 9999999) {
            int WanW = info.getHitNumTotal() / 10000000;
            int WanQ = (info.getHitNumTotal() % 10000000) / 1000000;
            int WanB = ((info.getHitNumTotal() % 10000000) % 1000000)
                    / 100000;
            int WanS = (((info.getHitNumTotal() % 10000000) % 1000000) % 100000)
                    / 10000;
            hitNumWan = WanW * 1000 + WanQ * 100 + WanB * 10 + WanS;
            hitnum.setText(String.valueOf(hitNumWan) + "万");
        } else if (info.getHitNumTotal() >= 999999) {

            // From 999,999 up to 9,999,999, 1,234,567 yields 1, 2 and 3 and shows "123万", while
            // 999,999 itself shows "99万". Below that range the raw count is shown.
            int WanQ = info.getHitNumTotal() / 1000000;
            int WanB = (info.getHitNumTotal() % 1000000) / 100000;
            int WanS = ((info.getHitNumTotal() % 1000000) % 100000) / 10000;
            hitNumWan = WanQ * 100 + WanB * 10 + WanS;
            hitnum.setText(String.valueOf(hitNumWan) + "万");
        } else {
            hitnum.setText(String.valueOf(info.getHitNumTotal()));
        }
        haopingnum.setText(String.valueOf(info.getDigNumTotal()));
        // The avatar is fetched with MyMofangActivity helpers, scaled to the image view's current
        // width and given 40 as its corner value.
        Bitmap bitmap = MyMofangActivity.GetNetBitmap(info.getFace());
        bitmap = MyMofangActivity.zoomBitmap(bitmap, image.getWidth());
        image.setImageBitmap(MyMofangActivity.toRoundCorner(bitmap, 40.0F));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.button4:
                // A null userDetail means no successful load yet, so a toast is shown instead of
                // opening the list.
                if (userDetail != null) {
                    startActivity(new Intent(UserInfoActivity.this, TaDeTaoLunActivity.class));
                } else {
                    CommonUtils.ToastMsg(UserInfoActivity.this, "该用户尚未参与任何讨论");
                }
                break;
            case R.id.button3:
                if (userDetail != null) {
                    startActivity(new Intent(UserInfoActivity.this, TaDeTopicActivity.class));
                } else {
                    CommonUtils.ToastMsg(UserInfoActivity.this, "该用户尚未发表任何话题");
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes the activity on key down, and the event still reaches the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
