/*
 * A page that checks whether the user may open the permission and steers them to the right next
 * page. Clicking the next-step button sends a query for the investor's risk class. Replies reach
 * receive, which turns each reply into a Message for CustomHandler. The handler then shows a
 * dialog or runs an EQGotoFrameAction, so dialogs and jumps run on the thread that ran init.
 * request sends a second query whose reply (text id 3089) can disable the button. init must run,
 * from onPageFinishInflate, before any reply arrives, because it creates mHandler and looks up the
 * child views.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 开通权限流程
 */
public class MicroLoanPermissionOpenPre extends RelativeLayout implements Component, DataReceiver{

    /**
     * Values of Message.what that CustomHandler switches on; receive, handleFxpcLevel and
     * handleUserTypeReply set them.
     */
    public static final int SHOW_NOTICE = 1;
    public static final int PAGE_JUMP = 2;
    public static final int SHOW_USER_NOTICE = 3;
    public static final int SHOW_TO_RISK_NOTICE = 4;

    public ImageView mImageView;
    public Button nextStepBtn;
    /**
     * Set from jj_fxjb_cur in parseLevelMsg and passed under param key 17 whenever the page jumps
     * to frame 3419; it stays null until a reply parses.
     */
    public String riskRiskLevel;
    
    /**
     * Created only in init, so a reply delivered before init runs would find it null.
     */
    public CustomHandler mHandler;

    public MicroLoanPermissionOpenPre(Context context) {
        super(context);
    }

