/*
 * Holds the status fields shared by every parsed API answer and a Gson helper that turns a JSON
 * text into any class, so parsing a subclass fills these fields and the subclass's own in one
 * call.
 */
package net.nornenex.app.core.model.result;

import com.google.gson.Gson;

/**
 * Envelope of every API answer: {"success":..,"errorCode":..,"errorMessage":..,"total":..}. The
 * subclasses add their own "data" field.
 */
public class BaseResult {

	private boolean success;
	private String errorCode;
	private String errorMessage;
	private int total;

	/**
	 * Maps a JSON text onto an object of the given class, keys to field names. Throws on text
	 * that is not JSON of that shape.
	 */
	public static <T> T jsonToObject(String json, Class<T> clazz) {
		// Uses a new Gson per call; JSON keys match field names exactly, and keys missing from the
		// text leave the field defaults (false, null, 0).
		return new Gson().fromJson(json, clazz);
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
