/*
 * Turns the server's JSON replies into post, comment, user and status models, and splices ad posts
 * into a post list. parseResponse handles a post-list reply: it unwraps result and builds posts
 * through parsePostList and parsePost2, which call parseCommentArray, parseStat, parseForum and
 * parseContentText; it then loads the userinfo map into the LgtDataModel, and only after that
 * copies nicknames onto comments. parseCommentList2 later adds a page of comments to a post, which
 * must already be in that model, as parseResponse leaves it. Rich text arrives as <begin>JSON<end>
 * segments, which parseContentText replaces with display text while recording each one as a
 * ContentLink. All state lives in the caller's model and lists; the class itself holds only
 * constants.
 */
package unnamed;

import android.util.SparseArray;

import com.evtanix.android.component.ad.LgtAdConfigModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子、评论及用户信息的JSON解析
 *
 */
public class MessageFactory {

    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    /**
     * Log tag passed to every AppLogger call in this class.
     */
    public static final String TAG = "LgtJSONParse";

    //# General
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MSG = "errorMsg";
    /**
     * An errorCode of 0 is the only value the parsers below treat as success; result holds the
     * payload object, or a plain int in parseStatus.
     */
    public static final String KEY_RESULT = "result";


    //# Post
    public static final String KEY_POST_LIST = "postlist";
    public static final String KEY_COMMENT_LIST = "commentlist";
    /**
     * The post, comment, stat and forum parsers often store these keys through setters with other
     * names; each parser notes its mapping.
     */
    public static final String KEY_FID = "fid";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_IMAGE_LIST = "img";
    public static final String KEY_UID = "uid";
    public static final String KEY_IP = "ip";
    public static final String KEY_CTIME = "ctime";
    public static final String KEY_FROM_ID = "fromid";
    public static final String KEY_VALID = "valid";
    public static final String KEY_PID = "pid";
    public static final String KEY_FROM = "from";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_AID = "aid";
    public static final String KEY_TID = "tid";
    public static final String KEY_RID = "rid";
    public static final String KEY_CID = "cid";
    public static final String KEY_STAT_OBJ = "statObj";
    public static final String KEY_FORUM_OBJ = "forumObj";

    //# Stat / Forum
    public static final String KEY_AGREE_NUM = "agreenum";
    public static final String KEY_HOT_NUM = "hotnum";
    public static final String KEY_REPLY_NUM = "replynum";
    public static final String KEY_CODE = "code";
    public static final String KEY_NAME = "name";
    public static final String KEY_LIMIT = "limit";


    //# Others
    public static final String KEY_USER_INFO = "userinfo";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_LEVEL = "lv";
    public static final String KEY_REASON = "reason";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_AVATAR = "avatar";

    //# JSON Tags
    public static final String TAG_BEGIN = "<begin>";
    /**
     * Rich text carries a JSON segment between TAG_BEGIN and this tag; parseContentText cuts each
     * one out, and parseSegment reads type, content and action from it.
     */
    public static final String TAG_END = "<end>";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ACTION = "action";
    public static final String KEY_IMG = "img";
    /**
     * br, @ and # here, together with img and url, are the segment type values that segmentToText
     * recognises.
     */
    public static final String TAG_BR = "br";
    public static final String KEY_URL = "url";
    public static final String PREFIX_AT = "@";
    public static final String PREFIX_HASH = "#";


