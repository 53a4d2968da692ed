/*
 * Shows a full-screen hint popup at most three times across app launches, keeping the count in
 * shared preferences under "multiprice_showtimes". The first onForeground of an instance loads the
 * count through initTimer, shows the popup and stores the incremented count. The timer posts
 * SHOW_POP_UP_NOTICE after TIPSHOWAFTER ms, and that message schedules a task that posts
 * DISMISS_POP_UP_NOTICE after a further TIPTIMEOUT ms. The popup therefore closes about 5000 ms
 * after it appears, or earlier on a touch or onBackground; onRemove cancels the timer.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;

/**
 * 多股同列的提示弹窗
 *
 */
public class GGStockPrice extends View implements Component {
    
    /**
     * Makes onForeground do its work only once per instance.
     */
    public boolean hasLoaded = false;
    
    public PopupWindow mPop;
    
    public Timer myTimer = null;
    
    /**
     * Reset to false on each show and set true once a dismiss has been posted, so each show posts
     * at most one dismiss.
     */
    public boolean hasDismiss = false;
    
    /**
     * -1 means the count has not yet been loaded from preferences.
     */
    public int showTimes = INVALID_SHOW_TIMES;
    
    /**
     * Timer tasks run on the timer's thread and only post messages here, so the popup itself is
     * touched only on this handler's thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_POP_UP_NOTICE:
                // After onRemove has cancelled the timer and set it to null, a late SHOW message
                // schedules nothing. This also avoids scheduling on a cancelled Timer, which
                // throws IllegalStateException.
                if (myTimer != null) {
                    
                    TimerTask task = new TimerTask() {
                        public void run() {
                            if (!hasDismiss) {
                                Message message = Message.obtain();
                                message.what = DISMISS_POP_UP_NOTICE;
                                handler.sendMessage(message);
                                hasDismiss = true;
                            }
                        }
                    };
                    myTimer.schedule(task, TIPTIMEOUT);
                }
                break;
            case DISMISS_POP_UP_NOTICE:
                dismissPopTipPic();
                break;
            }
        };
    };

    public GGStockPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onBackground() {
        dismissPopTipPic();
    }

    @Override
    public void onForeground() {
        if (!hasLoaded) {
            // initTimer must run first so that showTimes holds the stored count; left at -1, the
            // check would pass and the counter would restart at 0. For example, a stored 2 passes,
            // is saved as 3, and the next instance reads 3 and shows nothing.
            initTimer();
            if (showTimes < 3) {
                showTimes++;
                SharedPrefUtils.saveInt(getContext(),
                        "_sp_new_showtimes",
                        "multiprice_showtimes",
                        showTimes);
                showPopupWindow();
            }
            hasLoaded = true;
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }
    
    @Override
    public void onRemove() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        
    }

    @Override
    public void unlock() {
        
    }
    
    @Override
    public void onFinishInflate() {
    }
    
    /**
     * 初始化计时系统
     */
    private void initTimer() {
        if (INVALID_SHOW_TIMES == showTimes) {
            showTimes = SharedPrefUtils.getInt(getContext(),
                    "_sp_new_showtimes",
                    "multiprice_showtimes",
                    0);
        }
        if (showTimes < 3) {
            myTimer = new Timer("timer_GGStockPrice");
            TimerTask task = new TimerTask() {
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = SHOW_POP_UP_NOTICE;
                    handler.sendMessage(msg);
                }
            };

            myTimer.schedule(task, TIPSHOWAFTER);
        }
    }

    private void showPopupWindow() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPop = new PopupWindow(inflater.inflate(R.layout.component_multiprice_popup,
                null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mPop.setOutsideTouchable(false);
        mPop.setAnimationStyle(android.R.style.Animation_Dialog);
        mPop.update();
        mPop.setTouchable(true);

        hasDismiss = false;
        try {
            mPop.showAtLocation(this, Gravity.CENTER, 0, 0);
            // The content fills the screen, so a touch anywhere closes the popup and the event is
            // consumed; mPop is not cleared here.
            mPop.getContentView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (mPop != null)
                        mPop.dismiss();
                    return true;

                }
            });
        } catch (WindowManager.BadTokenException e) {
            // showAtLocation throws BadTokenException when the view's window token is not valid;
            // the popup is then not shown and gets no touch listener.
            e.printStackTrace();
        }

    }
    
    private void dismissPopTipPic() {
        try {
            // mPop is cleared only when it was showing, and any exception from dismiss is
            // swallowed.
            if (mPop != null && mPop.isShowing()) {
                mPop.dismiss();
                mPop = null;
            }
        } catch (Exception e) {
        }
    }
    
    public static final int INVALID_SHOW_TIMES = -1;
    
    public static final int SHOW_POP_UP_NOTICE = 1;
    
    public static final int DISMISS_POP_UP_NOTICE = 2;
    
    /**
     * Delay in milliseconds from initTimer to SHOW_POP_UP_NOTICE.
     */
    public static final int TIPSHOWAFTER = 1000;
    
    /**
     * Delay in milliseconds from handling SHOW_POP_UP_NOTICE to posting the dismiss.
     */
    public static final int TIPTIMEOUT = 4000;

}
