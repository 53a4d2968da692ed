/*
 * Queries an account's risk-assessment and ID-card status through the middleware and shows
 * follow-up dialogs based on the reply. A caller sets reqText, directly or through requestOTC, and
 * then calls request, which registers this object with InstanceRegistry to get an instance id that
 * is sent with the request. receive decodes the reply buffer as GBK, passes it to parseRiskLevel,
 * then unregisters the task. parseRiskLevel fills the shared public fields (idCardTip, content and
 * the OK flags) and notifies the listener. The two dialog helpers read those fields, so they only
 * show a meaningful message after a reply has been parsed. riskType is read once at construction
 * and decides which message key is used and whether the dialogs issue a back action.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;

/**
 * 风险等级查询及相关提示
 */
public class RiskLevelManagement extends NetWorkClientTask{
    /**
     * Called from parseRiskLevel with the final isRiskLevelOk value, but only when the reply was
     * non-empty.
     */
    public interface RiskLevelListener
    {
        void onRiskLevelResult(boolean isRisk);
    }

    /**
     * Request body sent as-is by request(); it stays empty until requestOTC or a caller sets it.
     */
    public String reqText="";

    public Context context;

    public RiskLevelListener riskLevelListener;
    public boolean isRiskLevelOk;
    /**
     * True only when the reply had a zjgqbz key whose value was empty.
     */
    public boolean isIDCardStateOk;
    public String idCardTip;
    public String content;
    public String  idCardState;
    /**
     * Set to true when jysj is "1"; parseRiskLevel never sets it back to false.
     */
    public boolean isTransactionTime;
    /**
     * Taken from the function manager in the constructor; 10000 selects the retmsg key and makes
     * both dialogs go back one frame, and any other value uses the msg key with no navigation.
     */
    public int riskType;

    public RiskLevelManagement(Context ctx){
        context = ctx;
        isRiskLevelOk = false;
        riskType = MiddlewareProxy.getFunctionManager().getInt("risk_management_need_query_risklevel_first_enter", 0);
    }

    public String getIdCardState(){
        return idCardState;
    }

