/*
 * Reports how many threads the current process is running, read from the process's status file
 * under /proc. getCurrentThreadCount opens that file and joins its lines with underscores. It
 * passes the text through TKStringUtils.replaceBlank and returns whatever follows the colon on the
 * first line containing "Threads:". checkCurrentThreadCount starts a background thread that calls
 * it every 300 ms, printing and logging the result without end.
 */
package com.jalvirex.framework.support.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TKAppUtil
{
    public static void checkCurrentThreadCount()
    {
        //启动一个线程，间隔一定时间 输出一次全局线程个数
        new Thread(new Runnable() {
            
            public void run() {
                while(true){
                    // getCurrentThreadCount is called separately here and on the next line, so the
                    // file is read twice per loop and the printed and logged values can differ.
                    System.out.println("APP运行线程个数："+getCurrentThreadCount());
                    Log.d("APP运行线程个数::", getCurrentThreadCount());
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    
    
    /**
     * app 当前进程使用的线程个数
     * @return
     */
    public static String getCurrentThreadCount()
    {
        // "0" is returned when the file cannot be opened or read, or when no line contains
        // "Threads:"; "-1" is returned only when the cleaned text is empty.
        String result = "0";
        int               pid = android.os.Process.myPid();
        String            pidStatusPath = "/proc/" + pid + "/status";
        RandomAccessFile  rfile = null;
        StringBuilder     lineContent = null;
        String            line = null;
        try
        {
            rfile = new RandomAccessFile(pidStatusPath, "r");
            lineContent = new StringBuilder();
            while ((line = rfile.readLine()) != null) {
                lineContent.append(line);
                // The underscore marks each line end so the text can be split back into lines
                // after replaceBlank; an underscore already inside a line would split that line
                // too.
                lineContent.append("_");
            }
            String content = TKStringUtils.replaceBlank(lineContent.toString());
            if(!TextUtils.isEmpty(content)){
                String[]      lines =  content.split("_");
                for(int i=0;i<lines.length;i++){
                    String s = lines[i];
                    if(s.contains("Threads:")){
                        String[] temp = s.split(":");
                        if(temp.length>1){
                            // The text after the colon is returned as a string, not parsed as a
                            // number; the finally block still closes the file on this early
                            // return.
                            return temp[1];
                        }
                    }
                }
            }else{
                result = "-1";
            }
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (rfile != null) {
                try {
                    rfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return result;
    }
}
