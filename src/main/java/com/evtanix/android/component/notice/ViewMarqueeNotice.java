/*
 * Shows marquee notice text on a configured set of pages, with a close button that hides a notice
 * until a different one arrives. Page ids come from a resource array and start hidden, and
 * setPageId selects the current page. The view is visible only when that page is marked shown and
 * the text is not blank. NoticeUtil calls setResponeData on its timer thread, and the chosen
 * notice is applied on the UI thread, which marks every page shown again. The closed notice's id
 * and the last content are kept in shared preferences, so a dismissed notice stays hidden across
 * polls and restarts.
 */
package com.evtanix.android.component.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Choreographer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.UiThreadHelper;
import unnamed.SharedPrefUtils;

public class ViewMarqueeNotice extends LinearLayout implements NoticeUtil.ResponseListener2 {

    public final static String TAG = ViewMarqueeNotice.class.getSimpleName();

    public static final int PAGE_HIDE = 0;
    public static final int PAGE_SHOW = 1;

    public TextView tvContent;
    public ImageView ivClose;

    public int currentPageId;
    /**
     * Maps each configured page id to PAGE_SHOW or PAGE_HIDE; a page missing from the map never
     * shows the notice.
     */
    public SparseArray<Integer> pageIds = new SparseArray<Integer>();
    public SimpleDateFormat sdf;
    public boolean isCurrentContentEffective;
    public boolean isNeedRestart;
    public Class mClassMarquee;
    public Object mMarquee;
    public float mMaxScroll;
    public float mScroll;
    public Choreographer.FrameCallback mTickCallback;

    public ViewMarqueeNotice(Context context) {
        this(context, null);
    }

    public ViewMarqueeNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStatus();
    }

    /**
     * Example: with pageIds {3: PAGE_SHOW}, currentPageId 3 and text " hi ", the view is VISIBLE.
     * With text "  " or currentPageId 4, it is GONE.
     */
    private void setShowNotice() {
        boolean isShow = false;
        if (pageIds.get(currentPageId) != null && pageIds.get(currentPageId) == PAGE_SHOW) {
            isShow = true;
        }
        if (tvContent != null && !TextUtils.isEmpty(tvContent.getText().toString().trim()) && isShow) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Called from onFinishInflate because it needs tvContent; it also creates the sdf used by
     * setResponeData. A saved dismissed id is restored only as the tag. Saved content is restored
     * as text only when no dismissed id exists.
     */
    public void initData() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String lastId = SharedPrefUtils.getDefaultString("sp_marquee_notice", "sp_marquee_notice_id");
        String lastContent = SharedPrefUtils.getDefaultString("sp_marquee_notice", "sp_marquee_notice_content");
        if (lastId != null) {
            tvContent.setTag(lastId);
        } else if (lastContent != null) {
            tvContent.setText(lastContent);
        }
    }

    /**
     * Runs from the constructor. It registers with NoticeUtil only when at least one page id is
     * configured, and registering also starts the poll timer.
     */
    public void initStatus() {
        if (pageIds == null) {
            pageIds = new SparseArray<>();
        }
        int[] ids = getResources().getIntArray(R.array.marquee_notice_page_ids);
        for (int id : ids) {
            pageIds.append(id, PAGE_HIDE);
        }
        if (pageIds.size() > 0) {
            NoticeUtil.getInstance().addListener(NoticeUtil.TYPE_MARQUEE, this);
        }
    }

    /**
     * True for any configured page id, whatever its current show state.
     */
    public boolean isNeedAddNotice(int pageId) {
        if (pageIds.get(pageId) != null) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same condition as initStatus, so a view that never registered does not try to
     * unregister.
     */
    public void onDestroyView() {
        if (pageIds.size() > 0) {
            NoticeUtil.getInstance().removeListener(NoticeUtil.TYPE_MARQUEE, this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvContent = (TextView) findViewById(R.id.tv_content);
        // Closing hides only the current page's entry. It saves the shown notice's id, so
        // setResponeData skips that notice on later polls.
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                pageIds.put(currentPageId, PAGE_HIDE);
                SharedPrefUtils.saveDefaultString("sp_marquee_notice", "sp_marquee_notice_id",
                        (String) tvContent.getTag());
            }
        });
        initData();
    }

    /**
     * Marks every configured page shown, so new content undoes earlier close clicks on all pages.
     */
    public void resetStatus() {
        for (int i = 0; i < pageIds.size(); i++) {
            pageIds.put(pageIds.keyAt(i), PAGE_SHOW);
        }
        setShowNotice();
    }

    public void setContent(String id, String content) {
        if (tvContent != null) {
            tvContent.setTag(id);
            tvContent.setText(content);
            setShowNotice();
        }
    }

    public void setPageId(int pageId) {
        currentPageId = pageId;
        setShowNotice();
    }

    @Override
    public void setResponeData(List<NoticeUtil.NoticeAdPositionBean> list) {
        // An empty list clears the text, and blank text makes setShowNotice hide the view. With
        // the "empty" tag, a later close click saves "empty" as the dismissed id.
        if (list.size() == 0) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setContent("empty", "");// 空字符串
                }
            });
            return;
        }
        // Each notice is checked here, and only the first effective one is posted to the UI thread.
        isCurrentContentEffective = false;
        // Read on each call, so a close click takes effect at the next poll. Example: with
        // unexpired notices "7" and "8" and saved id "7", notice "7" is skipped and "8" is shown.
        String lastId = SharedPrefUtils.getDefaultString("sp_marquee_notice", "sp_marquee_notice_id");
        // If no notice qualifies, nothing is posted and the view keeps its current text and state.
        for (int i = 0; i < list.size(); i++) {
            NoticeUtil.NoticeAdPositionBean notice = list.get(i);
            try {
                // A notice counts only if its end time is present and still in the future and its
                // id differs from the dismissed one. An unparsable endtime throws here.
                if (notice.getEndtime() != null
                        && sdf.parse(notice.getEndtime()).getTime() > Calendar.getInstance().getTimeInMillis()
                        && (lastId == null || (lastId != null && !lastId.equals(notice.getId())))) {
                    isCurrentContentEffective = true;
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setContent(notice.getId(), notice.getContent());
                            // Saving the content lets initData restore it; resetStatus then
                            // reshows the new content on every page.
                            SharedPrefUtils.saveDefaultString("sp_marquee_notice",
                                    "sp_marquee_notice_content",notice.getContent());
                            resetStatus();
                        }
                    });
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 找到当前内容被设置
            if (isCurrentContentEffective) {
                break;
            }
        }

    }
}
