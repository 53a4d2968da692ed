/*
 * Draws a trade-statistics panel: a centred title, a pie of buy and sell percentages with stacked
 * side labels, and an eight-row table of colour strips, labels, volumes and percentages.
 * initEQCjtjList turns string rows into TradeEntry objects in modelList, and onDraw reads that
 * list in drawPie and then drawTable. drawPie, drawTable and drawValue all change the size of the
 * textPaint they share, so onDraw resets it to textSize after each step. drawPie also writes
 * rounding corrections back into the entries' percentages.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.Logger2;

public class CJTJView extends View {
	/** 画笔 */
	public Paint imagePaint;
	public Paint textPaint;
	public Paint linePaint;
	/**
	 * Text size in pixels, as passed to Paint; the table draws 2 smaller, and long values may be
	 * drawn smaller still.
	 */
	public float textSize = 14;

	/**
	 * Display density, used only to scale the 10-pixel top margin in onDraw; a value of 0 falls
	 * back to the unscaled 10.
	 */
	public float density = 0;

	/**
	 * Entries in display order, filled by initEQCjtjList and read by both the pie and the table.
	 */
	public ArrayList<TradeEntry> modelList;

	/**
	 * One pair of table rows, a buy row and a sell row, each with its own label, percent, volume
	 * and colour; the colours default to opaque red for buy and opaque green for sell.
	 */
	public class TradeEntry{
		public String buyLabel,sellLabel;
		public float buyPercent = 0,sellPercent = 0;//买卖百分比
		public long buyVolume=0 ,sellVolume = 0, maxVolume = 0;
		public int buyColor = 0xffff0000;
		public int sellColor = 0xff00ff00;
		public String getBuyLabel() {
			return buyLabel;
		}
		public void setBuyLabel(String buyLabel) {
			this.buyLabel = buyLabel;
		}
		public String getSellLabel() {
			return sellLabel;
		}
		public void setSellLabel(String sellLabel) {
			this.sellLabel = sellLabel;
		}
		public float getBuyPercent() {
			return buyPercent;
		}
		public void setBuyPercent(float percent) {
			this.buyPercent = percent;
		}
		public float getSellPercent() {
			return sellPercent;
		}
		public void setSellPercent(float percent) {
			this.sellPercent = percent;
		}
		public long getMaxVolume() {
			return maxVolume;
		}
		public void setMaxVolume(long maxVolume) {
			this.maxVolume = maxVolume;
		}
		public long getBuyVolume() {
			return buyVolume;
		}
		public void setBuyVolume(long buyVolume) {
			this.buyVolume = buyVolume;
		}
		public long getSellVolume() {
			return sellVolume;
		}
		public void setSellVolume(long sellVolume) {
			this.sellVolume = sellVolume;
		}
		public int getBuyColor() {
			return buyColor;
		}
		public void setBuyColor(int buyColor) {
			this.buyColor = buyColor;
		}
		public int getSellColor() {
			return sellColor;
		}
		public void setSellColor(int sellColor) {
			this.sellColor = sellColor;
		}
	}

	/**
	 * Applies the size to textPaint at once; onDraw also reapplies it between drawing steps.
	 */
	public void setTextSize(float size) {
		this.textSize = size;
		textPaint.setTextSize(this.textSize);
	}

	public float getTextSize() {
		return this.textSize;
	}


	public CJTJView(Context context) {
		super(context);
		initPaint();
	}

	public CJTJView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();

	}

	public CJTJView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	/**
	 * Shared by all three constructors, so each view starts with an empty list and the three
	 * paints; text and line colours come from the theme.
	 */
	private void initPaint() {
		modelList = new ArrayList<TradeEntry>();
		this.imagePaint = new Paint();
		this.imagePaint.setAntiAlias(true);
		this.imagePaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		textPaint.setTextSize(this.textSize);
		linePaint=new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		linePaint.setColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		density = getResources().getDisplayMetrics().density;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The 10-pixel top margin is scaled by density, so with density 2.0 the title baseline
		// sits 20 px below the top padding.
		final int pdTop = 10;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom() - pdTop;
		int top = (density > 0 ? (int) (density * pdTop) : pdTop) + getPaddingTop();
		// Each step returns the y where it ended, and PADDINGDIVIDER adds a 5-pixel gap before the
		// next one.
		top = drawTitle(canvas, textPaint, "成交统计", top, width, height) + PADDINGDIVIDER;
		textPaint.setTextSize(this.textSize);
		top= drawPie(canvas, textPaint, top, width, height, modelList)+PADDINGDIVIDER;
		textPaint.setTextSize(this.textSize);
		drawTable(canvas, textPaint,top,width,height,modelList);
		textPaint.setTextSize(this.textSize);
	}

	 /**
	  * Splits the space from top down to the bottom padding into eight equal rows, buy rows first
	  * and then sell rows. Columns are a 5-pixel colour strip, a label column two characters plus
	  * 8 px wide, a volume column ending at two thirds, and a percent column ending at the right
	  * edge.
	  */
	 private void drawTable(Canvas canvas,Paint paint,int top,int width,int height,ArrayList<TradeEntry> list){
			 paint.setStyle(Paint.Style.FILL);
			 paint.setTextSize(this.textSize-2);
			 float topStartY=top;
			 float leftStartX=getPaddingLeft();
			 float rightEndX=getPaddingLeft()+width;
			 float bottomEndY=getHeight()-getPaddingBottom();
			 // The cast applies before the division, so 203.7 px becomes 203 and rows are 25 px,
			 // leaving 3 px below the last row that the bottom line and the last strip reach down
			 // to cover.
			 int itemHeight=(int)(bottomEndY-topStartY)/8;
			 int columnOneWidth=(int)paint.measureText("特大")+8;
			 // Worked example: width 305 gives colunmWidth 100; with a label column of 36,
			 // ColumnTwoWidth is 200 - 36 = 164.
			 int colunmWidth=(int)(rightEndX-leftStartX-PADDINGDIVIDER)/3;
			 int ColumnTwoWidth=colunmWidth*2-columnOneWidth;
			 //画横向直线
			 canvas.drawLine(leftStartX, topStartY, rightEndX, topStartY, linePaint);
			 canvas.drawLine(leftStartX, topStartY+itemHeight*4,  rightEndX, topStartY+itemHeight*4, linePaint);
			 boolean hasdata=false;
			 // An entry counts as data if either percent is nonzero; volumes are not checked, so
			 // all-zero percents leave only the two lines above.
			 for(TradeEntry model:list){//如果数据都为0，不显示表格
				 if((model.buyPercent==0)&&(model.sellPercent==0)){

				 }
				 else{
					 hasdata=true;
				 }
			 }
			 if(!hasdata){
				 return;
			 }
			 // Rows 0 and 4 are skipped because they were drawn above; row 8 uses bottomEndY
			 // instead of 8 * itemHeight so the border meets the real bottom.
			 for(int i=0;i<=8;i++){
				 if(i!=0&&i!=4){
					 if(i!=8){
						 canvas.drawLine(leftStartX, topStartY+itemHeight*i, rightEndX,topStartY+itemHeight*i, linePaint);
					 }else{
						canvas.drawLine(leftStartX, bottomEndY, rightEndX, bottomEndY, linePaint);
					 }

				 }
			 }
			//画第一道竖线
			 canvas.drawLine(leftStartX, topStartY, leftStartX, bottomEndY, linePaint);
			//画第二道竖线
			 canvas.drawLine(leftStartX+PADDINGDIVIDER, topStartY,  leftStartX+PADDINGDIVIDER,bottomEndY, linePaint);
			 canvas.drawLine(leftStartX+PADDINGDIVIDER+columnOneWidth, topStartY, leftStartX+PADDINGDIVIDER+columnOneWidth,bottomEndY, linePaint);
			 for(int i=2;i<=3;i++){
				 canvas.drawLine(leftStartX+PADDINGDIVIDER+colunmWidth*i, topStartY, leftStartX+PADDINGDIVIDER+colunmWidth*i,bottomEndY, linePaint);
			 }
			 //列标志起始X
			 float columnStartX=leftStartX+PADDINGDIVIDER+columnOneWidth;
			 float value;
			 long maxData;
			 String label;
			 int FirstColorLabelHeight=(int)(paint.getFontMetrics().bottom-paint.getFontMetrics().top);
			 // Pass 0 draws every entry's buy row, pass 1 every sell row; topStartY advances one
			 // row each time, so with four entries rows 0 to 3 are buy and rows 4 to 7 are sell.
			 for(int flag=0;flag<2;flag++){
				 for(int i=0;i<list.size();i++){
					 int color;
					 TradeEntry entry;
					 entry=list.get(i);
					 if(flag==0){
						color=entry.buyColor;
						maxData=entry.buyVolume;
						// A null label becomes empty, and spaces and tabs are removed before
						// drawing.
						label=entry.buyLabel==null?"":entry.buyLabel.replaceAll(" ", "").replaceAll("\t", "");
						value=entry.buyPercent;
					 }else{
						 color=entry.sellColor;
						 maxData=entry.sellVolume;
						 label=entry.sellLabel==null?"":entry.sellLabel.replaceAll(" ", "").replaceAll("\t", "");
						 value=entry.sellPercent;
					 }
					 paint.setColor(color);
					 // The final strip runs down to bottomEndY to cover the pixels left over by
					 // the integer row height.
					 if(flag==1&&i==(list.size()-1)){
						 canvas.drawRect(new Rect((int)leftStartX,(int)topStartY,(int)(leftStartX+PADDINGDIVIDER),(int)bottomEndY), paint);
					 }
					 else{
						 canvas.drawRect(new Rect((int)leftStartX,(int)topStartY,(int)(leftStartX+PADDINGDIVIDER),(int)(topStartY+itemHeight)), paint);
					 }
					 //在一列中居中显示
					 int temp=(itemHeight+FirstColorLabelHeight)/2;
					 int begin=temp+(int)topStartY;
					 //开始画标题
					 paint.setColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
					 canvas.drawText(label, leftStartX+2*PADDINGDIVIDER, begin, paint);
					//开始画成交量
					 drawValue(maxData+"",ColumnTwoWidth, paint, canvas, columnStartX+ColumnTwoWidth,begin);
					 drawValue(value+"%",colunmWidth, paint, canvas, leftStartX+PADDINGDIVIDER+colunmWidth*3,begin);
					 topStartY+=itemHeight;

				 }
			 }
	 }

	/**
	 * Centres the title within the content width and draws its baseline at top; returns top plus
	 * the font's descent, so the next element starts below the descenders.
	 */
	private int drawTitle(Canvas canvas, Paint paint, String title, int top, int width, int height) {
		int textWidth = (int) paint.measureText(title);
		int left = (width - textWidth) / 2 + getPaddingLeft();

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		int textHeight = (int) (fontMetrics.bottom);
		canvas.drawText(title, left, top, paint);
		return top + textHeight;
	}

	public static final int PADDINGTOP = 10;
	public static final int PADDINGDIVIDER = 5;//主动标识与表格间的间隔

    /**
     * 画饼图及两侧的主动买卖标签
     * @param top 饼图的top
     * @return 饼图底部的y坐标
     */
	private int drawPie(Canvas canvas, Paint paint, int top, int width, int height,ArrayList<TradeEntry> list) {
		 // The pie's bounding box is a square whose side is width / 2, centred horizontally; width
		 // 300 gives a side of 150 with left at 75 plus padding.
		 int radius;
		 radius=width/2;
		 int left = (width - radius) / 2 + getPaddingLeft();
		 paint.setStyle(Paint.Style.FILL);
		 // total is an int, so each += truncates: percents 33.3 and 33.3 give 33 and then 66, not
		 // 66.6.
		 int total=0;
		 for(TradeEntry model:list){
			 total+=(model.buyPercent+model.sellPercent);
		 }
		 boolean flag=false;
		 // When the percentages do not add to 100, the difference goes to the last entry with a
		 // nonzero sell percent, or failing that the last nonzero buy percent; a total of 99 adds
		 // 1. The change is stored in the entry itself.
		 if(total!=100&&total!=0){
			 for(int i=list.size()-1;i>=0;i--){
				 if(list.get(i).sellPercent!=0){
					 TradeEntry entry= list.get(i);
					 entry.sellPercent=entry.sellPercent+(100-total);
					 flag=true;
					 break;
				 }
			 }
			if(!flag){
				for(int i=list.size()-1;i>=0;i--){
					 if(list.get(i).buyPercent!=0){
						 TradeEntry entry= list.get(i);
						 entry.buyPercent=entry.buyPercent+(100-total);
						 break;
					 }
				 }
			}
		 }
		 // In Canvas.drawArc, 270 degrees is twelve o'clock and sweeps run clockwise: buy slices
		 // go in list order, then sell slices from the last entry back to the first.
		 float startAngey=270;
		 for(TradeEntry model:list){
			 float buyLength=model.buyPercent/100*360;
			 if(buyLength==0){
				 continue;
			 }
			 paint.setColor(model.buyColor);
			 canvas.drawArc(new RectF(left, top, left+radius, top+radius), startAngey, model.buyPercent/100*360,true, paint);
             startAngey+=model.buyPercent/100*360;
		 }
		 for(int i=list.size()-1;i>=0;i--){
			 TradeEntry model=list.get(i);
			 float sellLength=model.sellPercent/100*360;
			 if(sellLength==0){
				 continue;
			 }
			 paint.setColor(model.sellColor);
			 canvas.drawArc(new RectF(left, top, left+radius, top+radius), startAngey, model.sellPercent/100*360, true, paint);
			 startAngey+=model.sellPercent/100*360;
		 }
		 // When the truncated total is 0, a full grey disc is drawn instead.
		 if(total==0){
		   paint.setColor(Color.GRAY);
		   canvas.drawArc(new RectF(left, top, left+radius, top+radius), startAngey, 360, true, paint);
		 }
		 Paint.FontMetrics fontMetrics=paint.getFontMetrics();
		 //主买主卖的起始y坐标
		 int startY=top+radius/2;
		 int labelHeight=(int)(fontMetrics.bottom-fontMetrics.top);
		 int labelWidth=(int)paint.measureText("动");
		//左侧标签
		int labelX=left-labelWidth-PADDINGTOP;
		 startY-=labelHeight/2;
		 paint.setColor(ThemeManager.getColor(getContext(), R.color.new_red));
		 canvas.drawText("主", left+radius+PADDINGTOP, startY, paint);
		 canvas.drawText("动", left+radius+PADDINGTOP, startY+labelHeight, paint);
		 canvas.drawText("买", left+radius+PADDINGTOP, startY+2*labelHeight, paint);
		 paint.setColor(ThemeManager.getColor(getContext(), R.color.new_green));
		 canvas.drawText("主", labelX, startY, paint);
		 canvas.drawText("动", labelX, startY+labelHeight, paint);
		 canvas.drawText("卖", labelX, startY+2*labelHeight, paint);
		 return top+radius;
	}



	/**
	 * Draws the value right-aligned at endX. If it is not narrower than width, it shrinks the text
	 * to fit, draws it, and then restores the previous size.
	 */
	private void drawValue(String value, float width, Paint paint, Canvas canvas, float endX, float baseY) {
		if (value == null || paint == null || canvas == null) {
			return;
		}
		float valueWidth = paint.measureText(value);
		float preTextSize = paint.getTextSize();
		if (valueWidth < width) {
			canvas.drawText(value, endX - valueWidth, baseY, paint);
		} else {
			float resultSieze = getFitTextSize(value, paint, width);
			// In the shown callers paint is textPaint, so this set and measure act on the same
			// paint that getFitTextSize has already shrunk.
			this.textPaint.setTextSize(resultSieze);
			valueWidth = this.textPaint.measureText(value);
			canvas.drawText(value, endX - valueWidth, baseY, paint);
			paint.setTextSize(preTextSize);
		}

	}

	/**
	 * Lowers the paint's size in 0.2 steps, at least once, until the text fits maxWidth or the
	 * size reaches 0, and leaves the paint at that size; 12 becomes 11.8, 11.6 and so on. A
	 * maxWidth of 0 or less returns 0 without touching the paint.
	 */
	private float getFitTextSize(String text, Paint paint, float maxWidth) {
		if (maxWidth <= 0) {
			return 0;
		}
		float textSize = paint.getTextSize();

		do {
			textSize -= 0.2;
			paint.setTextSize(textSize);
		} while (paint.measureText(text) > maxWidth && textSize > 0);

		return textSize;
	}

	/**
	 * Parses the number before the first '%', so "12.5%" gives 12.5; text with no '%', text
	 * starting with '%', or an unparsable prefix gives 0.
	 */
	public static float convertStringToFloat(String text) {
		if (text == null || "".equals(text)) {
			return 0;
		}
		int indexOfSpecialChar = text.indexOf("%");
		if (indexOfSpecialChar > 0 && text.length() > 1) {
			String temp = text.substring(0, indexOfSpecialChar);
			try {
				float result = Float.parseFloat(temp);
				double dd=Double.parseDouble(temp);

				Logger2.debug("CJTJView temp=", dd+"");
				return result;
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Expects rows of colour, label, volume and percent, with the first half buy rows and the
	 * second half sell rows; row i is paired with row i + half, so 8 rows give 4 entries pairing 0
	 * with 4 through 3 with 7.
	 */
	public void initEQCjtjList( String[][] data) {
		final int size = data.length;
		final int half = size / 2;

		long buyTotal = 0;
		// An unparsable volume counts as 0 in the buy total.
		for (int i = 0; i < half; i++) {
			long temp = 0;
			try {
				temp = Long.parseLong(data[i][2]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			buyTotal += temp;
		}

		long sellTotal = 0;
		// Sums the sell rows in the same way, with unparsable volumes counted as 0.
		for (int i = size - 1; i >= half; i--) {
			long temp = 0;
			try {
				temp = Long.parseLong(data[i][2]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			sellTotal += temp;
		}
		for (int i = 0; i < half; i++) {
			TradeEntry entry=new TradeEntry();
			entry.setBuyLabel(data[i][1]);
			entry.setBuyPercent(convertStringToFloat(data[i][3]));
			Logger2.debug("CJTJView inpercent=",data[i][3]);
			entry.setSellLabel(data[i + half][1]);
			// The buy volume is set before the sell value is parsed, so a bad sell string leaves
			// only the sell volume at 0, while a bad buy string leaves both at 0.
			try{
				entry.setBuyVolume(Long.parseLong(data[i][2]));
				entry.setSellVolume(Long.parseLong(data[i + half][2]));
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			entry.setSellPercent(convertStringToFloat(data[i+half][3]));
			Logger2.debug("CJTJView outpercent=",data[i+half][3]);
			// Every entry stores the larger of the two side totals.
			entry.setMaxVolume(buyTotal > sellTotal ? buyTotal : sellTotal);
			// The colour column is parsed as a decimal int with alpha forced to opaque. A parse
			// error here is not caught and leaves the method, with earlier entries already added.
			entry.setBuyColor(0xff000000|Integer.parseInt(data[i][0]));
			entry.setSellColor(0xff000000|Integer.parseInt(data[i + half][0]));
			// Appends to the list, so entries from earlier calls are kept.
			modelList.add(entry);
		}
	}

	public void setDescription(String desc) {
	}

	public String getDescription() {
		return null;
	}

	public String getReqStr() {
		return null;
	}

	public int getClassType() {
		return 0;
	}
}
