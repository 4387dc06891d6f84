/*
 * Draws a filled circle in buttonColor, with a soft shadowColor glow around it, behind the normal
 * ImageView content, sized to the view's smaller side. Colors come from the CB styleable
 * attributes when given and from the setters later; onSizeChanged records centre and radius and
 * reapplies the shadow, since its blur depends on the radius.
 */
package co.FP.Lockscreen.Fp;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CB extends ImageView
{
	private static float SHADOW_RATIO = 0.15f;

	private Paint paint;
	private float centerX;
	private float centerY;
	private int radius;

	private int buttonColor = Color.WHITE;
	private int shadowColor = Color.GRAY;

	public CB(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public CB(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init(Context context, AttributeSet attrs)
	{
		setScaleType(ScaleType.CENTER_INSIDE);

		// Shadow layers on shapes need software drawing on hardware-accelerated canvases, hence
		// the software layer on API 11 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		setLayerType(LAYER_TYPE_SOFTWARE, null);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		if (attrs != null)
		{
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CB);
			buttonColor = ta.getColor(0, buttonColor);
			shadowColor = ta.getColor(1, shadowColor);
			ta.recycle();
		}

		setButtonColor(buttonColor);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The circle is shrunk by SHADOW_RATIO so the glow fits inside the view: a 100x80 view
		// gives radius 40, a circle of 34 and a 6 px blur. Drawing before super keeps the image on
		// top.
		canvas.drawCircle(centerX, centerY, radius - radius * SHADOW_RATIO, paint);
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2;
		centerY = h / 2;
		radius = Math.min(w, h) / 2;

		setShadowColor(shadowColor);
	}

	public void setButtonColor(int color)
	{
		buttonColor = color;
		paint.setColor(buttonColor);
		invalidate();
	}

	public void setShadowColor(int color)
	{
		shadowColor = color;
		paint.setShadowLayer(radius * SHADOW_RATIO, 0, 0, shadowColor);
		invalidate();
	}

	public int getButtonColor()
	{
		return buttonColor;
	}

	public int getShadowColor()
	{
		return shadowColor;
	}
}
