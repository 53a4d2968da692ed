/*
 * Opens a local PDF named by a file-scheme URI in the launching intent and shows it in a paged
 * view with a "current/total" page label. onCreate builds the PDF, and only when it is valid sets
 * the layout and calls initView, which styles the status bar and title bar and connects a
 * PDFPagesProvider to an AMPagesViewInherit. onResume then applies margins, double tap and cache
 * settings. A progress dialog shown when the window attaches is cancelled once the view reports
 * rendering stopped. Touches and resumes start a background task that reads the page count and
 * updates the label, and onDestroy frees the PDF on an executor thread.
 */
package cx.hell.android.pdfview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.lib.hxui.widget.dialog.HXUIProgressDialog;
import com.evtanix.lib.hxui.widget.titlebar.HXUITitleBar;
import com.evtanix.lib.hxui.widget.titlebar.builder.HXUITitleBarIconBuilder;
import com.evtanix.lib.utils.ThreadUtils;

import cx.hell.android.lib.pagesview.AMPagesView;
import cx.hell.android.lib.pagesview.ShowPageNumberInterface;
import cx.hell.android.lib.pdf.PDF;

import java.io.File;

import unnamed.BundleUtils;
import unnamed.ThemeAttrUtils;
import unnamed.StatusBarUtils;
import com.jalvirex.android.basemodule.utils.StatusBarUtil;
import unnamed.ScreenUtils;

/**
 * 本地打开PDF的Activity
 */
public class HexinStockOpenPDFFileActivity extends Activity implements ShowPageNumberInterface {

    public static final String EXTRA_STATUS_BAR_LIGHT_MODE = "status_bar_light_mode";
    public static final String EXTRA_STATUS_BAR_BACKGROUND_RES_ID = "status_bar_background_res_id";
    public static final String EXTRA_TITLE = "title";
    /**
     * Passed as the second argument of the PDF constructor in getPDF.
     */
    public static final int box = 2;
    public PDF mPDF = null;
    /**
     * Set to true only after a valid PDF is stored in mPDF; onDestroy schedules ReleasePdfTask,
     * which calls mPDF.freeMemory, only when this flag is true.
     */
    public boolean mNeedFreePDF = false;
    public AMPagesViewInherit mPagesView = null;
    public PDFPagesProvider mPDFPagesProvider = null;
    public View mStatusBar;
    public HXUITitleBar mTitleBar;
    public TextView mTVPageNumber;
    public ShowPageNumberTask mShowPageNumberTask = null;
    public HXUIProgressDialog mHXProgressDialog = null;

