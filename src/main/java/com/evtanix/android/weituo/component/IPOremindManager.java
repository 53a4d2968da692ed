/*
 * Limits an IPO subscription reminder to one request per account, margin flag and calendar day,
 * and only from 9:30 on, then forwards the middleware reply to a caller-supplied callback.
 * startRemind sets the static margin flag and runs checkAndRecordRemind. That check loads the
 * per-account records serialized under the app cache directory, looks one up through findRecord
 * and saves the updated list on a pool thread. When it passes, a network client sends the request,
 * and its receive method hands text content to the static callback or table data to the winning
 * tip on the UI thread. The static callback, isXy and matchIndex fields are shared by all of these
 * steps.
 */
package com.evtanix.android.weituo.component;

import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.UiThreadHelper;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StockWinningTip;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

          public class IPOremindManager {
              /**
               * Set by startRemind only after the daily check passes, and read by receive when the
               * reply arrives; an earlier callback stays in place when the check rejects.
               */
              public static IpoRemindCallback callback;
          
              /**
               * Assigned at the start of every startRemind call, even a rejected one; read by
               * findRecord, the request builder and receive.
               */
              public static boolean isXy;
          
              /**
               * Holds the list position of the last record findRecord matched. It is not reset
               * when no match is found, so checkAndRecordRemind only reads it after a non-null
               * result.
               */
              public static int matchIndex = -1;
          
              public static IpoRemindCallback getCallback() {
                  return callback;
              }
          
              public static boolean getIsXy() {
                  return isXy;
              }
          
              public IpoRemindNetWorkClinet networkClient;
          
              /**
               * Receives the raw reply content plus a flag string, "2" for the margin case and "1"
               * otherwise.
               */
              public interface IpoRemindCallback              {
   
                  //渲染申购数据
                  void notifyIPOremindData(String xmlData, String isXy);

              }
                  /**
                   * isXy must be set before the check, because findRecord compares each record
                   * against it.
                   */
                  public void startRemind(boolean xy, IpoRemindCallback cb) {
                  isXy = xy;
                  boolean canRequest = checkAndRecordRemind();
                  if (!canRequest) {
                      return;
                  }
                  callback = cb;
                  networkClient = new IpoRemindNetWorkClinet();
                  networkClient.request();
              }
          
              /**
               * Scans the list in order and returns the first record with the same margin flag and
               * account, recording its index in matchIndex. It returns null when there is no
               * match. webId must be non-null; the caller passes "" when there is no account.
               */
              private lastIpoRemindRecord findRecord(ArrayList<lastIpoRemindRecord> records,
                      String webId) {
                  lastIpoRemindRecord record = null;
                  for (int i = 0; i < records.size(); i++) {
                      lastIpoRemindRecord trecord = records.get(i);
                      if (isXy == trecord.getIsXy()) {
                          if (webId.equals(trecord.getAccount())) {
                              record = trecord;
                              matchIndex = i;
                              break;
                          }
                      }
                  }
                  return record;
              }
          
              //是否打开过
              public boolean checkAndRecordRemind() {

                  // When this resource flag is false, every call is allowed and no record is read
                  // or written.
                  boolean isUesInterval = HexinApplication.getHxApplication().getResources().getBoolean(R.bool.is_ipo_remind_need_limit);
                  if (!isUesInterval) {
                      return true;
                  }
                  // The time is packed as hour*100+minute: 9:29 gives 929 and is rejected, while
                  // 9:30 gives 930 and passes. The gate runs before any record is touched, so an
                  // early call does not use up the day.
                  Calendar calendar = Calendar.getInstance(
                          Locale.CHINA);
                  int hour = calendar.get(Calendar.HOUR_OF_DAY);
                  int minute = calendar.get(Calendar.MINUTE);
                  if ((hour * 100 + minute) < 930) {
                      return false;
                  }
          
                  // The day is kept as a yyyyMMdd string and compared only by string equality with
                  // the stored date.
                  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
          
                  String currentDate = sdf.format(new Date());
                  // With no current account, the empty string is used, so all such calls share one
                  // record per margin flag.
                  String account = "";
                  if (MiddlewareProxy.getCurrentAccount() != null) {
                      account = MiddlewareProxy.getCurrentAccount();
                  }
          
                  ArrayList<lastIpoRemindRecord> records = loadRecords(
                          "lastRemindInfo.dat");
                  // A null result covers a missing, oversized or unreadable file. The new
                  // one-element list then overwrites whatever file exists.
                  if (records == null) {
                      {
                          lastIpoRemindRecord record = new lastIpoRemindRecord(
                                  account, currentDate,
                                  isXy);
                          ArrayList<lastIpoRemindRecord> newRecords = new ArrayList<lastIpoRemindRecord>();
                          newRecords.add(record);
                          saveRecordsAsync(newRecords);
                      }
                      return true;
          
                  } else {
                      lastIpoRemindRecord record = findRecord(records, account);
          
          
                      if (record != null) {
                          // A record already stamped with today's date means the reminder was
                          // requested today.
                          if (currentDate.equals(record.getDate())) {
                              return false;
                          } else {
                              // The stale record is removed by the index findRecord stored and
                              // re-added at the end with the new date, so updated records move to
                              // the tail of the list.
                              records.remove(matchIndex);
                              record.setDate(currentDate);
                              records.add(record);
          
                              saveRecordsAsync(records);
                              return true;
                          }
                      } else {
                          // This account and flag pair has no record yet, so it is appended and
                          // the call is allowed.
                          record = new lastIpoRemindRecord(account,
                                  currentDate, isXy);
                          records.add(record);
                          saveRecordsAsync(records);
                          return true;
                      }
                  }
          
          
              }
          
              /**
               * The write runs on the pool thread, so the check returns before the file is
               * updated. The same list instance is handed over without copying.
               */
              private void saveRecordsAsync(final ArrayList<lastIpoRemindRecord> records) {
                  ThreadPoolManager.getExecutor().execute(new Runnable() {
                      @Override
                      public void run() {
          
                          if (records != null) {
                              saveRecords(records, "lastRemindInfo.dat");
                          }
          
                      }
          
          
                  });
              }
          
          
          
              /**
               * Returns null for a null name, a missing file, a file over the size limit, or any
               * exception while reading or deserializing. The file is read from the IPO_Remind
               * folder under the cache directory.
               */
              public ArrayList<lastIpoRemindRecord> loadRecords(String fileName) {
          
                  if (fileName == null) {
                      return null;
                  }
                  String cacheFilePrefix = HexinApplication.getHxApplication().getCacheDir().toString()
                          + File.separator + "IPO_Remind" + File.separator;
          
                  String cachePath = cacheFilePrefix + fileName;
                  File cacheFile = new File(cachePath);
                  if (!cacheFile.exists()) {
                      return null;
                  }
          
                  InputStream is = null;
                  ObjectInputStream input = null;
          
                  ArrayList<lastIpoRemindRecord> result = null;
                  try {
                      is = new FileInputStream(cachePath);
                      // available() serves as the file size here. The limit is 200*1024 = 204800
                      // bytes, and a larger file is deleted so the next save starts fresh.
                      long length = is.available();
          
                      if (length > 200 * 1024) {
                          // Oversized cache file is discarded
                          cacheFile.delete();
                          return null;
                      }
          
                      input = new ObjectInputStream(is);
                      // The cast is unchecked; a stream that holds another type fails inside the
                      // try and yields null.
                      result = (ArrayList<lastIpoRemindRecord>) input.readObject();
          
          
                  } catch (Exception e) {
                      e.printStackTrace();
                  } finally {
                      // Both streams are closed whichever step failed; a failure while closing is
                      // only printed.
                      try {
                          if (is != null) {
                              is.close();
                          }
                          if (input != null) {
                              input.close();
                          }
                      } catch (IOException e) {
                          e.printStackTrace();
                      }
          
                  }
                  return result;
          
          
          
              }
          
              /**
               * Creates the IPO_Remind folder if needed and overwrites the file named by key. Any
               * IOException, including NotSerializableException if an element cannot be
               * serialized, is printed and swallowed, so callers cannot detect a failed save.
               */
              public void saveRecords(ArrayList<lastIpoRemindRecord> records, String key) {
                  if (key == null) {
                      return;
                  }
          
                  String cacheFilePrefix = HexinApplication.getHxApplication().getCacheDir().toString()
                          + File.separator + "IPO_Remind";
          
                  File cacheDirFile = new File(cacheFilePrefix);
                  if (!cacheDirFile.exists()) {
                      cacheDirFile.mkdirs();
                  }
          
                  String cachePath = cacheFilePrefix + File.separator + key;
          
                  OutputStream os = null;
                  ObjectOutputStream oos = null;
                  try {
                      os = new FileOutputStream(cachePath);
                      oos = new ObjectOutputStream(os);
                      oos.writeObject(records);
                  } catch (IOException e) {
                      e.printStackTrace();
                  } finally {
                      try {
                          // The object stream is closed first so its buffered data is flushed
                          if (oos != null) {
                              oos.close();
                          }
          
                          if (os != null) {
                              os.close();
                          }
                      } catch (IOException e) {
                          e.printStackTrace();
                      }
          
                  }
              }
          
              /**
               * Registers itself with InstanceRegistry to get the id it sends with the request,
               * and removes itself after handling a reply.
               */
              public class IpoRemindNetWorkClinet implements DataReceiver {
                  private String getRequestStrs() {
                      RequestParams params = null;
                      // With custom parsing on, the request is built without the Reqctrl
                      // parameter.
                      if (isUseCustomParsing) {
                          params =  RequestParamFactory.create();
                      } else {
                          params = RequestParamFactory.createWithParam(ParamEnum.Reqctrl, "4036");
                      }
                      if (IPOremindManager.getIsXy()) {
                          // For the margin case, field 2016 is set to "rzrq".
                          params.put(2016, "rzrq");
                      }
                      return params.parseString();
                  }

                  @Override
                  public void request() {

                      try {
                          // If the queue is full, the failure is printed and the request is
                          // dropped without a retry, so no callback fires.
                          MiddlewareProxy.request(2601, 20438, InstanceRegistry.getInstanceId(this), getRequestStrs());
                      } catch (QueueFullException e) {
                          e.printStackTrace();
                      }
                  }

                  /**
                   * This field initializer runs when the client is constructed, so its value is
                   * set before request uses it, even though it is declared after that method.
                   */
                  public boolean isUseCustomParsing = HexinApplication.getHxApplication().getResources().
                      getBoolean(R.bool.is_ipo_remind_use_custom_parsing);
              @Override
              public void receive(final StuffBaseStruct stuff) {
                  if (stuff instanceof StuffTextStruct) {
                      final StuffTextStruct stuffTextStruct = (StuffTextStruct) stuff;
                      String xmlData = stuffTextStruct.getContent();
                      int fieldNum = stuffTextStruct.getId();
                      // Only text with id 3016 and non-empty content is forwarded, and only when a
                      // callback is set; anything else is ignored.
                      if (fieldNum == 3016 && !TextUtils.isEmpty(xmlData) && getCallback() != null) {
                          String xyFlag = getIsXy() ? "2" : "1";
                          getCallback().notifyIPOremindData(xmlData, xyFlag);
                      }
                  } else if (isUseCustomParsing && stuff instanceof StuffTableStruct){
                    // Table replies are handled only when custom parsing is enabled, and the tip
                    // is shown via a post to the UI thread because receive may run elsewhere.
                    UiThreadHelper.post(() -> StockWinningTip.getInstance().showWinningTip((StuffTableStruct)stuff));
                  }

                  // Deregistration happens after every reply, whether it was forwarded or ignored.
                  InstanceRegistry.removeInstance(this);
              }
              }
       }
