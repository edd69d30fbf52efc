/*
 * Renders boards as tiles for a CellLayout through its DataAdapter contract, with the same
 * per-type icons, backgrounds and cross rules as the list-based board adapter. Tapping a cross
 * removes the board, recomputes the global page count at eight boards per page, then calls the
 * NotifyDataChangeListener if one is set. exchange and getAllDatas let the layout reorder and read
 * the list directly, and neither of them notifies anyone.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.common.Log;

import java.util.LinkedList;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.view.util.CellLayout;
import net.nornenex.app.bbs.view.util.Configure;

public class BoardAdapter2 implements CellLayout.DataAdapter<Board> {

	/**
	 * This list belongs to the adapter. setDatas copies into it, while getAllDatas hands out this
	 * very object, so changes made through that reference show up here.
	 */
	private LinkedList<Board> datas = new LinkedList<Board>();
	private Context context;

	private ImageView cross;
	private TextView boardText;
	private ImageView boardIcon;
	private RelativeLayout layout;
	private DataChangeListener dataChangeListener;
	private NotifyDataChangeListener notifyDataChangeListener;

	public BoardAdapter2(Context mContext) {
		this.context = mContext;
	}

	public void setDatas(LinkedList<Board> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Every lookup is logged at debug level, including the one made inside getView.
		Log.d("BoardAdapter2", "getItem(" + position + ")");
		return datas.get(position);
	}

	@Override
	public View getView(final int position) {
		final Board dataModel = (Board) getItem(position);
		// No view is recycled here: every call inflates a new tile and repoints the view fields at
		// it.
		View convertView = LayoutInflater.from(context).inflate(R.layout.item,
				null);
		layout = (RelativeLayout) convertView.findViewById(R.id.layout);
		boardText = (TextView) convertView.findViewById(R.id.board_text);
		cross = (ImageView) convertView.findViewById(R.id.cross);
		boardIcon = (ImageView) convertView.findViewById(R.id.board_icon);

		cross.setOnClickListener(null);

		// A null entry is drawn as the add tile, without a name or a cross.
		if (dataModel == null) {// 分类元素的定制
			boardIcon.setVisibility(View.VISIBLE);
			boardText.setVisibility(View.GONE);
			cross.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);

			boardIcon.setBackgroundResource(R.drawable.board_add_icon);
			layout.setBackgroundResource(R.drawable.board_add);
		} else {// 分类元素的定制
			boardIcon.setVisibility(View.VISIBLE);
			boardText.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			switch (dataModel.getBoardType()) {
			case FAVORITE:
				boardIcon.setBackgroundResource(R.drawable.shoucang_icon);
				layout.setBackgroundResource(R.drawable.shoucang);
				cross.setVisibility(View.GONE);
				break;
			case APP:
				boardIcon.setBackgroundResource(R.drawable.huodong_icon);
				layout.setBackgroundResource(R.drawable.huodong);
				cross.setVisibility(View.GONE);
				break;
			case WEIBO:
				boardIcon.setBackgroundResource(R.drawable.weibo_icon);
				layout.setBackgroundResource(R.drawable.weibo_board_bg);
				cross.setVisibility(View.GONE);
				break;
			case RECOMMENDATION:
				cross.setVisibility(View.GONE);
				boardIcon.setBackgroundResource(R.drawable.tuijian);
				layout.setBackgroundResource(R.drawable.bianjituijian);
				break;
			case FORUM:
				cross.setVisibility(Configure.showcross ? View.VISIBLE
						: View.GONE);
				boardIcon.setBackgroundResource(R.drawable.luntan_icon);
				layout.setBackgroundResource(R.drawable.tongyong);
				break;
			case CITY:
				cross.setVisibility(Configure.showcross ? View.VISIBLE
						: View.GONE);
				boardIcon.setBackgroundResource(R.drawable.chengshi_icon);
				layout.setBackgroundResource(R.drawable.tongyong);
				break;
			case GROUP:
				cross.setVisibility(Configure.showcross ? View.VISIBLE
						: View.GONE);
				boardIcon.setBackgroundResource(R.drawable.quanzi_icon);
				layout.setBackgroundResource(R.drawable.tongyong);
				break;
			case SUBJECT:
				cross.setVisibility(Configure.showcross ? View.VISIBLE
						: View.GONE);
				boardIcon.setBackgroundResource(R.drawable.zhuanti_icon);
				layout.setBackgroundResource(R.drawable.tongyong);
				break;
			default:
				break;
			}
			boardText.setText(dataModel.getBoardName());
		}

		cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This removes the board the tile was built for. The page count is then the size
				// divided by eight, rounded up: 16 boards give 2 pages, 17 give 3, and an empty
				// list gives 0.
				datas.remove(position);
				// 8 boards per page
				Configure.countPages = datas.size() % 8 == 0 ? datas.size() / 8
						: (datas.size() / 8) + 1;
				// The listener is optional. Without one the list shrinks, but nothing asks for a
				// redraw.
				if (notifyDataChangeListener != null) {
					notifyDataChangeListener.adaperNotifyDataChange();
				}
			}

		});
		
		return convertView;
	}

	// 交换数据
	@Override
	public void exchange(int startPosition, int endPosition) {
		// Moves the board in place; with [A, B, C], exchange(2, 0) gives [C, A, B]. endPosition
		// counts in the list after the removal.
		Object startObject = getItem(startPosition);

		datas.remove(startPosition);
		datas.add(endPosition, (Board) startObject);
	}

	public void setDataChangeListener(DataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

	public void setNotifyDataChangeListener(
			NotifyDataChangeListener listener) {
		this.notifyDataChangeListener = listener;
	}

	public interface DataChangeListener {
		public void dataChange(int serialNum);
	}

	@Override
	public LinkedList<Board> getAllDatas() {		
		return datas;
	}

}
