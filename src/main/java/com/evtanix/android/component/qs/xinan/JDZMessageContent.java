/*
 * Shows a message either as plain text (loadContent) or as a PDF that can be downloaded (loadPDF),
 * and toggle switches between the two modes. In PDF mode, a single tap area moves through three
 * states held in mLastLoadingType. In the unloading state a tap starts a download into a pdf
 * folder under the external cache directory; in the loading state a tap cancels it; in the
 * finished state a tap opens the file. Download callbacks are forwarded as Messages to mHandler,
 * which resizes the progress bar, records completion and opens the file, or shows an error toast.
 * Before each download, if the folder's total size is above TOTALSIZE, the older half of its files
 * is deleted.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import unnamed.AccountChangeListener;
import unnamed.DownloadListener2;
import unnamed.RuntimeParam;
import unnamed.SiteFileFetcher;
import unnamed.ToastUtil;

public class JDZMessageContent extends LinearLayout implements Component, AccountChangeListener, View.OnClickListener, DownloadListener2  {
	public TextView tvTitle ;
	public TextView tvSource ;
	public TextView tvContent ;
	public RelativeLayout downloadView ;
	public TextView downloadTip ;
	public ImageView downloadProcess ;
	/**
	 * Placeholder name; setReadPDFReady replaces it with the last path segment of the download
	 * URL.
	 */
	public String fileName = "test.pdf";
	/**
	 * 15728640 bytes is 15 × 1024 × 1024.
	 */
	public static final long TOTALSIZE = 15728640; // 15M总大小
	public final static int LOAD_TYPE_LOADING = 1; // 正在加载
	public final static int LOAD_TYPE_UNLOADING = 2; // 没有加载
	public final static int LOAD_TYPE_LOADING_FINISH = 3; // 加载完成，点击打开文件
	/**
	 * Starts in the unloading state; downloadPDF uses it to pick its branch, and every state
	 * change updates both this field and the tap area.
	 */
	public int mLastLoadingType = LOAD_TYPE_UNLOADING;
	/**
	 * Message codes handled by mHandler.
	 */
	public static final int MESSAGE_WHAT_INITVIEW = 1;
	public static final int MESSAGE_WHAT_LOADFINISH = 2;
	public static final int MESSAGE_WHAR_LOADPROCESS = 3;
	/** 加载出错 **/
	public static final int MESSAGE_WHAT_LOADERROR = 4 ;
	/**
	 * Default address; loadPDF replaces it through setReadPDFReady.
	 */
	public String downLoadUrl = "http://basic.10jqka.com.cn/api/pdf/6618bc782ebdc9ea.pdf";
	/**
	 * Stays null until downloadPDF sets it to the pdf folder under the external cache directory;
	 * the existence check and file opening build their paths from it.
	 */
	public String filepath = null ;
	
	
	public JDZMessageContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public JDZMessageContent(Context context) {
		super(context);
	}
	

	@Override
	public int OnNotifyProcess(String s) {
		return 0;
	}

	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The views are looked up once after inflation, and the other methods use them without a
		// null check.
		tvTitle = (TextView)findViewById(R.id.message_title);
		tvSource = (TextView)findViewById(R.id.message_source_time);
		tvContent = (TextView)findViewById(R.id.message_content);
		
		downloadView = (RelativeLayout)findViewById(R.id.load_view);
		downloadView.setOnClickListener(this) ;
		downloadTip = (TextView)findViewById(R.id.loading_tip) ;
		downloadProcess = (ImageView)findViewById(R.id.load_process) ;
		downloadProcess.setBackgroundResource(R.drawable.unloading_bg) ;
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		
	}

	@Override
	public void onForeground() {
		// The theme colors are reapplied every time the component comes to the foreground.
		initTheme();
	}

	@Override
	public void onBackground() {
		//处于后台的时候需要停止上次未完成的下载
		if(mLastLoadingType == LOAD_TYPE_LOADING){
			// Stops the fetcher and clears its reference; a later download builds a new
			// fetcher with the current bean.
			stopLoading(eqSiteFileFetch);
			eqSiteFileFetch = null ;
			setLoadView(LOAD_TYPE_UNLOADING);
			mLastLoadingType = LOAD_TYPE_UNLOADING;
		}
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}
	
	private void initTheme(){
		int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
		// 设置背景色
		setBackgroundColor(bgColor);
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		tvContent.setTextColor(textColor);
		tvTitle.setTextColor(textColor);
		tvSource.setTextColor(textColor);
		findViewById(R.id.message_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xn_xiahuaxian));
	}
	
	/**
	 * 根据缓存文件是否存在设置加载视图
	 */
	private void setLoadView(){
		//首先判断缓存目录是否存在
		if(getContext().getExternalCacheDir() == null){//sd卡不存在
			// 显示文下载进度
			setLoadView(LOAD_TYPE_UNLOADING);
			mLastLoadingType = LOAD_TYPE_UNLOADING;
		}else{
			if(fileName != null){
				// For example, filepath ".../pdf" and fileName "a.pdf" give the file
				// ".../pdf/a.pdf".
				File file = new File(filepath+File.separator+fileName);
				boolean exists = file.exists() ;
				if(exists){
					mLastLoadingType = LOAD_TYPE_LOADING_FINISH;
					// 显示文件
					setLoadView(LOAD_TYPE_LOADING_FINISH);
				}else{
					// 显示文下载进度
					setLoadView(LOAD_TYPE_UNLOADING);
					mLastLoadingType = LOAD_TYPE_UNLOADING;
				}
			}
		}
	}
	
	/**
	 * The loading state shows the progress image with a cancel label. The other two states hide it
	 * and show a download or open label, and any other type value changes nothing.
	 */
	private  void setLoadView(int type) {
		if(type == LOAD_TYPE_LOADING){
			downloadProcess.setVisibility(View.VISIBLE);
			downloadView.setBackgroundResource(com.evtanix.qrcodelib.R.drawable.loading_bg);
			downloadTip.setText(getResources().getString(R.string.button_cancel));
			
		}else if(type == LOAD_TYPE_UNLOADING || type == LOAD_TYPE_LOADING_FINISH){
			downloadProcess.setVisibility(View.GONE);
			downloadView.setBackgroundResource(R.drawable.unloading_bg);
			if(type == LOAD_TYPE_UNLOADING){
				
				downloadTip.setText("点击下载PDF");
			}else{
				
				downloadTip.setText("打开文件");
			}
		}
		
	}
	
	private void setReadPDFReady(String downLoadUrl){
		// The file name is derived before the URL is stored, so the cached file and the download
		// URL always belong together.
		this.fileName = getFileNameFromUrl(downLoadUrl) ;
		this.downLoadUrl = downLoadUrl ;
	}
	public String getFileNameFromUrl(String url){
		
		// Returns the text after the last slash. For example, "a/b/c.pdf" has its last slash at
		// index 3 and yields "c.pdf"; with no slash, lastIndexOf gives -1 and the whole string is
		// returned.
		int lastIndexOf = url.lastIndexOf("/");
		url = url.substring(lastIndexOf+1, url.length());
		return url ;
	}
	
	/**
	 * 文件大于设定大小的时候进行文件删除，以时间排列
	 */
	private void deleteHalfFiles(){
		
		// A single file is deleted only if it alone is above TOTALSIZE. With several files, the
		// older half by lastModified is deleted.
		File file = new File(filepath);
		if(file.exists() && file.isDirectory()){
			File[] listFiles = file.listFiles();
			if(listFiles.length == 1){//总共1个
				long fileSize = getFileSize(listFiles[0]);
				if(fileSize > TOTALSIZE){
					listFiles[0].delete();
				}
			}else{//总共多个
				// Keyed by lastModified; files with the same timestamp get the next free key so
				// none of them is dropped from the map.
				TreeMap<Long, File> map = new TreeMap<Long, File>(new Comparator<Object>() {
					@Override
					public int compare(Object lhs, Object rhs) {
						if(lhs == null || rhs == null){
							return 0;
						}
						return ((Long)lhs).compareTo((Long)rhs);
					}
				});
				for(File childFile : listFiles){//存到map中
					long key = childFile.lastModified();
					// Equal timestamps are moved to the next free key; for example, two files
					// modified at 1000 are stored under 1000 and 1001.
					while(map.containsKey(key)){
						key++;
					}
					map.put(key, childFile);
				}
				int size = map.size();
				// Integer division, so 5 files give 2 deletions and an empty folder gives none.
				// Keys are iterated in ascending order, so the oldest files go first.
				int deleteCount = size/2;
				int deleteIndex = 0;
				Iterator<Long> it = map.keySet().iterator();
				while(it.hasNext() && deleteIndex < deleteCount){
					Long key = it.next();
					File mapFile = map.get(key);
					mapFile.delete();
					deleteIndex++;
				}
				
			}
		}
	}
	
	public void loadPDF(String subject , String time , String downUrl) {
		// toggle(false) queues one INITVIEW message and this method queues another; setLoadView
		// runs when they are handled, not during this call.
		toggle(false);
		tvTitle.setText(subject);
		tvSource.setText(time);
		setReadPDFReady(downUrl);
		mHandler.sendEmptyMessage(MESSAGE_WHAT_INITVIEW);
	}
	
	/***
	 *  bTitle 标题
	 *  bSource 来源
	 *  bContent 具体内容
	 * **/
	public void loadContent(String bTitle , String bSource , String bContent) {
		toggle(true);
		tvTitle.setText(bTitle);
		tvSource.setText(bSource);
		tvContent.setText(bContent);
		// Three sizes are stored for changeTextSize; for example, a base of 20px gives 20, 24 and
		// 34. fNormal is static, so the most recent loadContent sets it for every instance.
		fNormal = tvContent.getTextSize() ;
		mSize[0] = fNormal ;
		mSize[1] = 1.2f * fNormal ;
		mSize[2] = 1.7f * fNormal ;
	}
	
	public void toggle(boolean normal){

		if(normal){
			// 展示正常模式
			tvContent.setVisibility(View.VISIBLE);
			downloadView.setVisibility(View.GONE);
		}else{
			// 展示pdf模式
			tvContent.setVisibility(View.GONE);
			downloadView.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(MESSAGE_WHAT_INITVIEW);
		}
	}
	
	
	/**
	 * 判断缓存文件总大小是否超过上限
	 */
	private boolean judgeFileSizeAboveMax(){
		// Adds up the sizes of regular files only, skipping subfolders. It returns true only when
		// the total is strictly above TOTALSIZE and false when the folder does not exist.
		boolean isAboveMax = false;
		File file = new File(filepath);
		long totalSize = 0 ;
		if(file.exists()){
			File[] listFiles = file.listFiles();
			for(File childFile : listFiles){
				if(childFile.isFile()){
					totalSize += getFileSize(childFile);
				}
			}
			if(totalSize > TOTALSIZE){
				isAboveMax = true;
				return isAboveMax;
			}
		}
		return isAboveMax;
	}
	
	/**
	 * @param f
	 * @return 返回文件的大小
	 */
	private long getFileSize(File f){
	    // Uses the stream's available() count as the size, and returns 0 when the file cannot be
	    // opened or read.
	    long size = 0;
	    FileInputStream fis = null ;
	    try {
	    	fis = new FileInputStream(f);
	        size = fis.available();
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    } catch (IOException e){
	    	e.printStackTrace();
	    }finally{
	    	if(fis != null){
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
	 * 设置正文字体大小
	 */
	public  void changeTextSize(int index) {
		// The index selects one of the three sizes set by loadContent. Before loadContent runs
		// they are all 0, and an index outside 0..2 throws ArrayIndexOutOfBoundsException.
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX , mSize[index]);
	}
	public static float fNormal ;
	private final float[] mSize = new float[3];
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the view, so the view
	 * updates below run on that thread.
	 */
	public Handler mHandler = new Handler(){

		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_WHAT_INITVIEW://初始化显示view
				setLoadView();
				break;
			case MESSAGE_WHAT_LOADFINISH://加载完成
				setLoadView(LOAD_TYPE_LOADING_FINISH);
				mLastLoadingType = LOAD_TYPE_LOADING_FINISH;
				// The reference is cleared so that the next download creates a new fetcher.
				eqSiteFileFetch = null ;
				String path = filepath+File.separator+fileName ;
				openPdfFile(path);
				break;
			case MESSAGE_WHAR_LOADPROCESS://加载中
				// obj is the boxed Float fraction built in onNotifyProgress.
				float process = (Float)msg.obj ;
				changeLoadingProcess(process);
				break;
			case MESSAGE_WHAT_LOADERROR://加载出错
				Object obj = msg.obj ;
				String error = null ;
				if(obj != null){
					error = (String)obj ;
				}
				if(error != null){
					ToastUtil.makeText(getContext(), error, 2000,4).show();
				}
				// After an error the tap area goes back to unloading, so the next tap starts the
				// download again.
				setLoadView(LOAD_TYPE_UNLOADING);
				mLastLoadingType = LOAD_TYPE_UNLOADING;
				break ;
			default:
				break;
			}
		}
	} ;
	/**
	 * 修改加载进度
	 * @param process
	 */
	private void changeLoadingProcess(float process){
		 // 进度视图
		if(downloadView != null){
			// The bar width is that fraction of the tap area's measured width; for example, 400px
			// at 0.25 gives 100px.
			int downloadWidth = downloadView.getMeasuredWidth() ;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)downloadProcess.getLayoutParams() ;
			layoutParams.width = (int)(downloadWidth * process) ;
			downloadProcess.setLayoutParams(layoutParams);
			downloadProcess.invalidate() ;
		}
	}
	
	
	@Override
	public void onLoadFinished(String s, String s1) {
		
	}
	public SiteFileFetcher eqSiteFileFetch;
	/**
	 * 打开pdf文件
	 */
	public boolean openPdfFile(String filename){
		return HxURLIntent.openPdfFile(getContext(), filename);
	}

	
	 /**
	 * @param bean 下载文件的信息 如：下载地址、保存的位置、保存的文件名称
	 * @param listener 请求成功后进行回到
	 */
	public void startLoadingPdf(EQSiteInfoBean bean , DownloadListener2 listener) {
		if(eqSiteFileFetch == null){
			// The fetcher is created only when none is held; the reference is cleared on cancel,
			// on going to background and on completion.
			eqSiteFileFetch = new SiteFileFetcher(bean, "JDZMessage");
			eqSiteFileFetch.setListener(listener);
		}
		// start2 is called whether the fetcher is new or reused.
		eqSiteFileFetch.start2();
	}
	/**
	 * 下载完成
	 */
	@Override
	public void onNotifyfinish(EQSiteInfoBean bean) {
		// Completion is posted to mHandler instead of touching views here, so the file is opened
		// on the handler's thread.
		mHandler.sendEmptyMessage(MESSAGE_WHAT_LOADFINISH);
	}
	@Override
	public void onNotifyStoped(boolean isStoped) {
	}
	@Override
	public void onNotifyDownLoadError(int what, EQSiteInfoBean bean){
	}
	
	@Override
	public void onNotifyProgress(String arg0, boolean finished, long oddSize,
			long totalSize) {
		Message message = Message.obtain() ;
		message.what = MESSAGE_WHAR_LOADPROCESS ;
		// The division is done in double; for example, 3 of 12 bytes gives 0.25. A totalSize of 0
		// gives infinity or NaN rather than an exception.
		message.obj = (float)(oddSize*1.0/totalSize) ;
		mHandler.sendMessage(message) ;
	}
	/**
	 * 停止下载
	 */
	public boolean stopLoading(SiteFileFetcher eqSiteFileFetch){
		 if(eqSiteFileFetch != null){
			 eqSiteFileFetch.stop();
		 }
		 return true ;
	}
	
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// The tap area's id sends every tap to downloadPDF, which acts according to the current
		// state.
		case R.id.load_view:
			downloadPDF();
			break;
		default:
			break;
		}
	}
	public void downloadPDF(){
		if(mLastLoadingType == LOAD_TYPE_LOADING_FINISH){
			openPdfFile(this.filepath+File.separator+fileName);
		}else if(mLastLoadingType == LOAD_TYPE_UNLOADING){
			
			//下载文件
			File externalCacheDir = HexinApplication.getHxApplication().getExternalCacheDir();
			// With no external cache directory, the tap does nothing and the state stays
			// unloading.
			if(externalCacheDir == null){
				return ;
			}
			if(externalCacheDir != null){
				this.filepath = externalCacheDir.getPath()+File.separator+"10jqka"+File.separator+"pdf" ;
				File file = new File(filepath) ;
				if(!file.exists()){//文件路径不存在
					file.mkdirs() ;
				}
			}
			
			// The size limit is checked before downloading, so the new file is not counted toward
			// it.
			boolean judgeFileSizeAboveMax = judgeFileSizeAboveMax();
			
			if(judgeFileSizeAboveMax){//当文件大小超过15M的时候，删除文件
				deleteHalfFiles();
			}

			// The bean carries the URL, the folder and the file name derived from the URL; this
			// object receives its callbacks.
			EQSiteInfoBean bean = new EQSiteInfoBean(downLoadUrl, filepath, fileName);
			startLoadingPdf(bean , this);
			// The state is set to loading right after starting, so the next tap cancels the
			// download.
			setLoadView(LOAD_TYPE_LOADING);
			mLastLoadingType = LOAD_TYPE_LOADING;
		

		}else if(mLastLoadingType == LOAD_TYPE_LOADING){
			stopLoading(eqSiteFileFetch);
			setLoadView(LOAD_TYPE_UNLOADING);
			mLastLoadingType = LOAD_TYPE_UNLOADING;
			// Cleared so the next download builds a fetcher for the current URL.
			eqSiteFileFetch = null ;
		}
	}
}
