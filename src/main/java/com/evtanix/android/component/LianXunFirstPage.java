/*
 * Shows a page with a back button and a list of titles taken from the lianxun_title string array.
 * A tap on the button sends a BackEvent, and taps on the first two rows send request packets
 * through RequestSender. The page also deletes everything under the app's external pictures
 * directory on a background FileCleanupThread. onPageFinishInflate must run first, because it
 * finds the views, attaches the listeners and sets picturesDir, which the cleanup reads.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.File;

import unnamed.TitleAdapter;
import unnamed.PageLifecycle;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

public class LianXunFirstPage extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycle{

	private Button button;
	private ListView listView;
	private String[] titles;
	private TitleAdapter adapter;
	/**
	 * Stays null until onPageFinishInflate runs; getExternalFilesDir can also return null when
	 * external storage is unavailable, and the cleanup thread skips work in that case.
	 */
	private File picturesDir = null;
	public LianXunFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LianXunFirstPage(Context context) {
		super(context);
	}

	public int OnNotifyProcess(String actionName) {
		return 0;
	}

	@Override
	public void onPageFinishInflate() {
		picturesDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			
		button = (Button) findViewById(R.id.btnSy);
		button.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.lianxunFirstPageList);
		titles = getContext().getResources().getStringArray(R.array.lianxun_title);
		adapter = new TitleAdapter(this, null);
		adapter.setTitles(titles);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Static accessor that lets the nested cleanup thread read the private directory field.
	 */
	public static File getPicturesDir(LianXunFirstPage pages){
		return pages.picturesDir;
	}
	
	@Override
	public void onClick(View v) {
		if (v == button) {
			BackEvent event = new BackEvent(1);	
			RequestSender.send(event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 and row 1 each send a packet with their own numeric id; taps on any other row do
		// nothing.
		switch (position) {
		case 0:
		{
			RequestPacket packet = new RequestPacket(1, 2822);
			RequestSender.send(packet);
		}
		break;
		case 1:
		{
			RequestPacket packet = new RequestPacket(1, 2825);
			RequestSender.send(packet);
		}
		break;
		default:
			break;
		}
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}
	
	
	/**
	 * Returns at once; the recursive file deletion runs on a separate thread so it stays off the
	 * UI thread.
	 */
	public void CheckandDeleteFile() {

		FileCleanupThread cleanThread = new FileCleanupThread(this);
		cleanThread.start();
	}

	// 删除指定文件夹下所有文件
	// param path 文件夹完整绝对路径
	public void delAllFile(String path) {
		// Empties a folder but keeps the folder itself. For example, "/a" holding x.jpg and
		// sub/y.jpg: x.jpg is deleted, delAllFile("/a/sub") removes y.jpg, then
		// delFolder("/a/sub") removes the now-empty sub, and "/a" remains. A missing path or a
		// plain file returns silently.
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator when the caller's path already ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// Contents must go first because File.delete fails on a non-empty directory;
				// delFolder walks the same folder again, and that second pass finds it already
				// empty.
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
			}
		}
	}

	// 删除文件夹
	// param folderPath 文件夹完整绝对路径
	public void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			// Any failure only prints a message and stack trace, and the error does not reach the
			// caller.
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			System.out.println("删除文件夹操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * 后台线程：清空图片目录下的所有文件
	 */
	static class FileCleanupThread extends Thread {
		/**
		 * Keeps the page so run can read its picturesDir and call its delAllFile.
		 */
		private LianXunFirstPage page;

		FileCleanupThread(LianXunFirstPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			File dir = getPicturesDir(page);
			// A null directory means inflation has not happened or external storage is
			// unavailable, so nothing is deleted.
			if (dir != null) {
				page.delAllFile(dir.getAbsolutePath());
			}
		}
	}
}
