/*
 * Data holder for the parsed dynamic site response: the error number and text, the dsName string
 * list and a list of DynamicSite entries. GenericDynamicSiteHelper.parseContent fills it with
 * every value as a string, and replaceSite reads its results list.
 */
package com.android.thinkive.framework.site;

import java.util.ArrayList;

public class GenericSiteBean {

	/**
	 * Copied from the response keys of the same names; an absent key gives an empty string.
	 */
	public String error_no;
	public String error_info;
	public ArrayList<String> dsName;
	/**
	 * Null when the response lacked dsName or results, which makes replaceSite skip the merge.
	 */
	public ArrayList<DynamicSite> results;

	/**
	 * One server entry of the response; its fields hold the response text as given, with "" for
	 * missing keys.
	 */
	public static class DynamicSite {

		public String description;
		/**
		 * Compared case-insensitively with "HTTP"; any other value marks a socket site.
		 */
		public String protocol;
		/**
		 * Must parse as an integer when non-empty, because replaceHttpAddress passes it to
		 * Integer.parseInt.
		 */
		public String roomState;
		public String roomDescription;
		public String serverRoom;
		public String serverName;
		/**
		 * Turned into address lists by FormatUtil.getAddressList; an empty string leaves the
		 * configured addresses of a known server unchanged.
		 */
		public String serverDomain;
		public String serverIp;
		public String mainSite;

		public String getCommunication_protocol() {
			return communication_protocol;
		}

		public void setCommunication_protocol(String communication_protocol) {
			this.communication_protocol = communication_protocol;
		}

		public String communication_protocol;

		public String getAddress_key() {
			return address_key;
		}

		public void setAddress_key(String address_key) {
			this.address_key = address_key;
		}

		public String getAddress_value() {
			return address_value;
		}

		public void setAddress_value(String address_value) {
			this.address_value = address_value;
		}

		public String address_key;
		public String address_value;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getMainSite() {
			return mainSite;
		}

		public void setMainSite(String mainSite) {
			this.mainSite = mainSite;
		}

		public String getProtocol() {
			return protocol;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public String getRoomDescription() {
			return roomDescription;
		}

		public void setRoomDescription(String roomDescription) {
			this.roomDescription = roomDescription;
		}

		public String getRoomState() {
			return roomState;
		}

		public void setRoomState(String roomState) {
			this.roomState = roomState;
		}

		public String getServerDomain() {
			return serverDomain;
		}

		public void setServerDomain(String serverDomain) {
			this.serverDomain = serverDomain;
		}

		public String getServerIp() {
			return serverIp;
		}

		public void setServerIp(String serverIp) {
			this.serverIp = serverIp;
		}

		public String getServerName() {
			return serverName;
		}

		public void setServerName(String serverName) {
			this.serverName = serverName;
		}

		public String getServerRoom() {
			return serverRoom;
		}

		public void setServerRoom(String serverRoom) {
			this.serverRoom = serverRoom;
		}
	}

	public ArrayList<String> getDsName() {
		return dsName;
	}

	public void setDsName(ArrayList<String> dsName) {
		this.dsName = dsName;
	}

	public String getError_info() {
		return error_info;
	}

	public void setError_info(String error_info) {
		this.error_info = error_info;
	}

	public String getError_no() {
		return error_no;
	}

	public void setError_no(String error_no) {
		this.error_no = error_no;
	}

	public ArrayList<DynamicSite> getResults() {
		return results;
	}

	public void setResults(ArrayList<DynamicSite> results) {
		this.results = results;
	}
}
