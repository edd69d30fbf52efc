/*
 * Shows a user's topics as list rows with the title, a short update time and a line of reply, hit
 * and rating counts. Rows are inflated once and reused through a holder kept in the view's tag.
 * Callers add items with addAll or replace the list with setData, then must call
 * notifyDataSetChanged themselves.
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
import net.nornenex.app.bbs.model.result.data.UserTopic;
import net.nornenex.app.core.utils.StringUtils;

public class TaDeTopicAdapter extends BaseAdapter {
    /**
     * Static, so every instance of this adapter shares one slot; it holds only the holder of the
     * row currently being bound.
     */
    private static ViewHolder viweHolder;
    private List<UserTopic> data = new ArrayList<UserTopic>();
    private Context mContext;

    public TaDeTopicAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAll(List<UserTopic> data) {
        this.data.addAll(data);
    }

    public List<UserTopic> getData() {
        return data;
    }

    /**
     * Stores the caller's list directly, so changes made to it later are reflected in the rows.
     */
    public void setData(List<UserTopic> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        UserTopic model = (UserTopic) getItem(position);
        if (convertView == null) {
            viweHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tadetopic_item, null);
            viweHolder.title = (TextView) convertView.findViewById(R.id.title);
            viweHolder.postInfo = (TextView) convertView.findViewById(R.id.postinfo);
            viweHolder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(viweHolder);
        } else {
            viweHolder = (ViewHolder) convertView.getTag();
        }
        viweHolder.title.setText(model.getTitle());
        // The update value is turned into short text by StringUtils.getBriefTime rather than by a
        // fixed date pattern.
        viweHolder.date.setText(StringUtils.getBriefTime(model.getUpdated()));
        // With 3 replies, 40 hits and 2 ratings this shows 回复:3    点击:40    好评:2, separated by
        // four spaces.
        viweHolder.postInfo.setText("回复:" + model.getPostNum() + "    点击:" + model.getHitNum() + "    好评:" + model.getDigNum());
        return convertView;
    }

    private static class ViewHolder {
        public TextView title;
        public TextView postInfo;
        public TextView date;
    }

}
