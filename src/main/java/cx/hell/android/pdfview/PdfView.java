/*
 * Displays a PDF as vertically swiped page images, rendering one page at a time on a background
 * thread. startPDF opens the document, and init builds one image view per page, a pager adapter
 * over them, and a page-change listener that passes the selected page to load. load queues page
 * indices and, when no render is active, renders the queue head scaled to fit the view. UiHandel
 * draws the result into that page's view and starts the next queued page; queue, cacheExist and
 * isRunning carry the state between these steps.
 */
package cx.hell.android.pdfview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.evtanix.android.view.CustImageView;
import com.evtanix.android.view.VerticalViewPager;

import cx.hell.android.lib.pdf.PDF;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;


public class PdfView extends LinearLayout {

    public static final int UPDATE_VIEW = 1;
    public VerticalViewPager viewPager;
    public MyAdapter adapter;
    public int view_height;
    public int view_width;
    public DisplayMetrics dm;
    public List<ImageView> views;
    public UiHandel handel;
    public PDF pdf = null;
    /**
     * Zoom is expressed in thousandths, so 1000 means the page's natural size.
     */
    public final int base_zoom = 1000;
    /**
     * True while a page render is in flight; it keeps load to a single rendering thread at a time.
     */
    public boolean isRunning;
    /**
     * Page indices waiting to render; the head is the page currently being rendered and is polled
     * only by UiHandel.
     */
    public Queue<Integer> queue;
    /**
     * One flag per page, set once a render has been requested, so selecting that page again does
     * not queue it twice.
     */
    public List<Boolean> cacheExist;
    public LayoutInflater inflater;

