package unnamed;

/**
 * 保存处理结果（如消息入库后的记录id）
 */
public interface ResultHolder {

    int getResult();

    void setResult(int result);
}
