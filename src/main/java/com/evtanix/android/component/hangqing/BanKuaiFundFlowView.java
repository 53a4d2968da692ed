/*
 * Draws a column chart of sector fund flows. Each data row gets a truncated name at the bottom,
 * the raw flow text above it, a thin baseline, and a bar whose height scales with the absolute
 * value against the model's largest absolute value; positive values use the rise color and all
 * others the fall color. setFundFlowDataModel caches that maximum, derives bar width and spacing
 * from the screen width, computes vertical positions and posts a redraw. onDraw recomputes the
 * vertical positions from the current height. Touch handling maps x to column slots and reports a
 * tap that goes down and up on the same column. Sizes and the paint are set up in onFinishInflate.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.R;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.BanKuaiFundFlowData;
import unnamed.DimenUtils;
import unnamed.FundFlowDataModel;
import unnamed.ScreenUtils;
import unnamed.StringUtils2;
import unnamed.ThemeAttrUtils;

/**
 * 板块资金流向
 * 绘制流程
 * <p>
 * 资金流入
 * （资金流入的    矩形高度   文字 ）
 * （资金流入的    矩形高度   文字 ）
 * （资金流入的    矩形高度   文字 ）
 * <p>
 * 名字              名字      名字
 *
 * 屏幕宽度有多余的空间时，均分到各个间距中
 */

public class BanKuaiFundFlowView extends View {


    /**
     * 板块名字最多显示的文字个数
     */
    public static final int MAX_NAME_LENGTH = 5;

    /**
     * 板块名字的大小
     */
    public float mNameTextSize;
    /**
     * 资金流入文字大小
     */
    public float mFlowTextSize;

    /**
     * 矩形默认宽度
     */
    public float mRectDefaultWidth;
    /**
     * 矩形宽度
     */
    public float mRectWidth;
    /**
     * bar 间距
     */
    public float mSpaceDefaultWidth;
    /**
     * bar 左右间距
     */
    public float mSpaceWidth;
    /**
     * 细线外边间距
     */
    public float mRectLineOutSize;
    /**
     * 底部细线的高度
     */
    public float mRectLineHeight;

    /**
     * 绘制各个图形需要的画笔
     */
    public Paint mPaint;
    public FundFlowDataModel mModel = null;
    public OnFundFlowItemClickListener mOnFundFlowItemClickListener;
    /**
     * -1 is the "not computed" sentinel: getRectHeight fills it lazily, and setFundFlowDataModel
     * refreshes it whenever a complete model arrives.
     */
    public float mMaxValueInModel = -1.0f;//资金流向Model中的最大数值，用于计算矩形高度的比例关系

    //绘制位置
    public float mRectBottom;//矩形底部位置 y值最大值
    /**
     * This is a drawText baseline, not a top edge, so glyph descenders hang below it.
     */
    public float mNameStartY;//最底部文字起始位置 最大值
    public float mFlowStartY;//上层文字起始位置

    //触摸事件相关的变量
    public int mItemIndexWhenActionDown = -1;
    /**
     * Becomes true only when ACTION_DOWN lands on a column. Moving to another column, a cancel, or
     * a handled up clears it.
     */
    public boolean isPressed = false;

    public BanKuaiFundFlowView(Context context) {
        super(context);
    }

    public BanKuaiFundFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BanKuaiFundFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stacks the layout upward from the bottom padding: name baseline, a dp_4 gap plus one name
     * line, flow baseline, a dp_1 gap plus one flow line, then the baseline thickness, which gives
     * mRectBottom. For example, with height 200, no padding, and name metrics ascent -11 and
     * descent 3, mNameStartY is 197 and the next block starts at 186 minus dp_4.
     */
    private void calculateDrawPositions() {
        //绘制开始位置
        float _drawStartY = getHeight() - getPaddingBottom();

        // A throwaway paint is used only to read font metrics at each text size.
        Paint _paint = new Paint();//临时变量
        //重点，最下部文字部分绘制结束
        _paint.setTextSize(mNameTextSize);//最下部的名字大小
        // Subtracting the descent makes the lowest descenders end exactly at the bottom padding.
        mNameStartY = _drawStartY - _paint.descent();
        //中间部位，文字绘制结束
        _drawStartY = _drawStartY - getDimenValue(R.dimen.dp_4) - (_paint.descent() - _paint.ascent());
        _paint.setTextSize(mFlowTextSize);
        mFlowStartY = _drawStartY - _paint.descent();
        //矩形部位绘制开始
        _drawStartY = _drawStartY - getDimenValue(com.evtanix.plat.android.R.dimen.dp_1) - (_paint.descent() - _paint.ascent());
        //矩形绘制的  底部的线条的顶部
        _drawStartY = _drawStartY - mRectLineHeight;
        mRectBottom = _drawStartY;
    }

