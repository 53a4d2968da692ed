/*
 * Gathers the face SDK's constants under one interface. LivessFlag and FaceDetType re-export the
 * action flags and detection switch flags by extending those interfaces. CW_LivenessCode and
 * HackMode declare status and anti-attack codes. Abstract nested classes republish the error-code,
 * angle, mirror and format wrappers. Members of an interface are implicitly public and static, so
 * every nested type is reachable as ITOFaceInterface.X without an outer instance. Action values
 * are powers of two; for example, LIVE_HEAD_LEFT_T | LIVE_EYE_BLINK_T gives 0x0A.
 */
package com.weldera.ito;

import com.weldera.define.ITOCwFaceErrcode;
import com.weldera.define.ITOCwImageAngle;
import com.weldera.define.ITOCwImageFormat;
import com.weldera.define.ITOCwImageMirror;
import com.weldera.define.ITOIFaceAction;
import com.weldera.define.ITOIFaceSwich;

/**
 * 人像采集 SDK 人脸控制接口
 */
public interface ITOFaceInterface {
    /**
     * 活体验证的接口
     */
    interface LivessFlag extends ITOIFaceAction {
    }

    /**
     * 人脸检测开关类型
     */
    interface FaceDetType extends ITOIFaceSwich {
    }

    /**
     * @brief 活体检测回调函数的状态码
     */
    interface CW_LivenessCode {
        /**
         * @brief：活体动作中，等待下一帧
         */
        int CW_FACE_INFO_WAIT_NEXT_FRAME = 0;

        /**
         * @brief：算法返回成功
         */
        int CW_FACE_INFO_ALGORITHM_OK = (1);

        /**
         * @brief：算法返回人脸太远
         */
        int CW_FACE_INFO_TOO_FAR = (2);

        /**
         * @brief：算法返回人脸太近
         */
        int CW_FACE_INFO_TOO_CLOSE = (3);

        /**
         * @brief：算法返回人脸不是正脸
         */
        int CW_FACE_INFO_NOT_FRONTAL = (4);

        /**
         * @brief：算法返回人脸检测不稳定
         */
        int CW_FACE_INFO_NOT_STABLE = (5);

        /**
         * @brief：算法返回人脸暗
         */
        int CW_FACE_INFO_TOO_DARK = (6);

        /**
         * @brief：算法返回人脸太亮
         */
        int CW_FACE_INFO_TOO_BRIGHT = (7);

        /**
         * @brief：算法返回人脸不在中心
         */
        int CW_FACE_INFO_NOT_CENTER = (8);

        /**
         * @brief：算法返回没有人脸
         */
        int CW_FACE_INFO_NO_FACE = (9);

        /**
         * @brief：算法返回人脸有遮挡
         */
        int CW_FACE_INFO_FACE_SHIELD = (10);

        /**
         * @brief：算法返回眼睛
         */
        int CW_FACE_INFO_EYE = (14);

        /**
         * @brief：算法返回眼镜
         */
        int CW_FACE_INFO_GLASS = (15);

        /**
         * @brief：算法返回口罩
         */
        int CW_FACE_INFO_MASK = (16);

        /**
         * @brief：算法返回美颜攻击
         */
        int CW_FACE_INFO_FACECHANGE_ATTACK = (-1);

        /**
         * @brief：算法返回嘴巴遮挡脸颊
         */
        int CW_FACE_INFO_MOUTH_DEDUCTION = (-2);

        /**
         * @brief：算法返回眼睛遮挡脸颊
         */
        int CW_FACE_INFO_EYES_DEDUCTION = (-3);

        /**
         * @brief：算法返回图片攻击
         */
        int CW_FACE_INFO_ALGORITHM_PICTURE_ATTACK = (-4);

        /**
         * @brief：算法返回边框攻击
         */
        int CW_FACE_INFO_BORDER_ATTACK = (-5);

        /**
         * @brief：算法返回纸张剪贴攻击
         */
        int CW_FACE_INFO_PAPER_ATTACK = (-6);

        /**
         * @brief：算法返回人物混乱攻击
         */
        int CW_FACE_INFO_PEOPLECHANGED_ATTACK = (-7);

        /**
         * @brief：算法返回动作不标准
         */
        int CW_FACE_ACTION_NOT_STANDARD = (-8);

        // 标准RGB活体验证，当前活体请求处于前端
        int CW_FACE_INFO_ALGORITHM_FRONT = 20000;

