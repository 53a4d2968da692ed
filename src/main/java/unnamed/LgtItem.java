/*
 * Holds one post for a list screen: its body text, author, image names, timing, stats and loaded
 * comments, plus view state such as selection, expansion and how many comments are shown. Setters
 * fill the raw fields, and display helpers then turn them into Android spannable text.
 * buildSpannableContent marks link ranges in the body, updateVisibleComments renders the first
 * comments into spannedLines, and getHeaderText formats the time and source line. getDisplayState
 * combines displayMode, threshold, visibleCount and the share count held in stats to pick a state
 * code. Nested classes carry the comment, link, author and stats data.
 */
package unnamed;

import android.text.SpannableString;

import com.evtanix.android.component.ad.LgtAdConfigModel;
import com.evtanix.android.lgt.ContentClickableSpan;

import java.util.ArrayList;
import java.util.List;

public class LgtItem {
    public boolean selected = false;
    public int index;
    public int commentId;
    public boolean visible = true;
    /**
     * Rendered comment lines. updateVisibleComments clears and refills this same list in place, so
     * anyone holding a reference to it sees the change.
     */
    public List<SpannableString> spannedLines = new ArrayList<>();
    public String content;
    public String authorName;
    public String source;
    public String imageName;
    public String imageUrl;
    public String smallImageName;
    public String smallImageUrl;
    public UserInfo2 author;
    public CommentStats stats;
    public List<Comment> comments;
    public List<ContentLink> links;
    public int totalCount;
    public int pageSize;
    public long time;
    public int likeCount;
    /**
     * Number of comments to render. updateVisibleComments sets it from its argument, and
     * getDisplayState compares it against threshold and the share count.
     */
    public int visibleCount;
    /**
     * getDisplayState returns this value unchanged unless it is 7; in that case the state is
     * computed from the counts instead.
     */
    public int displayMode = 5;
    /**
     * In mode 7, a share count at or below this value makes getDisplayState return 0.
     */
    public int threshold = 4;
    public boolean flagged = false;
    public LgtAdConfigModel adConfig;
    public boolean expanded = false;
    public boolean commentsExpanded = false;


    /**
     * Limit in chars used by isContentTooLong.
     */
    public static final int MAX_CONTENT_LENGTH = 100;

    /**
     * Builds the time text for getHeaderText. If the post has the same month-day as the current
     * date, it gives a fixed prefix plus HH:mm; otherwise it gives "MM-dd HH:mm". Any formatting
     * problem gives an empty string.
     */
    private String formatPostTime() {
        // time is stored in seconds, so it is scaled to milliseconds before formatting.
        final String atTime = DateUtil.formatDate(time * 1000, "MM-dd HH:mm");
        String nowTime = DateUtil.formatDate(System.currentTimeMillis(), "MM-dd HH:mm");
        if (atTime != null && nowTime != null) {
            String[] at = atTime.split(" ");
            String[] now = nowTime.split(" ");
            // Both strings must split into exactly a date part and a time part, or the result is
            // empty.
            if (at.length != now.length || at.length != 2) {
                return "";
            }
            // Only the month-day parts are compared. For example, a post at 09:30 on the current
            // month-day gives the prefix plus "09:30".
            return at[0].equals(now[0]) ? "\u4eca\u5929" + at[1] : atTime;
        }
        return "";
    }

    /** 帖子正文是否已展开 */
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** 已加载的评论是否已全部展开：展开后“查看更多”才向服务器请求新评论 */
    public boolean isCommentsExpanded() {
        return commentsExpanded;
    }