    /**
     * Returns null unless the intent carries a data URI with a non-empty path and the scheme is
     * exactly "file". For example, a content URI yields null, which onCreate reports as an empty
     * document.
     */
    private PDF getPDF() {
        PDF pdf = null;
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String path = uri.getPath();
                if (path != null && !path.equals("")) {
                    String scheme = uri.getScheme();
                    if ("file".equals(scheme)) {
                        pdf = new PDF(new File(path), box);
                    }
                }
            }
        }
        return pdf;
    }

    /**
     * 初始化View和缓存
     */
    private void initView() {
        Intent intent = getIntent();
        // 设置状态栏白底黑字
        StatusBarUtil.setStatusBarDarkTheme(HexinStockOpenPDFFileActivity.this, BundleUtils.getSafeBooleanExtra(intent, EXTRA_STATUS_BAR_LIGHT_MODE, false));

        // -1 means the extra was absent, and the layout's own status bar background is kept.
        int backgroundResId = BundleUtils.getSafeIntExtra(intent, EXTRA_STATUS_BAR_BACKGROUND_RES_ID, -1);
        mStatusBar = findViewById(R.id.status_bar);
        if (backgroundResId != -1) {
            setBackgroundResId(mStatusBar, backgroundResId);
        }
        // 获取状态栏的高度，添加沉浸式状态栏
        StatusBarUtils.setStatusBarHeight(mStatusBar);
        StatusBarUtils.setFullScreen(this, true);

        mTitleBar = findViewById(R.id.title_bar);
        ImageView backImg = new HXUITitleBarIconBuilder(getBaseContext())
                .setResId(R.drawable.pdf_titlebar_back_img)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
        mTitleBar.addLeftView(backImg);
        String title = BundleUtils.getSafeStringExtra(intent, EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTitle(title);
        } else {
            mTitleBar.setTitle(getString(R.string.pdf_activity_title_default));
        }

        mPagesView = new AMPagesViewInherit(this);
        // Reads mPDF, so initView must run after onCreate has assigned it.
        mPDFPagesProvider = new PDFPagesProvider(this, mPDF, false, true);
        mPagesView.setPagesProvider(mPDFPagesProvider);
        mPagesView.setFocusable(true);//让主体区可获取焦点
        mPagesView.setFocusableInTouchMode(true);
        // Closes the dialog created in onAttachedToWindow. The isShowing check means later
        // render-stop callbacks do nothing once it is closed.
        mPagesView.setRenderedListener(new AMPagesViewInherit.RenderedListener() {

            @Override
            public void stopLoading() {
                if (mHXProgressDialog != null && mHXProgressDialog.isShowing()) {
                    mHXProgressDialog.cancel();
                }
            }
        });
        FrameLayout fl = findViewById(R.id.pdf_content);
        fl.addView(mPagesView);
        mTVPageNumber = findViewById(R.id.pdf_page_num);
        // Scales the label with screen density: a density of 3 gives 8 × 3 = 24.
        mTVPageNumber.setTextSize(ScreenUtils.getDisplayMetrics3().density * 8.0F);
    }

    /**
     * Chooses how to apply the resource by its type name. Colors become a flat background color
     * and drawables a background drawable, while any other type leaves the background unchanged.
     */
    private void setBackgroundResId(View itemView,int thamColorResId) {
        String resName=getResources().getResourceTypeName(thamColorResId);
        if ("color".equalsIgnoreCase(resName)) {
            itemView.setBackgroundColor(ThemeAttrUtils.getColor(getBaseContext(), thamColorResId)); // 动态设置颜色
        } else if ("drawable".equalsIgnoreCase(resName)) {
            itemView.setBackgroundDrawable(ThemeAttrUtils.getDrawable(getBaseContext(), thamColorResId)); // 动态设置背景
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only press and release refresh the label, not moves, so one drag asks for at most two
        // refreshes. The event is always passed on to the views.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            showPageNumber(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dialog stays up until the RenderedListener set in initView cancels it.
        mHXProgressDialog = new HXUIProgressDialog(this, HXUIProgressDialog.DIALOG_TYPE_NO_MESSAGE);
        mHXProgressDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // These stay null when onCreate finished early for a missing or invalid PDF, because
        // initView never ran.
        if (mTitleBar == null || mPagesView == null) {
            return;
        }
        // Landscape hides the status and title bars and zooms in, and portrait restores both bars
        // and zooms out.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            StatusBarUtils.setFullScreen(this, false);
            mStatusBar.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.GONE);
            mPagesView.setZoomInOut(AMPagesView.ZOOM_BIGGER);
        } else {
            StatusBarUtils.setFullScreen(this, true);
            mStatusBar.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.VISIBLE);
            mPagesView.setZoomInOut(AMPagesView.ZOOM_SMALLER);
        }
    }

    /**
     * 初始化，主要初始化PDF缓存
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Three outcomes: no file URI, an invalid or password-locked document (each shows a toast
        // and finishes without freeing), or a valid document that is kept and displayed.
        PDF pdf = getPDF();
        if (pdf == null) {
            Toast.makeText(this, "PDF文档为空", Toast.LENGTH_SHORT).show();
            mNeedFreePDF = false;
            finish();
        } else if (!pdf.isValid()) {
            if (pdf.isInvalidPassword()) {
                Toast.makeText(this, "PDF文档需要密码", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "无效的PDF文档", Toast.LENGTH_SHORT).show();
            }
            mNeedFreePDF = false;
            finish();
        } else {
            mNeedFreePDF = true;
            mPDF = pdf;
            setContentView(R.layout.pdf_page_show_content);
            //屏幕方向跟随传感器
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            PDF.setApplicationContext(getApplication());
            initView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNeedFreePDF) {
            // Freeing runs on an executor thread, and ReleasePdfTask reads this activity's
            // mPDFPagesProvider and mPDF fields.
            ThreadUtils.getExecutor().execute(new ReleasePdfTask());
        }
        // Cancels any page-count task still pending so it does not update views after destroy.
        ThreadUtils.cancelTask(mShowPageNumberTask);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These settings are applied again on every resume. Top margin and double tap are each set
        // twice, and the later calls win, so the top margin ends at 10.
        Actions a = new Actions(); // 滑动
        mPagesView.setActions(a);
        mPagesView.setTopMargin(0);
        mPagesView.setDoubleTap(2);
        mPDFPagesProvider.setExtraCache(0);
        mPDFPagesProvider.setOmitImages(false);
        mPagesView.setSideMargins(10);
        mPagesView.setTopMargin(10);
        mPagesView.setDoubleTap(2);
        mPagesView.setBackgroundColor(Color.WHITE);
        mPDFPagesProvider.setRenderAhead(true);
        mPagesView.setVerticalScrollLock(false);
        mPagesView.invalidate();
        showPageNumber(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showPageNumber(boolean show) {
        // Keeps at most one task in flight. Calls made while a task is running are dropped, and
        // the label shows the page current when that task finishes. The show argument is not read.
        if (mShowPageNumberTask == null || mShowPageNumberTask.isDone()) {
            mShowPageNumberTask = new ShowPageNumberTask();
            ThreadUtils.getExecutor().execute(mShowPageNumberTask);
        }
    }

    public class ShowPageNumberTask extends ThreadUtils.SimpleTask<Integer> {

        /**
         * Each new task starts at 0, so the page count is read again for every refresh. The zero
         * check below only matters within a single task.
         */
        public int mPageCount = 0;

        private ShowPageNumberTask() {
        }

        @Override
        public Integer doInBackground() throws Throwable {
            // With no provider the task yields 0, and the label would read, for example, "1/0".
            if (mPDFPagesProvider == null) {
                return mPageCount;
            }
            if (mPageCount == 0) {
                try {
                    // Any failure is printed and leaves the count at 0.
                    mPageCount = mPDFPagesProvider.getPageCount();
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
            return mPageCount;
        }

        @Override
        public void onSuccess(Integer integer) {
            if (mTVPageNumber == null || mPagesView == null) {
                return;
            }
            // getCurrentPage is zero-based, so index 4 of 12 pages gives "5/12". Text that matches
            // the current label is not set again.
            String text = (mPagesView.getCurrentPage() + 1) + "/" + integer;
            boolean contentEquals = text.contentEquals(mTVPageNumber.getText());
            if (contentEquals) {
                return;
            }
            mTVPageNumber.setText(text);
            mTVPageNumber.setVisibility(View.VISIBLE);
        }
    }

    public class ReleasePdfTask implements Runnable {

        private ReleasePdfTask() {
        }

        @Override
        public void run() {
            try {
                if (mPDFPagesProvider != null) {
                    // Stops page rendering before the provider reference is dropped and the
                    // document's memory is freed. Any failure is only printed.
                    mPDFPagesProvider.setRenderPageStop(true);
                    mPDFPagesProvider = null;
                }
                mPDF.freeMemory();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }
}
