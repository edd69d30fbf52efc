/*
 * Splash screen shown at launch. init seeds a recommendation board into the local board table,
 * binds the session to this context, goes full screen and shows the version name. onCreate also
 * saves a default for the "auto_load_img" setting when none is stored and logs an analytics event
 * naming the current user. Each onResume starts a background auto-login when the network is up and
 * the stored user allows it. It also schedules a timer that opens MainActivity after LOADING_DELAY
 * ms, and onPause cancels that timer. The login result adds only a toast and does not decide when
 * MainActivity opens.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.BoardType;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.UserLoginResult;
import net.nornenex.app.bbs.model.result.data.User;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.bbs.service.dao.BoardDAO;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class ShowLogoActivity extends BaseActivity {

	private static final int LOGIN = 1;
	/**
	 * Milliseconds from each onResume until MainActivity is started.
	 */
	private static final long LOADING_DELAY = 3000;

	private UserService userService;
	/**
	 * Set by autoToLogin, which must run before the LOGIN connection reads its name and password.
	 */
	private User user;
	private Timer timer;

	@Override
	public void onPredoProcess(int connectionType) {

	}

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		Object result = null;
		switch (type) {
		case LOGIN:
			result = userService.login(user.getUserName(),
					user.getPassword(), true, this);
			break;
		}
		return result;
	}

	@Override
	public void doProcessData(int type, Object... result) {
		super.doProcessData(type, result);
		switch (type) {
		case LOGIN:
			// A failed login shows nothing here; the timer still moves on to MainActivity.
			UserLoginResult userResult = (UserLoginResult) result[1];
			if (userResult.isSuccess()) {
				CommonUtils.ToastMsg(this, "自动登录成功");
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
        userService = new UserService(this);
        init();
        // 初始化自动加载图片功能
        try {
            // Any exception while reading or writing this setting is swallowed and leaves it as it
            // was.
            String autoLoadImg = CommonUtils.getStringByKey(this, "auto_load_img");
            if (autoLoadImg == null || "".equals(autoLoadImg)) {
                CommonUtils.addConfigInfo(this, "auto_load_img", "true");
            }
        } catch (Exception e) {
        }

        // With no current user, the event carries a fixed anonymous label instead of a user name.
        MobclickAgent.onEvent(ShowLogoActivity.this, "login_user",
                null == userService.getCurrUser() ? "匿名" : userService.getCurrUser().getUserName());
    }

    private void init() {

        // Runs before the layout is set, since it works only on the local database.
        addRecommendation();

        SessionModel.getSessionModel().setContext(this);
        // requestWindowFeature must come before setContentView, which Android requires; this order
        // is kept here.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.logo_activity);
        TextView versionText = (TextView) findViewById(R.id.version);
        versionText.setText(CommonUtils.getVersionName(this));
    }

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The pending start of MainActivity is dropped; onResume schedules it again.
		timer.cancel();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (!CommonUtils.isNetworkAvailable(this)) {
			CommonUtils.ToastMsg(this, R.string.network_unalbe);
		} else {
			autoToLogin();
		}

		// The timer fires whether or not login ran or succeeded. It runs off the main thread, is
		// scheduled anew on each onResume and cancelled in onPause.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				Intent intent = new Intent(ShowLogoActivity.this,
						MainActivity.class);
				startActivity(intent);
				ShowLogoActivity.this.finish();
			}
		}, LOADING_DELAY);

	}

	private void autoToLogin() {
		user = userService.getCurrUser();
		// All three checks must pass. The session is marked logged in with the stored user before
		// the login request runs, not after it succeeds.
		if (user != null && user.getCurrUser() && user.getAutoLogin()) {
			SessionModel.getSessionModel().getData().setIsLogin(true);
			SessionModel.getSessionModel().getData().setUser(user);
			mConnectionTask.connection(LOGIN, false, "自动登录中...");
		}

	}

	/**
	 * 添加推荐到本地数据库
	 */
	private void addRecommendation() {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			String version = packInfo.versionName;
			
			// Seeding happens only when the installed version name equals this literal; any other
			// version skips it.
			if ("1.0.1".equals(version)) {
				BoardDAO boardDAO = new BoardDAO(this);
				
				// Looks for an existing recommendation board by either its type or its name.
				List<Board> datas = boardDAO.find(null, "boardType = ? or boardName = ?", new String[] { "RECOMMENDATION", "磨房推荐" }, null, null, null, null);

				// Inserts only when the query gives null or no row; a stored recommendation board
				// skips it.
				if (datas == null || datas.size() == 0) {
					Board rcmBoard = new Board();
					rcmBoard.setBoardKey(null);
					rcmBoard.setBoardName("磨房推荐");
					rcmBoard.setBoardType(BoardType.RECOMMENDATION);
					rcmBoard.setCanDel(false);
					rcmBoard.setIsStored(true);

					// The table is read in full, the new board is put first, the table is cleared
					// and every row is inserted again. This makes the recommendation the first row
					// inserted.
					List<Board> allBoards = boardDAO.find(null, null, null, null, null, null, null);

					// 插入到头部
					allBoards.add(0, rcmBoard);

					// 先清空整个表
					boardDAO.deleteAll();

					// 再重新插入
					for (Board board : allBoards) {
						// Every reinserted board, old ones included, gets the current time in
						// milliseconds as its update time.
						board.setUpdateTime(System.currentTimeMillis());

						boardDAO.insert(board);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
