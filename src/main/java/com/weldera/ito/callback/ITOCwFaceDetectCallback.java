/*
 * Single-method listener that receives a detection result code, the frame's width and height, the
 * detected faces and the frame itself.
 */
package com.weldera.ito.callback;

import com.weldera.ito.entity.live.ITOFaceDetectFrameITO;
import com.weldera.ito.entity.live.ITOFaceInfo;

public interface ITOCwFaceDetectCallback {

     void onFaceDetect(int errCode, int frameWidth, int frameHeight, ITOFaceInfo [] faces, ITOFaceDetectFrameITO frame);

}
