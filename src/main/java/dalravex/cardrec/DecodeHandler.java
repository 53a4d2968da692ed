/*
 * Turns camera preview frames into card recognition results on the thread whose looper this
 * handler is bound to. handleMessage takes a decode message carrying an NV21 frame and its size,
 * refreshes the preview-to-view scale, and calls decode. decode skips the first five frames,
 * samples brightness for auto flash, and diverts manual captures. Otherwise it tunes the checks
 * for the selected card type, detects the card quad natively and checks focus, reflection, bounds,
 * area and corner angles. If all pass it runs recognition and posts a CardInfo, optionally only
 * after results agree across frames. The validators share the isClose, isOut and isAngleError
 * flags, which the overlay drawing then reads.
 */
package dalravex.cardrec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dalravex.exocrengine.CardInfo;
import dalravex.exocrengine.DictManager;
import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * Decodes preview frames: detects the card quad, checks its position and
 * runs the recognition.
 */
public final class DecodeHandler extends Handler {
	/**
	 * Both are refreshed on every decode message and give xScale and yscale, which map preview
	 * coordinates into the viewfinder view.
	 */
	public Point cameraResolution;
	public Point screenResolution;
	public double xScale = 1;
	public double yscale = 1;
	/**
	 * Copy of the latest frame's bytes, kept so getLastData can build a Bitmap of it; getLastData
	 * sets it back to null.
	 */
	public byte[] lastData;
	/**
	 * RGB888 buffer of width*height*3 bytes, sized from the first frame that reaches conversion
	 * and reused for later frames.
	 */
	public byte[] rgbData;
	/**
	 * True while the previous processed frame had a quad, so the overlay is cleared once when the
	 * card disappears rather than on every empty frame.
	 */
	public boolean isSuccessQuad;
	/**
	 * Serves two roles: a call cap, since checkIsEqual and checkQuad return true on their 32nd and
	 * later calls, and the pixel tolerance in checkDouble.
	 */
	public static final int CMP_THRESHOLD = 30;
	public int mPreviewWidth;
	public int mPreviewHeight;
	/**
	 * Counts calls to checkIsEqual and checkQuad; nothing in this class resets it.
	 */
	public int compareCount = 0;
	/**
	 * Ring size of lastResults and the number of matches it needs; with 1 and 1, a result passes
	 * when it matches the one stored on the previous call.
	 */
	public int doubleCheckSameCount = 1;
	public int doubleCheckSameNum = 0;
	public int doubleCheckSameHold = 1;
	/**
	 * Same roles for the quad ring lastQuad: five slots, and all five must match.
	 */
	public int sameCount = 5;
	public int sameNum = 0;
	public int sameHold = 5;
	/**
	 * Shared write position for both lastResults and lastQuad.
	 */
	public int checkIndex = 0;
	/**
	 * Length is fixed here from doubleCheckSameCount, so changing that count later does not resize
	 * the array.
	 */
	public String[] lastResults = new String[doubleCheckSameCount];
	public double lastQuad[][] = new double[sameCount][8];
	/**
	 * Card image returned by nativeRecoCardQuad; null when recognition produced nothing.
	 */
	public Bitmap kernelImg = null;

	/**
	 * Recognition text from the last successful frame, decoded as GBK.
	 */
	public String xmlStr = null;

	// 证件类型
	public int cardType_2 = DALRAVEXEngine.EXCARD_TYPE_IDCARD;
	// 判断是否双判的
	public boolean useDoubleCheck;

	/**
	 * Decode steps call get() repeatedly and use the activity for its handler and viewfinder.
	 */
	public WeakReference<CaptureActivity> captureAct;

	/**
	 * Message ids are looked up by resource name at construction and compared against message.what
	 * in handleMessage.
	 */
	public int decode_id;
	public int decode_succeeded_id;
	public int decode_failed_id;
	public int quit_id;

	public DecodeHandler(CaptureActivity captureActivity) {
		Init();
		captureAct = new WeakReference<CaptureActivity>(captureActivity);
		decode_id = ViewUtil.getResourseIdByName("id", "dalravex_msg_decode");
		decode_succeeded_id = ViewUtil.getResourseIdByName("id",
				"dalravex_msg_decode_succeeded");
		decode_failed_id = ViewUtil.getResourseIdByName("id",
				"dalravex_msg_decode_failed");
		quit_id = ViewUtil.getResourseIdByName("id", "dalravex_msg_quit");
	}

	/**
	 * 定位策略系数
	 */
	// 四个顶点允许超出图像边界 height/hold 的范围。
	public int hold = 20;
	// 识别框面积至少为图像面积的1/areaScale
	public int areaScale = 4;
	// 识别框四个角与直角的偏差不能超过angleValue度
	public int angleValue = 12;