    // 矩形宽度，间距宽度，依据屏幕宽度确定大小
    //重点 屏幕宽度小于等于矩形和间距的和，那么使用默认间距，均分矩形宽度
    //重点 屏幕宽度大于	  矩形和间距的和，那么使用默认矩形宽度，均分间距宽度
    private void calculateRectWidth() {
        // Widths come from the full screen width minus this view's horizontal padding, not from
        // the measured view width.
        int _screenWidth = ScreenUtils.getScreenWidth();
        if (mModel == null || mModel.getData() == null || mModel.getData().rowCount <= 0) {
            //默认宽度
            mRectWidth = mRectDefaultWidth;
            mSpaceWidth = mSpaceDefaultWidth;
            return;
        }
        BanKuaiFundFlowData _data = mModel.getData();
        int _numOfRect = _data.rowCount;//数量
        int _numOfSpace = _numOfRect - 1;

        //计算宽度
        float _contentWidth = _screenWidth - getPaddingLeft() - getPaddingRight();
        float _defaultOfRectWidth = mRectDefaultWidth * _numOfRect + mSpaceDefaultWidth * _numOfSpace;
        // Extra room goes into the gaps and a shortfall shrinks the bars. For example, with 5
        // rows, default bar 36 and gap 12, the default total is 228. A content width of 360 keeps
        // bars at 36 and gives gaps of (360-180)/4 = 45. A content width of 200 keeps gaps at 12
        // and gives bars of (200-48)/5 = 30.4.
        if (_contentWidth > _defaultOfRectWidth) {
            //矩形宽度默认
            mRectWidth = mRectDefaultWidth;
            float _differenceWidth = _contentWidth - mRectWidth * _numOfRect;
            mSpaceWidth = _differenceWidth / _numOfSpace;

        } else {
            //间距宽度默认
            mSpaceWidth = mSpaceDefaultWidth;
            //均分宽度
            mRectWidth = (_contentWidth - _numOfSpace * mSpaceWidth) / _numOfRect;
        }
    }


    private float getRectHeight(float rectValue) {

        if (mModel == null) {
            return 0.0f;
        }

        // Fetches the maximum lazily in case no complete model passed through
        // setFundFlowDataModel. If the model also reports -1, the bar height is 0.
        if (mMaxValueInModel == -1.0) {
            mMaxValueInModel = mModel.getMaxAbs();
        }

        if (mMaxValueInModel == -1.0) {
            return 0.0f;
        }

        //矩形最大长度：矩形底部到顶部内边距
        float _maxRectLength = mRectBottom - getPaddingTop();

        // The tallest bar fills the space from mRectBottom up to the top padding. For example,
        // with value -50, maximum 100 and 120 px available, the bar is 60 px tall.
        return (float) ((double) Math.abs(rectValue) / mMaxValueInModel * _maxRectLength);
    }

