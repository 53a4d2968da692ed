/*
 * Edits the tracking point bound to one view, identified by its local view id, using the shared
 * PointConfigManager singleton. The constructor builds the window and binds the views, then wires
 * the buttons and loads the current point info and state into the fields. It then registers the
 * dialog as the manager's data-change listener, and dismiss clears that registration. show() opens
 * a loading dialog and reads the version config on a pool thread. The results are posted back to
 * the main thread to fill the version rows and close the loading dialog. Save and delete outcomes
 * from the manager recolor the marked view's background and close the dialog.
 */
package com.wbtech.ums.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wbtech.ums.HexinThreadPool;
import com.wbtech.ums.PointConfigManager;
import com.wbtech.ums.PointInfo;
import com.wbtech.ums.R;
import com.wbtech.ums.activity.AppVersionListActivity;
import com.wbtech.ums.common.dialog.HexinListDialog;
import com.wbtech.ums.common.dialog.HexinTextDialog;
import com.wbtech.ums.plugin.OnUmsTouchListener;
import com.wbtech.ums.pointlist.PointSate;
import com.wbtech.ums.utils.PointStyleUtil;
import com.wbtech.ums.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Most fields are views bound once in the constructor; mPointInfo and mPointState are refreshed
 * from the manager, and appVersion is filled by the background version request.
 */
public class PointEditDialog extends Dialog implements PointConfigManager.OnDataChanged {
    public static final String SAVE_TXT = "保存";
    public LinearLayout mLayoutSupportVersion = null;
    public LinearLayout mLayoutHistoryVersion = null;
    public EditText mEditEventId = null;
    public EditText mEditEventTitle = null;
    public TextView mTxtEventState = null;
    public TextView mTxtSave = null;
    public TextView mTxtReset = null;
    public TextView mTxtDelete = null;
    public TextView mTxtClose = null;
    public TextView mTxtHistoryVersion = null;
    public TextView mTxtCompatibleVersion = null;
    public View mPointView = null;
    public Context mContext = null;
    public String mLocalViewId = null;
    public PointInfo mPointInfo = null;
    public PointConfigManager mConfigManager;
    public PointSate mPointState = null;
    public LoadingDialog loadingDialog;//加载对话框
    /**
     * Holds every version key returned for the path, flagged or not, and is what the
     * compatible-version screen gets as its full list.
     */
    public ArrayList<String> appVersion = new ArrayList<>();


    public PointEditDialog(@NonNull Activity activity, @NonNull View pointView, String localViewId) {
        super(activity);
        mContext = activity;
        mPointView = pointView;
        mLocalViewId = localViewId;
        mConfigManager = PointConfigManager.getInstance();
        // Must run before setContentView below, because Window.requestFeature throws once content
        // has been added.
        initWindow();
        setCanceledOnTouchOutside(false);
        // 解析View
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_point, null);
        mEditEventId = dialogView.findViewById(R.id.edit_event_id);
        mEditEventTitle = dialogView.findViewById(R.id.edit_event_title);
        mTxtEventState = dialogView.findViewById(R.id.txt_event_state);
        mTxtSave = dialogView.findViewById(R.id.txt_save);
        mTxtReset = dialogView.findViewById(R.id.txt_reset);
        mTxtDelete = dialogView.findViewById(R.id.txt_delete);
        mTxtClose = dialogView.findViewById(R.id.txt_close);
        mTxtHistoryVersion = dialogView.findViewById(R.id.txt_history_version);
        mTxtCompatibleVersion = dialogView.findViewById(R.id.txt_compatible_version);
        mLayoutHistoryVersion = dialogView.findViewById(R.id.layout_history_version);
        mLayoutSupportVersion = dialogView.findViewById(R.id.layout_support_version);
        // 历史版本
        mLayoutHistoryVersion.setOnTouchListener(new OnUmsTouchListener() {
            @Override
            public void onTouch(View v) {
                super.onTouch(v);
                // The history text is the flagged versions joined by "、", so "a、b" becomes [a, b]
                // for the read-only list dialog.
                ArrayList<String> supportVersion = Util.toArrayList(mTxtHistoryVersion.getText().toString(), "、");

                new HexinListDialog(v.getContext()).setTitle("历史已圈选版本").setListData(supportVersion).show();


            }
        });