	/**
	 * 匹配模式
	 */
	public enum matchTypt {
		// 精确匹配
		PRECISEMATCH,
		// 模糊匹配
		FUZZYMATCH
	};

	// 当前匹配策略（内部默认参数）
	public matchTypt mMatchType;
	// 模糊匹配阈值
	public float errRate;

	/**
	 * Frames received so far; decode uses it to skip the first five.
	 */
	public int count;

	/**
	 * Quad corners as x,y pairs p1..p4, filled by nativeDetectCardQuad; all zeros means no card.
	 * p1 and p4 are opposite corners, as are p2 and p3.
	 */
	public double[] vertexData = new double[8];

	/**
	 * Whichever validator fails sets its own flag and clears the other two geometry flags, so at
	 * most one of isClose, isOut and isAngleError is true after a check.
	 */
	public boolean isClose = false;
	public boolean isOut = false;
	public boolean isAngleError = false;
	public boolean isReflective = false;
	public boolean isFocusError = false;

	/**
	 * lastRecordTime and waitScanTime limit light() to one sample per 300 ms; darkList holds the
	 * last four brightness averages in a ring indexed by darkIndex.
	 */
	public long lastRecordTime;
	public int waitScanTime;
	public long[] darkList;
	public int darkIndex;

	// Initiate what should be initiated in constructor
	private void Init() {
		useDoubleCheck = true;
		mMatchType = matchTypt.PRECISEMATCH;
		// Fuzzy matches allow up to 6% of the stored string's length in edit distance.
		errRate = 6.0f / 100;
		count = 0;
		lastRecordTime = System.currentTimeMillis();
		waitScanTime = 300;
		darkIndex = 0;
		// Starting at 255 keeps the flash off until four real dark samples have replaced these
		// values.
		darkList = new long[] { 255, 255, 255, 255 };
		first = true;
		flashNum = 60;
	}

	/**
	 * Euclidean distance truncated to int; (0,0) to (3,4) gives 5.
	 */
	public int getDistance(Point point1, Point point2) {
		int dis;
		dis = (int) Math.sqrt((point1.x - point2.x) * (point1.x - point2.x)
				+ (point1.y - point2.y) * (point1.y - point2.y));
		return dis;
	}

	/**
	 * Angle in radians, from 0 to π, at segPt1 between the rays to segPt2 and segPt3. For p1
	 * (0,0), p2 (1,0) and p3 (0,1), atan2(1,0) minus atan2(0,1) gives π/2.
	 */
	public float getAngle2Seg(PointF segPt1, PointF segPt2, PointF segPt3) {
		float x1 = segPt1.x;
		float y1 = segPt1.y;
		float x2 = segPt2.x;
		float y2 = segPt2.y;
		float x = segPt3.x - x1;
		float y = segPt3.y - y1;

		float angle = Math.abs((float) Math.atan2((x2 - x1), (y2 - y1))
				- (float) Math.atan2(x, y));

		// The raw difference of two atan2 values can reach 2π, so values above π fold back to the
		// smaller interior angle.
		if (angle > Math.PI)
			angle = (float) (Math.PI * 2) - angle;
		return angle;
	}

	/**
	 * Measures each corner against its two neighbours (p1 with p2 and p3, p2 with p1 and p4, and
	 * so on), treating p1-p4 and p2-p3 as diagonals.
	 */
	private boolean isAngleValidWithVertex(double[] vertex, int width,
			int height) {
		PointF p1 = new PointF((float) vertex[0], (float) vertex[1]);
		PointF p2 = new PointF((float) vertex[2], (float) vertex[3]);
		PointF p3 = new PointF((float) vertex[4], (float) vertex[5]);
		PointF p4 = new PointF((float) vertex[6], (float) vertex[7]);
		float angle1 = getAngle2Seg(p1, p2, p3);
		float angle2 = getAngle2Seg(p2, p1, p4);
		float angle3 = getAngle2Seg(p4, p2, p3);
		float angle4 = getAngle2Seg(p3, p1, p4);
		// Every corner must lie strictly within 90±angleValue degrees; with 12, that is 78° to
		// 102°.
		if ((angle1 < (double) angleValue * Math.PI / 180 + (Math.PI / 2))
				&& (angle1 > Math.PI / 2 - (double) angleValue * Math.PI / 180)
				&& (angle2 < (double) angleValue * Math.PI / 180 + (Math.PI / 2))
				&& (angle2 > Math.PI / 2 - (double) angleValue * Math.PI / 180)
				&& (angle4 < (double) angleValue * Math.PI / 180 + (Math.PI / 2))
				&& (angle4 > Math.PI / 2 - (double) angleValue * Math.PI / 180)
				&& (angle3 < (double) angleValue * Math.PI / 180 + (Math.PI / 2))
				&& (angle3 > Math.PI / 2 - (double) angleValue * Math.PI / 180)) {
			isAngleError = false;
			return true;
		} else {
			isAngleError = true;
			isOut = false;
			isClose = false;
			return false;
		}
	}

