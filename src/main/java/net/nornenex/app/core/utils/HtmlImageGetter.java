/*
 * Supplies drawables for img tags when Html.fromHtml renders into a TextView, matching each source
 * by its final path segment against a static table of bundled smiley resources. getDrawable
 * resolves synchronously: known names come back at half their intrinsic size, anything else as a
 * 10 by 10 placeholder. The inner AsyncTask performs a similar lookup in the background and
 * invalidates the TextView when done, but getDrawable does not start it.
 */
package net.nornenex.app.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.nornenex.app.bbs.R;

/**
 *用于html.fromHtml加载图片的工具类
 */
public class HtmlImageGetter implements Html.ImageGetter
{
	private TextView textView;
	private Context context;
	
	public HtmlImageGetter(TextView textView,Context context)
	{
		this.textView = textView;
		this.context = context;
	}

	
	/**
	 * Shared by all instances and filled once by the static initializer; keys are bare file names,
	 * matched case-sensitively.
	 */
	private static Map<String,Integer> smiles = new HashMap<String, Integer>();
	/**
	 * 实现图片加载，按文件名匹配本地表情图片
	 */
	@Override
	public Drawable getDrawable(String source) 
	{
		System.out.println(smiles.get(source.split("/")[source.split("/").length-1]));
		
		Drawable d ;
		
		// Only the text after the last slash is looked up, so a source ending in "/smile_wink.gif"
		// resolves to R.drawable.smile_wink and any unlisted name takes the placeholder branch.
		if(smiles.get(source.split("/")[source.split("/").length-1]) != null)
		{
			d = context.getResources().getDrawable(smiles.get(source.split("/")[source.split("/").length-1]));
			d.setBounds(0,0,d.getIntrinsicWidth()/2,d.getIntrinsicHeight()/2);
		}
		else
		{
			d = context.getResources().getDrawable(R.drawable.unloaded);
			d.setBounds(0,0,10,10);
		}
		
		
		return d;
	}
	
	static 
	{
		smiles.put("smile.gif", R.drawable.smile);
		
		smiles.put("smile_big.gif", R.drawable.smile_big);
		smiles.put("smile_cool.gif", R.drawable.smile_cool);
		smiles.put("smile_blush.gif", R.drawable.smile_blush);
		smiles.put("smile_tongue.gif", R.drawable.smile_tongue);
		smiles.put("smile_evil.gif", R.drawable.smile_evil);
		smiles.put("smile_wink.gif", R.drawable.smile_wink);
		smiles.put("smile_clown.gif", R.drawable.smile_clown);
		smiles.put("smile_blackeye.gif", R.drawable.smile_blackeye);
		smiles.put("smile_sad.gif", R.drawable.smile_sad);
		smiles.put("smile_shy.gif", R.drawable.smile_shy);
		smiles.put("smile_shock.gif", R.drawable.smile_shock);
		smiles.put("smile_angry.gif", R.drawable.smile_angry);
		smiles.put("smile_dead.gif", R.drawable.smile_dead);
		smiles.put("smile_sleepy.gif", R.drawable.smile_sleepy);
		smiles.put("smile_kisses.gif", R.drawable.smile_kisses);
		smiles.put("smile_approve.gif", R.drawable.smile_approve);
		smiles.put("smile_disapprove.gif", R.drawable.smile_disapprove);
		smiles.put("smile_question.gif", R.drawable.smile_question);
	}
	
	
	/**
	 * 在后台加载本地表情图片的AsyncTask
	 *
	 */
	public @Deprecated class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable>
	{
		HtmlImageDrawable urlDrawable;

		public ImageGetterAsyncTask(HtmlImageDrawable d)
		{
			this.urlDrawable = d;
		}

		@Override
		protected void onPostExecute(Drawable result)
		{
			if (result != null)
			{
				// set the correct bound
				urlDrawable.setBounds(0, 0, 0 + result.getIntrinsicWidth(), 0 + result.getIntrinsicHeight());
				urlDrawable.drawable = result;
				// Redrawing the TextView is what makes the newly assigned drawable appear in the
				// already laid-out text.
				textView.invalidate();
			}
		}

		@Override
		protected Drawable doInBackground(String... params)
		{
			String source = params[0];
			return 	getDrawableFromRes(source);
		}

		/**
		 * 根据表情文件名获取本地表情图片的drawable对象
		 * @param urlString  表情文件名
		 * @return  本地drawable对象，找不到时为null
		 */
		public Drawable getDrawableFromRes(String urlString)
		{
			Drawable drawable = null;
			try
			{
				// The argument is looked up as given, without stripping a path. An unknown name
				// makes smiles.get return null, whose unboxing to int throws NullPointerException;
				// the catch turns that into a null result, which onPostExecute ignores.
				drawable = context.getResources().getDrawable(smiles.get(urlString));
				drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			}
			catch (Exception e)
			{
				drawable = null;
			}
			return drawable;
		}

	}	
}
