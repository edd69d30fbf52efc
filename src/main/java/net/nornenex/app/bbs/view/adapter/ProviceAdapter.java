/*
 * Lists city boards by name, one title per row, keeping each row's view holder in its tag. The
 * list starts empty and is replaced as a whole through setCityData.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.core.utils.StringUtils;

public class ProviceAdapter extends BaseAdapter {

    private List<Board> cityData = new ArrayList<Board>();
    private Context mContext;
    /**
     * Static, so all instances share it; it points at the holder bound last.
     */
    private static ChildCityViewHolder cityViewHolder;

    public ProviceAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<Board> getCityData() {
        return cityData;
    }

    public void setCityData(List<Board> cityData) {
        this.cityData = cityData;
    }

    @Override
    public int getCount() {
        return cityData.size();
    }

    @Override
    public Object getItem(int position) {
        return cityData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the reuse check so that the board is known in both cases.
        Board city = (Board) getItem(position);
        if (convertView == null) {
            cityViewHolder = new ChildCityViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.forum_list_child_item_city, null);
            cityViewHolder.title = (TextView) convertView
                    .findViewById(R.id.title);
            convertView.setTag(cityViewHolder);
        } else {
            cityViewHolder = (ChildCityViewHolder) convertView.getTag();
        }

        // The board name passes through StringUtils.toDBC before it is shown.
        cityViewHolder.title.setText(StringUtils.toDBC(city.getBoardName()));

        return convertView;
    }

    private static class ChildCityViewHolder {
        private TextView title;
    }

}