    /**
     * 解析原始JSON数据, mode 未使用
     *
     * @param mode 解析模式
     * @param msg 原始JSON数据
     * @return 数据模型
     */
    public static LgtDataModel parseResponse(final int mode, final String msg) {
        LgtDataModel dataModel;
        // A null message yields null, and so do malformed JSON and any exception below; the caller
        // cannot tell these cases apart.
        if (msg == null) {
            return null;
        }

        try {
            dataModel = new LgtDataModel();

            final JSONObject jsonObject = new JSONObject(msg);
            // Defaults to -1, so a reply without errorCode counts as failure: the model is
            // returned with no items and no type set.
            int errorCode = -1;
            if (!jsonObject.isNull(KEY_ERROR_CODE)) {
                errorCode = jsonObject.getInt(KEY_ERROR_CODE);
                dataModel.setType(errorCode);
            }
            // When result is absent, the top-level object itself is searched for postlist and
            // userinfo.
            JSONObject object = jsonObject;
            List<LgtItem> postList = null;
            if (errorCode == 0) {
                if (!jsonObject.isNull(KEY_RESULT)) {
                    object = jsonObject.getJSONObject(KEY_RESULT);
                }

                if (!object.isNull(KEY_POST_LIST)) {

                    //# postlist
                    postList = parsePostList(mode, object.getJSONObject(KEY_POST_LIST));
                    dataModel.setItems(postList);
                }

                // User info must be in the model before the loop below runs, because nicknames are
                // looked up from it by id.
                if (!object.isNull(KEY_USER_INFO)) {
                    //# userinfo
                    final SparseArray<UserInfo2> userInfosMap = parseUserInfoMap(object.getJSONObject(KEY_USER_INFO));
                    dataModel.addUserInfos2(userInfosMap);
                }

                if (postList != null) {
                    for (LgtItem post : postList) {
                        final List<LgtItem.Comment> comments = post.getComments();
                        if (comments != null) {
                            for (final LgtItem.Comment comment : comments) {
                                // This id came from the comment's aid field in parseComment.
                                final int uid = comment.getUserId();
                                final int hidCommentId = comment.getReplyCount();
                                final String nickname = dataModel.getNicknameById(uid);
                                comment.setNickname(nickname);
                                final String avatar = dataModel.getNicknameById(hidCommentId);
                                comment.setAvatar(avatar);
                            }
                        }

                        final int totalCount = post.getCommentCount();
                        post.updateVisibleComments(totalCount);
                        post.setDisplayMode(7);
                    }
                }
            }

            // Also returned for a non-zero code, with the type set and no items or user info
            // added.
            return dataModel;
        } catch (final JSONException e) {
            AppLogger.error(TAG, "parseData() JSONException:" + e.getMessage());
        } catch (final Exception e) {
            AppLogger.error(TAG, "parseData() Exception:" + e.getMessage());
        }

        return null;
    }


    public static class SegmentData {
        public int startIndex;
        public int endIndex;
        public String content;
        public String type;
        public String action;
        public int imageWidth;
        public int imageHeight;
    }

    /**
     * 一次发表评论的请求：发送者、被回复者、帖子与被回复评论的 id、内容；发送后 json 为服务器的应答
     */
    public static class CommentRequest {
        public int senderId;
        public int targetUserId;
        public int postId;
        public int replyId;
        public String content;
        public String json;
        public String userId;
    }

    public static class ForumModel {
        public String fid;
        public String type;
        public String code;
    }

