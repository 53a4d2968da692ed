/*
 * Holds the settings for a live face session started through ITOBuilder in one serializable object
 * whose setters each store a value and return the same instance, so calls chain. A few setters
 * clamp their input, and getActionGroup clamps again because the fields are public and can be
 * written directly. getRandomActionList turns actionList and actionCount into the sequence a
 * session runs, starting with action 1, and writes back to both fields as it goes. Callbacks,
 * classes, the encoder and the style color name are transient; clone shares them by reference.
 */
package com.weldera.api.config;

import android.content.Context;

import com.weldera.api.ITOBuilder;
import com.weldera.api.callback.ITOFrontDetectCallback;
import com.weldera.api.callback.ITOFrontLiveCallback;
import com.weldera.api.callback.ITOResultCallBack;
import com.weldera.api.callback.ITOResultPageCallback;
import com.weldera.api.enc.ITOBase64Enc;
import com.weldera.api.enc.ITOIEnc;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.annotation.Keep;

@Keep
public class ITOCwLiveConfig implements Serializable {
    /**
     * A fixed serialVersionUID keeps the stream class check from failing between builds whose
     * computed UID would differ, as long as the field layout stays readable.
     */
    public static final long serialVersionUID = 1L;
    public String bottomTipsString;
    /**
     * Transient fields are skipped when serialized and read back as null; field initializers do
     * not run on deserialization, so even faceParamsEnc returns as null then.
     */
    public transient Class faceTrackClass;
    public transient Class fragmentClass;
    public transient ITOFrontDetectCallback frontDetectCallback;
    public transient ITOFrontLiveCallback frontLiveCallback;
    public String hiddenWatermask;
    public String licence = "";
    /**
     * Default 3; the setter raises anything below 1 to 1.
     */
    public int faceHackCount = 3;
    public boolean isLiveByFlashColors = false;
    public int actionGroup = 1;
    public int actionCount = 3;
    /**
     * Starts as a reference to the shared static DEFAULT_ACTION_LIST, not a copy, so the in-place
     * shuffle in getRandomActionList reorders that shared list for every instance still pointing
     * at it.
     */
    public List<Integer> actionList = DEFAULT_ACTION_LIST;
    public boolean randomAction = true;
    public boolean returnActionPic = false;
    public int prepareStageTimeout = 0;
    public int actionStageTimeout = 8;
    public boolean playSound = true;
    public int hackMode = 2;
    public boolean showReadyPage = true;
    public boolean showSuccessResultPage = true;
    public boolean showFailResultPage = true;
    public boolean checkRuntimeEnvironment = true;
    public boolean interceptUnsafeRuntimeEnvironment = true;
    public int facing = 1;
    public String saveLogoPath = "";
    public int imageCompressionRatio = 100;
    public boolean errorDialog = false;
    public boolean beauty = false;
    public int beautyLevel = 2;
    public int beautyType = 6;
    public transient String styleColorName;
    public transient ITOResultCallBack resultCallBack;
    public transient ITOResultPageCallback resultPageCallback;
    /**
     * Default encoder, replaceable through the deprecated faceParamsEnc setter; clone shares this
     * same instance rather than creating a new one.
     */
    public transient ITOIEnc faceParamsEnc = new ITOBase64Enc();
    /**
     * Public and final, but the list itself is mutable; the static block fills it with 2, 4, 16, 8
     * in that order.
     */
    public static final List<Integer> DEFAULT_ACTION_LIST = new ArrayList();

    /**
     * SOURCE retention drops this annotation at compile time, so actionCount accepts any int at
     * runtime; the same holds for HackMode below and hackMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    public @interface ActionCount {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Keep
    public @interface HackMode {
    }

    public static void setFaceResult(Context context, int result) {
        ITOBuilder.setFaceResult(context, result);
    }

    /**
     * The two environment flags are only set together through this method.
     */
    public ITOCwLiveConfig checkRuntimeEnvironment(boolean checkRunTime, boolean interceptUnsafe) {
        this.checkRuntimeEnvironment = checkRunTime;
        this.interceptUnsafeRuntimeEnvironment = interceptUnsafe;
        return this;
    }

