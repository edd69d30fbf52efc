/*
 * Opens a full-screen picture viewer. It builds a black, tap-to-close ImageView that fits the
 * picture to the screen, then passes it to BitmapUtils.BitmapLoader with the imgSrc extra and
 * R.drawable.unloaded.
 */
package net.nornenex.app.core.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import net.nornenex.app.bbs.R;
import net.nornenex.app.core.utils.BitmapUtils;

/**
 * Shows one picture, the URL in extra "imgSrc", over the whole screen; a tap closes it.
 */
public class ImageShow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);

		BitmapUtils.BitmapLoader(getIntent().getStringExtra("imgSrc"), R.drawable.unloaded, image);
	}
}
