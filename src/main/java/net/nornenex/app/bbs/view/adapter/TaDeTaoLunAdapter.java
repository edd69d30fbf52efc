/*
 * Shows a user's posts as list rows with the title, the author name and the update date. Each row
 * view is inflated once, and its three text views are looked up once and kept in a holder stored
 * as the view's tag, so recycled rows skip the lookup. Callers fill the list with addAll or
 * setData; no method here calls notifyDataSetChanged, so callers must.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.data.UserPost;

public class TaDeTaoLunAdapter extends BaseAdapter {
    /**
     * Static, so every instance of this adapter shares one slot; it only holds the holder of the
     * row being bound at that moment.
     */
    private static ViewHolder viweHolder;
    private List<UserPost> data = new ArrayList<UserPost>();
    private Context mContext;

    public TaDeTaoLunAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Appends to the current list, keeping the rows already shown.
     */
    public void addAll(List<UserPost> data) {
        this.data.addAll(data);
    }

    public int getCount() {
        return data.size();
    }

    public List<UserPost> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * the rows.
     */
    public void setData(List<UserPost> data) {
        this.data = data;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        UserPost model = (UserPost) getItem(position);
        if (convertView == null) {
            viweHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tadetaolun_item, null);
            viweHolder.title = (TextView) convertView.findViewById(R.id.title);
            viweHolder.name = (TextView) convertView.findViewById(R.id.name);
            viweHolder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(viweHolder);
        } else {
            viweHolder = (ViewHolder) convertView.getTag();
        }
        viweHolder.title.setText(model.getTitle());
        viweHolder.name.setText(model.getUserName());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日");
        // getUpdated is in seconds; multiplying by 1000L gives milliseconds as a long, so
        // 1,500,000 becomes 1,500,000,000 even if the getter returns an int.
        viweHolder.date.setText(sdf.format(new Date(model.getUpdated() * 1000L)));
        return convertView;
    }

    private static class ViewHolder {
        public TextView title;
        public TextView name;
        public TextView date;
    }

}
