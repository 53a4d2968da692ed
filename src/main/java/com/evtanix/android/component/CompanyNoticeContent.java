/*
 * Shows a notice's title, time and an expandable summary, with a tappable bar that either
 * downloads the notice's file into a size-capped folder on external storage and opens it, or opens
 * the notice as a web page. Notice data arrives in one of two ways: a value-type 19 runtime
 * parameter triggers a request through InfoUtils, and a value-type 42 parameter carries a ready
 * model. Both routes reach initView through mHandler. Download progress, finish and error
 * callbacks also post to mHandler, so those view updates happen on the handler's thread.
 * mLastLoadingType records which bar state is shown and decides what a tap does; onFinishInflate
 * must bind the views before any message is handled.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.CompanyNoticeNodeProcess;
import com.evtanix.middleware.data.news.StuffCompanyNoticeNodeStuct;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import unnamed.NoticeModel;
import unnamed.DataStruct;
import unnamed.DownloadListener2;
import unnamed.InfoUtils;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StatUtils;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.AppDownloadManager;

/**
 * mHandler is an anonymous inner class holding a reference to this view, which the lint
 * suppression covers; with no Looper given it binds to the looper of the thread that constructs
 * the view.
 */
@SuppressLint("HandlerLeak")
public class CompanyNoticeContent extends LinearLayout implements View.OnClickListener, DownloadListener2, Component,
        ComponentContainer, InfoUtils.InfoListener {
    /**
     * Behaviour code passed to MiddlewareProxy.saveBehaviorStr each time a download finishes and
     * the file is opened.
     */
    public static final String CBAS_OPEN_FILE = "2265.0.2";
    
    public static final String TAG = "CompanyNoticeContent";

    /**
     * 内存卡最大使用公告容量 15M
     */
    public static final long TOTALSIZE = 15 * 1024 * 1024;

    /**
     * Last path segment of filepath, which init builds as <external storage>/appfiles/pdf.
     */
    public static final String FOLDER = "pdf";

    /**
     * Set when a MESSAGE_WHAT_INITVIEW message carries a NoticeModel, and cleared in onRemove;
     * initView and the download branch of onClick check it for null.
     */
    public NoticeModel mCompanyNoticeContentModel;

    public TextView mTitle;
    public TextView mTime;
    public TextView mJieDuContent;
    public RelativeLayout mJieDuSpace;
    /**
     * Toggled by the status button; when true a long summary is shown in full, otherwise it is cut
     * to 96 characters.
     */
    public boolean mIsJieDuOpen = false;
    public RelativeLayout mLoadView;
    public TextView mLoadTips;
    public ImageView mFileLogo;
    public ImageView mLoadingProcess;
    public TextView mSplit1;
    public TextView mSplit2;
    public TextView mStatusButton;
    /**
     * Bar states: LOADING shows the progress strip and a cancel label, UNLOADING offers a
     * download, LOADING_FINISH offers to open the saved file, and LOADING_HTML offers to open the
     * notice as a web page.
     */
    public static final int LOAD_TYPE_LOADING = 1;
    public static final int LOAD_TYPE_UNLOADING = 2;
    public static final int LOAD_TYPE_LOADING_FINISH = 3;
    public static final int LOAD_TYPE_LOADING_HTML = 4;
    public Resources mResource;
    /**
     * Descriptor of the current download, kept so that a tap, onBackground or onRemove can stop
     * it.
     */
    public EQSiteInfoBean mEqSiteInfoBean;
    /**
     * Local name of the notice file, taken from the model's pdfPath URL; joined to filepath it
     * gives the path that is checked for, downloaded to and opened.
     */
    public String fileName = null;
    public String filepath;
    /**
     * Every code path that calls setLoadView(int) also stores the chosen state here, and onClick,
     * onBackground and onRemove switch on this value.
     */
    public int mLastLoadingType = LOAD_TYPE_UNLOADING;
    public CompanyNoticeNodeProcess mCompanyNoticeNodeProcess;

    /**
     * getDocType produces docType from the model's string codes below; BROWSER and PICTURE choose
     * the web-page path, and every other value goes through the file check and download path.
     */
    public static final int DOC_TYPE_DEFAULT = -1;//默认值
    public static final int DOC_TYPE_OTHERS = 0;//其他
    public static final int DOC_TYPE_BROWSER = 1;//在浏览器打开
    public static final int DOC_TYPE_PDF = 2;//pdf
    public static final int DOC_TYPE_PICTURE = 3;//图图片
    public static final String FILE_TYPE_OTHERS = "0";//其他
    public static final String FILE_TYPE_BROWSER = "1";//在浏览器打开
    public static final String FILE_TYPE_PDF = "2";//pdf
    public static final String FILE_TYPE_PICTRUE = "3";//图片
    public int docType = DOC_TYPE_DEFAULT;

    public InfoUtils infoUtil;
    
    /**
     * Message codes for mHandler; LOADPROCESS carries a Float fraction and LOADERROR an optional
     * String.
     */
    public static final int MESSAGE_WHAT_INITVIEW = 1;
    public static final int MESSAGE_WHAT_LOADFINISH = 2;
    public static final int MESSAGE_WHAR_LOADPROCESS = 3;
    public static final int MESSAGE_WHAT_LOADERROR = 4;
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_INITVIEW:
                    Object object = msg.obj;
                    // Any other object leaves the previous model in place; if there is none,
                    // initView shows an error toast.
                    if (object instanceof NoticeModel) {
                        mCompanyNoticeContentModel = (NoticeModel) object;
                    }
                    initView();
                    break;
                case MESSAGE_WHAT_LOADFINISH:
                    // The bar is switched to its finished state before the file is opened, so
                    // coming back to this view offers Open rather than Download.
                    MiddlewareProxy.saveBehaviorStr(CBAS_OPEN_FILE);
                    setLoadView(LOAD_TYPE_LOADING_FINISH);
                    mLastLoadingType = LOAD_TYPE_LOADING_FINISH;
                    String filepathname = filepath + File.separator + fileName;
                    openPdfFile(filepathname);
                    break;
                case MESSAGE_WHAR_LOADPROCESS:
                    float process = (Float) msg.obj;
                    changeLoadingProcess(process);
                    break;
                case MESSAGE_WHAT_LOADERROR:
                    String s = null;
                    Object errorMessage = msg.obj;
                    if (null != errorMessage) {
                        s = (String) errorMessage;
                    }
                    // The error code may map to no text; then no toast appears and only the bar is
                    // reset.
                    if (null != s)
                        ToastUtil.makeText(getContext(), s, 2 * 1000, 4).show();
                    setLoadView(LOAD_TYPE_UNLOADING);
                    mLastLoadingType = LOAD_TYPE_UNLOADING;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 修改loading显示的进度
     * 
     * @param process
     */
    private void changeLoadingProcess(float process) {
        // The strip width is the finished fraction of the bar's measured width; for example, 0.25
        // of an 800-pixel bar gives a 200-pixel strip.
        if (mLoadView != null) {
            int width = (int) (mLoadView.getMeasuredWidth() * process);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoadingProcess.getLayoutParams();
            params.width = width;
            mLoadingProcess.setLayoutParams(params);
            mLoadingProcess.invalidate();
        }
    }

    /**
     * 文件太大时，会删除文件夹一半的文件
     */
    private void deleteHalfFiles() {
        // Frees space by age: files go into a TreeMap keyed by last-modified time, and the first
        // half in ascending order, rounded down, is deleted.
        File folder = new File(filepath);
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files == null) {
                return;
            }

            // A single file gives half = 1 / 2 = 0, so instead that file is deleted only if it
            // alone is larger than TOTALSIZE.
            if (files.length == 1) {
                if (getFileSize(files[0]) > TOTALSIZE) {
                    files[0].delete();
                }
                return;
            }

            // The comparator orders the Long timestamps ascending, so iteration below runs from
            // oldest to newest.
            TreeMap<Long, File> treeMap = new TreeMap<Long, File>(new Comparator<Object>() {

                public int compare(Object obj, Object another) {
                    int ret = 0;
                    if (obj != null && another != null) {
                        ret = Long.compare((Long) obj, (Long) another);
                    }
                    return ret;
                }
            });
            for (File file : files) {
                long modifyTime = file.lastModified();
                treeMap.put(modifyTime, file);
            }
            // For example, 5 files give half = 2, so the two oldest are deleted and three remain.
            int half = treeMap.size() / 2;
            int i = 0;
            Set<Long> ketSet = treeMap.keySet();
            Iterator<Long> iterator = ketSet.iterator();
            while (iterator.hasNext() && i < half) {
                Long key = iterator.next();
                File file = treeMap.get(key);
                if (file != null) {
                    file.delete();
                }
                i++;
            }
        }
    }

    /**
     * 判断公告文件夹中文件的总大小是否超过上限
     * 
     * @return
     */
    private boolean judgeFileSizeAboveMax() {
        // Adds up the sizes of plain files directly inside the folder and skips subfolders; a
        // missing or empty folder gives false. For example, three 6 MB files make 18 MB, which is
        // over 15 MB, so the result is true.
        boolean ret = false;
        File folder = new File(filepath);
        if (folder.exists()) {
            long totalfileSize = 0;
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        totalfileSize = totalfileSize + getFileSize(file);
                    }
                }
            }
            if (totalfileSize > TOTALSIZE) {

                Logger2.d(TAG, "file is above maxsize size=" + totalfileSize);
                ret = true;
            }

        }
        return ret;
    }

    /**
     * 获取文件的大小
     * 
     * @param f
     * @return
     */
    private long getFileSize(File f) {
        // The size is what available() reports on a newly opened stream; if opening or reading
        // fails it stays 0, so that file adds nothing to the total. The stream is closed in every
        // case.
        long size = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            size = fis.available();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Only the two-argument constructor, which Android uses when inflating from XML, calls init();
     * this one leaves filepath, infoUtil and mCompanyNoticeNodeProcess unset.
     */
    public CompanyNoticeContent(Context context) {
        super(context);
    }

    public CompanyNoticeContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化组件
     */
    private void init() {
        // Without external storage filepath stays null; setLoadView() and onClick check
        // getExternalStorageDir again before doing any file work.
        File file = FileUtils.getExternalStorageDir();
        if (file != null) {
            filepath = file.getPath() + File.separator + "appfiles" + File.separator + FOLDER;
            File foder = new File(filepath);
            if (!foder.exists()) {
                foder.mkdirs();
            }
        }
        mResource = getResources();
        // Registers this view for handleStruct and changeInfoStatus callbacks; onRemove
        // unregisters it.
        infoUtil = new InfoUtils(getContext(), null);
        infoUtil.addListener(this);
        mCompanyNoticeNodeProcess = new CompanyNoticeNodeProcess();
    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.company_notice_content_title_color));
        mTime.setTextColor(ThemeManager.getColor(getContext(), R.color.company_notice_content_date_color));
        mJieDuContent.setTextColor(ThemeManager.getColor(getContext(), R.color.company_notice_content_jiedu_color));
        mLoadTips.setTextColor(ThemeManager.getColor(getContext(), R.color.company_notice_content_unloadtip_color));
        mSplit1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mSplit2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mStatusButton.setTextColor(ThemeManager.getColor(getContext(), R.color.company_notice_content_jiedu_color));
    }

    /**
     * 初始化页面内容信息
     */
    private void initView() {

        // Needs the views bound by onFinishInflate. fileName and docType are set before
        // setLoadView() because it reads both.
        if (mCompanyNoticeContentModel != null) {

            mSplit1.setVisibility(View.VISIBLE);
            mSplit2.setVisibility(View.VISIBLE);
            mLoadView.setVisibility(View.VISIBLE);

            fileName = FileUtils.getFileNameFromUrl(mCompanyNoticeContentModel.pdfPath);
            docType = getDocType(mCompanyNoticeContentModel.doctype);
            mTitle.setText(mCompanyNoticeContentModel.content);
            mTime.setText(mCompanyNoticeContentModel.time);
            String jiedou = mCompanyNoticeContentModel.longText;
            // A summary that is null or only whitespace hides the whole summary block.
            if (jiedou != null && !"".equals(jiedou.trim())) {
                mJieDuSpace.setVisibility(View.VISIBLE);
                setJieDuText();
            } else {
                mJieDuSpace.setVisibility(View.GONE);
            }
            setLoadView();
        } else {
            ToastUtil.makeText(getContext(), "请求数据异常!", 2 * 1000, 4).show();
        }

    }

    /**
     * 设置loading下相信显示
     * 
     * @param loadingType
     */
    private void setLoadView(int loadingType) {
        switch (loadingType) {
            case LOAD_TYPE_LOADING_FINISH://加载完成的
            case LOAD_TYPE_UNLOADING://未下载和下载异常
                mLoadingProcess.setVisibility(View.GONE);
                mLoadView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.unloading_bg));
                mFileLogo.setVisibility(View.VISIBLE);
                mLoadTips.setTextColor(ThemeManager.getColor(getContext(), R.color.company_notice_content_unloadtip_color));
                String text = "";
                // Only the download prompt shows a size: when the model's memory is present it
                // fills the format string, otherwise the no-size prompt is used. LOADING_FINISH,
                // or UNLOADING with no model, shows the open-file text.
                if (loadingType == LOAD_TYPE_UNLOADING && mCompanyNoticeContentModel != null) {
                    if (mCompanyNoticeContentModel.memory == null) {

                        text = mResource.getString(R.string.company_notice_clickfile_nosize);
                        mLoadTips.setText(text);
                    } else {
                        text = mResource.getString(R.string.company_notice_clickfile);
                        mLoadTips.setText(String.format(text, mCompanyNoticeContentModel.memory));
                    }
                } else {
                    text = mResource.getString(R.string.company_notice_openfile);
                    mLoadTips.setText(text);
                }
                break;
            case LOAD_TYPE_LOADING_HTML:
                mLoadingProcess.setVisibility(View.GONE);
                mLoadView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.unloading_bg));
                mFileLogo.setVisibility(View.VISIBLE);
                mLoadTips.setTextColor(ThemeManager.getColor(getContext(), R.color.company_notice_content_unloadtip_color));
                String text1 = mResource.getString(R.string.company_notice_openhtml);
                mLoadTips.setText(text1);
                break;
            // While downloading, the tip reads as a cancel label; this matches onClick, where a
            // tap in this state stops the download.
            case LOAD_TYPE_LOADING:
                mLoadingProcess.setVisibility(View.VISIBLE);
                mFileLogo.setVisibility(View.GONE);
                mLoadView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        com.evtanix.qrcodelib.R.drawable.loading_bg));
                mLoadTips.setText(mResource.getString(R.string.button_cancel));
                mLoadTips.setTextColor(ThemeManager.getColor(getContext(), R.color.company_notice_content_loadtip_color));
                break;
            default:
                break;
        }
    }

    private void setLoadView() {
        // Chooses the bar's first state. Browser and picture notices open as a web page. Otherwise
        // a file already in the folder can be opened at once, and a missing file or missing
        // storage offers a download. If storage exists but fileName is null, neither the view nor
        // mLastLoadingType changes.
        if (docType == DOC_TYPE_BROWSER || docType == DOC_TYPE_PICTURE) {//浏览器打开 和图片格式
            mLastLoadingType = LOAD_TYPE_LOADING_HTML;
            setLoadView(LOAD_TYPE_LOADING_HTML);
        } else if (FileUtils.getExternalStorageDir() == null) {//sd卡不存在
            setLoadView(LOAD_TYPE_UNLOADING);
            mLastLoadingType = LOAD_TYPE_UNLOADING;
        } else if (fileName != null) {//sd卡存在
            File file = new File(filepath + File.separator + fileName);
            if (file.exists()) {//文件存在，直接打开
                mLastLoadingType = LOAD_TYPE_LOADING_FINISH;
                setLoadView(LOAD_TYPE_LOADING_FINISH);
            } else {//文件不存在
                setLoadView(LOAD_TYPE_UNLOADING);
                mLastLoadingType = LOAD_TYPE_UNLOADING;
            }
        }
    }

    private void setJieDuText() {
        if (mCompanyNoticeContentModel != null) {
            String text = mCompanyNoticeContentModel.longText;

            if (text != null && !"".equals(text.trim())) {

                // For example, a 150-character summary starts collapsed as its first 96 characters
                // plus an ellipsis. Under 100 characters the text is shown whole and the toggle is
                // hidden. Every form is indented with ten leading spaces.
                if (mCompanyNoticeContentModel.longText.length() < 100) {
                    mJieDuContent.setText("          " + mCompanyNoticeContentModel.longText);
                    mStatusButton.setVisibility(View.GONE);
                    return;
                }
                if (mIsJieDuOpen) {
                    mJieDuContent.setText("          " + mCompanyNoticeContentModel.longText);
                    mStatusButton.setText(getResources().getString(R.string.pack_up));
                } else {
                    text = mCompanyNoticeContentModel.longText.substring(0, 96) + "…";
                    mJieDuContent.setText("          " + text);
                    mStatusButton.setText(getResources().getString(R.string.read_all));
                }
                return;
            }
        }
        // Reached when there is no model or the summary is blank.
        mJieDuSpace.setVisibility(View.GONE);
    }

    @Override
    public void changeInfoStatus(int state) {
        // Only these four status codes show a toast; any other code shows nothing.
        switch (state) {
            case 5:
                ToastUtil.makeText(getContext(), "请求超时！", 2 * 1000, 3).show();
                break;
            case 4:
                ToastUtil.makeText(getContext(), "请求失败！", 2 * 1000, 3).show();
                break;
            case 7:
                ToastUtil.makeText(getContext(), "数据异常！", 2 * 1000, 3).show();
                break;
            case 6:
                ToastUtil.makeText(getContext(), "网络可能异常，请检查您的网络情况！", 2 * 1000, 3).show();
                break;
        }
    }

    /**
     * 查看公告详细信息
     * 
     * @return
     */
    public NoticeModel getCompanyNoticeContentModel() {
        return mCompanyNoticeContentModel;
    }

    @Override
    public void handleStruct(DataStruct struct) {
        // Posts the parsed model to mHandler, so initView runs on the handler's thread instead of
        // the caller's.
        if (struct != null && struct instanceof StuffCompanyNoticeNodeStuct) {
            StuffCompanyNoticeNodeStuct noticeStruct = (StuffCompanyNoticeNodeStuct) struct;
            Message message = Message.obtain();
            message.obj = noticeStruct.getmModel();
            message.what = MESSAGE_WHAT_INITVIEW;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Blank params send nothing. The response comes back through handleStruct, by way of the
     * listener added in init(), and the return value is always null.
     */
    public String request(String params) {
        if (params != null && !"".equals(params.trim())) {
            infoUtil.request(params, mCompanyNoticeNodeProcess, mResource.getString(R.string.data_loading));
        }
        return null;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
        // A download is stopped only while one is active, and then the bean is dropped. The
        // listener is removed so later responses no longer reach this view.
        if (mEqSiteInfoBean != null && mLastLoadingType == LOAD_TYPE_LOADING) {
            stopLoading(mEqSiteInfoBean);
            mEqSiteInfoBean = null;
        }
        infoUtil.removeListener(this);
        mCompanyNoticeNodeProcess = null;
        mCompanyNoticeContentModel = null;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        // Leaving the screen cancels an active download and resets the bar, so on return the view
        // offers the download again instead of a frozen progress strip.
        if (mLastLoadingType == LOAD_TYPE_LOADING) {
            stopLoading(mEqSiteInfoBean);
            setLoadView(LOAD_TYPE_UNLOADING);
            mLastLoadingType = LOAD_TYPE_UNLOADING;
        }

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String step) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        // Value type 19 carries request parameters, and type 42 carries a model that goes straight
        // to initView; other types are ignored.
        if (param.getValueType() == 19) {
            request(String.valueOf(param.getValue()));
        } else if (param.getValueType() == 42) {
            Message message = Message.obtain();
            message.what = MESSAGE_WHAT_INITVIEW;
            message.obj = param.getValue();
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onNotifyStoped(boolean fromManual) {
    }

    @Override
    public void onNotifyfinish(EQSiteInfoBean bean) {
        // The download manager calls this; the finishing work runs on mHandler.
        mHandler.sendEmptyMessage(MESSAGE_WHAT_LOADFINISH);
    }

    @Override
    public void onNotifyDownLoadError(int errorType, EQSiteInfoBean bundle) {

        String s = DownloadListener2.DownloadErrorCode.getErrorMessage(errorType);
        Logger2.d(TAG, "onNotifyDownLoadError msg=" + s);
        Message message = Message.obtain();
        message.obj = s;
        message.what = MESSAGE_WHAT_LOADERROR;
        mHandler.sendMessage(message);
    }

    @Override
    public void onNotifyProgress(String siteID, boolean isStop, long curPos, long totalSize) {
        Message msg = Message.obtain();
        msg.what = MESSAGE_WHAR_LOADPROCESS;
        // Fraction done; for example, 300 of 1200 bytes gives 0.25.
        msg.obj = (float) (curPos * 1.0 / totalSize);
        mHandler.sendMessage(msg);
    }

    public boolean openPdfFile(String filepathname) {
        Logger2.d(TAG, "openPdfFile");
        return HxURLIntent.openPdfFile(getContext(), filepathname);
    }

    @Override
    public void onClick(View v) {
        String statCode = null;
        if (v == mStatusButton) {
            mIsJieDuOpen = !mIsJieDuOpen;
            setJieDuText();
        } else if (v == mLoadView) {

            // A tap on the bar does what the current state offers: open the saved file, start a
            // download, open the web page, or cancel the running download.
            if (mLastLoadingType == LOAD_TYPE_LOADING_FINISH) {//打开pdf
                String filepathname = filepath + File.separator + fileName;
                openPdfFile(filepathname);
                statCode = "dakaipdf";

            } else if (mLastLoadingType == LOAD_TYPE_UNLOADING) {//下载 

                if (mCompanyNoticeContentModel == null) {

                    String text = mResource.getString(R.string.data_error_tips);
                    ToastUtil.makeText(getContext(), text, 2 * 1000, 3).show();
                    return;
                }
                if (FileUtils.getExternalStorageDir() == null) {
                    String text = mResource.getString(R.string.coule_not_find_sdcard);
                    ToastUtil.makeText(getContext(), text, 2 * 1000, 3).show();
                    return;
                }
                // The cache is trimmed before the download starts, so older files are cleared
                // before the new one is written.
                if (judgeFileSizeAboveMax()) {
                    deleteHalfFiles();
                }
                // The bean records the source URL, the target folder and the file name; it is kept
                // so that this download can be stopped later.
                mEqSiteInfoBean = new EQSiteInfoBean(mCompanyNoticeContentModel.pdfPath, filepath, fileName);
                startLoadingPdf(mEqSiteInfoBean, this);
                setLoadView(LOAD_TYPE_LOADING);
                mLastLoadingType = LOAD_TYPE_LOADING;
                statCode = "xiazaipdf";
            } else if (mLastLoadingType == LOAD_TYPE_LOADING_HTML) {//使用webView 打开
                startShowHTMLFile();
            } else if (mLastLoadingType == LOAD_TYPE_LOADING) {

                // A tap during a download cancels it and brings back the download prompt.
                stopLoading(mEqSiteInfoBean);
                setLoadView(LOAD_TYPE_UNLOADING);
                mLastLoadingType = LOAD_TYPE_UNLOADING;
            }

            // Only open and download taps are counted; web-page and cancel taps log nothing.
            if (statCode != null) {
                StatUtils.logCurrentPageEvent(statCode);
            }
        }
    }

    /**
     * 开始下载pdf
     * 
     * @param bundle
     *            详细配置信息
     * @return
     */
    public boolean startLoadingPdf(EQSiteInfoBean bundle, DownloadListener2 downloadListener) {
        Logger2.d(TAG, "startLoadingPdf");
        try {
            // Any exception from the download manager is printed and reported as false.
            return AppDownloadManager.getInstance().startDownload(bundle, downloadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 停止下载 pdf
     * 
     * @param eqSiteInfoBean
     *            配置信息
     * @return
     */
    public boolean stopLoading(EQSiteInfoBean eqSiteInfoBean) {
        // With no bean there is nothing to stop, so true is returned.
        boolean ret = true;
        if (eqSiteInfoBean != null) {
            ret = AppDownloadManager.getInstance().stopDownload(eqSiteInfoBean);
        }
        return ret;
    }

    private int getDocType(String doctTypeCode) {
        // Maps the codes "0" to "3" onto the DOC_TYPE constants; null, empty or any other code
        // gives DOC_TYPE_DEFAULT, for example "5" gives -1.
        if (doctTypeCode == null || doctTypeCode.length() == 0) {
            return DOC_TYPE_DEFAULT;
        } else if (FILE_TYPE_OTHERS.equals(doctTypeCode)) {
            return DOC_TYPE_OTHERS;
        } else if (FILE_TYPE_BROWSER.equals(doctTypeCode)) {
            return DOC_TYPE_BROWSER;
        } else if (FILE_TYPE_PDF.equals(doctTypeCode)) {
            return DOC_TYPE_PDF;
        } else if (FILE_TYPE_PICTRUE.equals(doctTypeCode)) {
            return DOC_TYPE_PICTURE;
        } else {
            return DOC_TYPE_DEFAULT;
        }
    }

    private void startShowHTMLFile() {
        // The model's pdfPath is used as the page URL, with the company_notice_pdf string as the
        // title, and the action is handed to MiddlewareProxy to open a browser frame.
        EQAction action = new EQGotoFrameAction(1, 2359);
        String htmlurl = mCompanyNoticeContentModel.pdfPath;
        String title = getResources().getString(R.string.company_notice_pdf);
        EQGotoParam param = new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(
                title, htmlurl));
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onPageFinishInflate(HXUIController pagePart) {
        
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binds the views and registers this class as click listener for the bar and the status
        // button; initTheme and every later view update depend on these fields being set here.
        mTitle = (TextView) findViewById(com.evtanix.R.id.title);
        mTime = (TextView) findViewById(com.evtanix.R.id.time);
        mJieDuContent = (TextView) findViewById(R.id.jiedu_content);
        mJieDuSpace = (RelativeLayout) findViewById(R.id.jiedu_space);
        mLoadView = (RelativeLayout) findViewById(R.id.load_view);
        mLoadView.setOnClickListener(this);
        mLoadTips = (TextView) findViewById(R.id.loading_tip);
        mFileLogo = (ImageView) findViewById(R.id.file_img);
        mLoadingProcess = (ImageView) findViewById(R.id.load_process);
        mLoadingProcess.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.unloading_bg));
        mSplit1 = (TextView) findViewById(R.id.split1);
        mSplit2 = (TextView) findViewById(R.id.split2);
        mStatusButton = (TextView) findViewById(R.id.status_button);
        mStatusButton.setOnClickListener(this);
        initTheme();
    }
}
