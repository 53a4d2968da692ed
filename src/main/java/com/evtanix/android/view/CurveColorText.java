/*
 * Renders a list of curve items as colored HTML text in a TextView. Callers pass a CurveModelList
 * to updateModel or setEqModel. buildHtml turns each item's title and sub-text into font-tagged
 * fragments, joined by line breaks in vertical layout or non-breaking spaces in horizontal layout.
 * The result is posted so that setText runs on the UI thread. Orientation and spacing come from
 * layout attributes or the setters and are read at each build, and the cursor flag set beforehand
 * decides which of two fixed titles is written back into matching model items.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.CurveModelList;
import unnamed.CurveItemModel;
import unnamed.CurveAttrs;

public class CurveColorText extends TextView {
	public static final int ORIENTATION_HORIZONTAL = 1;
	public static final int ORIENTATION_VERTICAL = 2;

	/**
	 * Decides which of the two fixed title strings buildHtml writes back into items that carry the
	 * other one; applied on every build.
	 */
	private boolean curCursorAtLast = true;
	protected CurveModelList eqModel;
	protected String description;
	protected int orientation;
	protected int cellSpacing;
	/**
	 * In horizontal layout lineSpacing is truncated to a count of &nbsp; placed between items; in
	 * vertical layout cellSpacing and lineSpacing go to setLineSpacing as extra pixels and
	 * multiplier.
	 */
	protected float lineSpacing;
	/** 用StringBuffer代替String生成Html code */
	protected StringBuffer htmlBuffer;

	public CurveColorText(Context context) {
		this(context, null);
	}

	public CurveColorText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public CurveColorText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * 根据分时行情数据构造Html文本代码。 基本构造规则为： <font color="color1">item1</font><br>
	 * <font color="color2">item2</font>。。。
	 */
	private String buildHtml() {
		String html = null;

		// eqModel must be set because size() is called on it directly; an empty model returns
		// null, which makes setEqModel keep the old text.
		final int N = eqModel.size();

		if (N <= 0) {
			return html;
		}

		// htmlBuffer is reused between builds, so it is cleared first. lineBuf holds the item's
		// markup for width checks, plainBuf the markup that reaches the output, and oneHuiliang
		// the lineBuf markup of the current group of items.
		htmlBuffer.setLength(0);
		StringBuffer lineBuf = new StringBuffer();
		StringBuffer plainBuf = new StringBuffer();
		StringBuffer oneHuiliang = new StringBuffer();

		for (int i = 0; i < N; i++) {

			lineBuf.setLength(0);
			plainBuf.setLength(0);
			final CurveItemModel item = eqModel.get(i);

			if (item != null) {
				String title = item.getTitle();
				// The model item itself is renamed, so the change persists for later builds and
				// for other readers of the list.
				if (!curCursorAtLast
						&& (title != null && title.equals("\u65b0"))) {
					title = "\u6570\u503c";
					item.setTitle("\u6570\u503c");
				}
				if (curCursorAtLast
						&& (title != null && title.equals("\u6570\u503c"))) {
					title = "\u65b0";
					item.setTitle("\u65b0");
				}
				String text = item.getSubText();
				int c1 = item.getColor1();
				int c2 = item.getColor2();

				if (c1 == c2 && (title != null || text != null)) {
					if (title != null) {
						if (!title.equals("changeline")) {
							lineBuf.append("<font color=\"");
							lineBuf.append(c1);
							lineBuf.append("\">");
							lineBuf.append(title);
						}
					}
					lineBuf.append("</font>");
					plainBuf.append(lineBuf);
					if (text != null) {
						lineBuf.append(text);
					}
				} else {
					if (title != null) {
						if (!title.equals("changeline")) {
							lineBuf.append("<font color=\"");
							lineBuf.append(c1);
							lineBuf.append("\">");
							lineBuf.append(title);
							lineBuf.append("</font>");
						}
					}
					plainBuf.append(lineBuf);
					if (text != null) {
						lineBuf.append("<font color=\"");
						lineBuf.append(c2);
						lineBuf.append("\">");
						lineBuf.append(text);
						lineBuf.append("</font>");
					}
				}
				oneHuiliang.append(lineBuf);
				// A group ends when the next item's title starts with <br> or changeline, and the
				// group's rendered text is then measured against the view width.
				if (i < N - 1) {
					final String nextTitle = eqModel.get(i + 1).getTitle();
					if (nextTitle != null
							&& (nextTitle.startsWith("<br>") || nextTitle
									.startsWith("changeline"))) {
						String temp = Html.fromHtml(oneHuiliang.toString())
								.toString();
						final float width = getWidth();
						// k counts characters dropped from the end until the rest fits
						// getMeasuredWidth(), and the current item's text loses the same k
						// characters unless it has k or fewer. For example, a 20-character group
						// where only 17 fit gives k = 3, turning 12.345 into 12. The group
						// restarts only after such a trim.
						if (getPaint().measureText(temp) > width) {
							String str = temp.substring(0, temp.length());
							int k = 0;
							while (getPaint().measureText(str) > getMeasuredWidth()) {
								k++;
								str = temp.substring(0, temp.length() - k);
							}
							try {
								if (text != null && !"".equals(text)) {
									if (text.length() - k > 0) {
										text = text.substring(0, text.length()
												- k);
									}
								}
							} catch (Exception ee) {
								ee.printStackTrace();
							}
							oneHuiliang.setLength(0);
						}
					}
				}
				// Sub-text reaches the output only here, after any trimming, and is left out for
				// changeline items.
				if (text != null
						&& (title == null
								|| (title != null && !title.equals("changeline")))) {
					plainBuf.append("<font color=\"");
					plainBuf.append(c2);
					plainBuf.append("\">");
					plainBuf.append(text);
					plainBuf.append("</font>");
				}
				htmlBuffer.append(plainBuf);
				// A separator follows every item except the last, and only when its lineBuf is
				// non-empty.
				if (i != N - 1 && lineBuf.length() > 0) {
					switch (orientation) {
					case ORIENTATION_VERTICAL:// 纵向排列，每项换行
						htmlBuffer.append("<br>");
						break;
					case ORIENTATION_HORIZONTAL:
						// The spaces go before the final </font> of the output, inside the last
						// colored span, so the output must end with that tag. The count is
						// lineSpacing truncated, so 2.7 gives two.
						if (lineSpacing > 0) {
							int k = (int) lineSpacing;
							// 在最后一个</font>前插入间隔空格
							while (k-- > 0)
								htmlBuffer.insert(htmlBuffer.length()
										- "</font>".length(), "&nbsp;");
						}
						break;
					}
				}
			}
		}

		html = htmlBuffer.toString();

		return html;
	}

	/**
	 * 初始化参数。
	 * 
	 * @param context
	 * @param attrs
	 */
	private final void initAttributes(Context context, AttributeSet attrs) {
		// Defaults are set before the attribute check so the code-only constructor still gets
		// horizontal layout and a buffer.
		description = "AndroidColorText";
		orientation = ORIENTATION_HORIZONTAL;
		htmlBuffer = new StringBuffer();

		if (context == null || attrs == null) {
			return;
		}

		TypedArray ta = context.obtainStyledAttributes(attrs,
				CurveAttrs.curveColorTextAttrs);
		// Indices 0 to 2 follow the order of CurveAttrs.curveColorTextAttrs; the TypedArray is
		// recycled once read.
		orientation = ta.getInt(0, ORIENTATION_HORIZONTAL);
		cellSpacing = ta.getDimensionPixelSize(1, 0);
		lineSpacing = ta.getFloat(2, 0);
		ta.recycle();

		if (orientation == ORIENTATION_VERTICAL) {
			// 纵向排列的数据，通过设置行间距来实现间隔调整
			this.setLineSpacing(cellSpacing, lineSpacing);
		}
	}

	public String getDescription() {
		return description;
	}

	public CurveModelList getEqModel() {
		return eqModel;
	}

	public String getReqStr() {
		return "";
	}

	/**
	 * 重写onDraw方法，捕获绘制时的异常
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Any Throwable from TextView drawing is discarded, so this view skips the rest of that
		// frame instead of propagating it.
		try {
			super.onDraw(canvas);
		} catch (Throwable e) {

		}
	}

	/**
	 * 设置间隔参数。
	 * 
	 * @param spacing
	 */
	public void setCellSpacing(int spacing, float lineSpacing) {
		// In horizontal layout the values only take effect at the next build; vertical layout
		// applies them to the TextView at once.
		cellSpacing = spacing;
		this.lineSpacing = lineSpacing;
		if (orientation == ORIENTATION_VERTICAL) {
			this.setLineSpacing(cellSpacing, lineSpacing);
		}
	}

	public void setCurCursorAtLast(boolean curCursorAtLast) {
		this.curCursorAtLast = curCursorAtLast;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 分时行情数据变化时需要调用该函数，接口参数为CurveModelList对象，该方法会根据参数信息，
	 * 生成一段Html文本，并投递到视图中显示。
	 * 
	 * @param model
	 *            分时行情数据
	 */
	public void setEqModel(CurveModelList model) {
		try {
			eqModel = model;

			// A null model or any other exception from buildHtml ends in the empty catch below,
			// and the current text is left as it was.
			final String html = buildHtml();

			// Null comes from an empty model and posts nothing; an empty string still clears the
			// view.
			if (html != null) {
				Spanned spanned = null;
				if (html.length() > 0) {
					spanned = Html.fromHtml(html);
				} else {
					spanned = Html.fromHtml("");
				}
				// post runs the runnable on the UI thread, so setEqModel may be called from a data
				// thread.
				if (spanned != null) {
					// 把设置文本的操作放在主线程上去实现
					post(new CurveColorTextRunnable(this, spanned));
				}
			}
		} catch (Exception e) {

		}
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * 数据就绪时调用"setEqModel"方法来设置数据到视图中。
	 * 
	 * @param model
	 *            分时行情数据
	 */
	public void updateModel(CurveModelList model) {
		// model must not be null, since isReady is called outside setEqModel's try block; models
		// that are not ready are ignored.
		if (model.isReady()) {
			setEqModel(model);
		}
	}

	/**
	 * 在主线程上把生成的文字设置到视图
	 */
	static class CurveColorTextRunnable implements Runnable {
		/**
		 * Holds the target view and the prepared text so that setText happens on the UI thread.
		 */
		private final CurveColorText view;
		private final Spanned text;

		CurveColorTextRunnable(CurveColorText view, Spanned text) {
			this.view = view;
			this.text = text;
		}

		@Override
		public void run() {
			view.setText(text);
		}
	}
}
