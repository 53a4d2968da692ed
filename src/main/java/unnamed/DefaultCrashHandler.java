/*
 * Catches uncaught exceptions, fills the shared static fields of ErrorReportData with device, user
 * and stack-trace details, and serializes them as a UTF-8 XML report into a private app file named
 * by buildFileName. When the network is connected, a new background thread passes that file to
 * ErrorLogger.upload and calls onUploadSuccess when the upload succeeds. uploadWithExtra reuses
 * the same write-then-upload path for extra messages, marked as type 1. Because ErrorReportData is
 * shared static state, buildFileName runs before writeReport so TIME is filled, and writeReport
 * clears the exception and extended info after each write. After its own handling,
 * uncaughtException passes the exception on to the handler supplied at construction.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlSerializer;

/**
 * 发生未捕获异常的时候,由该类来接管
 * 自己处理、首先会把数据写入文件保存起来、有网络连接时会用子线程进行数据上传
 */
public class DefaultCrashHandler implements Thread.UncaughtExceptionHandler {

    // -------------------------常量-------------------------
    public static final boolean debugEnabled = true;
    /**
     * Tag for the debug log lines; uploadWithExtra and the fallback path prefix it with a row of
     * dashes.
     */
    public static final String logTag = "DefaultExceptionHandler";
    /**
     * Name of the subdirectory under ErrorReportData.filesDir where copyToErrorDir places
     * duplicates of crash reports.
     */
    public static final String errorCopyDir = "errorcopy";


    // -------------------------变量-------------------------
    /**
     * 应用上下文
     */
    public Context appContext;
    // --------------------------Android框架方法-------------------------------

    /**
     * 默认的处理器注入、完成对以前错误处理器的备份进行临时保存、后续进行处理
     *
     * @param defaultHandler
     */
    public DefaultCrashHandler(@NonNull Context app,
                               Thread.UncaughtExceptionHandler defaultHandler) {
        // The application context is what writeReport uses to open the report file, and the upload
        // thread reads it through getContext.
        this.appContext = app.getApplicationContext();
        // Receives the exception once this handler has finished, including the null and trace-less
        // cases that are not reported.
        this.defaultHandler = defaultHandler;
    }

