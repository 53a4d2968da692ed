/*
 * A news-detail screen that receives a NewsItemModel2 through parseRuntimeParam and shows it in
 * the JDZMessageContent view. PDF items load directly from XNConst.PDF_BASE_URL plus the item's
 * annex. Other items first show title and time; a NetworkFetchTask on the shared thread pool then
 * fetches the body by content id and reports back to MyHandler. The title-bar "字体" button opens a
 * size dialog, whose choice also travels through MyHandler to change the text size. init, run from
 * onFinishInflate, must come first, since both paths use handler and mJDZMessageContent.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.xinan.XNConst;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.NetworkFetchTask;
import unnamed.NewsItemModel2;
import unnamed.RuntimeParam;
import unnamed.TimeFormatter;
import unnamed.TitleStruct;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;

public class ZiXunDetailXINan extends LinearLayout implements Component, ComponentContainer, View.OnClickListener {
    public static final int DIALOGCLICK = 0;
    /**
     * Dialog positions 0, 1 and 2 line up with TEXT_SIZE's small, medium and large entries; the
     * chosen position goes unchanged to changeTextSize.
     */
    public static final int[] SIZE = {0, 1, 2};
    public static final CharSequence[] TEXT_SIZE = {"小", "中", "大"};
    public static final int UPDATE_TITLE = 1;
    public static String[] TITLES = null;
    public MyHandler handler;
    public JDZMessageContent mJDZMessageContent = null;
    public NewsItemModel2 mContainer = null;

    public ZiXunDetailXINan(Context context) {
        super(context);
    }

    /**
     * Creates the handler only once, so repeated inflation keeps the same instance.
     */
    private void init() {
        if (this.handler == null) {
            this.handler = new MyHandler();
        }
        this.mJDZMessageContent = (JDZMessageContent) findViewById(R.id.tv_info);
    }

    /**
     * The task reports to the given handler. MyHandler treats what 100 as a loaded item in obj and
     * what 101 as a read failure.
     */
    private void requestData(String str, Handler handler) {
        ThreadPoolManager.getExecutor().execute(new NetworkFetchTask(str, handler));
    }

    /**
     * The picked list index travels as arg1 of a what-0 message, so the size change runs in
     * MyHandler rather than in the dialog callback.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("设置字体");
        builder.setItems(TEXT_SIZE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Message obtainMessage = ZiXunDetailXINan.this.handler.obtainMessage();
                obtainMessage.arg1 = which;
                obtainMessage.what = 0;
                ZiXunDetailXINan.this.handler.sendMessage(obtainMessage);
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hXUIController) {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void unlock() {
    }

    public ZiXunDetailXINan(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only value type 12, which carries a NewsItemModel2, is handled; other parameters are
        // ignored. Posting defers the work to the view's message queue.
        if (runtimeParam != null && runtimeParam.getValueType() == 12) {
            post(new Runnable() {
                @Override
                public void run() {
                    ZiXunDetailXINan.this.mContainer = (NewsItemModel2) runtimeParam.getValue();
                    if ("pdf".equals(ZiXunDetailXINan.this.mContainer.getType())) {
                        ZiXunDetailXINan.this.mJDZMessageContent.loadPDF(ZiXunDetailXINan.this.mContainer.getTitle(), TimeFormatter.formatDateTime(ZiXunDetailXINan.this.mContainer.getCreateTime()), XNConst.PDF_BASE_URL + ZiXunDetailXINan.this.mContainer.getAnnex());
                        return;
                    }
                    // Shows title and formatted time with an empty body until the fetch answers.
                    ZiXunDetailXINan.this.mJDZMessageContent.loadContent(ZiXunDetailXINan.this.mContainer.getTitle(), TimeFormatter.formatDateTime(ZiXunDetailXINan.this.mContainer.getCreateTime()), "");
                    ZiXunDetailXINan ziXunDetailXINan = ZiXunDetailXINan.this;
                    ziXunDetailXINan.requestData(ziXunDetailXINan.mContainer.getContentId(), ZiXunDetailXINan.this.handler);
                }
            });
        }
    }

    /**
     * Dispatch by what: 0 applies the text size in arg1, 100 fills in the fetched item, 101 shows
     * a 4000 ms read-error toast, and 1 and all other codes do nothing.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what != 0) {
                if (what != 1) {
                    if (what != 100) {
                        if (what == 101) {
                            ToastUtil.makeText(ZiXunDetailXINan.this.getContext(), "信息读取错误", 4000, 4).show();
                            return;
                        }
                        return;
                    }
                    NewsItemModel2 newsItemModel2 = (NewsItemModel2) message.obj;
                    ZiXunDetailXINan.this.mJDZMessageContent.loadContent(newsItemModel2.getTitle(), TimeFormatter.formatDateTime(newsItemModel2.getCreateTime()), newsItemModel2.getContent());
                    return;
                }
                return;
            }
            ZiXunDetailXINan.this.mJDZMessageContent.changeTextSize(message.arg1);
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Builds a new "字体" button on each call, wired to open the text-size dialog.
        TitleStruct titleStruct = new TitleStruct();
        View titleButton = TitleBarViewBuilder.buildButton(getContext(), "字体");
        titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZiXunDetailXINan.this.showDialog();
            }
        });
        titleStruct.setRightView(titleButton);
        return titleStruct;
    }
}
