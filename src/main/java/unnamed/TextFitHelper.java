package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tools for auto resize text to fit in the given area
 */
public class TextFitHelper {
    public static void autoSizeText(TextView textView, String text,
            float initialTextSize, float availableSpace) {
        // Shrinks the size by 1 per recursive call until the measured width plus a 5-unit margin
        // is below availableSpace, or the size would no longer stay positive. setTextSize(float) takes sp.
        float neededSpace = measureTextWidth(textView, text);
        neededSpace += 5;
        if (neededSpace >= availableSpace && initialTextSize > 1) {
            float newTextSize = initialTextSize - 1;
            textView.setTextSize(newTextSize);
            autoSizeText(textView, text, newTextSize, availableSpace);
        }
    }

    public static float measureTextWidth(TextView textView, String text) {
        // A null view measures as 0.
        if (textView == null) {
            return 0;
        }
        Paint paint = textView.getPaint();
        float width = paint.measureText(text);
        width += textView.getPaddingLeft() + textView.getPaddingRight();
        return width;
    }

    public static void scaleViewToImage(View view, int resId, int scaledWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image bounds; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(view.getResources(), resId, options);
        int width = options.outWidth;
        int height = options.outHeight;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A non-positive scaledWidth keeps the current layout width.
        if (scaledWidth > 0) {
            layoutParams.width = scaledWidth;
        }
        // Keeps the aspect ratio with integer math: width 300 and a 400×200 image give 300 × 200 /
        // 400 = 150.
        layoutParams.height = layoutParams.width * height / width;
        view.setLayoutParams(layoutParams);
    }
}
