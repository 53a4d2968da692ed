/*
 * Static helpers that share nothing but a log tag. One reads a whole stream into a string, one
 * turns a delimited key=value string into a JSONObject, one starts a chmod process, and one shows
 * a progress dialog on the current activity. The stream, parsing and process helpers catch and
 * print their own exceptions instead of throwing them.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class BaseHelper {

    public static final String logTag = "BaseHelper";

    public static String readAll(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // readLine drops line terminators, so "a\nb" comes back as "ab". After an IOException,
            // whatever was read so far is returned.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed on every path, so callers must not use it afterwards.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static JSONObject parseParams(String buff, String del) {
        JSONObject jsonObject = new JSONObject();
        try {
            // del is a regular expression for String.split, so a delimiter such as "|" or "." has
            // to be escaped.
            String[] items = buff.split(del);
            String[] tmp = null;
            for (int i = 0; i < items.length; i++) {
                tmp = items[i].split("=");
                // The value is everything after the first '=', so "k=a=b" stores "a=b" under "k".
                // An item without '=' throws in substring, which ends the loop and keeps only the
                // pairs already put. An empty buff gives an empty object.
                jsonObject.put(tmp[0], items[i].substring(tmp[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static void runChmod(String ele, String targetPath) {
        try {
            String command = "chmod " + ele + " " + targetPath;
            // The single-string exec splits the command on whitespace and does not wait for the
            // process, so chmod may still be running when this returns.
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, using the current activity when the given context is not it.
     */
    public static HXProgressDialog showProgressDialog(Context context, String message, boolean isCancelable) {
        if (MiddlewareProxy.getActivity() != context) {
            context = MiddlewareProxy.getActivity();
            Logger2.logTagged(logTag, "context与程序的上下文不是同一个");
        }
        HXProgressDialog dialog = new HXProgressDialog(context, R.style.HXProgressDialogStyle);
        dialog.setMessage(message);
        dialog.setCancelable(isCancelable);
        dialog.show();
        return dialog;
    }
}
