package unnamed;

/**
 * 应答数据包：表格、文本、控件等应答都是它，页面按实际类型分别处理
 */
public interface Response {
}
