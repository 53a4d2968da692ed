/*
 * Holds a source string with parallel lists of segments and keywords, and computeHighlights turns
 * them into start and end character offsets for each segment found in the source. Segments that
 * cannot be found are dropped from both lists. Afterwards the lists stay parallel, and each offset
 * pair lines up with the remaining segment at the same position.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

/*模块：提示词高亮实体*/

public class HighlightModel {
    public String name;   //名字
    public ArrayList<String> segments; //待高亮字段
    public ArrayList<String> keywords; //完整字段
    public String suffix;   //后缀
    public String source;   //原始显示字段
    public boolean enabled;
    public String extra;
    public ArrayList<Integer> highlightRanges;

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public ArrayList<String> getSegments() { return segments; }

    public ArrayList<String> getKeywords() { return keywords; }

    public String getSource() { return source; }

    public String getSuffix() { return suffix; }

    public boolean isEnabled() { return enabled; }

    public void setSegments(ArrayList<String> segments) { this.segments = segments; }

    public void setKeywords(ArrayList<String> keywords) { this.keywords = keywords; }

    public void setSuffix(String suffix) { this.suffix = suffix; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setSource(String source) { this.source = source; }

    public void computeHighlights() {
        // A fresh list is made on every call; it stays empty when source is empty, when keywords
        // is null or empty, or when the two lists differ in size.
        highlightRanges = new ArrayList<>();
        ArrayList<Integer> hasUnknownIndex = new ArrayList<>();
        if ((!TextUtils.isEmpty(source)) && keywords != null && keywords.size() > 0
                && segments != null && segments.size() == keywords.size()) {
            for (int i = 0; i < keywords.size(); i++) {
                // Only the first occurrence counts; e.g. source "abcdef" with segment "cd" gives
                // start 2, and the stored pair is 2 and 4, with the end exclusive.
                int start = source.indexOf(segments.get(i));
                if (start != -1) {
                    highlightRanges.add(start);
                    highlightRanges.add(start + segments.get(i).length());
                } else {
                    hasUnknownIndex.add(i);
                }
            }
            if (hasUnknownIndex.size() > 0) {
                // 从后往前删除，避免下标错位
                for (int k = hasUnknownIndex.size() - 1; k >= 0; k--) {
                    // intValue() selects remove(int), which removes by position; an Integer
                    // argument would call remove(Object) and search for a matching element
                    // instead. These are the same list objects the setters stored, so the caller's
                    // lists shrink too.
                    keywords.remove(hasUnknownIndex.get(k).intValue());
                    segments.remove(hasUnknownIndex.get(k).intValue());
                }
            }
        }

    }
}