    /**
     * 获取InstanceId，失败时返回-1
     */
    public int getTaskInstanceId() {
        // Stays -1 if the registry queue is full, and request() still sends the call with -1.
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();

        }
        return instanceid;
    }
    public boolean isIDCardStateOk(){
        return isIDCardStateOk;
    }

    public boolean isRiskLevelOk()
    {
        return isRiskLevelOk;
    }

    @Override
    public void onRemove()
    {
        // Called from receive after every reply, so each registration serves exactly one response.
        InstanceRegistry.unregister(this);
    }

    /**
     * 解析风险等级接口返回值
     *
     * @param json
     *            接口返回的json
     */
    public void parseRiskLevel(String json)
    {
        // An empty reply returns early: no fields change and the listener is not called, so
        // results from an earlier parse remain.
        if(json == null||"".equals(json))
        {
            return;
        }
        String jj_fxjbStr = null;
        String gqbzStr = null;
        String validFlagStr = null;
        String msgStr = null;
        String zjgqbz = null;
        String jysjStr=null;
        String idCardStr=null;
        try
        {
            // optString yields "" for missing keys, so after a successful parse none of these
            // strings is null.
            JSONObject jsonObject = new JSONObject(json);
            // If extend_return is absent, getJSONObject throws and the fields below stay null.
            JSONObject riskJsonObject = jsonObject.getJSONObject("extend_return");

            jj_fxjbStr = riskJsonObject.optString("jj_fxjb");
            gqbzStr = riskJsonObject.optString("gqbz");
            validFlagStr = riskJsonObject.optString("valid_flag");
            if(riskType == 10000){
                msgStr = riskJsonObject.optString("retmsg");
            }else{
                msgStr = riskJsonObject.optString("msg");
            }
            //其中zjgqbz ：证件过期提示，为空则不提示，否则提示
            // 没有validflag的时候判断标准： 如果jjfxjb为空则未测试，如果gqbz 为1则过期。
            zjgqbz =riskJsonObject.optString("zjgqbz");
            jysjStr = riskJsonObject.optString("jysj");
            idCardStr = riskJsonObject.optString("idcard_state");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        idCardTip = zjgqbz;
        idCardState = idCardStr;
        // zjgqbz is null when JSON parsing threw or extend_return was absent; null and any
        // non-empty tip both leave the ID card state marked not OK.
        if(idCardTip!=null && idCardTip.length()<1){
            isIDCardStateOk = true;
        }else{
            isIDCardStateOk = false;
        }
        // Any value other than "1", including a missing key, leaves the flag as it was.
        if("1".equals(jysjStr)){
            isTransactionTime = true;
        }
        //如果gqbz 为1或validflag 为0，则是过期。
        if (jj_fxjbStr != null && !"".equals(jj_fxjbStr) && !"1".equals(gqbzStr) && !"0".equals(validFlagStr))
        {
            // For example, jj_fxjb "2", gqbz "" and valid_flag "1" pass every test, while
            // valid_flag "0" or gqbz "1" would fall to the else branch.
            isRiskLevelOk = true;
        }
        else
        {
            // 未测试或已过期
            if(TextUtils.isEmpty(msgStr)){
                // When the server message is missing or empty, the built-in notice text is used;
                // this is the text showLevelNoticeDialog() shows.
                content = context.getResources().getString(R.string.risk_level_notice);
            }else{
                content = msgStr;
            }
            isRiskLevelOk = false;
        }
        // The listener also fires after a JSON failure; all strings are then null, so both the
        // risk level and the ID card are reported as not OK.
        if (riskLevelListener != null)
        {
            riskLevelListener.onRiskLevelResult(isRiskLevelOk);
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffResourceStruct)
        {
            byte[] allBuffer = ((StuffResourceStruct) stuffBaseStruct).getBuffer();
            try
            {
                // Any exception from decoding, from parsing or from the listener is caught here
                // and only printed.
                String content = new String(allBuffer, "GBK");
                parseRiskLevel(content);
            }
            catch(Exception e2)
            {
                e2.printStackTrace();
            }
        }
        // Runs for every reply type, including ones that are not StuffResourceStruct, so the id is
        // always released.
        onRemove();
    }

    @Override
    public void request() {
        // Every call registers again for a new instance id, which lets the same object send a
        // fresh request after an earlier reply released it.
        MiddlewareProxy.request(2603, 20475,
                getTaskInstanceId(), reqText, true, false);
    }

    public void requestOTC(String url) {
        // Puts the URL into a fresh parameter set and keeps the serialized text in reqText, so
        // later request() calls resend the same body.
        RequestParams requestParams = RequestParamFactory.create();
        requestParams.put(2213, url);
        reqText = requestParams.parseString();
        request();
    }


    public void setRiskLevelListener(RiskLevelListener listener){
        riskLevelListener = listener;
    }

    public void showIDCardNoticeDialog(){
        // Shows the tip from the last parse, which is null if no reply has been parsed yet.
        showIDCardNoticeDialog(idCardTip);
    }


    public void showLevelNoticeDialog(){
        showLevelNoticeDialog(content);
    }

    public void showIDCardNoticeDialog(String tip){
        final HexinDialog dialog = DialogFactory.createOneButtonDialog(context,"提示", tip,context.getResources().getString(R.string.idcard_dialog_button_text));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Runs on any dismissal, whether by the button or the back key; with riskType 10000 it
        // leaves the current frame.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

                if(riskType == 10000){
                    EQAction eqBackAction = new EQBackAction(1);
                    MiddlewareProxy.executorAction(eqBackAction);
                }
            }
        });

        dialog.show();
    }
    public void showLevelNoticeDialog(String content){
        final HexinDialog dialog = DialogFactory.createTwoButtonDialog(context,
                "风险测评提示",
                (CharSequence) content,
                context.getResources().getString(
                        R.string.kfsjj_dzhtqs_risk_btn_ok),
                context.getResources().getString(
                        R.string.kfsjj_dzhtqs_risk_btn_cancel));
        // The cancel button, which leads to the assessment page, is shown in red and the OK button
        // in the lighter text colour.
        Button button = (Button) dialog.findViewById(R.id.cancel_btn);
        button.setTextColor(context.getResources().getColor(R.color.new_red));
        Button buttonOk = (Button) dialog.findViewById(R.id.ok_btn);
        buttonOk.setTextColor(context.getResources().getColor(R.color.text_light_color));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The dismiss listener is cleared first, so only this handler's navigation runs
                // when the dialog closes.
                dialog.setOnDismissListener(null);
                if(dialog!=null){
                    dialog.dismiss();
                }
                if(riskType == 10000){
                    EQAction eqBackAction = new EQBackAction(1);
                    MiddlewareProxy.executorAction(eqBackAction);
                }

            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                dialog.setOnDismissListener(null);
                if(dialog!=null){
                    dialog.dismiss();
                }
                // The target page id is stored as a string resource and must parse as an integer,
                // otherwise parseInt throws here.
                int pageId = Integer.parseInt(context.getResources().getString(
                        R.string.kfsjj_dzht_fxcp_pageid));
                EQAction action = new EQGotoFrameAction(0, pageId);
                EQGotoParam param = new EQGotoParam(5, pageId);
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            }
        });


        // Other dismissals, such as the back key, use this empty listener, so the dialog simply
        // closes with no navigation.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });
        dialog.show();
    }

}
