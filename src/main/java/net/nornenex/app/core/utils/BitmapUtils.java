/*
 * Loads remote images into views through Universal Image Loader and decodes, shrinks and saves
 * local images. The forum variant checks the auto_load_img setting before loading; getBmpFromFile
 * decodes in two passes, bounds first, then pixels with a power-of-two sample size, and scales the
 * result down when it is still too large.
 */
package net.nornenex.app.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片加载与解码工具
 */
public class BitmapUtils {

	/**
	 * 异步加载网络图片到 view，加载中、地址为空或失败时显示 defaultResId
	 */
	public static void BitmapLoader(String url, int defaultResId, ImageView view) {
		// The default image is shown while loading, for an empty URL and on failure; results are
		// cached in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).cacheInMemory().cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/**
	 * 帖子图片：设置中关闭了"自动加载图片"（auto_load_img 为 "false"）时只显示 defaultResId，
	 * 否则同 BitmapLoader
	 */
	public static void BitmapLoaderForBBS(String url, int defaultResId, ImageView view, Context ctx) {
		// An unset key reads as "", so images load unless the setting is exactly "false".
		if ("false".equals(CommonUtils.getStringByKey(ctx, "auto_load_img"))) {
			// Cancels any load still pending for this view so it cannot replace the default image
			// afterwards.
			ImageLoader.getInstance().cancelDisplayTask(view);
			view.setImageResource(defaultResId);
		} else {
			BitmapLoader(url, defaultResId, view);
		}
	}

	/**
	 * 解码本地图片，宽不超过 maxW、高不超过 maxH（先按 2 的幂降采样，再缩放）；失败时为 null
	 */
	public static Bitmap getBmpFromFile(String path, int maxW, int maxH, Bitmap.Config config) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the dimensions are read here; no pixels are decoded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Unreadable or non-image files leave the sizes at 0 or -1 and give null.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// For 4000x3000 with 1000x1000: sample 2 since 2000 >= 1000, then 4 since 1000 >= 1000,
		// stop at 4 since 500 and 375 are both below; the decode gives 1000x750.
		while (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		opts.inPreferredConfig = config;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null) {
			return null;
		}
		// The smaller ratio keeps the aspect ratio; for the 1000x750 example it is 1.0, so no
		// scaling happens.
		float scale = Math.min((float) maxW / bmp.getWidth(), (float) maxH / bmp.getHeight());
		if (scale < 1) {
			// Math.max keeps each side at least 1 px, since a zero size would make
			// createScaledBitmap throw.
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
					Math.max(1, (int) (bmp.getHeight() * scale)), true);
			// createScaledBitmap can return the same bitmap, which must then not be recycled.
			if (scaled != bmp) {
				bmp.recycle();
			}
			bmp = scaled;
		}
		return bmp;
	}

	/**
	 * 解码本地图片，长边不超过 maxSize
	 */
	public static Bitmap getBmpFromFile(String path, int maxSize, Bitmap.Config config) {
		return getBmpFromFile(path, maxSize, maxSize, config);
	}

	/**
	 * 把图片存为 JPEG 文件（目录不存在时新建）；成功时为 true
	 */
	public static boolean saveBmpToJpg(Bitmap bmp, String path) {
		if (bmp == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// Quality 90; the return value is compress's own result.
			return bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
