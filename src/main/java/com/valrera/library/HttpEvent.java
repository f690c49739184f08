/*
 * Carries one request through its stages on the EventBus: the code marks the stage, and handlers
 * fill in parameters, URL, response text and parsed data on this same instance before reposting
 * it.
 */
package com.valrera.library;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpEvent<T> {
	/**
	 * Reply codes are the request code followed by 1: GET_OBJECTS_CODE 2 is answered as 21,
	 * PARSE_CODE 4 as 41.
	 */
	public final static int START_CODE = 1,GET_OBJECTS_CODE = 2,PARSE_CODE = 4,END_CODE = 5,RE_OBJECTS_CODE = 21,RE_PARSE_CODE = 41;
	
	/**
	 * flag is handed to the handler's InitObject, getHttpUrl and ParseObject to pick which request
	 * is meant.
	 */
	private int code,flag;
	private boolean isPost;
	private String url,result;
	private T data;
	private List<NameValuePair> nameValuePairs;
	private List<Object> objects;

	public HttpEvent(int code){
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
	public T getData() {
		return data;
	}

	public int getFlag() {
		return flag;
	}

	public List<NameValuePair> getNameValuePairs() {
		return nameValuePairs;
	}

	public List<Object> getObjects() {
		return objects;
	}

	public String getResult() {
		return result;
	}

	public String getUrl() {
		return url;
	}

	public boolean isPost() {
		return isPost;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
	public void setData(T data) {
		this.data = data;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setNameValuePairs(List<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}

	public void setObjects(List<Object> objects) {
		this.objects = objects;
	}

	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
