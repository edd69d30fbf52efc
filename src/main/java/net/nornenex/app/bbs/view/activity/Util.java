/*
 * Turns a bitmap into PNG bytes in memory; PNG is lossless, so the quality value 100 has no
 * effect.
 */
package net.nornenex.app.bbs.view.activity;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helper of the WeChat share: the thumbnail as bytes.
 */
public class Util {

	/**
	 * Compresses the bitmap to PNG bytes, recycling it afterwards when needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress, once the bytes are in output; the caller must not use
		// bmp afterwards.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
