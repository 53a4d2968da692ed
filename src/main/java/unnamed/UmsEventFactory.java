/*
 * Builds UmsEvent objects and resolves array resource ids from two lookup tables read from
 * string-array resources and cached in static maps. init fills both tables, and getUmsEvent and
 * getArrayResId each load their own table on first use if it is still null. Each load builds a
 * fresh map and replaces the old one, so entries never pile up across reloads.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.ums.UmsEvent;

import java.util.HashMap;
import java.util.Map;

public class UmsEventFactory {

    public static Map<String, String> eventNameMap;

    public static Map<String, String> eventIdMap;

    public static Map<String ,String> pageIdArrayMap;

    public static final String TYPE_PREFIX_IF = "IF";

    public static final String TYPE_PREFIX_IH = "IH";

    public static final String TYPE_PREFIX_IC = "IC";

    public static void init(Context context){
        loadUmsMaps(context);
        loadPageIdMap(context);
    }

    public static void loadUmsMaps(Context context){
        eventNameMap = new HashMap<String, String>();
        eventIdMap = new HashMap<String, String>();
        // Each entry has the form code:eventName:eventId; entries that are null after splitting or
        // don't have exactly three parts are skipped, and a repeated code keeps the last entry's
        // values.
        String[] hangqinggzStrings = context.getResources().getStringArray(R.array.ums_hangqing_guzhi);
        for(String string : hangqinggzStrings){
            String[] entryValue = StringUtils2.split(string, ":");
            if(entryValue != null && entryValue.length == 3){
                String code = entryValue[0];
                String eventName = entryValue[1];
                String eventId = entryValue[2];
                eventNameMap.put(code,eventName);
                eventIdMap.put(code,eventId);
            }
        }
    }

    public static void loadPageIdMap(Context context){
        pageIdArrayMap = new HashMap<String, String>();
        String[] stringArray = context.getResources().getStringArray(R.array.pageid_event_reflect);
        for(String string : stringArray){
            String[] entryValue = StringUtils2.split(string, ":");
            // Each entry maps a page id to an array resource name; only entries that split into
            // exactly two parts are kept.
            if(entryValue != null && entryValue.length == 2){
                pageIdArrayMap.put(entryValue[0],entryValue[1]);
            }
        }
    }

    public static UmsEvent getUmsEvent(Context ctx,String idStr1){
        if(idStr1 == null){
            return null;
        }
        if(eventNameMap == null || eventIdMap == null){
            loadUmsMaps(ctx);
        }
        String idStr = idStr1;
        // An id containing IF, IH or IC anywhere is collapsed to that two-letter key, tested in
        // that order, so "xICIH" becomes IH.
        if(idStr.contains(TYPE_PREFIX_IF)){
            idStr = TYPE_PREFIX_IF;
        }else if(idStr.contains(TYPE_PREFIX_IH)) {
            idStr = TYPE_PREFIX_IH;
        }else if(idStr.contains(TYPE_PREFIX_IC)) {
            idStr = TYPE_PREFIX_IC;
        }

        // A key missing from the maps still yields a UmsEvent, built with a null name and a null
        // id.
        return new UmsEvent(eventNameMap.get(idStr), eventIdMap.get(idStr));
    }

    public static int getArrayResIdByPageId(Context context,int pageid){
        // The page id is looked up by its decimal text, so 2102 is looked up as "2102".
        return getArrayResId(context, pageid +"");
    }

    public static int getArrayResId(Context context,String pageid){
        if(pageIdArrayMap == null){
            loadPageIdMap(context);
        }
        String arrayString = pageIdArrayMap.get(pageid);
        int id =0;
        // Without a mapping the result is 0; a mapped name is resolved as an array resource in the
        // application's package, and getIdentifier also returns 0 when no such resource exists.
        if(!TextUtils.isEmpty(arrayString)){
            id = context.getResources().getIdentifier(arrayString, "array",HexinApplication.getHxApplication().getPackageName());
        }
        return id;
    }

}
