/*
 * Runs a delayed risk-level query after trade login, parses the JSON reply and shows one of
 * several dialogs chosen by the returned flags. request() cancels any pending task and schedules a
 * new one after delay. When the task runs, it registers this object through getTaskInstanceId and
 * sends one of two request forms, picked by a function-manager switch. receive() decodes the reply
 * as GBK, passes it to parseRiskLevel, then calls onRemove to unregister and cancel.
 * parseRiskLevel posts dialogs to the UI thread of the activity captured at construction, and
 * several dialog paths end in weituoLogout, which sends a request and jumps to a frame.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeDataManager;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

/**
 * 风险等级查询
 * 
 */
public class RiskLevelNetWork extends NetWorkClientTask {

    /**
     * Set to true only when a parsed reply has jysj equal to "1". Nothing in this class sets it
     * back to false, so a true value stays for the life of the instance. It is read later by
     * showLevelNoticeDialogType2 and by the forced ID-card check.
     */
    public boolean isTransactionTime;
    /**
     * Handle of the pending scheduled query. request() cancels it before replacing it, and
     * onRemove() cancels it and clears it.
     */
    public ScheduledFuture<?> taskFuture = null;
    /**
     * Initial value only: the constructor replaces it with the risk_level_request_delay integer
     * resource, measured in the unit field below.
     */
    public long delay = 2000;
    public TimeUnit unit = TimeUnit.MILLISECONDS;
    
    /**
     * Activity taken from the middleware when the object is built. It serves both as the Context
     * for resources and dialogs and as the target of runOnUiThread, so it must still be alive when
     * a reply is parsed.
     */
    public Activity mActivity = null;
    public RiskLevelNetWork() {
        super();
        mActivity = MiddlewareProxy.getActivity();
        delay = HexinApplication.getHxApplication().getResources().getInteger(R.integer.risk_level_request_delay);
    }

