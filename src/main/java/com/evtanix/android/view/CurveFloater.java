/*
 * Draws a floating box of curve item values, extending CurveColorText with its own HTML builders
 * and drawing. setEqModel picks buildIndentedHtml for horizontal layout, which gives one line with
 * an optional break after wrapIndex, or buildLineHtml for vertical layout, which gives one item
 * per line. It then posts the result for setText, while plainText records the visible characters
 * used to size the box. startScroll and startScrollY set offsetX and offsetY from a touch
 * position. onDraw translates the canvas by these offsets, fills a rounded background sized by
 * computeWidth and by computeHeight times textLineNum, then draws the text and an optional border.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import unnamed.CurveModelList;
import unnamed.CurveItemModel;
import unnamed.CurveAttrs;

/**
 * 行情浮动窗口。
 * 
 */
public class CurveFloater extends CurveColorText {
	public static final int UP = 1;
	public static final int DOWN = 2;

	/** 代表浮窗的位置 */
	private int floaterLocation;
	/**
	 * Number of &nbsp; placed before the first item in horizontal layout.
	 */
	private int indentation;
	/**
	 * Index of the item after which buildIndentedHtml breaks the line; index 0 and the last index
	 * never break.
	 */
	private int wrapIndex;
	/**
	 * Visible characters of the current text without markup, used to measure the box width; in
	 * vertical layout it holds only the longest line.
	 */
	private StringBuffer plainText;
	/**
	 * Canvas translation applied in onDraw and set by startScroll and startScrollY.
	 */
	private int offsetX;
	private int offsetY;
	private Scroller scroller;

	/**
	 * Reused between draws; setRect rewrites it every frame, so the border inset does not
	 * accumulate.
	 */
	private RectF rect;

	private int backgroundColor;
	private int borderColor;

	private int radiusX;
	private int radiusY;
	private boolean hasBorder;

	/**
	 * Both must be true for startScroll and startScrollY to move the box; they also choose between
	 * padded and unpadded sizes.
	 */
	private boolean canScrollX;
	private boolean canScrollY;

	/**
	 * When set, setVisibility is ignored and the view stays GONE.
	 */
	private boolean forceHidden;

	/**
	 * Multiplies the background's line height; 1 sizes the width to plainText, and larger values
	 * size it to the view width.
	 */
	private int textLineNum = 1;

	public CurveFloater(Context context) {
		this(context, null);
	}