    /**
     * Builds one comment from its JSON object. Absent or non-numeric number fields become 0
     * through optInt, and the keys go to setters with other names: aid becomes the user id, pid
     * the like count, rid the state, tid the reply count, valid the sort order and cid the comment
     * id. The content goes through parseContentText, so null or empty content leaves the text null
     * and the links empty. Any exception, including one from a malformed segment, is logged and
     * yields null, which parseCommentArray skips.
     */
    public static LgtItem.Comment parseComment(JSONObject commentJsonObj) {
        LgtItem.Comment commentItem = null;
        if (commentJsonObj == null) {
            return null;
        }
        try {
            final int aid = commentJsonObj.optInt(KEY_AID);
            final long ctime = commentJsonObj.optLong(KEY_CTIME);
            final int pidCommentLikeCnt = commentJsonObj.optInt(KEY_PID);
            final int rid = commentJsonObj.optInt(KEY_RID);
            final int tidCommentReplyCnt = commentJsonObj.optInt(KEY_TID);
            final int commentValid = commentJsonObj.optInt(KEY_VALID);
            final int cid = commentJsonObj.optInt(KEY_CID);
            String content = null;
            if (!commentJsonObj.isNull(KEY_CONTENT)) {
                content = commentJsonObj.getString(KEY_CONTENT);
            }
            final ArrayList<LgtItem.ContentLink> links = new ArrayList<LgtItem.ContentLink>();
            // links is filled in place while content is replaced by its display text.
            content = parseContentText(content, links);

            commentItem = new LgtItem.Comment();
            //# set data
            commentItem.setUserId(aid);
            commentItem.setText(content);
            commentItem.setTime(ctime);
            commentItem.setLikeCount(pidCommentLikeCnt);
            commentItem.setState(rid);

            commentItem.setReplyCount(tidCommentReplyCnt);
            commentItem.setSortOrder(commentValid);
            commentItem.setCommentId(cid);

            commentItem.setLinks(links);
            return commentItem;

        } catch (final JSONException e) {
            AppLogger.error(TAG, "parsePost() JSONException:" + e.getMessage());
        } catch (final Exception e) {
            AppLogger.error(TAG, "parsePost() Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Maps a forumObj onto a UserInfo2: fid becomes the user name, code the user id, name the
     * region, type the avatar URL and valid the signature. Keys that are absent or JSON null stay
     * as empty strings. No JSON call here throws, so null input is the only case that returns
     * null.
     */
    public static LgtItem.UserInfo2 parseForum(final JSONObject userObj) {
        if (userObj == null) {
            return null;
        }

        LgtItem.UserInfo2 user = null;
        String fid = "";
        String type = "";
        String code = "";
        String name = "";
        String signature = "";
        if (!userObj.isNull(KEY_FID)) {
            fid = userObj.optString(KEY_FID);
        }
        if (!userObj.isNull(KEY_TYPE)) {
            type = userObj.optString(KEY_TYPE);
        }
        if (!userObj.isNull(KEY_CODE)) {
            code = userObj.optString(KEY_CODE);
        }
        if (!userObj.isNull(KEY_NAME)) {
            name = userObj.optString(KEY_NAME);
        }
        if (!userObj.isNull(KEY_VALID)) {
            signature = userObj.optString(KEY_VALID);
        }

        user = new LgtItem.UserInfo2();
        user.setUserName(fid);
        user.setUserId(code);
        user.setRegion(name);
        user.setAvatarUrl(type);
        user.setSignature(signature);
        return user;
    }

    /**
     * Builds one post from its JSON object and parses its comment, statObj and forumObj
     * sub-objects; a missing part is passed to the post as null. Keys go to setters with other
     * names: fid to setCommentId, pid to setTotalCount, uid to setIndex, fromid to setLikeCount
     * and from to setSource. Any exception from a getter or sub-parser is logged and the whole
     * post becomes null, so parsePostList drops it.
     */
    public static LgtItem parsePost2(JSONObject postJsonObject) {
        LgtItem postItem = null;
        if (postJsonObject == null) {
            return null;
        }
        try {
            final int fid = postJsonObject.optInt(KEY_FID);
            final long ctime = postJsonObject.optLong(KEY_CTIME);
            final int pidPostLikeCnt = postJsonObject.optInt(KEY_PID);
            final int uid = postJsonObject.optInt(KEY_UID);

            int fromFid = postJsonObject.optInt(KEY_FROM_ID);
            String from = "";
            if (!postJsonObject.isNull(KEY_FROM)) {
                from = postJsonObject.getString(KEY_FROM);
            }
            String imgUrl = null;
            if (!postJsonObject.isNull(KEY_IMG)) {
                imgUrl = postJsonObject.getString(KEY_IMG);
            }
            String content = null;
            ArrayList<LgtItem.ContentLink> links = null;
            // links stays null, not empty, when the post has no content.
            if (!postJsonObject.isNull(KEY_CONTENT)) {
                content = postJsonObject.getString(KEY_CONTENT);
                links = new ArrayList<LgtItem.ContentLink>();
                content = parseContentText(content, links);
            }

            List<LgtItem.Comment> comments = null;
            if (!postJsonObject.isNull(KEY_COMMENT)) {
                comments = parseCommentArray(postJsonObject.getJSONObject(KEY_COMMENT));
            }
            //# statObj
            LgtItem.CommentStats stats = null;
            if (!postJsonObject.isNull(KEY_STAT_OBJ)) {
                stats = parseStat(postJsonObject.getJSONObject(KEY_STAT_OBJ));
            }
            //# forumObj
            LgtItem.UserInfo2 user = null;
            if (!postJsonObject.isNull(KEY_FORUM_OBJ)) {
                user = parseForum(postJsonObject.getJSONObject(KEY_FORUM_OBJ));
            }
            //# 图片名取url最后一个"/"之后的部分
            String imgName = null;
            if (imgUrl != null && !"".equals(imgUrl)) {
                int lastFlagPos = imgUrl.lastIndexOf("/");
                // Example: ".../pics/a.jpg" gives "a.jpg". A URL ending in "/" fails the length
                // test after the pre-increment, and one with no "/" fails the -1 test; both leave
                // imgName null. The increment runs only when a slash was found, because && stops
                // at the first false test.
                if (lastFlagPos != -1 && ++lastFlagPos < imgUrl.length()) {
                    imgName = imgUrl.substring(lastFlagPos);
                }
            }

            //# set to post
            postItem = new LgtItem();
            postItem.setCommentId(fid);
            postItem.setContent(content);
            postItem.setTime(ctime);
            postItem.setImageUrl(imgUrl);
            postItem.setImageName(imgName);
            postItem.setIndex(uid);

            postItem.setTotalCount(pidPostLikeCnt);
            postItem.setLikeCount(fromFid);
            postItem.setSource(from);

            postItem.addComments(comments);
            postItem.setStats(stats);
            postItem.setAuthor(user);

            postItem.setLinks(links);
            return postItem;

        } catch (final JSONException e) {
            AppLogger.error(TAG, "parsePost():" + e.getMessage());
        } catch (final Exception e) {
            AppLogger.error(TAG, "parsePost():" + e.getMessage());
        }
        return null;
    }

    /**
     * Reads a statObj into CommentStats, with every missing or null field left at 0: agreenum
     * becomes likes, fid replies, uid views, pid favorites, hotnum score and replynum shares. No
     * JSON call here throws.
     */
    public static LgtItem.CommentStats parseStat(final JSONObject statObj) {
        if (statObj == null) {
            return null;
        }

        int agreeNum = 0;
        int fid = 0;
        int replyNum = 0;
        int uid = 0;
        int pid = 0;
        double hotNum = 0.;
        if (!statObj.isNull(KEY_AGREE_NUM)) {
            agreeNum = statObj.optInt(KEY_AGREE_NUM);
        }
        if (!statObj.isNull(KEY_FID)) {
            fid = statObj.optInt(KEY_FID);
        }
        if (!statObj.isNull(KEY_REPLY_NUM)) {
            replyNum = statObj.optInt(KEY_REPLY_NUM);
        }
        if (!statObj.isNull(KEY_UID)) {
            uid = statObj.optInt(KEY_UID);
        }
        if (!statObj.isNull(KEY_PID)) {
            pid = statObj.optInt(KEY_PID);
        }
        if (!statObj.isNull(KEY_HOT_NUM)) {
            hotNum = statObj.optDouble(KEY_HOT_NUM);
        }

        LgtItem.CommentStats commentStats = new LgtItem.CommentStats();
        commentStats.setLikes(agreeNum);
        commentStats.setReplies(fid);
        commentStats.setViews(uid);
        commentStats.setFavorites(pid);
        commentStats.setScore(hotNum);
        commentStats.setShares(replyNum);
        return commentStats;
    }


    /**
     * Reads one userinfo entry. userid becomes the code, which parseUserInfoMap uses as the map
     * key; lv becomes the count, reason the name, nickname the title and avatar the label. Absent
     * ids and levels stay 0 and absent strings stay null. getInt throws when userid or lv is
     * present but not convertible to an int, and the entry is then dropped by returning null.
     */
    public static UserInfo2 parseUserInfo2(final JSONObject userObj) {
        final UserInfo2 user;
        if (userObj == null) {
            return null;
        }
        try {
            int userid = 0;
            int lv = 0;
            String reason = null;
            String nickname = null;
            String avatar = null;
            if (!userObj.isNull(KEY_USER_ID)) {
                userid = userObj.getInt(KEY_USER_ID);
            }
            if (!userObj.isNull(KEY_LEVEL)) {
                lv = userObj.getInt(KEY_LEVEL);
            }
            if (!userObj.isNull(KEY_REASON)) {
                reason = userObj.getString(KEY_REASON);
            }
            if (!userObj.isNull(KEY_NICKNAME)) {
                nickname = userObj.getString(KEY_NICKNAME);
            }
            if (!userObj.isNull(KEY_AVATAR)) {
                avatar = userObj.getString(KEY_AVATAR);
            }

            user = new UserInfo2();
            user.setCode(userid);
            user.setCount(lv);
            user.setName(reason);
            user.setTitle(nickname);
            user.setLabel(avatar);
        } catch (final JSONException ex) {
            AppLogger.error(TAG, "parseUserInfo():" + ex.getMessage());
            return null;
        }

        return user;
    }

    /**
     * Returns result.nickname only when errorCode is 0. A null or empty reply, a missing or
     * non-zero code, a missing field or malformed JSON all give null.
     */
    public static String parseNickname(final String content) {
        if (content == null || "".equals(content)) {
            return null;
        }
        String nickname = null;
        try {
            final JSONObject jsonObject = new JSONObject(content);
            int errorCode = -1;
            if (!jsonObject.isNull(KEY_ERROR_CODE)) {
                errorCode = jsonObject.getInt(KEY_ERROR_CODE);
            }
            if (errorCode == 0) {
                if (!jsonObject.isNull(KEY_RESULT)) {
                    final JSONObject resultJson = jsonObject.getJSONObject(KEY_RESULT);
                    if (!resultJson.isNull(KEY_NICKNAME)) {
                        nickname = resultJson.getString(KEY_NICKNAME);
                    }
                }
            }

        } catch (final JSONException e) {
            AppLogger.error(TAG, "parseContentJSON JSONException():" + e.getMessage());
        } catch (final Exception e) {
            AppLogger.error(TAG, "parseContentJSON Exception():" + e.getMessage());
        }

        return nickname;
    }

    /**
     * Treats every value of the object as a user entry and keys the result by each entry's userid,
     * not by its JSON key. Entries that parseUserInfo2 rejects are skipped, and when two entries
     * share a userid only the later one is kept, since SparseArray.put replaces. Any exception,
     * such as a value that is not an object, discards the whole map and returns null; an object
     * with no keys gives an empty map.
     */
    public static SparseArray<UserInfo2> parseUserInfoMap(final JSONObject userInfoJSON) {
        if (userInfoJSON == null) {
            return null;
        }
        final JSONArray infoNames = userInfoJSON.names();
        final int len = infoNames == null ? 0 : infoNames.length();
        final SparseArray<UserInfo2> userInfoList = new SparseArray<UserInfo2>();
        try {
            for (int j = 0; j < len; j++) {
                final UserInfo2 user2 = parseUserInfo2(userInfoJSON.getJSONObject(infoNames.getString(j)));
                if (user2 != null) {
                    userInfoList.put(user2.getCode(), user2);
                    AppLogger.debug(TAG, "parseUserInfoList():userid=" + user2.getCode() + ",nickName=" + user2.getTitle()
                            + ", avatar=" + user2.getLabel());
                }
            }
        } catch (final JSONException e) {
            AppLogger.error(TAG, "parseUserInfoList() JSONException:" + e.getMessage());
            return null;
        } catch (final Exception e) {
            AppLogger.error(TAG, "parseUserInfoList() Exception:" + e.getMessage());
            return null;
        }

        return userInfoList;
    }

    /**
     * Outcome of a status reply. -1 in result or errorCode marks a field the reply did not supply;
     * parseStatus fills requestId with the caller's id, and parseErrorStatus leaves it at 0.
     */
    public static class ResponseStatus {
        public int requestId = 0;
        public String errorMsg;
        public int result = -1;
        public int errorCode = -1;
    }

    /**
     * Reads a generic status reply. Example: {"errorCode":0,"result":3} gives errorCode 0 and
     * result 3, while with errorCode 5 the result is never read and stays -1. errorMsg is copied
     * whatever the code. A result that is not an int throws inside the try, and the fields set
     * before that point are kept. Null or empty content returns the defaults with only requestId
     * filled.
     */
    public static ResponseStatus parseStatus(final String content, final int requestId) {
        ResponseStatus status = new ResponseStatus();
        status.requestId = requestId;
        if (content == null || "".equals(content)) {
            return status;
        }

        try {
            final JSONObject jsonObject = new JSONObject(content);
            int errorCode = -1;
            if (!jsonObject.isNull(KEY_ERROR_CODE)) {
                errorCode = jsonObject.optInt(KEY_ERROR_CODE, -1);
                status.errorCode = errorCode;
            }
            if (!jsonObject.isNull(KEY_ERROR_MSG)) {
                status.errorMsg = jsonObject.optString(KEY_ERROR_MSG);
            }
            if (errorCode == 0) {
                if (!jsonObject.isNull(KEY_RESULT)) {
                    status.result = jsonObject.getInt(KEY_RESULT);
                }
            }
        } catch (final JSONException e) {
            AppLogger.error(TAG, "parseContentJSON JSONException():" + e.getMessage());
        } catch (final Exception e) {
            AppLogger.error(TAG, "parseContentJSON Exception():" + e.getMessage());
        }

        return status;
    }

    /**
     * Reads only errorCode and errorMsg. Unlike parseStatus, optInt here has no -1 default, so an
     * errorCode that is present but not a number becomes 0; requestId stays 0 and result stays -1.
     */
    public static ResponseStatus parseErrorStatus(final String content) {
        ResponseStatus status = new ResponseStatus();
        if (content == null || "".equals(content)) {
            return status;
        }

        try {
            final JSONObject jsonObject = new JSONObject(content);
            if (!jsonObject.isNull(KEY_ERROR_CODE)) {
                status.errorCode = jsonObject.optInt(KEY_ERROR_CODE);
            }
            if (!jsonObject.isNull(KEY_ERROR_MSG)) {
                status.errorMsg = jsonObject.optString(KEY_ERROR_MSG);
            }
        } catch (final JSONException e) {
            AppLogger.error(TAG, "parseContentJSON JSONException():" + e.getMessage());
        } catch (final Exception e) {
            AppLogger.error(TAG, "parseContentJSON Exception():" + e.getMessage());
        }

        return status;
    }

    /**
     * 解析并排序JSON回传数据中的帖子列表
     *
     * @param mode 解析模式
     * @param items 回传数据中的帖子列表
     * @return 返回排序后的帖子列表
     */
    public static List<LgtItem> parsePostList(final int mode, final JSONObject items) {
        if (items == null) {
            return null;
        }

        try {
            final JSONArray ids = items.names();
            // Keys are post ids written as decimal strings and are sorted numerically, so keys
            // "12", "3", "7" are read in the order 3, 7, 12. sortedIntArray returns null for a key
            // that is not an integer and for an object with no keys; the method then returns null
            // rather than an empty list.
            final int[] sortedKeys = MessageFactory.sortedIntArray(ids);
            if (sortedKeys != null) {
                final int length = sortedKeys.length;
                LgtItem post;
                final List<LgtItem> postList = new ArrayList<LgtItem>();
                for (int j = 0; j < length; j++) {
                    // The int is turned back into its key string for the lookup, and posts that
                    // parsePost2 rejects are left out.
                    post = MessageFactory.parsePost2(items.getJSONObject("" + sortedKeys[j]));
                    if (post != null) {
                        postList.add(post);
                    }
                }

                return postList;
            }
        } catch (final JSONException e) {
            AppLogger.error(TAG, "parseAndSortPostList() JSONException:" + e.getMessage());
        } catch (final Exception e) {
            AppLogger.error(TAG, "parseAndSortPostList() Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * 将JSON中得到的帖子id排序
     *
     * @param jsonArray 帖子id列表
     * @return 返回帖子id 的数组
     */
    public static int[] sortedIntArray(final JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        final int length = jsonArray.length();
        int[] sortedKeys = null;

        try {
            // With length 0 the array stays null, Arrays.sort throws a NullPointerException, and
            // the catch turns that into a null return.
            if (length > 0) {
                sortedKeys = new int[length];
            }
            for (int j = 0; j < length; j++) {
                // A key that is not a decimal int throws NumberFormatException, and the whole
                // result becomes null.
                sortedKeys[j] = Integer.parseInt(jsonArray.getString(j));
            }

            Arrays.sort(sortedKeys);
        } catch (final JSONException e) {
            AppLogger.error(TAG, "toSortedStringArray() JSONException:" + e.getMessage());
            return null;
        } catch (final Exception e) {
            AppLogger.error(TAG, "toSortedStringArray() Exception:" + e.getMessage());
            return null;
        }

        return sortedKeys;
    }

    /**
     * 解析评论列表响应
     *
     * @param model 数据模型对象
     * @param postId 帖子id
     * @param msg 原始响应消息
     * @return 返回错误码
     */
    public static int parseCommentList2(final LgtDataModel model, final int postId, final String msg) {
        // Returns 1 when the model or message is missing. Returns 2 when errorCode is absent, when
        // the post is not found, or when malformed JSON or any exception in the success branch
        // stops parsing. Otherwise returns the server's errorCode, where 0 means success.
        if (model == null) {
            AppLogger.error(TAG, "parseCommentList(): method exit!");
            return 1;
        }

        if (msg == null || "".equals(msg)) {
            AppLogger.error(TAG, "parseCommentList(): method exit!");
            return 1;
        }

        int requestStatus = 2;
        final JSONObject params;
        JSONObject resultObject;
        try {
            params = new JSONObject(msg);
            int errorCode = -1;
            if (params.isNull(KEY_ERROR_CODE)) {
                return requestStatus;
            }
            errorCode = params.getInt(KEY_ERROR_CODE);
            if (errorCode == 0) {
                //# find post
                final LgtItem post = model.findItemById(postId);
                if (post == null) {
                    AppLogger.error(TAG, "parseCommentList():post is null, pid=" + postId);
                    return requestStatus;
                }

                // result, commentlist and userinfo are all required: getJSONObject throws when one
                // is absent, and the method then returns 2. Comments are attached before userinfo
                // is read, so a missing userinfo still leaves them on the post, without names.
                resultObject = params.getJSONObject("result");
                List<LgtItem.Comment> comments = MessageFactory.parseCommentArray(resultObject.getJSONObject(KEY_COMMENT_LIST));
                //# add comments
                post.addComments(comments);
                SparseArray<UserInfo2> userInfo2List = parseUserInfoMap(resultObject.getJSONObject(KEY_USER_INFO));
                //# add userinfo
                model.addUserInfos2(userInfo2List);
                if (comments != null) {
                    for (final LgtItem.Comment comment : comments) {
                        final int uid = comment.getUserId();
                        final int commentAvatar = comment.getReplyCount();
                        final String nickname = model.getNicknameById(uid);
                        comment.setNickname(nickname);
                        final String avatar = model.getNicknameById(commentAvatar);
                        comment.setAvatar(avatar);
                    }
                }
                requestStatus = errorCode;
            } else {
                AppLogger.error(TAG, "parseCommentList():errorcode is " + errorCode + ", failed!");
                requestStatus = errorCode;
            }
        } catch (final JSONException e) {
            AppLogger.error(TAG, "parseCommentList() JSONException:" + e.getMessage());
        } catch (final Exception e) {
            AppLogger.error(TAG, "parseCommentList() Exception:" + e.getMessage());
        }

        return requestStatus;
    }

    /**
     * Parses each value of the object as a comment, skips those that parseComment rejects, then
     * sorts the rest with CommentSorter. It never returns null for non-null input: an object with
     * no keys gives an empty list, and an exception returns the comments parsed so far, unsorted
     * if it struck before the sort.
     */
    public static List<LgtItem.Comment> parseCommentArray(final JSONObject commentsObj) {
        if (commentsObj == null) {
            return null;
        }
        final JSONArray commentsNames = commentsObj.names();
        LgtItem.Comment tempComment;
        final List<LgtItem.Comment> comments = new ArrayList<LgtItem.Comment>();
        final int length = commentsNames == null ? 0 : commentsNames.length();
        try {
            for (int j = 0; j < length; j++) {
                tempComment = parseComment(commentsObj.getJSONObject(commentsNames.getString(j)));
                if (tempComment != null) {
                    comments.add(tempComment);
                }
            }
            //# 排序
            CommentSorter.sort(comments);
        } catch (final JSONException e) {
            AppLogger.error(TAG, "parseAndSortCommentList JSONException():" + e.getMessage());
        } catch (final Exception e) {
            AppLogger.error(TAG, "parseAndSortCommentList Exception():" + e.getMessage());
        }
        return comments;
    }

    /**
     * Parses the JSON inside one <begin>...<end> pair. The type value is stored through setUrl,
     * which segmentToText reads back through getUrl, and content is stored as the text. Missing
     * fields default to empty strings, and invalid JSON returns null.
     */
    public static LgtItem.ContentLink parseSegment(String jsonSeg) {
        LgtItem.ContentLink tempItem = null;
        if (jsonSeg == null || "".equals(jsonSeg)) {
            return null;
        }
        try {
            final JSONObject jObj = new JSONObject(jsonSeg);
            String type = "";
            String content = "";
            String action = "";
            if (!jObj.isNull(KEY_TYPE)) {
                type = jObj.getString(KEY_TYPE);
            }
            if (!jObj.isNull(KEY_CONTENT)) {
                content = jObj.getString(KEY_CONTENT);
            }
            if (!jObj.isNull(KEY_ACTION)) {
                action = jObj.getString(KEY_ACTION);
            }

            tempItem = new LgtItem.ContentLink();
            tempItem.setAction(action);
            tempItem.setText(content);
            tempItem.setUrl(type);
        } catch (final JSONException e) {
            AppLogger.error(TAG, "parseContentJSON JSONException():" + e.getMessage());
            return null;
        } catch (final Exception e) {
            AppLogger.error(TAG, "parseContentJSON Exception():" + e.getMessage());
            return null;
        }

        return tempItem;
    }

    /**
     * 将 <begin>...<end> 片段替换为显示文本，并记录片段
     *
     * @param content 字串
     * @param links 链接的索引列表
     */
    public static String parseContentText(String content, List<LgtItem.ContentLink> links) {
        // Returns null for null or empty content, and also when no links list is given.
        if (content == null || "".equals(content) || links == null) {
            return null;
        }
        // Each call handles only the first <begin> and the first <end>, then recurses on the
        // rebuilt string until no tag is left. Both tags must be present with <begin> first;
        // otherwise substring throws and the exception goes to the caller, which for parseComment
        // and parsePost2 means a null item.
        final int segStartPos = content.indexOf(TAG_BEGIN);
        final int segEndPos = content.indexOf(TAG_END);
        if (segStartPos < 0 && segEndPos < 0) {
            return content.trim();
        }
        final StringBuilder tempSb = new StringBuilder();
        final String jsonSegment = content.substring(segStartPos + TAG_BEGIN.length(), segEndPos);

        //# process it
        final LgtItem.ContentLink segData = parseSegment(jsonSegment);
        // Example: "hi <begin>{"type":"@","content":"bob"}<end> there" keeps "hi ", appends "@bob"
        // and then " there". The recursive call on "hi @bob there" finds no tags and returns it
        // trimmed. The link is recorded with start 3, the segment's offset in the rebuilt string.
        if (segStartPos > 0) {
            tempSb.append(content.substring(0, segStartPos));
        }
        // A segment that fails to parse adds no text and simply vanishes. A segment whose text is
        // empty, such as one of an unknown type, adds nothing and is not recorded.
        if (segData != null) {
            final String segText = segmentToText(segData);
            if (segText != null && !"".equals(segText)) {
                //# 记录片段在文本中的位置
                links.add(segData);
                segData.setRange(segStartPos, segText);
            }
            tempSb.append(segText);
        }
        // When nothing follows <end>, the result is trimmed and returned without another pass.
        final String tempStr = content.substring(segEndPos + TAG_END.length());
        if (tempStr == null || "".equals(tempStr)) {
            content = tempSb.toString().trim();
        } else {
            tempSb.append(tempStr);
            content = parseContentText(tempSb.toString(), links);
        }
        return content;
    }

    /**
     * Picks display text by the segment's type: br gives a newline, @ puts @ before the text, img
     * and url give the text unchanged, and # wraps it as #topic#. Any other type, or a null
     * segment, gives an empty string.
     */
    public static String segmentToText(LgtItem.ContentLink segData) {
        if (segData == null) {
            return "";
        }
        String tempText = "";
        final String type = segData.getUrl();
        if (TAG_BR.equals(type)) {
            tempText = "\n";
        } else if (PREFIX_AT.equals(type)) {
            tempText = "@" + segData.getText();
        } else if (KEY_IMG.equals(type) || KEY_URL.equals(type)) {
            tempText = segData.getText();
        } else if (PREFIX_HASH.equals(type)) {
            tempText = "#" + segData.getText() + "#";
        }
        return tempText;
    }


    /**
     * 构建一个广告item
     *
     * @param config 广告配置项
     * @param time 默认时间
     */
    public static LgtItem buildAdPost(final LgtAdConfigModel config, final long time) {
        // Returns null for a missing or invalid config. The post is marked selected, which
        // insertAdPosts uses to find the last ad already in a list; its time comes from the
        // caller, and insertAdPosts takes it from the post just before the slot.
        if (config == null || !config.isValidConfig()) {
            return null;
        }

        final LgtItem post = new LgtItem();
        post.setSelected(true);
        post.setContent(config.getContent());
        post.setAdConfig(config);

        //# 设置帖子的时间
        post.setTime(time);

        return post;
    }

    /**
     * 向帖子列表指定位置插入广告帖子
     *
     * @param posts 帖子列表
     * @param config LgtAdConfigModel 对象
     * @param fromTop 为 true 时单个广告不插入，多个广告从已有的最后一个广告之后开始插入
     */
    public static void insertAdPosts(final List<LgtItem> posts, final LgtAdConfigModel config,
                                     final boolean fromTop) {
        if (posts == null || config == null) {
            return;
        }

        //# 列表为空时不插入
        final int listSize = posts.size();
        if (listSize <= 0) {
            return;
        }

        int position = 0;
        final int displayMode = config.getDisplay();
        // The config's position is 1-based. It becomes an index clamped to 0..listSize, so a
        // position of 0 or less inserts at the top and a position past the end appends.
        position = config.getPosition() - 1; //将数据从列表位置，转换成index
        if (position < 0) {
            position = 0;
        } else if (position >= listSize) {
            position = listSize;
        }

        if (position < 0) {
            return;
        }

        //# 插入广告到指定位置
        if (displayMode == 1 && !fromTop) {
            int listIndex = position - 1;
            if (listIndex <= 0) {
                listIndex = 0;
            }
            LgtItem basePost = posts.get(listIndex);
            long time = 0;
            if (basePost != null) {
                time = basePost.getTime();
            }
            final LgtItem post = buildAdPost(config, time);
            if (post != null) {
                posts.add(position, post);
            }
        } else if (displayMode == 2) {
            // Display mode 2 repeats the ad, with position posts between one ad and the next. An
            // index of 0 would leave no posts between ads, so nothing is inserted.
            if (position == 0) {
                return;
            }

            int listFirstIndex = position;
            int count = 1;
            int listLastIndex = listSize;
            //# 重定位listFirstIndex：从已有的最后一个广告之后开始
            if (fromTop) {
                LgtItem post;
                int j = listSize - 1;
                for (; j >= 0; j--) {
                    post = posts.get(j);
                    if (post != null && post.isSelected()) {
                        break;
                    }
                }
                listFirstIndex = j + 1 + position; //重新定位
            }
            int index = listFirstIndex;
            // Example: 10 posts with position 2 put ads at 2, 5, 8 and 11, giving 14 items with
            // two posts between ads. listLastIndex follows the growing list as listSize - 1 +
            // count, so the loop stops once the step passes its end. If buildAdPost returns null,
            // count does not grow and the loop only steps through.
            while (index < listLastIndex) {
                int listIndex = index - 1;
                if (listIndex <= 0) {
                    listIndex = 0;
                }
                LgtItem basePost = posts.get(listIndex);
                long time = 0;
                if (basePost != null) {
                    time = basePost.getTime();
                }
                final LgtItem post = buildAdPost(config, time);
                if (post != null) {
                    posts.add(index, post);
                    count++;
                }
                index += (position + 1);
                listLastIndex = listSize - 1 + count;
            }
        }
    }


}
