/*
 * Lists the boards stored locally for one province and lets the user keep or drop each one and
 * open its topic list. The province key comes from the Board extra in onCreate. init starts one
 * load with type 0, doDataConnection fetches the list for the current user, and doProcessData
 * appends it to the adapter. Check box changes from the adapter insert or delete the board through
 * BoardDAO under the same user ID.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.bbs.service.dao.BoardDAO;
import net.nornenex.app.bbs.view.adapter.CityList4CertainPrvAdapter;
import net.nornenex.app.core.view.activity.BaseActivity;

public class CityList4CertainPrvActivity extends BaseActivity implements
		View.OnClickListener, CityList4CertainPrvAdapter.OnBoardOnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	private BoardDAO boardDAO;

	private CityList4CertainPrvAdapter adapter;

	private ListView listView;

	private String provincedID;

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		// The user ID string is the logged-in user's ID, or "0" for a guest; onCheckedChanged uses
		// the same rule, so stored rows and lookups agree. The type argument is ignored.
		List<Board> result = UserService.getCityListStoredLocalByProvince(""
				+ provincedID, SessionModel.getSessionModel().getData()
				.getIsLogin() ? SessionModel.getSessionModel().getData()
				.getUser().getUserID()
				+ "" : "0");
		return result;
	}

	@Override
	public void onPredoProcess(int connectionType) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doProcessData(int type, Object... values) {
		super.doProcessData(type, values);

		// The loaded list is taken from the second element of values; a null or empty list leaves
		// the adapter unchanged.
		List<Board> result = (List<Board>) values[1];

		if (result != null && result.size() > 0) {
			adapter.addDatas(result);
			adapter.notifyDataSetChanged();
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
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent's extras must be non-null and hold a Board under Board.BOARD, or onCreate
		// fails.
		Board board = (Board) this.getIntent().getExtras()
				.getSerializable(Board.BOARD);
		provincedID = board.getBoardKey();
		init();
	}

	private void init() {

		boardDAO = new BoardDAO(this);
		adapter = new CityList4CertainPrvAdapter(this);
		// The adapter gets this activity as its check listener before the list is attached, so
		// toggles reach onCheckedChanged.
		adapter.setOnCheckedChangeListener(this);

		this.setContentView(R.layout.citylist4prov);

		Button backBtn = (Button) this.findViewById(R.id.back);
		backBtn.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Starts the single load with type 0; doDataConnection ignores both the type and the
		// empty-string argument.
		this.mConnectionTask.connection(0, true, null, "");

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

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked,
			Board board) {
		// Checking stamps the board with the user ID and the current time before inserting it,
		// then marks it stored. Unchecking deletes it for the same user ID and clears the flag.
		if (isChecked) {
			board.setUserID(SessionModel.getSessionModel().getData()
					.getIsLogin() ? SessionModel.getSessionModel().getData()
					.getUser().getUserID()
					+ "" : 0 + "");
			board.setUpdateTime(System.currentTimeMillis());
			boardDAO.insert(board);
			board.setIsStored(true);
		} else {
			boardDAO.deleteByUserID(board, SessionModel.getSessionModel()
					.getData().getIsLogin() ? SessionModel.getSessionModel()
					.getData().getUser().getUserID()
					+ "" : "0");
			board.setIsStored(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Board data = adapter.getCityData().get(position);

		Intent toTopicListIntent = new Intent(this, TopicListActivity.class);

		Bundle bundle = new Bundle();
		// informed with data for load topic list
		bundle.putSerializable(Board.BOARD, data);
		toTopicListIntent.putExtras(bundle);

		// tells TopicListActivity it was opened from a sub activity
		toTopicListIntent.putExtra(TopicListActivity.IS_FROM_SUB, true);

		this.startActivity(toTopicListIntent);
	}

}