	public CurveFloater(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public CurveFloater(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * Gives the view width less right padding when X scrolling is off, otherwise the plainText
	 * width or the view width plus both paddings. Vertical layout gives 0, an empty background
	 * rect.
	 */
	private int computeWidth(Paint paint) {
		switch (orientation) {
		case ORIENTATION_HORIZONTAL:
			if (!canScrollX) {
				return getMeasuredWidth() - getPaddingRight();
			} else {
				int width = 0;
				if (textLineNum == 1) {
					width = (int) paint.measureText(plainText.toString());
				} else {
					width = getMeasuredWidth();
				}
				return width + getPaddingLeft() + getPaddingRight();
			}

		case ORIENTATION_VERTICAL:
			return 0;
		default:
			return 0;
		}
	}

	/**
	 * 根据行情数据，构造自动换行的Html字符串。
	 * 
	 * @param model
	 */
	private String buildIndentedHtml(CurveModelList model) {
		String html = null;

		if (model == null) {
			return html;
		}

		final int N = model.size();

		if (N <= 0) {
			return html;
		}

		htmlBuffer.setLength(0);
		plainText.setLength(0);

		// The indentation exists only in the markup; plainText leaves it out, so measured widths
		// do not include it.
		for (int i = 0; i < indentation; i++) {
			htmlBuffer.append("&nbsp;");
		}

		for (int i = 0; i < N; i++) {
			final CurveItemModel item = model.get(i);

			if (item != null) {
				final String title = item.getTitle();
				final String text = item.getSubText();
				final int c1 = item.getColor1();
				final int c2 = item.getColor2();

				// Equal colors share one font tag around title and text; otherwise each part gets
				// its own tag.
				if (c1 == c2 && (title != null || text != null)) {
					htmlBuffer.append("<font color=\"");
					htmlBuffer.append(c1);
					htmlBuffer.append("\">");

					if (title != null) {
						htmlBuffer.append(title);
						plainText.append(title);
					}

					if (text != null) {
						htmlBuffer.append(text);
						plainText.append(text);
					}

					htmlBuffer.append("</font>");
				} else {
					if (title != null) {
						htmlBuffer.append("<font color=\"");
						htmlBuffer.append(c1);
						htmlBuffer.append("\">");
						htmlBuffer.append(title);
						htmlBuffer.append("</font>");

						plainText.append(title);
					}

					if (text != null) {
						htmlBuffer.append("<font color=\"");
						htmlBuffer.append(c2);
						htmlBuffer.append("\">");
						htmlBuffer.append(text);
						htmlBuffer.append("</font>");

						plainText.append(text);
					}
				}

				// A break after wrapIndex requires it to be past the first item and before the
				// last. Other non-last items get lineSpacing rounded up as spacing, so 2.5 gives
				// three &nbsp; in the HTML and three spaces in plainText. No spacing is added
				// while plainText is still empty.
				if (i == wrapIndex && i > 0 && i != N - 1) {
					htmlBuffer.append("<br>");
				} else if (i != N - 1 && plainText.length() > 0) {
					for (int j = 0; j < lineSpacing; j++) {
						htmlBuffer.append("&nbsp;");
						plainText.append(' ');
					}
				}
			}
		}

		html = htmlBuffer.toString();

		return html;
	}

	/**
	 * Creates rect on first use and updates it in place afterwards, so drawing allocates it only
	 * once.
	 */
	private void setRect(float left, float top, float right, float bottom) {
		if (rect == null) {
			rect = new RectF(left, top, right, bottom);
		} else {
			rect.set(left, top, right, bottom);
		}
	}

	/**
	 * 初始化参数。
	 * 
	 * @param context
	 * @param attrs
	 */
	private final void initAttributes(Context context, AttributeSet attrs) {
		// Runs after CurveColorText's initializer, so description is overwritten while htmlBuffer
		// and orientation come from the parent.
		description = "AndroidCurveFloater";
		borderColor = Color.WHITE;
		plainText = new StringBuffer();

		scroller = new Scroller(context);

		// Without attributes both scroll flags are on, while hasBorder stays false and
		// backgroundColor stays 0, which is fully transparent.
		if (context == null || attrs == null) {
			canScrollX = true;
			canScrollY = true;
			return;
		}

		TypedArray ta = context.obtainStyledAttributes(attrs,
				CurveAttrs.curveFloaterAttrs);

		borderColor = ta.getColor(0, Color.WHITE);
		backgroundColor = ta.getColor(1, Color.BLACK);
		indentation = ta.getInteger(2, 0);
		wrapIndex = ta.getInteger(3, 0);
		hasBorder = ta.getBoolean(4, true);
		radiusX = ta.getInteger(5, 0);
		radiusY = ta.getInteger(6, 0);
		forceHidden = ta.getBoolean(7, false);
		// super.setVisibility is used because the override below refuses every change once
		// forceHidden is set.
		if (forceHidden) {
			super.setVisibility(View.GONE);
		}

		canScrollX = ta.getBoolean(8, true);
		canScrollY = ta.getBoolean(9, true);

		ta.recycle();
	}

	/**
	 * Gives one text line's height from the font metrics, plus top and bottom padding when Y
	 * scrolling is on; callers multiply it by textLineNum. Vertical layout gives 0.
	 */
	private int computeHeight(Paint paint) {
		switch (orientation) {
		case ORIENTATION_HORIZONTAL:
			if (!canScrollY) {
				return (int) (paint.descent() - paint.ascent());
			} else {
				return (int) (paint.descent() - paint.ascent()
						+ getPaddingTop() + getPaddingBottom());
			}
		case ORIENTATION_VERTICAL:
			return 0;
		default:
			return 0;
		}
	}

	/**
	 * 根据实时行情信息，构造一段多行显示的Html文本。
	 * 
	 * @param model
	 *            实时行情数据集
	 */
	private String buildLineHtml(CurveModelList model) {
		String html = null;

		if (model == null) {
			return html;
		}

		final int N = model.size();

		if (N <= 0) {
			return html;
		}

		htmlBuffer.setLength(0);
		plainText.setLength(0);

		final int Nm1 = N - 1;

		for (int i = 0; i < N; i++) {
			final CurveItemModel item = model.get(i);
			int currentTextLength = 0;

			if (item != null) {
				final String title = item.getTitle();
				final String text = item.getSubText();
				final int c1 = item.getColor1();
				final int c2 = item.getColor2();

				if (c1 == c2 && (title != null || text != null)) {
					htmlBuffer.append("<font color=\"");
					htmlBuffer.append(c1);
					htmlBuffer.append("\">");

					// Each title is followed by two &nbsp; before its text.
					if (title != null) {
						htmlBuffer.append(title);
						htmlBuffer.append("&nbsp;");
						htmlBuffer.append("&nbsp;");

						currentTextLength += title.length();
					}

					if (text != null) {
						htmlBuffer.append(text);

						currentTextLength += text.length();
					}
				} else {
					if (title != null) {
						htmlBuffer.append("<font color=\"");
						htmlBuffer.append(c1);
						htmlBuffer.append("\">");
						htmlBuffer.append(title);
						htmlBuffer.append("&nbsp;");
						htmlBuffer.append("&nbsp;");

						currentTextLength += title.length();
					}

					if (text != null) {
						htmlBuffer.append("<font color=\"");
						htmlBuffer.append(c2);
						htmlBuffer.append("\">");
						htmlBuffer.append(text);
						htmlBuffer.append("</font>");

						currentTextLength += text.length();
					}
				}

				// Items with neither title nor text add no break, and the last item never gets
				// one.
				if (i != Nm1 && currentTextLength > 0) {
					htmlBuffer.append("<br>");
				}

				// plainText is replaced only by a strictly longer line, counting the two spaces
				// after a title. For lines AB with 12 and CDE with 7, both count 6, so the first
				// stays. Length is counted in characters, not in measured width.
				if (currentTextLength + (title != null ? 2 : 0) > plainText.length()) {
					plainText.setLength(0);

					if (title != null) {
						plainText.append(title);
						plainText.append("  ");
					}

					if (text != null) {
						plainText.append(text);
					}
				}
			}
		}

		html = htmlBuffer.toString();

		return html;
	}

	@Override
	public void computeScroll() {
		// Applies the scroller's position only while it reports an animation in progress.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
		}
	}

	/**
	 * 重写父类的同名方法。
	 */
	@Override
	public CurveModelList getEqModel() {
		// Returns null when no model is set, otherwise the stored model.
		return eqModel instanceof CurveModelList ? eqModel : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The save and restore pair confines the offset translation to this draw.
		canvas.save();
		// 对画布设置偏移量
		canvas.translate(offsetX, offsetY);

		CharSequence text = getText();

		// Empty text draws nothing, not even the background.
		if (text != null && text.length() > 0) {
			Paint paint = getPaint();
			// Style and color are saved because super.onDraw draws the text with the same Paint;
			// the background is filled first so the text sits on top.
			Paint.Style style = paint.getStyle();
			int color = paint.getColor();
			// 先画出CurveFloater的背景颜色
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backgroundColor);
			setRect(0, 0, computeWidth(paint), computeHeight(paint)
					* textLineNum);
			canvas.drawRoundRect(rect, radiusX, radiusY, paint);
			// 恢复画笔的颜色和样式
			paint.setStyle(style);
			paint.setColor(color);
			super.onDraw(canvas);

			// 画CurveFloater的边框
			if (hasBorder) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(borderColor);
				// 边框向内收缩半个像素
				rect.inset(0.5f, 0.5f);
				canvas.drawRoundRect(rect, radiusX, radiusY, paint);
				// 恢复画笔的颜色和样式
				paint.setStyle(style);
				paint.setColor(color);
			}
		}
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * 设置border的颜色
	 */
	public void setBorderColor(int color) {
		borderColor = color;
	}