	/**
	 * Splits the quad along diagonal BC into triangles ABC and BCD and sums their Heron areas from
	 * the int distances. A negative product under the root gives NaN, which fails the comparison
	 * below.
	 */
	private boolean isAreaValidWithVertex(double vertex[], int width, int height) {
		float imagearea = width * height;
		float vertexarea = 0;
		Point A = new Point((int) vertex[0], (int) vertex[1]);
		Point B = new Point((int) vertex[2], (int) vertex[3]);
		Point C = new Point((int) vertex[4], (int) vertex[5]);
		Point D = new Point((int) vertex[6], (int) vertex[7]);
		float l_ab = getDistance(A, B);
		float l_dc = getDistance(D, C);
		float l_ac = getDistance(A, C);
		float l_bd = getDistance(B, D);
		getDistance(A, D);
		float l_bc = getDistance(B, C);
		// 海伦公式：三角形ABC与BCD的面积之和
		float s1 = (l_ab + l_ac + l_bc) / 2;
		vertexarea += (float) Math.sqrt((s1 - l_ab) * s1 * (s1 - l_ac) * (s1 - l_bc));
		float s2 = (l_dc + l_bd + l_bc) / 2;
		vertexarea += (float) Math.sqrt((s2 - l_dc) * s2 * (s2 - l_bd) * (s2 - l_bc));
		LogUtils.i("vertexarea:" + vertexarea + "\nimarea:" + imagearea
				+ "\nareaScale:" + areaScale);
		// For a 640x480 frame with areaScale 5, the quad needs at least 61440 of the 307200
		// pixels.
		if (vertexarea * areaScale >= imagearea) {
			isClose = false;
			return true;
		} else {
			isClose = true;
			isOut = false;
			isAngleError = false;
			return false;
		}

	}

	/**
	 * Enlarges the frame by height/hold on every side; at height 480 and hold 20 the allowed box
	 * runs from -24 to width+24 and 504. Rect.contains excludes the right and bottom edges.
	 */
	private boolean isPointsValidWithVertex(double vertex[], int width,
			int height) {
		Rect r = new Rect();
		int orign = -height / hold;
		r.set(orign, orign, width - orign, height - orign);
		Point p1 = new Point((int) vertex[0], (int) vertex[1]);
		Point p2 = new Point((int) vertex[2], (int) vertex[3]);
		Point p3 = new Point((int) vertex[4], (int) vertex[5]);
		Point p4 = new Point((int) vertex[6], (int) vertex[7]);
		if (r.contains(p1.x, p1.y) && r.contains(p2.x, p2.y)
				&& r.contains(p3.x, p3.y) && r.contains(p4.x, p4.y)) {
			isOut = false;
			return true;
		} else {
			isOut = true;
			isAngleError = false;
			isClose = false;
			return false;
		}

	}

	/**
	 * Short-circuits in the order bounds, area, angle, so a later check and its flag are skipped
	 * once an earlier one fails.
	 */
	private boolean isVerifiedWithVertex(double vertex[], int width, int height) {
		if (isPointsValidWithVertex(vertex, width, height)
				&& isAreaValidWithVertex(vertex, width, height)
				&& (isAngleValidWithVertex(vertex, width, height)))
			return true;
		else
			return false;

	}

	// 统计色度平面中亮值（>144）的个数，超过255返回1，否则返回0
	private int CardColorJudge(byte[] data, int width, int height) {
		// Scans the interleaved chroma plane after the Y plane, over rows height/16 to
		// height/2-height/16 and byte columns 2*(width/16) to 2*(width/2-width/16). At 640x480
		// that is rows 30 to 209 and bytes 80 to 559.
		int frameSize = width * height;
		int halfWidth = width / 2;
		int row = height / 16;
		int rowEnd = height / 2 - row;
		int colMargin = width / 16;
		int colStart = colMargin * 2;
		int colEnd = (halfWidth - colMargin) * 2;
		int brightCount = 0;
		for (; row < rowEnd; row++) {
			for (int col = colStart; col < colEnd; col++) {
				if ((data[row * width + col + frameSize] & 0xff) > 144) {
					brightCount++;
				}
			}
		}
		if (brightCount > 255) {
			return 1;
		}
		return 0;
	}

