/*
 * A single-method callback that receives the ResultModel of one service call.
 */
package com.torsazo.android.wearable.internal;

import unnamed.ResultModel;

/**
 * 接收一次服务调用的结果
 */
public interface ResultHolder {
  void setResult(ResultModel result);
}
