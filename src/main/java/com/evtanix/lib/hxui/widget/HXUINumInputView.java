/*
 * A numeric stepper widget: a square minus button on the left and a square plus button on the
 * right, each as wide as the view is tall, with an EditText between them whose number the buttons
 * step down or up by a fixed amount. Styled attributes are read once into fields and paints.
 * onMeasure then derives the button rectangles, input rectangle and symbol coordinates from the
 * measured size, onLayout places the EditText in the input rectangle, and onDraw paints the
 * buttons, symbols, optional step labels and border. A tap that begins and ends in one button
 * parses the text, adds or subtracts the step, stops at zero and writes the result back with as
 * many decimals as the step has. The EditText is either the single EditText child from XML or one
 * built from android:* attributes, and an optional ValueChangedListener hears of edits through one
 * shared TextWatcher.
 */
package com.evtanix.lib.hxui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.widget.basic.HXUIViewGroup;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import unnamed.Skinnable;

public class HXUINumInputView extends HXUIViewGroup implements Skinnable {

    public static String TAG = "HXUINumInputWidget";
    public float boardWidth;
    public float innerBoardWidth;
    public float buttonWidth;
    /**
     * Read from attributes only when showStep is set, so they stay 0 otherwise unless the setters
     * change them.
     */
    public float buttonPaddingTop;
    public float buttonPaddingBottom;
    public float symbolWidth;
    public float symbolLineWidth;
    public int boardColor;
    public int innerBoardColor;
    public int buttonColor;
    public int symbolColor;
    public int stepTextColor;
    public int defaultEditHintColor;
    public int defaultEditTextColor;
    public int defaultEditGravity;
    public int defaultEditMaxLength;
    public float stepTextSize;
    public float defaultEditTextSize;
    /**
     * The amount one button tap adds or subtracts; initAttr falls back to 0.01 when the attribute
     * is missing or unparsable.
     */
    public double stepLength;
    public boolean showStep;
    public boolean isPlusPressed;
    public boolean isMinusPressed;
    public boolean defaultEditCursorVisible;
    public String defaultEditHint;
    /**
     * Built by initStepFormat so its number of decimals matches the step string, for example
     * "0.25" gives "#0.00"; it formats both the step label and every stepped value.
     */
    public DecimalFormat stepFormat;
    /**
     * Two lines, horizontal then vertical, forming the cross; the minus symbol uses one line.
     */
    public Symbol plusSymbol = new Symbol(2);
    public Symbol minusSymbol = new Symbol(1);
    public RectF plusRect = new RectF();
    public RectF minusRect = new RectF();
    public RectF inputRect = new RectF();
    /**
     * True when the widget built its own EditText instead of taking an XML child; setEditText
     * clears it.
     */
    public boolean isDefaultEditText;
    public EditText editText;
    public TextWatcher defaultTextWatcher;
    public PointF plusStepPoint;
    public PointF minusStepPoint;
    public Paint stepPaint;
    public Paint symbolPaint;
    public Paint boarderPaint;
    public Paint innerBoarderPaint;
    public Paint buttonPaint;
    public ValueChangedListener textChangedListener;
    public HXUINumInputViewSkinHelper skinHelper;

    /**
     * A view built in code is not inflated, so onFinishInflate never runs; initEditText is called
     * here directly so that editText exists before the first measure.
     */
    public HXUINumInputView(Context context) {
        this(context, null);
        initEditText();
    }

    public HXUINumInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Receives the text before and after a change. Returning true moves the cursor to the end; the
     * shared watcher is detached during the call, so the listener may set the EditText's text
     * without being called again.
     */
    public interface ValueChangedListener {
        boolean onValueChanged(String sourceValue, String changedValue, EditText defaultEditText);
    }

    /**
     * The line segments of a button glyph, with coordinates filled in during measure and drawn by
     * drawSymbol.
     */
    public static class Symbol {

        public SymbolLine[] lines;

        public Symbol(int size) {
            lines = new SymbolLine[size];
            for (int i = 0; i < size; i++) {
                lines[i] = new SymbolLine();
            }
        }
    }

    public static class SymbolLine {

        public PointF start = new PointF();
        public PointF end = new PointF();
    }

