/*
 * Shows a PDF file as a vertical pager holding one image view per page, and renders pages one at a
 * time on a background thread. startPDF opens the document and calls init, which builds the views
 * and queues page 0, and each page selection queues that page through load. load starts a thread
 * only when none is running. The thread renders the page at the head of the queue and posts the
 * bitmap to UiHandel, which shows it, removes that page from the queue and starts the next one.
 * onFinishInflate must run before startPDF, because it creates the queue and the handler and looks
 * up the pager.
 */
package com.evtanix.android.weituo.cash.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.plat.android.R;

import cx.hell.android.lib.pdf.PDF;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import androidx.viewpager.widget.PagerAdapter;

import com.evtanix.android.view.VerticalViewPager;

public class PdfView extends LinearLayout {

	public List<ImageView> views;
	public VerticalViewPager viewPager;
	public MyAdapter adapter;
	public DisplayMetrics dm;
	public int view_width;
	public int view_height;
	public PDF pdf = null;
	public UiHandel handel;
	public LayoutInflater inflater;
	public List<Boolean> cacheExist;
	public Queue<Integer> queue;
	public boolean isRunning;
	public static final int UPDATE_VIEW = 1;
	public final int base_zoom = 1000;

	public PdfView(Context context) {
		super(context);
	}

	public PdfView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 按视图与页面宽高比例中较小的一方计算缩放值
	private int getZoom(int page_width, int page_height) {
		float zX = view_width / (float) page_width;
		float zY = view_height / (float) page_height;
		// The zoom is scaled by base_zoom. For a 1070x1910 view and a 595x842 page, zX is about
		// 1.798 and zY about 2.268, so the zoom is 1798 and the page fits the width.
		int zoom = zX > zY ? (int) (zY * base_zoom) : (int) (zX * base_zoom);
		return zoom;
	}

