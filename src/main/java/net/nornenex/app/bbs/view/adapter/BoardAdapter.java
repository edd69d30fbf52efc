/*
 * Adapts a list of boards to grid tiles whose icon and background follow each board's type.
 * exchange moves a board to a new index and marks that index as held, and getView then draws the
 * held tile invisible until showDropItem(true) is called. Tapping a tile's cross removes its
 * board, redraws the grid and reports this adapter's serial number to the DataChangeListener. A
 * null entry is drawn as an add tile.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.view.util.Configure;

public class BoardAdapter extends BaseAdapter
{

	/**
	 * With the list constructor this is the caller's own list object, so edits made here or by the
	 * caller touch the same data.
	 */
	private List<Board> datas = new LinkedList<Board>();
	private Context context;
	private int holdPosition;
	private boolean isChanged = false;
	private boolean ShowItem = false;

	private ImageView cross;
	private TextView boardText;
	private ImageView boardIcon;
	private RelativeLayout layout;
	private DataChangeListener dataChangeListener;

	private float lastEleX = 0;
	private float lastEleY = 0;

	private static int serialCount = 0;
	/**
	 * Taken from the static counter, so the first adapter built gets 0, the next 1, and so on; it
	 * is passed to dataChange so one listener shared by several adapters can tell which one lost a
	 * board.
	 */
	private final int serialNum;

	public BoardAdapter(Context mContext)
	{
		this.context = mContext;
		serialNum = serialCount++;
	}

	public BoardAdapter(Context mContext, ArrayList<Board> list)
	{
		this.context = mContext;
		datas = list;
		serialNum = serialCount++;
	}

	public List<Board> getData()
	{
		return datas;
	}

	public void setData(List<Board> data)
	{
		datas.clear();
		datas.addAll(data);
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setholdPosition(int position)
	{
		isChanged = true;
		holdPosition = position;
	}

	/**
	 * Moves the board at startPosition to endPosition and shifts the boards between them. For [A,
	 * B, C, D], exchange(0, 2) removes A to give [B, C, D], then inserts it at 2 to give [B, C, A,
	 * D]. The moved board's new index becomes the held one, so it is hidden on the next redraw.
	 */
	public void exchange(int startPosition, int endPosition)
	{
		Object dragObject = getItem(endPosition);
		Object startObject = getItem(startPosition);
		holdPosition = endPosition;

		// Removal comes first, so endPosition is an index into the shortened list and must stay
		// within the original size minus one.
		datas.remove(startPosition);
		datas.add(endPosition, (Board) startObject);

		isChanged = true;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Board dataModel = (Board) getItem(position);
		View view = LayoutInflater.from(context).inflate(R.layout.item, null);
		layout = (RelativeLayout) view.findViewById(R.id.layout);
		boardText = (TextView) view.findViewById(R.id.board_text);
		cross = (ImageView) view.findViewById(R.id.cross);
		boardIcon = (ImageView) view.findViewById(R.id.board_icon);

		cross.setOnClickListener(null);

		// A null entry stands for the add tile: only the plus icon on the add background, with no
		// name and no cross.
		if (dataModel == null)
		{// 分类元素的定制
			boardIcon.setVisibility(View.VISIBLE);
			boardText.setVisibility(View.GONE);
			cross.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);

			boardIcon.setBackgroundResource(R.drawable.board_add_icon);
			layout.setBackgroundResource(R.drawable.board_add);
		} else
		{// 分类元素的定制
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
				// Only forum, city, group and subject tiles can show a cross, and only while the
				// global Configure.showcross flag is on.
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

		cross.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				datas.remove(position);
				notifyDataSetChanged();
				dataChangeListener.dataChange(serialNum);
			}

		});
		// On touch-down this sets the shared Configure.gridItemTouched flag. Returning false
		// leaves the event unconsumed, so the click listener above still fires.
		cross.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					Configure.gridItemTouched = true;

				return false;
			}

		});

		// The held tile keeps its place in the layout but is drawn invisible, leaving an empty
		// slot at the drop position while ShowItem is false.
		if (isChanged && (position == holdPosition) && !ShowItem)
		{
			view.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	public void showDropItem(boolean showItem)
	{
		ShowItem = showItem;
	}

	public interface DataChangeListener
	{
		public void dataChange(int serialNum);
	}

	public void setDataChangeListener(DataChangeListener dataChangeListener)
	{
		this.dataChangeListener = dataChangeListener;
	}
}
