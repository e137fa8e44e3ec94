/*
 * Static helpers that read screen metrics from a Context's resources and decode the image a
 * content URI names into a Bitmap; none keeps state, so they can be called in any order.
 */
package jp.braverex.hb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen sizes and image loading for MainActivity.
 */
public class ScreenUtil {
	/**
	 * Decodes the image that uri names, such as android.resource://jp.braverex.hb/drawable/hika_0.
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context context) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// Runs whether or not decoding succeeds, so the stream is closed even when
			// decodeStream throws.
			in.close();
		}
	}

	/** Screen width in px. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** dp to px, for example 15 dp at density 2.0 gives 30 px. */
	public static float dpi2px(Context context, int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
