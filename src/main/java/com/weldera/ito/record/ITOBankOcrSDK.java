/*
 * Runs camera frames through a native bank-card detection library on a background thread and picks
 * an aligned card image to pass to a callback. cwCreateCardHandle creates the native handle and,
 * when it returns 0, starts the worker thread. cwPushFrame then puts the newest frame into a
 * single-slot buffer guarded by a ReentrantLock. The worker takes that frame, rotates portrait
 * frames, detects the card edges, and scores the aligned image in cwDoSelectImage once all four
 * edges are found. cwDestroyCardHandle stops the thread before it releases the native handle.
 */
package com.weldera.ito.record;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.util.Pair;

import com.weldera.ito.record.callback.ITOBankCardCallback;
import com.weldera.ito.record.entity.ITOFrame;
import com.weldera.ito.record.jni.ITOBankCardInfo;
import com.weldera.ito.record.jni.ITOBankCardRecog;
import com.weldera.ito.record.utils.ITOTestLog;
import com.weldera.util.ITOImgUtil;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 描述: 识别SDK<br>
 */
public class ITOBankOcrSDK {

    /**
     * SDK版本号
     */
    public static final String SDK_APP_VERSION = "2.0.5.20180525";

    /**
     * 算法版本号
     * <p>
     * recogbanncard为识别库，cardfrontsdk为定位库
     */
    public static final String SDK_ALGORITHM_VERSION = "CardFront:6.2.020180525 RecogBankcard:7.0.1.20180518";


    public Context context;

    /**
     * Singleton instance; getInstance creates it lazily on first use.
     */
    public static ITOBankOcrSDK bankOcrSDK = null;


    /**
     * Thresholds for the alignment quality score from the native library. A score at or above
     * yuz_high is delivered at once. A score at or above yuz_mid joins the mid run, and one at or
     * above yuz_low joins the low run.
     */
    public static float yuz_high = 0.7f;
    public static float yuz_mid = 0.6f;
    public static float yuz_low = 0.5f;

    /**
     * Number of consecutive frames a run needs before its best image is delivered. For example,
     * with a value of 3, three frames in a row scoring in [0.6, 0.7) deliver the highest-scoring
     * of the three.
     */
    public static int MAX_QUEUE_Mid = 3;
    public static int MAX_QUEUE_Low = 8;


    public ITOBankCardInfo bankCardInfo;
    public ITOBankCardRecog bankCardRecog;
    /**
     * Used only by cwGetAlignCardImage; each map holds at most one entry, the best score seen so
     * far with its image.
     */
    public TreeMap<Float, byte[]> AlignDatasMid;
    public TreeMap<Float, byte[]> AlignDatasLow;
    /**
     * The counts record how many frames of the current run reached the band. The totals record
     * every frame scored since the last reset. The two stay equal only while no frame has broken
     * the run. midCount and lowCount are static, so they are shared across instances.
     */
    public static int midCount, lowCount;
    public int midTotal, lowTotal;
    /**
     * Best score of the current run and the image that produced it; the reset methods zero the
     * scores.
     */
    public float maxMidScore, maxLowScore;
    public byte[] tempMidImg, tempLowImg;


    /**
     * tempImg is the image passed to doRegRelative and lastScore is the score returned when a
     * queued run delivers. isRecog is set when the current frame led to a delivery.
     */
    public float lastScore;
    public byte[] tempImg;
    public boolean isRecog;


    public ITOBankCardCallback bankCardCallback;

    /**
     * Binds this SDK to the shared recognizer returned by ITOBankCardRecog.getInstance().
     */
    public ITOBankOcrSDK(Context context) {
        this.bankCardRecog = ITOBankCardRecog.getInstance();
    }

    /**
     * Double-checked creation, so only the first caller's context reaches the constructor; later
     * calls return the existing instance.
     */
    public static ITOBankOcrSDK getInstance(Context context) {
        if (null == bankOcrSDK) {
            synchronized (ITOBankOcrSDK.class) {
                if (null == bankOcrSDK) {
                    bankOcrSDK = new ITOBankOcrSDK(context);
                }
            }
        }

        if (Math.abs(yuz_low - yuz_low) > .01
                || Math.abs(yuz_mid - yuz_mid) > .01
                || Math.abs(yuz_high - yuz_high) > .01) {
            String str = String.format("%.2f - % .2f - %.2f", yuz_low, yuz_mid, yuz_high);
            ITOTestLog.LogE("阈值", str);
        }
        return bankOcrSDK;
    }


