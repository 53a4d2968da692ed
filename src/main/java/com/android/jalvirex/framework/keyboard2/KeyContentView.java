/*
 * Hosts the Key views of one keyboard, placing each at the absolute position in its
 * KeyLayoutParams and turning touches into key events. addKeys fills the group and can shuffle
 * which Key sits in each slot among keys whose codes are ASCII digits or letters, while every slot
 * keeps its original layout params. onMeasure takes the full given width and the height set
 * through setSpaceHeight, so that must be called before measuring. onTouchEvent hit-tests children
 * by their params, keeps only the touched key pressed, and reports the key's xml id and code to
 * the OnClickKeyListener on ACTION_UP.
 */
package com.android.jalvirex.framework.keyboard2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 键盘主体
 */
public class KeyContentView extends ViewGroup {

    /**
     * Remembers the key touched by the previous event so its pressed state can be cleared when the
     * finger slides to another key.
     */
    public Key            mOldTouchKey;
    public Key            mCurrTouchKey;
    public TextView       mLabel;
    /**
     * Stays 0 until setSpaceHeight is called, giving a measured height of 0.
     */
    public int            keyboardHeight; // 键盘高度
    public OnClickKeyListener mOnClickKeyListener;
    public Context mContext;

    public KeyContentView(Context context) {
        this(context, null);
    }

    public KeyContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 乱封键位布局中的所有键
     * @param keyList 键的集合
     */
    public void addKeys(List<Key> keyList, boolean randomKeyEnable) {
        // Clearing first lets addKeys be called again without duplicating children.
        this.removeAllViews();
        if (!randomKeyEnable) {
            for (Key key : keyList) {
                this.addView(key);
            }
        } else {
            // Indices of shuffleable keys; each is drawn once and then removed, so the shuffled
            // keys form a permutation of themselves.
            List<Integer> randKeys = new ArrayList<Integer>();

            for (int i = 0; i < keyList.size(); i++) {
                int keyCode = keyList.get(i).codes;
                if (isRandomKey(keyCode)) {
                    randKeys.add(i);
                }
            }

            List<KeyLayoutParams> paramsList = new ArrayList<KeyLayoutParams>();
            // 获取随机数
            Random rand = new Random();

            for (int i = 0; i < keyList.size(); i++) {
                Key currKey = keyList.get(i);
                // Params are read by list index before any reordering, so slot i keeps its
                // position even when a different key fills it.
                KeyLayoutParams params = (KeyLayoutParams) currKey.getLayoutParams();// 位置不变 只变键值
                paramsList.add(params);

                int asciiCode = keyList.get(i).codes;
                if (isRandomKey(asciiCode)) {
                    // The number of shuffleable slots equals the size of randKeys, so the list is
                    // never empty here; e.g. with [2, 5, 7] and rNum 1, the key at index 5 fills
                    // this slot and the list becomes [2, 7].
                    int rNum = rand.nextInt(randKeys.size());
                    this.addView(keyList.get(randKeys.get(rNum)));
                    randKeys.remove(rNum);
                } else {
                    this.addView(currKey);
                }
            }

            // Every key is added once in list order, so child i gets the params of slot i and a
            // moved key takes over that slot's position.
            for (int i = 0; i < paramsList.size(); i++) {
                KeyLayoutParams params = paramsList.get(i);
                this.getChildAt(i).setLayoutParams(params);
            }

        }

    }

