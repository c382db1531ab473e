/*
 * Draws a progress ring: the constructor sets up two stroke paints, setBarColor and setProgress
 * change the bar and redraw it, and onDraw draws both arcs in the largest square that fits at the
 * top-left corner.
 */
package vcc.mobilenewsreader.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress circle: a faint rim with a bar drawn clockwise from the top over the set number of
 * degrees.
 */
public class ProgressWheel extends View {
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp stroke, for example 6 px at density 2.
		float width = 3 * getResources().getDisplayMetrics().density;
		for (Paint paint : new Paint[] { rimPaint, barPaint }) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(width);
		}
		rimPaint.setColor(0x33000000);
		barPaint.setColor(Color.DKGRAY);
	}

	public void setBarColor(int color) {
		barPaint.setColor(color);
		invalidate();
	}

	/** degrees: 0 to 360 */
	public void setProgress(int degrees) {
		progress = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = barPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// The square is inset by half the stroke, which is drawn centred on the path, so the
		// stroke stays inside; a 6 px stroke in a 100x80 view gives 3,3 to 77,77.
		bounds.set(half, half, size - half, size - half);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// An angle of -90 is twelve o'clock; a progress of 90 sweeps clockwise to three o'clock.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
	}
}
