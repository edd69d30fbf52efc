/*
 * Asks the user in a dialog to pick an image from the gallery or take one with the camera. A
 * camera shot is written to a millisecond-named file under DCIM/Camera. onActivityResult turns the
 * returned data into a local path in mImgPath, and readyToSend decodes it twice: once for a small
 * bitmap, and once for a copy with limit 800 saved as a JPEG under Constants.IMG_CACHE_PATH. Both
 * are placed on the result intent with code GETPHOTO_RESULT_CODE. The activity finishes after any
 * activity result, when the dialog is cancelled, or when back is pressed.
 */
package net.nornenex.app.bbs.view.activity.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;

import net.nornenex.app.bbs.Constants;
import net.nornenex.app.bbs.R;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.CommonUtils;

/**
 * 获取图片组件
 */
public class PickPhoto extends Activity
{
	/**
	 * Static, so it keeps the last saved copy's path across instances; it is empty until
	 * readyToSend first runs, and the dismiss check in onActivityResult reads it.
	 */
	private static String send_img_url = "";
	/**
	 * 引用方最终接收到的信息 图片 和图片本地路径
	 */
	public static final String PHOTO = "photoBitmap";
	public static final String PHOTO_URL = "photoUrl";
	/**
	 * The result is set with this code, not RESULT_OK, so callers must compare against 66666.
	 */
	public static final int GETPHOTO_RESULT_CODE = 66666;
	private AlertDialog mAlertDialog;
	private String mImgPath;
	private static final int RESULT_CAPTURE_IMAGE = 1;
	private static final int RESULT_PHOTO_IMAGE = 2;
	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	private static final String TAKE_IMG_PARENT = Environment
			.getExternalStorageDirectory().toString().trim()
			+ "/DCIM/Camera/";
	/**
	 * 5 × 1024 × 1024 = 5,242,880 bytes; only gallery picks are checked against it.
	 */
	private static long FILE_SIZE_LIMITE = 1024 * 1024 * 5;
	/**
	 * Name of the camera target file; saved and restored with the instance state so the result can
	 * find the file.
	 */
	private String img_name_fromRadom = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final CharSequence[] items = new CharSequence[]
		{ this.getString(R.string.mainitem_photo),
				this.getString(R.string.mainitem_camera),
				this.getString(R.string.mainitem_cancel), };
		// Choosing an item or cancelling sets the dialog back to null.
		if (this.mAlertDialog == null)
		{
			this.mAlertDialog = new AlertDialog.Builder(this)
					.setTitle(this.getString(R.string.mainitem_set_photo))
					.setItems(items, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int item)
						{
							switch (item)
							{
							case 0:
							{
								Intent intentPickLocal = new Intent(
										Intent.ACTION_GET_CONTENT);
								intentPickLocal.setType("image/*");
								startActivityForResult(intentPickLocal,
										RESULT_PHOTO_IMAGE);
								break;
							}
							case 1:
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// 首先判断文件夹是否存在，如果不存在就创建一个，然后创建一个缓存文件
								File cameraDir = new File(TAKE_IMG_PARENT);
								// mkdir creates only the last directory level, and its result is
								// not checked.
								if (!cameraDir.exists())
								{
									cameraDir.mkdir();
								}
								// The name is the current millisecond count plus ".jpg", so two
								// shots in the same millisecond would reuse one file.
								img_name_fromRadom = System.currentTimeMillis()
										+ ".jpg";
								File file = new File(TAKE_IMG_PARENT,
										img_name_fromRadom);
								// An existing file of that name is deleted and recreated, so the
								// camera always writes into a new empty file.
								if (!file.exists())
								{
									try
									{
										file.createNewFile();
									} catch (IOException e)
									{
										e.printStackTrace();
									}
								} else
								{
									file.delete();
									try
									{
										file.createNewFile();
									} catch (IOException e)
									{
										e.printStackTrace();
									}
								}
								// A file URI is passed as EXTRA_OUTPUT, so the camera stores the
								// full image at that file.
								Uri uri = Uri.fromFile(file);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent,
										RESULT_CAPTURE_IMAGE);
								break;

							case 2:
								finish();
								break;

							}
							mAlertDialog = null;
						}
					}).create();

			// Back or a touch outside the dialog finishes the activity without setting a result.
			this.mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					mAlertDialog = null;
					finish();
				}
			});

			this.mAlertDialog.show();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// This screen may be recreated while the camera is open: keep the shot's name.
		outState.putString("img_name_fromRadom", img_name_fromRadom);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		img_name_fromRadom = savedInstanceState.getString("img_name_fromRadom");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_CAPTURE_IMAGE)
		{
			// 根据activity执行的结果进行判断
			if (resultCode == RESULT_OK)
			{
				// 当采用照相机时，如果data不为null，图片在data里面，否则在缓存文件拿
				if (data != null)
				{
					Uri uri = data.getData();
					Cursor cursor;
					try
					{
						// When the camera returns a URI, the path is taken from the content
						// resolver; with no URI, the EXTRA_OUTPUT file is used.
						if (uri != null && !"".equals(uri))
						{
							cursor = this.getContentResolver().query(uri, null,
									null, null, null);
							if (cursor != null)
							{
								cursor.moveToFirst();
								// Reads column 1 of the first row as the file path.
								mImgPath = cursor.getString(1);

							} else
							{
								String[] filePathStrings = uri.toString().split(
										"//");
								mImgPath = filePathStrings[1];
							}

						} else
						{
							mImgPath = TAKE_IMG_PARENT + img_name_fromRadom;
						}

						this.readyToSend();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else
				{
					// 在缓存文件夹里
					mImgPath = TAKE_IMG_PARENT + img_name_fromRadom;
					this.readyToSend();
				}

			} else
			{
				// 失败了，删除缓存
				File file = new File(TAKE_IMG_PARENT, img_name_fromRadom);
				file.deleteOnExit();
			}
		}
		// Gallery results are not checked against resultCode; a cancelled pick gives null data and
		// is skipped.
		if (requestCode == RESULT_PHOTO_IMAGE && data != null)
		{
			Uri uri = data.getData();
			String[] proj =
			{ MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor's lifetime to this activity.
			Cursor cursor = this.managedQuery(uri, proj, null, null, null);
			int column_index = cursor == null ? -1 : cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// 最后根据索引值获取图片路径
			mImgPath = column_index >= 0 && cursor.moveToFirst() ? cursor
					.getString(column_index) : null;
			// A file address gives no cursor, and other providers may give no or an empty path
			// column: the path is then the address's own.
			if (mImgPath == null)
			{
				mImgPath = uri.getPath();
			}
			// A missing file is skipped without a message; a file of 5,242,880 bytes or more shows
			// a toast and no result is set.
			File file = new File(mImgPath);
			if (file.exists())
			{
				if (file.length() < FILE_SIZE_LIMITE)
				{
					this.readyToSend();
				} else
				{
					// 5,242,880 / 1048576 = 5, so the toast reads "5M".
					CommonUtils.ToastMsg(this, "文件超过"
							+ FILE_SIZE_LIMITE / 1048576 + "M");
				}
			}
		}
		if (mAlertDialog != null && mAlertDialog.isShowing() && !send_img_url.equals(""))
		{
			this.mAlertDialog.dismiss();
		}
		// Finishes for every request code, so the caller gets the result only if readyToSend set
		// one.
		this.finish();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
		}
		return super.dispatchKeyEvent(event);
	}

	private Bitmap getChildPhoto()
	{
		// Gives the small bitmap put in the result; readyToSend decodes the same file again with
		// limit 800 for the saved copy.
		return BitmapUtils.getBmpFromFile(mImgPath, 60,
				Bitmap.Config.ARGB_8888);
	}

	private void readyToSend()
	{
		Bitmap bitm = this.getChildPhoto(); // 获取图片
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the image size without allocating pixels, so it returns no
		// bitmap.
		options.inJustDecodeBounds = true; // 只读取图片尺寸
		@SuppressWarnings("unused")
		Bitmap bitmap = BitmapFactory.decodeFile(mImgPath, options);
		// For "/sdcard/DCIM/Camera/tiger.jpg", this gives "tiger.jpg" and "tiger", the directory
		// "/sdcard/DCIM/Camera/" and tmpPath "/sdcard/DCIM/Camera/tiger_tmp.jpg".
		String[] mImgPathSection = mImgPath.split("/");
		String fileNameWithSuffix = mImgPathSection[mImgPathSection.length - 1];// 文件名带后缀，如tiger.jpg
		String[] fieNameSection = fileNameWithSuffix.split("\\.");
		String fileNameWithOutSuffix = fieNameSection[0];// 文件名不带后缀，如tiger
		String path = mImgPath.substring(0,
				mImgPath.indexOf(fileNameWithSuffix));// 文件路径
		String tmpPath = path + fileNameWithOutSuffix + "_tmp."
				+ fieNameSection[fieNameSection.length - 1];
		// The saved copy keeps the source file name under the cache path, so a later pick with the
		// same name overwrites it.
		send_img_url = Constants.IMG_CACHE_PATH + fileNameWithSuffix;
		Bitmap bmp = BitmapUtils.getBmpFromFile(mImgPath, 800,
				Bitmap.Config.ARGB_8888);

		BitmapUtils.saveBmpToJpg(bmp, send_img_url);
		System.gc();
		// The launching intent is reused as the result, so its original extras go back to the
		// caller as well.
		Intent result = this.getIntent();
		result.putExtra(PHOTO, bitm);
		result.putExtra(PHOTO_URL, send_img_url);
		this.setResult(GETPHOTO_RESULT_CODE, result);
	}
}
