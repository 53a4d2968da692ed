/*
 * Renders one stock group as a RelativeLayout tile and positions it by hand for a container that
 * rearranges tiles. setText reads the attached StockGroup and rebuilds the children: either a
 * centered label with a hidden close button, or an icon above a fixed caption. Touches, clicks,
 * long clicks and close-button taps are only forwarded to the three callback interfaces, so the
 * owner decides what they mean. Bounds are recorded by initPosArray, restored by layout(int[]) and
 * animated by smoothLayout. Click and long-click listeners are installed only in onFinishInflate,
 * so only XML-inflated instances have them.
 */
package com.evtanix.android.component.stockgroup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.DimensionHelper;
import unnamed.StockGroup;

/**
 * 模块view
 */
public class BanKuaiView extends RelativeLayout {

    /**
     * Minimum length smoothLayout(int[]) accepts, holding left, top, right and bottom.
     */
    public static final int MAX_POS_ARRAY_LEN = 4;
    /**
     * Duration in milliseconds of each smoothLayout move.
     */
    public static final int ANIMATION_TIME = 200;
    /**
     * Ids for the close button, indexed by the model type minus 34 in addCloseView; types outside
     * these ten slots leave the button without an id.
     */
    public static int[] CLOSE_ID_BUILD = {R.id.stockgroup_bankuai_close_0, R.id.stockgroup_bankuai_close_1,
            R.id.stockgroup_bankuai_close_2, R.id.stockgroup_bankuai_close_3, R.id.stockgroup_bankuai_close_4,
            R.id.stockgroup_bankuai_close_5, R.id.stockgroup_bankuai_close_6, R.id.stockgroup_bankuai_close_7,
            R.id.stockgroup_bankuai_close_8, R.id.stockgroup_bankuai_close_9};

    public StockGroup mBanKuaiModel;
    /**
     * Bounds captured by initPosArray as left, top, right, bottom; null until that posted task has
     * run.
     */
    public int[] mInitPosArray;
    public OnLongClickCallback mOnLongClickCallback;
    public OnClickCallback mOnClickCallback;
    public OnTouchCallback mOnTouchCallback;
    public ImageView mCloseImageView;
    /**
     * Gates the update listener: frames move the view only while this is true. It is set after
     * start() and cleared before a previous run is ended.
     */
    public boolean mIsStartAnimation = false;
    public ValueAnimator mValueAnimator;

    public BanKuaiView(Context context) {
        super(context);
    }

