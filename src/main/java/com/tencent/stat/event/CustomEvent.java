/*
 * Holds one custom statistics event (its id, an optional duration, properties and a string array)
 * and writes them into a JSON object under short keys.
 */
package com.tencent.stat.event;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends StatBaseEvent
{
	public long duration;
	public EventParams eventParams;
	
	public CustomEvent(Context context, int id, String eventId)
	{
		super(context, id);
		this.eventParams = new EventParams();
		// -1 means no duration; fillJson writes "du" only when the value is above zero, so 0 is
		// left out as well.
		this.duration = -1L;
		this.eventParams.eventId = eventId;
	}

	@Override
	public StatEventType getEventType()
	{
		return StatEventType.CUSTOM;
	}
	
	public void setDuration(long duration)
	{
		this.duration = duration;
	}
	
	public void setProperties(Properties properties)
	{
		// Keeps a copy, so later changes to the caller's Properties do not reach the event.
		if (properties != null)
			this.eventParams.properties = ((Properties)properties.clone());
	}
	
	public void setArray(String[] array)
	{
		if (array != null)
			this.eventParams.array = array.clone();
	}

	@Override
	public boolean fillJson(JSONObject json) throws JSONException
	{
		json.put("ei", this.eventParams.eventId);
		
		if (this.duration > 0L)
			json.put("du", this.duration);
		
		// With neither properties nor array set, an empty "kv" is still written; with properties
		// set, the later put fills "kv" instead.
		if ((this.eventParams.properties == null) && (this.eventParams.array == null))
			json.put("kv", new JSONObject());
		
		if (this.eventParams.array != null)
		{
			JSONArray jsonarray = new JSONArray();
			String[] items = this.eventParams.array;
			int i = items.length;
			
			for (int j=0; j < i; ++j)
				jsonarray.put(items[j]);
				
			json.put("ar", jsonarray);
		}
		
		if (this.eventParams.properties != null)
		{
			JSONObject jsonobject = new JSONObject();
			
			try
			{
				Iterator iterator = this.eventParams.properties.entrySet().iterator();
				
				while (iterator.hasNext())
				{
					Map.Entry entry = (Map.Entry)iterator.next();
					jsonobject.put(entry.getKey().toString(), entry.getValue().toString());
				}
				
			} catch (Exception ex) {
				
				// If copying entry by entry throws, the partial result is dropped and the whole
				// map goes to the JSONObject map constructor.
				jsonobject = new JSONObject(this.eventParams.properties);
			}
			
			json.put("kv", jsonobject);
		}
		
		return true;
	}
}