    /**
     * 获取颜色
     */
    private int getColor(float rectValue) {
        // Zero counts as falling, not rising.
        if (rectValue > 0) {
            return ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_rise);
        } else {
            return ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_fall);
        }
    }


    /**
     * 根据名字最大长度情况，把有可能超出长度的名字去除一部分，避免重叠
     */
    private String handleBankuaiNameLenght(String bankuaiName) {
        // Keeps the first MAX_NAME_LENGTH UTF-16 chars, so a 7-char name is cut to its first 5.
        if (bankuaiName.length() <= MAX_NAME_LENGTH) {
            return bankuaiName;
        }
        String _result = bankuaiName.substring(0, MAX_NAME_LENGTH);
        return _result;
    }


    /**
     * 绘制起始位置
     *
     * @param rectLeft 矩形最左部值
     * @param text     绘制的文字
     * @param rectW    矩形宽度
     */
    private float getDrawTextStartX(float rectLeft, String text, float rectW) {
        // All three branches equal rectLeft + (rectW - textWidth) / 2, which centers the text on
        // the bar. Wider text spills evenly on both sides: with text 50 and bar 36, x is rectLeft
        // - 7. Width is measured with mPaint's current text size, so callers set the size before
        // calling.
        float _textWidth = getFontWidth(text);
        if (_textWidth == rectW) {
            return rectLeft;
        } else if (_textWidth > rectW) {
            float _difference = _textWidth - rectW;
            return rectLeft - _difference / 2.0f;
        } else {
            return rectLeft + ((rectW - _textWidth) / 2.0f);
        }
    }


    /**
     * 绘制全部矩形
     */
    private void drawAllRect(Canvas canvas, Paint paint) {
        StringBuilder _builder = new StringBuilder();
        BanKuaiFundFlowData _data = mModel.getData();
        int _drawStartY = getHeight();//绘制开始位置y=0 为顶部
        int _numOfRect = _data.rowCount;//矩形数量
        float _rectOutSize = mRectLineOutSize;//细线左右两边间距
        float _drawStartX = getPaddingLeft();

        // Every row, drawn or skipped, advances x by bar plus gap, so columns keep the same slots
        // that getClickedItemIndex computes.
        for (int i = 0; i < _numOfRect; i++) {
            // Name and flow text are read from the row by column key; an empty value in either
            // skips the column.
            String _bankuaiName = _data.getValue(i, 55);//板块名字
            String _fundFlowData = _data.getValue(i, 34391);//资金流向
            if (TextUtils.isEmpty(_bankuaiName) || TextUtils.isEmpty(_fundFlowData)) {
                _drawStartX = _drawStartX + mRectWidth + mSpaceWidth;
                continue;
            }
            // A "--" flow text also leaves the column blank.
            if ("--".equals(_fundFlowData)) {
                _drawStartX = _drawStartX + mRectWidth + mSpaceWidth;
                continue;
            }

            //画名字  重点
            int _color = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3);
            // The size must be set before getDrawTextStartX measures the name with this same
            // paint.
            paint.setTextSize(mNameTextSize);
            paint.setColor(_color);
            String _name = handleBankuaiNameLenght(_bankuaiName);
            canvas.drawText(_name, getDrawTextStartX(_drawStartX, _name, mRectWidth), mNameStartY, paint);

            //画线条和值    重点
            float _rectValue = mModel.getValue(i);
            _color = getColor(_rectValue);
            paint.setTextSize(mFlowTextSize);
            paint.setColor(_color);//矩形颜色
            //画值
            canvas.drawText(_fundFlowData, getDrawTextStartX(_drawStartX, _fundFlowData, mRectWidth), mFlowStartY, paint);
            //画矩形
            canvas.drawRect(_drawStartX, mRectBottom - getRectHeight(_rectValue), _drawStartX + mRectWidth, mRectBottom, paint);
            //画边框  最底下矩形
            canvas.drawRect(_drawStartX - _rectOutSize, mRectBottom, _drawStartX + mRectWidth + _rectOutSize, mRectBottom + mRectLineHeight, paint);

            _drawStartX = _drawStartX + mRectWidth + mSpaceWidth;//下一个矩形的起始位置
            // Builds an accessibility description such as "name 12.5, " for each drawn column
            // only.
            _builder.append(_name);
            _builder.append(" ");
            _builder.append(_rectValue);
            _builder.append(", ");
        }

        setContentDescription(_builder);
    }

    /**
     * Drawing requires a model whose hasAllValues is true; otherwise nothing is painted.
     */
    private boolean isFundFlowDataLegal() {
        if (mModel == null) {
            return false;
        }
        return mModel.hasAllValues();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    private float getFontWidth(String text) {
        // A null text measures as an empty string. mPaint must already exist, which
        // onFinishInflate ensures.
        if (text == null) {
            text = "";
        }
        return mPaint.measureText(text);
    }

    private void initViewSizes() {
        mNameTextSize = getDimenValue(com.evtanix.lib.hxui.R.dimen.hxui_dp_11);
        mFlowTextSize = getDimenValue(com.evtanix.lib.hxui.R.dimen.hxui_dp_11);
        mRectDefaultWidth = getDimenValue(com.evtanix.lib.hxui.R.dimen.hxui_dp_36);
        mRectWidth = mRectDefaultWidth;
        mSpaceDefaultWidth = getDimenValue(com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
        mSpaceWidth = mSpaceDefaultWidth;
        mRectLineOutSize = getDimenValue(com.evtanix.lib.hxui.R.dimen.hxui_dp_4);
        // A raw 1 px, not a dimension resource, so the baseline does not scale with density.
        mRectLineHeight = 1.0f;
    }

    private float getDimenValue(int resId) {
        return DimenUtils.DimensionHelper.getDimension(getContext(), resId);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViewSizes();
        initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isFundFlowDataLegal()) {
            return;
        }
        // Widths come from setFundFlowDataModel, so a valid model must be set through it
        // before drawing; vertical positions follow the current height.
        calculateDrawPositions();
        drawAllRect(canvas, mPaint);
    }


    public interface OnFundFlowItemClickListener {
        /**
         * 板块点击回调
         *
         * @param index     点击的下标
         * @param stockInfo 对应的板块信息
         */
        void onItemClick(int index, EQBasicStockInfo stockInfo);
    }

    public void setOnFundFlowItemClickListener(OnFundFlowItemClickListener listener) {
        mOnFundFlowItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // -1 means the touch is outside every column slot, so no press starts.
                mItemIndexWhenActionDown = getClickedItemIndex(event.getX(), event.getY());
                if (mItemIndexWhenActionDown == -1) {
                    break;
                }
                isPressed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the down column clears the press for good; moving back onto it does not
                // restore it.
                if (mItemIndexWhenActionDown != getClickedItemIndex(event.getX(), event.getY())) {
                    isPressed = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isPressed = false;
                mItemIndexWhenActionDown = -1;
                break;
            case MotionEvent.ACTION_UP:
                int _clickedItemIndex = getClickedItemIndex(event.getX(), event.getY());
                // A click needs the press still active and the up to land on the same column as
                // the down.
                if (!isPressed || _clickedItemIndex == -1 || _clickedItemIndex != mItemIndexWhenActionDown) {
                    break;
                }
                // Rows with empty flow text, which drawAllRect leaves blank, raise no callback.
                if (mOnFundFlowItemClickListener != null && mModel != null && !StringUtils2.isEmpty(mModel.getData().getValue(_clickedItemIndex, 34391))) {
                    EQBasicStockInfo _stockInfo = mModel.getStockInfo(_clickedItemIndex);
                    mOnFundFlowItemClickListener.onItemClick(_clickedItemIndex, _stockInfo);
                }
                isPressed = false;
                break;
            default:
                break;
        }
        // Consuming every event, including a missed down, keeps the move and up events of that
        // gesture coming to this view.
        return true;
    }

    private int getClickedItemIndex(float x, float y) {
        if (mModel == null || !mModel.hasAllValues()) {
            return -1;
        }
        // Each slot is bar plus gap wide. The first slot starts half a gap left of the padding, so
        // slot boundaries fall in the middle of each gap. For example, with no padding, bar 36 and
        // gap 12, slot 0 is [-6, 42) and slot 1 is [42, 90). Any y within the view height matches.
        float rowStartX = 0;
        float rowEndX;
        BanKuaiFundFlowData bankuaiData = mModel.getData();
        int rowNum = bankuaiData.rowCount;
        for (int i = 0; i < rowNum; i++) {
            if (i == 0) {
                rowStartX = getPaddingLeft() - (mSpaceWidth / 2.0f);
                rowEndX = getPaddingLeft() + mRectWidth + (mSpaceWidth / 2.0f);
            } else {
                rowEndX = rowStartX + mRectWidth + mSpaceWidth;
            }
            if (x >= rowStartX && x < rowEndX && y >= 0 && y <= getHeight()) {
                return i;
            }
            rowStartX = rowEndX;
        }
        return -1;
    }

    /**
     * 设置模型
     */
    public void setFundFlowDataModel(FundFlowDataModel model) {
        // The model is stored even when incomplete. onDraw then skips drawing, and widths and the
        // maximum keep their earlier values.
        mModel = model;
        if (mModel == null || !mModel.hasAllValues()) {
            return;
        }
        //计算 mMaxValueInModel
        mMaxValueInModel = mModel.getMaxAbs();
        //计算矩形的宽度和bar 之间的间距 重点
        calculateRectWidth();
        //计算各个点位的绘制起始位置（重点）
        calculateDrawPositions();
        // postInvalidate may be called from a non-UI thread; onDraw runs later on the UI thread.
        this.postInvalidate();//刷新界面
    }

    /**
     * 获取模型
     */
    public FundFlowDataModel getBanKuaiFundFlowModel() {
        return mModel;
    }
}
