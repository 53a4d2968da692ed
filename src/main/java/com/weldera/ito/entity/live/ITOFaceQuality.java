/*
 * Holds one set of face quality measurements as nineteen plain float fields, filled by copying
 * them from an ITOCwFaceQuality struct. Only the constructor reads the struct. The values are
 * primitives, so later changes to the struct do not show up here. Fields are public and each has a
 * matching getter and setter, so callers may read or overwrite any value directly. No method
 * checks ranges or keeps values consistent with each other. toString renders every field for
 * logging.
 */
package com.weldera.ito.entity.live;

import com.weldera.struct.ITOCwFaceQuality;

public class ITOFaceQuality {
    /**
     * Every field keeps the Java default of 0.0f when the constructor receives null, so a zero
     * here can mean either a measured zero or a missing source.
     */
    public float confidence;
    public float clarity;
    public float brightness;
    public float yaw;
    public float pitch;
    public float roll;
    public float mouthOpening;
    public float leftEyeOpening;
    public float rightEyeOpening;
    public float blackFrameGlassProb;
    public float sunglassProb;
    public float skinScore;
    public float procedureMask;
    public float occlusion;
    public float occlusionFace;
    public float occlusionNose;
    public float occlusionLeftEye;
    public float occlusionRightEye;
    public float occlusionMouth;

    /**
     * Copies the struct field by field. The source spells several names differently, such as
     * blackframeglassProb, proceduremask and the underscored occlusion_* fields, so any new field
     * has to be mapped by hand here and again in toString.
     */
    public ITOFaceQuality(ITOCwFaceQuality ICFaceQuality_info) {
        // A null struct is accepted without error and leaves every field at 0.0f instead of
        // throwing.
        if (ICFaceQuality_info != null) {
            this.confidence = ICFaceQuality_info.confidence;
            this.clarity = ICFaceQuality_info.clarity;
            this.brightness = ICFaceQuality_info.brightness;
            this.yaw = ICFaceQuality_info.yaw;
            this.pitch = ICFaceQuality_info.pitch;
            this.roll = ICFaceQuality_info.roll;
            this.mouthOpening = ICFaceQuality_info.mouthOpening;
            this.leftEyeOpening = ICFaceQuality_info.leftEyeOpening;
            this.rightEyeOpening = ICFaceQuality_info.rightEyeOpening;
            this.blackFrameGlassProb = ICFaceQuality_info.blackframeglassProb;
            this.sunglassProb = ICFaceQuality_info.sunglassProb;
            this.skinScore = ICFaceQuality_info.skinScore;
            this.procedureMask = ICFaceQuality_info.proceduremask;
            // The overall occlusion value is copied separately from the five per-region values
            // below, and nothing here derives one from the others.
            this.occlusion = ICFaceQuality_info.occlusion;
            this.occlusionFace = ICFaceQuality_info.occlusion_face;
            this.occlusionNose = ICFaceQuality_info.occlusion_nose;
            this.occlusionLeftEye = ICFaceQuality_info.occlusion_lefteye;
            this.occlusionRightEye = ICFaceQuality_info.occlusion_righteye;
            this.occlusionMouth = ICFaceQuality_info.occlusion_mouth;
        }
    }

    /**
     * Getters return the stored primitive, so the caller gets a copy that cannot change this
     * object.
     */
    public float getBlackFrameGlassProb() {
        return blackFrameGlassProb;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getClarity() {
        return clarity;
    }

    public float getConfidence() {
        return confidence;
    }

    public float getLeftEyeOpening() {
        return leftEyeOpening;
    }

    public float getMouthOpening() {
        return mouthOpening;
    }

    public float getOcclusion() {
        return occlusion;
    }

    public float getOcclusionFace() {
        return occlusionFace;
    }

    public float getOcclusionLeftEye() {
        return occlusionLeftEye;
    }

    public float getOcclusionMouth() {
        return occlusionMouth;
    }

    public float getOcclusionNose() {
        return occlusionNose;
    }

    public float getOcclusionRightEye() {
        return occlusionRightEye;
    }

    public float getPitch() {
        return pitch;
    }

    public float getProcedureMask() {
        return procedureMask;
    }

    public float getRightEyeOpening() {
        return rightEyeOpening;
    }

    public float getRoll() {
        return roll;
    }

    public float getSkinScore() {
        return skinScore;
    }

    public float getSunglassProb() {
        return sunglassProb;
    }

    public float getYaw() {
        return yaw;
    }

    /**
     * Setters replace a value with no range check, and because the fields are also public, they
     * are not the only way to write them.
     */
    public void setBlackFrameGlassProb(float blackFrameGlassProb) {
        this.blackFrameGlassProb = blackFrameGlassProb;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setClarity(float clarity) {
        this.clarity = clarity;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setLeftEyeOpening(float leftEyeOpening) {
        this.leftEyeOpening = leftEyeOpening;
    }

    public void setMouthOpening(float mouthOpening) {
        this.mouthOpening = mouthOpening;
    }

    public void setOcclusion(float occlusion) {
        this.occlusion = occlusion;
    }

    public void setOcclusionFace(float occlusionFace) {
        this.occlusionFace = occlusionFace;
    }

    public void setOcclusionLeftEye(float occlusionLeftEye) {
        this.occlusionLeftEye = occlusionLeftEye;
    }

    public void setOcclusionMouth(float occlusionMouth) {
        this.occlusionMouth = occlusionMouth;
    }

    public void setOcclusionNose(float occlusionNose) {
        this.occlusionNose = occlusionNose;
    }

    public void setOcclusionRightEye(float occlusionRightEye) {
        this.occlusionRightEye = occlusionRightEye;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setProcedureMask(float procedureMask) {
        this.procedureMask = procedureMask;
    }

    public void setRightEyeOpening(float rightEyeOpening) {
        this.rightEyeOpening = rightEyeOpening;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public void setSkinScore(float skinScore) {
        this.skinScore = skinScore;
    }

    public void setSunglassProb(float sunglassProb) {
        this.sunglassProb = sunglassProb;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    /**
     * Lists every field in declaration order under the prefix FaceQuality rather than the class
     * name, so log searches should use that prefix.
     */
    @Override
    public String toString() {
        return "FaceQuality{" +
                "confidence=" + confidence +
                ", clarity=" + clarity +
                ", brightness=" + brightness +
                ", yaw=" + yaw +
                ", pitch=" + pitch +
                ", roll=" + roll +
                ", mouthOpening=" + mouthOpening +
                ", leftEyeOpening=" + leftEyeOpening +
                ", rightEyeOpening=" + rightEyeOpening +
                ", blackFrameGlassProb=" + blackFrameGlassProb +
                ", sunglassProb=" + sunglassProb +
                ", skinScore=" + skinScore +
                ", procedureMask=" + procedureMask +
                ", occlusion=" + occlusion +
                ", occlusionFace=" + occlusionFace +
                ", occlusionNose=" + occlusionNose +
                ", occlusionLeftEye=" + occlusionLeftEye +
                ", occlusionRightEye=" + occlusionRightEye +
                ", occlusionMouth=" + occlusionMouth +
                '}';
    }
}
