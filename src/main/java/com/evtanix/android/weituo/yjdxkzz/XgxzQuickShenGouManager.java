/*
 * Runs a two-step quick subscription for a list of new stock and bond models. start stores the
 * context and models in the shared instance and sends the prompt request; its text reply becomes a
 * prompt dialog. requestConfirm then sends the confirmation for the same codes; its control reply
 * sets each model's status and failure text and opens a result dialog. Both inner clients build
 * the same pipe-joined code parameter from the shared list, and both handlers post their dialog
 * work to the UI thread. start must run before requestConfirm, because the confirmation reads the
 * list that start stored.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.android.weituo.IPOManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.hxdialog.impl.HxNewStockAndBondDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.UiThreadHelper;
import unnamed.DialogFactory2;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 新股新债申购处理逻辑
 */
public class XgxzQuickShenGouManager {
    /**
     * Single shared instance, created lazily in getInstance; every start call overwrites the
     * context and model list held here.
     */
    private static XgxzQuickShenGouManager instance = null;
    // 申购提示请求的功能号
    private static final int workFunctionId = 20775;

    // 申购确认请求的功能号
    private static final int confirmFunctionId = 20776;

    // 申购信号hold对应的id号
    private static final int dialogMsgId = 3016;

    // 申购信号hold里面的股票代码ctrlId
    private static final int stockCodeParam = 2102;

    // 申购弹框中的 额度字段
    private static final int eduCtrlId = 2219;
    // 申购弹框中的 配号提示文案
    private static final int tipsCtrlId = 2105;

    // 申购弹框list展现
    private static final int applyListCtrlId = 3010;

    // 申购每条记录的结果（申购成功时状态置为2）
    private static final int applySuccessStatus = 3004;

    /**
     * Set by start. Until start runs it is null, and both reply handlers return without doing
     * anything.
     */
    private Context context;

    /**
     * The caller's list, stored without a copy. The confirmation handler writes status and
     * failTips into these same objects and passes this list to the result dialog.
     */
    private List<IPOManager.YJDXModel> models;

    private XgxzShenGouWorkClient workClient;
    private XgxzShenGouConfirmClient confirmClient;

    /**
     * Takes the class lock on every call, so threads racing on first use still get one instance.
     */
    public static XgxzQuickShenGouManager getInstance() {
        synchronized (XgxzQuickShenGouManager.class) {
            if(instance == null) {
                instance = new XgxzQuickShenGouManager();
            }
        }
        return instance;
    }

    /**
     * The two clients are created once here and reused for every start and requestConfirm.
     */
    private XgxzQuickShenGouManager() {
        workClient = new XgxzShenGouWorkClient();
        confirmClient = new XgxzShenGouConfirmClient();
    }

    /**
     * Stores the inputs before requesting, because the work client's request reads models and its
     * reply handler reads context. A null or empty list sends nothing.
     */
    public void start(Context context, List<IPOManager.YJDXModel> models) {
        this.models = models;
        this.context = context;
        workClient.request();
    }

    /**
     * Uses the models from the last start; before any start, models is null and nothing is sent.
     */
    public void requestConfirm() {
        confirmClient.request();
    }

