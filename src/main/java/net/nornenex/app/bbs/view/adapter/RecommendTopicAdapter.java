/*
 * Shows recommended topics with a cover image, a shortened title and author, a hit count and the
 * author's face. Taps on the title go to the hosting context when it implements
 * View.OnClickListener. Taps on the face open the author's profile. setData copies the given
 * topics into the adapter's own list, and addDatas appends more.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.view.activity.UserInfoActivity;
import net.nornenex.app.core.utils.BitmapUtils;

public class RecommendTopicAdapter extends BaseAdapter {

    private List<Topic> data = new LinkedList<Topic>();
    private Context mContext;
    /**
     * Set only when the context is a View.OnClickListener; otherwise it stays null and title taps
     * reach no listener.
     */
    private View.OnClickListener clickListener;
    private static ViewHolder viewHolder;

    public RecommendTopicAdapter(Context mContext) {
        this.mContext = mContext;
        if (View.OnClickListener.class.isInstance(mContext)) {
            this.clickListener = (View.OnClickListener) mContext;
        }
    }

    // 清空listview 重新加载数据
    public void clearData() {
        data.clear();
    }

    public void setData(List<Topic> datas) {
        // Clears and then copies, so the adapter never holds the caller's list, and later changes
        // to either list stay apart.
        this.data.clear();
        this.data.addAll(datas);
    }

    public void addDatas(List<Topic> datas) {
        this.data.addAll(datas);
    }

    public List<Topic> getData() {
        return data;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Fetched before the reuse check and declared final, so the click listeners below can
        // capture this row's topic.
        final Topic topicModel = (Topic) getItem(position);

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.topic_list_item_recommen, null);

            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.hit = (TextView) convertView.findViewById(R.id.hit);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            viewHolder.face = (ImageView) convertView.findViewById(R.id.face);
            viewHolder.convert = (ImageView) convertView
                    .findViewById(R.id.convert);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置item 的属性
        viewHolder.title
                .setText(topicModel.getTitle().length() > 13 ? topicModel
                        .getTitle().substring(0, 13) + "..." : topicModel
                        .getTitle());
        // Tags the title view with this row's position under the R.id.title key, then hands that
        // view to the context's listener.
        viewHolder.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewHolder.title.setTag(R.id.title, position);
                if (RecommendTopicAdapter.this.clickListener != null) {
                    RecommendTopicAdapter.this.clickListener
                            .onClick(viewHolder.title);
                }

            }
        });
        viewHolder.face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the profile with the author's ID under the "userID" extra.
                Intent toUserInfo = new Intent(mContext, UserInfoActivity.class);
                toUserInfo.putExtra("userID", topicModel.getAuthorID());
                RecommendTopicAdapter.this.mContext.startActivity(toUserInfo);

            }
        });
        viewHolder.hit.setText("" + topicModel.getHitNum());
        // An alpha of 200 out of 255 leaves the hit badge's background slightly see-through.
        viewHolder.hit.getBackground().setAlpha(200);
        // An author name over 8 characters keeps its first 8 plus "...", in the way a title over
        // 13 keeps 13.
        viewHolder.name
                .setText(topicModel.getAuthor().length() > 8 ? topicModel
                        .getAuthor().substring(0, 8) + "..." : topicModel
                        .getAuthor());
        // Writes "TOPIC" into the model object itself, so the default stays with that Topic after
        // this bind.
        if (topicModel.getPostState() == null) {
            topicModel.setPostState("TOPIC");
        }

        BitmapUtils.BitmapLoader(topicModel.getCoverImg(),
                R.drawable.tuijiandef, viewHolder.convert);

        BitmapUtils.BitmapLoader(topicModel.getFace(), R.drawable.user_icon,
                viewHolder.face);

        return convertView;

    }

    private static class ViewHolder {
        public ImageView convert;
        public TextView title;
        public TextView hit;
        public TextView name;
        public ImageView face;
    }

}
