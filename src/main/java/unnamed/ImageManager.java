package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 后台取图片的线程：load排队，取到后在主线程设给仍在等这张图的ImageView
 */
public class ImageManager extends Thread {

    private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageManager(Context context) {
        setDaemon(true);
    }

    public void load(String url, ImageView view) {
        view.setTag(url);
        if (!TextUtils.isEmpty(url)) {
            queue.offer(new Object[]{url, view});
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                Object[] task = queue.take();
                final String url = (String) task[0];
                final ImageView view = (ImageView) task[1];
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Logger2.error("ImageManager", url + ": " + e);
                }
                final Bitmap image = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 行被复用后不再设旧图
                        if (image != null && url.equals(view.getTag())) {
                            view.setImageBitmap(image);
                        }
                    }
                });
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
