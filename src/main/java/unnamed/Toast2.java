/*
 * Contract for a top-level toast: show or show directly, set duration, view and gravity, cancel,
 * and listen for dismissal.
 */
package unnamed;

import android.view.View;

/**
 * 用于承载顶层Toast
 */
public interface Toast2 {
   
   void show();
   
   void directShow();
   
   void setDuration(int duration);
   
   void setView(View view);
   
   void cancel();
   
   void setGravity(int gravity);
   
   /**
    * 设置消失监听器
    * @param listener {@link DismissListener}
    */
   void setOnDismissListener(DismissListener listener);
}
