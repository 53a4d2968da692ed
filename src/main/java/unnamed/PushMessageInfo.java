/*
 * Contract for a push message that combines PushPayload and PushMessageBase. It adds accessors for
 * ids, text, routing and account fields, notification flags and a processing result, plus
 * conversion to a PushMessage entity.
 */
package unnamed;

import com.evtanix.service.push.entity.PushMessage;

/**
 * 推送消息接口
 * 
 */
public interface PushMessageInfo extends PushPayload, PushMessageBase {

  /** 消息类型 */
  int getMessageType();

  /** 通知id */
  int getNotifyId();

  /** 消息id */
  String getMessageId();

  /** 获取标题 */
  public String getTitle();

  /** 获取内容 */
  public String getContent();

  /** 获取内容描述 */
  public String getDescription();

  /** 获取消息别名串 */
  public String getAlias();

  /** 主题 */
  public String getTopic();

  /**
   * A separate accessor from getMessageId; the two need not return the same value.
   */
  public String getMsgId();

  /** 透传 */
  public boolean isPassThrough();

  /** 消息分类 */
  public String getCategory();

  /** 消息所属模块 */
  public String getColumn();

  /** 获取详细消息json */
  public String getContentView();

  /** 股票代码 */
  public String getStockCode();

  /** 资金账号 */
  public String getUserAccount();

  /** 产品 */
  public String getFundLogin();

  /** 跳转页面信息 */
  public String getDisplayMode();

  /** 创建时间 */
  public String getCreatTime();

  /** 是否已通知 */
  public boolean isNotified();

  /** 扩展字段 */
  public String getExtension();

  /** 获取关联通知类型值 */
  public int getNotifyType();

  /** 消息处理结果情况 */
  public int getResult();

  /**
   * The only mutator here; it pairs with getResult.
   */
  void setResult(int result);

  /** 是否已到达 */
  boolean isArrivedMessage();

  /**
   * Redeclaring toString does not oblige implementations to override it, because Object's version
   * already satisfies the interface.
   */
  @Override
  public String toString();
  
  public PushMessage toMessage();
}
