/*
 * Defines the contract between the OCR view and its presenter. The view receives recognition
 * results, raw captures and capture-status codes. The presenter receives preview frames with crop
 * bounds, plus commands to start, stop and reset capture for a card type.
 */
package com.weldera.api.ocr;

import com.weldera.api.base.ITOCwBasePresenter;
import com.weldera.api.base.ITOCwBaseView;
import com.weldera.api.config.ITOCwOcrConfig;
import com.weldera.ito.entity.ocr.ITOBankCardInfo;
import com.weldera.ito.entity.ocr.ITOCardInfo;
import com.weldera.ito.entity.ocr.ITOIdCardInfo;

import androidx.annotation.Keep;

@Keep
public interface ITOCwOcrContract {

    @Keep
    interface View extends ITOCwBaseView<Presenter> {

        void onRecogBegin();

        boolean onBankCardRecog(ITOCardInfo cardInfo, ITOBankCardInfo bankCardInfo);

        boolean onIdCardRecog(ITOCardInfo cardInfo, ITOIdCardInfo idCardInfo);

        boolean onCardCapture(ITOCardInfo cardInfo);

        void onCaptureStatus(int status);

        void setOcrConfig(ITOCwOcrConfig config);
    }

    @Keep
    interface Presenter extends ITOCwBasePresenter {
        /**
         * The base fragment passes the frame rotation as type, and the screen bounds as the crop
         * rect from getRecogRect.
         */
        void pushDetectFrame(byte[] data, int width, int height, int type, int screenLeft, int screenTop, int screenRight, int screenBottom);

        void startCapture();

        void stopCapture();

        void resetCardCapture(int resetCardType);

        void setNeedRotate90(boolean needRotate90);
    }

}
