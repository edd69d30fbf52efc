/*
 * Defines a checked exception that carries a message and a string result code. It also holds a
 * static table, filled from Android string resources, that maps server result codes to display
 * text. The String constructors set the code, to CODE or to an explicit value, while the Context
 * constructor takes its message from a resource id and leaves the code null. configure must run
 * before msgMap is read, because the map starts empty and nothing else in the class fills it.
 */
package net.nornenex.app.core.service.exception;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.nornenex.app.bbs.R;

public class CustomException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared, public and mutable lookup from result code to message. It stays empty until
	 * configure runs, and a code that is not in it gives null from get.
	 */
	public static Map<String, String> msgMap = new HashMap<String, String>();
	/**
	 * Default code given by the one-argument String constructor.
	 */
	public static final String CODE = "0000000000";
	/**
	 * Fixed user-facing messages that callers can pass to the String constructors; nothing inside
	 * this class uses them.
	 */
	public static final String LOGIN_FAILED_MSG = "用户名或密码错误";
	public static final String NO_DATA_MSG = "找不到相关数据";
	public static final String USER_EXISTS_MSG = "用户已存在";
	public static final String SERVER_ERROR_MSG = "服务器系统故障";
	public static final String STATUS_PARAMETER_ERROR_MSG="参数错误";
	public static final String USER_NOT_EXISTS_MSG="用户不存在";
	public static final String ERROR_LOGIN_ID_MSG="登录名错误";
	public static final String ERROR_PASSWORD_MSG="密码错误";
	/**
	 * Leaves both the message and the code null.
	 */
	public CustomException() {

	}

	/**
	 * Resolves the message through the context's resources while the exception is being built, so
	 * an unknown id throws from the resource lookup instead. The code stays null.
	 */
	public CustomException(Context context, int id) {
		super(context.getResources().getString(id));
	}

	public CustomException(String msg) {
		super(msg);
		this.code = CODE;
	}

	public CustomException(String msg, String code) {
		super(msg);
		this.code = code;
	}

	/**
	 * Result code. It is null unless a String constructor or setCode assigned it, and getCode
	 * returns it unchanged.
	 */
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 将返回码与对应的提示信息放入msgMap
	 */
	public static void configure(Context context) {
		// Keys are codes written as strings, so lookups must use the same text, for example "404"
		// rather than the number 404. Each put replaces the entry for its key, so calling
		// configure again reloads every message from the context's current resources.
		msgMap.put("400", context.getResources().getString(R.string.RE_400));
		msgMap.put("401", context.getResources().getString(R.string.RE_401));
		msgMap.put("403", context.getResources().getString(R.string.RE_403));
		msgMap.put("404", context.getResources().getString(R.string.RE_404));
		msgMap.put("500", context.getResources().getString(R.string.RE_500));
		msgMap.put("601", context.getResources().getString(R.string.RE_601));
		msgMap.put("602", context.getResources().getString(R.string.RE_602));
		msgMap.put("101001", context.getResources().getString(R.string.RE_101001));
		msgMap.put("101002", context.getResources().getString(R.string.RE_101002));
		msgMap.put("101003", context.getResources().getString(R.string.RE_101003));
		msgMap.put("101004", context.getResources().getString(R.string.RE_101004));
		msgMap.put("101005", context.getResources().getString(R.string.RE_101005));
		msgMap.put("101006", context.getResources().getString(R.string.RE_101006));
		msgMap.put("101007", context.getResources().getString(R.string.RE_101007));
		msgMap.put("101008", context.getResources().getString(R.string.RE_101008));
		msgMap.put("101009", context.getResources().getString(R.string.RE_101009));
		msgMap.put("101010", context.getResources().getString(R.string.RE_101010));
		msgMap.put("101011", context.getResources().getString(R.string.RE_101011));
		msgMap.put("101012", context.getResources().getString(R.string.RE_101012));
		msgMap.put("101013", context.getResources().getString(R.string.RE_101013));

		msgMap.put("121001", context.getResources().getString(R.string.RE_121001));
		msgMap.put("121002", context.getResources().getString(R.string.RE_121002));
		msgMap.put("121003", context.getResources().getString(R.string.RE_121003));
		msgMap.put("121004", context.getResources().getString(R.string.RE_121004));
		msgMap.put("121005", context.getResources().getString(R.string.RE_121005));
		msgMap.put("121006", context.getResources().getString(R.string.RE_121006));
		msgMap.put("121007", context.getResources().getString(R.string.RE_121007));
		msgMap.put("121008", context.getResources().getString(R.string.RE_121008));
		msgMap.put("121009", context.getResources().getString(R.string.RE_121009));
		msgMap.put("121010", context.getResources().getString(R.string.RE_121010));
		msgMap.put("121011", context.getResources().getString(R.string.RE_121011));
		msgMap.put("121012", context.getResources().getString(R.string.RE_121012));
		msgMap.put("121013", context.getResources().getString(R.string.RE_121013));
		msgMap.put("121014", context.getResources().getString(R.string.RE_121014));
		msgMap.put("121015", context.getResources().getString(R.string.RE_121015));
		msgMap.put("121016", context.getResources().getString(R.string.RE_121016));
		msgMap.put("121017", context.getResources().getString(R.string.RE_121017));
		msgMap.put("121018", context.getResources().getString(R.string.RE_121018));
		msgMap.put("121019", context.getResources().getString(R.string.RE_121019));
		msgMap.put("121020", context.getResources().getString(R.string.RE_121020));
		msgMap.put("121021", context.getResources().getString(R.string.RE_121021));
		msgMap.put("121022", context.getResources().getString(R.string.RE_121022));
		msgMap.put("121023", context.getResources().getString(R.string.RE_121023));
		msgMap.put("201001", context.getResources().getString(R.string.RE_201001));
		msgMap.put("201002", context.getResources().getString(R.string.RE_201002));
		msgMap.put("301001", context.getResources().getString(R.string.RE_301001));
		msgMap.put("401001", context.getResources().getString(R.string.RE_401001));
		msgMap.put("401002", context.getResources().getString(R.string.RE_401002));
		msgMap.put("401003", context.getResources().getString(R.string.RE_401003));
		msgMap.put("401004", context.getResources().getString(R.string.RE_401004));
		msgMap.put("501001", context.getResources().getString(R.string.RE_501001));
		msgMap.put("111001", context.getResources().getString(R.string.RE_111001));
		msgMap.put("141001", context.getResources().getString(R.string.RE_141001));
		msgMap.put("141002", context.getResources().getString(R.string.RE_141002));
		msgMap.put("141003", context.getResources().getString(R.string.RE_141003));
	}
}
