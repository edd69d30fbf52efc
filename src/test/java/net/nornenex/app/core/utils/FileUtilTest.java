/*
 * Checks under Robolectric, with native graphics so a real decoder runs, that
 * FileUtil.writeLocalFile throws for bytes that decode to no image and writes no file for them.
 */
package net.nornenex.app.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilTest {

	/** Bytes that are no image, such as a cut-off download, fail as an IOException and leave no file. */
	@Test
	public void undecodableBytesLeaveNoFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		try {
			FileUtil.writeLocalFile(context, new byte[] { (byte) 0x89, 'P', 'N', 'G' }, "head.png");
			// Reached only when writeLocalFile returned without throwing.
			fail();
		} catch (IOException expected) {
		}
		// getFileStreamPath resolves the name in the app's private files directory.
		assertFalse(context.getFileStreamPath("head.png").exists());
	}
}
