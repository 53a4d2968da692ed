/*
 * Shows an HTML questionnaire page through BaseHtmlTest, choosing the page from a runtime
 * parameter and requesting it with a path string. parseRuntimeParam has to run before request(),
 * because it sets defHtmlPageName, which request() formats into BASE_PATH_EDTZ. Text replies
 * arrive in handleTextDate and are shown in a message dialog. Dismissing that dialog can jump to
 * frame 2898, the same value as RzrqEdtzNew.FRAMEID.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.kcb.BaseHtmlTest;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class RzrqEdtzHtmlTest extends BaseHtmlTest {

    public static final String EDTZ_KNOWLEDGE_PARAM = "edtz_zhishi";
    public static final String EDTZ_RISK_HTML_NAME = "wjdc_appraisal.html";

    /**
     * The %s is filled with defHtmlPageName in request(). With the page set for edtz_zhishi, the
     * result is "wt_url=param*html/fxpc/wjdc_appraisal.html|cmd*ajax_html|&cmd=cmd_generic_dt&".
     */
    public static final String BASE_PATH_EDTZ = "wt_url=param*html/fxpc/%s|cmd*ajax_html|&cmd=cmd_generic_dt&";

    public RzrqEdtzHtmlTest(Context context) {
        super(context);
    }

    public RzrqEdtzHtmlTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void handleTextDate(final StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct == null) {
            return;
        }
        // Each '-' in the content becomes a line break, so "a-b" is shown on two lines. The id is
        // kept final so the dismiss listener below can read it.
        final String content = stuffTextStruct.getContent().replace('-', '\n');
        final int id = stuffTextStruct.getId();
        // post queues the dialog creation on the view's message queue, so it runs on the UI
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                HexinDialog hexinDialog = DialogFactory.createMessageDialog(getContext(), "提示", content, "确定");
                final Dialog dialog = hexinDialog;
                hexinDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                hexinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only ids 3004 (equal to RzrqEdtzNew.RESULT_SUCCESS) and 3008 navigate;
                        // any other id just closes the dialog. The check runs on every dismissal,
                        // not only when OK is tapped.
                        if (id == 3004 || id == 3008) {
                            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2898));
                        }
                    }
                });
                hexinDialog.show();
            }

        });

    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam == null) return;
        // Only value type 18 carries the questionnaire key, the same type
        // RzrqEdtzNew.Questionnaire uses to send edtz_zhishi. Any other key is still stored in
        // reqQuestionParam, but title and defHtmlPageName keep their earlier values.
        if (runtimeParam.getValueType() == 18) {
            reqQuestionParam = (String) runtimeParam.getValue();
            if (TextUtils.equals(reqQuestionParam, EDTZ_KNOWLEDGE_PARAM)) {
                title = "线上调额问卷";
                defHtmlPageName = EDTZ_RISK_HTML_NAME;
            }
        }
    }

    @Override
    public void request() {
        MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184,
                String.format(BASE_PATH_EDTZ, defHtmlPageName));
    }
}