	/**
	 * 初始化
	 */
	private void init() {
		inflater = LayoutInflater.from(this.getContext());
		int size = pdf.getPageCount();
		views = new ArrayList<ImageView>(size);
		cacheExist = new ArrayList<Boolean>(size);
		// The queue is cleared and then replaced, so a render thread still holding the old queue
		// sees q != queue and drops its result.
		queue.clear();
		queue = new LinkedList<Integer>();
		for (int i = 0; i < size; i++) {
			cacheExist.add(false);
			CustomPdfImageView imageView = (CustomPdfImageView) inflater.inflate(R.layout.cash_pdf_view_item, null);
			imageView.setIndex(i);
			imageView.setFocusable(false);
			imageView.setFocusableInTouchMode(false);
			views.add(imageView);
		}
		adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyViewPageChangeListener());
		// The off-screen limit is the page count minus one, capped at 10. For example, 4 pages
		// give 3 and 30 pages give 10.
		int tempCount = --size > 10 ? 10 : size;
		viewPager.setOffscreenPageLimit(tempCount);
		load(0, false);

	}

	/**
	 * 加载pdf
	 */
	private void load(int index, boolean isRefresh) {
		// cacheExist marks a page as already requested. isRefresh is true only when the handler
		// restarts an already queued head page, which skips this check and avoids queuing the page
		// twice.
		if (cacheExist.get(index) && !isRefresh)
			return;
		cacheExist.set(index, true);
		if (!isRefresh)
			queue.offer(index);
		// If a render is in progress, the page only waits in the queue, and handleMessage starts
		// it once the current page finishes.
		if (isRunning)
			return;
		isRunning = true;
		// The head is peeked rather than removed; handleMessage removes it after the bitmap is
		// shown.
		final int head = queue.peek();
		final Queue<Integer> q = queue;
		final PDF doc = pdf;
		new Thread(new Runnable() {

			public void run() {
				int t = head;
				PDF.Size s = new PDF.Size();
				doc.getPageSize(t, s);
				int tempZoom = getZoom(s.width, s.height);
				// Scales the page size to the target pixel size. With zoom 1798, a 595x842 page
				// becomes 1069x1513, and that size is passed to renderPage.
				s.width = s.width * tempZoom / base_zoom;
				s.height = s.height * tempZoom / base_zoom;
				int[] pixs = doc.renderPage(t, tempZoom, 0, 0, 0, false, false, s);
				// destroy clears isRunning and startPDF replaces the queue, so a render that ends
				// after either creates no bitmap and sends no message.
				if (!isRunning || q != queue)
					return;
				Bitmap bitmap = Bitmap.createBitmap(pixs, s.width, s.height, Bitmap.Config.RGB_565);
				Message message = Message.obtain();
				message.what = UPDATE_VIEW;
				message.obj = bitmap;
				message.arg1 = t;
				handel.sendMessage(message);
			}
		}).start();
	}

	@Deprecated
	public void clearDrawingQueue() {
		if (isRunning)
			queue.clear();
	}

	private void memoryRecycle() {
		if (views.size() > 0) {
			// While a render is running, the pages waiting behind the current one are dropped and
			// marked unloaded, so handleMessage finds nothing left to load after the current page.
			if (isRunning) {
				Integer head = queue.poll();
				for (Integer i : queue)
					cacheExist.set(i, false);
				queue.clear();
				queue.offer(head);
			} else {
				views.get(0).setImageBitmap(null);
				cacheExist.set(0, false);
			}
			viewPager.setCurrentItem(0, false);
		}
	}

	@Deprecated
	public void clearView() {
		memoryRecycle();
	}

	public void destroy() {
		memoryRecycle();
		isRunning = false;
		if (null != pdf) {
			//判空时，需要判断是否有效
			if(!pdf.isValid()) return;
			// Frees the native document while holding the PDF object's lock.
			synchronized (pdf) {
				pdf.freeMemory();
			}
			
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		if (wm != null){
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
		}
		// These are the full display sizes, used until onSizeChanged replaces them with the view's
		// own size.
		view_width = dm.widthPixels;
		view_height = dm.heightPixels;
		viewPager = (VerticalViewPager) findViewById(com.evtanix.zzyq.R.id.viewpager);
		views = new ArrayList<ImageView>();
		handel = new UiHandel();
		queue = new LinkedList<Integer>();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps a 10-pixel margin, so a 1080-wide view renders pages to fit 1070 pixels.
		view_width = w - 10;
		view_height = h - 10;
	}

	public class MyViewPageChangeListener implements VerticalViewPager.OnPageChangeListener {

		public void onPageSelected(int index) {
			load(index, false);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	public class MyAdapter extends PagerAdapter {

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public int getCount() {
			return views.size();
		}

		public Object instantiateItem(ViewGroup container, int position) {

			// Each position reuses the same ImageView, so it is added only when it is not already
			// attached to a parent.
			if (views.get(position).getParent() == null) {
				container.addView(views.get(position));
			}
			return views.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	public class UiHandel extends Handler {

		@TargetApi(17)
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_VIEW) {
				Bitmap temp = (Bitmap) msg.obj;
				// Centers the page horizontally. A 1070-wide view with an 800-wide bitmap gives an
				// offset of 135; a bitmap wider than the view is clamped to 0.
				int diff = (view_width - temp.getWidth()) / 2;
				if (diff < 0)
					diff = 0;
				Bitmap bitmap1 = Bitmap.createBitmap(dm, view_width, view_height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap1);
				canvas.drawColor(Color.WHITE);
				canvas.drawBitmap(temp, diff, 0, null);
				views.get(msg.arg1).setImageBitmap(bitmap1);
				// A page view becomes focusable only once it holds a rendered bitmap.
				views.get(msg.arg1).setFocusable(true);
				views.get(msg.arg1).setFocusableInTouchMode(true);
				msg.obj = null;
				// Clears the running flag before removing the finished page, so the load call
				// below can start a thread for the next queued page.
				isRunning = false;
				queue.poll();
				if (!queue.isEmpty())
					load(queue.peek(), true);
			}
		}

	}

	// 启动pdf
	public void startPDF(String fileName) {
		// Clearing the flag lets init start a fresh render even if an earlier document's render is
		// still running.
		isRunning = false;
		pdf = new PDF(new File(fileName), 2);

		if (!pdf.isValid()){
			if(pdf.isInvalidPassword()){
				Toast.makeText(getContext(), "PDF文档需要密码", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getContext(), "无效的PDF文档", Toast.LENGTH_SHORT).show();
			}
			// An invalid document shows a message and skips init, so the previous views and
			// adapter stay in place.
			return;
		}

		init();
	}
}