    public void setCommentsExpanded(boolean commentsExpanded) {
        this.commentsExpanded = commentsExpanded;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isContentTooLong() {
        // Null content never counts as too long; 101 or more chars does.
        return content != null && content.length() > MAX_CONTENT_LENGTH;
    }

    public boolean isSelected() {
        return selected;
    }


    public void setAdConfig(LgtAdConfigModel adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Wraps the body in a SpannableString and adds a clickable span for each link whose range fits
     * the text. Links are checked in list order.
     */
    public SpannableString buildSpannableContent() {
        String contentText = getContent();
        if (contentText != null) {
            SpannableString result = new SpannableString(contentText);
            if (links != null) {
                int length = result.length();
                for (ContentLink link : links) {
                    int start = link.getStart();
                    int end = link.getEnd();
                    // A link is applied only if 0 <= start <= end <= text length. For a 10-char
                    // body, (2,5) passes and (8,12) fails.
                    if (start >= 0 && end >= 0 && end >= start && end <= length) {
                        // A null URL, or the literal value "url" in any case, gets no span, but
                        // the loop still moves on to the next link.
                        if (link.getUrl() != null && !link.getUrl().equalsIgnoreCase("url")) {
                            result.setSpan(new ContentClickableSpan(link.getUrl(), link.getText()), start, end, 33);
                        }
                        continue;
                    }
                    // 位置越界时停止处理后续链接
                    Logger2.debug("Post", "generateContent():start=" + start + ", end=" + end + ",action=" + link.getAction() + ", type=" + link.getUrl());
                    return result;
                }
            }
            return result;
        } else {
            // Null content gives an empty spannable rather than null.
            return SpannableString.valueOf("");
        }
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    /**
     * Chooses a display state code from the comment counts when displayMode is 7.
     */
    public int getDisplayState() {
        int mode = displayMode;
        if (mode != 7) {
            return mode;
        } else {
            // The count comes from stats.shares, not from the size of the loaded comments list.
            int commentCount = getStatsTotal();
            if (commentCount <= threshold) {
                return 0;
            } else if (visibleCount >= commentCount) {
                return 2;
            } else {
                // For example, with threshold 4 and 10 shares: visibleCount 10 gives 2,
                // visibleCount 4 gives 3, and visibleCount 6 gives 1.
                return visibleCount == threshold ? 3 : 1;
            }
        }
    }

    public String getContent() {
        return content;
    }

    /**
     * Writes stats.shares, which getStatsTotal and getDisplayState read back. It does nothing when
     * stats is null.
     */
    public void setStatsValue(int value) {
        if (stats != null) {
            stats.setShares(value);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public String getSource() {
        return source;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public String getAuthorName() {
        return authorName;
    }

    /**
     * Returns the id of the last loaded comment, or 0 when no comments are loaded.
     */
    public int getLastCommentId() {
        if (comments != null && comments.size() > 0) {
            Comment comment = comments.get(comments.size() - 1);
            return comment.commentId;
        } else {
            return 0;
        }
    }

    public LgtAdConfigModel getAdConfig() {
        return adConfig;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Returns 0 when stats is null, so getDisplayState then sees no comments.
     */
    public int getStatsTotal() {
        return stats != null ? stats.getShares() : 0;
    }

    /**
     * Derives the small image name from imageName by inserting "_small" before the first dot. The
     * result is stored in smallImageName, so it is not recomputed if imageName changes later.
     */
    public String getSmallImageName() {
        if (smallImageName == null) {
            if (imageName != null && !"".equals(imageName)) {
                int dotIndex = imageName.indexOf(".");
                if (dotIndex != -1) {
                    // For example, "pic.v2.jpg" becomes "pic_small.v2.jpg". A name with no dot
                    // leaves the result null.
                    smallImageName = imageName.substring(0, dotIndex).concat("_small").concat(imageName.substring(dotIndex));
                }
            }
        }
        return smallImageName;
    }

    /**
     * Builds the small image URL by keeping imageUrl up to and including its last slash and
     * appending getSmallImageName. The file name comes from imageName, not from the URL. Returns
     * null for a null or empty imageUrl.
     */
    public String getSmallImageUrl() {
        if (imageUrl != null && !"".equals(imageUrl)) {
            if (smallImageUrl == null) {
                int slashIndex = imageUrl.lastIndexOf("/");
                if (slashIndex != -1) {
                    // The index is moved past the slash so the slash is kept in the prefix. For
                    // example, "a/b/pic.jpg" with imageName "pic.jpg" gives "a/b/pic_small.jpg".
                    slashIndex++;
                    if (slashIndex <= imageUrl.length()) {
                        smallImageName = getSmallImageName();
                        if (smallImageName != null) {
                            // The result is stored, so later calls return it without rebuilding
                            // it.
                            smallImageUrl = imageUrl.substring(0, slashIndex).concat(smallImageName);
                        }
                    }
                }
            }
            return smallImageUrl;
        }
        return null;
    }

    public List<SpannableString> getSpannedLines() {
        return spannedLines;
    }

    public CommentStats getStats() {
        return stats;
    }

    /**
     * Returns the formatted time followed by three spaces. When source is non-empty, a fixed label
     * and the source are added after that.
     */
    public String getHeaderText() {
        StringBuilder headerText = new StringBuilder();
        headerText.append(formatPostTime() + "   ");
        if (source != null && !"".equals(source)) {
            headerText.append("来自" + source);
        }
        return headerText.toString();
    }

    public int getIndex() {
        return index;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Appends a page of comments; a null page is ignored.
     */
    public void addComments(List<Comment> comment) {
        if (comment == null) {
            return;
        }
        if (comments == null) {
            // The given list itself is adopted, not copied, so later addComment calls also change
            // the caller's list.
            comments = comment;
        } else {
            comments.addAll(comment);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getTime() {
        return time;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public UserInfo2 getAuthor() {
        return author;
    }

    /**
     * Counts the loaded comments, which can differ from getStatsTotal and totalCount.
     */
    public int getCommentCount() {
        return comments != null ? comments.size() : 0;
    }


    public void setImageName(String imageName) {

        this.imageName = imageName;
    }

    public List<ContentLink> getLinks() {
        return links;
    }

    /**
     * Appends one comment and creates the list on first use; null is ignored.
     */
    public void addComment(Comment comment) {
        if (comment == null) {
            return;
        }
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(comment);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Empties the list but keeps it non-null. spannedLines is not rebuilt here.
     */
    public void clearComments() {
        if (comments != null) {
            comments.clear();
        }
    }

    /**
     * Rebuilds spannedLines from the first comments, up to the given count, and stores that count
     * in visibleCount. Each line is "name : text" for state 0, and "name, a separator, target :
     * text" otherwise. The name, and the target when present, are clickable.
     */
    public void updateVisibleComments(int threshold) {
        spannedLines.clear();
        this.visibleCount = threshold;
        if (comments != null && comments.size() > 0) {
            StringBuilder contentBuilder = new StringBuilder();
            int commentSize = comments.size();
            Logger2.debug("Post", "generateComment():visibleComment=" + visibleCount + ", size=" + commentSize);
            int maxVisibleCount = visibleCount;
            // At most visibleCount comments are rendered. For example, a call with 3 on 10 loaded
            // comments gives 3 lines; 0 or less gives none.
            if (commentSize > maxVisibleCount) {
                commentSize = maxVisibleCount;
            }
            SpannableString spanned = null;
            for (int i = 0; i < commentSize; i++) {
                Comment comment = comments.get(i);
                int commentState = comment.getState();
                String userName = comment.getNickname();
                if (userName == null) {
                    // A missing nickname falls back to the user id as text, so userName is never
                    // null past this point.
                    userName = comment.getUserId() + "";
                }
                if (userName != null) {
                    // State 0 is a plain comment: only the name gets a span.
                    if (commentState == 0) {
                        contentBuilder.append(userName);
                        contentBuilder.append(" : ");
                        contentBuilder.append(comment.getText());
                        spanned = new SpannableString(contentBuilder.toString());
                        spanned.setSpan(new ContentClickableSpan(), 0, userName.length(), 33);
                    } else {
                        int hotTagIndex = 0;
                        String src = comment.getAvatar();
                        if (src == null) {
                            // Without an avatar value, the reply count as text is used as the
                            // reply target.
                            src = comment.getReplyCount() + "";
                        }
                        contentBuilder.append(userName);
                        contentBuilder.append(" 回复 ");
                        contentBuilder.append(src);
                        contentBuilder.append(" : ");
                        contentBuilder.append(comment.getText());
                        spanned = new SpannableString(contentBuilder.toString());
                        spanned.setSpan(new ContentClickableSpan(), 0, userName.length(), 33);
                        // The target starts after the name plus the 4 separator chars (space, two
                        // chars, space). For the name "Ann" it begins at 7 and ends at 7 plus the
                        // target's length.
                        hotTagIndex += 4 + userName.length();
                        spanned.setSpan(new ContentClickableSpan(), hotTagIndex, src.length() + hotTagIndex, 33);
                    }
                    // Resets the builder so the next line starts empty. The spannable already
                    // holds its own string from toString.
                    contentBuilder.setLength(0);
                    spannedLines.add(spanned);
                }
            }

        }
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLinks(List<ContentLink> links) {
        this.links = links;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStats(CommentStats stats) {
        this.stats = stats;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAuthor(UserInfo2 author) {
        this.author = author;
    }

    public void setSpannedLines(List<SpannableString> spannedLines) {
        this.spannedLines = spannedLines;
    }

    /**
     * One comment as received; updateVisibleComments uses nickname, userId, state, avatar,
     * replyCount and text.
     */
    public static class Comment {
        public int sortOrder;
        public String nickname;
        public String avatar;
        public long time;
        public int commentId;
        public int userId;
        public int likeCount;
        public String text;
        public String source;
        public int state; // 0 comment, 1 reply
        public int replyCount;
        public List<LgtItem.ContentLink> links;

        public int getCommentId() {
            return commentId;
        }

        public String getText() {
            return text;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public String getSource() {
            return source;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public int getState() {
            return state;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getUserId() {
            return userId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public List<LgtItem.ContentLink> getLinks() {
            return links;
        }

        public long getTime() {
            return time;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setLinks(List<LgtItem.ContentLink> links) {
            this.links = links;
        }
    }

    /**
     * A link over the char range [start, end) of a post's body, used by buildSpannableContent.
     */
    public static class ContentLink {
        public String action;
        public String url;
        public int start;
        public int end;
        public String text;

        /**
         * Sets the range from a position and a display name. For example, pos 5 and name "abc"
         * give 5..8. A pos of 0 or less leaves start unchanged but still sets end, and a null name
         * leaves end unchanged.
         */
        public void setRange(int pos, String name) {
            if (pos > 0) {
                start = pos;
            }

            if (name != null) {
                end = pos + name.length();
            }

        }

        public String getText() {
            return text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getEnd() {
            return end;
        }

        public String getAction() {
            return action;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getUrl() {
            return url;
        }

        public int getStart() {
            return start;
        }
    }

    /**
     * Author profile fields, all held as strings.
     */
    public static class UserInfo2 {
        public String region;
        public String avatarUrl;
        public String userName;
        public String userId;
        public String signature;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }

    /**
     * Counters for a post. Within LgtItem only shares is read or written, through getStatsTotal
     * and setStatsValue.
     */
    public static class CommentStats {
        public int shares;
        public int views;
        public int likes;
        public int favorites;
        public int replies;
        public double score;

        public int getLikes() {
            return likes;
        }

        public int getReplies() {
            return replies;
        }

        public double getScore() {
            return score;
        }

        public void setShares(int shares) {
            this.shares = shares;
        }

        public int getShares() {
            return shares;
        }

        public int getViews() {
            return views;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public void setReplies(int replies) {
            this.replies = replies;
        }

        public void setFavorites(int favorites) {
            this.favorites = favorites;
        }

        public int getFavorites() {
            return favorites;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
