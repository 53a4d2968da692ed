/*
 * Callback for fling, drag and scale gestures; scale also receives view dimensions.
 */
package unnamed;

public interface GestureListener {
 void onFling(float startX, float startY, float velocityX, float velocityY);
 void onDrag(float dx, float dy);
 void onScale(float scaleFactor, float viewWidth, float viewHeight);
}
