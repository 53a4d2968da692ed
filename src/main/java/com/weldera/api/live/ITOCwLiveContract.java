package com.weldera.api.live;

import com.weldera.api.base.ITOCwBasePresenter;
import com.weldera.api.base.ITOCwBaseView;
import com.weldera.api.config.ITOCwLiveConfig;
import com.weldera.api.entity.ITOLiveInfo;
import com.weldera.ito.entity.live.ITOFaceDetectFrameITO;
import com.weldera.ito.entity.live.ITOFaceInfo;
import com.weldera.struct.ITOCwImage;

import java.util.List;

import androidx.annotation.Keep;

/**
 * Contract between the liveness presenter and its view; the presenter drives detection and the
 * view reacts to callbacks.
 */
@Keep
public interface ITOCwLiveContract {

    /**
     * p 层
     */
    @Keep
    interface Presenter extends ITOCwBasePresenter {
        /**
         * 送入数据帧
         *
         * @param data   图像数据
         * @param dst_w  宽
         * @param dst_h  高
         * @param in_w   输入图像宽
         * @param in_h   输入图像高
         * @param camera 摄像头类型
         */
        void pushDetectFrame(byte[] data, int dst_w, int dst_h, int in_w, int in_h, int camera);

        /**
         * 重置活体数据
         */
        void resetLiveness();

        /**
         * 截屏检测
         *
         * @param itoImages List
         */
        boolean screenImagesCheck(List<ITOCwImage> itoImages);

        /**
         * 开启活体
         *
         * @param index 当前阶段
         */
        void startLiveness(int index);

        /**
         * 关闭活体
         */
        void stopLiveness();
    }

    /**
     * v 层
     */
    @Keep
    interface View extends ITOCwBaseView<Presenter> {
        /**
         * 每执行完一个完动作之后, 回调上层 可做一些音乐提示
         *
         * @param currentAct 当前阶段
         * @param frameITO    当前帧
         */
        void onActionFinish(int currentAct, ITOFaceDetectFrameITO frameITO);

        /**
         * 当显示攻击告警时回调
         *
         * @param attCode 攻击类型
         */
        void onAttack(int attCode);

        /**
         * 算法检测过程中，回调上层效果
         *
         * @param faceInfoArray 检测到的人脸信息，是一个数组，具体可以看SDK中的封装
         */
        void onFaceInfo(ITOFaceInfo[] faceInfoArray, int faceNum);

        /**
         * 最后进行活体检测，通过回调。返回整个流程需要的数据：证明信息等
         *
         * @param itoLiveInfo 证明信息及数据
         * @param front       前端校验是否通过
         */
        void onFrontVerifyEnd(ITOLiveInfo itoLiveInfo, boolean front);

        /**
         * 前端校验开始回调
         */
        void onFrontVerifyStart();

        /**
         * 动作切换提示
         *
         * @param hintCode 动作code
         * @param index   当前阶段
         */
        void onSwitchTips(int hintCode, int index);

        /**
         * live配置参数
         *
         * @param liveConfig 活体配置
         */
        void setLiveConfig(ITOCwLiveConfig liveConfig);

    }
}
