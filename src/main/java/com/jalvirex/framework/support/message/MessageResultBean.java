/*
 * Holds a reply in the standard shape: error_no, error_info and a results list of maps. The
 * message helpers fill it by parsing a normalized JSON string into it.
 */
package com.jalvirex.framework.support.message;

import java.util.HashMap;
import java.util.List;

public class MessageResultBean {
	public String error_info;
	public String error_no;
	public List<HashMap<String, Object>> results;
	public String getError_info() {
		return error_info;
	}
	public String getError_no() {
		return error_no;
	}
	public List<HashMap<String, Object>> getResults() {
		return results;
	}
	public void setError_info(String error_info) {
		this.error_info = error_info;
	}
	public void setError_no(String error_no) {
		this.error_no = error_no;
	}
	public void setResults(List<HashMap<String, Object>> results) {
		this.results = results;
	}
}