	@Override
	public void setEqModel(CurveModelList model) {
		try {
			eqModel = model;

			// A floater that is not visible stores the model without rebuilding its text, which
			// stays stale until a call made while visible. The parent's title swap driven by the
			// cursor flag does not happen here.
			if (getVisibility() == View.VISIBLE) {
				String html = null;

				// Orientation values other than the two constants leave html null and post
				// nothing.
				switch (orientation) {
				case ORIENTATION_HORIZONTAL:
					html = buildIndentedHtml(model);
					break;
				case ORIENTATION_VERTICAL:
					html = buildLineHtml(model);
					break;
				}

				// An empty result keeps the current text, whereas the parent posts an empty one.
				if (html != null && html.length() != 0) {
					Spanned spanned = Html.fromHtml(html);
					post(new CurveFloaterRunnable(this, spanned));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setIndentation(int indentation) {
		this.indentation = indentation;
	}

	/**
	 * @param textLineNum
	 *            大于1时宽度适应控件的宽度；为1时宽度按文本计算;
	 */
	public void setTextLineNum(int textLineNum) {
		this.textLineNum = textLineNum;
	}

	@Override
	public void setVisibility(int visibility) {
		// While forceHidden is set, every visibility change is dropped.
		if (!forceHidden) {
			super.setVisibility(visibility);
		}
	}

	public void setWrapIndex(int wrapIndex) {
		this.wrapIndex = wrapIndex;
	}

	public void setfloaterLocation(int location) {
		floaterLocation = location;
	}

	/**
	 * 根据横坐标滚动。
	 * 
	 * @param x
	 *            横坐标。
	 * @param y
	 *            纵坐标。
	 */
	public void startScroll(int x, int y) {
		// Centers the box horizontally on x and clamps it to the view. With a view width of 300
		// and a box width of 100, x = 120 gives offset 70, x = 30 gives 0, and x = 290 is held at
		// 200. A box wider than the view makes the limit negative. The change shows at the next
		// onDraw.
		if (!canScrollX || !canScrollY) {
			return;
		}

		final Paint paint = getPaint();
		int width = (int) paint.measureText(plainText.toString())
				+ getPaddingLeft() + getPaddingRight();
		int limit = getWidth() - width;
		int dx = Math.max(0, x - width / 2);
		dx = Math.min(dx, limit);

		int startX = getScrollX();
		int destX = dx + startX;

		// 做一次绝对值
		destX = Math.abs(destX);
		startX = Math.abs(startX);
		if (startX < dx) {
			destX = -destX;
		}

		// offsetY keeps the current vertical scroll position.
		offsetX = dx;
		offsetY = getScrollY();
	}

	/**
	 * 功能：根据Y坐标滚动（上下滚动）。
	 * 
	 * @param x
	 *            横坐标。
	 * @param y
	 *            纵坐标。
	 * @param height
	 *            指示器移动的范围。
	 */
	public void startScrollY(int x, int y, int height) {
		// Centers the box vertically on y within height. With a box height of 40 and a height of
		// 200, y = 100 gives 80 and y = 190 is held at 160.
		if (!canScrollX || !canScrollY) {
			return;
		}

		final Paint paint = getPaint();
		int h = computeHeight(paint) * textLineNum;

		// 设置指示器的位置
		int dy = Math.max(0, y - h / 2);
		dy = Math.min(dy, height - h);

		// offsetX is reset to the current scroll X, replacing any offset set by startScroll.
		offsetX = getScrollX();
		offsetY = dy;
	}

	/**
	 * 数据就绪时调用"setEqModel"方法来设置数据到视图中。
	 * 
	 * @param model
	 *            行情数据
	 */
	@Override
	public void updateModel(CurveModelList model) {
		// model must not be null, and models that are not ready are ignored.
		if (model.isReady()) {
			setEqModel(model);
		}
	}

	/**
	 * 在主线程上把生成的文字设置到视图
	 */
	static class CurveFloaterRunnable implements Runnable {
		/**
		 * Posted by setEqModel so that setText runs on the UI thread.
		 */
		private final CurveFloater view;
		private final Spanned text;

		CurveFloaterRunnable(CurveFloater view, Spanned text) {
			this.view = view;
			this.text = text;
		}

		@Override
		public void run() {
			view.setText(text);
		}
	}
}
