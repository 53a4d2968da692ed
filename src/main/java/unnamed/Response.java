package unnamed;

/**
 * 应答数据包的基类：表格、文本、控件等应答都由它派生，页面按实际类型分别处理
 */
public class Response extends StuffBaseStruct {
}
