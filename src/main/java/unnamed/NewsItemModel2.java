/*
 * Models one forum news entry and the paging query used to fetch entries. The constructors fill
 * the query fields (forum id, page size, page number, author, start time), and buildQueryParams
 * turns them into the request map. parseList and parseDetail go the other way: they turn a
 * response string into instances through NewStockParser, copying the same set of keys from each
 * string map into the setters. The string constants serve both as the keys read from responses and
 * as the keys written to requests.
 */
package unnamed;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NewsItemModel2 {

    /**
     * Key for the forum id, written by buildQueryParams and read back by parseList and
     * parseDetail.
     */
    public static final String FORUM_ID = "forumId";

    public static final String TITLE = "title";

    public static final String CREATE_TIME = "createtime";

    public static final String UPDATE_TIME = "updatetime";

    public static final String AUTHOR = "author";

    public static final String RID = "rid";

    public static final String INTRO = "intro";

    public static final String CONTENT = "content";

    public static final String CONTENT_ID = "contentId";

    public static final String TYPE = "type";

    public static final String KEYWORD = "keyword";

    public static final String ANNEX = "annex";

    public static final String FORUM_NAME = "forumName";

    public static final String EXPRESS_ID = "expressId";

    /**
     * Sent under the expressId key in every map built by buildQueryParams.
     */
    public static final String EXPRESS_ID_VALUE = "6001";

    public static final String PDF_FORMAT = "pdf";

    public static final String PAGE_SIZE = "pageSize";

    public static final String PAGE_NO = "pageNo";

    public static final String TOTAL_COUNT = "totalCount";

    public static final String START_TIME = "starttime";

    public static final String END_TIME = "endtime";

    /**
     * Filled only by the parse methods from the createtime and updatetime strings via
     * Long.valueOf; stays 0 on instances built by the constructors.
     */
    public long createTime, updateTime;

    /**
     * pageNo and pageSize stay null after the no-argument constructor, and buildQueryParams then
     * sends them as the text "null".
     */
    public String forumId = "", forumName = "", pageNo, pageSize, contentId;

    public String content, annex = "", forumDesc = "", startTime = START_TIME, author, rid, type;

    public String title = "", intro, keyword;

    public String getContentId() {
        return contentId;
    }

    public String getAuthor() {
        return author;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getContent() {
        return content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getForumId() {
        return forumId;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getIntro() {
        return intro;
    }

    public String getForumName() {
        return forumName;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getAnnex() {
        return annex;
    }

    public String getType() {
        return type;
    }

    public String getForumDesc() {
        return forumDesc;
    }

    public String getRid() {
        return rid;
    }

    public void setAnnex(String annex) {
        this.annex = annex;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setForumDesc(String forumDesc) {
        this.forumDesc = forumDesc;
    }

    /**
     * @param forumId    贴子主题ID
     * @param pageSize   分页大小
     * @param currentPage 当前页数
     * @param author 发布人
     * @param startTime 开始时间
     * */
    public NewsItemModel2(String forumId, String pageSize, String currentPage, String author, String startTime) {
        this.forumId = forumId;
        this.pageSize = pageSize;
        // currentPage is stored as pageNo, which is the value later sent under the pageNo key.
        this.pageNo = currentPage;
        this.author = author;
        this.startTime = startTime;
    }

    /**
     * @param forumId    贴子主题ID
     * @param pageSize   分页大小
     * @param author 发布人
     * @param startTime 开始时间
     * */
    public NewsItemModel2(String forumId, String pageSize, String author, String startTime) {
        // Fixes the page number at "1", so this form always asks for the first page.
        this(forumId, pageSize, "1", author, startTime);
    }

    /**
     * Used by the parse methods; fields keep their declared defaults until the setters run.
     */
    public NewsItemModel2() {

    }

    /**
     * Builds the request map. The starttime entry always comes from TimeFormatter.getDefaultDate(),
     * not from the startTime field or the constructor argument.
     */
    public Map<String, String> buildQueryParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put(EXPRESS_ID, EXPRESS_ID_VALUE);
        params.put(FORUM_ID, forumId);
        // Concatenating with "" turns a null pageSize or pageNo into the string "null" instead of
        // leaving the entry out.
        params.put(PAGE_SIZE, "" + pageSize);
        params.put(PAGE_NO, "" + pageNo);
        params.put(START_TIME, TimeFormatter.getDefaultDate());
        return params;
    }

    /**
     * Returns one model per parsed map, in the parser's order; on JSONException it prints the
     * stack trace and returns dataList as it stands instead of throwing.
     */
    public static List<NewsItemModel2> parseList(String json) {
        List<NewsItemModel2> dataList = new ArrayList<>();
        int length = -1;
        try {
            List<Map<String, String>> maps = NewStockParser.parseListOfStringMaps(json);
            length = maps.size();
            if (length >= 0) {
                for (int i = 0; i < length; i++) {
                    NewsItemModel2 mode = new NewsItemModel2();
                    Map<String, String> map = maps.get(i);
                    // Each value comes from Map.get, so an absent key sets that field to null,
                    // replacing defaults such as the empty title.
                    mode.setTitle(map.get(TITLE));
                    mode.setAnnex(map.get(ANNEX));
                    mode.setForumId(map.get(FORUM_ID));
                    mode.setForumName(map.get(FORUM_NAME));
                    // Long.valueOf throws NumberFormatException when createtime or updatetime is
                    // missing or non-numeric; that is not a JSONException, so it propagates out of
                    // this method.
                    mode.setCreateTime(Long.valueOf(map.get(CREATE_TIME)));
                    mode.setUpdateTime(Long.valueOf(map.get(UPDATE_TIME)));
                    mode.setAnnex(map.get(ANNEX));
                    mode.setType(map.get(TYPE));
                    mode.setRid(map.get(RID));
                    mode.setKeyword(map.get(KEYWORD));
                    mode.setIntro(map.get(INTRO));
                    mode.setContent(map.get(CONTENT));
                    mode.setContentId(map.get(CONTENT_ID));
                    dataList.add(mode);
                }
                return dataList;
            }
            throw new JSONException(json);
        } catch (JSONException e) {
            // The caller sees no error here, only the list, which may be empty.
            e.printStackTrace();
            return dataList;
        }
    }

    /**
     * Always returns a model; if parseStringMap yields null, the JSONException thrown below is
     * caught here, and the blank model is returned with title and forumId "" and both times 0.
     */
    public static NewsItemModel2 parseDetail(String json) {
        NewsItemModel2 mode = new NewsItemModel2();
        try {
            Map<String, String> map = NewStockParser.parseStringMap(json);
            if (map == null) {
                throw new JSONException("parseZiXunDetail error");
            } else {
                mode.setTitle(map.get(TITLE));
                mode.setAnnex(map.get(ANNEX));
                mode.setForumId(map.get(FORUM_ID));
                mode.setForumName(map.get(FORUM_NAME));
                // Same numeric rule as parseList: a missing or non-numeric time throws
                // NumberFormatException out of this method.
                mode.setCreateTime(Long.valueOf(map.get(CREATE_TIME)));
                mode.setUpdateTime(Long.valueOf(map.get(UPDATE_TIME)));
                mode.setAnnex(map.get(ANNEX));
                mode.setType(map.get(TYPE));
                mode.setRid(map.get(RID));
                mode.setKeyword(map.get(KEYWORD));
                mode.setIntro(map.get(INTRO));
                mode.setContent(map.get(CONTENT));
                mode.setContentId(map.get(CONTENT_ID));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mode;
    }
}
