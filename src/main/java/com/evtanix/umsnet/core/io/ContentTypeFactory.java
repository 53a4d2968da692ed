/*
 * Maps file extensions to MIME content types using one shared instance. When the class loads, the
 * classpath resource /assets/content_type.json is read byte by byte and parsed by fastjson into a
 * string map. getContentType then looks up a name's extension in that map.
 */
package com.evtanix.umsnet.core.io;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import unnamed.IoUtils;

public class ContentTypeFactory {
	
	public static ContentTypeFactory instance = new ContentTypeFactory();
	
	public Map<String,String> contentTypes;
	
	public ContentTypeFactory(){

		InputStream inputStream = null;
		ByteArrayOutputStream out = null;
		try {
			inputStream = ContentTypeFactory.class.getResourceAsStream("/assets/content_type.json");
			out = new ByteArrayOutputStream();
	        byte[] array;
	        int data;
	        while ((data = inputStream.read()) != -1) {
	            out.write(data);
	        }
	        array = out.toByteArray();
			contentTypes = JSON.parseObject(new String(array), new TypeReference<Map<String,String>>(){});
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        IoUtils.close(out,inputStream);
	    }
	}

	public String getContentType(String value) {
		// A name without a dot uses the ".*" entry. Otherwise the key runs from the last dot to
		// the end, in lower case, so "Photo.JPG" gives ".jpg". Unknown extensions also fall back
		// to ".*".
		String ext = ".*";
		if(value.contains(".")){
			ext = value.substring(value.lastIndexOf(".")).toLowerCase();
		}
		return contentTypes.containsKey(ext)?contentTypes.get(ext):contentTypes.get(".*");
	}
	
	public static ContentTypeFactory getInstance(){
		return instance;
	}
	
}
