/*
 * Reads and removes favorites by topicID. getFavorites and getFavorite only take rows with floor
 * 1, while getPost and delete act on every row of a topic.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.nornenex.app.bbs.model.Favorite;
import net.nornenex.app.core.service.dao.BaseDAO;

public class FavoriteDAO  extends BaseDAO<Favorite>{

	public FavoriteDAO(Context context) {
		super(new BBSDBHelper(context));
	}

	public List<Favorite> getFavorites() {
		// The filter is a literal, so no selection arguments are passed.
		return find(null, "floor = 1", null, null, null, null, null);
	}

	public List<Favorite> getPost(int topicID) {
		return find(null, "topicID = ?", new String[] { String.valueOf(topicID) },
				null, null, null, null);
	}
	public Favorite getFavorite(int topicID) {
		Favorite favorite=null;
		List<Favorite> list = find(null, "topicID = ? and floor = 1", new String[] { String.valueOf(topicID) },
				null, null, null, null);
		if(list!=null&&list.size()>0){
			// If several floor-1 rows share the topicID, the first one returned wins; no match
			// gives null.
			favorite=list.get(0);
		}
		return favorite;
	}
	@Override
	public void delete(int topicID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(getTableName(), "topicID = ?", new String[] { String.valueOf(topicID) });
		db.close();
	}
	

}
