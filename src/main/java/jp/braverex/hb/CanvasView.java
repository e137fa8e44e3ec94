/*
 * Shows a transparent surface stacked above the rest of the window and, once that surface exists,
 * paints a single white dot on it. Because the pixel format is transparent and the view sits on
 * top, everything outside the dot lets the views beneath show through.
 */
package jp.braverex.hb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CanvasView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;

	@SuppressWarnings("deprecation")
	public CanvasView(Context context) {
		super(context);
		setFocusable(true);
		requestFocus();
		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		setBackgroundDrawable(null);
		holder.setFormat(PixelFormat.TRANSPARENT);
	}

	public void Draw() {
		Canvas c = holder.lockCanvas();
		Paint paint = new Paint();
		// A round cap with a 50 px stroke makes drawPoint paint a filled circle 50 px across,
		// centred on (150, 150).
		paint.setStrokeWidth(50);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.WHITE);
		c.drawPoint(150, 150, paint);
		holder.unlockCanvasAndPost(c);
	}

	// Draw can lock a canvas only once the surface exists.
	public void surfaceCreated(SurfaceHolder holder) {
		Draw();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
