package unnamed;

/**
 * 网页上传文件时交给客户端暂存的上传信息
 */
public class WebUploadFileBean {
}