    /**
     * Registers this instance on every call and returns the id. If the registry throws
     * QueueFullException, the trace is printed and -1 is returned and sent with the request.
     */
    public int getTaskInstanceId() {
        int iid = -1;
        try {
            iid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return iid;
    }

    /**
     * Undoes the registration and cancels any pending task. Clearing the field afterwards means
     * the next request() starts with no handle to cancel.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        ThreadPoolManager.cancelTask(taskFuture, true);
        taskFuture = null;
    }

    @Override
    public void request() {
        // A new Runnable is built on each call. It runs on the scheduler's thread, not the UI
        // thread.
        Runnable taskQueryFxbk = new Runnable() {
            
            @Override
            public void run() {
            
                // Read from a string resource and parsed, so a non-numeric value throws
                // NumberFormatException inside the scheduled task.
                int queryTimes = Integer.parseInt(getContext().getString(
                        R.string.weituo_login_fx_qurey_times));
                // 配置为1时只查询一次
                if (queryTimes == 1) {
                    // With queryTimes at 1, a runtime flag acts as a once-only guard: the first
                    // run sets it and goes on, later runs return without sending. The flag is set
                    // before the request is sent, so the run counts even if no reply comes back.
                    RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                    // 防止重复查询
                    if (runtimeDataManager.isWeituoLoginQueriedFx()) {
                        return;
                    }
                    runtimeDataManager.setWeituoLoginQueriedFx(true);
                }

                // The custom interface is used only when the setting is exactly 10000. The default
                // of 0 selects the background request.
                boolean isCustom = MiddlewareProxy.getFunctionManager().getInt("weituo_login_judge_risk_level_custom", 0) == 10000;
                if (isCustom) {//自定义接口查询
                    // getTaskInstanceId is called at send time, so registration happens when the
                    // task fires, not when request() is called.
                    MiddlewareProxy.request(2603, 20475, getTaskInstanceId(),
                            "ctrlcount=1\nctrlid_0=2219\nctrlvalue_0=1", true, false);
                } else {
                    MiddlewareProxy.requestInBackGround(2601, 2050, getTaskInstanceId(), 1245184,
                            "wt_url=cmd*jj_qu_fxjb|"
                            + "&cmd=cmd_generic_dt", false);
                }
            }
        };
        // Cancelling first leaves at most one pending task, and the latest call's delay wins.
        // Example: with delay 2000 ms, two calls made 1 s apart send a single query about 3 s
        // after the first call.
        ThreadPoolManager.cancelTask(taskFuture, true);
        taskFuture = ThreadPoolManager.getScheduler().schedule(taskQueryFxbk, delay, unit);
        
    }

    @Override
    public void receive(StuffBaseStruct structStuff) {
        // Other struct types skip parsing but still fall through to onRemove.
        if (structStuff instanceof StuffResourceStruct) {
            byte[] content = ((StuffResourceStruct) structStuff).getBuffer();
            try {
                // new String throws NullPointerException for a null buffer, which the second catch
                // absorbs. Both exceptions are only printed.
                String data = new String(content, "GBK");
                parseRiskLevel(data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Runs for every received struct, so the first reply of any type ends this task's
        // registration.
        onRemove();
    }

    private Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns the same activity as getActivity, typed as Context for resource and dialog calls.
     */
    private Context getContext() {
        return mActivity;
    }

    /**
     * 解析风险测评接口
     */
    public void parseRiskLevel(String data) {
        // An empty or null reply returns with no dialog, and the risk-level-right flag is left
        // untouched.
        if (data == null || "".equals(data)) {
            return;
        }

        String jj_fxjb = null;
        String gqbz = null;
        String zjgqbz = null;
        String jysj = null;
        String valid_flag = null;
        String msg = null;
        String idcard_state = null;
        // optString returns "" for a missing key. If parsing fails or extend_return is absent, the
        // JSONException is caught and every field assigned after the failure stays null. A null
        // jj_fxjb then leads to the else branch below.
        try {
            JSONObject json = new JSONObject(data);

            json = json.getJSONObject("extend_return");
            jj_fxjb = json.optString("jj_fxjb");
            gqbz = json.optString("gqbz");
            valid_flag = json.optString("valid_flag");
            msg = json.optString("msg");
            zjgqbz = json.optString("zjgqbz");
            jysj = json.optString("jysj");
            idcard_state = json.optString("idcard_state");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**
         * 验证客户是否在交易时间内
         */
        if ("1".equals(jysj)) {
            isTransactionTime = true;
        }

        /**
         * 提示内容
         */
        if (TextUtils.isEmpty(msg)) {
            // A blank msg from the server falls back to the risk_level_notice resource, so every
            // dialog below gets a non-empty text.
            msg = getContext().getResources().getString(R.string.risk_level_notice);
        }
        // All three tests must pass to accept. Example: jj_fxjb "3", gqbz "2", valid_flag "1"
        // shows the expiry dialog and sets the flag. Any reply with gqbz "1", or with valid_flag
        // "0", takes the else branch.
        if (jj_fxjb != null && !"".equals(jj_fxjb) && !"1".equals(gqbz) && !"0".equals(valid_flag)) {
            /**
             * 2表示过期但可取消
             */
            if ("2".equals(gqbz)) {
                // Copied to a final local so the anonymous Runnable can capture it.
                final String message = msg;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRiskLevelExpireDialog(message);
                    }
                });
            }
            // Set on the calling thread right away, before the posted expiry dialog runs.
            AppContext.getInstance().getRuntimeDataManager().setRiskLevelRight(true);
        } else {
            /**
             * 风险等级为空、过期标识为1或有效期标识为0时弹框提示
             */
            final String message = msg;
            getActivity().runOnUiThread(new Runnable() {
    
                @Override
                public void run() {
                    // A value of exactly 10000 picks the non-forced dialogs. Any other value,
                    // including the default 0, picks the forced ones.
                    if (MiddlewareProxy.getFunctionManager().getInt("weituo_login_judge_risk_level_cancel_is_quit", 0) == 10000) {
                        // 非强制
                        int dialogType = Integer.parseInt(getContext().getString(R.string.risk_level_login_notice_dialog_type));
                        /**
                         * type:2:两个自定义按钮
                         *      3:只有确定按钮
                         *      其他:普通对话框
                         */
                        if (dialogType == 2) {
                            showLevelNoticeDialogNoforceType2(message);
                        } else if (dialogType == 3) {
                            showLevelNoticeDialogNoforceType3(message);
                        } else {
                            showLevelNoticeDialogNoforce(message);
                        }
                        
                    } else {
                        // 强制
                        int forceDialogType = getContext().getResources()
                            .getInteger(R.integer.risk_level_login_notice_force_dialog_type);
                        /**
                         * forceDialogType:2:自定义按钮的对话框
                         *                 其他:普通对话框
                         */
                        if (forceDialogType == 2) {
                            showLevelNoticeDialogType2(message);
                        } else {
                            showLevelNoticeDialog(message);
                        }
                    }
                }
            });
        }
        
