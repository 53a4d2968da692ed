/*
 * Shows pop-up announcements on the first page and keeps track of how often each one may appear.
 * requestWeb gets a JSON list of announcements, either fetched from a resource URL or taken from
 * the node entity. parseAnnounceMentData schedules each type-0 entry, and showAnnouncementDialog
 * filters it by app version, date window and pop frequency, then builds a dialog and hands it to
 * ManagedDialogContract's queue. The shared `type` field links the stages: a button or link click
 * that opens a page sets it, the dismiss listener reads it, and the next requestWeb call uses it
 * to advance the dialog queue.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evtanix.android.component.datamodel.AnnouncementDataModel;
import com.evtanix.android.weituo.SequenceManagedDialog;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.gson.GsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtil;
import unnamed.ManagedDialogContract;
import unnamed.FirstpageNodeEntity;
import unnamed.HtmlJumpHandler;
import unnamed.NodeDataCallback;
import unnamed.RuntimeDataManager;
import unnamed.SharedPrefUtils;
import unnamed.UiThreadHelper;
import unnamed.UiThreadHelper2;
import unnamed.VersionUtils2;

public class AnnouncementNodeQs extends AbsFirstpageNodeQs {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CLICK_BUTTON = 1;
    public static final int TYPE_CLICK_LINK = 2;
    /**
     * Holds one of the TYPE_* values. The ok-button handler sets it to TYPE_CLICK_BUTTON and
     * MyUrlSpan sets it to TYPE_CLICK_LINK; the dismiss listener turns TYPE_CLICK_LINK into
     * TYPE_CLICK_BUTTON, and requestWeb resets it to TYPE_NORMAL.
     */
    public int type = 0;

    public AnnouncementNodeQs(Context context) {
        super(context);
    }

    public AnnouncementNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onContentUpdate(Object obj) {

    }

    @Override
    public void requestCache(FirstpageNodeEntity pEntity, NodeDataCallback callback) {

    }

    @Override
    public void requestWeb(FirstpageNodeEntity pEntity, NodeDataCallback callback) {
        // A value above TYPE_NORMAL means a dialog opened a page, so showNext is posted to the UI
        // thread to move the dialog queue on. The field is reset at once so that this happens only
        // once per click.
        if (type > TYPE_NORMAL){
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    ManagedDialogContract.getInstance().showNext();
                }
            });
            type = TYPE_NORMAL;
        }
        
        if (pEntity != null) {
            // Node 144 fetches its list from the configured resource URL and expects a JSON object
            // whose "data" string holds the array; a JSONException is only printed, so no dialog
            // appears. Other nodes carry the array directly in pEntity.data.
            if (pEntity.nodeId == 144) {
                //如果是公告栏
                String url = getContext().getResources().getString(R.string.first_page_announcement_url);
                String data = HexinUtils.requestJsonString(url);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    data = jsonObject.optString("data");
                    parseAnnounceMentData(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                parseAnnounceMentData(pEntity.data);
            }
        }
    }

    /**
     * Null or empty input, or a null parse result, does nothing. Only entries with type 0 are
     * used, and each one gets its own runnable, posted 1000 ms later against this view, so several
     * announcements can each queue a dialog.
     */
    public void parseAnnounceMentData(String data) {
        if (!TextUtils.isEmpty(data)) {
            List<AnnouncementDataModel> list = GsonUtil.parseList(data, AnnouncementDataModel.class);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    final AnnouncementDataModel model = list.get(i);
                    if (model.type == 0) {
                        UiThreadHelper2.postDelayed(this, new Runnable() {
                            @Override
                            public void run() {
                                showAnnouncementDialog(model);
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    public void showAnnouncementDialog(final AnnouncementDataModel announcementDataModel) {
        // The && chain short-circuits, so isShowDialog, which writes to preferences, only runs for
        // announcements that already pass the version and date checks. An announcement that fails
        // those checks is therefore not recorded as shown.
        if (!(isVersionSupport(announcementDataModel.minVersion, announcementDataModel.androidVersion)
                && isInDateZone(announcementDataModel.startTime, announcementDataModel.endTime)
                && isShowDialog(announcementDataModel.popType, announcementDataModel.id))) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.component_firstpage_announcement_dialog_view, null);

        TextView tvContent = contentView.findViewById(R.id.tv_content);
        // Images in the HTML come through MyImageGetter, which returns a placeholder at once and
        // fills it in after loading, so the text appears before its images.
        Spanned spanned = Html.fromHtml(announcementDataModel.content, new MyImageGetter(getContext(), tvContent), null);
        TextView title = contentView.findViewById(com.mylibrary.R.id.dialog_title);
        title.setText(announcementDataModel.title);
        // A blank buttonText keeps the label that the layout defines.
        if (!TextUtils.isEmpty(announcementDataModel.buttonText)) {
            TextView okButton = contentView.findViewById(R.id.ok_btn);
            okButton.setText(announcementDataModel.buttonText);
        }
        final CheckBox contentCb = contentView.findViewById(R.id.cb_no_show);
        // The checkbox only appears for popType 1, which matches the dismiss listener, since that
        // is the only case that reads it.
        if (announcementDataModel.popType == 1) {
            contentCb.setVisibility(View.VISIBLE);
        }
        // When the factory returns null, nothing is wired up or enqueued and the announcement is
        // dropped, even though isShowDialog has already recorded it.
        final Dialog dialog = DialogFactory.createSequenceViewDialog(getContext(), contentView);
        // With jumpFlag 1 the cancel button and its spacer are hidden, and the ok button only
        // dismisses the dialog without opening buttonUrl.
        final boolean isJumpDisabled = (announcementDataModel.jumpFlag == 1);
        SequenceManagedDialog managedDialog = null;
        if (dialog != null) {
            // Links are swapped for MyUrlSpan before the dialog is queued, so that a link click
            // can dismiss this particular dialog.
            addLink(tvContent, spanned, dialog);

            if (isJumpDisabled) {
                dialog.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
                dialog.findViewById(R.id.v_btn_space).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            // The ok button opens buttonUrl only when it is not blank, jumps are allowed and the
            // current page id is neither 2052 nor 2050; only then is type set. The dialog is
            // dismissed in every case.
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = announcementDataModel.buttonUrl;
                    if (url != null && TextUtils.isEmpty(url.trim()) == false) {
                        if (isJumpDisabled == false) {
                            int frameId = MiddlewareProxy.getCurrentPageId();
                            // 在2052和2050页面不跳转
                            if (frameId != 2052 && frameId != 2050) {
                                HtmlJumpHandler.openWebPage(announcementDataModel.buttonUrl, "", 2804);
                                type = TYPE_CLICK_BUTTON;
                            }
                        }
                    }
                    dialog.dismiss();

                }
            });
            // Because back presses and outside touches cannot close the dialog, every dismissal
            // goes through the buttons or a link, and the dismiss listener sees the state they
            // leave behind.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The dismiss listener and the enqueue step only happen for a SequenceManagedDialog;
            // any other Dialog is never handed to the queue here.
            if (dialog instanceof SequenceManagedDialog) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        if (announcementDataModel.popType == 1) {
                            if (contentCb.isChecked()) {
                                // Stores today's date as yyyyMMdd under the announcement id, which
                                // is the value isShowDialog case 1 compares with today to hide the
                                // dialog for the rest of the day.
                                SharedPrefUtils.saveDefaultString(SP_NAME_ANNO_DIALOG_EVERYTIME,
                                        String.valueOf(announcementDataModel.id),
                                        DateUtil.formatDate("yyyyMMdd"));
                            }
                        }
                        //从当前弹出窗口集合删除当前弹出窗口
                        ManagedDialogContract.getInstance().showNext();
                        // After a link click, the same dialog is queued again at priority 2, and
                        // type becomes TYPE_CLICK_BUTTON so that the next requestWeb call posts
                        // showNext.
                        if (type == TYPE_CLICK_LINK) {
                            SequenceManagedDialog managedDialog = (SequenceManagedDialog) dialog1;
                            managedDialog.setDialogPriority(2);
                            ManagedDialogContract.getInstance().enqueue(managedDialog);
                            type = TYPE_CLICK_BUTTON;
                        }
                    }
                });

                managedDialog = (SequenceManagedDialog) dialog;
                // A new announcement enters the queue at priority 1 and is tied to the page id
                // that is current when it is built.
                managedDialog.setDialogPriority(1);
                managedDialog.setAttachFrameid(MiddlewareProxy.getCurrentPageId());
                ManagedDialogContract.getInstance().enqueue(managedDialog);
            }
        }
    }

    /**
     * A Spanned cannot be changed, so it is copied into a builder, and each URLSpan is replaced by
     * a MyUrlSpan over the same range with the same flags. LinkMovementMethod is needed for the
     * TextView to pass clicks to the spans.
     */
    private void addLink(TextView textView, Spanned spanned, Dialog dialog) {
        URLSpan[] urlArray = spanned.getSpans(0, spanned.length(), URLSpan.class);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spanned);
        for (URLSpan urlSpan : urlArray) {
            int start = stringBuilder.getSpanStart(urlSpan);
            int end = stringBuilder.getSpanEnd(urlSpan);
            int flags = stringBuilder.getSpanFlags(urlSpan);
            String url = urlSpan.getURL();
            MyUrlSpan myUrlSpan = new MyUrlSpan(url, dialog);
            stringBuilder.setSpan(myUrlSpan, start, end, flags);
            stringBuilder.removeSpan(urlSpan);
        }
        textView.setLinksClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(stringBuilder);
    }

    /**
     * minVersion must pass isVersionAtLeast. When androidVersion is not empty, it must also pass
     * matchesVersion; an empty androidVersion skips that second check.
     */
    private boolean isVersionSupport(String minVersion, String androidVersion) {
        boolean isSupport = VersionUtils2.isVersionAtLeast(minVersion);
        if (isSupport) {
            if (!TextUtils.isEmpty(androidVersion)) {
                return VersionUtils2.matchesVersion(androidVersion);
            }
            return true;
        }
        return isSupport;
    }

    private boolean isInDateZone(long start, long end) {
        long currentTime = HexinUtils.getServerTimeMillis();
        // Both ends are inclusive and use server time; for example, with start 1000 and end 2000,
        // a current time of 2000 still shows the dialog.
        return currentTime >= start && currentTime <= end;
    }

    // 0：只弹一次；1：每次运行弹一次，勾选后当天不再弹；2：每天弹一次
    private boolean isShowDialog(int popType, long id) {
        // Passing this check counts as being shown. popType 0 sets a permanent flag on the first
        // pass; popType 2 stores today's date on the first pass of each day; popType 1 is blocked
        // for the day by the checkbox date and otherwise passes once per run. Any other popType
        // returns false.
        switch (popType) {
            case 0:
                if (SharedPrefUtils.getDefaultBoolean(SP_NAME_ANNO_DIALOG_ONLYONE, String.valueOf(id), false)) {
                    return false;
                }
                SharedPrefUtils.saveDefaultBoolean(SP_NAME_ANNO_DIALOG_ONLYONE, String.valueOf(id), true);
                return true;
            case 1: {
                String date = SharedPrefUtils.getDefaultString(SP_NAME_ANNO_DIALOG_EVERYTIME, String.valueOf(id));
                if (!TextUtils.isEmpty(date) && HexinUtils.isTodayDate(date, false)) {
                    return false;
                }
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                // Ids shown during this run are kept in the runtime data manager, so a repeat in
                // the same run, or a null manager, gives false.
                if (runtimeDataManager != null && !runtimeDataManager.getAnnoFirstOpenId().contains(id)) {
                    runtimeDataManager.addAnnoFirstOpenId(id);
                    return true;
                }
                return false;
            }
            case 2: {
                String date = SharedPrefUtils.getDefaultString(SP_NAME_ANNO_DIALOG_EVERYDAY, String.valueOf(id));
                if (!TextUtils.isEmpty(date) && HexinUtils.isTodayDate(date, false)) {
                    return false;
                }
                SharedPrefUtils.saveDefaultString(SP_NAME_ANNO_DIALOG_EVERYDAY, String.valueOf(id),
                        DateUtil.formatDate("yyyyMMdd"));
                return true;
            }
        }
        return false;
    }

    /**
     * Preference file names, one for each pop mode; within each file the key is the announcement
     * id as a string.
     */
    private static final String SP_NAME_ANNO_DIALOG_ONLYONE = "sp_name_anno_dialog_onlyone";
    private static final String SP_NAME_ANNO_DIALOG_EVERYTIME = "sp_name_anno_dialog_everytime";
    private static final String SP_NAME_ANNO_DIALOG_EVERYDAY = "sp_name_anno_dialog_everyday";


    /**
     * getDrawable returns an empty UrlDrawable straight away and asks Glide for the bitmap. When
     * the bitmap arrives, the drawable gets the bitmap and bounds of the bitmap's size.
     */
    public class MyImageGetter implements Html.ImageGetter {
        public Context context;
        public TextView textView;

        public MyImageGetter(Context context, TextView textView) {
            this.context = context;
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String s) {
            final UrlDrawable drawable = new UrlDrawable();
            Glide.with(context).asBitmap().load(s).fitCenter().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    drawable.setBitmap(resource);
                    drawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                    textView.invalidate();
                    // Setting the same text again makes the TextView measure the image span again
                    // with its new bounds; invalidate alone would only redraw using the old, empty
                    // size.
                    textView.setText(textView.getText());
                }
            });
            return drawable;
        }
    }


    /**
     * Draws nothing until setBitmap has been called. A bitmap wider than hxui_dp_230 is scaled
     * down evenly on each draw: for example, a 920-pixel-wide image with a 460-pixel limit gets a
     * scale of 0.5.
     */
    public class UrlDrawable extends BitmapDrawable {
        public Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            Bitmap bitmap = this.bitmap;
            if (bitmap != null) {
                float scaledWidth = getContext().getResources()
                        .getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_230);
                if (this.bitmap.getWidth() > scaledWidth) {
                    float scale = 1.0F * scaledWidth / bitmap.getWidth();
                    bitmap = scaleBitmap(this.bitmap, scale);
                }
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Returns null for a null origin; otherwise it returns a copy resized by the matrix to
         * about width × scale by height × scale.
         */
        private Bitmap scaleBitmap(Bitmap origin, float scale) {
            if (origin == null) {
                return null;
            }
            int width = origin.getWidth();
            int height = origin.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(scale, scale);
            Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
            return newBM;
        }
    }

    /**
     * On a click with a non-empty URL, outside pages 2052 and 2050, the URL is opened and the
     * dialog is dismissed. type is set before dismiss so that the dismiss listener sees
     * TYPE_CLICK_LINK. In other cases nothing happens and the dialog stays open.
     */
    public class MyUrlSpan extends ClickableSpan {
        public String url;
        public Dialog dialog;

        public MyUrlSpan(String url, Dialog dialog) {
            this.url = url;
            this.dialog = dialog;
        }

        @Override
        public void onClick(@NonNull View view) {
            if (!TextUtils.isEmpty(url)) {
                int frameId = MiddlewareProxy.getCurrentPageId();
                if (frameId != 2052 && frameId != 2050) {
                    HtmlJumpHandler.openWebPage(url, "", 2804);
                    type = TYPE_CLICK_LINK;
                    dialog.dismiss();
                }
            }
        }
    }
}
