/*
 * Binds a list of Board items to checkable rows for a menu that switches between a browse mode and
 * an edit mode. getView reuses rows through a ViewHolder kept in the row tag. It picks a top,
 * middle or bottom background from the row's position, sets an icon from the board type, and shows
 * either a delete checkbox with a drag handle or an arrow. The checkbox writes into each Board's
 * checkedDelete flag, so the list itself carries the selection.
 */
package net.nornenex.app.bbs.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.BoardType;

@SuppressLint("NewApi")
public class MenuListAdapter extends BaseAdapter {
    private Context mContext;
    private boolean editEnable;
    /**
     * Static, so every instance of this adapter shares it; it holds the holder of whichever row
     * was bound last, and getViewHolder returns that one.
     */
    private static ViewHolder viewHolder;
    private LayoutInflater mInflater;
    private List<Board> dataList;
    /**
     * No list position can equal this value, since positions start at 0, so no row is drawn
     * pressed until setCheckedPostion is called.
     */
    private int checkedPostion = -99999;

    public MenuListAdapter(Context context, boolean editEnable,
            List<Board> dataList) {
        this.mContext = context;
        this.editEnable = editEnable;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows from it.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Board board = dataList.get(position);
        // A row is inflated only when there is none to reuse; a reused row keeps its old content,
        // so every field below must be set on each call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_checkable,
                    parent, false);
            viewHolder.checkDelete = (CheckBox) convertView
                    .findViewById(R.id.check_delete);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            viewHolder.drag_handle2 = (ImageView) convertView
                    .findViewById(R.id.drag_handle2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The three checks run in order and the last match wins. In a one-item list position 0 is
        // also the last row, so it ends with the bottom background; in a three-item list rows 0, 1
        // and 2 get top, middle and bottom.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.item_click_top);
        }
        if (position != dataList.size() - 1 && position != 0) {
            convertView.setBackgroundResource(R.drawable.item_click_middle);
        } // 长度大于0， 且 不位于第一个元素 且不位于最后一个元素
        if (position == dataList.size() - 1) {
            convertView.setBackgroundResource(R.drawable.item_click_bottom);
        }
        // The check state is read from the Board on every bind, because a reused checkbox keeps
        // the state the previous row left.
        viewHolder.checkDelete.setChecked(board.isCheckedDelete());
        // A new listener is attached on each bind so the toggle reaches the Board this row now
        // shows.
        viewHolder.checkDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                board.setCheckedDelete(!board.isCheckedDelete());
            }
        });
        viewHolder.text.setText(board.getBoardName());
        if (board.getBoardType() == BoardType.CITY) {
            viewHolder.icon.setImageResource(R.drawable.icon_cs);
        } else if (board.getBoardType() == BoardType.SUBJECT) {
            viewHolder.icon.setImageResource(R.drawable.icon_zt);
        } else if (board.getBoardType() == BoardType.GROUP) {
            viewHolder.icon.setImageResource(R.drawable.icon_qz);
        } else {
            // Any other type looks up a drawable named after the icon without ".png", e.g.
            // "hike.png" gives hike, in package net.nornenex.app.bbs. That name must exist there.
            if (board.getIcon() != null && !"".equals(board.getIcon())) {
                int resID = mContext.getResources().getIdentifier(
                        board.getIcon().replace(".png", ""), "drawable",
                        "net.nornenex.app.bbs");
                Drawable image = mContext.getResources().getDrawable(resID);
                viewHolder.icon.setImageDrawable(image);
            }
        }
        // Each branch sets both the checkbox visibility and the handle's background and image, so
        // a reused row cannot keep the other mode's look.
        if (editEnable) {// true 可以编辑
            viewHolder.checkDelete.setVisibility(View.VISIBLE);
            viewHolder.drag_handle2
                    .setBackgroundResource(R.drawable.drag);
            viewHolder.drag_handle2.setImageBitmap(null);
        } else {// false 关闭编辑
            viewHolder.checkDelete.setVisibility(View.GONE);
            viewHolder.drag_handle2
                    .setBackgroundResource(R.color.transparent);
            viewHolder.drag_handle2
                    .setImageResource(R.drawable.arrow);
        }
        // Both branches run so that a reused row pressed for an earlier position is reset.
        if (position == checkedPostion) {
            convertView.setPressed(true);
        } else {
            convertView.setPressed(false);
        }
        return convertView;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isEditEnable() {
        return editEnable;
    }

    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }

    public void setmInflater(LayoutInflater mInflater) {
        this.mInflater = mInflater;
    }

    public List<Board> getDataList() {
        return dataList;
    }

    public void setDataList(List<Board> dataList) {
        this.dataList = dataList;
    }

    public static ViewHolder getViewHolder() {
        return viewHolder;
    }

    public static void setViewHolder(ViewHolder viewHolder) {
        MenuListAdapter.viewHolder = viewHolder;
    }

    /**
     * Caches the four child views, looked up once for each inflated row.
     */
    private static class ViewHolder {
        CheckBox checkDelete;
        ImageView icon;
        TextView text;
        ImageView drag_handle2;
    }

    public int getCheckedPostion() {
        return checkedPostion;
    }

    public void setCheckedPostion(int checkedPostion) {
        this.checkedPostion = checkedPostion;
    }

}