    /**
     * 默认的异常处理器
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 供上传线程获取应用上下文
     */
    public static Context getContext(DefaultCrashHandler handler) {
        // Static accessor; the anonymous upload threads call it with DefaultCrashHandler.this.
        return handler.appContext;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        // A null throwable or one without a stack trace produces no report and goes straight to
        // the previous handler.
        if (e == null || e.getStackTrace() == null) {
            defaultHandler.uncaughtException(thread, e);
            return;
        }
        // Built first because buildFileName also sets ErrorReportData.time, which writeReport
        // writes into the TIME element.
        final String fileName = buildFileName();
        // Device and build details go into the shared static fields that writeReport reads when it
        // writes the file.
        ErrorReportData.phoneModel = Build.MODEL;
        ErrorReportData.androidVersion = Build.VERSION.RELEASE;
        ErrorReportData.svnVersion = QsInfoManager.getVersionInfo().svnVer;
        ErrorReportData.sourceId = QsInfoManager.getSourceInfo().sourceId;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // userName is overwritten only when a non-null name is available; otherwise it keeps its
        // earlier value.
        if (userInfo != null) {
            String user = userInfo.getUserName();
            if (user != null) {
                ErrorReportData.userName = user;
            }
        }
        try {
            final Writer info = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(info);
            // Printing into a StringWriter captures the full trace text, including any causes, for
            // EXCEPTION_INFO.
            e.printStackTrace(printWriter);
            StringBuffer err = new StringBuffer(500).append(info.toString());
            String classpack = e.getClass().getName();
            // Keeps the simple class name, e.g. "java.lang.IllegalStateException" gives
            // lastIndexOf(".") + 1 and then "IllegalStateException"; a name without a dot leaves
            // exceptionType at its previous value.
            if (classpack != null && classpack.contains(".")) {
                ErrorReportData.exceptionType = classpack.substring((classpack.lastIndexOf(".") + 1));
            }
            ErrorReportData.exceptionInfo = err.toString();
            CommunicationService communicationService = CommunicationService
                    .getCommunicationService();
            if (communicationService != null) {
                // Concatenating with an empty string turns the phase status into text for the
                // APP_PHASE element.
                ErrorReportData.appPhase = "" + communicationService.getAppPhaseStatus();
            }
            // Type 0 marks a crash report; the failed-upload limit in writeReport does not apply
            // to it, so this returns true whenever the write does not throw.
            final boolean uploadInChild = writeReport(appContext, fileName, 0);
            // Without a connection no upload is started and the report file simply stays on disk.
            boolean isnet = HXNetworkManager.isNetworkConnected();
            if (isnet) {
                // The upload runs on its own thread, and this method goes on to call
                // defaultHandler without waiting for it.
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            if (uploadInChild) {
                                if (debugEnabled) {
                                    Logger2.info(logTag, "进入子进程上传文件");
                                }
                                // onUploadSuccess is called only when upload returns true for this
                                // file name.
                                boolean isSucc = ErrorLogger.upload(
                                        getContext(DefaultCrashHandler.this),
                                        fileName);
                                if (isSucc) {
                                    if (debugEnabled) {
                                        Logger2.info(logTag, "子进程上传文件成功");
                                    }
                                    ErrorLogger.onUploadSuccess(fileName);
                                }
                            }

                        } catch (Throwable e) {
                            // Failures inside the upload thread are logged only when debugEnabled
                            // is set and are otherwise ignored.
                            if (debugEnabled) {
                                Logger2.info(logTag, "子进程上传失败");
                                Logger2.error("class = DefaultExceptionHandler",
                                        e.toString());
                            }
                        }
                    }
                }.start();
            }
        } catch (Throwable child) {
            // Reached when building or writing the report throws; the handler's own failure is
            // recorded and the report is written again.
            Logger2.info("-----------------------------------------" + logTag,
                    "发生unknow异常");
            final Writer info = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(info);
            child.printStackTrace(printWriter);
            // extendedInfo holds the trace of the handler's failure, while exceptionInfo keeps
            // whatever was stored before that failure.
            ErrorReportData.extendedInfo = (info.toString());
            try {
                // Reuses the same file name, and MODE_PRIVATE in writeReport replaces any partly
                // written file from the first attempt.
                final boolean uploadInChild = writeReport(appContext, fileName, 0);
                boolean isnet = HXNetworkManager.isNetworkConnected();
                if (isnet) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                if (uploadInChild) {
                                    boolean isSucc = ErrorLogger.upload(getContext(DefaultCrashHandler.this),
                                            fileName);
                                    if (isSucc) {
                                        ErrorLogger.onUploadSuccess(fileName);
                                    }
                                }
                            } catch (Throwable e) {
                                Logger2.error("class = DefaultExceptionHandler", e.toString());
                            }
                        }
                    }.start();
                }
            } catch (Throwable ee) {
                // If the second write also fails, the error is only logged and handling continues
                // to the previous handler.
                Logger2.error("class = DefaultExceptionHandler", ee.toString());
            }
        }
        // The previous handler runs after this handler's own handling.
        defaultHandler.uncaughtException(thread, e);
    }

    // -----------------------------内部类、方法-----------------------------------

    /**
     * 构建一个错误文件的名字
     *
     * @return
     */
    public static String buildFileName() {
        // The random part, 0 to 99998, keeps two reports written within the same second from
        // sharing a name.
        Random r = new Random();
        int x = r.nextInt(99999);
        SimpleDateFormat tf = new SimpleDateFormat("HHmmss");
        Date sysDate = new Date();
        // Example: appVersion "5.1", x = 4217 and a time of 14:03:09 give
        // "5.1-4217-140309.stacktrace".
        String fineName = ErrorReportData.appVersion + "-" + Integer.toString(x) + "-"
                + tf.format(sysDate) + ".stacktrace";
        // Side effect: stores the full date and time of the same moment for the report's TIME
        // element.
        ErrorReportData.time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                .format(sysDate);
        return fineName;
    }

    /**
     * 有CBAS的错误通知时，将本次CBAS信息写入新构造的文件，有网络时用子线程上传
     *
     * @param cbasExtendMessage
     */
    public static void uploadWithExtra(final String cbasExtendMessage,
                                       final Context context) {
        // A null context makes the call do nothing: no file and no upload.
        if (context != null) {
            final String fileName = DefaultCrashHandler.buildFileName();
            // The message goes into EXTENDED_INFO; writeReport clears it again after the file is
            // written.
            ErrorReportData.extendedInfo = cbasExtendMessage;
            try {
                // Type 1 reports are skipped once failed uploads reach 100 and get "CBAS_ERROR" as
                // their exception type.
                boolean uploadInChild = DefaultCrashHandler.writeReport(
                        context, fileName, 1);
                boolean isnet = HXNetworkManager.isNetworkConnected();
                if (isnet) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // When writeReport returned false, no file exists and the thread
                                // ends without uploading.
                                if (uploadInChild) {
                                    if (debugEnabled) {
                                        Logger2.info("-----------------------------------------"
                                                        + logTag,
                                                "进入子进程上传文件");
                                    }
                                    boolean isSucc = ErrorLogger.upload(context,
                                            fileName);
                                    if (isSucc) {
                                        if (debugEnabled) {
                                            Logger2.info("-----------------------------------------"
                                                            + logTag,
                                                    "子进程上传文件成功");
                                        }
                                        ErrorLogger.onUploadSuccess(fileName);
                                    }
                                }
                            } catch (Throwable e) {
                                if (debugEnabled) {
                                    Logger2.info("-----------------------------------------"
                                                    + logTag,
                                            "子进程上传失败");
                                    Logger2.error("class = DefaultExceptionHandler",
                                            e.toString());
                                }
                            }
                        }
                    }.start();
                }
            } catch (Throwable e) {
                // A failed write is only logged; the caller gets no signal.
                Logger2.error("class = DefaultExceptionHandler", e.toString());
            }

        }
    }

    /**
     * 把一份error文件复制一份到errorcopy目录下面
     *
     * @param filename
     * @throws Throwable
     */
    public static void copyToErrorDir(String filename) throws Throwable {
        // Source is filesDir/filename and the destination is filesDir/errorcopy/filename.
        File errorCopyF = new File(ErrorReportData.filesDir
                + File.separator + errorCopyDir + File.separator);
        File errF = new File(ErrorReportData.filesDir + File.separator
                + filename);
        // A missing source file means nothing is copied and no error is raised.
        if (errF != null && errF.exists()) {
            if (!errorCopyF.exists()) {
                // mkdir creates only the last directory level, so filesDir itself must already
                // exist.
                errorCopyF.mkdir();
            }
            File f2 = new File(errorCopyF, filename);
            if (errF.exists()) {
                // An existing copy is overwritten, since FileOutputStream truncates the file.
                f2.createNewFile();
                FileOutputStream fout = new FileOutputStream(f2);
                FileInputStream fin = new FileInputStream(errF);
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int n = 0;
                while (-1 != (n = fin.read(buffer))) {
                    fout.write(buffer, 0, n);
                }
                // The streams are closed only after a complete copy; exceptions propagate to
                // writeReport.
                fout.close();
                fin.close();
            }
        }

    }


    /**
     * 写入错误的信息、形成文件、存储起来、错误的信息取自静态类ErrorReportData
     *
     * @throws Throwable
     */
    public static boolean writeReport(Context context, String filename,
                                      int type) throws Throwable {
        // 上传失败次数达到100时，不再写入CBAS错误
        int count = ErrorLogger.getFailedUploadCount();
        // Only type 1 reports are capped: with count 100 and type 1, the method returns false and
        // writes nothing, while type 0 continues.
        if (count >= 100 && type == 1) {
            return false;
        }
        String slId = ErrorReportData.sourceId;
        // A null or blank sourceId is fetched again, and a null result becomes "" so the
        // serializer is never given null here.
        if (null == slId || slId.trim().length() <= 0) {
            ErrorReportData.sourceId = QsInfoManager.getSourceInfo().sourceId;
            String qsSlId = ErrorReportData.sourceId;
            // 保护不要写入null
            ErrorReportData.sourceId = (qsSlId == null ? "" : qsSlId);
        }
        // MODE_PRIVATE puts the file in the app's private files directory and replaces any file
        // with the same name.
        FileOutputStream fos = context.openFileOutput(filename,
                Context.MODE_PRIVATE);
        OutputStreamWriter report = new OutputStreamWriter(fos, "UTF-8");
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(report);
        // Writes the XML declaration with UTF-8 encoding and standalone set to true.
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "Exception");
        serializer.startTag(null, "USERNAME");
        serializer.text(ErrorReportData.userName);
        serializer.endTag(null, "USERNAME");
        serializer.startTag(null, "APP_VERSION");
        serializer.text(ErrorReportData.appVersion);
        serializer.endTag(null, "APP_VERSION");
        serializer.startTag(null, "SVN_VERSION");
        serializer.text(ErrorReportData.svnVersion);
        serializer.endTag(null, "SVN_VERSION");
        serializer.startTag(null, "PHONE");
        serializer.text(ErrorReportData.phoneModel);
        serializer.endTag(null, "PHONE");
        serializer.startTag(null, "ANDROID_VERSION");
        serializer.text(ErrorReportData.androidVersion);
        serializer.endTag(null, "ANDROID_VERSION");
        serializer.startTag(null, "EXCEPTION_TYPE");
        // Type 1 reports get a fixed label; the others use the simple class name stored by
        // uncaughtException.
        if (type == 1) {
            serializer.text("CBAS_ERROR");// CBAS无类型
        } else {
            serializer.text(ErrorReportData.exceptionType);
        }
        serializer.endTag(null, "EXCEPTION_TYPE");
        serializer.startTag(null, "EXCEPTION_INFO");
        serializer.text(ErrorReportData.exceptionInfo);
        serializer.endTag(null, "EXCEPTION_INFO");
        serializer.startTag(null, "TIME");
        serializer.text(ErrorReportData.time);
        serializer.endTag(null, "TIME");
        serializer.startTag(null, "APP_PHASE");
        serializer.text(ErrorReportData.appPhase);
        serializer.endTag(null, "APP_PHASE");
        serializer.startTag(null, "SOURCEID");
        serializer.text(ErrorReportData.sourceId);
        serializer.endTag(null, "SOURCEID");
        serializer.startTag(null, "EXTENDED_INFO");
        serializer.text(ErrorReportData.extendedInfo);
        serializer.endTag(null, "EXTENDED_INFO");
        serializer.endTag(null, "Exception");
        serializer.endDocument();
        // Flushing before close makes sure buffered characters reach the file.
        report.flush();
        report.close();
        if (fos != null) {
            fos.close();
        }
        // onReportSaved is called only after the file has been fully written and closed.
        ErrorLogger.onReportSaved();
        // The trace is kept for the log line below before the shared fields are cleared, so the
        // next report does not carry this one's text.
        String savedExceptionInfo = ErrorReportData.exceptionInfo;
        ErrorReportData.extendedInfo = "";
        ErrorReportData.exceptionInfo = "";
        // Only crash reports are duplicated, and only while Logger2.isDebug is set.
        if(Logger2.isDebug && type == 0) {
            copyToErrorDir(filename);
        }
        // Comma-separated log line; it leaves out the exception type, source id and extended info.
        LogManager.getInstance().appendLog('e', "sendlog",
                ErrorReportData.userName + ","
                        + ErrorReportData.appVersion + ","
                        + ErrorReportData.svnVersion
                        + "," + ErrorReportData.phoneModel + ","
                        + ErrorReportData.androidVersion + ","
                        + savedExceptionInfo + ","
                        + ErrorReportData.time + "," + ErrorReportData.appPhase);
        // True tells the caller a file was written, which it checks before starting an upload.
        return true;
    }

}
