/*
 * Shows a tappable, underlined one-line tip and opens an OK dialog with the full text when it is
 * tapped. The view registers for TYPE_WEITUO_TIP notices when it is constructed. On each poll it
 * takes the first notice whose end time is still ahead, shows its title and keeps its content for
 * the dialog, and it hides itself when no notice qualifies. View changes are posted to the UI
 * thread because NoticeUtil calls in from its timer thread.
 */
package com.evtanix.android.component.notice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.view.base.DialogHelper;
import com.mylibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.UiThreadHelper;

public class ViewWeituoBottomTip extends LinearLayout implements NoticeUtil.ResponseListener2 {
    public TextView tvTip;

    /**
     * Body of the shown notice, set on the UI thread and used as the dialog message.
     */
    public String content;
    public SimpleDateFormat sdf;
    public boolean isCurrentContentEffective;

    public ViewWeituoBottomTip(Context context) {
        this(context, null);
    }

    public ViewWeituoBottomTip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    /**
     * Registration happens in the constructor, so a poll can arrive before onFinishInflate sets
     * tvTip; setTipContent then does nothing.
     */
    private void init() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        NoticeUtil.getInstance().addListener(NoticeUtil.TYPE_WEITUO_TIP, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tvTip = (TextView) findViewById(R.id.tv_tip);

        tvTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A notice with empty content still shows its title, but tapping it does nothing.
                if (!TextUtils.isEmpty(content)) {
                    DialogHelper.showOkDialog(getContext(), getResources().getString(com.evtanix.plat.android.R.string.stock_gg),
                            content, getResources().getString(com.evtanix.plat.android.R.string.button_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }

            }
        });
    }

    @Override
    public void setResponeData(List<NoticeUtil.NoticeAdPositionBean> list) {
        // Example: with end times one hour ago and one hour ahead, the first is passed over, the
        // second is shown and the loop stops. An endtime that fails to parse skips only that
        // notice.
        isCurrentContentEffective = false;
        for (int i = 0; i < list.size(); i++) {
            NoticeUtil.NoticeAdPositionBean notice = list.get(i);
            try {
                // sdf is shared and is not thread-safe. A notice with a null endtime is skipped.
                if (notice.getEndtime() != null && sdf.parse(notice.getEndtime()).getTime() > Calendar.getInstance().getTimeInMillis()) {
                    isCurrentContentEffective = true;
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(VISIBLE);
                            content = notice.getContent();
                            setTipContent(notice.getTitle());
                        }
                    });
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (isCurrentContentEffective) {
                break;
            }
        }

        // Also covers an empty list, so a poll with no tips hides the view.
        if (!isCurrentContentEffective) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });
        }


    }

    public void setTipContent(String tip) {
        if (tvTip != null) {
            tvTip.setText(tip);
            // ORs the underline flag into the existing paint flags so the other flags stay set.
            tvTip.getPaint().setFlags(tvTip.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvTip.getPaint().setAntiAlias(true);
        }
    }
}
