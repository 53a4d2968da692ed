/*
 * Shows a dialog as a view overlay inside an activity's window rather than as a separate window.
 * The constructor inflates a base container holding a background and a content container, fills
 * the content from the builder's holder, and chooses the decor view or the content view as the
 * parent. show attaches the container and runs the enter animations. dismiss marks the dialog
 * closed at once and removes the views either directly or after the exit animation ends. The
 * dismissed, animating and dismissOnAnimationEnd fields coordinate a show that arrives while an
 * exit animation is still running.
 */
package com.evtanix.android.inputmanager.dialogplus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.evtanix.android.inputmanager.R;

import unnamed.KeyboardDialogBuilder;
import unnamed.KeyboardHolder;
import unnamed.StatusBarHelper;

public class KeyboardDialogPlus {

  public static final int STATE_IDLE = 0;
  public static final int STATE_OPENING = 1;
  public static final int STATE_OPEN = 2;
  public static final int STATE_CLOSING = 3;

  public static final int STATE_OPEN_ALT = 2;
  public static final int STATE_CLOSED_ALT = 5;

  public static final int STATE_UNKNOWN = 4;
  public final ViewGroup baseContainer;
  public Animation backgroundEnterAnimation;
  public Animation backgroundExitAnimation;

  public Context context;
  /**
   * True while the container is detached or being animated out; starts true because nothing is
   * attached until show.
   */
  public boolean dismissed = true;
  public boolean animating = false;
  public boolean focusable;
  /**
   * Null means no removal is pending; false means removal is due when the running exit animation
   * ends.
   */
  public Boolean dismissOnAnimationEnd;

  public static KeyboardDialogBuilder newBuilder(Context context) {
    return new KeyboardDialogBuilder(context);
  }

  public final ViewGroup rootView;
  public final ViewGroup contentContainer;

  public final boolean dismissOnTouchOutside;

  public final Animation exitAnimation;
  public final Animation enterAnimation;
  public final KeyboardHolder contentHolder;


