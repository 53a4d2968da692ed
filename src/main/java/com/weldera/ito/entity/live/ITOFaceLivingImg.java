/*
 * Turns a selected liveness frame of BGR pixels into JPEG bytes, either the whole frame or the
 * face box, and formats its key points as text. Both image methods return null when the frame has
 * no pixel data.
 */
package com.weldera.ito.entity.live;

import android.graphics.Bitmap;

import com.weldera.struct.ITOCwFacePoint;
import com.weldera.struct.ITOLivingImageFrame;
import com.weldera.util.ITOImgUtil;

/**
 * 活体检测中选出的一帧：整图、裁剪的人脸与特征点
 */
public class ITOFaceLivingImg {
    private final ITOLivingImageFrame frame;

    public ITOFaceLivingImg(ITOLivingImageFrame frame) {
        this.frame = frame;
    }

    /**
     * @param quality jpg 质量(0-100)
     * @return 整帧 jpg
     */
    public byte[] getJpgData(int quality) {
        if (frame.data == null) {
            return null;
        }
        return ITOImgUtil.bgrToBinary(frame.data, frame.width, frame.height, Bitmap.CompressFormat.JPEG, quality);
    }

    /**
     * @param quality jpg 质量(0-100)
     * @return 人脸框内的 jpg，没有有效人脸框时为 null
     */
    public byte[] getClipFaceData(int quality) {
        if (frame.data == null || frame.rect_width <= 0 || frame.rect_height <= 0) {
            return null;
        }
        Bitmap whole = ITOImgUtil.bgrToBitmap(frame.data, frame.width, frame.height);
        // The box is clamped to the decoded bitmap: negative origins move to 0 and width and
        // height are cut at the right and bottom edges, so x 600, width 100 on a 640-wide image
        // gives w = 40.
        int x = Math.max(0, frame.rect_x);
        int y = Math.max(0, frame.rect_y);
        int w = Math.min(frame.rect_width, whole.getWidth() - x);
        int h = Math.min(frame.rect_height, whole.getHeight() - y);
        // A box entirely outside the image leaves w or h at or below 0 and yields null.
        if (w <= 0 || h <= 0) {
            return null;
        }
        return ITOImgUtil.bitmapToByte(Bitmap.createBitmap(whole, x, y, w, h), Bitmap.CompressFormat.JPEG, quality);
    }

    /**
     * @return 特征点，格式 "x1,y1,x2,y2,..."
     */
    public String getKeyPointStr() {
        StringBuilder builder = new StringBuilder();
        if (frame.keypoints != null) {
            for (ITOCwFacePoint point : frame.keypoints) {
                // Commas go only between values, so no points gives an empty string.
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(point.x).append(',').append(point.y);
            }
        }
        return builder.toString();
    }
}
