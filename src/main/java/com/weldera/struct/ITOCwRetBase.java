package com.weldera.struct;
import java.io.Serializable;
/**
 * 识别结果基类
 */
public class ITOCwRetBase implements Serializable {
    /** 结果码，0 为成功 */
    public int ret;
}
