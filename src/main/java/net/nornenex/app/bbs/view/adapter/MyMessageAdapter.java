/*
 * Lists messages as rows showing the sender, the time, a shortened title and a read or unread mail
 * icon. getView reuses a MessageViewHolder kept in each row's tag. The list passed in is used
 * directly, so clearData and addAllData also change the caller's list. Unread messages draw the
 * sender's name in bold.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.data.Message;
import net.nornenex.app.core.utils.StringUtils;

public class MyMessageAdapter extends BaseAdapter {

    private List<Message> data;
    private Context context;
    /**
     * Holds the holder of the row bound last; each row reads its own holder back from its tag.
     */
    private MessageViewHolder viewHolder;
    private int total;

    public MyMessageAdapter(Context context, List<Message> data, int num,
            int size) {
        this.context = context;
        this.data = data;
    }

    public void setPageCountAndSize(int num, int size) {
    }

    public void clearData() {
        data.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public void addAllData(List<Message> data) {
        this.data.addAll(data);
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mymessage_item, null);
            viewHolder = new MessageViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.name.getPaint().setFakeBoldText(true); // 正文加粗
            viewHolder.datetime = (TextView) convertView
                    .findViewById(R.id.datetime);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.content);
            viewHolder.signs = (ImageView) convertView.findViewById(R.id.sign);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) convertView.getTag();
        }
        // An empty sender name marks a system message, which gets a fixed label. Other senders get
        // " / " appended to set them apart from the time.
        if (data.get(position).getSendName().equals("")) {
            viewHolder.name.setText("系统消息");
            viewHolder.name.getPaint().setFakeBoldText(true); // 正文加粗
        } else {
            viewHolder.name.setText(data.get(position).getSendName() + " / ");
        }
        // The numeric time is turned into a string before it is formatted.
        viewHolder.datetime.setText(StringUtils.getLongTime2Date2(""
                + data.get(position).getMsgTime()));
         // A title of 18 or more characters keeps its first 18 and gains "...", so even an
         // 18-character title gets the ellipsis; shorter titles are shown whole.
         if (data.get(position).getMsgTitle().length() >= 18) {
         viewHolder.content.setText(data.get(position).getMsgTitle()
         .substring(0,18)+"...");
         } else {
         viewHolder.content.setText(data.get(position).getMsgTitle());
         }
        // This runs after the sender branch, so it decides the final weight: a read system message
        // ends up not bold. Only msgRead 1 counts as read, and any other value shows the unread
        // icon.
        if (data.get(position).getMsgRead() == 1) {
            viewHolder.signs.setBackgroundResource(R.drawable.yidumail);
            viewHolder.name.getPaint().setFakeBoldText(false); // 已读不加粗
        } else {
            viewHolder.signs.setBackgroundResource(R.drawable.weidumail);
            viewHolder.name.getPaint().setFakeBoldText(true); // 正文加粗
        }

        return convertView;
    }

    public List<Message> getData() {
        return data;
    }

    public void setData(List<Message> data) {
        this.data = data;
    }

    private class MessageViewHolder {
        TextView name;
        TextView datetime;
        TextView content;

        ImageView signs;
    }
}
