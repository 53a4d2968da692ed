/*
 * Copies face-detection results out of a loosely typed string-keyed map into the typed frame and
 * face-quality structures. The frame reader fills scalar fields and parses a delimited keypoint
 * string. It then delegates to the quality reader, so one map feeds both objects. Every numeric
 * read goes through the ITOCwUtils converters. A missing or unparsable key therefore yields 0
 * rather than an exception.
 */
package com.weldera.api;

import android.text.TextUtils;

import com.weldera.struct.ITOCwFacePoint;
import com.weldera.struct.ITOCwFaceQuality;
import com.weldera.struct.ITOLivingImageFrame;

import java.util.Map;

/**
 * 提供数据结构的转化
 */
public class ITOCwProtocol {
    // region 数据类型转换

    /**
     * 从Map中获取人脸质量
     */
    public static boolean getFaceQualityFromMap(Map<String, Object> infoMap, String faceId, ITOCwFaceQuality faceQuality) {

        // Returns false only when an argument is null. Otherwise it returns true even if none of
        // the keys exist, and every field then falls back to 0.0f.
        if (null == infoMap || null == faceId || null == faceQuality) return false;

        // Each key is the faceId, an underscore and the metric name, so faceId "3" reads
        // "3_quality.confidence". Existing values in faceQuality are overwritten with 0.0f when
        // their key is absent.
        faceQuality.confidence = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.confidence")), 0.0f);// 置信度
        faceQuality.clarity = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.clarity")), 0.0f);// 清晰度
        faceQuality.brightness = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.brightness")), 0.0f);// 亮度
        faceQuality.yaw = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.yaw")), 0.0f);// 偏航角
        faceQuality.pitch = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.pitch")), 0.0f);// 俯仰角
        faceQuality.roll = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.roll")), 0.0f);// 翻滚角
        faceQuality.mouthOpening = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.mouthOpening")), 0.0f);// 嘴部张开程度
        faceQuality.leftEyeOpening = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.leftEyeOpening")), 0.0f);// 左眼睁开程度
        faceQuality.rightEyeOpening = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.rightEyeOpening")), 0.0f);// 右眼睁开程度

        faceQuality.blackframeglassProb = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.blackframeglassProb")), 0.0f);// 黑框眼镜遮挡率
        faceQuality.sunglassProb = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.sunglassProb")), 0.0f);// 太阳镜遮挡率
        faceQuality.skinScore = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.skinScore")), 0.0f);// 非裸露皮肤得分
        faceQuality.proceduremask = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.proceduremask")), 0.0f);// 普通口罩遮挡率

        faceQuality.occlusion = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.occlusion")), 0.0f);// 全局遮挡
        faceQuality.occlusion_face = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.occlusion_face")), 0.0f);// 脸部轮廓遮挡得分
        faceQuality.occlusion_nose = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.occlusion_nose")), 0.0f);// 鼻子遮挡得分
        faceQuality.occlusion_lefteye = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.occlusion_lefteye")), 0.0f);// 左眼遮挡得分
        faceQuality.occlusion_righteye = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.occlusion_righteye")), 0.0f);// 右眼遮挡得分
        faceQuality.occlusion_mouth = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s_%s", faceId, "quality.occlusion_mouth")), 0.0f);// 嘴巴遮挡得分

        return true;
    }

