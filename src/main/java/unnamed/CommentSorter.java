/*
 * Sorts comments in place by ascending id, so the newest comment ends up last.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 评论排序：按评论id从小到大，列表末尾是最新的评论（LgtItem.getLastCommentId取末尾一条）
 */
public class CommentSorter {

    private static final Comparator<LgtItem.Comment> BY_COMMENT_ID = new Comparator<LgtItem.Comment>() {
        @Override
        public int compare(LgtItem.Comment lhs, LgtItem.Comment rhs) {
            // A three-way comparison of ids. Equal ids keep their relative order, because
            // Collections.sort is stable.
            return lhs.getCommentId() < rhs.getCommentId() ? -1 : (lhs.getCommentId() == rhs.getCommentId() ? 0 : 1);
        }
    };

    public static void sort(List<LgtItem.Comment> comments) {
        // Null and single-element lists are left as they are.
        if (comments != null && comments.size() > 1) {
            Collections.sort(comments, BY_COMMENT_ID);
        }
    }
}