    private void init(Context context, AttributeSet attrs) {
        // A ViewGroup skips onDraw by default; without this call the buttons and border would
        // never be painted.
        setWillNotDraw(false);
        initAttr(context, attrs);
        initPaint();
        skinHelper = new HXUINumInputViewSkinHelper(this);
        skinHelper.fitSkinPattern(attrs, 0);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HXUINumInputView);
        boardWidth = typedArray.getDimension(R.styleable.HXUINumInputView_hxui_boarderWidth, 0);
        boardColor = typedArray.getColor(R.styleable.HXUINumInputView_hxui_boarderColor, Color.RED);
        innerBoardWidth = typedArray.getDimension(R.styleable.HXUINumInputView_hxui_innerBoarderWidth, 0);
        innerBoardColor = typedArray.getColor(R.styleable.HXUINumInputView_hxui_innerBoarderColor, Color.RED);
        buttonColor = typedArray.getColor(R.styleable.HXUINumInputView_hxui_buttonColor, Color.RED);
        symbolWidth = typedArray.getDimension(R.styleable.HXUINumInputView_hxui_symbolWidth, 0);
        symbolLineWidth = typedArray.getDimension(R.styleable.HXUINumInputView_hxui_symbolLineWidth, 0);
        symbolColor = typedArray.getColor(R.styleable.HXUINumInputView_hxui_symbolColor, Color.WHITE);
        stepTextSize = typedArray.getDimension(R.styleable.HXUINumInputView_hxui_stepTextSize, 0);
        stepTextColor = typedArray.getColor(R.styleable.HXUINumInputView_hxui_stepTextColor, Color.WHITE);
        showStep = typedArray.getBoolean(R.styleable.HXUINumInputView_hxui_showStep, false);
        String step = typedArray.getString(R.styleable.HXUINumInputView_hxui_stepLength);
        initStepFormat(step);
        // default 0.01; a decimal step such as "0.5" is accepted as well
        if (TextUtils.isEmpty(step) || !TextUtils.isDigitsOnly(step.replace(".", ""))) {
            stepLength = 0.01;
        } else {
            try {
                stepLength = Double.valueOf(step).doubleValue();
            } catch (NumberFormatException e) {
                stepLength = 0.01;
            }
        }
        if (showStep) {
            buttonPaddingTop = typedArray.getDimension(R.styleable.HXUINumInputView_hxui_buttonPaddingTop, 0);
            buttonPaddingBottom = typedArray.getDimension(R.styleable.HXUINumInputView_hxui_buttonPaddingBottom, 0);
        }
        // default edit text attributes
        defaultEditTextSize = typedArray.getDimension(R.styleable.HXUINumInputView_android_textSize, dp2px(10));
        defaultEditTextColor = typedArray.getColor(R.styleable.HXUINumInputView_android_textColor, Color.BLACK);
        defaultEditHint = typedArray.getString(R.styleable.HXUINumInputView_android_hint);
        defaultEditHintColor = typedArray.getColor(R.styleable.HXUINumInputView_android_textColorHint, Color.LTGRAY);
        defaultEditGravity = typedArray.getInt(R.styleable.HXUINumInputView_android_gravity, Gravity.CENTER);
        // -1 means no maxLength was given, and initDefaultEditText then adds no length filter.
        defaultEditMaxLength = typedArray.getInt(R.styleable.HXUINumInputView_android_maxLength, -1);
        defaultEditCursorVisible = typedArray.getBoolean(R.styleable.HXUINumInputView_android_cursorVisible, true);
        typedArray.recycle();
    }

    private float dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * Example: null or empty gives "#0.00" (matching the 0.01 default), "5" gives "#0", and
     * "0.125" counts three digits after the point and gives "#0.000".
     */
    private void initStepFormat(String step) {
        if (TextUtils.isEmpty(step)) {
            stepFormat = new DecimalFormat("#0.00");
        } else if (!step.contains(".")) {
            stepFormat = new DecimalFormat("#0");
        } else {
            int length = step.substring(step.indexOf(".") + 1).length();
            StringBuffer buffer = new StringBuffer("#0.");
            for (int i = 0; i < length; i++) {
                buffer.append("0");
            }
            stepFormat = new DecimalFormat(buffer.toString());
        }
    }

    private void initPaint() {
        symbolPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        symbolPaint.setStrokeWidth(symbolLineWidth);
        symbolPaint.setColor(symbolColor);
        stepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stepPaint.setTextSize(stepTextSize);
        stepPaint.setColor(stepTextColor);
        boarderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boarderPaint.setColor(boardColor);
        boarderPaint.setStrokeWidth(boardWidth);
        innerBoarderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerBoarderPaint.setColor(innerBoardColor);
        innerBoarderPaint.setStrokeWidth(innerBoardWidth);
        buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaint.setColor(buttonColor);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateRegion();
        // The EditText is measured to exactly the input rectangle's size, reusing the parent's
        // measure modes, so onLayout can place it there.
        editText.measure(MeasureSpec.makeMeasureSpec((int) inputRect.width(), MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec((int) inputRect.height(), MeasureSpec.getMode(heightMeasureSpec)));
    }

    private void calculateRegion() {
        // Each button is a square whose side is the measured height, and the rectangles below
        // depend on this value, so it must be set first. For a 300x60 view: minus is 0..60, plus
        // is 240..300, and the input spans 60..240 horizontally.
        buttonWidth = getMeasuredHeight();
        //calculate button rect
        calculateButtonRect();
        //calculate input rect
        calculateInputRect();
    }

    private void calculateInputRect() {
        inputRect.left = buttonWidth;
        inputRect.top = boardWidth;
        inputRect.right = getMeasuredWidth() - buttonWidth;
        // The input is inset vertically by the border width so the EditText does not cover the top
        // and bottom border lines.
        inputRect.bottom = buttonWidth - boardWidth;
    }

    private void calculateButtonRect() {
        calculateMinusRect();
        calculatePlusRect();
    }

    private void calculatePlusRect() {
        plusRect.left = getMeasuredWidth() - buttonWidth;
        plusRect.top = 0;
        plusRect.right = getMeasuredWidth();
        plusRect.bottom = buttonWidth;
        // With a step label the cross sits at the top, its vertical bar running from
        // buttonPaddingTop + boardWidth down symbolWidth pixels, and the label's baseline sits
        // buttonPaddingBottom + boardWidth above the bottom.
        if (showStep) {
            Rect bounds = new Rect();
            String text = getStepText();
            stepPaint.getTextBounds(text, 0, text.length(), bounds);
            plusStepPoint = new PointF();
            // Centres the measured bounds of the drawn step text horizontally in the
            // button.
            plusStepPoint.x = (plusRect.width() - bounds.width()) / 2 + plusRect.left;
            plusStepPoint.y = plusRect.height() - buttonPaddingBottom - boardWidth;
            plusSymbol.lines[0].start.x = (plusRect.width() - symbolWidth) / 2 + plusRect.left;
            plusSymbol.lines[0].start.y = symbolWidth / 2 + buttonPaddingTop + boardWidth;
            plusSymbol.lines[0].end.x = (plusRect.width() + symbolWidth) / 2 + plusRect.left;
            plusSymbol.lines[0].end.y = symbolWidth / 2 + buttonPaddingTop + boardWidth;
            plusSymbol.lines[1].start.x = plusRect.width() / 2 + plusRect.left;
            plusSymbol.lines[1].start.y = buttonPaddingTop + boardWidth;
            plusSymbol.lines[1].end.x = plusRect.width() / 2 + plusRect.left;
            plusSymbol.lines[1].end.y = buttonPaddingTop + symbolWidth + boardWidth;
        } else {
            // Without a label the cross is centred. For a 60px button and symbolWidth 20, both
            // bars run from 20 to 40 along their axis and cross at (30, 30) relative to the
            // button.
            plusSymbol.lines[0].start.x = (plusRect.width() - symbolWidth) / 2 + plusRect.left;
            plusSymbol.lines[0].start.y = plusRect.height() / 2;
            plusSymbol.lines[0].end.x = (plusRect.width() + symbolWidth) / 2 + plusRect.left;
            plusSymbol.lines[0].end.y = plusRect.height() / 2;
            plusSymbol.lines[1].start.x = plusRect.width() / 2 + plusRect.left;
            plusSymbol.lines[1].start.y = (plusRect.height() - symbolWidth) / 2;
            plusSymbol.lines[1].end.x = plusRect.width() / 2 + plusRect.left;
            plusSymbol.lines[1].end.y = (plusRect.height() + symbolWidth) / 2;
        }
    }

    private void calculateMinusRect() {
        minusRect.left = 0;
        minusRect.top = 0;
        minusRect.right = buttonWidth;
        minusRect.bottom = buttonWidth;
        // Same vertical layout as the plus button but with only the horizontal bar, so both glyphs
        // line up.
        if (showStep) {
            Rect bounds = new Rect();
            String text = getStepText();
            stepPaint.getTextBounds(text, 0, text.length(), bounds);
            minusStepPoint = new PointF();
            minusStepPoint.x = (minusRect.width() - bounds.width()) / 2 + minusRect.left;
            minusStepPoint.y = minusRect.height() - buttonPaddingBottom - boardWidth;
            minusSymbol.lines[0].start.x = (minusRect.width() - symbolWidth) / 2 + minusRect.left;
            minusSymbol.lines[0].start.y = symbolWidth / 2 + buttonPaddingTop + boardWidth;
            minusSymbol.lines[0].end.x = (minusRect.width() + symbolWidth) / 2 + minusRect.left;
            minusSymbol.lines[0].end.y = symbolWidth / 2 + buttonPaddingTop + boardWidth;
        } else {
            minusSymbol.lines[0].start.x = (minusRect.width() - symbolWidth) / 2 + minusRect.left;
            minusSymbol.lines[0].start.y = minusRect.height() / 2;
            minusSymbol.lines[0].end.x = (minusRect.width() + symbolWidth) / 2 + minusRect.left;
            minusSymbol.lines[0].end.y = minusRect.height() / 2;
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Example: the default step 0.01 with "#0.00" gives "0.01", and a step of 5 with "#0" gives
     * "5".
     */
    public String getStepText() {
        return stepFormat.format(stepLength);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public boolean isDefaultEditText() {
        return isDefaultEditText;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Buttons are drawn before the border so the border strokes lie on top of the button
        // fills.
        super.onDraw(canvas);
        drawButton(canvas);
        drawBoarder(canvas);
    }

    private void drawButton(Canvas canvas) {
        // draw plus symbol and minus symbol
        drawPlusButton(canvas);
        drawMinusButton(canvas);
    }

    private void drawBoarder(Canvas canvas) {
        // Each line is inset by half the stroke width, so the whole stroke falls inside the view
        // instead of being half clipped at the edge.
        if (boardWidth > 0) {
            // draw top line
            canvas.drawLine(0, boardWidth / 2, getMeasuredWidth(), boardWidth / 2, boarderPaint);
            // draw right line
            canvas.drawLine(getMeasuredWidth() - boardWidth / 2, 0, getMeasuredWidth() - boardWidth / 2, getMeasuredHeight(), boarderPaint);
            // draw bottom line
            canvas.drawLine(getMeasuredWidth(), getMeasuredHeight() - boardWidth / 2, 0, getMeasuredHeight() - boardWidth / 2, boarderPaint);
            // draw left line
            canvas.drawLine(boardWidth / 2, getMeasuredHeight(), boardWidth / 2, 0, boarderPaint);
        }
        // draw inner boarder
        if (innerBoardWidth > 0) {
            // left inner border
            canvas.drawLine((int) minusRect.right, 0 + boardWidth, (int) minusRect.right, (int) minusRect.bottom - boardWidth, innerBoarderPaint);
            // right inner border
            canvas.drawLine((int) plusRect.left, 0 + boardWidth, (int) plusRect.left, (int) plusRect.bottom - boardWidth, innerBoarderPaint);
        }
    }

    /**
     * minusStepPoint is only created in calculateMinusRect when showStep is set, which is the only
     * case in which it is read here.
     */
    private void drawMinusButton(Canvas canvas) {
        canvas.drawRect(minusRect, buttonPaint);
        drawSymbol(canvas, minusSymbol);
        if (showStep) {
            canvas.drawText(getStepText(), minusStepPoint.x, minusStepPoint.y, stepPaint);
        }
    }

    private void drawPlusButton(Canvas canvas) {
        canvas.drawRect(plusRect, buttonPaint);
        drawSymbol(canvas, plusSymbol);
        if (showStep) {
            canvas.drawText(getStepText(), plusStepPoint.x, plusStepPoint.y, stepPaint);
        }
    }

    /**
     * Draws each segment of the symbol with the shared symbolPaint, so both glyphs share stroke
     * width and colour.
     */
    private void drawSymbol(Canvas canvas, Symbol symbol) {
        SymbolLine[] lines = symbol.lines;
        for (SymbolLine line : lines) {
            canvas.drawLine(line.start.x, line.start.y, line.end.x, line.end.y, symbolPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only editText is laid out; the buttons are drawn, not child views.
        editText.layout((int) inputRect.left, (int) inputRect.top, (int) inputRect.right, (int) inputRect.bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Returning true for a press in a button makes the view receive the rest of the
            // gesture, including the matching ACTION_UP; presses elsewhere go to the default
            // handling.
            case MotionEvent.ACTION_DOWN:
                isPlusPressed = false;
                isMinusPressed = false;
                // plus button
                if (plusRect.contains(x, y)) {
                    isPlusPressed = true;
                    return true;
                }
                // minus button
                if (minusRect.contains(x, y)) {
                    isMinusPressed = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A click fires only if the finger lifts inside the same button where it went
                // down. The press flags are cleared on such a click and at each new press.
                if (isPlusPressed && plusRect.contains(x, y)) {
                    handleButtonClick(true);
                    isMinusPressed = false;
                    isPlusPressed = false;
                    return true;
                }
                if (isMinusPressed && minusRect.contains(x, y)) {
                    handleButtonClick(false);
                    isMinusPressed = false;
                    isPlusPressed = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Example: text "2", step 0.5 and format "#0.0": plus gives "2.5". With text "0.3", minus
     * gives -0.2, which is clamped to 0 and shown as "0.0". Empty text counts as 0.
     */
    private void handleButtonClick(boolean isPlus) {
        editText.requestFocus();
        double result;
        String value = editText.getText().toString();
        if (TextUtils.isEmpty(value)) {
            value = String.valueOf(0);
        }
        try {
            result = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // Text that Double.parseDouble rejects is tried with stepFormat; anything it cannot
            // read counts as 0.
            result = parseFormatted(value);
        }
        if (isPlus) {
            result += stepLength;
        } else {
            result -= stepLength;
            if (result < 0) result = 0;
        }
        String text = stepFormat.format(result);
        // setText notifies any attached TextWatcher, including the shared watcher, and then the
        // cursor is moved after the new text.
        editText.setText(text);
        locateCursorAtEnd();
    }

    /**
     * The ParsePosition check makes a partial parse count as 0, so "12abc" stops at index 2 of 5
     * and gives 0 instead of 12.
     */
    private double parseFormatted(String value) {
        ParsePosition position = new ParsePosition(0);
        Number number = stepFormat.parse(value, position);
        return number == null || position.getIndex() != value.length() ? 0 : number.doubleValue();
    }

    /**
     * Selection needs the Editable; both references are checked so an EditText with no text buffer
     * is left alone.
     */
    public void locateCursorAtEnd() {
        Editable spanText = editText.getEditableText();
        Editable text = editText.getText();
        if (spanText != null && text != null) {
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Checked before initEditText, which casts child 0 to EditText.
        checkLayoutIllegal();
        initEditText();
    }

    /**
     * Zero children is allowed; initEditText then creates the default EditText.
     */
    private void checkLayoutIllegal() {
        if (getChildCount() > 1) {
            throw new RuntimeException("The NumInputWidget can mostly have one child");
        } else if (getChildCount() == 1 && !(getChildAt(0) instanceof EditText)) {
            throw new RuntimeException("The NumInputWidget's child must extend EditText");
        }
    }

    private void initDefaultEditText() {
        editText = new EditText(getContext());
        editText.setGravity(defaultEditGravity);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultEditTextSize);
        editText.setTextColor(defaultEditTextColor);
        editText.setHintTextColor(defaultEditHintColor);
        editText.setHint(defaultEditHint);
        editText.setSingleLine(true);
        // Removing the background and padding lets the widget's own border and inner lines frame
        // the input area.
        editText.setBackgroundResource(0);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editText.setPadding(0, 0, 0, 0);
        editText.setLayoutParams(lp);
        editText.setCursorVisible(defaultEditCursorVisible);
        // Only a positive max length adds a LengthFilter, so the default of -1 leaves input length
        // unlimited.
        if (defaultEditMaxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(defaultEditMaxLength)});
        }
        addView(editText);
    }

    private void initEditText() {
        // After a default EditText is added the child count becomes 1, so the next check also runs
        // and assigns editText from child 0 in both cases.
        if (getChildCount() == 0) {
            isDefaultEditText = true;
            initDefaultEditText();
        }
        if (getChildCount() == 1) {
            editText = (EditText) getChildAt(0);
        }
        // One watcher instance is kept so that set and remove can find it. The strings from before
        // and on change are stored here and passed to the listener once the edit is complete.
        defaultTextWatcher = new TextWatcher() {

            public String mSourceValue;
            public String mChangedValue;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mSourceValue = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mChangedValue = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    // Detaching first keeps edits made by the listener from re-entering
                    // afterTextChanged; the watcher is attached again after the call.
                    editText.removeTextChangedListener(defaultTextWatcher);
                    boolean result = textChangedListener.onValueChanged(mSourceValue, mChangedValue, editText);
                    if (result) locateCursorAtEnd();
                    editText.addTextChangedListener(defaultTextWatcher);
                }
            }
        };
    }

    /**
     * Replaces any existing child with the given EditText; it is laid out in the input rectangle
     * on the next layout pass.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
        removeAllViews();
        addView(editText);
        isDefaultEditText = false;
    }

    /**
     * Removing before adding keeps the watcher from being attached twice when this is called
     * again. It attaches to whichever EditText is current at the time of the call.
     */
    public void setSimpleTextChangedListener(ValueChangedListener listener) {
        editText.removeTextChangedListener(defaultTextWatcher);
        editText.addTextChangedListener(defaultTextWatcher);
        this.textChangedListener = listener;
    }

    public void removeSimpleTextChangedListener() {
        editText.removeTextChangedListener(defaultTextWatcher);
        textChangedListener = null;
    }

    /**
     * The format is rebuilt from the new step, for example 1.0 becomes "1.0" and gives "#0.0". A
     * layout is requested because the label bounds and positions are computed in onMeasure.
     */
    public void setStepLength(double stepLength) {
        this.stepLength = stepLength;
        initStepFormat(String.valueOf(stepLength));
        requestLayout();
        invalidate();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Only the paint changes here; the label's centring uses text bounds measured in onMeasure.
     */
    public void setStepTextSize(float stepTextSize) {
        this.stepTextSize = stepTextSize;
        stepPaint.setTextSize(stepTextSize);
    }

    public void setStepTextColor(int color) {
        this.stepTextColor = color;
        stepPaint.setColor(color);
    }

    /**
     * Symbol coordinates are computed in onMeasure, so a new width shows only after the next
     * measure pass.
     */
    public void setSymbolWidth(float width) {
        this.symbolWidth = width;
    }

    public void setSymbolLineWidth(float width) {
        this.symbolLineWidth = width;
        symbolPaint.setStrokeWidth(width);
    }

    public void setSymbolColor(int color) {
        this.symbolColor = color;
        symbolPaint.setColor(color);
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        buttonPaint.setColor(buttonColor);
    }

    /**
     * Like the symbol width, the paddings are read only when symbol and label positions are
     * computed in onMeasure.
     */
    public void setButtonPaddingTop(float buttonPaddingTop) {
        this.buttonPaddingTop = buttonPaddingTop;
    }

    public void setButtonPaddingBottom(float buttonPaddingBottom) {
        this.buttonPaddingBottom = buttonPaddingBottom;
    }

    public void setInnerBoardColor(int innerBoardColor) {
        this.innerBoardColor = innerBoardColor;
        innerBoarderPaint.setColor(innerBoardColor);
    }

    public void setInnerBoardWidth(float innerBoardWidth) {
        this.innerBoardWidth = innerBoardWidth;
        innerBoarderPaint.setStrokeWidth(innerBoardWidth);
    }

    /**
     * The stroke changes at once, but the input rectangle and symbol offsets that use boardWidth
     * are recomputed only on the next measure.
     */
    public void setBoardWidth(float boardWidth) {
        this.boardWidth = boardWidth;
        boarderPaint.setStrokeWidth(boardWidth);
    }

    public void setBoardColor(int boardColor) {
        this.boardColor = boardColor;
        boarderPaint.setColor(boardColor);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // The null check skips the helper if it has not been created yet, since it is only set in
        // init.
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }
}