    /**
     * Shows a dialog only for a reply whose id is dialogMsgId and whose content is non-empty;
     * other ids are ignored.
     */
    private void handleTextStruct(StuffTextStruct textStuff) {
        if(textStuff == null || context == null) {
            return;
        }
        int id = textStuff.getId();
        final String caption = textStuff.getCaption();
        final String content = textStuff.getContent();

        if (!TextUtils.isEmpty(content)) {
            if (id == dialogMsgId) {

                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The content carries several lines separated by double pipes, so
                        // "a||b||c" becomes three strings. A missing caption falls back to the
                        // default title.
                        String[] contentList = content.split("\\|\\|");
                        Bundle bundle = new Bundle();
                        bundle.putString("title", TextUtils.isEmpty(caption) ? "提示信息" : caption);
                        bundle.putStringArray("applyConfirmString", contentList);
                        DialogFactory2.getPopupManager(context).addTask(HxNewStockAndBondDialog.createApplyDialog(context, bundle));
                    }
                });
            }
        }
    }

    /**
     * Reads the quota and allocation tips, then one result record per model, and shows the result
     * dialog only when the list control is non-empty.
     */
    private void handleCtrlStruct(StuffCtrlStruct ctrStruct) {
        if(ctrStruct == null || context == null) {
            return;
        }
        // 额度
        String edu = ctrStruct.getCtrlContent(eduCtrlId) == null ? "" : ctrStruct.getCtrlContent(eduCtrlId);
        // A missing control becomes an empty string, so the bundle never receives null; trimming
        // runs only on non-empty text.
        if (!TextUtils.isEmpty(edu)) {
            edu = edu.trim();
        }
        // 配号提示文案
        String tips = ctrStruct.getCtrlContent(tipsCtrlId) == null ? "" : ctrStruct.getCtrlContent(tipsCtrlId);
        if (!TextUtils.isEmpty(tips)) {
            tips = tips.trim();
        }
        // 申购结果
        final String applyList = ctrStruct.getCtrlContent(applyListCtrlId) == null ? "" : ctrStruct.getCtrlContent(applyListCtrlId);

        if (!TextUtils.isEmpty(applyList) && !TextUtils.isEmpty(applyList)) {
            // Records are split on '*' and fields on '||', in the order code, result code, failure
            // text. For example, "A||3004||ok*B||9||low" gives status 2 for the first model, and
            // status 0 with failTips "low" for the second.
            String[] applyResult = applyList.split("\\*");
            // 结果码在记录间沿用：字段不足或解析失败时保留上一条的值
            int resultCode = 0;
            // Stops at the shorter of the record count and the model count. Records match models
            // by position, not by the code field; extra models keep their earlier values.
            for (int k = 0; k < applyResult.length && k < models.size(); k++) {
                String[] str = applyResult[k].split("\\|\\|");
                String stockCode = "";
                String failTips = "";

                // Java's split drops trailing empty strings, so "A||3004||" has only two fields.
                // Such a record leaves stockCode and failTips empty.
                if (str != null && str.length >= 3) {
                    stockCode = str[0];
                    try {
                        resultCode = Integer.parseInt(str[1]);
                    } catch (Exception e) {

                    }
                    failTips = str[2];
                }
                // Only the success code gives status 2; every other code, including the initial 0,
                // gives 0.
                int status = resultCode != applySuccessStatus ? 0 : 2;
                models.get(k).status = status;
                models.get(k).failTips = failTips;
            }
            // Final copies are needed because the runnable captures them, while edu and tips are
            // reassigned above.
            final String eduText = edu;
            final String tipsText = tips;
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("edu", eduText);
                    bundle.putString("tips", tipsText);
                    // The dialog receives the same model objects that were just updated.
                    bundle.putParcelableArrayList("list", (ArrayList)models);
                    DialogFactory2.getPopupManager(context).addTask(HxNewStockAndBondDialog.createApplyDialog(context, bundle));
                }
            });
        }

    }


    /**
     * 股票申购信息确认
     * 申购弹框里面额度、配号提示文案
     */
    private class XgxzShenGouConfirmClient extends BaseNetWorkClient {
        /**
         * Joins the codes with '|': codes X, Y, Z give "X|Y|Z", and a single model gives its code
         * alone. The confirmation function id is what routes the reply to handleCtrlStruct below.
         */
        @Override
        public void request() {
            if(models == null || models.size() == 0) {
                return ;
            }
            RequestParams rp = RequestParamFactory.create();
            StringBuilder sb = new StringBuilder();
            if(models.size() > 1) {
                for (int i = 0; i < models.size(); ++i) {
                    IPOManager.YJDXModel model = models.get(i);
                    if (i == models.size() - 1) {
                        sb.append(model.sgcode);
                    } else {
                        sb.append(model.sgcode);
                        sb.append("|");
                    }
                }
            } else {
                sb.append(models.get(0).sgcode);
            }
            rp.put(stockCodeParam, sb.toString());
            MiddlewareProxy.request(3691, confirmFunctionId, getInstanceid(), rp.parseString());
        }

        /**
         * Only control-structure replies are handled; any other reply to the confirmation is
         * dropped.
         */
        @Override
        public void receive(StuffBaseStruct stuff) {
            if (stuff instanceof StuffCtrlStruct) {
                handleCtrlStruct((StuffCtrlStruct)stuff);
            }
        }
    }

    /**
     * 申购提示信号
     * 申购提示信息的弹窗
     */
    private class XgxzShenGouWorkClient extends BaseNetWorkClient {

        /**
         * Builds the same code parameter as the confirmation request, but sends it with the prompt
         * function id.
         */
        @Override
        public void request() {
            if(models == null || models.size() == 0) {
                return ;
            }
            RequestParams rp = RequestParamFactory.create();
            StringBuilder sb = new StringBuilder();
            if(models.size() > 1) {
                for (int i = 0; i < models.size(); ++i) {
                    IPOManager.YJDXModel model = models.get(i);
                    if (i == models.size() - 1) {
                        sb.append(model.sgcode);
                    } else {
                        sb.append(model.sgcode);
                        sb.append("|");
                    }
                }
            } else {
                sb.append(models.get(0).sgcode);
            }
            rp.put(stockCodeParam, sb.toString());
            MiddlewareProxy.request(3691, workFunctionId, getInstanceid(), rp.parseString());
        }

        /**
         * Only text replies pass here, and handleTextStruct filters them further by id.
         */
        @Override
        public void receive(StuffBaseStruct stuff) {
            if (stuff instanceof StuffTextStruct) {
                handleTextStruct((StuffTextStruct)stuff);
            }
        }
    }

}