        mLayoutSupportVersion.setOnTouchListener(new OnUmsTouchListener() {
            @Override
            public void onTouch(View v) {
                super.onTouch(v);

                // The current compatible text is split into the selected versions and passed along
                // with the full appVersion list.
                ArrayList<String> supportVersion = Util.toArrayList(mTxtCompatibleVersion.getText().toString(), "、");
                // appVersion is replaced on the main thread once loading finishes, so a tap before
                // that passes an empty list.
                Intent intent = AppVersionListActivity.newIntent(v.getContext(), supportVersion, appVersion, true);
                v.getContext().startActivity(intent);
            }
        });
        // 关闭
        mTxtClose.setOnTouchListener(new OnUmsTouchListener() {
            @Override
            public void onTouch(View v) {
                super.onTouch(v);
                dismiss();
            }
        });
        // 保存
        mTxtSave.setOnTouchListener(new OnUmsTouchListener() {
            @Override
            public void onTouch(View v) {
                super.onTouch(v);
                // With no stored point info, the old id, name and version list stay empty, so the
                // manager receives blank old values.
                ArrayList<String> serverAppVersions = new ArrayList<>(0);
                String oldEventId = "";
                String oldEventName = "";
                if (null != mPointInfo) {
                    oldEventId = mPointInfo.getEventId();
                    oldEventName = mPointInfo.getEventName();
                    serverAppVersions = mPointInfo.getAppVersionList();
                }
                String newEventName = mEditEventTitle.getText().toString();
                String newEventId = mEditEventId.getText().toString();
                String compatibleText = mTxtCompatibleVersion.getText().toString();
                // The "无" placeholder means no compatible versions and maps to an empty list
                // rather than a one-item list holding "无".
                ArrayList<String> appVersions = "无".equals(compatibleText) ? new ArrayList<String>(0) : Util.toArrayList(compatibleText, "、");
                // The old values are wrapped in a PointInfo with the local id for the manager to
                // compare against the edited ones. Add, modify and reset each recolor the view and
                // close; no change just closes.
                PointConfigManager.getInstance().doModify(v.getContext(), new PointInfo(mLocalViewId, oldEventId, oldEventName, serverAppVersions), newEventId, newEventName, appVersions, new PointConfigManager.OnModifyPointListener() {
                    @Override
                    public void onAdd() {
                        Util.setBackground(mPointView, mContext.getResources().getColor(R.color.point_add));
                        dismiss();
                    }

                    @Override
                    public void onModify() {
                        Util.setBackground(mPointView, mContext.getResources().getColor(R.color.point_modify));
                        dismiss();
                    }

                    @Override
                    public void onReset() {
                        Util.setBackground(mPointView, mContext.getResources().getColor(R.color.point_push));
                        dismiss();
                    }

                    @Override
                    public void onNoChanged() {
                        dismiss();
                    }

                    @Override
                    public void onConflict() {
                        // On a conflict the dialog stays open so the user can change the ID; the
                        // alert is shown only when the view's context is an Activity, and its
                        // confirm handler does nothing else.
                        if (v.getContext() instanceof Activity) {
                            Activity activity = (Activity) v.getContext();
                            new HexinTextDialog(activity)
                                    .setTitle("提示")
                                    .setMsg("该点已埋入，请更换ID！")
                                    .setConfirmEvent(new HexinTextDialog.DialogConfirmEvent() {
                                        @Override
                                        public void onConfirm(Context context) {

                                        }
                                    })
                                    .show();
                        }
                    }

                });

            }

        });
        // 重置
        mTxtReset.setOnTouchListener(new OnUmsTouchListener() {
            public void onTouch(View v) {
                super.onTouch(v);
                // Only the two text fields are cleared; nothing is stored until Save is pressed.
                mEditEventId.setText("");
                mEditEventTitle.setText("");
            }
        });
        // 删除
        mTxtDelete.setOnTouchListener(new OnUmsTouchListener() {
            public void onTouch(View v) {
                super.onTouch(v);
                new HexinTextDialog(v.getContext())
                        .setTitle("提示")
                        .setMsg("是否删除此埋点？")
                        .setConfirmEvent(new HexinTextDialog.DialogConfirmEvent() {
                            @Override
                            public void onConfirm(Context context) {
                                // Deletion runs only after the user confirms. The local outcome
                                // removes the view's highlight entirely, while the server outcome
                                // keeps the view marked with the delete color.
                                mConfigManager.doDelete(mContext, mLocalViewId, new PointConfigManager.OnDeletePointListener() {
                                    @Override
                                    public void onLocalDelete() {
                                        Util.clearBackground(mPointView);
                                        dismiss();
                                    }

                                    @Override
                                    public void onSeverDelete() {
                                        Util.setBackground(mPointView, mContext.getResources().getColor(R.color.point_delete));
                                        dismiss();
                                    }
                                });

                            }
                        })
                        .setCancleEvent(new HexinTextDialog.DialogCancleEvent() {
                            @Override
                            public void onCancle(Context context) {

                            }
                        })
                        .show();
            }
        });
        setContentView(dialogView);
        // Needs the views above to be bound, which is why it runs after they are looked up.
        refreshData();

