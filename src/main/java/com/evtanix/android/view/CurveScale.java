/*
 * Draws a chart scale from an EqModel, either as a vertical stack of bitmaps or as text labels
 * spread evenly along one axis of the padded area. Settings come from styled attributes when the
 * view is inflated, or from defaults, and the setters can change them later. Only setEqModel and
 * updateModel request a redraw; the other setters take effect at the next measure or draw.
 * onMeasure computes only the dimension across the labels, from the text metrics. onDraw hands off
 * to drawScale, which draws nothing until a model is set and both scale counts are positive.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.CurveAttrs;
import unnamed.EqModel;

/*
 ****************************************************************************************************
 * 数据刻度。
 ****************************************************************************************************
 */
public class CurveScale
	extends View
{
	public static final int SCALE_ALIGN_LEFT = 1;
	public static final int SCALE_ALIGN_RIGHT = 2;
	public static final int SCALE_ORIENTATION_HORIZONTAL = 10; // 水平
	public static final int SCALE_ORIENTATION_VERTICAL = 11; // 垂直
	/**
	 * 刻度图
	 */
	private boolean scaleGraph;
	/**
	 * 注意是刻度文字的风格
	 */
	private int scaleAlign;
	/**
	 * Supplies the item count, bitmaps, label texts and label colors; while it is null the view
	 * stays blank.
	 */
	protected EqModel model;
	protected Paint paint = new Paint();
	/**
	 * The last slot, total minus one, sets the spacing divisor and is the slot that gets end
	 * alignment.
	 */
	private int totalScaleCount;
	/**
	 * Read only as a gate: drawing stops when this is zero or negative.
	 */
	private int showScaleCount;
	private int scaleOrientation;
	/**
	 * Multiplier applied only to the estimated width of a vertical scale in computeWidth.
	 */
	private float textScale;
	/**
	 * 以换行符作为分隔符标识是否需要绘制两行刻度文字.
	 */
	private boolean dupScale;
	private boolean singleColor;
	private int singleTextColor;
	/**
	 * 跳过某个下标的刻度不显示。
	 */
	private int skipIndex;

	public CurveScale(Context context)
	{
		this(context, null);
	}

	public CurveScale(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CurveScale(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		if (context != null && attrs != null)
		{
			// Attributes are read by position in CurveAttrs.curveScale, so the indices below must
			// follow that array's order.
			TypedArray ta = context.obtainStyledAttributes(attrs, CurveAttrs.curveScale);

			scaleAlign = ta.getInt(0, SCALE_ALIGN_LEFT);
			scaleOrientation = ta.getInt(1, SCALE_ORIENTATION_HORIZONTAL);
			// A missing size attribute yields 0, which setTextSize ignores, so the paint keeps its
			// default size.
			setTextSize(ta.getDimension(2, 0));
			textScale = ta.getFloat(3, 1f);
			totalScaleCount = ta.getInteger(4, 0);
			showScaleCount = ta.getInteger(5, 0);
			dupScale = ta.getBoolean(6, false);
			singleColor = ta.getBoolean(7, false);
			// -1 never equals a loop index, which starts at 0, so by default no label is skipped.
			skipIndex = ta.getInteger(9, -1);
			singleTextColor = ta.getColor(8, getResources().getColor(R.color.curve_scale_default));
			// Recycle only after every value has been read, since the TypedArray cannot be used
			// afterwards.
			ta.recycle();
		}
		else
		{
			scaleAlign = SCALE_ALIGN_LEFT;
			scaleOrientation = SCALE_ORIENTATION_HORIZONTAL;
			textScale = 1f;
			skipIndex = -1;
			singleTextColor = getResources().getColor(R.color.curve_scale_default);
		}
	}

	/**
	 * Gives a width only for a vertical scale; horizontal returns 0. It reuses the measured width
	 * from an earlier pass, otherwise one "7" glyph times textScale plus horizontal padding,
	 * clamped to the parent size under AT_MOST.
	 */
	private int computeWidth(int mode, int size)
	{
		int width = 0;
		if (scaleOrientation == SCALE_ORIENTATION_VERTICAL)
		{
			width = getMeasuredWidth();
			if (width == 0)
			{
				int w = (int) (paint.measureText("7") * textScale);
				width = w + (getPaddingLeft() + getPaddingRight());
			}

			if (mode == MeasureSpec.AT_MOST) width = Math.min(width, size);
		}

		return width;
	}

	private void drawScale(Canvas canvas)
	{
		if (model == null) return;

		if (totalScaleCount <= 0 || showScaleCount <= 0) return;

		EqModel tm = model;
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getMeasuredWidth() - getPaddingRight();
		int bottom = getMeasuredHeight() - getPaddingBottom();
		float scaleWidth = right - left;
		float scaleHeight = bottom - top;

		// 绘制刻度图
		if (scaleGraph)
		{
			int scaleCount = tm.getCount();
			if (scaleCount <= 0) return;

			// Splits the height into one band per bitmap, e.g. 300 px and 3 items give 100 px
			// bands.
			if (scaleCount > 1) scaleHeight /= scaleCount;

			for (int i = 0; i < scaleCount; i++)
			{
				// Every drawable the model returns must be a BitmapDrawable or this cast throws.
				Bitmap b = ((BitmapDrawable) tm.getDrawable(i)).getBitmap();
				float scale = 1.0f;
				Bitmap bitmap = b;
				// Shrinks in 10% steps, starting at 90%, until the copy fits strictly inside its
				// band or reaches 10%. Every step builds a new bitmap from the source at the new
				// factor.
				do
				{
					scale -= 0.1f;
					Matrix m = new Matrix();
					m.postScale(scale, scale);
					bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
				} while ((bitmap.getWidth() >= scaleWidth || bitmap.getHeight() >= scaleHeight) && scale > 0.15f);
				// Centers the bitmap across the full width and inside band i; with 100 px bands,
				// item 2 starts at y 200 plus its centering offset.
				canvas.drawBitmap(bitmap, (scaleWidth - bitmap.getWidth()) / 2, (scaleHeight - bitmap.getHeight()) / 2 + (i * scaleHeight), paint);
			}
			return;
		}

		// 绘制数值刻度
		int scaleCount = tm.getScaleCount();
		if (scaleCount <= 0) return;

		float fontHeight = paint.descent() - paint.ascent();
		// ascent is negative, so subtracting it puts the first baseline low enough that the glyph
		// tops sit at the top padding.
		int top2 = (int) (top - paint.ascent());
		// Index of the last slot; totalScaleCount 5 gives 4 gaps between 5 label positions.
		int total = totalScaleCount - 1;

		// 水平方向按倒序取刻度
		int count = scaleCount - 1;

		float xOffset = left;
		float yOffset = top2;
		switch (scaleOrientation)
		{
			case SCALE_ORIENTATION_VERTICAL:
				// Example: a 200 px span with total 4 gives 50 px, so label i has baseline top2 +
				// 50i before adjustment.
				float dh = scaleCount > 1 ? scaleHeight / total : 0;
				if (scaleAlign == SCALE_ALIGN_RIGHT)
				{
					xOffset = right;
					paint.setTextAlign(Paint.Align.RIGHT);
				}
				else paint.setTextAlign(Paint.Align.LEFT);

				for (int i = 0; i < scaleCount; i++)
				{
					if (i == skipIndex) continue;

					String text = tm.getScaleText(i);
					if (text == null) continue;

					int color = tm.getScaleColor(i);
					paint.setColor(color);

					// 首尾两个刻度应该按头尾对齐
					float yPos = yOffset + (i * dh);
					// Label 0 keeps its baseline at the top and the last slot is raised by a full
					// font height, so both stay inside the span; middle labels are raised by half
					// a height to sit centered on their tick.
					if (i != 0)
					{
						if (i == total) yPos -= fontHeight;
						else yPos -= fontHeight / 2.0f;
					}

					if (dupScale)
					{
						// Each line is drawn one font height below the previous, except in the
						// last slot, where lines stack upward so the block stays inside the bottom
						// edge.
						String[] texts = text.split("\n");
						for (int k = 0; k < texts.length; k++)
						{
							canvas.drawText(texts[k], xOffset, yPos, paint);
							yPos += (i == total) ? -fontHeight : fontHeight;
						}
					}
					else canvas.drawText(text, xOffset, yPos, paint);
				}
				break;
			case SCALE_ORIENTATION_HORIZONTAL:
				float dw = scaleCount > 1 ? scaleWidth / total : 0;

				for (int i = 0; i < scaleCount; i++)
				{
					// skipIndex is compared with the drawing position i, not with the reversed
					// model index.
					if (i == skipIndex) continue;

					// Reverses the order, so the model's last scale text is drawn leftmost and its
					// first text rightmost.
					int index = count - i;
					String text = tm.getScaleText(index);
					if (text == null) continue;

					int color = tm.getScaleColor(index);
					paint.setColor(color);

					// 首尾两个刻度靠边对齐
					float xPos = xOffset + (i * dw);
					// The first label is left-aligned at the left edge, the last slot
					// right-aligned at the right edge and the rest centered on their ticks.
					if (i == 0) paint.setTextAlign(Paint.Align.LEFT);
					else if (i == total) paint.setTextAlign(Paint.Align.RIGHT);
					else paint.setTextAlign(Paint.Align.CENTER);

					canvas.drawText(text, xPos, yOffset, paint);
				}
				break;
		}
	}

	/**
	 * Gives a height only for a horizontal scale: one font height (descent minus ascent) plus
	 * vertical padding, clamped under AT_MOST, unless a measured height already exists.
	 */
	private int computeHeight(int mode, int size)
	{
		int height = 0;
		if (scaleOrientation == SCALE_ORIENTATION_HORIZONTAL)
		{
			height = getMeasuredHeight();
			if (height == 0)
			{
				float fontSize = paint.descent() - paint.ascent();
				height = (int) fontSize + (getPaddingTop() + getPaddingBottom());
			}

			if (mode == MeasureSpec.AT_MOST) height = Math.min(height, size);
		}

		return height;
	}

	public EqModel getEqModel()
	{
		// instanceof is false for null, so this returns the model exactly when one is set.
		if (model instanceof EqModel)
			return model;
		return null;
	}

	public String getReqStr()
	{
		return "";
	}

	public int getShowSacleCount()
	{
		return showScaleCount;
	}

	public int getSingleTextColor()
	{
		return singleTextColor;
	}

	public int getTotalSacleCount()
	{
		return totalScaleCount;
	}

	public boolean isDupScale()
	{
		return dupScale;
	}

	public boolean isScaleGraph()
	{
		return scaleGraph;
	}

	public boolean isSingleColor()
	{
		return singleColor;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Skips the drawing work when the view is not VISIBLE.
		if (getVisibility() != View.VISIBLE) return;

		drawScale(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		// EXACTLY sizes are kept. Otherwise the size is computed, which gives 0 for the dimension
		// that does not match the orientation.
		if (widthMode != MeasureSpec.EXACTLY) widthSize = computeWidth(widthMode, widthSize);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode != MeasureSpec.EXACTLY) heightSize = computeHeight(heightMode, heightSize);

		// If both computed sizes are 0, View's default measurement is used instead of a 0 by 0
		// size.
		if (widthSize == 0 && heightSize == 0) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else setMeasuredDimension(widthSize, heightSize);
	}

	public void setDupScale(boolean dupScale)
	{
		this.dupScale = dupScale;
	}

	public void setEqModel(EqModel model)
	{
		this.model = model;
		// postInvalidate schedules the redraw and may be called from a thread other than the UI
		// thread.
		postInvalidate();
	}

	public void setScaleAlign(int scaleAlign)
	{
		this.scaleAlign = scaleAlign;
	}

	public void setScaleGraph(boolean scaleGraph)
	{
		this.scaleGraph = scaleGraph;
	}

	public void setScaleOrientation(int scaleOrientation)
	{
		this.scaleOrientation = scaleOrientation;
	}

	public void setShowSacleCount(int showScaleCount)
	{
		this.showScaleCount = showScaleCount;
	}

	public void setSingleColor(boolean singleColor)
	{
		this.singleColor = singleColor;
	}

	public void setTextSize(float textSize)
	{
		// Zero or negative sizes are ignored and the current paint size stays.
		if (textSize > 0) paint.setTextSize(textSize);
	}

	public void setTotalSacleCount(int totalScaleCount)
	{
		this.totalScaleCount = totalScaleCount;
	}

	public void updateModel(EqModel model)
    {
        setEqModel(model);
    }
}