    public ITOCwLiveConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    /**
     * Clamps to at least 1, e.g. -2 or 0 is stored as 1.
     */
    public ITOCwLiveConfig faceHackCount(int count) {
        this.faceHackCount = Math.max(count, 1);
        return this;
    }

    public ITOCwLiveConfig liveByFlashColors(boolean enable) {
        this.isLiveByFlashColors = enable;
        return this;
    }

    /**
     * Clamps to at least 1 on the way in; getActionGroup clamps again to cover direct writes to
     * the public field.
     */
    public ITOCwLiveConfig actionGroup(int group) {
        this.actionGroup = Math.max(group, 1);
        return this;
    }

    /**
     * Stored unchecked; getRandomActionList later caps it at the list size and treats 0 as no
     * actions beyond the leading 1.
     */
    public ITOCwLiveConfig actionCount(@ActionCount int actionCount) {
        this.actionCount = actionCount;
        return this;
    }

    /**
     * Keeps the caller's list by reference; a random build shuffles it in place, so the caller
     * sees it reordered, and a list that rejects set throws when shuffled. Null is allowed and
     * becomes an empty list later.
     */
    public ITOCwLiveConfig actionList(List<Integer> actionList) {
        this.actionList = actionList;
        return this;
    }

    public ITOCwLiveConfig randomAction(boolean randomAction) {
        this.randomAction = randomAction;
        return this;
    }

    public ITOCwLiveConfig returnActionPic(boolean returnActionPic) {
        this.returnActionPic = returnActionPic;
        return this;
    }

    /**
     * Negative seconds become 0, e.g. -5 is stored as 0; actionStageTimeout below gets no such
     * lower bound.
     */
    public ITOCwLiveConfig prepareStageTimeout(int second) {
        this.prepareStageTimeout = Math.max(second, 0);
        return this;
    }

    public ITOCwLiveConfig actionStageTimeout(int second) {
        this.actionStageTimeout = second;
        return this;
    }

    public ITOCwLiveConfig playSound(boolean played) {
        this.playSound = played;
        return this;
    }

    public ITOCwLiveConfig hackMode(@HackMode int hackMode) {
        this.hackMode = hackMode;
        return this;
    }

    public ITOCwLiveConfig showReadyPage(boolean show) {
        this.showReadyPage = show;
        return this;
    }

    public ITOCwLiveConfig showSuccessResultPage(boolean show) {
        this.showSuccessResultPage = show;
        return this;
    }

    public ITOCwLiveConfig showFailResultPage(boolean show) {
        this.showFailResultPage = show;
        return this;
    }

    public ITOCwLiveConfig facing(int facing) {
        this.facing = facing;
        return this;
    }

    public ITOCwLiveConfig saveLogoPath(String logoPath) {
        this.saveLogoPath = logoPath;
        return this;
    }

    /**
     * Still stores the encoder; passing null replaces the default Base64 encoder with null.
     */
    @Deprecated
    public ITOCwLiveConfig faceParamsEnc(ITOIEnc faceParamsEnc) {
        this.faceParamsEnc = faceParamsEnc;
        return this;
    }

    public ITOCwLiveConfig imageCompressionRatio(int compressRatio) {
        this.imageCompressionRatio = compressRatio;
        return this;
    }

    public ITOCwLiveConfig styleColorName(String colorName) {
        this.styleColorName = colorName;
        return this;
    }

    public ITOCwLiveConfig hiddenWatermask(String hiddenWatermask) {
        this.hiddenWatermask = hiddenWatermask;
        return this;
    }

    public ITOCwLiveConfig bottomTipsString(String tips) {
        this.bottomTipsString = tips;
        return this;
    }

    public ITOCwLiveConfig resultCallBack(ITOResultCallBack callBack) {
        this.resultCallBack = callBack;
        return this;
    }

