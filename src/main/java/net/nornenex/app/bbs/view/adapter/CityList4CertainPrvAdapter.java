/*
 * Lists the boards of a city list with one checkbox each, reusing row views through a ViewHolder
 * kept as the view's tag. Each box shows its board's stored flag, and user toggles are forwarded,
 * together with the board, to OnBoardOnCheckedChangeListener. With setUseInSetting(true) the boxes
 * use a different drawable and are disabled, so they only show state.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;

public class CityList4CertainPrvAdapter extends BaseAdapter
{
	private Context mContext;
	private static ViewHolder viewHolder;
	private boolean isUseInSetting = false;
	private List<Board> cityData = new ArrayList<Board>();
	
	public CityList4CertainPrvAdapter(Context mContext)
	{
		this.mContext = mContext;
	}
	
	public boolean isUseInSetting()
	{
		return isUseInSetting;
	}

	public void setUseInSetting(boolean isUseInSetting)
	{
		this.isUseInSetting = isUseInSetting;
	}

	public List<Board> getCityData()
	{
		return cityData;
	}

	public void setCityData(List<Board> cityData)
	{
		// This keeps the caller's list itself, while setDatas copies into the current list and
		// addDatas appends to it. None of them calls notifyDataSetChanged, so the caller must do
		// that to redraw.
		this.cityData = cityData;
	}

	public OnBoardOnCheckedChangeListener getOnCheckedChangeListener()
	{
		return onCheckedChangeListener;
	}

	public void setOnCheckedChangeListener(
			OnBoardOnCheckedChangeListener onCheckedChangeListener)
	{
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	private class ViewHolder
	{
		public TextView title;
		public CheckBox checked;
	}
	
	private OnBoardOnCheckedChangeListener onCheckedChangeListener;

	public void addDatas(List<Board> datas)
	{
		cityData.addAll(datas);
	}
	
	public void setDatas(List<Board> datas)
	{
		cityData.clear();
		cityData.addAll(datas);
	}

	@Override
	public int getCount()
	{
		return cityData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return cityData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Board model = (Board) getItem(position);
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.forum_list_child_item_normal, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.checked = (CheckBox) convertView
					.findViewById(R.id.checked);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(model.getBoardName());
		// The old listener is detached first, so calling setChecked on a recycled row does not
		// report a change for the row's previous board.
		viewHolder.checked.setOnCheckedChangeListener(null);
		viewHolder.checked.setChecked(model.getIsStored());
		viewHolder.checked
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						// This runs on every toggle, so a listener must be set before a user can
						// tap an enabled box.
						onCheckedChangeListener.onCheckedChanged(buttonView,
								isChecked, model);
					}
				});
		// The drawable and enabled state are set on every bind, because a recycled row may still
		// carry the other mode's settings.
		if(isUseInSetting)
		{
			viewHolder.checked.setButtonDrawable(R.drawable.green_add_in_setting);
			viewHolder.checked.setEnabled(false);
		}
		else
		{
			viewHolder.checked.setButtonDrawable(R.drawable.green_add);
			viewHolder.checked.setEnabled(true);
		}
		return convertView;
	}

	public interface OnBoardOnCheckedChangeListener
	{
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked, Board board);
	}
}
