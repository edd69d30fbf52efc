/*
 * Shows full-screen pictures in a Gallery built in code, with no layout file. onCreate reads the
 * URLs and start index from the Intent, gives the URLs to an inner adapter and selects the start
 * page. The adapter fills a reused ImageView per page through BitmapUtils, passing
 * R.drawable.unloaded along with the URL.
 */
package net.nornenex.app.bbs.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import net.nornenex.app.bbs.R;
import net.nornenex.app.core.utils.BitmapUtils;

/**
 * A topic's pictures over the whole screen, one per page, swiped sideways. Extras: the URLs
 * (IMAGES) and the one to start at (IMAGE_POSITION). Returns result code 12345 to TopicDetail.
 */
public class ImagePagerActivity extends Activity {
	/**
	 * The extra keys are full strings that the calling Intent must use exactly.
	 */
	private static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
	private static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";

	private String[] imageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// IMAGES is required: getCount reads imageUrls.length.
		imageUrls = getIntent().getStringArrayExtra(IMAGES);
		// Defaults to 0, the first picture, when no position is given.
		int position = getIntent().getIntExtra(IMAGE_POSITION, 0);

		Gallery pager = new Gallery(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setSpacing(0);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setSelection(position);
		setContentView(pager);
		// Set once here, before any user action, so it holds however the activity is left.
		setResult(12345);
	}

	private class ImagePagerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return imageUrls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused when non-null; a new ImageView is set up once with full-screen
			// size and FIT_CENTER.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(ImagePagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.MATCH_PARENT,
						Gallery.LayoutParams.MATCH_PARENT));
			}
			BitmapUtils.BitmapLoader(imageUrls[position], R.drawable.unloaded, image);
			return image;
		}
	}
}
