package unnamed;

/**
 * 转入（银证转账、融资融券转入等）的数据模型
 */
public interface ITransferInModel extends TransferInModel {
}
