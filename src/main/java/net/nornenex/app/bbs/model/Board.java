/*
 * Describes a menu or directory entry that Gson fills from JSON assets or that getForumList builds
 * in code. The no-argument getBoardListFromJson depends on a context already being stored in
 * SessionModel; the two-argument form streams any asset into memory, decodes it as UTF-8 and maps
 * JSON keys to field names. checkedDelete is transient, so both Java serialization and Gson skip
 * it and the edit-mode tick never survives a copy.
 */
package net.nornenex.app.bbs.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the side menu or of the board directory: a forum, subject, circle or city whose
 * topics can be listed, or a special entry (Weibo, recommendations, favourites, a companion app,
 * the newest and hottest topics). The boards a user has subscribed to are stored per userID.
 */
public class Board implements Serializable {

	/** Key of a Board in a Bundle or Intent. */
	public static final String BOARD = "board";

	/** Asset with the default boards of a new user. */
	private static final String DESKTOP_JSON = "Desktop.json";

	private BoardType boardType;
	/**
	 * Forum or subject slug, city slug, province id, circle id, the ForumType name of NEW and HOT,
	 * or the package of an APP.
	 */
	private String boardKey;
	private String boardName;
	/** Drawable file name, e.g. "hike.png". */
	private String icon;
	private String description;
	/**
	 * Stays false, the field default, when the JSON leaves it out.
	 */
	private boolean canDel;
	/** Sort key of the menu, in milliseconds. */
	private Long updateTime;
	private boolean isStored;
	/** The user the board is stored for; "0" for a guest. */
	private String userID;
	/** Ticked for removal in the menu's edit mode. */
	private transient boolean checkedDelete;

	/**
	 * The default boards, read from the Desktop.json asset through the session's context (set
	 * when the application starts); null when there is no context yet.
	 */
	public static List<Board> getBoardListFromJson() {
		// The no-argument getSessionModel creates the session if needed but never sets a context;
		// only getSessionModel(Context) does.
		Context context = SessionModel.getSessionModel().getContext();
		return context == null ? null : getBoardListFromJson(context, DESKTOP_JSON);
	}

	/**
	 * The boards of a JSON array asset whose keys are the field names; null when the asset
	 * cannot be read.
	 */
	public static List<Board> getBoardListFromJson(Context ctx, String assetName) {
		try {
			InputStream in = ctx.getAssets().open(assetName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 4096-byte chunks until read returns -1; a 10,000-byte asset takes reads of
			// 4096, 4096 and 1808 bytes.
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The anonymous TypeToken subclass keeps the generic List<Board> type, so Gson builds
			// Board objects instead of maps; an enum value such as boardType must appear as its
			// name, e.g. FORUM.
			return new Gson().fromJson(out.toString("UTF-8"), new TypeToken<List<Board>>() {
			}.getType());
		} catch (Exception e) {
			// Any failure, a missing asset or malformed JSON alike, is printed and turned into
			// null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The forums of the board directory, a new list on each call.
	 */
	public static List<Board> getForumList() {
		// Each row holds the boardKey, boardName and description of one forum, and the list keeps
		// this order.
		String[][] forums = { { "mountain", "山野穿越", "登山与穿越线路、行程与经验" },
				{ "hiking", "徒步行走", "城市周边的徒步活动" },
				{ "camping", "露营野炊", "露营地、帐篷与野外炊事" },
				{ "climbing", "攀岩攀冰", "攀岩、攀冰与技术攀登" },
				{ "cycling", "单车骑行", "骑行线路与单车装备" },
				{ "ski", "滑雪", "雪场、雪具与滑雪技巧" },
				{ "gear", "装备讨论", "户外装备的选购与评测" },
				{ "travel", "游记攻略", "游记、攻略与旅途见闻" },
				{ "market", "二手市场", "闲置户外装备的转让与求购" } };
		List<Board> list = new ArrayList<Board>();
		for (String[] forum : forums) {
			Board board = new Board();
			board.setBoardType(BoardType.FORUM);
			board.setBoardKey(forum[0]);
			board.setBoardName(forum[1]);
			// description and icon have no setters, so they are assigned directly; every forum
			// gets the same icon.
			board.description = forum[2];
			board.icon = "luntan_icon.png";
			// Forums can be removed from the menu; updateTime, isStored and userID stay null,
			// false and null until the board is stored.
			board.setCanDel(true);
			list.add(board);
		}
		return list;
	}

	public BoardType getBoardType() {
		return boardType;
	}

	public void setBoardType(BoardType boardType) {
		this.boardType = boardType;
	}

	public String getBoardKey() {
		return boardKey;
	}

	public void setBoardKey(String boardKey) {
		this.boardKey = boardKey;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public String getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}

	public boolean getCanDel() {
		return canDel;
	}

	public void setCanDel(boolean canDel) {
		this.canDel = canDel;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public boolean getIsStored() {
		return isStored;
	}

	public void setIsStored(boolean isStored) {
		this.isStored = isStored;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public boolean isCheckedDelete() {
		return checkedDelete;
	}

	public void setCheckedDelete(boolean checkedDelete) {
		this.checkedDelete = checkedDelete;
	}
}
