/*
 * Describes one HTTP request: URL, method defaulting to GET, optional form params, a target file
 * for downloads, and a UTF-8 charset. Builder fills one Request and build returns that same
 * object, so calling build twice gives one shared instance that later builder calls still change.
 */
package unnamed;

import com.evtanix.umsnet.core.io.FormContent;

import java.io.File;

/**
 * 一次HTTP请求：地址、方法、表单参数；下载时带保存的文件。由Builder构造。
 */
public class Request {

    public static final String DEFAULT_CHARSET = "UTF-8";

    /** 表单提交的类型 */
    public static final String FORM_MEDIA_TYPE = "application/x-www-form-urlencoded";

    public String url;

    /** 请求方法，缺省为GET */
    public String method = "GET";

    public Params params;

    /** 下载内容保存到的文件 */
    public File file;

    public String charset = DEFAULT_CHARSET;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Params getParams() {
        return params;
    }

    public File getFile() {
        return file;
    }

    public String getCharset() {
        return charset;
    }

    /**
     * Always the form type, even when params is null and getContent returns no body.
     */
    public String getMediaType() {
        return FORM_MEDIA_TYPE;
    }

    /**
     * 请求体：有表单参数时为按字符集编码的表单内容，否则为null
     */
    public Content getContent() {
        // A new FormContent is built on each call, encoding params with this request's charset.
        return params == null ? null : new FormContent(params, charset);
    }

    public static class Builder {

        private final Request request = new Request();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder method(String method) {
            request.method = method;
            return this;
        }

        public Builder params(Params params) {
            request.params = params;
            return this;
        }

        public Builder file(File file) {
            request.file = file;
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