    /**
     * Frame slot and its parameters, written by cwPushFrame under _lock and read by the worker
     * thread; the rectangle corners are passed unchanged to edge detection.
     */
    public byte[] mFrame = null;
    public int width;
    public int height;
    /**
     * Handle returned by createCardHandle; cwDetectCardEdges only calls the native code when this
     * is zero or positive.
     */
    public int pDetector;
    public int orientation;
    public int colorType;
    public int left_topx;
    public int left_topy;
    public int right_bottomx;
    public int right_bottomy;
    public Thread videoThread = null;

    /**
     * Worker loop that processes at most one frame per iteration and holds _lock for the whole of
     * processing.
     */
    public class VideoRecordRunnable implements Runnable {
        private VideoRecordRunnable() {

        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
            ITOTestLog.LogE("Thread","----start");
            // Polls about every millisecond until cwStop clears _isThreadAlive.
            while (_isThreadAlive) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }

                // tryLock fails while cwPushFrame is writing, so the worker skips this iteration
                // instead of blocking and picks the frame up on a later pass.
                if (null != mFrame && _lock.tryLock()) {
                    byte[] tmpFrame = mFrame;
                    // Clearing the slot under the lock means each frame is processed once; frames
                    // arriving during processing are dropped by cwPushFrame.
                    mFrame = null;

                    // Counts processed frames; cwStart resets it to 0.
                    _times++;

                    ITOTestLog.LogE("识别序号", "index = " + _times);

                    // Exceptions are logged so the loop survives a bad frame. The finally block
                    // releases the lock so cwPushFrame accepts frames again.
                    try {
                        processVideoFrame(tmpFrame);
                    } catch (Exception e) {
                        ITOTestLog.LogE("processVideoFrame", "异常:" + e.getMessage());
                    } finally {
                        _lock.unlock();
                        System.gc();
                    }
                }
            }

