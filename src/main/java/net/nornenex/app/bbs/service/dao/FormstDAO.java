/*
 * Deletes and lists Forms rows picked by both userID and a type string; the int userID is turned
 * into its decimal text so it can be bound as a selection argument.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.nornenex.app.bbs.model.Forms;
import net.nornenex.app.core.service.dao.BaseDAO;

public class FormstDAO extends BaseDAO<Forms> {

	public FormstDAO(Context context) {
		super(new BBSDBHelper(context));
	}

	/**
	 * Failures while opening or deleting are caught and ignored, so nothing reaches the caller.
	 */
	public void deleteByUserIDAndType(int userID,String type) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "userID = ? and type = ?",
					new String[] { String.valueOf(userID),type });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public List<Forms> getFormsListByUserIDAndType(int userID,String type) {
		return find(null, "userID = ? and type = ?",
				new String[] { String.valueOf(userID),type }, null, null, null, null);
	}

}
