// Stand-in for the ID-card SDK's custom-UI callback (the SDK's own file is not in this build).
package dalravex.idcard;

import dalravex.exocrengine.EXIDCardResult;

/**
 * 自定义身份证扫描界面的回调
 */
public interface ViewEvent {
    void onCameraDenied();

    void refreshScanViewByRecoContnueWithSide(boolean isFront);

    void onRecoErrorWithWrongSide();

    void onPauseRecognize();

    void onCardDetected(EXIDCardResult result);

    void onLightChanged(float value);

    void onTimeOut();

    void onBack();
}
