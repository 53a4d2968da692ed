/*
 * Lays out and draws the view's text itself: each character is measured and wrapped into at most
 * rowCount lines, and a cut-off final line ends in "...". onMeasure sizes the view from a wrapped
 * line count taken by getNeedHeight, and onDraw rebuilds the lines with createContent and paints
 * them. Both first call init to re-read the text, size, color, padding and line limit. Only
 * getNeedHeight sets textShowWidth, so onDraw wraps with the width left from the last measure
 * pass.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

/**
 * 实现textview显示特定的行数
 */


public class ZtAnalysisNewsTextView extends TextView {
    public Paint textPaint;
    public String text;
    public int textColor;
    //文字大小
    public float textSize;
    //可以显示文字宽度
    public float textShowWidth;
    /**
     * Wrapped lines built by createContent, replaced on every draw.
     */
    public Vector<String> textDraw;
    //要出现的行数
    public int rowCount;

    public static final int TEXTVIEW_MAX_LINES = 3;
    public static final int TEXTVIEW_LINE_SPACING = 5;
    public float paddingLeft;
    public float paddingRight;

    public static final String TEXTVIEW_END_STR = "...";

    public boolean hasCreateData = false;

    public ZtAnalysisNewsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
        init();
    }

    /**
     * Counts lines greedily: a newline, or a character wider than the room left, starts a new
     * line, and an overflowing character opens that line with its own width. With width 100 and
     * 40-pixel characters, the third character sees 100-80=20<40, so the count becomes 2 and c
     * becomes 40.
     */
    private float getNeedHeight(int maxWidthScreen){
        init();
        textShowWidth = maxWidthScreen - paddingLeft - paddingRight;
        if(null == text){
            return 0;
        }
        int grid = 1;//行数默认是1行
        int begin=0;
        float c = 0;
        for(int i=begin;i<text.length();i++){
            float f = textPaint.measureText(text, i, i + 1);
            if (text.charAt(i) == '\n' || textShowWidth-c<f) {
                grid++;
                c = text.charAt(i) == '\n' ? 0 : f;
            } else {
                c+=f;
            }
        }
        return calcHeight(grid<=rowCount?grid:rowCount);
    }

    private void init(){
        hasCreateData = false;
        text = getText().toString();
        textSize = getTextSize();
        textColor = getCurrentTextColor();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        if (Build.VERSION.SDK_INT >= 16){
            rowCount = getMaxLines();
        }else{
            rowCount = TEXTVIEW_MAX_LINES;
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
    }
    /**
     * 计算控件高度
     */
    private float calcHeight(int gridSize){
        // The int cast truncates each line's height: a text size of 30.5 gives 35 per line, so 3
        // lines are 3*35+5=110.
        return gridSize*(int)(textSize+TEXTVIEW_LINE_SPACING)+TEXTVIEW_LINE_SPACING;
    }

    @Override
    public void onDraw(Canvas canvas) {
        init();
        if(null == text){
            return;
        }
        createContent();
        if(textDraw == null){
            return ;
        }
        // Each line's baseline sits at (i+1)*(textSize+5), matching the per-line height in
        // calcHeight.
        int len = Math.min(textDraw.size(), rowCount);
        for(int i=0;i<len;i++){
            String s = textDraw.get(i);
            canvas.drawText(s, paddingLeft, (i+1)*(textSize+TEXTVIEW_LINE_SPACING), textPaint);
        }
    }

    private void createContent(){
        textDraw = new Vector<String>();
        char[] textAll = text.toCharArray();
        float c = 0;
        int begin = 0,i,len = textAll.length;

        for(i=0;i<len;i++){
            float f = textPaint.measureText(textAll, i, 1);
            if (text.charAt(i) == '\n') {
                // With rowCount-1 lines already stored, this newline ends the last allowed line,
                // so it gets "..." and wrapping stops.
                if(textDraw.size()>=rowCount-1){
                    // When two characters don't fit the width, the character before the newline is
                    // dropped to make room for the ellipsis.
                    if(2*f<textShowWidth){//如果两个字符的宽度小于控件总宽度的话那么执行下面的操作
                        textDraw.add(text.substring(begin, i)+TEXTVIEW_END_STR);
                    }else{
                        if(begin<i-1) {
                            textDraw.add(text.substring(begin, i - 1) + TEXTVIEW_END_STR);
                        }
                    }
                    return;
                }else {
                    textDraw.add(text.substring(begin, i));
                    begin = i + 1;
                    c = 0;
                    continue;
                }
            }
            if(textShowWidth-c<f){
                if(textDraw.size()>=rowCount-1){
                    // On the last allowed line the character before the overflow is dropped for
                    // "..."; a line too short for that becomes "..." alone.
                    String s = (begin<i-1)?(text.substring(begin, i - 1) + TEXTVIEW_END_STR):TEXTVIEW_END_STR;
                    textDraw.add(s);
                    return;
                }else {
                    // Otherwise the line is stored and the overflowing character starts the next
                    // one.
                    textDraw.add((begin<i)?text.substring(begin, i):"");
                    begin = i;
                    c = 0;
                }
            }
            c+=f;
            if(i==len-1){
                // If the text ends within the line limit, the rest is kept whole, the last allowed
                // line included; otherwise it is shortened with "...".
                if(textDraw.size()<rowCount) {
                    textDraw.add((begin<=i)?text.substring(begin, i + 1):"");
                }else{
                    if(begin<i-1){
                        String s = text.substring(begin, i - 1)+TEXTVIEW_END_STR;
                        textDraw.add(s);
                    }
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The width from the spec is used as given, and the height comes from the wrapped line
        // count; this call also sets textShowWidth for drawing.
        int height = (int)getNeedHeight(width);
        setMeasuredDimension(width, height);
    }
}
