/*
 * Lets the user pick a city inside one province and saves it as their location. onCreate reads the
 * province Board from the intent, keeps its key in provincedID and starts a GET_CITYS connection.
 * doDataConnection loads that province's locally stored cities, and doProcessData adds them to the
 * adapter. Tapping a row stores the city name and runs UPDATE_CITY, which resolves the city id and
 * sends the change. On success it raises Setting_ProvinceActivity.isCitySeleted and finishes, so
 * the province screen closes as well when it resumes.
 */
package net.nornenex.app.bbs.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.City;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.bbs.view.adapter.CityList4CertainPrvAdapter;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class Setting_CitySelectActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{

	/**
	 * Connection type codes passed to mConnectionTask.connection and matched in doDataConnection,
	 * doProcessData and doProcessError.
	 */
	private static final int GET_CITYS = 0;
	private static final int UPDATE_CITY = 1;
	private ListView listView;
	private CityList4CertainPrvAdapter adapter;

	/**
	 * Board key of the province chosen on the previous screen; it is set in onCreate before the
	 * first load reads it.
	 */
	private String provincedID;
	/**
	 * Set in onItemClick before UPDATE_CITY starts, and read by doDataConnection for that
	 * connection.
	 */
	private String cityName;
	private int regionID;
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPredoProcess(int connectionType) {

	}

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		Object result = null;
		switch (type) {
		case GET_CITYS:
			// The user id is turned into a String by appending ""; a logged-out session sends "0".
			result = UserService.getCityListStoredLocalByProvince(provincedID
					+ "", SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel()
					.getData().getUser().getUserID()
					+ "" : "0");
			break;
		case UPDATE_CITY:
			UserService userService = new	UserService(this);
			// Takes the first city matching the province and name; an empty match list makes
			// get(0) throw, and a non-numeric id makes Integer.valueOf throw, so either failure
			// leaves doDataConnection by exception.
			List<City> citys = City.searchByKeyword(provincedID, cityName);
			regionID = Integer.valueOf(citys.get(0).getCityID());
			userService.getUserModify(
					regionID, SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser()
							.getUserID() : 0, cityName);
			break;
		default:
			break;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doProcessData(int type, Object... result) {
		super.doProcessData(type, result);
		switch (type) {
		case GET_CITYS:
			List<Board> list = (List<Board>) result[1];
			// A null or empty list leaves the adapter as it was.
			if (list != null && list.size() > 0) {
				adapter.addDatas(list);
				adapter.notifyDataSetChanged();
			}
			break;
		case UPDATE_CITY:
			// Setting_ProvinceActivity.onResume clears this flag and finishes, so one successful
			// update closes both screens.
			Setting_ProvinceActivity.isCitySeleted = true;
			CommonUtils.ToastMsg(this, "位置更新成功");
			Setting_CitySelectActivity.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		super.doProcessError(type, errorMsg);
		switch (type) {
		case UPDATE_CITY:
			CommonUtils.ToastMsg(this, "位置更新失败，请重试");
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Needs intent extras holding a Board under Board.BOARD; getExtras() returns null without
		// extras, and the call chain then throws.
		Board board = (Board) this.getIntent().getExtras()
				.getSerializable(Board.BOARD);
		this.provincedID = board.getBoardKey();
		init();
	}

	private void init() {
		adapter = new CityList4CertainPrvAdapter(this);
		adapter.setUseInSetting(true);
		
 setContentView(R.layout.citylist4prov);

		Button backBtn = (Button) this.findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		
		listView = (ListView) this.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		// This local hides the field of the same name; it holds the province name that the
		// province screen passes as "cityName" and is used only as the title.
		String cityName = getIntent().getStringExtra("cityName");
		TextView title = (TextView) this.findViewById(R.id.board);
		title.setText(cityName);
		
		// The initial load passes null as the message.
		mConnectionTask.connection(GET_CITYS, true, null, "");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
	 /**
	  * A back key press finishes the screen, and the event still goes on to super.
	  */
	 public boolean dispatchKeyEvent(KeyEvent event) {
         if (event.getAction() == KeyEvent.ACTION_DOWN
                         && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      	
                 this.finish();
         }

         return super.dispatchKeyEvent(event);
 }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes the adapter's city list, so the name is the one from the tapped row.
		cityName = adapter.getCityData().get(position).getBoardName();
		mConnectionTask.connection(UPDATE_CITY, true, "提交信息...", "");
	}
}
