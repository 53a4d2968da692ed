/*
 * Plays the chip popup's animation on four views taken from a LandScapeJetonAccess at
 * construction. playExitAnimation starts the sequence: with the other views hidden, the red image
 * slides for 70 ms, and the end of that slide chains into playEnterAnimation. The enter step is a
 * 100 ms grow-and-rise; at its end the red image is hidden, and close and chip settle back to
 * translationY 0 over 30 ms. That settle then shows the tip text and resets the red scale over 10
 * ms. Each step is started from the previous step's end listener, so one run lasts about 210 ms.
 */
package com.evtanix.android.component.jeton;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class JetonAnimators {
    /**
     * These are the view instances the access object held at construction. tipText is null-checked
     * before use; the other three views are used without a check.
     */
    public ImageView closeImage = null;
    public ImageView chipImage = null;
    public ImageView redImage = null;
    public TextView tipText = null;

    public static final String PROPERTY_TRANSLATION_Y = "translationY";
    public static final String PROPERTY_SCALE_X = "scaleX";
    public static final String PROPERTY_SCALE_Y = "scaleY";

    public JetonAnimators(LandScapeJetonAccess landScapeJetonAccess) {
        bindViews(landScapeJetonAccess);
    }

    public static ImageView getCloseImage(JetonAnimators jetonAnimators) {
        return jetonAnimators.closeImage;
    }

    public static ImageView getChipImage(JetonAnimators jetonAnimators) {
        return jetonAnimators.chipImage;
    }

    public static ImageView getRedImage(JetonAnimators jetonAnimators) {
        return jetonAnimators.redImage;
    }

    public static TextView getTipText(JetonAnimators jetonAnimators) {
        return jetonAnimators.tipText;
    }

    private void bindViews(LandScapeJetonAccess landScapeJetonAccess) {
        tipText = landScapeJetonAccess.getTipText();
        chipImage = landScapeJetonAccess.getChipImage();
        closeImage = landScapeJetonAccess.getCloseImage();
        redImage = landScapeJetonAccess.getRedImage();
    }

    private void playEnterAnimation() {
        // Values are translationY in pixels and scale factors. The close image rises 35 px, from
        // 20 to -15, while growing from 10% to full size. The chip rises 60 px, from 30 to -30,
        // and grows from 27%. The red image rises like the close image but swells from 1.0 to 1.5.
        ObjectAnimator closeMoveY = ObjectAnimator.ofFloat(closeImage, PROPERTY_TRANSLATION_Y, 20, -15);
        ObjectAnimator closeScaleY = ObjectAnimator.ofFloat(closeImage, PROPERTY_SCALE_Y, 0.1f, 1.0f);
        ObjectAnimator closeScaleX = ObjectAnimator.ofFloat(closeImage, PROPERTY_SCALE_X, 0.1f, 1.0f);

        ObjectAnimator chipMoveY = ObjectAnimator.ofFloat(chipImage, PROPERTY_TRANSLATION_Y, 30, -30);
        ObjectAnimator chipScaleY = ObjectAnimator.ofFloat(chipImage, PROPERTY_SCALE_Y, 0.27f, 1.0f);
        ObjectAnimator chipScaleX = ObjectAnimator.ofFloat(chipImage, PROPERTY_SCALE_X, 0.27f, 1.0f);

        ObjectAnimator redMoveY = ObjectAnimator.ofFloat(redImage, PROPERTY_TRANSLATION_Y, 20, -15);
        ObjectAnimator redScaleY = ObjectAnimator.ofFloat(redImage, PROPERTY_SCALE_Y, 1.0f, 1.5f);
        ObjectAnimator redScaleX = ObjectAnimator.ofFloat(redImage, PROPERTY_SCALE_X, 1.0f, 1.5f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(closeMoveY, closeScaleY, closeScaleX, chipMoveY, chipScaleY, chipScaleX, redMoveY, redScaleY, redScaleX);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(100);

        // A one-value animator starts from the property's current value. These therefore take
        // close and chip from -15 and -30 back to 0.
        ObjectAnimator chipBackMoveY = ObjectAnimator.ofFloat(chipImage, PROPERTY_TRANSLATION_Y, 0);
        ObjectAnimator closeBackMoveY = ObjectAnimator.ofFloat(closeImage, PROPERTY_TRANSLATION_Y, 0);
        AnimatorSet allBackAnim = new AnimatorSet();
        allBackAnim.play(closeBackMoveY).with(chipBackMoveY);
        allBackAnim.setDuration(30);
        allBackAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getTipText(JetonAnimators.this) != null) {
                    getTipText(JetonAnimators.this).setVisibility(View.VISIBLE);
                }
                // The red image ended at scale 1.5 and was hidden. This brings it back to 1.0, so
                // the next exit step, which makes it visible again, shows it at normal size.
                ObjectAnimator redOriginalScaleX = ObjectAnimator.ofFloat(getRedImage(JetonAnimators.this), PROPERTY_SCALE_X, 1.0f);
                ObjectAnimator redOriginalScaleY = ObjectAnimator.ofFloat(getRedImage(JetonAnimators.this), PROPERTY_SCALE_Y, 1.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(10);
                animatorSet.play(redOriginalScaleX).with(redOriginalScaleY);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // allBackAnim is fully built before this listener can start it, and starting it chains the
        // settle and reset steps.
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Close and chip become visible only when the growth starts, because the slide
                // step hid them.
                getCloseImage(JetonAnimators.this).setVisibility(View.VISIBLE);
                getChipImage(JetonAnimators.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the red image here means it is seen only while it slides and swells.
                getRedImage(JetonAnimators.this).setVisibility(View.INVISIBLE);
                allBackAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    public static void runEnterAnimation(JetonAnimators jetonAnimators) {
        jetonAnimators.playEnterAnimation();
    }

    /**
     * Entry point of the sequence; drawBlurredBackground calls it each time the blurred popup is
     * shown.
     */
    public void playExitAnimation() {
        redImage.setVisibility(View.VISIBLE);
        // Both views slide from 40 to 20 px over 70 ms. The close image is made invisible when the
        // slide starts, so only the red image is seen moving.
        final ObjectAnimator imageUpAnim = ObjectAnimator.ofFloat(redImage, PROPERTY_TRANSLATION_Y, 40, 20);
        final ObjectAnimator closeUpAnim = ObjectAnimator.ofFloat(closeImage, PROPERTY_TRANSLATION_Y, 40, 20);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(imageUpAnim).with(closeUpAnim);
        animatorSet.setDuration(70);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getCloseImage(JetonAnimators.this).setVisibility(View.INVISIBLE);
                getChipImage(JetonAnimators.this).setVisibility(View.INVISIBLE);
                getRedImage(JetonAnimators.this).setVisibility(View.VISIBLE);
                if (getTipText(JetonAnimators.this) != null) {
                    getTipText(JetonAnimators.this).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runEnterAnimation(JetonAnimators.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}