        // Paired with dismiss(), which sets the listener back to null.
        PointConfigManager.getInstance().setOnDataChangedListener(this);
    }


    /**
     * Drops the title bar and makes the dialog span the full screen width, with its height
     * following the content.
     */
    private void initWindow() {

        Window dialogWindow = getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }


    /**
     * A missing point info leaves both edit fields empty. The state read here only decides whether
     * the delete button is offered.
     */
    private void refreshData() {
        mPointInfo = mConfigManager.findLatestPointInfoByLocalId(mLocalViewId);
        String eventId = "";
        String eventName = "";
        if (null != mPointInfo) {
            eventId = mPointInfo.getEventId();
            eventName = mPointInfo.getEventName();
        }
        mPointState = mConfigManager.getPointState(mLocalViewId);
        mEditEventId.setText(eventId);
        mEditEventTitle.setText(eventName);
        // Casts mContext to Activity, which holds when it is the Activity passed to the
        // constructor.
        PointStyleUtil.setPointStyleText((Activity) mContext, mTxtEventState, mLocalViewId);
        // Every listed state except UNKNOW shows the delete button.
        switch (mPointState) {
            case ADD:
                mTxtDelete.setVisibility(View.VISIBLE);
                break;
            case MODIFY:
                mTxtDelete.setVisibility(View.VISIBLE);
                break;
            case NORMAL:
                mTxtDelete.setVisibility(View.VISIBLE);
                break;
            case DELETE:
                mTxtDelete.setVisibility(View.VISIBLE);
                break;
            case UNKNOW:
                mTxtDelete.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 请求历史/兼容版本
     *
     * @param path 埋点路径
     */
    private void requestHistoryCompAppVersion(String path) {
        // The config read runs on the pool thread, and all view updates are posted to the main
        // looper because views may only be touched there.
        HexinThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Boolean> pointList = PointConfigManager.getInstance().getEventConfigByPath(path);
                StringBuffer sb = new StringBuffer();
                // Versions are collected into a local list here and handed to appVersion on the
                // main thread.
                final ArrayList<String> versions = new ArrayList<>();
                // Each key is a version and its flag marks it as previously selected. For example,
                // {a:true, b:false, c:true} gives history "a、c" and versions [a, b, c], in the
                // map's iteration order.
                for (Iterator<Map.Entry<String, Boolean>> it = pointList.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Boolean> item = it.next();
                    if (item.getValue()) {
                        sb.append(item.getKey());
                        sb.append("、");
                    }
                    versions.add(item.getKey());
                }

                // Removes the trailing "、" separator, or uses "无" when no version was flagged.
                if (sb.length() > 0) {
                    sb = sb.deleteCharAt(sb.length() - 1);
                } else {
                    sb.append("无");
                }

                final String historyVersionStr = sb.toString();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mTxtHistoryVersion.setText(historyVersionStr);
                        // The reference is swapped on the main thread, where the support-version
                        // touch handler reads it.
                        appVersion = versions;
                        //兼容版本
                        boolean empty = appVersion.size() == 0;
                        // The compatible text comes from the point info only when some versions
                        // exist and a point info was found, otherwise it is "无".
                        mTxtCompatibleVersion.setText(!empty && mPointInfo != null ? mPointInfo.getAppVersionListText() : "无");
                        // With no versions at all, the compatible row stops responding to taps and
                        // its arrow icon is hidden.
                        if (empty) {
                            mLayoutSupportVersion.setOnTouchListener(null);
                            findViewById(R.id.iv_compatible_version).setVisibility(View.GONE);
                        }
                        //历史版本
                        if ("无".contains(historyVersionStr)) {
                            mLayoutHistoryVersion.setOnTouchListener(null);
                            findViewById(R.id.iv_history_version).setVisibility(View.GONE);
                        }
                        // loadingDialog is created in show() before the request is started, so it
                        // is set when this runs.
                        loadingDialog.dismiss();
                    }
                });

            }
        });
    }


    @Override
    public void dismiss() {
        // Stops the manager from calling onChanged on a dialog that is no longer visible.
        PointConfigManager.getInstance().setOnDataChangedListener(null);
        super.dismiss();
    }

    @Override
    public void onChanged(String version) {
        // Replaces the compatible-version text with the string pushed by the manager; Save later
        // splits this text on "、".
        mTxtCompatibleVersion.setText(version);
    }

    @Override
    public void show() {
        // The dialog is shown first so the loading dialog appears over it. Each call creates a new
        // loading dialog and starts another version request.
        super.show();
        loadingDialog = new LoadingDialog(getContext());//加载进度对话框
        loadingDialog.show();
        //异步获取兼容版本与历史版本数据
        requestHistoryCompAppVersion(mLocalViewId);
    }
}
