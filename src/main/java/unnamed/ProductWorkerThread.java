package unnamed;

import com.evtanix.android.component.LianXunProduct;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 联讯产品页的工作线程：页面置 ready 时取当前栏目的一页产品（从 progress 条起，每页10条），
 * 置 attachReady 时把附件下载到 attachFile；结果交给页面的 handler。页面在本线程对象上同步并 notify 它
 */
public class ProductWorkerThread extends Thread {

    public static final int PAGE_SIZE = 10;
    public static final String LIST_URL = "http://www.broker.example/iPhone/product/list/@id@.html?start=@start@&count=" + PAGE_SIZE;

    private final LianXunProduct page;

    public ProductWorkerThread(LianXunProduct page) {
        super("LianXunProduct");
        this.page = page;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            boolean load;
            boolean attach;
            synchronized (this) {
                while (!LianXunProduct.isReady(page) && !LianXunProduct.isAttachReady(page)) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                load = LianXunProduct.isReady(page);
                attach = LianXunProduct.isAttachReady(page);
            }
            if (load) {
                String url = LIST_URL.replace("@id@", LianXunProduct.getDataKey(page))
                        .replace("@start@", String.valueOf(LianXunProduct.getProgress(page)));
                String body = HttpUtil.request(url, null, HttpUtil.METHOD_GET);
                LianXunProduct.setReady(page, false);
                page.handler.obtainMessage(R.id.lvLianXunZiXun, body).sendToTarget();
            }
            if (attach) {
                download(LianXunProduct.getAttachUrl(page), LianXunProduct.getAttachFile(page));
                LianXunProduct.setAttachReady(page, false);
                page.handler.sendEmptyMessage(R.id.btn_ZXContentAttachment);
            }
        }
    }

    /** 失败时删掉下了一半的文件 */
    private static void download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(20 * 1000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            Logger2.error("LXProduct", "attachment: " + e);
            file.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