    public MicroLoanPermissionOpenPre(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after inflation because findViewById needs the inflated children; onPageFinishInflate
     * is its only caller.
     */
    private void init() {
        mHandler = new CustomHandler();
        nextStepBtn = (Button) findViewById(R.id.next_step);
        nextStepBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查询投资者分类
                int instanceId = getInstanceId();
                // Registers this view again so that the middleware can route the classification
                // reply back to receive.
                MiddlewareProxy.requestInBackGround(2601,
                        2050, instanceId, 1245184,
                        "wt_url=cmd*dxb_cx_fxjb|&cmd=cmd_generic_dt", false);
            }
        });
        mImageView = (ImageView) findViewById(R.id.imagview);
        Resources r = getResources();
        // Decodes the full-size bitmap; onRemove recycles it when the page goes away.
        Bitmap b = BitmapFactory.decodeResource(r, R.drawable.zs_microloan_pre);
        mImageView.setImageBitmap(b);
    }

    /**
     * Every call adds a new registration; when the registry queue is full the id stays -1 and the
     * caller still sends its request with it.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
        releaseImageViewRes(mImageView);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // The resource reply carries the classification JSON as raw bytes, which are decoded,
        // parsed into a level and then acted on.
        if (struct instanceof StuffResourceStruct) {
            /**
             * 获取投资者分类结果
             */
            StuffResourceStruct resourcestruct = (StuffResourceStruct) struct;
            byte[] data = resourcestruct.getBuffer();
            try {
                // If the platform lacks GBK the exception skips the whole branch, so no dialog or
                // jump follows.
                String resultStr = new String(data, "GBK");
                int level = parseLevelMsg(resultStr);
                handleFxpcLevel(level);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (struct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) struct;
            int id = textStruct.getId();
            // Id 3089 is the reply to request(); any other text reply is shown to the user
            // verbatim in a one-button dialog.
            if (id == 3089) {
                handleUserTypeReply(textStruct);
            } else {
                Message msg = Message.obtain();
                msg.what = SHOW_USER_NOTICE;
                msg.obj = textStruct.getContent();
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void request() {
        // Sent with no extra parameters; receive routes its text reply to handleUserTypeReply.
        MiddlewareProxy.request(2601,
                21527, getInstanceId(), null);
    }

    /**
     * 处理投资者分类
     * 
     * @param msg
     */
    private int parseLevelMsg(String msg) {
        // Null or empty input returns 0, which is treated the same as an unassessed or expired
        // risk level.
        if (msg != null && !"".equals(msg)) {
            // 解析投资者风险等级
            int level = 0;
            try {
            	JSONObject temp = (new JSONObject(msg)).getJSONObject("extend_return");
                // A missing extend_return object throws JSONException and falls back to level 0.
                // A non-numeric jj_fxjb falls back to level 0.
                level = Integer.parseInt(temp.optString("jj_fxjb").toString());
                // Runs only after jj_fxjb has parsed, so a failed parse leaves the previous
                // riskRiskLevel in place.
                riskRiskLevel = temp.optString("jj_fxjb_cur");;
            } catch (JSONException e) {
                e.printStackTrace();
                level = 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                level = 0;
            }
            return level;
        }
        return 0;
    }

    /**
     * 根据投资者分类结果 弹出提示框或进入风评页面
     * 
     * @param level
     */
    public void handleFxpcLevel(int level) {
        // The default case is a direct jump to frame 3419. Level 0 instead shows a dialog leading
        // to 2642, and level 1 a dialog leading to 3419. Any other value, e.g. 2, jumps straight
        // to 3419 with no dialog.
        Message msg = Message.obtain();
        msg.what = PAGE_JUMP;
        msg.obj = 3419;

        if (level == 0) {
            msg.what = SHOW_TO_RISK_NOTICE;
            msg.obj = "您未做过风险测评或风险等级已过期，点击继续开通去做风险测评";
        } else if (level == 1) {
            msg.what = SHOW_NOTICE;
            msg.obj = getResources().getString(R.string.micro_loan_permission_notice);
        }
        mHandler.sendMessage(msg);
    }

    /**
     * 返回值不为"0"时提示用户并禁用下一步按钮
     * 
     * @param struct
     */
    public void handleUserTypeReply(StuffTextStruct struct) {
        String value = struct.getContent();
        // Only the exact string "0" lets the user continue; null content or any other value
        // disables the button.
        if (!"0".equals(value)) {
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.obj = getResources().getString(R.string.micro_loan_open_notice_for_user);
                msg.what = SHOW_USER_NOTICE;
                mHandler.sendMessage(msg);
                
                // This is skipped when mHandler is null. Nothing in this class makes the button
                // clickable again.
                nextStepBtn.setClickable(false);
            }
        } 
    }

    public class CustomHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // A what value outside the four constants is ignored.
            switch (msg.what) {
                case SHOW_NOTICE:
                    // 显示开通微贷流程提示信息
                    if (msg.obj != null) {
                        showDialog(msg.obj.toString(), 3419);
                    }
                    break;
                case PAGE_JUMP:
                    // 跳转到相应页面
                    if (msg.obj != null) {
                        // The Integer 3419 stored by handleFxpcLevel goes through toString and
                        // parseInt to become the target frame id.
                        EQAction jump = new EQGotoFrameAction(0,
                                Integer.parseInt(msg.obj.toString()));
                        // 参数透传
                        jump.setParam(new EQGotoParam(17, riskRiskLevel));
                        MiddlewareProxy.executorAction(jump);
                    }
                    break;
                case SHOW_USER_NOTICE:
                    if (msg.obj != null) {
                        showUserTypeDialog(msg.obj.toString());
                    }
                    break;
                case SHOW_TO_RISK_NOTICE:
                    if (msg.obj != null) {
                        showDialog(msg.obj.toString(), 2642);
                    }
                    break;
            }
        }
    }

    public void showDialog(String msg, final int forwardPageid) {
        // The OK ("继续开通") button dismisses the dialog and jumps to forwardPageid. For 3419 the
        // jump carries riskRiskLevel under key 17, for 2642 it carries 2642 under key 5, and for
        // any other id it carries no param. Cancel only dismisses.
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "提示", (CharSequence) msg, "取消", "继续开通");
        Button okbt = (Button) dialog.findViewById(R.id.ok_btn);
        okbt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                EQAction action = new EQGotoFrameAction(0, forwardPageid);
                if (forwardPageid == 3419) {
                    action.setParam(new EQGotoParam(17, riskRiskLevel));
                } else if(forwardPageid == 2642){
                    action.setParam(new EQGotoParam(5, 2642));
                }
                MiddlewareProxy.executorAction(action);
            }
        });
        Button cancelbt = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelbt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public void showUserTypeDialog(String text) {
        // Only shows the text; its single button dismisses it without any jump.
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), "提示", text,"确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * 释放imageView的图片Bitmap资源
     * 
     * @param imageView
     */
    public void releaseImageViewRes(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        Drawable drawable = imageView.getDrawable();
        // Only a BitmapDrawable holds a Bitmap to recycle; any other drawable is left untouched.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // The ImageView lets go of the bitmap first, so it is never drawn once recycled.
                imageView.setImageDrawable(null);
                bitmap.recycle();
                System.gc();
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
        // Called once the page's views exist, which is the point at which init can find its
        // children.
        init();
    }

}