	private void decode(byte[] data, int width, int height) {
		count++;
		// Frames 1 to 5 are answered with decode_failed_id without any processing.
		if (count < 6) {// 跳过前面的五帧数据
			Message msg = Message.obtain(captureAct.get().getHandler(),
					decode_failed_id);
			msg.sendToTarget();
			return;
		}
		// Brightness sampling runs before the null check on the activity.
		light(data, width, height);

		if (captureAct.get() == null) {
			return;
		}

		// A pending manual capture takes this frame, skips recognition and posts no decode_failed
		// message.
		if (captureAct.get().isTakeCapture) {
			processTakePhoto(data, width, height);// 主动拍照
			return;
		}

		// 实现auto拍照
		if (lastData == null) {
			lastData = new byte[data.length];
		}
		// The copy buffer is reallocated whenever the frame size changes, so arraycopy of
		// lastData.length bytes always matches data.
		if (lastData.length != data.length) {
			lastData = null;
			lastData = new byte[data.length];
		}
		System.arraycopy(data, 0, lastData, 0, lastData.length);

		// Stored for getLastData, which rebuilds the YuvImage from lastData.
		mPreviewWidth = width;
		mPreviewHeight = height;

		// Each card type sets the engine type, the bounds margin and area ratio, and whether
		// double checking is used. Types that do not set mMatchType keep the previous one, which
		// matters only when useDoubleCheck is true. Unknown types keep all current values.
		switch (RecCardManager.getInstance().getmCardType()) {
		case DALRAVEXCardTypeIDCARD:// 中国身份证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_IDCARD;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = false;
			mMatchType = matchTypt.PRECISEMATCH;
			break;
		case DALRAVEXCardTypeDRCARD:// 驾驶证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_DRCARD;
			hold = 20;
			areaScale = 3;
			useDoubleCheck = false;
			break;
		case DALRAVEXCardTypeVECARD:// 行驶证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_VECARD;
			hold = 20;
			areaScale = 3;
			useDoubleCheck = false;
			break;
		case DALRAVEXCardTypeIDCARD_TMP:// 中国临时身份证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_IDCARD_TMP;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = true;
			mMatchType = matchTypt.FUZZYMATCH;
			break;
		case DALRAVEXCardTypeHKIDCARD:// 香港身份证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_HKIDCARD;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = true;
			mMatchType = matchTypt.FUZZYMATCH;
			break;
		case DALRAVEXCardTypeGAJMLWNDTXZ00:// 港澳居民来往内地通行证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_GAJMLWNDTXZ00;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = true;
			mMatchType = matchTypt.FUZZYMATCH;
			break;
		case DALRAVEXCardTypeGAJMLWNDTXZ13:// 港澳居民来往内地通行证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_GAJMLWNDTXZ13;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = true;
			mMatchType = matchTypt.FUZZYMATCH;
			break;
		case DALRAVEXCardTypeTWJMLWNDTXZ15:// 台湾通行证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_TWJMLWNDTXZ15;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = true;
			mMatchType = matchTypt.FUZZYMATCH;
			break;
		case DALRAVEXCardTypePASSPORT:// 护照
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_PASSPORT;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = true;
			mMatchType = matchTypt.FUZZYMATCH;
			break;
		case DALRAVEXCardTypeVECARD_2RDPAGE:// 行驶证副页
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_VECARD_2RDPAGE;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = false;
			break;
		case DALRAVEXCardTypeQYYYZZ3IN1:// 企业营业执照三证合一
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_QYYYZZ3IN1;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = false;
			mMatchType = matchTypt.FUZZYMATCH;
			break;
		case DALRAVEXCardTypeBEIJINGTONG:// 北京市居住证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_BEIJINGTONG;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = true;
			mMatchType = matchTypt.FUZZYMATCH;
			break;
		case DALRAVEXCardTypeIDCARDFOREGIN:// 外国身份证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_IDCARD_FOREIGN;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = false;
			mMatchType = matchTypt.FUZZYMATCH;
			break;
		case DALRAVEXCardTypeGANGAOTAI:// 港澳台居住证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_IDCARD_GANYAOTAI;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = false;
			mMatchType = matchTypt.PRECISEMATCH;
			break;
		case DALRAVEXCardTypeIDCARDAOMEN:// 中国澳门身份证
			cardType_2 = DALRAVEXEngine.EXCARD_TYPE_IDCARD_AOMEN;
			hold = 20;
			areaScale = 5;
			useDoubleCheck = false;
			mMatchType = matchTypt.FUZZYMATCH;
			break;
		default:
			break;
		}

		// Without the dictionary loaded, the frame ends here without a decode_failed message.
		if (!DictManager.hasInit()) {
			LogUtils.i("DictManager.hasInit()->false");
			return;
		}

		if (rgbData == null) {
			rgbData = new byte[width * height * 3];
		}
		// Detection and recognition work on the RGB copy; focus and reflection checks use the raw
		// NV21 bytes.
		DALRAVEXEngine.nativeNV21toRGB888(data, width, height, rgbData);

		// While paused, detection is skipped and vertexData keeps the previous frame's corners.
		if (!RecCardManager.getInstance().isPause()) {
			LogUtils.i("isPause()->false");
			DALRAVEXEngine.nativeDetectCardQuad(rgbData, width, height,
					vertexData, 0);
		}
		if (vertexData[0] == 0 && vertexData[1] == 0 && vertexData[2] == 0
				&& vertexData[3] == 0 && vertexData[4] == 0
				&& vertexData[5] == 0 && vertexData[6] == 0
				&& vertexData[7] == 0) {
			// The overlay is reset only on the change from found to lost.
			if (isSuccessQuad) {
				LogUtils.i("isSuccessQuad->false");
				isSuccessQuad = false;
				if (RecCardManager.getInstance().isCustom()) {
					PointF p1 = new PointF((float) vertexData[0],
							(float) vertexData[1]);
					PointF p2 = new PointF((float) vertexData[2],
							(float) vertexData[3]);
					PointF p3 = new PointF((float) vertexData[4],
							(float) vertexData[5]);
					PointF p4 = new PointF((float) vertexData[6],
							(float) vertexData[7]);
					RecCardManager.getInstance().imageOnError(false, false,
							false, false, false,
							captureAct.get().getFrameOrientation());
					// Passing p1, p2, p4, p3 orders the corners around the perimeter, since p1 and
					// p4 are diagonal.
					RecCardManager.getInstance().customDrawRect(p1, p2, p4, p3);
				} else {
					captureAct.get().getViewfinderView().setQuad(vertexData);
					captureAct.get().getViewfinderView().clear();
				}
			}
		} else {
			isSuccessQuad = true;
			LogUtils.i("isSuccessQuad->success");
			// 按预览与屏幕的比例缩放坐标
			double scaledQuad[] = new double[8];
			scaledQuad[0] = (vertexData[0] * xScale);
			scaledQuad[1] = (vertexData[1] * yscale);
			scaledQuad[2] = (vertexData[2] * xScale);
			scaledQuad[3] = (vertexData[3] * yscale);
			scaledQuad[4] = (vertexData[4] * xScale);
			scaledQuad[5] = (vertexData[5] * yscale);
			scaledQuad[6] = (vertexData[6] * xScale);
			scaledQuad[7] = (vertexData[7] * yscale);
			float score = DALRAVEXEngine.nativeGetFocusScore(data, width, height,
					0, 0, width, height);
			// A blurry frame skips the reflection and geometry checks, so those flags keep their
			// values from earlier frames.
			if (score < 3.5) {
				isFocusError = true;
			} else {
				isFocusError = false;
				// Reflection is only reported to the UI and does not block recognition.
				int isReflective = DALRAVEXEngine.nativeISImageReflective(data,
						width, height, 0, 0, width, height, 255);
				if (isReflective == 1) {
					this.isReflective = true;
				} else
					this.isReflective = false;
				if (isVerifiedWithVertex(vertexData, width, height)) {
					// The engine writes its text result into this 4096-byte buffer, ended by a
					// zero byte.
					byte[] ret = new byte[4096 * 1];
					if (kernelImg != null) {
						kernelImg = null;
					}
					System.currentTimeMillis();

					kernelImg = DALRAVEXEngine.nativeRecoCardQuad(rgbData, width,
							height, vertexData, ret, 4096, 1, cardType_2);
					System.currentTimeMillis();
					if (kernelImg != null) {
						LogUtils.i("nativeRecoCardQuad->success");
						int i;
						// Finds the terminator; if none is present, i equals ret.length and the
						// whole buffer is decoded.
						for (i = 0; i < ret.length; i++) {
							if (ret[i] == '\0') {
								break;
							}
						}
						try {
							xmlStr = new String(ret, 0, i, "gbk");
							CardInfo cardInfo = new CardInfo();
							// getLastData consumes lastData, so each frame's copy is attached to
							// at most one CardInfo.
							cardInfo.parseRecoResult(xmlStr, kernelImg,
									getLastData());
							// With double checking on, success is posted only once checkIsEqual
							// reports agreement with stored results.
							if (useDoubleCheck) {
								if (checkIsEqual(cardInfo)) {
									Message msg2 = Message.obtain(captureAct
											.get().getHandler(),
											decode_succeeded_id, cardInfo);
									msg2.sendToTarget();
								}
							} else {
								Message msg2 = Message.obtain(captureAct.get()
										.getHandler(), decode_succeeded_id,
										cardInfo);
								msg2.sendToTarget();

							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}
			}
			// The quad and error state are drawn whether or not recognition ran on this frame.
			if (RecCardManager.getInstance().isCustom()) {

				PointF p1 = new PointF((float) scaledQuad[0],
						(float) scaledQuad[1]);
				PointF p2 = new PointF((float) scaledQuad[2],
						(float) scaledQuad[3]);
				PointF p3 = new PointF((float) scaledQuad[4],
						(float) scaledQuad[5]);
				PointF p4 = new PointF((float) scaledQuad[6],
						(float) scaledQuad[7]);
				RecCardManager.getInstance().imageOnError(isFocusError,
						isReflective, isClose, isOut, isAngleError,
						captureAct.get().getFrameOrientation());

				RecCardManager.getInstance().customDrawRect(p1, p2, p4, p3);

			} else {
				captureAct.get().getViewfinderView().setQuad(scaledQuad);
				captureAct.get()
						.getViewfinderView()
						.setErrorInfo(isClose, isOut, isAngleError,
								isReflective, isFocusError);
				captureAct.get().getViewfinderView().postInvalidate();
			}

		}
		// Every path that reaches here posts decode_failed_id, including frames that already
		// posted decode_succeeded_id.
		Message msg = Message.obtain(captureAct.get().getHandler(),
				decode_failed_id);
		msg.sendToTarget();

	}

	/**
	 * @param lhs
	 * @param rhs
	 * @return 字符串距离，表示两个字符串之间的距离，距离越大，相似度越低
	 */
	public static int getLevenshteinDistance(String lhs, String rhs) {
		if (lhs == null || rhs == null) {
			throw new IllegalArgumentException("Strings must not be null");
		}

		int lhsLength = lhs.length();
		int rhsLength = rhs.length();

		if (lhsLength == 0) {
			return rhsLength;
		} else if (rhsLength == 0) {
			return lhsLength;
		}

		// Swapping makes lhs the shorter string, so each row has min(length)+1 cells.
		if (lhsLength > rhsLength) {
			String tmp = lhs;
			lhs = rhs;
			rhs = tmp;
			lhsLength = rhsLength;
			rhsLength = rhs.length();

		}

		int[] prev = new int[lhsLength + 1];
		int[] curr = new int[lhsLength + 1];

		for (int i = 0; i <= lhsLength; ++i) {
			prev[i] = i;
		}

		for (int i = 1; i <= rhsLength; ++i) {

			char rightJ = rhs.charAt(i - 1);
			curr[0] = i;
			for (int j = 1; j <= lhsLength; ++j) {
				int cost = lhs.charAt(j - 1) == rightJ ? 0 : 1;

				// a is an insertion, b a deletion, and c a match or substitution.
				int a = curr[j - 1] + 1;
				int b = prev[j] + 1;
				int c = prev[j - 1] + cost;
				curr[j] = Math.min(Math.min(a, b), c);

			}
			// Rows are swapped rather than copied, so prev always holds the last completed row.
			int[] swap = prev;
			prev = curr;
			curr = swap;

		}

		// After the final swap, prev is the finished row and its last cell is the distance.
		return prev[lhsLength];
	}

	// 双判算法
	public boolean checkIsEqual(CardInfo info) {
		// After more than 30 calls in total, every result is accepted without comparison.
		if (compareCount++ > CMP_THRESHOLD) {
			return true;
		}
		LogUtils.i("result:" + info.checkInfo());
		if (checkIndex + 1 > doubleCheckSameCount) {
			// 后面比较lastResults[]中的元素，如果总数大于等于
			// doubleCheckSameHold 则返回true;
			doubleCheckSameNum = 0;
			for (int i = 0; i < doubleCheckSameCount; i++) {
				if (lastResults[i] != null) {
					String single = lastResults[i];
					if (mMatchType == matchTypt.PRECISEMATCH) {
						// 精确匹配
						if (single.equals(info.checkInfo())) {
							if (++doubleCheckSameNum >= doubleCheckSameHold)
								return true;
						}

					} else if (mMatchType == matchTypt.FUZZYMATCH) {
						// 模糊匹配
						int distance = getLevenshteinDistance(single,
								info.checkInfo());
						// With a stored string of 50 characters and errRate 0.06, up to 3 edits
						// count as a match.
						if (distance <= single.length() * errRate) {
							if (++doubleCheckSameNum >= doubleCheckSameHold)
								return true;
						}

					}

				}
			}
		}

		// The ring wraps once every slot has been written.
		if (checkIndex + 1 > doubleCheckSameCount) {// 覆盖旧数据
			checkIndex = 0;
		}
		lastResults[checkIndex] = info.checkInfo();
		checkIndex++;
		return false;
	}

	/**
	 * True when numa lies in the half-open range from numb-30 to numb+30.
	 */
	private boolean checkDouble(double numa, double numb) {
		boolean b = (numa >= numb - CMP_THRESHOLD) && numa < numb
				+ CMP_THRESHOLD;
		if (b)
			LogUtils.i("result:true" + "a:" + numa + "b:" + numb);
		else
			return false;
		return true;
	}

	/**
	 * Same ring scheme as checkIsEqual, but over quads: a quad passes when all eight coordinates
	 * are within tolerance of sameHold stored quads. The two methods share checkIndex and
	 * compareCount.
	 */
	private boolean checkQuad(double quad[]) {
		if (compareCount++ > CMP_THRESHOLD) {
			return true;
		}
		LogUtils.i(compareCount + "");
		if (checkIndex + 1 > sameCount) {// 后面比较lastQuad[]中的元素，如果总数大于等于sameHold
			// 则返回true;
			sameNum = 0;
			for (int i = 0; i < sameCount; i++) {
				if (lastQuad[i] != null) {
					double single[] = lastQuad[i];

					if (checkDouble(single[0], quad[0]) == false)
						continue;
					if (checkDouble(single[1], quad[1]) == false)
						continue;
					if (checkDouble(single[2], quad[2]) == false)
						continue;
					if (checkDouble(single[3], quad[3]) == false)
						continue;
					if (checkDouble(single[4], quad[4]) == false)
						continue;
					if (checkDouble(single[5], quad[5]) == false)
						continue;
					if (checkDouble(single[6], quad[6]) == false)
						continue;
					if (checkDouble(single[7], quad[7]) == false)
						continue;
					sameNum++;
					if (sameNum >= sameHold) {
						return true;
					}
				}
			}
		}

		if (checkIndex + 1 > sameCount) {// 覆盖旧数据
			checkIndex = 0;
		}
		lastQuad[checkIndex] = new double[] { quad[0], quad[1], quad[2],
				quad[3], quad[4], quad[5], quad[6], quad[7] };
		checkIndex++;
		return false;
	}

	/**
	 * Writes zeros into a row-major single-channel buffer: row y1 for columns x1 to x2-1, columns
	 * x1 and x2 on rows y1 to y2-2, and row y2 for columns x1 to x2-1. Every index must fit within
	 * cols*rows.
	 */
	public void DrawQuad(byte[] gray, int cols, int rows, int x1, int y1, // col
			// row
			int x2, int y2) {
		int i = 0, row, col;
		row = y1;
		col = x1;
		for (col = x1; col < x2; col++) {
			i = row * cols + col;
			gray[i] = 0;
		}
		for (row = y1 + 1; row < y2; row++) {
			col = x1;
			i = (row - 1) * cols + col;
			gray[i] = 0;
			i = (row - 1) * cols + x2;
			gray[i] = 0;
		}
		row = y2;
		for (col = x1; col < x2; col++) {
			i = row * cols + col;
			gray[i] = 0;
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == decode_id) {
			cameraResolution = CameraManager.get().getCCM().getCameraResolution();
			screenResolution = captureAct.get().getViewFinderviewSize();
			// Ratios are recomputed on every frame, so view or camera size changes apply to the
			// next frame.
			xScale = screenResolution.x / (double) cameraResolution.x;
			yscale = screenResolution.y / (double) cameraResolution.y;
			// The frame arrives in obj, with width in arg1 and height in arg2.
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == quit_id) {
			// Stops the looper of the thread handling this message, which ends further message
			// handling on it.
			Looper.myLooper().quit();
		}
	}

	/**
	 * Compresses lastData to JPEG at quality 80 and decodes that into a Bitmap. Returns null if
	 * there is no frame or any step throws. The finally block clears lastData in both cases, so a
	 * second call returns null.
	 */
	public Bitmap getLastData() {
		if (lastData == null) {
			return null;
		}
		Bitmap bmp = null;
		try {
			YuvImage yuvImage = new YuvImage(lastData, ImageFormat.NV21,
					mPreviewWidth, mPreviewHeight, null);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			yuvImage.compressToJpeg(new Rect(0, 0, mPreviewWidth,
					mPreviewHeight), 80, baos);
			byte[] rawImage = baos.toByteArray();
			bmp = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

		} catch (Exception e) {
			return null;
		} finally {
			lastData = null;
		}
		return bmp;
	}

	/**
	 * Writes the bitmap as JPEG at quality 80 to image_idcard.jpg under external storage DCIM,
	 * replacing any earlier file.
	 */
	public void saveBitmap(Bitmap bitmap) throws IOException {
		String dir = Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_DCIM + File.separator;
		dir = dir + "image_idcard.jpg";
		File outfile = new File(dir);
		try {
			FileOutputStream out = new FileOutputStream(outfile);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Running counter used to number debug dump files.
	 */
	public int gcount = 0;

	@SuppressWarnings("unused")
	private void savetofile(byte[] data, int width, int height) {
		String outfile;
		outfile = "/mnt/sdcard/test_" + (++gcount) + ".raw";
		String str = "";
		str = "size" + "=" + "width=" + width + "height=" + height;
		byte buff[] = new byte[str.length()];
		for (int k = 0; k < str.length(); k++) {
			buff[k] = (byte) str.charAt(k);
		}
		File myFile = new File(outfile);
		OutputStream out;
		try {
			out = new FileOutputStream(myFile);
			out.write(data, 0, width * height);
			out.write(buff);
			out.close();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
		}

	}

	@SuppressWarnings("unused")
	private void savetoJPEG(byte[] data, final int width, final int height,
			String name) {

		int quality = 100;
		++gcount;
		Rect rect = new Rect(0, 0, width - 1, height - 1);
		YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height,
				null);
		File picture = new File(Environment.getExternalStorageDirectory(),
				name + ".jpg");
		if (picture.exists()) {
			picture.delete();
		}
		try {
			picture = new File(Environment.getExternalStorageDirectory(), name
					+ ".jpg");
			FileOutputStream op = new FileOutputStream(picture);

			image.compressToJpeg(rect, quality, op);
			op.flush();
			op.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void createFileWithByte(byte[] bytes, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory(),
				fileName);
		FileOutputStream outputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			outputStream = new FileOutputStream(file);
			bufferedOutputStream = new BufferedOutputStream(outputStream);
			bufferedOutputStream.write(bytes);
			bufferedOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 主动拍照
	 */
	private boolean processTakePhoto(byte[] data, int imgWidth, int imgHeight) {
		LogUtils.i("takeCapture");
		// The flag is cleared first, so only one frame takes the manual path per request.
		captureAct.get().isTakeCapture = false;
		Bitmap bitmap = null;
		try {
			YuvImage image = new YuvImage(data, ImageFormat.NV21, imgWidth,
					imgHeight, null);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// JPEG压缩质量为100
			image.compressToJpeg(new Rect(0, 0, imgWidth, imgHeight), 100,
					stream);
			// The JPEG round trip yields a full-quality Bitmap for takePhotoDecode; false is
			// returned if encoding or decoding fails.
			bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0,
					stream.size());
		} catch (Exception e) {
			return false;
		}

		if (bitmap == null) {
			return false;
		}
		captureAct.get().takePhotoDecode(bitmap);
		return true;
	}

	/**
	 * first allows auto flash to turn on only once; flashNum is the brightness average at or below
	 * which a sample counts as dark.
	 */
	public boolean first = true; // 用来实现自动闪光灯
	public long flashNum = 60;
	

	/**
	 * 环境光感应，闪光灯自动点亮
	 * 
	 * @param data
	 * @param width
	 * @param height
	 */
	private void light(byte[] data, int width, int height) {
		// Samples at most once per waitScanTime ms, however fast frames arrive.
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastRecordTime < waitScanTime)
			return;
		lastRecordTime = currentTimeMillis;

		long frameSize = (long) (width * height);
		// Proceeds only when the buffer is exactly width*height*1.5 bytes, the NV21 size.
		if (Math.abs(data.length - frameSize * 1.5f) < 0.00001f) {
			long average = 0;

			// 抽点
			for (int i = 0; i < frameSize; i += 10) {
				long l = data[i] & 0xff;
				average += l;
			}
			average = average / (frameSize / 10);

			darkIndex %= darkList.length;
			darkList[darkIndex++] = average;

			// Flash turns on only when all four recent averages are at or below flashNum, on the
			// first occasion, outside the custom UI, and with auto flash enabled.
			boolean bmax = true;
			for (int k = 0; k < darkList.length; k++) {
				if (darkList[k] > flashNum) {
					bmax = false;
					break;
				}
			}
			if (bmax && first && !RecCardManager.getInstance().isCustom()) {
				if (RecCardManager.getInstance().isAutoFlash()) {
					first = false;
					captureAct.get().getViewfinderView().setbLight(true);
					CameraManager.get().enableFlashlight();
					captureAct.get().getViewfinderView().clear();
				}
			}

			// The custom UI gets every sampled average and decides on lighting itself.
			if (RecCardManager.getInstance().isCustom()) { // 自定义界面
				RecCardManager.getInstance().onLightChanged(average);
			}

		}
	}

}
