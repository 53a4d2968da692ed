package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.sun.net.httpserver.HttpServer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiteFileFetcherTest {

    /** Records the callbacks and the download thread, so a test can wait for the fetch to end. */
    private static class Listener implements DownloadListener2 {
        final CountDownLatch called = new CountDownLatch(1);
        final AtomicBoolean finished = new AtomicBoolean();
        volatile Thread thread;

        private void seen() {
            thread = Thread.currentThread();
            called.countDown();
        }

        @Override
        public void onNotifyStoped(boolean isStop) {
            seen();
        }

        @Override
        public void onNotifyfinish(EQSiteInfoBean bean) {
            finished.set(true);
            seen();
        }

        @Override
        public void onNotifyProgress(String tag, boolean flag, long currentSize, long totalSize) {
            seen();
        }

        @Override
        public void onNotifyDownLoadError(int error, EQSiteInfoBean bean) {
            seen();
        }

        void awaitEnd() throws InterruptedException {
            assertTrue(called.await(10, TimeUnit.SECONDS));
            thread.join(10000);
        }
    }

    /** An interrupted download resumed from a server that ignores Range and sends the whole file
     *  again ends as that file, not as the old part with the whole file appended. */
    @Test
    public void resumeFromServerIgnoringRangeSavesTheWholeFile() throws Exception {
        final byte[] body = "%PDF-1.4 company notice body".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        File dir = Files.createTempDirectory("fetch").toFile();
        try {
            // What an earlier, interrupted run left: 4 of the bytes and its progress file.
            try (FileOutputStream tmp = new FileOutputStream(new File(dir, "notice.pdf.tmp"))) {
                tmp.write(body, 0, 4);
            }
            try (DataOutputStream progress = new DataOutputStream(new FileOutputStream(new File(dir, "notice.rbd")))) {
                progress.writeLong(4);
                progress.writeLong(body.length);
                progress.writeLong(0);
            }
            EQSiteInfoBean bean = new EQSiteInfoBean("http://localhost:" + server.getAddress().getPort() + "/notice.pdf",
                    dir.getPath(), "notice.pdf");
            Listener listener = new Listener();
            assertTrue(AppDownloadManager.getInstance().startDownload(bean, listener));
            listener.awaitEnd();

            assertTrue(listener.finished.get());
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "notice.pdf").toPath()));
        } finally {
            server.stop(0);
        }
    }

    /** A download of unknown length that the user stops is not reported finished, and its part is
     *  not saved as the file. */
    @Test
    public void stoppedDownloadOfUnknownLengthIsNotFinished() throws Exception {
        final CountDownLatch requested = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // No length: the body is sent in chunks.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("first part ".getBytes("UTF-8"));
            exchange.getResponseBody().flush();
            requested.countDown();
            try {
                stopped.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] rest = new byte[8192];
            Arrays.fill(rest, (byte) 'x');
            exchange.getResponseBody().write(rest);
            exchange.close();
        });
        server.start();
        File dir = Files.createTempDirectory("fetch").toFile();
        try {
            EQSiteInfoBean bean = new EQSiteInfoBean("http://localhost:" + server.getAddress().getPort() + "/report.pdf",
                    dir.getPath(), "report.pdf");
            Listener listener = new Listener();
            assertTrue(AppDownloadManager.getInstance().startDownload(bean, listener));
            assertTrue(requested.await(10, TimeUnit.SECONDS));
            AppDownloadManager.getInstance().stopDownload(bean);
            stopped.countDown();
            listener.awaitEnd();

            assertFalse(listener.finished.get());
            assertFalse(new File(dir, "report.pdf").exists());
        } finally {
            server.stop(0);
        }
    }
}