        /**
         * @brief：算法返回检测到人脸
         */
        int CW_FACE_LIVENESS_FACEDEC_OK = 618;

        /**
         * @brief 静默活体新增无人脸提示（此错误码同 CW_FACE_INFO_WAIT_NEXT_FRAME），
         *          在联网静默活体检测无人脸时返回此错误码，返回时需提示用户 “画面内无人脸”
         */
        int CW_FACE_LIVENESS_NOPEOPLE = 700;

        /**
         * @brief 静默活体新增多人提示（此错误码同 CW_FACE_INFO_WAIT_NEXT_FRAME），
         *          在联网静默活体检测多人时返回此错误码，返回时需提示用户 “存在多人，请单人出镜”
         */
        int CW_FACE_LIVENESS_MULTIPEOPLE = 701;

        /**
         * 702 falls between 701 and 703 in the 700-series silent-liveness block. Unlike 700, 701
         * and 703, no comment here says it doubles as CW_FACE_INFO_WAIT_NEXT_FRAME.
         */
        int CW_FACE_LIVENESS_PEOPLECHANGED = 702;

        /**
         * @brief 此错误码代表静默活体超时，若无人脸时间过长需提示
         *              用户将面部置于取景框内（此错误码同 CW_FACE_INFO_WAIT_NEXT_FRAME）
         */
        int CW_FACE_LIVENESS_OVERTIME = 703;

        int CW_FACE_LIVENESS_OCK_AND_TOBACK = 705;

        int CW_FACE_LIVENESS_FACEDEC_ERR = 706;

        /**
         * 704 is declared after 705 and 706, so the block is not in numeric order. Its negation,
         * -704, is CW_FACE_LIVENESS_PACKAGE_NAME_ERR below; check values rather than position
         * before adding a code.
         */
        int CW_FACE_LIVENESS_ATTACK_PICTURE = 704;

        /**
         * 708 is the last of the 700-series run, and 707 is unused. The auth code below jumps to
         * 720.
         */
        int CW_FACE_NETWORK_ERR = 708;

        int CW_FACE_LIVENESS_AUTH_ERROR = 720;

        /**
         * 30000 to 30002 form a range separate from the 700s; 30001 and 30000 follow in descending
         * order. CW_FACE_INFO_ALGORITHM_FRONT is 20000, which equals ITOCwFaceErrcode.BEGIN, so a
         * bare int must be read with the table it came from.
         */
        int CW_FACE_LIVENESS_NOT_CAMERA_PERMISSION = 30002;

        int CW_FACE_LIVENESS_UI_NOT_SUPPORT = 30001;

        int CW_FACE_LIVENESS_ROOT_DEVICE = 30000;

        // 无效包名
        int CW_FACE_LIVENESS_PACKAGE_NAME_ERR = -704;

    }

    /**
     * Abstract and empty. It only makes ITOCwFaceErrcode's static error codes reachable under this
     * name, for example ITOCW_FaceDETCode.CW_FACE_NO_FACE is 20002, and it cannot be instantiated
     * itself.
     */
    abstract class ITOCW_FaceDETCode extends ITOCwFaceErrcode {


    }

    /**
     * 反攻击模式
     */
    interface HackMode {
        /**
         * 前端防攻击
         */
        int CW_LIVE_FRONT_HACK = 0X000001;
        /**
         * 服务器防攻击
         */
        int CW_LIVE_SERVER_HACK = 0x000002;
    }

    /**
     * 图片视解 旋转
     */
    abstract class ImageAngleITO extends ITOCwImageAngle {
        /**
         * Passes the value unchanged to ITOCwImageAngle. Because the class is abstract, instances
         * come only from concrete subclasses.
         */
        public ImageAngleITO(int value) {
            super(value);
        }
    }

    /**
     * 图片视解 镜像
     */
    abstract class ImageMirrorITO extends ITOCwImageMirror {
        /**
         * Passes the value unchanged to ITOCwImageMirror. As with the angle wrapper, only a
         * concrete subclass can be instantiated.
         */
        public ImageMirrorITO(int value) {
            super(value);
        }
    }

    /**
     * Republishes ITOCwImageFormat's CW_IMG_* constants under this interface; for example,
     * ImageFormITO.CW_IMG_NV21 is 5.
     */
    abstract class ImageFormITO extends ITOCwImageFormat {
        /**
         * Stores the format code in the superclass's final field, which fixes it for the object's
         * lifetime.
         */
        public ImageFormITO(int value) {
            super(value);
        }
    }

}