    public ITOCwLiveConfig resultPageCallback(ITOResultPageCallback resultPageCallback) {
        this.resultPageCallback = resultPageCallback;
        return this;
    }

    public ITOCwLiveConfig errorDialog(boolean show) {
        this.errorDialog = show;
        return this;
    }

    public ITOCwLiveConfig beauty(boolean beauty) {
        this.beauty = beauty;
        return this;
    }

    public ITOCwLiveConfig beautyType(int beautyType) {
        this.beautyType = beautyType;
        return this;
    }

    public ITOCwLiveConfig beautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
        return this;
    }

    public ITOCwLiveConfig frontLiveCallback(ITOFrontLiveCallback callback) {
        this.frontLiveCallback = callback;
        return this;
    }

    public ITOCwLiveConfig frontDetectCallback(ITOFrontDetectCallback callback) {
        this.frontDetectCallback = callback;
        return this;
    }

    public ITOCwLiveConfig ui(Class clazz) {
        this.fragmentClass = clazz;
        return this;
    }

    public ITOCwLiveConfig faceTrackClass(Class clazz) {
        this.faceTrackClass = clazz;
        return this;
    }

    public List<Integer> getActionList() {
        return this.actionList;
    }

    public int getBeautyLevel() {
        return this.beautyLevel;
    }

    public int getBeautyType() {
        return this.beautyType;
    }

    public int getActionCount() {
        return this.actionCount;
    }

    /**
     * Returns at least 1 even if actionGroup was assigned 0 or less directly, e.g. -3 reads as 1.
     */
    public int getActionGroup() {
        return Math.max(this.actionGroup, 1);
    }

    public int getFaceHackCount() {
        return this.faceHackCount;
    }

    public int getPrepareStageTimeout() {
        return this.prepareStageTimeout;
    }

    public int getActionStageTimeout() {
        return this.actionStageTimeout;
    }

    public int getHackMode() {
        return this.hackMode;
    }

    public String getHiddenWatermask() {
        return this.hiddenWatermask;
    }

    public Class getFaceTrackClass() {
        return this.faceTrackClass;
    }

    public int getFacing() {
        return this.facing;
    }

    public String getLicence() {
        return this.licence;
    }

    public int getImageCompressionRatio() {
        return this.imageCompressionRatio;
    }

    public String getBottomTipsString() {
        return this.bottomTipsString;
    }

    public ITOResultCallBack getResultCallBack() {
        return this.resultCallBack;
    }

    public ITOResultPageCallback getResultPageCallback() {
        return this.resultPageCallback;
    }

    public String getStyleColorName() {
        return this.styleColorName;
    }

    public boolean isBeauty() {
        return this.beauty;
    }

    public boolean isCheckRuntimeEnvironment() {
        return this.checkRuntimeEnvironment;
    }

    public boolean isInterceptUnsafeRuntimeEnvironment() {
        return this.interceptUnsafeRuntimeEnvironment;
    }

    public boolean isRandomAction() {
        return this.randomAction;
    }

    public boolean isReturnActionPic() {
        return this.returnActionPic;
    }

    public boolean isLiveByFlashColors() {
        return this.isLiveByFlashColors;
    }

    public boolean isPlaySound() {
        return this.playSound;
    }

    public boolean isShowReadyPage() {
        return this.showReadyPage;
    }

    public boolean isShowSuccessResultPage() {
        return this.showSuccessResultPage;
    }

    public boolean isShowFailResultPage() {
        return this.showFailResultPage;
    }

    /**
     * True only for hackMode 1; the default 2 and any other value give false.
     */
    public boolean isFrontHack() {
        return getHackMode() == 1;
    }

    public ITOIEnc getFaceParamsEnc() {
        return this.faceParamsEnc;
    }

    public String getSaveLogoPath() {
        return this.saveLogoPath;
    }

    /**
     * Passes this instance itself, not a copy made by clone().
     */
    public void startActivty(final Context context, final Class activityClazz) {
        ITOBuilder.startLiveActivty(context, this, activityClazz);
    }

    public boolean isErrorDialog() {
        return this.errorDialog;
    }

    /**
     * Builds the action sequence: action 1 first, then up to actionCount actions from actionList.
     * When randomized with 2 to 4 actions, the pick is reshuffled until it holds at least one
     * of 2/4 and/or one of 16/8, whichever groups the list offers.
     */
    public List<Integer> getRandomActionList() {
        List<Integer> indexList = null;
        // A null list is replaced with an immutable empty list and the field keeps that
        // replacement, so the next check returns early.
        if (this.actionList == null) {
            this.actionList = Collections.emptyList();
        }
        // With nothing to choose from, the result is just [1], e.g. actionCount 0 with the default
        // list gives [1].
        if (this.actionCount == 0 || this.actionList.isEmpty()) {
            List<Integer> emptyArray = new ArrayList<>(8);
            emptyArray.add(0, 1);
            return emptyArray;
        }
        // Writes the cap back to the field, so it persists: a 2-item list with actionCount 3
        // leaves actionCount at 2 for later calls and for getActionCount.
        this.actionCount = Math.min(this.actionList.size(), this.actionCount);
        // Without randomizing, the first actionCount entries are taken in list order, e.g. the
        // default list with count 3 gives [1, 2, 4, 16].
        if (!isRandomAction()) {
            List<Integer> actionList = new ArrayList<>(8);
            actionList.add(0, 1);
            actionList.addAll(this.actionList.subList(0, this.actionCount));
            return actionList;
        }
        // Group rules apply only for 2 to 4 actions; a count of 1 or above 4 falls to the plain
        // shuffle at the end.
        if (1 < this.actionCount && this.actionCount <= 4) {
            boolean blinkOrMouth = this.actionList.contains(2) || this.actionList.contains(4);
            boolean nodOrShake = this.actionList.contains(16) || this.actionList.contains(8);
            // Loops until a shuffle passes, with no bound on tries; a passing order exists because
            // count is at least 2 and the list holds a member of each group. E.g. list [2, 4, 16,
            // 8], count 2: [4, 2, 8, 16] picks [4, 2], lacking 16 or 8, so it reshuffles; [16, 2,
            // 4, 8] picks [16, 2] and passes.
            if (blinkOrMouth && nodOrShake) {
                boolean success = false;
                while (!success) {
                    Collections.shuffle(this.actionList);
                    // Copying the subList view matters: adding the leading 1 to a view would
                    // insert into actionList itself, and the next shuffle would change the view's
                    // contents.
                    List<Integer> indexList2 = new ArrayList<>(this.actionList.subList(0, this.actionCount));
                    if ((indexList2.contains(2) || indexList2.contains(4)) && (indexList2.contains(16) || indexList2.contains(8))) {
                        success = true;
                        indexList = indexList2;
                    }
                }
            } else if (blinkOrMouth) {
                boolean success2 = false;
                while (!success2) {
                    Collections.shuffle(this.actionList);
                    List<Integer> indexList22 = new ArrayList<>(this.actionList.subList(0, this.actionCount));
                    if (indexList22.contains(2) || indexList22.contains(4)) {
                        success2 = true;
                        indexList = indexList22;
                    }
                }
            } else if (nodOrShake) {
                boolean success3 = false;
                while (!success3) {
                    Collections.shuffle(this.actionList);
                    List<Integer> indexList23 = new ArrayList<>(this.actionList.subList(0, this.actionCount));
                    if (indexList23.contains(16) || indexList23.contains(8)) {
                        success3 = true;
                        indexList = indexList23;
                    }
                }
            } else {
                Collections.shuffle(this.actionList);
                indexList = new ArrayList<>(this.actionList.subList(0, this.actionCount));
            }
        } else {
            Collections.shuffle(this.actionList);
            indexList = new ArrayList<>(this.actionList.subList(0, this.actionCount));
        }
        if (indexList == null) {
            indexList = new ArrayList<>();
        }
        // On each path past the early return, the result holds actionCount + 1 entries, the first
        // being 1.
        indexList.add(0, 1);
        return indexList;
    }

    public ITOFrontLiveCallback getFrontLiveCallback() {
        return this.frontLiveCallback;
    }

    public ITOFrontDetectCallback getFrontDetectCallback() {
        return this.frontDetectCallback;
    }

    public Class getFragmentClass() {
        return this.fragmentClass;
    }

    /**
     * Builds a fresh instance field by field instead of calling super.clone; actionList is copied
     * into a new ArrayList so shuffling one config leaves the other's order alone, and that copy
     * requires actionList to be non-null.
     */
    @Override
    public ITOCwLiveConfig clone() {
        ITOCwLiveConfig clone = new ITOCwLiveConfig();
        clone.licence = this.licence;
        clone.checkRuntimeEnvironment = this.checkRuntimeEnvironment;
        clone.interceptUnsafeRuntimeEnvironment = this.interceptUnsafeRuntimeEnvironment;
        clone.faceHackCount = this.faceHackCount;
        clone.isLiveByFlashColors = this.isLiveByFlashColors;
        clone.actionGroup = this.actionGroup;
        clone.actionCount = this.actionCount;
        clone.actionList = new ArrayList<>(this.actionList);
        clone.randomAction = this.randomAction;
        clone.returnActionPic = this.returnActionPic;
        clone.prepareStageTimeout = this.prepareStageTimeout;
        clone.actionStageTimeout = this.actionStageTimeout;
        clone.playSound = this.playSound;
        clone.hackMode = this.hackMode;
        clone.showReadyPage = this.showReadyPage;
        clone.showSuccessResultPage = this.showSuccessResultPage;
        clone.showFailResultPage = this.showFailResultPage;
        clone.facing = this.facing;
        clone.saveLogoPath = this.saveLogoPath;
        clone.imageCompressionRatio = this.imageCompressionRatio;
        clone.hiddenWatermask = this.hiddenWatermask;
        clone.bottomTipsString = this.bottomTipsString;
        clone.errorDialog = this.errorDialog;
        clone.beauty = this.beauty;
        clone.beautyType = this.beautyType;
        clone.beautyLevel = this.beautyLevel;
        clone.fragmentClass = this.fragmentClass;
        clone.faceTrackClass = this.faceTrackClass;
        clone.faceParamsEnc = this.faceParamsEnc;
        clone.frontLiveCallback = this.frontLiveCallback;
        clone.resultCallBack = this.resultCallBack;
        clone.frontDetectCallback = this.frontDetectCallback;
        clone.resultPageCallback = this.resultPageCallback;
        return clone;
    }

    /**
     * Lists only scalar settings; callbacks, watermark, tips, dialog and beauty settings are left
     * out, and showSuccessResultPage prints under the label showResultPage.
     */
    @Override
    public String toString() {
        return "CwLiveConfig{licence='" + this.licence + "', faceHackCount=" + this.faceHackCount + ", isLiveByFlashColors=" + this.isLiveByFlashColors + ", actionGroup=" + this.actionGroup + ", actionCount=" + this.actionCount + ", actionList=" + this.actionList + ", randomAction=" + this.randomAction + ", returnActionPic=" + this.returnActionPic + ", prepareStageTimeout=" + this.prepareStageTimeout + ", actionStageTimeout=" + this.actionStageTimeout + ", playSound=" + this.playSound + ", hackMode=" + this.hackMode + ", showReadyPage=" + this.showReadyPage + ", showResultPage=" + this.showSuccessResultPage + ", showFailResultPage=" + this.showFailResultPage + ", facing=" + this.facing + ", saveLogoPath='" + this.saveLogoPath + "', imageCompressionRatio=" + this.imageCompressionRatio + '}';
    }

    static {
        // Static initializers run in source order, so DEFAULT_ACTION_LIST already exists when
        // these adds run, and both finish before any instance field can refer to it.
        DEFAULT_ACTION_LIST.add(2);
        DEFAULT_ACTION_LIST.add(4);
        DEFAULT_ACTION_LIST.add(16);
        DEFAULT_ACTION_LIST.add(8);
    }
}
