/*
 * Runs a native face-liveness channel on a pair of worker threads for each camera frame.
 * initChannel sizes two frame buffers and configures the native side, and applyMethod or setMethod
 * picks the active movement. Each processFrame call copies the frame into one of the two buffers.
 * It gives the newest buffer to a face-box thread and the other buffer to a liveness thread, and
 * reports what the previous round produced. Worker threads write the shared result fields, which
 * processFrame reads only after joining them; frames that arrive while the processing flag is set
 * are ignored.
 */
package com.dravelin.garrador;

import android.graphics.PointF;
import android.os.Build;

import com.dravelin.FaceSDK.FaceGarraDor;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.GarraDor;

import java.nio.ByteBuffer;

public class FaceGarraDorWrapper
{
	public final String tag = "";
	/**
	 * Set when a worker sees action type 2 or 11; only the constructor clears it.
	 */
	public boolean isLive;
	public int actionType;
	public int errorCode;
	/**
	 * Ordinal into GarraDor.LiveResult; processFrame turns it back into a constant with values(),
	 * so it must stay in that enum's range.
	 */
	public int stateIndex;
	public int frameWidth = 0;
	public int frameHeight = 0;
	public byte[] frameBufferA;
	public byte[] frameBufferB;
	/**
	 * Bytes copied per frame, width * height * 3 / 2, so 640x480 gives 460800; each buffer has
	 * four extra bytes after this, the first of which holds the frame counter.
	 */
	public int frameSize = 0;
	/**
	 * Set when processFrame starts a round and cleared by whichever worker finishes run first.
	 */
	public boolean processing = false;
	public DetectThread[] perThread = new DetectThread[2];
	/**
	 * Frames accepted since the last applyMethod; 0 means no round has run yet, and its parity
	 * picks the buffer that receives the new frame.
	 */
	public int index = 0;
	public int workingThreads = 0;
	public GarraDor.Method method = GarraDor.Method.KeepStill;
	/**
	 * Slot 0 holds the face count written by the face-box pass.
	 */
	public int[] detectParamResult = new int[1];
	public static final String[] placeholders = {"", "", "","","", "","", "", "", "", "" ,"", ""};

	public float score = -1.0F;
	public int retryCount = 0;
	public int frameCount = 0;

	public int maxFaces;
	public PointF[] facePoints;
	public FaceDetect.FaceRect[] faceRects;

	public GarraDor.LiveResult liveResult;
	/**
	 * Counts shake or nod results with action type 2; it is reset only on reaching 2 and at
	 * construction.
	 */
	public int movementCount;
	public int lastMovement;

	/**
	 * Runs one native pass over one buffer; the frame index given to setFrame selects the work: 1
	 * extracts face boxes, 2 evaluates liveness, 0 runs both.
	 */
	public class DetectThread extends Thread
	{
		public int index = 0;
		public byte[] buffer = null;
		/**
		 * Request header going in and native output coming out; 34 ints hold three header slots
		 * plus six per face, enough for five faces.
		 */
		public int[] result = new int[34];

