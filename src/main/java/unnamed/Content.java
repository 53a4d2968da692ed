/*
 * Base class for a request body that holds the parameters and a charset name. The caller sets the
 * output stream, then calls doOutput, which subclasses implement to write the body; intoString
 * gives the same body as text.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请求体：参数和编码，写入连接的输出流
 */
public abstract class Content {

    public Params mParams;

    public String mEncode;

    /**
     * Stays null until setOutputStream is called.
     */
    public DataOutputStream mOutputStream;

    public Content(Params params, String encode) {
        this.mParams = params;
        this.mEncode = encode;
    }

    public void setOutputStream(DataOutputStream outputStream) {
        this.mOutputStream = outputStream;
    }

    /**把请求体写入输出流*/
    public abstract void doOutput(InterceptorHolder.UpInterceptor listener) throws IOException;

    /**请求体的文字形式*/
    public abstract String intoString();
}
