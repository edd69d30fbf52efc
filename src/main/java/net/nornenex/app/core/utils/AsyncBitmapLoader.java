/*
 * Loads a bitmap for an ImageView from, in order, a soft-reference memory cache, a local file
 * path, a disk cache keyed by the MD5 of the URL, or a background download. The first three
 * sources return the bitmap directly. A download returns null at once and later hands the bitmap
 * to the ImageCallBack through a Handler on the thread that called loadBitmap. Downloaded bitmaps
 * go into the memory cache and, when external storage is mounted, into the disk cache as JPEG.
 */
package net.nornenex.app.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.nornenex.app.bbs.Constants;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class AsyncBitmapLoader {

	/**
	 * Soft references let the GC reclaim bitmaps under memory pressure, so an entry can remain
	 * while its bitmap is gone. Synchronized, since the download threads write it while the
	 * calling thread reads it.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = null;

	public AsyncBitmapLoader() {
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	}

	/**
	 * 
	 * @param imageView
	 * @param imageURL
	 * @param imageCallBack
	 * @param need
	 *            是否需要加载图片，为false时直接返回null
	 * @return
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack, boolean need) {
		// A null returned here is final: no download starts and the callback is never invoked. The
		// same holds for the placeholder face paths below.
		if (need == false) {// 不需要返回图片
			return null;
		}
		if (imageURL.endsWith("/faces/none.gif")
				|| imageURL.endsWith("/faces/")
				|| imageURL.endsWith("/faces/none_header.gif")) {
			return null;
		}
		// A key whose bitmap was collected, or that a download thread cleared after containsKey,
		// skips the local and disk lookups and goes straight to a new download.
		if (imageCache.containsKey(imageURL)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageURL);
			Bitmap bitmap = softReference == null ? null : softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		} else {
			// Any value not starting with http is treated as a file path and passed to BitmapUtils
			// with 2000 by 2000. The result is not added to the memory cache, so the file is read
			// again on every call, and a null result starts no download.
			if (imageURL != null && !imageURL.equals("")
					&& !imageURL.startsWith("http")
					&& !imageURL.startsWith("https")) // 本地路径
			{
				return BitmapUtils.getBmpFromFile(imageURL, 2000,
						2000, Bitmap.Config.ARGB_8888);
			} else if (CommonUtils.avaiableSDCard()) {// 检测sd是否可用
				// 从SD卡中读取
				String fileName = Md5Util.MD5Encode(imageURL);
				// 图片的缓存路径
				File cacheDir = new File(Constants.IMG_CACHE_PATH);
				if (!cacheDir.exists()) { // 不存在新建一个
					cacheDir.mkdirs();
				}
				// The disk file name is the MD5 of the full URL, so one URL always maps to one
				// file. A disk hit is returned without being added to the memory cache.
				File cacheFile = new File(Constants.IMG_CACHE_PATH + fileName);
				if (cacheFile.exists()) {
					return BitmapUtils.getBmpFromFile(
							Constants.IMG_CACHE_PATH + fileName, 2000, 2000,
							Bitmap.Config.ARGB_8888);
				}
			}
		}

		// 否则重新启动一个线程下载图片
		final Handler handler = new Handler() {

			// The Handler binds to the Looper of the thread calling loadBitmap, so that thread
			// must have one. The callback then runs on that thread.
			@Override
			public void handleMessage(Message msg) {
				imageCallBack.imageLoad(imageView, (Bitmap) msg.obj);
			}

		};

		// Each cache miss starts its own thread, so repeated calls for one URL before the first
		// finishes start parallel downloads.
		new Thread() {

			@Override
			public void run() {
				try {
					InputStream input = HttpClientUtils.doGet4stream(imageURL);
					System.out.println("imageURL " + imageURL);
					if (input != null) {
						// decodeStream gives null for data it cannot decode. That null is still
						// cached and passed to the callback, but it is not written to disk.
						Bitmap bitmap = BitmapFactory.decodeStream(input);
						// Keeps the cache small by wiping it whole: with six entries, the next
						// download clears them all and leaves only itself, so the map normally
						// holds no more than six.
						if (imageCache.size() > 5) {
							imageCache.clear();
						}
						imageCache.put(imageURL, new SoftReference<Bitmap>(
								bitmap));
						// The callback is posted before the disk write, so it can run while the
						// cache file does not exist yet.
						Message msg = handler.obtainMessage(0, bitmap);
						handler.sendMessage(msg);
						// SD卡可用时缓存到本地
						if (bitmap != null && AndroidUtils.checkSDCard()) {
							// 图片的缓存路径
							File cacheDir = new File(Constants.IMG_CACHE_PATH);
							if (!cacheDir.exists()) { // 不存在新建一个
								cacheDir.mkdirs();
							}
							File cacheFile = new File(Constants.IMG_CACHE_PATH
									+ Md5Util.MD5Encode(imageURL));
							if (!cacheFile.exists()) {
								cacheFile.createNewFile();
							}
							FileOutputStream out = new FileOutputStream(
									cacheFile);
							// Saves as JPEG at quality 100 whatever the source format, so any
							// transparency is lost in the disk copy.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									out);
							out.close();
						}
					}
				} catch (Exception e) {
				} catch (OutOfMemoryError e) {
					// Errors end the thread without a report. If one occurs before the message is
					// sent, the callback never runs; an out-of-memory error also requests a
					// collection.
					System.gc();
				}
			}

		}.start();
		// This null means the image will arrive through the callback, unlike the earlier nulls.
		return null;
	}

	/**
	 * 
	 * 返回一个输入流
	 * 
	 * @param url
	 *            下载图片的地址
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private InputStream doGet4stream(String url)
			throws ClientProtocolException, IOException {
		// Builds a new client for each call, with 60-second connect and read timeouts, redirects
		// followed and a fixed user-agent. A non-200 status is logged and gives a null stream.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(httpParams, userAgent);

		HttpClient mHttpClient = new DefaultHttpClient(httpParams);

		HttpGet httpRequest = new HttpGet(url);
		InputStream input = null;
		HttpResponse httpResponse = mHttpClient.execute(httpRequest);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = httpResponse.getEntity();
			input = entity.getContent();
		} else {
			Log.e("debug", "图片下载异常: "
					+ httpResponse.getStatusLine().getStatusCode());
		}
		return input;
	}

	/**
	 * 回调接口
	 */
	public interface ImageCallBack {
		/**
		 * Runs on the Handler's thread, and bitmap may be null.
		 */
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
