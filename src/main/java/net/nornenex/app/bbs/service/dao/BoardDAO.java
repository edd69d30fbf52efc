/*
 * Stores the per-user list of boards. getBoardByUserID reads a user's rows ordered by updateTime;
 * when there are none, it seeds them from Board.getBoardListFromJson through reSave and then reads
 * again. reSave replaces a user's whole set inside one transaction, and deleteByUserID removes one
 * board matched by type, name and user.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.core.service.dao.BaseDAO;

public class BoardDAO extends BaseDAO<Board> {

	public BoardDAO(Context context) {
		super(new BBSDBHelper(context));
	}

	/**
	 * 保存从Json文件读取的List<Board>
	 * 
	 * @param boards
	 */

	public void reSave(List<Board> boards) {
		// Rows written without a user are stored under the userID "0".
		reSave(boards, "0");
	}

	public void reSave(List<Board> boards, String userID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// The delete and the inserts share one transaction, so if anything throws before
			// setTransactionSuccessful, endTransaction rolls back the delete too and the old rows
			// stay.
			db.beginTransaction();
			db.delete(getTableName(), "userID = ?", new String[] { userID });
			for (Board board : boards) {
				if (board != null) {

					ContentValues cv = new ContentValues();
					cv.put("boardType", board.getBoardType().toString());
					cv.put("boardKey", board.getBoardKey());
					cv.put("boardName", board.getBoardName());
					cv.put("icon", board.getIcon());
					cv.put("description", board.getDescription());
					cv.put("canDel", board.getCanDel());
					// A board with no updateTime gets the current time in milliseconds, which also
					// decides where it falls in the ascending updateTime order used by
					// getBoardByUserID.
					cv.put("updateTime",
							(board.getUpdateTime() == null) ? System
									.currentTimeMillis() : board
									.getUpdateTime());
					cv.put("isStored", true);

					if (userID != null) {
						cv.put("userID", userID);
					}
					db.insert(getTableName(), null, cv);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();

	}

	/**
	 * 从数据库读取所有记录，如果没有则从其他地方读取
	 * 
	 * @return Boards
	 */
	public List<Board> getBoardByUserID(String userID) {
		List<Board> returnedData = find(null, "userID = ?",
				new String[] { userID }, null, null, "updateTime", null);
		if (returnedData == null || returnedData.size() < 1) {
			Log.d("BoardDAO.List<Board> getAll()", "从表Desktop.json读取数据");

			// Seed path: the JSON boards are written under this userID, then the method calls
			// itself so the caller gets the rows as stored, with defaults such as updateTime
			// filled in.
			returnedData = Board.getBoardListFromJson();
			// 保存数据到数据库
			reSave(returnedData, userID);

			// 重新从数据库读取数据
			returnedData = getBoardByUserID(userID);
		}
		return returnedData;
	}

	/**
	 * 删除boardType、boardName和userID都与参数匹配的Board记录
	 * 
	 * @param board
	 * @param userID
	 */
	public void deleteByUserID(Board board, String userID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String where = "boardType = ? and boardName = ? and userID = ?";
		// boardType is matched by its toString() text, the same form reSave writes.
		String[] whereValue = {
				board.getBoardType().toString(),
				board.getBoardName(), userID };
		Log.d("BaseDAO", "delelte where boardType = " + board.getBoardType().toString()
				+ "and boardName=" + board.getBoardName() + " and userID=" + userID);

		db.delete(tableName, where, whereValue);
		db.close();
	}
}
