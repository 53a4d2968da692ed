/*
 * String keys for the liveness and action configuration parameters. Each value equals the constant
 * name with its CWActionConfigParam_ or CWLivenessConfigParam_ prefix removed, so a new key should
 * follow the same pattern. No parameter values or types are defined here; only the key names.
 */
package com.weldera.define;

/**
 * Interface fields are implicitly public static final, so these string literals are compile-time
 * constants that get inlined into callers.
 */
public interface ITOCwLivenessConfigParam {

    //动作标配配置参数requestAction_init
    String  CWActionConfigParam_liveness_quality_op= "liveness_quality_op";
    String  CWActionConfigParam_maxFaceNumPerImg = "maxFaceNumPerImg";
    String  CWActionConfigParam_anti_hijacking = "anti_hijacking";
    String  CWActionConfigParam_quality_detection_quality_op = "quality_detection_quality_op";
    //性能--标配-需要耗时调优
    String  CWActionConfigParam_perfmonLevel = "perfmonLevel";


    //RGB标配 CWLivenessConfigParam 参数
    //人脸角度左右
    String  CWLivenessConfigParam_pitch_thres = "pitch_thres";
    /**
     * yaw_thres and roll_thres join pitch_thres as the three head-angle keys under the same
     * comment.
     */
    String  CWLivenessConfigParam_yaw_thres = "yaw_thres";
    String  CWLivenessConfigParam_roll_thres = "roll_thres";
    //人脸模糊度-清晰度
    String  CWLivenessConfigParam_clarity_thres = "clarity_thres";
    //边界边
    String  CWLivenessConfigParam_border_thres = "border_thres";
    //亮度
    String  CWLivenessConfigParam_min_brightness = "min_brightness";
    /**
     * Upper counterpart of min_brightness in the brightness group.
     */
    String  CWLivenessConfigParam_max_brightness = "max_brightness";
    //眼睛帽子头发晃着面具
    String  CWLivenessConfigParam_occlusion = "occlusion";
    String  CWLivenessConfigParam_sunglass = "sunglass";
    //人脸大小
    String  CWLivenessConfigParam_min_face = "min_face";
    /**
     * Upper counterpart of min_face in the face-size group.
     */
    String  CWLivenessConfigParam_max_face = "max_face";
    //多人
    String  CWLivenessConfigParam_headyaw_max_thres = "headyaw_max_thres";
    //人脸靠近边界
    String  CWLivenessConfigParam_left_margin = "left_margin";
    /**
     * The left, right, top and bottom margin keys cover all four image edges in the near-border
     * group.
     */
    String  CWLivenessConfigParam_right_margin = "right_margin";
    String  CWLivenessConfigParam_top_margin = "top_margin";
    String  CWLivenessConfigParam_bottom_margin = "bottom_margin";
    //面具
    String  CWLivenessConfigParam_mask = "mask";
    //面具之后自研参数提供
    String  CWLivenessConfigParam_mask3d_thres = "mask3d_thres";



    //可选
    String  CWLivenessConfigParam_strict_action = "strict_action";
    /**
     * zero_action sits with strict_action in the group the comment marks as optional.
     */
    String  CWLivenessConfigParam_zero_action = "zero_action";
    //活体算法自动选帧参数
    String  CWLivenessConfigParam_spooflevel = "spooflevel";
    //全局阈值类-自动计算,用于活体过程中校准
    String  CWLivenessConfigParam_texture_thres = "texture_thres";
    /**
     * texture3d_thres and mask_thres share the group that the comment describes as computed
     * automatically for calibration.
     */
    String  CWLivenessConfigParam_texture3d_thres = "texture3d_thres";
    String  CWLivenessConfigParam_mask_thres = "mask_thres";
    //防劫持和抛帧
    String  CWLivenessConfigParam_flow_thres = "flow_thres";
    //防指纹遮挡对屏或对带人脸的相片操作
    String  CWLivenessConfigParam_attack_op = "attack_op";
    //挂件（其他遮挡）-口罩防攻击误判
    String  CWLivenessConfigParam_occ_thres = "occ_thres";
    /**
     * paper_thres and card_thres belong to the same group as occ_thres.
     */
    String  CWLivenessConfigParam_paper_thres = "paper_thres";
    String  CWLivenessConfigParam_card_thres = "card_thres";
    //口罩防攻击误判
    String  CWLivenessConfigParam_mask_attack_thres = "mask_attack_thres";
    //图像采集下意识不动
    String  CWLivenessConfigParam_stable = "stable";

}
