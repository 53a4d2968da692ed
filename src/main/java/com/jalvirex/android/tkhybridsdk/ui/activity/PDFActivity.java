/*
 * Shows a PDF, is styled by intent extras and reports back through its result code. onCreate binds
 * views, initData reads the extras and styles the title bar, status bar and confirm button, and
 * setListeners loads the file and wires the clicks. setListeners must run after initData because
 * it reads filePath. With a positive readTime, PdfHandler counts down once per second and keeps
 * the confirm button disabled until zero. Confirm finishes with RESULT_OK, back with
 * RESULT_CANCELED, and the download icon shares a copy of the file.
 */
package com.jalvirex.android.tkhybridsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.jalvirex.framework.util.AppUtil;
import com.android.jalvirex.framework.util.Log;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.jalvirex.android.basemodule.utils.StatusBarUtil;
import com.jalvirex.android.tkhybridsdk.R;
import com.jalvirex.android.tkhybridsdk.views.CustomButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class PDFActivity extends AppCompatActivity {
    public PdfHandler mHandler;
    /**
     * Message code for one countdown tick; DELAY_TIME is the gap between ticks in milliseconds.
     */
    public static final int MSG_REDUCE_TIME = 0X11;
    public static final int DELAY_TIME = 1000;//1s
    public PDFView pdfViewPager;
    public RelativeLayout rlPdf;
    public ImageView ivPdfBack;
    public CustomButton btnPdfSigned;
    public String filePath;
    //红色
    public int ttColor = Color.parseColor("#c5272e");
    /**
     * Holds the last parsed of okBtnReadBgColor and okBtnReadTimerBgColor while initData styles a
     * counting button.
     */
    public int btColor = Color.parseColor("#d76e79");
    //底色
    public String mOkBtnReadBgColor;
    public TextView tvPdfTitle;
    public String mTitle;
    public ImageView btnPdfDownload;

    /**
     * Seconds left before the confirm button is enabled; 0 or less means no countdown.
     */
    public int readTime = 0;
    public String okBtnReadText;

    /**
     * Holds the activity weakly so queued delayed ticks do not keep a finished activity alive; a
     * tick arriving after it is gone is dropped.
     */
    public static class PdfHandler extends Handler {

        public WeakReference<PDFActivity> weakReference;

        public PdfHandler(WeakReference<PDFActivity> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            PDFActivity act = weakReference.get();
            if (act == null) {
                return;
            }

            switch (msg.what) {
                case MSG_REDUCE_TIME:

                    // Decrements before checking, so readTime 3 shows 2s, then 1s, then the ready
                    // text and enables the button; the first tick is sent undelayed, giving about
                    // two seconds of wait.
                    act.readTime--;
                    if (act.readTime > 0) {
                        act.btnPdfSigned.setText(String.valueOf(act.readTime).concat("s"));
                        act.mHandler.sendEmptyMessageDelayed(MSG_REDUCE_TIME, DELAY_TIME);
                    } else {
                        act.btnPdfSigned.setText(act.okBtnReadText);
                        // The completion colour uses okBtnReadBgColor for both drawable colours;
                        // an unparsable value keeps the timer background. Without it, the title
                        // colour and my_blue are used.
                        if (!TextUtils.isEmpty(act.mOkBtnReadBgColor)){
                            try {
                                act.btnPdfSigned.setBgcDrawable(Color.parseColor(act.mOkBtnReadBgColor), Color.parseColor(act.mOkBtnReadBgColor), 20, 1);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            act.btnPdfSigned.setBgcDrawable(act.ttColor, ContextCompat.getColor(act, R.color.my_blue), 20, 1);
                        }
                        act.btnPdfSigned.setEnabled(true);
                    }

                    break;
            }
        }
    }

    /**
     * Must run after initViews because it writes to the bound views. A missing extra reads as
     * null, or 0 for readTime, and each styling step is skipped when its extra is empty.
     */
    public void initData() {

        mHandler = new PdfHandler(new WeakReference<>(this));

        Intent intent = getIntent();
        filePath = intent.getStringExtra("filePath");
        mTitle = intent.getStringExtra("title");

        String statusColor = intent.getStringExtra("statusColor");
        String titleColor = intent.getStringExtra("titleColor");
        String statusStyle = intent.getStringExtra("statusStyle");//状态栏样式，0 表示浅色字体
        readTime = intent.getIntExtra("readTime", 0);//需要的阅读时间
        okBtnReadText = intent.getStringExtra("okBtnReadText");//阅读无时间显示的文本
        mOkBtnReadBgColor = intent.getStringExtra("okBtnReadBgColor");//阅读完成底色
        String isShowDownBtn = intent.getStringExtra("isShowDownBtn");//是否展示下载按钮 1表示展示 其他不展示
        String okBtnReadTimerBgColor = intent.getStringExtra("okBtnReadTimerBgColor");//有时间的按钮的背景色
        String okBtnReadTimerTextColor = intent.getStringExtra("okBtnReadTimerTextColor");//有时间的按钮的前景色

        if (!TextUtils.isEmpty(mTitle)) {
            tvPdfTitle.setText(mTitle);
            rlPdf.setVisibility(View.VISIBLE);
        }

        // An unparsable statusColor falls back to the red default instead of stopping; the colour
        // goes on the status bar on API 21 and up and on the title bar on every version.
        if (!TextUtils.isEmpty(statusColor)) {
            int parseColor = Color.parseColor("#c5272e");
            try {
                parseColor = Color.parseColor(statusColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(parseColor);
            }
            rlPdf.setBackgroundColor(parseColor);
        }

        if (!TextUtils.isEmpty(titleColor)) {
            try {
                ttColor = Color.parseColor(titleColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvPdfTitle.setTextColor(ttColor);
            ivPdfBack.setColorFilter(ttColor);
        }

        if ("1".equals(isShowDownBtn)) {
            btnPdfDownload.setVisibility(View.VISIBLE);
        }

        //状态栏 字体或图标颜色，是否为深颜色
        StatusBarUtil.setStatusBarDarkTheme(this, !TextUtils.equals("0", statusStyle));

        // The button stays hidden unless okBtnReadText is non-empty, so with no text the countdown
        // never starts even when readTime is positive.
        if (!TextUtils.isEmpty(okBtnReadText)) {
            btnPdfSigned.setVisibility(View.VISIBLE);
            btnPdfSigned.setText(okBtnReadText);

            if(!TextUtils.isEmpty(okBtnReadTimerTextColor)){
                // As with the other colour extras, an unparsable value is caught and the default
                // text colour is kept.
                try {
                    btnPdfSigned.setTextColor(Color.parseColor(okBtnReadTimerTextColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When the timer colour parses it is used for both drawable colours; when it is absent
            // the title colour and my_blue are used, so okBtnReadBgColor does not affect the
            // counting state.
            if (readTime > 0) {
                if (!TextUtils.isEmpty(mOkBtnReadBgColor)){
                    try {
                        btColor = Color.parseColor(mOkBtnReadBgColor);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(!TextUtils.isEmpty(okBtnReadTimerBgColor)){
                    try {
                        btColor = Color.parseColor(okBtnReadTimerBgColor);
                        btnPdfSigned.setBgcDrawable(btColor, Color.parseColor(okBtnReadTimerBgColor), 20, 1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    btnPdfSigned.setBgcDrawable(ttColor, ContextCompat.getColor(PDFActivity.this, R.color.my_blue), 20, 1);
                }
                // Disabled before the first tick is posted so confirm cannot be pressed during the
                // countdown.
                btnPdfSigned.setEnabled(false);
                mHandler.sendEmptyMessage(MSG_REDUCE_TIME);
            } else {
                btnPdfSigned.setText(okBtnReadText);
                btnPdfSigned.setBgcDrawable(ttColor, ContextCompat.getColor(PDFActivity.this, R.color.my_blue), 20, 1);
            }

        }
    }

    public void initViews() {
        pdfViewPager = findViewById(R.id.pdfViewPager);
        rlPdf = findViewById(R.id.rl_pdf);
        tvPdfTitle = findViewById(R.id.tv_pdf_title);
        ivPdfBack = findViewById(R.id.iv_pdf_back);
        btnPdfSigned = findViewById(R.id.fxc_kh_pdf_signed);
        btnPdfDownload = findViewById(R.id.iv_pdf_download);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports cancellation to the caller, as the back icon does.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf);

        initViews();

        initData();

        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mHandler != null) {
            mHandler = null;
        }
    }

    public void setListeners() {
        ivPdfBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // Loads the PDF at filePath with vertical scrolling from page 0; the page and scroll
        // listeners do nothing and annotations are not rendered.
        pdfViewPager.fromFile(new File(filePath))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {

                    }
                })
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {

                    }
                })
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();

        btnPdfSigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reachable only once the countdown, if any, has enabled the button.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        btnPdfDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String shareFilePath = PDFActivity.this.filePath;
                    // From API 24 the file is copied into app-specific storage and shared as a
                    // FileProvider content URI string; older versions share a file URI of the
                    // original path. Any exception is caught and printed and no chooser appears.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareFilePath = shareInAndroidN();
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Uri.parse(shareFilePath) : Uri.fromFile(new File(shareFilePath)));
                    shareIntent.setType("application/*");
                    // The chooser title is the page title, or an empty string when there is none.
                    startActivity(Intent.createChooser(shareIntent, TextUtils.isEmpty(mTitle) ? "" : mTitle));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    private String shareInAndroidN() throws IOException {
        File originalFile = new File(filePath);
        File shareFolder = new File(getExternalFilesDir(null) + "/shareData");
        if (!shareFolder.exists()) {
            shareFolder.mkdirs();
        }
        File shareFile = new File(getExternalFilesDir(null) + "/shareData/" + originalFile.getName());
        if (!shareFile.exists()) {
            shareFile.createNewFile();
        }
        copyFile(filePath, getExternalFilesDir(null) + "/shareData/" + originalFile.getName());
        return getFileUri(this, new File(getExternalFilesDir(null) + "/shareData/" + originalFile.getName()));
    }

    /**
     * Returns false without copying when the source is missing, not a regular file or unreadable,
     * and also when any exception occurs while copying.
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                Log.e("copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("copyFile:  oldFile cannot read.");
                return false;
            }
            FileInputStream fileInputStream = new FileInputStream(oldPath);
            FileOutputStream fileOutputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int byteRead;
            // Copies in 1 KB chunks and writes only the count each read returned, so a short last
            // read adds no stale bytes.
            while (-1 != (byteRead = fileInputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null for a null or missing file. The authority is the package name plus
     * ".tkmallFileProvider", which must match a FileProvider declared for the app; read access to
     * the URI is also granted to one fixed outside package.
     */
    public String getFileUri(Context mContext, File file) {
        if (file != null && file.exists()) {
            Uri fileUri = FileProvider.getUriForFile(mContext, AppUtil.getPackageName(this) + ".tkmallFileProvider", file);
            mContext.grantUriPermission("com.tencent.mm", fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return fileUri.toString();
        }
        return null;
    }
}
