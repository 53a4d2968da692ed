/*
 * Runnable that places the owner's patternFragment into a full-screen FrameLayout of the activity
 * taken from FIDOUISDK parameters. It resolves the id resource named PATTERN_WRAPPER. If a view
 * with that id exists, it is stretched to full height; otherwise a new FrameLayout with that id is
 * added as extra content. Both paths then commit an empty transaction followed by a replace
 * transaction, both allowing state loss. Because it touches views, it must run on the main thread.
 */
package com.weldera.union.fido.handler;

import android.widget.FrameLayout;

import com.weldera.union.fido.ui.FIDOUISDK;

public final class LayoutTask implements Runnable {

  public FidoCommandHandler owner;

  public LayoutTask(FidoCommandHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    params.topMargin = 0;
    params.bottomMargin = 0;
    int id =
        FIDOUISDK.getParameters().getActivity().getResources().getIdentifier("PATTERN_WRAPPER",
            "id", FIDOUISDK.getParameters().getActivity().getPackageName());
    FrameLayout flexibleLayout =
        (FrameLayout) FIDOUISDK.getParameters().getActivity().findViewById(id);
    if (flexibleLayout != null) {
      FrameLayout.LayoutParams param =
          (FrameLayout.LayoutParams) flexibleLayout.getLayoutParams();
      // -1 is MATCH_PARENT. Only the height and vertical margins change; the width keeps its
      // existing value.
      param.height = -1;
      param.topMargin = 0;
      param.bottomMargin = 0;
      flexibleLayout.setLayoutParams(param);
      FIDOUISDK.getParameters().getActivity()
          .getFragmentManager()
          .beginTransaction()
          .disallowAddToBackStack()
          .commitAllowingStateLoss();
      // replace removes any fragment already in the container, so running this again leaves one
      // pattern fragment there.
      FIDOUISDK.getParameters().getActivity()
          .getFragmentManager()
          .beginTransaction()
          .replace(id, owner.patternFragment)
          .commitAllowingStateLoss();
    } else {
      flexibleLayout = new FrameLayout(FIDOUISDK.getParameters().getActivity());
      // Giving the new frame the resource id lets the replace below, and later runs, find this
      // container.
      flexibleLayout.setId(id);
      FIDOUISDK.getParameters().getActivity().addContentView(flexibleLayout, params);
      FIDOUISDK.getParameters().getActivity()
          .getFragmentManager()
          .beginTransaction()
          .disallowAddToBackStack()
          .commitAllowingStateLoss();
      FIDOUISDK.getParameters().getActivity()
          .getFragmentManager()
          .beginTransaction()
          .replace(id, owner.patternFragment)
          .commitAllowingStateLoss();
    }

  }
}
