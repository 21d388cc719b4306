/*
 * Draws a circular minute dial with 60 ticks, eleven five-minute markers, a logo and an arc, and
 * lets the user drag around it to pick a value from 5 to 60. onMeasure precomputes the geometry
 * into ticks, rects, boundingBox and the logo bitmap, and onDraw only reads them. Touch events go
 * through update, which turns the touch angle into clockValue, tracks wraps across the top in
 * rotations, stores renderedAngle for the arc and notifies the WindupListener. setClockValue sets
 * the same fields from code.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.calrorix.android.R;
import com.calrorix.android.core.utility.svg.SVG;
import com.calrorix.android.core.utility.svg.SVGParser;

public class WindupView extends View {
	/**
	 * Angles are radians in screen coordinates (y down, 0 pointing right). FIVE_ANGLE matches what
	 * setClockValue computes for 5: 5*π/30 - π/2, about -1.0472.
	 */
	private static final float SIXTY_ANGLE = -1.5708064F;
	private static final float ZERO_ANGLE = -1.5707864F;
	private static final float FIVE_ANGLE = -1.0471876F;
	private static final int TICK_COLOR = Color.BLACK;

	private int pivotx;
	private int pivoty;

	private float[][] ticks = new float[60][4]; // x0,y0,x1,y1
	private float[][] rects = new float[11][8]; // ax,ay,bx,by,cx,cy,dx,dy

	private Paint tickPaint;
	private Paint outerCirclePaint;
	private Paint rectNoFill;
	private Paint rectFill;
	private Paint triFill;

	/**
	 * Distance in from the dial edge to the outer end of each marker; also places the logo.
	 */
	float rectOffset;
	
	private SVG logo;
	private Bitmap bitmapLogo;

	private WindupListener listener;
	
	/**
	 * Net wraps across the top during a drag, held to -1, 0 or 1: 1 pins the value at 60, -1 at 5.
	 */
	private int rotations = 0;
	
	private boolean dragging = false;
	private RectF boundingBox = new RectF();

	private float renderedAngle = FIVE_ANGLE;
	private float lastTouchAngle = renderedAngle;
	
	private int clockValue = 5;
	private int ceilValue = 5;

	private Path drawPath = new Path();

	public interface WindupListener {
		public void setClockValue(int val);
	}

	public WindupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public WindupView(Context context) {
		super(context);
		init(context);
	}
	
	public WindupView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		init(context);
	}

	private void init(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		
		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(TICK_COLOR);
		tickPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, m));
		tickPaint.setStyle(Paint.Style.STROKE);

		outerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outerCirclePaint.setColor(context.getResources().getColor(R.color.ted_red));
		outerCirclePaint.setStyle(Paint.Style.STROKE);
		
		rectNoFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectNoFill.setColor(Color.BLACK);
		rectNoFill.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, m));
		// Copied before the styles are set, so both share colour and stroke width but differ in
		// fill.
		rectFill = new Paint(rectNoFill);
		
		rectNoFill.setStyle(Paint.Style.STROKE);
		rectFill.setStyle(Paint.Style.FILL_AND_STROKE);

		triFill = new Paint(tickPaint);
		triFill.setStyle(Paint.Style.FILL_AND_STROKE);
		
		logo = SVGParser.getSVGFromResource(context.getResources(), R.raw.rolex_logo_sm);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		pivotx = MeasureSpec.getSize(widthMeasureSpec)/2;
		pivoty = MeasureSpec.getSize(heightMeasureSpec)/2;

		int radius = Math.min(pivotx, pivoty);
		// Example: a 360x400 view gives radius 180 and tickLength 10, so ticks run 160 to 170 px
		// from the centre, starting at 3 o'clock and stepping 6 degrees.
		float tickLength = radius/18f;

		float theta = 0f;
		for(int i=0;i<60;i++) {
			float x0 = pivotx + (radius-2*tickLength) * FloatMath.cos(theta);
			float y0 = pivoty + (radius-2*tickLength) * FloatMath.sin(theta);
			float x1 = pivotx + (radius-tickLength) * FloatMath.cos(theta);
			float y1 = pivoty + (radius-tickLength) * FloatMath.sin(theta);
			ticks[i][0] = x0;
			ticks[i][1] = y0;
			ticks[i][2] = x1;
			ticks[i][3] = y1;
			theta += 2*Math.PI/60;
		}

		rectOffset = radius/10f + tickLength;
		
		float shortHWidth = radius/28f;
		float shortLength = radius/4.6f;
		float longHWidth = radius/21f;
		float longLength = radius/3.8f;
		
		theta = FIVE_ANGLE;
		// Marker i sits at (i+1)*5 minutes, starting at FIVE_ANGLE and stepping 30 degrees; i = 2,
		// 5 and 8 (15, 30, 45) are longer and wider.
		for(int i=0;i<11;i++) {
			float hwidth;
			float length;
			if (i == 2 || i == 5 || i == 8) {
				hwidth = longHWidth;
				length = longLength;
			} else {
				hwidth = shortHWidth;
				length = shortLength;
			}
			
			float rectAngle = normalizeAngle((float)(theta + Math.PI/2));
			float xf = hwidth * FloatMath.cos(rectAngle);
			float yf = hwidth * FloatMath.sin(rectAngle);

			float cx = pivotx + (radius - rectOffset) * FloatMath.cos(theta);
			float cy = pivoty + (radius - rectOffset) * FloatMath.sin(theta);

			float dx = pivotx + (radius - rectOffset - length) * FloatMath.cos(theta);
			float dy = pivoty + (radius - rectOffset - length) * FloatMath.sin(theta);

			// Corners are the outer end c plus or minus the sideways offset, then the inner end d
			// plus or minus it; onDraw joins them as c+, d+, d-, c-.
			rects[i][0] = cx + xf;
			rects[i][1] = cy + yf;
			rects[i][2] = cx - xf;
			rects[i][3] = cy - yf;
			rects[i][4] = dx + xf;
			rects[i][5] = dy + yf;
			rects[i][6] = dx - xf;
			rects[i][7] = dy - yf;

			theta += Math.PI/6;
		}

		float circleWidth = radius/20f;
		outerCirclePaint.setStrokeWidth(circleWidth);

		// Inset by half the stroke width so the thick arc stays inside the view.
		boundingBox.set(pivotx - radius + circleWidth/2f, pivoty - radius + circleWidth/2f, pivotx + radius - circleWidth/2f, pivoty + radius - circleWidth/2f);
		
		float imgWidth = radius/2.37f;
		// The logo box keeps a 129:125 width-to-height ratio; scale fits the SVG width, so tx
		// works out to 0 and ty centres it vertically.
		float imgHeight = (125f * imgWidth/129f);

		RectF bounds = logo.getBounds();
		float scale = imgWidth/bounds.width();
		float tx = (imgWidth - bounds.width() * scale)/2f;
		float ty = (imgHeight - bounds.height() * scale)/2f;
		
		Matrix mat = new Matrix();
		mat.preTranslate(tx, ty);
		mat.preScale(scale, scale);
		
		// onMeasure can run many times, so the previous bitmap is released before a new one is
		// made.
		if (bitmapLogo != null) {
			bitmapLogo.recycle();
		}
		
		// Clamped to at least 1 because Bitmap.createBitmap rejects zero sizes.
		bitmapLogo = Bitmap.createBitmap(Math.max(1, (int)imgWidth), Math.max(1, (int)imgHeight), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmapLogo);
		c.setMatrix(mat);
		c.drawPicture(logo.getPicture());
	}

	@Override 
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (renderedAngle == SIXTY_ANGLE) {
			canvas.drawOval(boundingBox, outerCirclePaint);
		} else {
			// Sweep runs clockwise from the top: for FIVE_ANGLE the difference is about π/6, a 30
			// degree arc.
			float theta = normalizeAngle(renderedAngle - ZERO_ANGLE + 0.0001f);
			canvas.drawArc(boundingBox, -90, toDegrees(theta), false, outerCirclePaint);
		}
	
		for(int i=0;i<60;i++) {
			// Starts at tick 45, which onMeasure placed at 270 degrees, the top of the dial.
			int j = (i+45)%60;
			canvas.drawLine(ticks[j][0], ticks[j][1], ticks[j][2], ticks[j][3], tickPaint);
		}
		
		for(int i=0;i<11;i++) {
		    drawPath.reset();
		    drawPath.moveTo(rects[i][0], rects[i][1]);
		    drawPath.lineTo(rects[i][4], rects[i][5]);
		    drawPath.lineTo(rects[i][6], rects[i][7]);
		    drawPath.lineTo(rects[i][2], rects[i][3]);
		    drawPath.close();
			// Marker i is filled when i <= clockValue/5 - 1 in integer division: 17 fills markers
			// 0 to 2, 60 fills all 11.
			canvas.drawPath(drawPath, (clockValue/5)-1 < i ? rectNoFill : rectFill);
		}

		// Centred horizontally, with its top rectOffset below the top of the dial circle.
		canvas.drawBitmap(bitmapLogo, pivotx - bitmapLogo.getWidth()/2, pivoty - Math.min(pivotx, pivoty) + rectOffset, tickPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float touchAngle = (float) Math.atan2(y - pivoty, x - pivotx);
		// UP applies the final position then ends the drag; CANCEL ends it without changing the
		// value; any other action updates. Returning true keeps the rest of the gesture coming
		// here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			update(touchAngle);
			dragging = false;
			rotations = 0;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			rotations = 0;
		} else {
			update(touchAngle);
		}
		return true;
	}

	private void update(float touchAngle) {
		// Adding π/2 and normalizing puts 0 at the top, growing clockwise to 2π.
		float normalLastTouchAngle = normalizeAngle((float)(lastTouchAngle + Math.PI/2));
		float normalTouchAngle = normalizeAngle((float)(touchAngle + Math.PI/2));
		
		// Moving from the last quarter into the first crosses the top clockwise; requiring
		// dragging skips the first event of a gesture, whose lastTouchAngle comes from an earlier
		// one.
		if (dragging && normalTouchAngle < Math.PI/2 && normalLastTouchAngle > 3*Math.PI/2) {
			if (rotations <= 0) {
				rotations++;			
			}
		} else if (dragging && normalLastTouchAngle < Math.PI/2 && normalTouchAngle > 3*Math.PI/2 && rotations >= 0) {
			rotations--;			
		}
		
		if (rotations > 0) {
			renderedAngle = SIXTY_ANGLE;
			ceilValue = 60;
			clockValue = 60;
		} else if (normalTouchAngle < Math.PI/6 || rotations < 0) {
			renderedAngle = FIVE_ANGLE;
			ceilValue = 5;
			clockValue = 5;
		} else {
			renderedAngle = touchAngle;
			// Example: normal angle 2.0 gives 19.099 minutes, so clockValue 19 and ceilValue 20.
			double minutes = 30 * normalTouchAngle/Math.PI;
			clockValue = (int)Math.round(minutes);
			ceilValue = (int)Math.ceil(minutes);
		}
		
		dragging = true;
		lastTouchAngle = touchAngle;
		
		if (listener != null) {
			listener.setClockValue(clockValue);
		}
		
		invalidate();
	}
	
	public void setWindupListener(WindupListener listener) {
		this.listener = listener;
	}
	
	public int getClockValue() {
		return clockValue;
	}
	
	public void setClockValue(int val) {
		ceilValue = val;
		clockValue = val;
		if (val == 60) {
			renderedAngle = SIXTY_ANGLE;
		} else {
			// Example: 15 gives angle 0, pointing right. lastTouchAngle moves too, so the next
			// drag's wrap check starts from this position.
			renderedAngle = lastTouchAngle = (float)(val * Math.PI/30 - Math.PI/2);
		}

		if (listener != null) {
			listener.setClockValue(clockValue);
		}
		
		invalidate();
	}
	
	private float toDegrees(float theta) {
		return (float)Math.toDegrees(theta);
	}
	
	private float normalizeAngle(float theta) {
		// Java % keeps the dividend's sign, so negatives are shifted up: -π/2 becomes 3π/2.
		theta = theta % (float)(2*Math.PI);
		if (theta < 0) {
			theta = theta + (float)(2*Math.PI);
		}
		return theta;
	}
}
