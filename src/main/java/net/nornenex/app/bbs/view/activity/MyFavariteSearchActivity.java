/*
 * Searches the logged-in user's bookmarks stored on the device by their tag text. The search
 * button starts a SEARCH request only when the field has non-blank text. doDataConnection then
 * loads every stored bookmark for the session user, and doProcessData filters them against the
 * field's current text. The matches replace the list, and no matches shows a not-found panel that
 * quotes the keyword.
 */
package net.nornenex.app.bbs.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.data.Mark;
import net.nornenex.app.bbs.service.PostService;
import net.nornenex.app.bbs.service.dao.MarkDAO;
import net.nornenex.app.bbs.view.adapter.MyFavariteAdapter;
import net.nornenex.app.core.view.activity.BaseActivity;

public class MyFavariteSearchActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout loadingFaildLayout;
	private TextView loadingFaildText;
	private EditText searchEdt;
	private ListView searchList;
	private MyFavariteAdapter adapter;
	private static final int SEARCH = 0;

	/**
	 * Left empty, so this screen shows no footer or loading state of its own before a search.
	 */
	@Override
	public void onPredoProcess(int connectionType) {
	}

	@Override
	public Object doDataConnection(int type, Object... p) throws Exception {
		PostService postService = new PostService(this);
		Object result = null;
		switch (type) {
		case SEARCH:
			// Reads the user's locally cached bookmarks only; there is no paging or server query here.
			result = new MarkDAO(this).getMarkListByuserID(SessionModel.getSessionModel().getData().getUser().getUserID());
			break;
		}

		return result;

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
	public void doProcessData(int type, Object... values) {
		super.doProcessData(type, values);
		List<Mark> result;
		switch (type) {
		case SEARCH:
			// The value read here is the full stored list for the user. The keyword filter is
			// applied next.
			result = (List<Mark>) values[1];
			// The keyword is read again from the field when the result arrives, untrimmed, so
			// leading or trailing spaces are kept in the match.
			result = search(searchEdt.getText().toString(), result);
			if (result != null && result.size() > 0) {
				adapter.setData(result);
				adapter.notifyDataSetChanged();
				loadingFaildLayout.setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);
			} else {
				loadingFaildLayout.setVisibility(View.VISIBLE);
				loadingFaildText.setText("抱歉，尚未找到与\""
						+ searchEdt.getText().toString() + "\"相关的内容");
				searchList.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Keeps the bookmarks whose tag contains the keyword, comparing case-sensitively. A prefix or
	 * suffix match is always also a contains match. Example: the keyword "tips" matches the tag
	 * "Android tips" but not "Android Tips". The input order is kept.
	 */
	private List<Mark> search(String keyword, List<Mark> marks) {
		List<Mark> result = new ArrayList<Mark>();
		for (Mark favorite : marks) {
			String favoriteTitle = favorite.getTag();
			if (favoriteTitle.contains(keyword)
					|| favoriteTitle.startsWith(keyword)
					|| favoriteTitle.endsWith(keyword)) {
				result.add(favorite);
			}
		}
		return result;
	}

	@Override
	public void doProcessError(int type, String errorMsg) {
		super.doProcessError(type, errorMsg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		adapter = new MyFavariteAdapter(this);
		setContentView(R.layout.my_favarite_search);
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(MyFavariteSearchActivity.this);
		
		ImageButton searchBtn = (ImageButton) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(MyFavariteSearchActivity.this);
		
		searchEdt = (EditText) findViewById(R.id.search);
		searchList = (ListView) findViewById(R.id.search_result);
		searchList.setAdapter(adapter);
		loadingFaildLayout = (LinearLayout) findViewById(R.id.loading_faild_layout);
		loadingFaildText = (TextView) findViewById(R.id.loading_faild_text);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.search_btn:
			// Blank or all-space input starts nothing, so the previous results stay on screen.
			if (!searchEdt.getText().toString().trim().equals("")) {
				// Unlike the list screens, which pass false and null, this call passes true and a
				// "searching" message.
				mConnectionTask.connection(SEARCH, true, "搜索中...", "");
			}
			break;
		}
	}

}