        /**
         * 1.身份证信息不完善且非交易时间时，强制提示
         * 2.否则zjgqbz不为空时提示
         */
        boolean needShow = false;
        // This check runs after the risk dialogs are posted, so an ID-card dialog can appear along
        // with one of them. zjgqbz may be null or "" here, and it is passed on as the prompt text.
        if ("1".equals(idcard_state) && !isTransactionTime) {
            final String tip = zjgqbz;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showIDCardForce(tip);
                }                
            });            
            // Marks that the forced prompt was posted, so the non-forced prompt below is skipped.
            needShow = true;
        }
        
        // Posts the non-forced prompt only when zjgqbz has text and the forced one was not posted.
        if (!TextUtils.isEmpty(zjgqbz) && !needShow) {
            final String tip = zjgqbz;
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    showIDCard(tip);
                }
            });
        }
    }

    /**
     * 测评提示
     */
    public void showLevelNoticeDialog(String message) {
        // The switch is read once, when the dialog is built. At 0, the default, closing the dialog
        // without choosing OK logs out of trading.
        final int type = MiddlewareProxy.getFunctionManager().getInt("fxcp_no_is_login_out", 0);
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "提示", (CharSequence) message, "取消", "确定");
        final Dialog mDialog = dialog;
        // The handler clears the dismiss listener first so this dismissal does not trigger logout,
        // then opens the assessment page.
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.setOnDismissListener(null);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                String str = getContext().getResources().getString(R.string.kfsjj_dzht_fxcp_pageid);
                // The page id is stored as a string resource and parsed. A paramId resource of 0
                // falls back to the page id; for example, page id 1234 with paramId 0 sends 1234
                // as the goto parameter.
                int pageId = Integer.parseInt(str);
                int paramId = getContext().getResources().getInteger(R.integer.kfsjj_dzht_fxcp_paramid);
                if (paramId == 0) paramId = pageId;
                EQAction action = new EQGotoFrameAction(0, pageId);
                action.setParam(new EQGotoParam(5, paramId));
                MiddlewareProxy.executorAction(action);
            }
        });
        mDialog.findViewById(R.id.cancel_btn).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        // The listener is cleared before dismissing, then logout is called here
                        // directly, so a cancel logs out once, not twice.
                        mDialog.setOnDismissListener(null);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (type == 0) {
                            weituoLogout();   
                        }
                    }
                });
        // Covers dismissals that bypass both buttons, such as the back key, so those also log out
        // when type is 0.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (type == 0) {
                    weituoLogout();
                }
            }
        });
        dialog.show();
    }

    /**
     * Non-forced version of showLevelNoticeDialog: OK opens the same assessment page, and cancel
     * only closes the dialog.
     */
    public void showLevelNoticeDialogNoforce(String message) {
        HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "提示", (CharSequence) message, "取消", "确定");
        final Dialog mDialog = dialog;
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.setOnDismissListener(null);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                String str = getContext().getResources().getString(R.string.kfsjj_dzht_fxcp_pageid);
                int pageId = Integer.parseInt(str);
                int paramId = getContext().getResources().getInteger(R.integer.kfsjj_dzht_fxcp_paramid);
                if (paramId == 0) paramId = pageId;
                EQAction action = new EQGotoFrameAction(0, pageId);
                action.setParam(new EQGotoParam(5, paramId));
                MiddlewareProxy.executorAction(action);
            }
        });
        mDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.setOnDismissListener(null);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // An empty listener, so a dismissal by any path has no further effect.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }
    /**
     * 非强制测评提示，两个按钮，左侧按钮跳转到风险测评页面
     */
    private void showLevelNoticeDialogNoforceType2(String message){
        String title="风险测评提示";
        String negativeBtnTxt=getContext().getResources().getString(R.string.kfsjj_dzhtqs_risk_btn_ok);
        String positiveBtnTxt=getContext().getResources().getString(R.string.kfsjj_dzhtqs_risk_btn_cancel);
        HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence)message, negativeBtnTxt, positiveBtnTxt);
        final Dialog mDialog = dialog;
        Button okBtn=(Button) mDialog.findViewById(R.id.cancel_btn);
        okBtn.setTextColor(getContext().getResources().getColor(R.color.new_red));
        Button cancelBtn=(Button) mDialog.findViewById(R.id.ok_btn);
        cancelBtn.setTextColor(getContext().getResources().getColor(R.color.text_light_color));
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mDialog.setOnDismissListener(null);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // Unlike the other navigating handlers, this one does not clear a dismiss listener, since
        // this dialog never sets one.
        mDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                String str = getContext().getResources().getString(R.string.kfsjj_dzht_fxcp_pageid);
                int pageId = Integer.parseInt(str);
                int paramId = getContext().getResources().getInteger(R.integer.kfsjj_dzht_fxcp_paramid);
                if (paramId == 0) {
                    paramId = pageId;
                }
                EQAction action = new EQGotoFrameAction(0, pageId);
                action.setParam(new EQGotoParam(5, paramId));
                MiddlewareProxy.executorAction(action);
            }
        });
        dialog.show();
    }
    
    /**
     * 非强制测评提示，只有确定按钮，点击后仅关闭对话框
     */
    public void showLevelNoticeDialogNoforceType3(String message){
        // Single-button prompt: OK only closes it, and no other path does anything.
        HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", message, "确定");
        final Dialog mDialog = dialog;
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mDialog.setOnDismissListener(null);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    
    /**
     * Forced version with button labels from resources. During trading time the right button text
     * is replaced, and closing the dialog does not log out.
     */
    public void showLevelNoticeDialogType2(String message) {
        String title = getContext().getResources().getString(R.string.risk_level_force_dialog_title_text);
        String negativeBtnTxt = getContext().getResources().getString(R.string.risk_level_force_dialog_left_button_text);
        String positiveBtnTxt = getContext().getResources().getString(R.string.risk_level_force_dialog_right_button_text);
        // 交易时间内使用另一右侧按钮文字
        if (isTransactionTime) {
            positiveBtnTxt = getContext().getResources().getString(R.string.risk_level_right_button_text2);
        }
        HexinDialog dialog = 
                DialogFactory.createMessageDialog(getContext(), title, (CharSequence)message, negativeBtnTxt, positiveBtnTxt);
        final Dialog mDialog = dialog;
        Button okBtn=(Button) mDialog.findViewById(R.id.cancel_btn);
        okBtn.setTextColor(getContext().getResources().getColor(R.color.new_red));
        Button cancelBtn=(Button) mDialog.findViewById(R.id.ok_btn);
        cancelBtn.setTextColor(getContext().getResources().getColor(R.color.text_light_color));
        // The dismiss listener is not cleared here, so this close runs onDismiss and logs out
        // outside trading time.
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // cancel_btn clears the listener before dismissing, so jumping to the page never logs out.
        // Its page id comes from an integer resource, unlike the assessment dialogs, which parse a
        // string.
        mDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.setOnDismissListener(null);
                    mDialog.dismiss();
                }
                int pageId = getContext().getResources().getInteger(R.integer.risk_level_force_dialog_jump_pageid);
                int paramId = getContext().getResources().getInteger(R.integer.risk_level_force_dialog_jump_paramid);
                if (paramId == 0) {
                    paramId = pageId;
                }
                EQAction action = new EQGotoFrameAction(0, pageId);
                action.setParam(new EQGotoParam(5, paramId));
                MiddlewareProxy.executorAction(action);
            }
        });
        // Catches every close except the cancel_btn path. isTransactionTime is read when the
        // dialog closes, not when it was built.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // 非交易时间关闭后退出委托登录
                if (!isTransactionTime) {
                    weituoLogout();
                }
            }
        });
        dialog.show();     
    }
    
    /**
     * 风险测评到期弹出提示 (可取消按钮)
     */
    private void showRiskLevelExpireDialog(String tip) {
        String title = "提示";
        String negativeBtnTxt = getContext().getResources().getString(R.string.risk_level_expire_dialog_left_button_text);
        String positiveBtnTxt = getContext().getResources().getString(R.string.risk_level_expire_dialog_right_button_text);
        HexinDialog dialog = 
                DialogFactory.createMessageDialog(getContext(), title, (CharSequence)tip, negativeBtnTxt, positiveBtnTxt);
        final Dialog mDialog = dialog;
        Button okBtn=(Button) mDialog.findViewById(R.id.cancel_btn);
        okBtn.setTextColor(getContext().getResources().getColor(R.color.text_dark_color));
        Button cancelBtn=(Button) mDialog.findViewById(R.id.ok_btn);
        cancelBtn.setTextColor(getContext().getResources().getColor(R.color.text_light_color));
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mDialog.setOnDismissListener(null);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                int pageId = getContext().getResources().getInteger(R.integer.risk_level_expire_dialog_jump_pageid);
                int paramId = getContext().getResources().getInteger(R.integer.risk_level_expire_dialog_jump_paramid);
                if (paramId == 0) {
                    paramId = pageId;
                }
                EQAction action = new EQGotoFrameAction(0, pageId);
                action.setParam(new EQGotoParam(5, paramId));
                MiddlewareProxy.executorAction(action);
            }
        });
        dialog.show();
    }

    /**
     * 不完善身份证信息提示(强制)
     */
    public void showIDCardForce(String message) {
        HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", message, "确定");
        final Dialog mDialog = dialog;
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog.dismiss();
                weituoLogout();
            }
        });    
        dialog.show();
    }

    /**
     * 不完善身份证信息提示(非强制)
     */
    public void showIDCard(String message) {
        HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", message, "确定");
        final Dialog mDialog = dialog;
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mDialog.setOnDismissListener(null);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    
    /**
     * Sends the logout request with fixed ids, then runs a goto-frame action to frame 2602 with
     * parameter 2021. It can be called from several dialog handlers and may run more than once if
     * more than one forced dialog is closed.
     */
    public void weituoLogout(){
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
        EQAction action = new EQGotoFrameAction(0, 2602);
        action.setParam(new EQGotoParam(0, 2021));
        MiddlewareProxy.executorAction(action);
    }
}