    /**
     * Map转换为帧数据
     */
    public static boolean getLivingImageFrameFromMap(Map<String, Object> infoMap, ITOLivingImageFrame cwLividImageFrame) {

        // Nothing is written to the frame when either argument is null.
        if (null == infoMap || null == cwLividImageFrame) return false;

        // String.format("%s", name) yields just the name, so these keys are plain strings such as
        // "width". An absent or non-integer value such as "12.5" gives 0.
        cwLividImageFrame.nChannels = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "nChannels")), 0);//  通道数
        cwLividImageFrame.width = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "width")), 0);//  图片宽
        cwLividImageFrame.height = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "height")), 0);//  图片高

        // This is a direct cast, not a conversion: an absent key leaves data null, and any stored
        // value that is not a byte[] throws ClassCastException.
        cwLividImageFrame.data = (byte[]) infoMap.get(String.format("%s", "data"));

        // Read as a long so that values beyond the int range still parse.
        cwLividImageFrame.timestamp = ITOCwUtils.getLongVal(infoMap.get(String.format("%s", "timestamp")), 0);//  时间戳
        cwLividImageFrame.pitch = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s", "pitch")), 0f);//  俯仰角
        cwLividImageFrame.roll = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s", "roll")), 0f);//  翻滚角
        cwLividImageFrame.yaw = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s", "yaw")), 0f);// 偏航角
        cwLividImageFrame.faceId = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "faceId")), 0);//  faceId,被tracking到的目标id
        cwLividImageFrame.rect_x = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "rect_x")), 0);//  人脸框的x坐标
        cwLividImageFrame.rect_y = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "rect_y")), 0);//  人脸框的y坐标
        cwLividImageFrame.rect_width = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "rect_width")), 0);//  人脸框的宽度
        cwLividImageFrame.rect_height = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "rect_height")), 0);//  人脸框的高度
        cwLividImageFrame.stage = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "stage")), 0);//  识别阶段
        cwLividImageFrame.r = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "r")), 0);//  RGB，视频帧RGB
        cwLividImageFrame.g = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "g")), 0);//  RGB，视频帧RGB
        cwLividImageFrame.b = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "b")), 0);//  RGB，视频帧RGB
        cwLividImageFrame.alpha = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s", "alpha")), 0f);//  透明度
        cwLividImageFrame.keypoint_score = ITOCwUtils.getFloatVal(infoMap.get(String.format("%s", "keypoint_score")), 0f);//  人脸特征点得分
        cwLividImageFrame.nkeypt = ITOCwUtils.getIntVal(infoMap.get(String.format("%s", "nkeypt")), 0);//  人脸特征点的个数

        // Concatenating with "" turns a missing value into the text "null", not an empty string.
        // That text has no ';', so the keypoints stay null.
        String keypoints_strs = infoMap.get(String.format("%s", "keypoints")) + "";
        ITOCwFacePoint[] keyPoints = null;
        // Points are only parsed when at least one ';' is present, so a single point written
        // without a separator, such as "1,2", is ignored.
        if (!TextUtils.isEmpty(keypoints_strs) && -1 != keypoints_strs.indexOf(";")) {
            // String.split drops trailing empty pieces: "10.5,20;30,40;" gives two entries,
            // producing points (10.5, 20) and (30, 40).
            String[] keypoints = keypoints_strs.split(";");
            if (null != keypoints && keypoints.length > 0) {
                keyPoints = new ITOCwFacePoint[keypoints.length];
                for (int i = 0; i < keypoints.length; i++) {
                    String s = keypoints[i];
                    String[] point = s.split(",");
                    // An entry without a comma leaves a null slot at its index, so the array
                    // length always equals the entry count, and callers may meet null elements.
                    if (null != point && point.length >= 2) {
                        float x = ITOCwUtils.getFloatVal(point[0], 0f);
                        float y = ITOCwUtils.getFloatVal(point[1], 0f);
                        ITOCwFacePoint keyPoint = new ITOCwFacePoint(x, y);
                        keyPoints[i] = keyPoint;
                    }
                }
            }
        }

        cwLividImageFrame.keypoints = keyPoints;
        // A fresh quality object replaces any previous one before it is filled.
        cwLividImageFrame.quality = new ITOCwFaceQuality();
        // With an empty faceId the keys read become "_quality.confidence" and so on. The boolean
        // result is ignored because both arguments are non-null here.
        getFaceQualityFromMap(infoMap, "", cwLividImageFrame.quality);

        return true;
    }

    // endregion
}
