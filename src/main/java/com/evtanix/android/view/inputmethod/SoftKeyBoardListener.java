/*
 * Reports soft keyboard show, hide and height changes to one OnSoftKeyBoardChangeListener from two
 * sources. The system keyboard is detected by a global layout listener on the activity's decor
 * view: it compares the visible window height with a stored baseline, where mSoftKeyBoardHeight of
 * 0 means hidden. The in-app keyboard reports through the KeyboardVisibilityListener callbacks.
 * The constructor only builds the layout listener; setListener registers it and the keyboard
 * callback, and removeListener unregisters both.
 */
package com.evtanix.android.view.inputmethod;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evtanix.lib.utils.UIFrameworkConfig;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.StatusBarUtils;

public class SoftKeyBoardListener implements SoftKeyboard.KeyboardVisibilityListener {

    public static final String TAG = "SoftKeyBoardListener";
    public HexinCommonSoftKeyboard mSoftKeyboard;

    // error delta   
    public static final int CHANGE_RANGE = 10;

    //软件键盘默认高度
    public static final int DEFAULT_HEIGHT = 200;
    //默认键盘高度是总高度的五分之一
    public static final int SOFTKEY_PARAM = 5;

    public int mDefaultSoftKeyBoardHeight = DEFAULT_HEIGHT;
    public int mSoftKeyBoardHeight;

    //默认的可见高度
    public int mDefaultRootVisibleHeight;

    //主窗口最上层view
    public View mRootView;
    /**
     * Baseline visible height that each new measurement is compared with; 0 until the first layout
     * pass.
     */
    public int mRootViewVisibleHeight;

