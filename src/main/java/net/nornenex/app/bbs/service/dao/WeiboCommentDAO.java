/*
 * Stores Weibo SDK comments, a different Comment class from the app's own, grouped by the long
 * statusId of their status, with a delete and a lookup by that id.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.sdk.android.model.Comment;

import java.util.List;

import net.nornenex.app.core.service.dao.BaseDAO;

public class WeiboCommentDAO extends BaseDAO<Comment>{

	public WeiboCommentDAO(Context context) {
		super(new BBSDBHelper(context));
	}

	public void deleteByStatusId(long statusId) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(
					getTableName(),
					"statusId = ?",
					new String[] { String.valueOf(statusId) });
		} catch (Exception e) {
			// Unlike the other DAOs here, a failed delete has its stack trace printed, and the
			// database is closed only once, in finally.
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public List<Comment> findByStatusId(long statusId) {
		return find(null, "statusId = ?", new String[]{ String.valueOf(statusId) }, null, null, null, null);
	}
}
