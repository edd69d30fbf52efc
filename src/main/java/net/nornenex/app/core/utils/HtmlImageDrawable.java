/*
 * Placeholder drawable for images inside HTML text: once the drawable field is set it draws and
 * sizes itself after that drawable, and before that it draws nothing and reports its bounds as its
 * size.
 */
package net.nornenex.app.core.utils;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Html.fromHtml 图片的占位 Drawable：图片加载后赋给 drawable 并刷新 TextView，之后绘制的是它
 */
public class HtmlImageDrawable extends BitmapDrawable {

	/** 实际显示的图片，加载前为 null */
	public Drawable drawable;

	/**
	 * The deprecated no-argument BitmapDrawable constructor makes a drawable without a bitmap;
	 * nothing here draws the superclass's content.
	 */
	@SuppressWarnings("deprecation")
	public HtmlImageDrawable() {
		super();
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		// Before the image loads the size comes from the bounds, so setting bounds up front
		// reserves the space in the text.
		return drawable != null ? drawable.getIntrinsicWidth() : getBounds().width();
	}

	@Override
	public int getIntrinsicHeight() {
		return drawable != null ? drawable.getIntrinsicHeight() : getBounds().height();
	}
}