  /**
   * You should not call this constructor directly if you are not extending KeyboardDialogPlus. Use
   * {@link #newBuilder(Context)} instead.
   *
   * @param builder with all arguments
   */
  public KeyboardDialogPlus(KeyboardDialogBuilder builder) {
    // The context must be an Activity, since its window supplies the parent view; any other
    // context fails the cast below.
    this.context = builder.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    Activity activity = (Activity) this.context;

    contentHolder = builder.getHolder();
    dismissOnTouchOutside = builder.isCancelable();
    boolean dismissOnTouch = builder.isDismissOnTouch();
    focusable = builder.isClickable();
    boolean ispopup = builder.isFocusable();

    // With this builder flag the container goes into the decor view, covering the whole window;
    // otherwise it sits in the activity's content area.
    if (ispopup) {
      rootView = (ViewGroup) activity.getWindow().getDecorView();
    } else {
      rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    baseContainer = (ViewGroup) inflater.inflate(R.layout.hxui_keyboard_dialog_plus_base_container, rootView, false);
    baseContainer.setLayoutParams(builder.createContentParams());

    // A clickable background with the overlay color consumes touches, so they don't reach the
    // views beneath the dialog.
    if (dismissOnTouch) {
      View v = baseContainer.findViewById(R.id.real_background);
      v.setBackgroundResource(builder.getOverlayColor());
      v.setClickable(true);
    }

    contentContainer = (ViewGroup) baseContainer.findViewById(R.id.dialogplus_content_container);
    contentContainer.setLayoutParams(builder.getLayoutParams());
    exitAnimation = builder.getOutAnimation();
    enterAnimation = builder.getInAnimation();

    backgroundEnterAnimation = builder.createEnterAnimation();
    backgroundExitAnimation = builder.createExitAnimation();

    inflateHolder(inflater, builder.getBounds(), builder.resolveMargins());
    setBackgroundTouchListener();
    // Auto height only takes effect when the holder's view is a list; see initExpandTouchListener.
    if (builder.isAutoHeight()) {
      initExpandTouchListener(activity, builder.computeHeight(), builder.getLayoutParams().gravity);
    }
  }

  public final View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
      // Dismisses on the first touch-down and returns false, so the background view still handles
      // the touch normally.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        dismiss();
      }
      return false;
    }
  };

  private void setBackgroundTouchListener() {
    if (!dismissOnTouchOutside) {
      return;
    }
    View view = baseContainer.findViewById(R.id.real_background);
    view.setOnTouchListener(touchListener);
  }

  /**
   * Hide the dialog immediately without running out animation
   */
  public void hideImmediately() {
    if (dismissed) {
      return;
    }

    dismissed = true;
    removeDialogViews();
  }

  private void removeDialogViews() {
    if (rootView != null && baseContainer != null) {
      rootView.removeView(baseContainer);
    }

    // On releases before Lollipop, the fullscreen and no-limits window flags are cleared when the
    // dialog is removed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && context instanceof Activity) {
      Window window = ((Activity) context).getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
  }

  /**
   * @return The inflated holder view
   */
  public View getHolderView() {
    return contentHolder.getInflatedView();
  }

  /**
   * @return Rather this dialog is visible or not
   */
  public boolean isShowing() {
    return !dismissed;
  }

  /**
   * Show the dialog above all. Method is ignored when dialog is already on display.
   */
  public void show() {

    if (isShowing()) return;

    dismissed = false;

    // Clearing this stops a removal posted by an earlier exit animation from detaching the views
    // that are about to be shown.
    dismissOnAnimationEnd = null;

    // If that exit animation is still running, it is cancelled and the container removed first,
    // because the container still has a parent and adding it again would fail.
    if (exitAnimation != null && animating) {
      exitAnimation.cancel();
      removeDialogViews();
    }

    attachView(baseContainer);
  }

  /**
   * Close the dialog. Method is ignored when no dialog is shown.
   */
  public void dismiss() {
    if (dismissed) {
      return;
    }

    // Set before any animation, so repeated calls while the exit animation runs return early; the
    // background exit animation runs alongside the content's.
    dismissed = true;

    if (exitAnimation != null) {
      dismissWithAnimation(exitAnimation);
    } else {
      removeDialogViews();
    }

    if (backgroundExitAnimation != null) {
      baseContainer.findViewById(R.id.real_background).startAnimation(backgroundExitAnimation);
    }
  }

  public void onBackPressed(KeyboardDialogPlus keyboardDialogPlus) {
    dismiss();
  }

  //内部调用
  private void dismissWithAnimation(Animation animation) {
    // The only caller passes exitAnimation, which is the animation started at the end of this
    // method.
    animating = true;
    dismissOnAnimationEnd = false;

    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {

        animating = false;
        // Removal is posted to the root view's message queue, and it is skipped if show has since
        // reset dismissOnAnimationEnd to null.
        rootView.post(new Runnable() {
          @Override
          public void run() {

            if (dismissOnAnimationEnd != null && !dismissOnAnimationEnd) {
              removeDialogViews();
            }
          }
        });
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationStart(Animation animation) {
      }
    });

    contentContainer.startAnimation(exitAnimation);
  }

  /**
   * Find a view within the inflated holder.
   *
   * @param id is the id of the view to search for
   * @return The first view encountered corresponding to this id, if nothing is found, it
   *         will return null.
   */
  public View findContentView(int id) {
    return contentContainer.findViewById(id);
  }

  //attach an expanding touch listener when the content view is a list
  private void initExpandTouchListener(Activity activity, int originHeight, int gravity) {
    // Example: a 2000-pixel display with an 80-pixel status bar gives 1920, and with no height
    // passed in, offsetHeight is 1920 * 2 / 5 = 768.
    int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - StatusBarHelper.getStatusBarHeight(activity);
    int offsetHeight = originHeight == 0 ? screenHeight * 2 / 5 : originHeight;//如果未传入高度，则保持原有逻辑，为高度的2/5
    View contentView = contentHolder.getInflatedView();

    // Only list content gets the expand listener; other views keep their default touch handling.
    if (!(contentView instanceof AbsListView)) {
      return;
    }

    contentView.setOnTouchListener(ExpandTouchListener.newListener(activity, (AbsListView) contentView,
            contentContainer, gravity, screenHeight, offsetHeight));
  }

  /**
   * Both arrays are read in left, top, right, bottom order and need four entries. The margins go
   * on the holder's view inside the container, and the bounds become padding of the inflated
   * holder view.
   */
  private void inflateHolder(LayoutInflater inflater, int[] bounds, int[] margins) {
    //Inflate the view and set the margins
    View view = contentHolder.getView(inflater, baseContainer);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    params.setMargins(margins[0], margins[1], margins[2], margins[3]);
    view.setLayoutParams(params);

    //Inflate the left/top/right/bottom padding
    getHolderView().setPadding(bounds[0], bounds[1], bounds[2], bounds[3]);
    contentContainer.addView(view);
  }

  private void attachView(View view) {

    rootView.addView(view);


    if (view != null) {
      view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
      });
    }

    if (backgroundEnterAnimation != null) {
      baseContainer.findViewById(R.id.real_background).startAnimation(backgroundEnterAnimation);
    }

    if (enterAnimation != null) {
      contentContainer.startAnimation(enterAnimation);
    }


    if (focusable) {
      contentContainer.requestFocus();
    }

    contentHolder.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // A back key-down is always consumed so it does not reach the activity, but it dismisses
        // the dialog only when the dialog is cancelable.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dismissOnTouchOutside) {
              onBackPressed(KeyboardDialogPlus.this);
            }
            return true;
          }
        }
        return false;
      }
    });
  }

}
