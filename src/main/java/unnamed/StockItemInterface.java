/*
 * Contract for an item view that is filled from a PositionItem, formats text for a given array
 * type and exposes its self-stock ImageView.
 */
package unnamed;

import android.widget.ImageView;

import androidx.annotation.NonNull;

public interface StockItemInterface {
    void setStockInfo(@NonNull PositionItem positionItem, @NonNull String planItemPosition, @NonNull int arrayType,
                      int planId);

    CharSequence formatText(String stockNum, String packageType, @NonNull int arrayType);

    ImageView getSelfStockButton();
}
