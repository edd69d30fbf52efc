/*
 * Shows a user's posts as topic rows; addAll adds more and clearData empties the list. getView
 * reuses rows through a ViewHolder in the row tag, then fills in the title, the reply and hit
 * counts, the author's face, a shortened author name with the update time, and an event or topic
 * marker. Counts of 10000 or more are cut to a whole number of 万 units. settext writes into the
 * holder of the row bound last, so it works only after getView has run at least once.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.data.UserPost;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.StringUtils;

public class MyDiscussAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount works before any data arrives.
     */
    private List<UserPost> data = new ArrayList<UserPost>();
    private Context mContext;
    /**
     * Static, so all instances share it; it is left pointing at the holder of the last row bound
     * by any of them.
     */
    private static ViewHolder viweHolder;

    public MyDiscussAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAll(List<UserPost> data) {
        this.data.addAll(data);
    }

    public List<UserPost> getData() {
        return data;
    }

    /**
     * Stores the caller's list itself, so later addAll and clearData calls change that list.
     */
    public void setData(List<UserPost> data) {
        this.data = data;
    }

    // 清空listview 重新加载数据
    public void clearData() {
        data.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * viweHolder stays null until the first getView, so calling this earlier fails.
     */
    public void settext(String postnum, String hitnum) {
        viweHolder.post.setText(postnum);
        viweHolder.hit.setText(hitnum);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viweHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.topic_list_item, null);
            viweHolder.face = (ImageView) convertView.findViewById(R.id.face);
            viweHolder.title = (TextView) convertView.findViewById(R.id.title);
            viweHolder.post = (TextView) convertView.findViewById(R.id.post);
            viweHolder.hit = (TextView) convertView.findViewById(R.id.hit);
            viweHolder.name_and_date = (TextView) convertView
                    .findViewById(R.id.name_and_date);
            viweHolder.post_state = (ImageView) convertView
                    .findViewById(R.id.post_state);

            convertView.setTag(viweHolder);
        } else {
            viweHolder = (ViewHolder) convertView.getTag();
        }
        // Example: 123456 gives high 1 and low 2, so "12万". 54321 takes the next branch and gives
        // "5万", and 9999 is shown as it is. The part below one 万 is dropped, never rounded.
        if (data.get(position).getPostNum() > 99999) {
            int high = data.get(position).getPostNum() / 100000;// 十万的位数
            int low = data.get(position).getPostNum() % 100000 / 10000;// 万的位数
            int total = high * 10 + low;// 计算结果
            viweHolder.post.setText(String.valueOf(total) + "万");
        } else if (data.get(position).getPostNum() > 9999) {
            int wan = data.get(position).getPostNum() / 10000;// 万的位数
            viweHolder.post.setText(String.valueOf(wan) + "万");
        } else {
            viweHolder.post.setText(String
                    .valueOf(data.get(position).getPostNum()));
        }

        // Uses the same three tiers as the post count.
        if (data.get(position).getHitNum() > 99999) {
            int high = data.get(position).getHitNum() / 100000;// 十万的位数
            int low = data.get(position).getHitNum() % 100000 / 10000;// 万的位数
            int total = high * 10 + low;// 计算结果
            viweHolder.hit.setText(String.valueOf(total) + "万");
        } else if (data.get(position).getHitNum() > 9999) {
            int wan = data.get(position).getHitNum() / 10000;// 万的位数
            viweHolder.hit.setText(String.valueOf(wan) + "万");
        } else {
            viweHolder.hit
                    .setText(String.valueOf(data.get(position).getHitNum()));
        }

        BitmapUtils.BitmapLoader(data.get(position).getFace(),
                R.drawable.user_icon, viweHolder.face);
        viweHolder.title.setText(data.get(position).getTitle());
        String authorName = data.get(position).getUserName();
        // Names made only of digits or letters may be longer: one with more than 10 such
        // characters keeps its first 9, so 12 letters become 9. Any other name over 5 characters
        // keeps its first 4.
        if (StringUtils.isNumOrLetter(authorName)) {
            if (authorName.length() > 10){
                authorName = authorName.substring(0, 9);
            }
        } else {
            if (authorName.length() > 5){
            authorName = authorName.substring(0, 4);
            }
        }

        viweHolder.name_and_date.setText(authorName
                + " / "
                + StringUtils.getDate2LongTime((long) data.get(position)
                        .getUpdated() * 1000));

        // Both branches set the image, so a reused row never keeps the previous marker.
        if (data.get(position).getEvent()) {
            viweHolder.post_state.setImageResource(R.drawable.topic_event);
        } else {
            viweHolder.post_state.setImageResource(R.drawable.topic_topic);
        }

        return convertView;
    }

    private static class ViewHolder {
        public ImageView face;
        public TextView title;
        public TextView name_and_date;
        public TextView post;
        public TextView hit;
        public ImageView post_state;

    }
}
