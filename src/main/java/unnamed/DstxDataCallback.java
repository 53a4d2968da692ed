/*
 * Callbacks that toggle a display and supply its scrolling text and dialog entries.
 */
package unnamed;

import java.util.List;

public interface DstxDataCallback {
    void showDstx(boolean show);

    void setScrollContent(List<String> contents);

    void setDialogContent(List<DstxInfo> contents);
}
