package cn.com.garvolix.fitMate.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The weekly chart: over its image it draws the seven day names along the bottom and a point for
 * each day with a value, joined by lines and scaled to the week's largest value. A value of -1
 * marks a day with no record.
 */
public class LineChart extends ImageView {

	private static final int[] LINE_COLORS = { Color.rgb(0, 105, 92), Color.rgb(198, 40, 40),
			Color.rgb(21, 101, 192) };

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] xValues;
	private float[] values;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** state: 0 time in minutes, 1 calories, 2 distance. */
	public void reLoad(String[] xValues, float[] values, int state) {
		this.xValues = xValues;
		this.values = values;
		linePaint.setColor(LINE_COLORS[state]);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (values == null) {
			return;
		}
		float columnWidth = getWidth() / (float) values.length;
		float bottom = getHeight() - textPaint.getTextSize() * 2;
		float top = textPaint.getTextSize();
		float max = 0;
		for (float value : values) {
			max = Math.max(max, value);
		}
		float lastX = -1;
		float lastY = -1;
		for (int i = 0; i < values.length; i++) {
			float x = columnWidth * (i + 0.5f);
			canvas.drawText(xValues[i].trim(), x, getHeight() - textPaint.getTextSize() / 2,
					textPaint);
			if (values[i] < 0) {
				continue;
			}
			float y = max > 0 ? bottom - values[i] / max * (bottom - top) : bottom;
			canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 1.5f, linePaint);
			if (lastX >= 0) {
				canvas.drawLine(lastX, lastY, x, y, linePaint);
			}
			lastX = x;
			lastY = y;
		}
	}
}
