/*
 * Authority record with empty-string defaults that serializes itself to JSON through Gson.
 */
package com.zaltelio.tms.model;

import com.google.gson.Gson;

import lombok.Data;

@Data
public class AuthInfo {
	private String authId="";
	private String authName="";
	private String authDesc="";
	private String modyDate="";
	private String regDate="";
	private String regId="";
	private String firstPage = "";
	
	/**
	 * Empty-string defaults keep unset fields in the output, because Gson omits nulls by default.
	 */
	public String getJSON(){
		Gson gson = new Gson();
		
		return gson.toJson(this);
	}
	
	/**
	 * Prints the JSON for an otherwise empty record.
	 */
	public static void main (String[] arg){
		AuthInfo authInfo  = new AuthInfo();
		authInfo.setAuthId("11!");
		System.out.println(authInfo.getJSON());
 	}
}