    /**
     * 根据键的位置layout所有的键
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);

            KeyLayoutParams lp = (KeyLayoutParams) view.getLayoutParams();
            // Padding shifts the key's origin but does not reduce its width or height.
            int left = lp.x + lp.paddingLeft;
            int top = lp.y + lp.paddingTop;
            int right = left + lp.width;
            int bottom = top + lp.height;

            view.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);

        // Both dimensions must be constrained; any other mode combination is accepted.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("Dockbar cannot have UNSPECIFIED dimensions");
        } else {
            int widthSize = widthSpecSize;
            // The height spec's size is ignored in favor of the value from setSpaceHeight.
            int heightSize = keyboardHeight;
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    /**
     * 处理每个键位自身动作的产生的效果
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int primaryCode = 0;
        int tempXmlId = 0;

        // Also clears the pressed state of every other key before marking the touched one.
        mCurrTouchKey = getPositionKeyAndShowState(x, y);

        // A touch outside every key falls through to default handling and leaves mOldTouchKey
        // unchanged.
        if (mCurrTouchKey == null) {
            return super.onTouchEvent(event);
        }

        if (mOldTouchKey != null && mCurrTouchKey != mOldTouchKey) {
            mOldTouchKey.setPressed(false);
            mOldTouchKey.invalidate();
        }

        primaryCode = mCurrTouchKey.codes;

        tempXmlId = mCurrTouchKey.keyCurrentXmlId;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only clears the pressed state; no key event is reported.
                mCurrTouchKey.setPressed(false);
                mCurrTouchKey.invalidate();
                break;
            // Only release reports a key event; down and move just update the pressed highlight.
            case MotionEvent.ACTION_UP:
                mCurrTouchKey.setPressed(false);
                mCurrTouchKey.invalidate();
                if (mOnClickKeyListener != null) {
                    mOnClickKeyListener.onKeyEvent(tempXmlId, primaryCode);
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
            default:
        }

        // Updated only when a key was hit, including after UP and CANCEL.
        mOldTouchKey = mCurrTouchKey;
        return true;
    }

    /**
     * 设置键盘按键点击监听对象
     * @param mOnClickKeyListener
     *
     */
    public void setOnKeyClickListener(OnClickKeyListener mOnClickKeyListener) {
        this.mOnClickKeyListener = mOnClickKeyListener;
    }

    /**
     * 设置键盘高度
     * @param stringIncreaseHeight
     */
    public void setSpaceHeight(int stringIncreaseHeight) {
        this.keyboardHeight = stringIncreaseHeight;
    }

    /** 根据触摸的x y坐标，来判断获取当前被触摸到位置的键 */
    private Key getPositionKeyAndShowState(float x, float y) {
        for (int i = 0; i < this.getChildCount(); i++) {
            // The cast requires every child to be a Key.
            Key currTouchKey = (Key) this.getChildAt(i);
            KeyLayoutParams lp = (KeyLayoutParams) currTouchKey.getLayoutParams();
            if (currTouchKey.isPressed()) {
                currTouchKey.setPressed(false);
                currTouchKey.invalidate();
            }

            int startX = lp.x + lp.paddingLeft;
            // Bounds are exclusive, e.g. startX 10 and width 50 accept x from just above 10 to
            // just below 60, so a touch exactly on an edge misses.
            if (x > startX && x < startX + lp.width) {
                // As in onLayout, paddingTop is added here, so the hit box matches the drawn key.
                int startY = lp.y + lp.paddingTop;
                if (y > startY && y < startY + lp.height) {
                    if (!currTouchKey.isPressed()) {
                        currTouchKey.setPressed(true);
                        currTouchKey.invalidate();
                    }
                    // The first matching child in child order wins if key rectangles overlap.
                    return currTouchKey;
                }
            }
        }
        return null;
    }

    /**
     * True for ASCII A to Z (65 to 90) and a to z (97 to 122).
     */
    private boolean isLetter(int asciiCode) {
        if ((asciiCode >= 65 && asciiCode <= 90) || (asciiCode >= 97 && asciiCode <= 122)) {
            return true;
        }
        return false;
    }

    /**
     * True for printable ASCII punctuation, the ranges between and after digits and letters.
     */
    private boolean isSymbols(int asciiCode) {
        if ((asciiCode >= 33 && asciiCode <= 47) || (asciiCode >= 58 && asciiCode <= 64) || (asciiCode >= 91 && asciiCode <= 96) || (asciiCode >= 123 && asciiCode <= 126)) {
            return true;
        }
        return false;
    }

    /**
     * Digits 0 to 9 and both letter cases are shuffleable; all other codes, including the -10000
     * default, keep their slot.
     */
    private boolean isRandomKey(int asciiCode) {
        if (asciiCode >= 48 && asciiCode <= 57) {
            return true;
        } else if (asciiCode >= 97 && asciiCode <= 122) {
            return true;
        } else if (asciiCode >= 65 && asciiCode <= 90) {
            return true;
        }
        return false;
    }

}
