/*
 * Shows the province list plus a city search, and records a chosen city as the user's location.
 * init loads provinces with GET_CITY into the main list. Tapping a province opens
 * Setting_CitySelectActivity with that Board. A keyword search, started by the button or the IME
 * done action, filters locally stored cities into a second list that replaces the first on screen.
 * Tapping a search hit runs UPDATE_CITY, which resolves the city id by name, sends the change and
 * finishes. Both lists share one onItemClick, which tells them apart by the parent view id. The
 * static isCitySeleted is the handshake with the city screen, checked in onResume.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.City;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.bbs.view.adapter.CityList4CertainPrvAdapter;
import net.nornenex.app.bbs.view.adapter.ProviceAdapter;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class Setting_ProvinceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher,
		TextView.OnEditorActionListener {

	/**
	 * Shared with Setting_CitySelectActivity. It is set after a successful update there and
	 * consumed in onResume, so this screen closes when the user comes back to it.
	 */
	public static boolean isCitySeleted = false;
	/**
	 * Connection type codes for this screen only; doDataConnection, doProcessData and
	 * doProcessError each switch on them.
	 */
	private static final int GET_CITY = 0;
	private static final int CONNECTION_SEARCH = 1;
	private static final int UPDATE_CITY = 2;
	private ListView listview;
	private ListView searchListview;
	private ProviceAdapter adapter;
	private CityList4CertainPrvAdapter searchAdapter;

	private UserService userService;
	/**
	 * Search term set by onClick or onEditorAction just before CONNECTION_SEARCH starts, and read
	 * by doDataConnection for that connection.
	 */
	private String keyWord = "";
	private EditText searchEdt;
	/**
	 * Name of the tapped search hit, set in onItemClick before UPDATE_CITY runs.
	 */
	private String cityName;
	private int regionID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}
	

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		// Used for GET_CITY; UPDATE_CITY builds its own UserService instance.
		userService = new UserService(this);

		adapter = new ProviceAdapter(this);
		searchAdapter = new CityList4CertainPrvAdapter(this);
		searchAdapter.setUseInSetting(true);
		setContentView(R.layout.city_layout);

		Button backBtn = (Button) this.findViewById(R.id.back);
		backBtn.setOnClickListener(this);

		searchEdt = (EditText) this.findViewById(R.id.search);
		searchEdt.addTextChangedListener(this);
		searchEdt.setOnEditorActionListener(this);
		// 搜索按钮
		ImageButton search = (ImageButton) findViewById(R.id.search_btn);
		search.setOnClickListener(this);

		listview = (ListView) this.findViewById(R.id.listView);
		listview.setOnItemClickListener(this);
		listview.setAdapter(adapter);

		searchListview = (ListView) this.findViewById(R.id.search_listview);
		searchListview.setAdapter(searchAdapter);
		searchListview.setOnItemClickListener(this);

		mConnectionTask.connection(GET_CITY, true, "数据加载中...", "");

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The flag is cleared before finishing, so a later resume of another instance does not act
		// on an old value.
		if (Setting_ProvinceActivity.isCitySeleted) {
			Setting_ProvinceActivity.isCitySeleted = false;
			Setting_ProvinceActivity.this.finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Setting_ProvinceActivity.this.finish();
		}
		return super.dispatchKeyEvent(event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.search_btn:
			// The button path rejects text that is blank after trimming but keeps keyWord
			// untrimmed, so spaces around it take part in the match; onEditorAction stores the
			// trimmed text.
			keyWord = searchEdt.getText().toString();
			if (!keyWord.trim().equals(""))
				mConnectionTask.connection(CONNECTION_SEARCH, true, "搜索中...",
						"");
			break;
		default:
			break;
		}

	}

	@Override
	public void onPredoProcess(int connectionType) {

	}

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		Object result = null;
		switch (type) {
		case GET_CITY:
			result = userService
					.getProvinceList(SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel
							.getSessionModel().getData().getUser().getUserID()
							: 0);
			break;
		case CONNECTION_SEARCH:
			// The stored cities are copied into a fresh list that search then filters.
			List<Board> searchPool = new ArrayList<Board>();
			List<Board> cities = UserService
					.getCityStoredLocallInBoard(SessionModel
							.getSessionModel().getData().getIsLogin() ? SessionModel
							.getSessionModel().getData().getUser().getUserID()
							+ ""
							: "0");
			searchPool.addAll(cities);
			result = this.search(searchPool, keyWord);
			break;
		case UPDATE_CITY:
			UserService userService = new UserService(this);
			// A non-numeric city id makes Integer.valueOf throw, and doDataConnection then leaves
			// by exception.
			regionID = Integer.valueOf(City.searchByCityName(cityName).getCityID());
			userService.getUserModify(
					regionID, SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel
							.getSessionModel().getData().getUser()
							.getUserID() : 0, cityName);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 搜索
	 */
	private List<Board> search(List<Board> datas, String keyWord) {
		List<Board> result = new ArrayList<Board>();

		for (Board board : datas) {
			if (board.getBoardName().contains(keyWord)
					|| board.getBoardName().startsWith(keyWord)
					|| board.getBoardName().endsWith(keyWord)) {
				result.add(board);
			}
		}

		return result;

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doProcessData(int type, Object... result) {
		switch (type) {
		case GET_CITY:
			// The province list replaces the adapter's data, and the main list is shown again in
			// place of search results.
			List<Board> provinceData = (List<Board>) result[1];
			adapter.setCityData(provinceData);
			adapter.notifyDataSetChanged();

			listview.setVisibility(View.VISIBLE);
			searchListview.setVisibility(View.GONE);
			break;
		case CONNECTION_SEARCH:
			List<Board> searchResult = (List<Board>) result[1];
			// With no hits the current list stays visible and only a toast is shown.
			if (searchResult.size() > 0) {
				searchAdapter.setCityData(searchResult);
				searchAdapter.notifyDataSetChanged();
				listview.setVisibility(View.GONE);
				searchListview.setVisibility(View.VISIBLE);
			} else
				CommonUtils.ToastMsg(this, "抱歉，暂无搜索到指定城市");

			break;
		case UPDATE_CITY:
			// This screen closes itself, so the flag stays down; set, it would close the next one.
			Setting_ProvinceActivity.isCitySeleted = false;
			CommonUtils.ToastMsg(this, "位置更新成功");
			Setting_ProvinceActivity.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		switch (type) {
		case CONNECTION_SEARCH:
			CommonUtils.ToastMsg(this, "抱歉，暂无搜索到指定城市");
			break;
		case UPDATE_CITY:
			CommonUtils.ToastMsg(this, "位置更新失败，请重试");
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Both ListViews use this listener, so the clicked parent's id picks the path.
		switch (parent.getId()) {
		case R.id.listView:
			// The whole Board travels serialized under Board.BOARD; its name goes separately as
			// "cityName" and is used as the title of the city screen.
			Board board = adapter.getCityData().get(position);
			Bundle data = new Bundle();
			data.putSerializable(Board.BOARD, board);
			Intent toSelectCity = new Intent(this,
					Setting_CitySelectActivity.class);
			toSelectCity.putExtras(data);
			toSelectCity.putExtra("cityName",board.getBoardName());
			startActivity(toSelectCity);
			break;
		case R.id.search_listview:
			// A search hit is saved straight from here, without opening the city screen.
			cityName = searchAdapter.getCityData().get(position)
					.getBoardName();
			mConnectionTask.connection(UPDATE_CITY, true, "提交信息...", "");

			break;
		default:
			break;
		}
	}

	public void afterTextChanged(Editable s) {
		if (s.toString().trim().endsWith("")) {
			listview.setVisibility(View.VISIBLE);
			searchListview.setVisibility(View.GONE);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Only IME_ACTION_DONE starts a search. Returning false lets the default editor handling run
	 * as well.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			keyWord = searchEdt.getText().toString().trim();
			if (!keyWord.equals("")) {
				mConnectionTask.connection(CONNECTION_SEARCH, true, "");
			}
			break;
		}
		return false;
	}
}