		public int process(byte[] frame, int width, int height, int maxFaces,
					int[] detectParamResult, FaceDetect.FaceRect[] faceInfo, PointF[] facePoints)
		{
			// Header: slot 0 is the frame index, slot 1 the request code 3, slot 2 the active
			// method's ordinal; the native call overwrites the array with its output.
			result[0] = index;
			result[1] = 3;
			result[2] = method.ordinal();
			int status = FaceGarraDor.process(frame, result);
			if (0 == status)
			{
				if (0 == index || 1 == index)
				{
					detectParamResult[0] = result[2];
					// Each face uses six ints from slot 3 on, with x values mirrored against
					// frameWidth: with width 480, result[3]=100 and result[5]=300 give left 180
					// and right 380. The faceInfo elements must be non-null.
					for (int i = 0; i < detectParamResult[0]; i++)
					{
						if (faceInfo != null)
						{
							faceInfo[i].left = frameWidth - result[i * 6 + 5];
							faceInfo[i].top = result[i * 6 + 4];
							faceInfo[i].right = frameWidth - result[i * 6 + 3];
							faceInfo[i].bottom = result[i * 6 + 6];
						}
					}
				}

				if (0 == index || 2 == index)
				{
					// In the liveness pass the first three output slots are read as action type,
					// error code and state ordinal, and liveResult falls back to NotLive on every
					// pass.
					actionType = result[0];
					errorCode = result[1];
					stateIndex = result[2];
					liveResult = GarraDor.LiveResult.NotLive;

					if(errorCode == GarraDor.LiveResult.BadColor.ordinal() &&
							!Build.MODEL.replaceAll(" ","").equalsIgnoreCase("")){
						actionType = 4;
						stateIndex = errorCode;
					}

					// The second qualifying shake or nod result triggers the request-code 6 pass,
					// whose result[3] must be a valid LiveResult ordinal.
					if (2 == actionType && (GarraDor.Method.ShakeHead == method //shake head
							|| GarraDor.Method.NodHead == method))//nod head
					{
						++movementCount;
						if (movementCount >= 2) // movement two times in a row
						{
							movementCount = 0;
							// The loop body runs once. A result that is neither Bad3DStructure nor
							// IsLive becomes NoError, which after the loop is reported as action
							// type 4 with the Bad3DStructure state.
							for (int j = 0; j < 1; j++)
							{
								result[0] = index;
								result[1] = 6;
								result[2] = method.ordinal();
								status = FaceGarraDor.process(frame, result);//3D
								liveResult = GarraDor.LiveResult.values()[result[3]];
								if(liveResult == GarraDor.LiveResult.Bad3DStructure){
									actionType = 4;
									stateIndex = GarraDor.LiveResult.Bad3DStructure.ordinal();
									break;
								}

								if (liveResult == GarraDor.LiveResult.IsLive)
									break;

								liveResult = GarraDor.LiveResult.NoError;
								try {
									// The pause blocks only this worker thread.
									sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							if(liveResult == GarraDor.LiveResult.NoError){
								actionType = 4;
								stateIndex = GarraDor.LiveResult.Bad3DStructure.ordinal();
							}
						} else {
							return status;
						}
					} else {
						return status;
					}
				}
			}
			return status;
		}

		public void setFrame(byte[] b, int framIdx){
			buffer = b;
			index = framIdx;
		}

		@Override
		public void run(){			
			int width = FaceGarraDorWrapper.this.frameWidth;
			int height = FaceGarraDorWrapper.this.frameHeight;
			if (buffer != null){
				process(buffer, width, height,
						FaceGarraDorWrapper.this.maxFaces,
						detectParamResult, FaceGarraDorWrapper.this.faceRects, FaceGarraDorWrapper.this.facePoints);

				// A face-box worker never sets errorCode, so it writes the value left by an
				// earlier liveness pass, scaled by 1000.
				FaceGarraDorWrapper.this.lastMovement = errorCode * 1000;

				if (2 == actionType || 11 == actionType) {
					FaceGarraDorWrapper.this.isLive = true;
				}
			}
			// Runs even when no buffer was set, so the flag is released on every path.
			FaceGarraDorWrapper.this.processing = false;
		}
	}

	/**
	 * Returns the status of the general uninit; the channel uninit status is discarded.
	 */
	public int uninitChannel()
	{
		int result = FaceGarraDor.uninit();
		FaceGarraDor.THIDUninitGarraDorChannel(0);
		return result;
	}

	public static class InitParams
	{
		public int width;
		public int height;
		public int maxEyeDistance;
		public int maxFrames;

		public InitParams()
		{
			width = 640;
			height = 480;
			maxEyeDistance = 80;
			maxFrames = 100;
		}
	}
	/**
	 * Buffers are allocated before native init, so they exist even when init fails. Returns the
	 * first non-zero status, otherwise the set-method status; methodIdx[0] must be a valid Method
	 * ordinal.
	 */
	public int initChannel(InitParams initParam, int[] methodIdx)
	{
		frameWidth = initParam.width;
		frameHeight = initParam.height;
		frameSize = frameWidth * frameHeight * 3 / 2;
		frameBufferA = new byte[frameSize + 4];
		frameBufferB = new byte[frameSize + 4];

		int[] param = new int[4];
		param[0] = frameWidth;
		param[1] = frameHeight;
		param[2] = initParam.maxEyeDistance;
		param[3] = initParam.maxFrames;
		int status = FaceGarraDor.init(1, 80, param);//初始化状态有错误
		if (status != 0)
		{
			return status;
		}

		status = FaceGarraDor.THIDInitGarraDorChannel(0, param);//初始化状态有错误
		if (status != 0)
		{
			return status;
		}
		method = GarraDor.Method.values()[methodIdx[0]];
		return FaceGarraDor.THIDSetMethod(0, methodIdx, methodIdx.length);//初始化状态有错误
	}
	/**
	 * processFrame fills this only after at least one round has run; until then a fresh instance
	 * keeps state null and faceCount 0.
	 */
	public static class FrameResult
	{
		public boolean isLive;
		public int actionType;
		public int faceCount;
		public GarraDor.LiveResult state;
		public int liveResult;
		public int errorCode;
	}
	/**
	 * The arrays start with null elements; processFrame replaces both with the caller's arrays.
	 */
	public FaceGarraDorWrapper()
	{
		liveResult = GarraDor.LiveResult.NoError;
		maxFaces = 10;
		facePoints = new PointF[maxFaces];
		faceRects = new FaceDetect.FaceRect[maxFaces];

		isLive = false;
		lastMovement = 0;
		movementCount = 0;
	}

	/**
	 * Values copied into result come from the previous round, so they trail the frame passed in by
	 * one call.
	 */
	public void processFrame(byte[] frame, FrameResult result, FaceDetect.FaceRect[] faceInfo, PointF[] facePoints)
	{
		this.faceRects = faceInfo;
		this.facePoints = facePoints;
		if (!processing)
		{
			byte[][] buffers = new byte[][]{ this.frameBufferA, this.frameBufferB };
			processing = true;
			ByteBuffer buffer = ByteBuffer.wrap(frame);
			// Waiting here ensures the previous round has written its fields before they are
			// copied.
			joinWorkers();
			if (index > 0)
			{
				result.isLive = isLive;
				result.actionType = actionType;
				result.state = GarraDor.LiveResult.values()[stateIndex];
				result.faceCount = detectParamResult[0];
				result.liveResult = liveResult.ordinal();
				result.errorCode = errorCode;
			}

			// Throws BufferUnderflowException if frame holds fewer than frameSize bytes.
			buffer.get(buffers[index % 2], 0, frameSize);
			// the byte after the frame data carries the frame counter
			buffers[index % 2][frameSize] = (byte)(index % 100);
			workingThreads = perThread.length;
			// Worker 0 gets index 1 and the buffer just filled, and worker 1 gets index 2 and the
			// other buffer, which holds the previous frame. At index 3, for example, the new frame
			// goes to buffers[1] for face boxes while buffers[0], filled at index 2, goes to
			// liveness. On the first frame only worker 0 starts.
			for (int i = 0; i < perThread.length; i++)
			{
				perThread[i] = new DetectThread();
				perThread[i].setFrame(buffers[(index + i) % 2], workingThreads + i - 1);
				perThread[i].start();
				if (index == 0) {
					break;
				}
			}
			++index;
		}
	}

	/**
	 * Changes only the Java-side method; unlike applyMethod it neither informs the native channel
	 * nor resets index.
	 */
	public void setMethod(int idMethod[]) {
		this.method = GarraDor.Method.values()[idMethod[0]];
	}
	
	private void joinWorkers(){
		for (int i = 0; i < workingThreads; i++){
			if (perThread[i] == null)
				continue;
			if (perThread[i].isAlive()){
				try {
					perThread[i].join();
					perThread[i] = null;
				} catch (InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Resetting index means the next processFrame copies no result and starts only the face-box
	 * worker.
	 */
	public int applyMethod(int detectParamResult[]) {
		int nResult = FaceGarraDor.THIDSetMethod(0, detectParamResult, detectParamResult.length);
		method = GarraDor.Method.values()[detectParamResult[0]];
		index = 0;
		return nResult;
	}
}
