/*
 * A Response that also exposes its raw body bytes, such as downloaded page content.
 */
package unnamed;

/**
 * 带内容字节的应答（资源包），如风险测评网页内容
 */
public interface ContentResponse extends Response {

    byte[] getBody();
}
