/*
 * Callback with a single method that an implementer uses to refresh its adapter after the data
 * behind it changed.
 */
package net.nornenex.app.bbs.view.adapter;

/**
 * Interface defined for telling the adapter that data has been changed
 * 
 */
public interface NotifyDataChangeListener {
	public void adaperNotifyDataChange();
}