    public BanKuaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BanKuaiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the close button at the tile's top-left and wires it to onBKModelDelete. Margins
     * scale with the text-view width dimension: for 200 px, left is 7 and top is 5 (5.6
     * truncated).
     */
    public void addCloseView() {
        mCloseImageView = new ImageView(getContext());
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (mBanKuaiModel != null) {
            // For example, type 36 gives index 2, while type 30 gives -4 and keeps the default id.
            int sn = mBanKuaiModel.getType() - 34;
            if (sn >= 0 && sn < CLOSE_ID_BUILD.length) {
                mCloseImageView.setId(CLOSE_ID_BUILD[sn]);
            }
        }
        mCloseImageView.setImageResource(R.drawable.slidingmenu_close);
        int textViewWidthResId = (int) DimensionHelper.instance.getDimension(R.dimen.stockgroup_textview_width);
        layoutParams.leftMargin = (int) (textViewWidthResId * 0.035);
        layoutParams.topMargin = (int) (textViewWidthResId * 0.028);
        mCloseImageView.setLayoutParams(layoutParams);
        addView(mCloseImageView);
        mCloseImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickCallback != null) {
                    mOnClickCallback.onBKModelDelete(BanKuaiView.this);
                }
            }
        });
    }

    /**
     * Full-size vertical container centering its children, which hold either the label or the icon
     * plus caption.
     */
    private LinearLayout createLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    public TextView buildTextView() {
        // With a null root the layout's own layout_ attributes are not applied; the TextView gets
        // its params from the container it is added to.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.slidingmenu_bankuai_textview,
                null);
        float textSize = DimensionHelper.getDimensionPixelSize(getContext(), R.dimen.default_360dp_of_14);
        // Pixel units, so the dimension, already in pixels, is not rescaled as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return textView;
    }

    public StockGroup getBanKuaiModel() {
        return mBanKuaiModel;
    }

    public int[] getInitPosArray() {
        return mInitPosArray;
    }

    /**
     * Returns the model type, or -1 when no model is attached.
     */
    public int getSn() {
        if (mBanKuaiModel != null) {
            return mBanKuaiModel.getType();
        }
        return -1;
    }

    public void hideCloseView() {
        if (mCloseImageView != null) {
            mCloseImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void initPosArray() {
        // Deferred to the main-thread queue so the bounds are read after the current pass, not at
        // call time when the view may not be laid out yet.
        post(new Runnable() {
            @Override
            public void run() {
                int[] posArray = new int[4];
                posArray[0] = BanKuaiView.this.getLeft();
                posArray[1] = BanKuaiView.this.getTop();
                posArray[2] = BanKuaiView.this.getRight();
                posArray[3] = BanKuaiView.this.getBottom();
                BanKuaiView.this.setInitPosArray(posArray);
            }
        });
    }

    /**
     * 非动画方式显示view
     * 
     * @param posArray 大小为4的数组，数组值依次为view的left,top,right,bottom
     */
    public void layout(int[] posArray) {
        if (posArray == null) {
            return;
        }
        // An all-zero array is treated as no recorded position and leaves the view where it is.
        if (posArray[0] == 0 && posArray[1] == 0 && posArray[2] == 0 && posArray[3] == 0) {
            return;
        }
        layout(posArray[0], posArray[1], posArray[2], posArray[3]);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongClickCallback != null) {
                    mOnLongClickCallback.onBKViewLongClick(BanKuaiView.this);
                }
                // Returning false leaves the long press unconsumed, so the framework can still
                // deliver the regular click when the finger lifts.
                return false;
            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickCallback != null) {
                    mOnClickCallback.onBKViewClick(BanKuaiView.this);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The callback sees every event first; the default handling afterwards still detects
        // clicks and long presses.
        if (mOnTouchCallback != null) {
            mOnTouchCallback.onBKViewTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    public void setBanKuaiModel(StockGroup banKuaiModel) {
        mBanKuaiModel = banKuaiModel;
    }

    /**
     * 给view设置文字
     */
    public void setBanKuaiText(String text) {
        // Children are rebuilt from scratch, and each call recreates the close button invisible
        // until showCloseView.
        removeAllViews();
        addCloseView();
        hideCloseView();
        LinearLayout linearLayout = createLinearLayout();
        TextView textView = buildTextView();
        // The raw name passes through GroupItemView before it is shown.
        text = GroupItemView.getDisplayedBKName(text);
        textView.setText(text);
        textView.setLineSpacing(0.0f, 1.2f);
        linearLayout.addView(textView);
        addView(linearLayout);
    }

    /**
     * 设置该模块下所有子布局的可见性
     */
    public void setChildView(int visibility) {
        // Affects only direct children, such as the close button and the text container.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.setVisibility(visibility);
        }
    }

    public void setColorPress(boolean flag) {
        if (flag) {
            setBackgroundResource(R.drawable.circle_backgroud_press);
        }
        else {
            setBackgroundResource(R.drawable.circle_backgroud);
        }
    }

    public void setInitPosArray(int[] initPosArray) {
        this.mInitPosArray = initPosArray;
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.mOnClickCallback = onClickCallback;
    }

    public void setOnLongClickCallback(OnLongClickCallback onLongClickCallback) {
        this.mOnLongClickCallback = onLongClickCallback;
    }

    public void setOnTouchCallback(OnTouchCallback onTouchCallback) {
        this.mOnTouchCallback = onTouchCallback;
    }

    public void setText() {
        // A null or invisible model leaves the current children unchanged. The checks run in
        // order, so a model flagged as both self-stock and index type gets the self-stock layout.
        if (mBanKuaiModel != null && mBanKuaiModel.isVisible()) {
            if (mBanKuaiModel.isSelfStock()) {
                setZXText();
            }
            else if (mBanKuaiModel.isIndexType()) {
                setCCGText();
            }
            else {
                setBanKuaiText(mBanKuaiModel.getShortName());
            }
        }
    }

    /**
     * Icon-and-caption layout with no close button; it also resets the background to the unpressed
     * drawable.
     */
    private void setCCGText() {
        removeAllViews();
        LinearLayout linearLayout = createLinearLayout();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ccg_fenzu_icon);
        TextView textView = buildTextView();
        String text = getResources().getString(R.string.stock_group_ccg);
        textView.setText(text);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        addView(linearLayout);
        setBackgroundResource(R.drawable.circle_backgroud);
    }

    /**
     * Same structure as setCCGText, with a different icon and caption.
     */
    public void setZXText() {
        removeAllViews();
        LinearLayout linearLayout = createLinearLayout();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.slidingmenu_zxg_bg);
        TextView textView = buildTextView();
        String text = getResources().getString(R.string.zixuangu_car);
        textView.setText(text);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        addView(linearLayout);
        setBackgroundResource(R.drawable.circle_backgroud);
    }

    public void showCloseView() {
        if (mCloseImageView != null) {
            mCloseImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 以动画方式将view移动到left,top指定的位置，宽高保持不变
     */
    public void smoothLayout(int left, int top, final int right, final int bottom) {
        // Cleared before end(), because end() pushes the final value through the old listener;
        // with the flag false, that jump is skipped.
        mIsStartAnimation = false;
        if (mValueAnimator != null) {
            mValueAnimator.end();
        }

        // Only left and top drive the move; each frame recomputes right and bottom from the
        // current width and height.
        final int nowleft = getLeft();
        final int nowTop = getTop();
        final int offL = left - nowleft;
        final int offT = top - nowTop;
        final boolean smoothX;
        // The larger offset drives the animator and the other axis follows in proportion, so the
        // view moves in a straight line. From (0,0) to (100,40) the animator runs 0..100; at 50,
        // top is 0 + 50/100*40 = 20.
        if (Math.abs(offL) >= Math.abs(offT)) {
            mValueAnimator = ValueAnimator.ofFloat(0, offL);
            smoothX = true;
        }
        else {
            mValueAnimator = ValueAnimator.ofFloat(0, offT);
            smoothX = false;
        }
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float add = (Float) animation.getAnimatedValue();
                int value = (int) add;
                // Skipping zero also keeps the divisions below away from a zero offset, since the
                // driving offset is zero only when every animated value is.
                if (add != 0 && mIsStartAnimation) {
                    if (smoothX) {
                        int l = nowleft + value;
                        int top = (int) (nowTop + (add * 1.0f / offL) * offT);
                        layout(l, top, l + getWidth(), top + getHeight());
                    }
                    else {
                        int top = nowTop + value;
                        int l = (int) (nowleft + (add * 1.0f / offT) * offL);
                        layout(l, top, l + getWidth(), top + getHeight());
                    }

                }
            }
        });
        mValueAnimator.setDuration(ANIMATION_TIME);
        mValueAnimator.start();
        mIsStartAnimation = true;
    }

    /**
     * 动画方式显示view
     * 
     * @param posArray 大小为4的数组，数组值依次为view的left,top,right,bottom
     */
    public void smoothLayout(int[] posArray) {
        // Null or short arrays are ignored.
        if (posArray == null || posArray.length < MAX_POS_ARRAY_LEN) {
            return;
        }
        smoothLayout(posArray[0], posArray[1], posArray[2], posArray[3]);
    }

    public void startShake() {
        // Clearing first stops any running view animation before the shake begins.
        clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bankuai_view_shake);
        startAnimation(animation);
    }

    public void stopShake() {
        clearAnimation();
    }

    /**
     * onBKModelDelete comes from the close button, and onBKViewClick from a tap on the tile
     * itself.
     */
    public interface OnClickCallback {
        void onBKModelDelete(BanKuaiView bankuaiView);

        void onBKViewClick(BanKuaiView bankuaiView);
    }

    public interface OnLongClickCallback {
        boolean onBKViewLongClick(BanKuaiView bankuaiView);
    }

    public interface OnTouchCallback {
        void onBKViewTouch(BanKuaiView bankuaiView, MotionEvent ev);
    }
}