            ITOTestLog.LogE("Thread", "----stop");
        }
    }

    private void processVideoFrame(byte[] tmpFrame) {
        // Frame-rate window: _tmp_time marks the start of a minute. After 60000 ms the count is
        // logged and both values are zeroed, so the next frame opens a new window.
        if (0L == _tmp_time)
            _tmp_time = System.currentTimeMillis();
        else {
            if (System.currentTimeMillis() - _tmp_time >= 60 * 1000) {
                ITOTestLog.LogE("帧率----", _tmp_count + " 帧/分");
                _tmp_count = 0L;
                _tmp_time = 0L;
            }
        }

        _tmp_count++;

        // The info object and both maps are created lazily here; cwDestory nulls the maps, and
        // they are recreated on the next frame.
        if (bankCardInfo == null) {
            bankCardInfo = new ITOBankCardInfo();
        }

        if (AlignDatasMid == null) {
            AlignDatasMid = new TreeMap<>();
        }

        if (AlignDatasLow == null) {
            AlignDatasLow = new TreeMap<>();
        }

        // Only portrait frames taller than wide are rotated 90 degrees, with the dimensions passed
        // as (height, width).
        if (orientation == Configuration.ORIENTATION_PORTRAIT && height > width) {
            tmpFrame = ITOImgUtil.rotateNV21Degree90(tmpFrame, height, width);
        }

        int nState = cwDetectCardEdges(tmpFrame, width, height, colorType, left_topx, left_topy, right_bottomx, right_bottomy);

        // cwDetectCardEdges zeroes the four edge flags before detecting, so flags left over from
        // an earlier frame cannot satisfy this check.
        if (nState == 0
                && bankCardInfo.left == 1
                && bankCardInfo.top == 1
                && bankCardInfo.right == 1
                && bankCardInfo.bottom == 1) {
            cwDoSelectImage();

        }
    }

    /**
     * These are volatile because the worker thread reads them while caller threads write them.
     * _lock guards the frame slot and stays held while a frame is processed.
     */
    public volatile int _times = 0;
    public volatile boolean _isThreadAlive = false;
    public ReentrantLock _lock = new ReentrantLock();

    /**
     * Drops the frame when it is null, when the worker is not running, or when the lock is held.
     * The lock is held during processing, so frames that arrive then are lost. A stored frame that
     * has not yet been processed is overwritten by the next push.
     */
    public void cwPushFrame(byte[] frame, int width, int height,
                            int colorType, int left_topx, int left_topy, int right_bottomx,
                            int right_bottomy, int orientation) {
        if (null == frame || !_isThreadAlive) {
            return;
        }

        if (_lock.isLocked()) {
            return;
        }

        _lock.lock();
        try {
            mFrame = frame;
            this.orientation = orientation;
            this.width = width;
            this.height = height;

            this.colorType = colorType;
            this.left_topx = left_topx;
            this.left_topy = left_topy;
            this.right_bottomx = right_bottomx;
            this.right_bottomy = right_bottomy;

        } catch (Exception e) {
        } finally {
            _lock.unlock();
        }
    }

    /**
     * Resets the frame counter, empties the slot, and creates a thread only if none exists;
     * returns 0 in every case.
     */
    private int cwStart() {
        _times = 0;
        _isThreadAlive = true;
        mFrame = null;
        if (null == videoThread) {
            videoThread = new Thread(new VideoRecordRunnable());
            videoThread.start();
        }
        return 0;
    }

    /**
     * Clears the flag first, then join waits until the loop, including any frame in progress, has
     * exited. Clearing videoThread lets the next cwStart create a fresh thread.
     */
    private int cwStop() {

        _isThreadAlive = false;
        if (null != videoThread)
            try {
                videoThread.join();
                videoThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        return 0;
    }

    /**
     * Set bankcard callback.
     *
     * @param bankCardCallback the bankcard callback
     */
    public void cwBankCardCallback(ITOBankCardCallback bankCardCallback) {
        this.bankCardCallback = bankCardCallback;
    }

    /**
     * Create bankcard handle int.
     *
     * @param context    the context
     * @param frontdllpt the frontdllpt
     * @return the int
     */
    public int cwCreateCardHandle(Context context, String frontdllpt) {
        // Resets cwGetAlignCardImage's counters. A handle value of 0 counts as success here,
        // because the worker starts only then.
        alignDataMidCount = 0;
        alignDataLowCount = 0;
        ITOTestLog.LogE("CardFront version = ", "" + cwGetCardFrontVersion());

        pDetector = bankCardRecog.createCardHandle(context, frontdllpt);

        if (pDetector == 0) {
            cwStart();
        }
        return pDetector;
    }

    /**
     * Stops the worker, drops the callback and discards both maps; returns 0.
     */
    public int cwDestory() {
        int nState = 0;

        cwStop();

        bankCardCallback = null;

        if (null != AlignDatasMid) {
            AlignDatasMid = null;
        }

        if (null != AlignDatasLow) {
            AlignDatasLow = null;
        }

        return nState;
    }

    /**
     * Destroy bankcard handle int.
     *
     * @return the int
     */
    public int cwDestroyCardHandle() {

        // cwDestory joins the worker before the native recognizer is destroyed, so no frame is
        // processed while the handle is released. The value returned comes from
        // destroyBankCardRecog, which overwrites cwDestory's result.
        int nState = 0;
        alignDataMidCount = 0;
        alignDataLowCount = 0;

        nState = cwDestory();

        nState = bankCardRecog.destroyBankCardRecog(0);

        return nState;
    }

    /**
     * bankcard edge detactor
     *
     * @param bankCardInputInfo the bankcard input info
     * @param width             the width
     * @param height            the height
     * @param colorType         格式 colorType bgr = 1  bgra = 2  yuv = 3  nv21 = 4 nv12 = 5
     * @param left_topx         the left topx
     * @param left_topy         the left topy
     * @param right_bottomx     the right bottomx
     * @param right_bottomy     the right bottomy
     * @return int int
     */
    public int cwDetectCardEdges(byte[] bankCardInputInfo, int width, int height, int colorType, int left_topx
            , int left_topy, int right_bottomx, int right_bottomy) {
        // bankCardInfo must already exist; processVideoFrame creates it before calling. The native
        // call fills the edge flags, and the callback receives the same shared object on every
        // frame. A negative handle returns -8 and leaves bankCardInfo untouched.
        int nState = 0;
        if (pDetector >= 0) {
            bankCardInfo.left = 0;
            bankCardInfo.top = 0;
            bankCardInfo.right = 0;
            bankCardInfo.bottom = 0;

            nState = bankCardRecog.detectCardEdges(pDetector, bankCardInputInfo, width, height, colorType
                    , left_topx, left_topy, right_bottomx, right_bottomy, bankCardInfo, 2);

            if (null != bankCardCallback) {
                bankCardCallback.BankCardInfo(bankCardInfo);
            }

        } else {
            nState = -8;
        }

        return nState;
    }

    /**
     * Count how many scores cwGetAlignCardImage routed to the mid and low maps; handle creation
     * and destruction reset them.
     */
    public int alignDataMidCount = 0;
    public int alignDataLowCount = 0;

    /**
     * 选择最清晰的校正银行卡帧
     *
     * @param bankCardInputInfo the bankcard input info
     * @param length            the length
     * @param width             the width
     * @return the float
     */
    public float cwGetAlignCardImage(byte[] bankCardInputInfo, int length, int width) {

        // Returns the score only when an image is delivered at the high threshold; every other
        // path returns 0.
        float cwock = 0;

        Pair<Float, byte[]> alignImage = bankCardRecog.getAlignCardImage();
        if (alignImage == null) {
            return 0;
        }

        float alignCardImageScore = alignImage.first;
        byte[] alignCardImage = alignImage.second;

        int AlignImageWidth = this.cwGetAlignImageWidth();
        int AlignImageHeight = this.cwGetAlignImageHeight();

        // A non-positive score or a missing image ends the call with 0.
        if (alignCardImageScore <= 0 || null == alignCardImage) {
            return cwock;
        }

        if (alignCardImageScore > 0) {
            String str = String.format("%.2f", alignCardImageScore);
            ITOTestLog.LogE("质量分数", str);
        }
        
        // At or above yuz_high, the callback is told that recognition is starting and receives the
        // image with the aligned dimensions. Without a callback nothing is delivered and 0 is
        // returned.
        if (alignCardImageScore >= yuz_high){

            if (null != this.bankCardCallback && null != alignCardImage) {
                this.bankCardCallback.BankCardRecognizing();
                ITOBankCardInfo bankCardData = new ITOBankCardInfo();
                if (null != this.bankCardCallback) {
                    bankCardData.width = AlignImageWidth;
                    bankCardData.height = AlignImageHeight;
                    bankCardData.jpgdata = alignCardImage;
                    this.bankCardCallback.BankCardData(bankCardData);
                } else if (null == this.bankCardCallback) {
                    this.bankCardCallback.BankCardData(null);

                }
                cwock = alignCardImageScore;
            }

        }else if(yuz_low <= alignCardImageScore){

            // Scores in [yuz_mid, yuz_high) update the mid map. Every score at or above yuz_low
            // also reaches the low map below, so a mid score lands in both. For example, 0.65
            // against stored 0.62 replaces the entry in each map.
            if (yuz_mid <= alignCardImageScore && alignCardImageScore < yuz_high) {
                if (MAX_QUEUE_Mid > 0) {

                    // The map holds at most one key, so the loop compares against that single key.
                    // An equal or lower score leaves the map unchanged, but the counter still
                    // increments.
                    if (AlignDatasMid.size() != 0) {
                        Iterator<Float> iterator = AlignDatasMid.keySet().iterator();
                        while (iterator.hasNext()) {
                            Float next = iterator.next();
                            if (alignCardImageScore > next) {
                                AlignDatasMid.clear();
                                AlignDatasMid.put(alignCardImageScore, alignCardImage);
                                break;
                            }
                        }
                    } else {
                        AlignDatasMid.put(alignCardImageScore, alignCardImage);
                    }
                    alignDataMidCount++;
                }
            }

            if (MAX_QUEUE_Low > 0) {

                if (AlignDatasLow.size() != 0) {
                    Iterator<Float> iterator = AlignDatasLow.keySet().iterator();
                    while (iterator.hasNext()) {
                        Float next = iterator.next();

                        if (alignCardImageScore > next) {
                            AlignDatasLow.clear();
                            AlignDatasLow.put(alignCardImageScore, alignCardImage);
                            break;
                        }
                    }
                } else {
                    AlignDatasLow.put(alignCardImageScore, alignCardImage);
                }
                alignDataLowCount++;

            }

        }

        return cwock;
    }


    /**
     * Get bankcard align dst image height int.
     *
     * @return the int
     */
    public int cwGetAlignImageHeight() {
        // Height and width of the aligned image, read from the native library using the current
        // handle.
        return bankCardRecog.getAlignImageHeight(pDetector);
    }

    /**
     * Get bankcard align dst image width int.
     *
     * @return the int
     */
    public int cwGetAlignImageWidth() {
        return bankCardRecog.getAlignImageWidth(pDetector);
    }

    /**
     * Get card front sdk version string.
     *
     * @return the string
     */
    public String cwGetCardFrontVersion() {

        return bankCardRecog.getCardFrontVersion();
    }


    /**
     * Start time and frame count of the one-minute window logged by processVideoFrame.
     */
    public long _tmp_time = 0;
    public long _tmp_count = 0;


    /**
     * Trace with thresholds 0.7/0.6/0.5 and MAX_QUEUE_Mid 3. Scores 0.62, 0.66 and 0.64 raise
     * midCount and midTotal together to 3. On the third frame the 0.66 image is delivered, both
     * runs reset, and 0.66 is returned.
     */
    private float cwDoSelectImage() {
        float lastscore = 0;
        int AlignImageWidth = this.cwGetAlignImageWidth();
        int AlignImageHeight = this.cwGetAlignImageHeight();
        isRecog = false;

        Pair<Float, byte[]> alignImage = bankCardRecog.getAlignCardImage();

        float alignCardImageScore = alignImage.first;
        ITOFrame frame = new ITOFrame();
        frame.setScore(alignCardImageScore);
        frame.setAlignData(alignImage.second);
        float score = frame.getScore();
        // Both totals count every frame that reaches this method, so a count that lags its total
        // shows that a frame broke the run.
        lowTotal++;
        midTotal++;

        Log.e("当前帧", "当前帧分数: " + score);
        // 如果当前帧分数达到高阈值 直接走识别
        if (score >= yuz_high) {
            // 走识别
            isRecog = true;
            tempImg = frame.getAlignData();
            ITOBankOcrSDK.this.doRegRelative(tempImg, lastscore, AlignImageWidth, AlignImageHeight);
            resetMidParams();
            resetLowParams();
            System.out.println("识别返回分数为：" + score);
            return score;
        } else if (score >= yuz_mid) {
            // Only scores in [yuz_mid, yuz_high) reach this branch, because high scores have
            // already returned.
            midCount++;

            if (score > maxMidScore) {
                tempMidImg = frame.getAlignData();
                maxMidScore = frame.getScore();
            }
        }

        if (score >= yuz_low) {
            lowCount++;

            if (score > maxLowScore) {
                tempLowImg = frame.getAlignData();
                maxLowScore = frame.getScore();
            }
        }

        // A score strictly between yuz_low and yuz_mid ends the mid run, while the low run
        // continues.
        if (score > yuz_low && score < yuz_mid) {
            resetMidParams();
        }

        // A score below yuz_low ends both runs.
        if (score < yuz_low) {
            resetMidParams();
            resetLowParams();
        }
        Log.e("当前帧", "midcount " + midCount + "  lowcount  " + lowCount);
        Log.e("当前帧", "获得的最大mid分数: " + maxMidScore + "       获得的最大low分数: " + maxLowScore);
        // 连续帧数达到队列数量  直接识别
        if (midCount == midTotal && midCount == MAX_QUEUE_Mid) {

            isRecog = true;
            // 取队列中最大的图片识别
            tempImg = tempMidImg;
            lastScore = maxMidScore;

        }

        if (lowCount == lowTotal && lowCount == MAX_QUEUE_Low) {
            isRecog = true;
            // 取队列中最大的图片识别
            tempImg = tempLowImg;
            lastScore = maxLowScore;
        }

        // Delivers the chosen queued image, resets both runs, and returns lastScore.
        if (isRecog) {
            Log.e("当前帧", "识别返回分数为：" + maxLowScore);
            ITOBankOcrSDK.this.doRegRelative(tempImg, lastscore, AlignImageWidth, AlignImageHeight);
            resetMidParams();
            resetLowParams();
            return lastScore;
        }

        // A run that was broken without an explicit reset starts over here. For example, a score
        // of exactly yuz_low leaves midCount behind midTotal, and this check resets it.
        if (midCount != midTotal) {
            resetMidParams();
        }

        if (lowCount != lowTotal) {
            resetLowParams();
        }

        return score;
    }


    /**
     * 重置低分队列参数
     */
    private void resetLowParams() {
        // The stored images are not cleared, but a best score of 0 makes the next qualifying frame
        // overwrite them.
        lowTotal = 0;
        lowCount = 0;
        maxLowScore = 0;
    }

    /**
     * 重置中分队列参数
     */
    private void resetMidParams() {
        midTotal = 0;
        midCount = 0;
        maxMidScore = 0;
    }

    public int nTestIndex = 0;

    /**
     * 选择图片返回给界面
     *
     * @param jpgdata 选择的图片
     * @param cwock   分数
     * @param width   宽
     * @param height  高
     */
    private void doRegRelative(byte[] jpgdata, float cwock, int width, int height) {
        // Nothing is sent when the callback or the image is null. Otherwise BankCardRecognizing is
        // called, then a new ITOBankCardInfo carrying the image and the aligned dimensions is
        // passed to BankCardData.
        if (null != this.bankCardCallback && null != jpgdata) {
            this.bankCardCallback.BankCardRecognizing();
            ITOBankCardInfo bankCardData = new ITOBankCardInfo();

            if (null != this.bankCardCallback) {
                bankCardData.width = width;
                bankCardData.height = height;
                bankCardData.jpgdata = jpgdata;
                this.bankCardCallback.BankCardData(bankCardData);
            } else if (null == this.bankCardCallback) {
                this.bankCardCallback.BankCardData(null);
            }

        }
    }


}