    /**
     * Visible height from the previous layout pass, used only to spot navigation bar changes.
     */
    public int mLastVisibleHeight = 0;
    /**
     * 软键盘监听接口
     */
    public OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity,HexinCommonSoftKeyboard softKeyboard){
        mSoftKeyboard = softKeyboard;
        //activity最上层view
        mRootView = activity.getWindow().getDecorView();
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取view的可见区域
                mRootView.getWindowVisibleDisplayFrame(r);

                int visibleHeight = r.height();

                //获取当前的可见区域与上次的可见区域的高度差
                int changeHeight = visibleHeight - mLastVisibleHeight;
                //更新可见区域的高度
                mLastVisibleHeight = visibleHeight;
                //有虚拟导航键，处理只有导航键出现或消失带来的布局变化
                if (StatusBarUtils.hasNavigationBar() && Math.abs(changeHeight) == StatusBarUtils.getNavigationBarHeight()) {
                    //只有虚拟按键影响变化
                    OnNavigationBarChanged(changeHeight != UIFrameworkConfig.getNavigationBarHeight());
                }
                // A change exactly the size of the navigation bar adjusts both baselines first.
                // The new height then equals the adjusted baseline and is dropped by the
                // CHANGE_RANGE test.
                handleVisibleHeight(visibleHeight);
            }
        };
    }

    /**
     * 处理虚拟导航栏的影响
     * @param upDown 标记是否是向上运行  true标记向上运动
     */
    private void OnNavigationBarChanged(boolean upDown){
        // upDown is false only when the change equals UIFrameworkConfig's navigation bar height,
        // that is, when the visible area grew by it; otherwise both baselines shrink by that
        // height.
        if (upDown){
            //默认高度变小
            mDefaultRootVisibleHeight -= UIFrameworkConfig.getNavigationBarHeight();
            mRootViewVisibleHeight -= UIFrameworkConfig.getNavigationBarHeight();
        } else {
            //恢复默认高度
            mDefaultRootVisibleHeight += UIFrameworkConfig.getNavigationBarHeight();
            mRootViewVisibleHeight += UIFrameworkConfig.getNavigationBarHeight();
        }
    }

    public ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int type, int height);

        void keyBoardHide(int type, int height);

        void keyBoardChange(int height);
    }

    //软键盘高度发生变化
    private void handleSoftKeyChange(int visibleHeight) {
        if(onSoftKeyBoardChangeListener != null){
            if (mSoftKeyBoardHeight != 0) {
                Logger2.debug(TAG, "visibleHeight = " + visibleHeight 
                		+ ",mRootViewVisibleHeight = " + mRootViewVisibleHeight
                		+ ",mSoftKeyBoardHeight = " + mSoftKeyBoardHeight);
                // Tracks resizes while shown. For example, a height of 800 at baseline 1200
                // becomes 900 when the visible height drops to 1100.
                mSoftKeyBoardHeight = mSoftKeyBoardHeight + (mRootViewVisibleHeight - visibleHeight);
                onSoftKeyBoardChangeListener.keyBoardChange(mSoftKeyBoardHeight);
            }
        }
        
        // The baseline moves even when no listener is set or the keyboard is not shown.
        mRootViewVisibleHeight = visibleHeight;
    }

    private void handleVisibleHeight(int visibleHeight) {
    	Logger2.debug(TAG, "visibleHeight = " + visibleHeight 
    			+ ",mRootViewVisibleHeight = " + mRootViewVisibleHeight );
        //首次记录默认高度后直接返回
        if (mRootViewVisibleHeight == 0) {
            mDefaultRootVisibleHeight = visibleHeight;
            mDefaultSoftKeyBoardHeight = mDefaultRootVisibleHeight / SOFTKEY_PARAM;
            mRootViewVisibleHeight = visibleHeight;
            return;
        }

        if (Math.abs(mRootViewVisibleHeight - visibleHeight) < CHANGE_RANGE) {
            return;
        }

        // Heights above the default, which was measured with no keyboard, are never treated as
        // keyboard changes.
        if (visibleHeight == 0 || mRootViewVisibleHeight == 0
                || visibleHeight > mDefaultRootVisibleHeight) {
            return;
        }

        // 弹出键盘
        if (isSoftKeyShow(visibleHeight)){
            return;
        }

        if (isSoftKeyHide(visibleHeight)){
            return;
        }

        handleSoftKeyChange(visibleHeight);
    }

    private boolean isSoftKeyHide(int visibleHeight){
        // Hides only when the area grew by more than the threshold, returned to within 5 pixels of
        // the default, and a keyboard height is recorded. The reported height is the growth, not
        // the stored height.
        if (((visibleHeight - mRootViewVisibleHeight) > mDefaultSoftKeyBoardHeight)
                && Math.abs(mDefaultRootVisibleHeight - visibleHeight) < 5
                && mSoftKeyBoardHeight != 0) {
            // 隐藏键盘
            if(onSoftKeyBoardChangeListener != null) {
                onSoftKeyBoardChangeListener.keyBoardHide(16, 
                		visibleHeight - mRootViewVisibleHeight);
                mSoftKeyBoardHeight = 0;
            }
            mRootViewVisibleHeight = visibleHeight;
            return true;
        }
        return false;
    }

    private boolean isSoftKeyShow(int visibleHeight) {
        // For example, baseline 2000 and visible 1200 is a drop of 800, above the threshold of
        // 400, so the keyboard counts as shown with height 800. Without a listener the height
        // stays 0 while the baseline still moves.
        if (((mRootViewVisibleHeight - visibleHeight) > mDefaultSoftKeyBoardHeight)
                && mSoftKeyBoardHeight == 0) {
            //显示键盘
            if(onSoftKeyBoardChangeListener != null){
                mSoftKeyBoardHeight = mRootViewVisibleHeight - visibleHeight;
                onSoftKeyBoardChangeListener.keyBoardShow(16,
                		mSoftKeyBoardHeight);
            }
            mRootViewVisibleHeight = visibleHeight;
            return true;
        }
        return false;
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    @Override
    public void onKeyBoardDismiss(int keyboardType, View view) {
        if (onSoftKeyBoardChangeListener != null){
            // The in-app keyboard's height is not measured; the fixed dimension resource dp_200 is
            // reported instead, along with the keyboard's current input type.
            onSoftKeyBoardChangeListener.keyBoardHide(mSoftKeyboard.getCurrentInputType(),
            		HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.dp_200));
        }
    }

    @Override
    public void onKeyBoardShow(int keyboardType, View view) {
        if (onSoftKeyBoardChangeListener != null){
            onSoftKeyBoardChangeListener.keyBoardShow(mSoftKeyboard.getCurrentInputType(),
            		HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.dp_200));
        }
    }

    /**
     * 删除监听
     */
    public void removeKeyboardListener(HexinCommonSoftKeyboard mSoftKeyboard){
        // The global layout listener stays registered, so measurements still update the baselines;
        // only the notifications stop.
        mSoftKeyboard.setKeyBoardStateListener(null);
        setOnSoftKeyBoardChangeListener(null);
    }

    /**
     * 删除键盘监听及布局监听
     */
    public void removeListener(HexinCommonSoftKeyboard mSoftKeyboard){
        mSoftKeyboard.setKeyBoardStateListener(null);
        setOnSoftKeyBoardChangeListener(null);          

        if (mRootView != null && mOnGlobalLayoutListener != null) {
            if (Build.VERSION.SDK_INT > 15) {
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            } else {
                mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            }
        }
    }

    /**
     * 重新设定监听
     */
    public void setListener(OnSoftKeyBoardChangeListener
    		onSoftKeyBoardChangeListener,HexinCommonSoftKeyboard mSoftKeyboard){
    	setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    	mSoftKeyboard.setKeyBoardStateListener(this);
    	
        if (Build.VERSION.SDK_INT > 15) {
            // Removing before adding keeps repeated setListener calls from registering the layout
            // listener twice. Levels above 15 use the newer method name, and older ones the
            // deprecated name.
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        } else {
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
    	mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }
        
}
