/*
 * Stand-in for ShareSDK's one-key share cn.sharesdk.onekeyshare.OnekeyShare (no registry serves
 * it): keeps what the caller sets, and show() offers the title, text and link to the system share
 * chooser (ACTION_SEND, text/plain).
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class OnekeyShare {

	private final HashMap<String, Object> reqMap = new HashMap<String, Object>();

	public void setNotification(int icon, String title) {
		reqMap.put("notificationIcon", icon);
		reqMap.put("notificationTitle", title);
	}

	public void setAddress(String address) {
		reqMap.put("address", address);
	}

	public void setTitle(String title) {
		reqMap.put("title", title);
	}

	public void setText(String text) {
		reqMap.put("text", text);
	}

	public void setImagePath(String imagePath) {
		reqMap.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		reqMap.put("url", url);
	}

	public void setComment(String comment) {
		reqMap.put("comment", comment);
	}

	public void setSite(String site) {
		reqMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		reqMap.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		reqMap.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		reqMap.put("venueDescription", venueDescription);
	}

	public void setSilent(boolean silent) {
		reqMap.put("silent", silent);
	}

	public void setPlatform(String platform) {
		reqMap.put("platform", platform);
	}

	/**
	 * Only title, text and url reach the chooser. Platform, silent, imagePath and the other stored
	 * values are never read, whereas OnekeyShare shares straight to a set platform when silent is
	 * on.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, (String) reqMap.get("title"));
		send.putExtra(Intent.EXTRA_TEXT, reqMap.get("text") + " " + reqMap.get("url"));
		Intent chooser = Intent.createChooser(send, null);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
