/*
 * Holds settings for a card OCR session in a serializable object whose setters store a value and
 * return the same instance for chaining. startActivty launches through ITOBuilder only while
 * isOnlineRecog is true; otherwise it reports -706 through the card capture callback and starts
 * nothing. The four callbacks are transient and come back null after deserialization. No
 * serialVersionUID is declared, so the runtime derives one from the class shape, and changing the
 * fields changes it.
 */
package com.weldera.api.config;

import android.content.Context;

import com.weldera.api.ITOBuilder;
import com.weldera.api.callback.ITOBankOcrResultCallback;
import com.weldera.api.callback.ITOCardCaptureCallback;
import com.weldera.api.callback.ITOIDCardOcrResultCallback;
import com.weldera.api.callback.ITOMacaoIdCardOcrResultCallback;

import java.io.Serializable;

import androidx.annotation.Keep;

@Keep
public class ITOCwOcrConfig implements Serializable {
    public String licence = "";
    public int cardType = 0;
    /**
     * Default 0.7; the setter stores any float, with no range check.
     */
    public float captureScorce = 0.7f;
    public String saveRecogImage = "";
    public String saveDebugImage = "";
    /**
     * True by default, so startActivty launches unless onlineRecog(false) was called.
     */
    public boolean isOnlineRecog = true;
    public boolean isAutoRotate = false;
    public transient ITOCardCaptureCallback cardCaptureCallback = null;
    public transient ITOBankOcrResultCallback bankOcrResultCallback = null;
    public transient ITOIDCardOcrResultCallback idCardOcrResultCallback = null;
    public transient ITOMacaoIdCardOcrResultCallback macaoIdCardOcrResultCallback = null;

    public ITOCwOcrConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    public ITOCwOcrConfig cardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    public ITOCwOcrConfig captureScorce(float captureScorce) {
        this.captureScorce = captureScorce;
        return this;
    }

    public ITOCwOcrConfig saveRecogImage(String saveRecogImage) {
        this.saveRecogImage = saveRecogImage;
        return this;
    }

    public ITOCwOcrConfig autoRotate(boolean autoRotate) {
        this.isAutoRotate = autoRotate;
        return this;
    }

    public ITOCwOcrConfig saveDebugImage(String saveDebugImage) {
        this.saveDebugImage = saveDebugImage;
        return this;
    }

    public ITOCwOcrConfig onlineRecog(boolean isOnlineRecog) {
        this.isOnlineRecog = isOnlineRecog;
        return this;
    }

    public ITOCwOcrConfig cardCaptureCallback(ITOCardCaptureCallback cardCaptureCallback) {
        this.cardCaptureCallback = cardCaptureCallback;
        return this;
    }

    public ITOCwOcrConfig bankOcrResultCallback(ITOBankOcrResultCallback bankOcrResultCallback) {
        this.bankOcrResultCallback = bankOcrResultCallback;
        return this;
    }

    public ITOCwOcrConfig idCardOcrResultCallback(ITOIDCardOcrResultCallback idCardOcrResultCallback) {
        this.idCardOcrResultCallback = idCardOcrResultCallback;
        return this;
    }

    public ITOCwOcrConfig macaoIdCardOcrResultCallback(ITOMacaoIdCardOcrResultCallback macaoIdCardOcrResultCallback) {
        this.macaoIdCardOcrResultCallback = macaoIdCardOcrResultCallback;
        return this;
    }

    /**
     * Passes this instance itself to ITOBuilder.startOcrActivity; the flag check decides between
     * that and the error path.
     */
    public void startActivty(final Context context) {
        // Only online recognition is supported
        if (!this.isOnlineRecog) {
            // Reports -706 and returns without launching; with no card capture callback set, the
            // failure goes unreported.
            doErrorCallback(-706);
        } else {
            ITOBuilder.startOcrActivity(context, this);
        }
    }

    /**
     * Reads the field once into a local, so the null check and the call see the same callback.
     */
    private void doErrorCallback(int retCode) {
        ITOCardCaptureCallback cardCaptureCallback = this.cardCaptureCallback;
        if (cardCaptureCallback != null) {
            cardCaptureCallback.onCaptureFail(retCode);
        }
    }

    public String getLicence() {
        return this.licence;
    }

    public float getCaptureScorce() {
        return this.captureScorce;
    }

    public String getSaveRecogImage() {
        return this.saveRecogImage;
    }

    public boolean isAutoRotate() {
        return this.isAutoRotate;
    }

    public String getSaveDebugImage() {
        return this.saveDebugImage;
    }

    public int getCardType() {
        return this.cardType;
    }

    public boolean isOnlineRecog() {
        return this.isOnlineRecog;
    }

    public ITOCardCaptureCallback getCardCaptureCallback() {
        return this.cardCaptureCallback;
    }

    public ITOBankOcrResultCallback getBankOcrResultCallback() {
        return this.bankOcrResultCallback;
    }

    public ITOIDCardOcrResultCallback getIdCardOcrResultCallback() {
        return this.idCardOcrResultCallback;
    }

    public ITOMacaoIdCardOcrResultCallback getMacaoIdCardOcrResultCallback() {
        return this.macaoIdCardOcrResultCallback;
    }

    /**
     * isAutoRotate and the callbacks are left out of the text.
     */
    @Override
    public String toString() {
        return "CwOcrConfig{licence='" + this.licence + "', cardType=" + this.cardType + ", captureScorce=" + this.captureScorce + ", saveRecogImage='" + this.saveRecogImage + "', saveDebugImage='" + this.saveDebugImage + "', isOnlineRecog=" + this.isOnlineRecog + '}';
    }
}
