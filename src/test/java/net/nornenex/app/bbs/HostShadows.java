/*
 * Holds Robolectric shadows, each a nested type marked with @Implements. One makes the SDK-sandbox
 * intent check always answer false. The two empty shadows take the place of Robolectric's TabHost
 * and TabSpec shadows, so the framework's own tab code runs. RealTabHost extends ShadowViewGroup,
 * so the view-group handling stays in place while no tab logic is added.
 */
package net.nornenex.app.bbs;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Gaps of the host (Robolectric), not of the app, registered in robolectric.properties so the
 * home screen's tabs run as on a device: an ActivityGroup's LocalActivityManager launches each
 * tab's activity and TabHost shows its window.
 */
public class HostShadows {

	/**
	 * Robolectric's ActivityThread has no system context, so Android 15's SDK-sandbox check on an
	 * embedded activity's launch fails. No intent of this app starts an SDK-sandbox activity.
	 */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SdkSandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Answering false sends every embedded launch down the ordinary activity path instead
			// of the failing sandbox check.
			return false;
		}
	}

	/** Replaces Robolectric's own TabHost shadow, which never shows a tab's content. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** Replaces Robolectric's own TabSpec shadow, so a tab keeps its real content strategy. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
