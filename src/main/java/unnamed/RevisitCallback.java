package unnamed;

/**
 * 回访问卷的操作
 */
public interface RevisitCallback {

    void reqRevisitQuestions();
    void submitRevisit(RevisitAnswer revisitAnswer);
    void cancelRevisit();
}