    public PdfView(Context context) {
        super(context);
    }
    public PdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Uses the smaller of the two axis ratios so the whole page fits the view. For a 1000x1800
     * view and a 500x800 page, x=2.0 and y=2.25, giving 2000.
     */
    private int getZoom(int width, int height) {
        float x = (float) view_width / width;
        float y = (float) view_height / height;
        return x > y ? (int) (base_zoom * y) : (int) (base_zoom * x);
    }
    private void init() {
        inflater = LayoutInflater.from(getContext());
        int size = pdf.getPageCount();
        views = new ArrayList<>(size);
        cacheExist = new ArrayList<>(size);

        queue.clear();
        queue = new LinkedList<>();

        for (int i = 0; i < size; i++) {
            cacheExist.add(Boolean.valueOf(false));
            CustImageView imgView = (CustImageView) inflater.inflate(com.evtanix.plat.android.R.layout.pdf_view_item, null);
            imgView.setIndex(i);
            imgView.setFocusable(false);
            imgView.setFocusableInTouchMode(false);
            views.add(imgView);
        }

        adapter = new MyAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyViewPageChangeListener());
        // Keeps up to ten neighbouring pages attached: 5 pages gives 4, while 30 pages gives 10.
        viewPager.setOffscreenPageLimit(size-1>10?10:size-1);
        load(0,false);
    }
    /**
     * fromHandel marks a call made by UiHandel to continue the queue; its index is already queued
     * and flagged, so it is neither skipped nor offered again.
     */
    private void load(int index,boolean fromHandel) {
        if(cacheExist.get(index).booleanValue()&&!fromHandel) {
            return;
        }
        cacheExist.set(index,Boolean.valueOf(true));
        if(!fromHandel)
            queue.offer(index);
        if(isRunning) return;
        isRunning = true;
        // The thread renders the queue head, which may not be index when earlier pages are still
        // waiting.
        final int head = queue.peek();
        // The queue and document are captured here so the thread can tell whether startPDF has
        // replaced them while it rendered.
        final Queue<Integer> q = queue;
        final PDF doc = pdf;

        new Thread(new Runnable() {
            @Override
            public void run() {
                int index = head;
                PDF.Size size = new PDF.Size();
                doc.getPageSize(index, size);

                int zoom = getZoom(size.width, size.height);
                // Scales the page size to the pixel size of the render, e.g. 500x800 at zoom 2000
                // becomes 1000x1600.
                size.width = size.width * zoom / base_zoom;
                size.height = size.height * zoom / base_zoom;
                int pixels[] = doc.renderPage(index,
                        zoom, 0, 0, 0,
                        false, false, size);
                // destory() clears isRunning and startPDF() replaces the queue, so a render
                // finishing after that is dropped instead of posted.
                if(!isRunning || q != queue) return;
                Bitmap bmp =
                        Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.RGB_565);
                Message msg = Message.obtain();
                msg.what = UPDATE_VIEW;
                msg.obj = bmp;
                msg.arg1=index;
                handel.sendMessage(msg);
            }
        }).start();
    }
    private void memoryRecycle() {
        if(views.size()>0) {
            if(isRunning) {
                // The head is the page being rendered; it stays queued for the handler to poll.
                Integer head = queue.poll();
                for (Integer i : queue)
                    cacheExist.set(i, Boolean.valueOf(false));
                queue.clear();
                queue.offer(head);
            } else {
                // When no render is running, only page 0's bitmap is released and marked for
                // reloading.
                views.get(0).setImageBitmap(null);
                cacheExist.set(0, Boolean.valueOf(false));
            }
            viewPager.setCurrentItem(0, false);
        }
    }

    @Deprecated
    public void clearDrawingQueue() {
        if(isRunning)
            queue.clear();
    }
    @Deprecated
    public void clearView() {
        memoryRecycle();
    }
    public void destory() {
        memoryRecycle();
        // Clearing the flag before freeing the document makes any render still finishing drop its
        // result.
        isRunning=false;
        if (pdf == null) return;
        if (!pdf.isValid()) return;
        // Locks on the document object while releasing its native memory.
        synchronized (pdf) {
            pdf.freeMemory();
        }
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 获取屏幕宽高
        dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Full display size is used until onSizeChanged reports the view's real size.
        view_width = dm.widthPixels;
        view_height = dm.heightPixels;

        viewPager = (VerticalViewPager) findViewById(com.evtanix.zzyq.R.id.viewpager);
        views = new ArrayList<ImageView>();
        handel = new UiHandel();
        queue = new LinkedList<>();
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 设置 宽高
        view_height = h-10;
        // Keeps a 10-pixel margin inside the measured size for page rendering.
        view_width = w-10;
    }
    public void startPDF(String filePath) {
        // Cleared so that init's load(0) starts a render even if one from the previous document
        // has not finished.
        isRunning=false;
        pdf = new PDF(new File(filePath),2);
        if (pdf == null) {
            return;
        }
        if (!pdf.isValid()) {
            // Shows a password-required toast or a generic invalid-document toast, then leaves the
            // pager unchanged.
            if (pdf.isInvalidPassword()) {
                Toast.makeText(getContext(), "PDF文档需要密码", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(getContext(), "无效的PDF文档", Toast.LENGTH_SHORT).show();
            return;
        }
        init();
    }


    public class UiHandel extends Handler {
        @Override
        @TargetApi(17)
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_VIEW:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // Centres the page horizontally: a 800-pixel-wide render in a 1000-pixel view
                    // starts at 100.
                    int left = (view_width - bitmap.getWidth()) / 2; // 获取与边框间隙
                    if (left < 0) {
                        left = 0;
                    }
                    // The page is copied onto a white, view-sized canvas so every page image has
                    // the same size; it is drawn from the top.
                    Bitmap bmp = Bitmap.createBitmap(dm, view_width, view_height, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bitmap, left, 0, null);
                    views.get(msg.arg1).setImageBitmap(bmp);
                    // Page views stay unfocusable until their image arrives.
                    views.get(msg.arg1).setFocusable(true);
                    views.get(msg.arg1).setFocusableInTouchMode(true);
                    msg.obj = null;
                    // Cleared before chaining so the next load call is allowed to start a thread;
                    // the rendered page is then removed from the queue head.
                    isRunning=false;
                    queue.poll();
                    if(!queue.isEmpty())
                        load(queue.peek(),true);
                    break;
            }
        }
    }


    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page views are reused across calls, and adding a view that already has a parent
            // would throw.
            if(views.get(position).getParent()==null)
                container.addView(views.get(position));
            return views.get(position);
        }
    }

    public class MyViewPageChangeListener implements VerticalViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int currentIndex) {
            // Each page the user lands on is requested; already flagged pages return immediately.
            load(currentIndex,false);
        }

        @Override
        public void onPageScrollStateChanged(int state) { }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    }
}
