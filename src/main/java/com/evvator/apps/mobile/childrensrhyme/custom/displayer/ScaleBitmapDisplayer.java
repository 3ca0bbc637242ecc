/*
 * Image-loader displayer that scales each loaded bitmap to a fixed target width, keeping its
 * aspect ratio, before it sets the bitmap on the view.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.displayer;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ScaleBitmapDisplayer implements BitmapDisplayer {

	/**
	 * Target output width, in the same pixel units as Bitmap.getWidth.
	 */
	private float w;

	public ScaleBitmapDisplayer(float w) {
		this.w = w;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware,
			LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(zoomBitmap(bitmap, w));
	}

	public static Bitmap zoomBitmap(Bitmap rawBitMap, float w) {

		// 得到图片的宽，高
		int width = rawBitMap.getWidth();
		int height = rawBitMap.getHeight();
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// A float divided by an int gives a float, and the same factor is applied on both axes.
		// For example, w=216 on a 108x81 bitmap gives a scale of 2.0 and a 216x162 result.
		float scale = w / width;
		matrix.postScale(scale, scale);

		// 得到新的图片

		Bitmap newbmp = Bitmap.createBitmap(rawBitMap, 0, 0, width, height,
				matrix, true);
		return newbmp;
	}
}
