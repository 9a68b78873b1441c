/*
 * Splits a string on a delimiter of any length. Adjacent delimiters and a trailing delimiter yield
 * empty tokens. getInstance and recycleInstance reuse instances through a FIFOBuffer sized by
 * MAX_CONTAIN_SIZE. A pooled or no-argument instance needs parse before nextToken, since it may
 * have no source. nextToken moves _INDEX_ forward and sets _REACH_END_ once no delimiter remains,
 * and rewind restarts the same source.
 */
package com.zaltelio.tms.mapper.util;

import java.util.List;

public class eMsStringTokenizer{
	
	public static final boolean DEBUG =false;
	
	private static final int MAX_CONTAIN_SIZE 			= 10;
	private static FIFOBuffer INNER_CONTAINER 			= null;
	
	public static eMsStringTokenizer getInstance() {
		Object returnValue = INNER_CONTAINER.pop();
		if (returnValue == null) {
			
			return new eMsStringTokenizer();
		}
		return (eMsStringTokenizer) returnValue;
	}

	public static void recycleInstance(eMsStringTokenizer tmp) {
		if (tmp == null) {
			return;
		}
		INNER_CONTAINER.push(tmp);
	}
	
	private String _SOURCE_		= null;
	private String _DELIM_		= null;
	private int _INDEX_			= 0;
	private int _STRING_SIZE_	= 0;
	private boolean _REACH_END_	= false;
	
	static{
		INNER_CONTAINER = new FIFOBuffer(MAX_CONTAIN_SIZE);
	}
	public eMsStringTokenizer() {
		this._REACH_END_ 		= false;
	}
	public eMsStringTokenizer(String src, String delimit) {
		this.parse(src, delimit);
	}
	
	public void parse(String src, String delimit) {
		
		this._SOURCE_ 			= src;
		this._DELIM_ 			= delimit;
		this._INDEX_ 			= 0;
		// A null src fails here with NullPointerException, before the delimiter check runs.
		this._STRING_SIZE_ 		= _SOURCE_.length();
		this._REACH_END_ 		= false;
		
		if(_DELIM_ == null || _DELIM_.length() < 1){
			throw new RuntimeException("DELIM IS NULL OR ZERO LENGTH");
		}
	
	};
	
	public void rewind(){
		
		this._INDEX_ 			= 0;
		this._REACH_END_ 		= false;
	}
	
	
	public boolean hasMoreTokens(){
		return !_REACH_END_;
	};
	public int getCurrentIndex(){
		return _INDEX_;
	};
	/**
	 * For source "a||b" and delimiter "|", the calls return "a", then "", then "b", after which
	 * hasMoreTokens is false. Any further call returns null.
	 */
	public String nextToken() {
		if(_REACH_END_)				return null;
		
		int idx = _SOURCE_.indexOf(_DELIM_, _INDEX_);
		if(idx < 0){
			_REACH_END_ = true;
			return (_INDEX_ == _STRING_SIZE_ ? "" : _SOURCE_.substring(_INDEX_));
		}
		
		String returnValue = (_INDEX_ == idx ? "" : _SOURCE_.substring(_INDEX_, idx));
		_INDEX_ = idx + _DELIM_.length();
		return returnValue;
	};
	
	/**
	 * Uses delim for this one step only; _DELIM_ is unchanged for later nextToken calls.
	 */
	public String nextToken(String delim){
		if(_REACH_END_)				return null;
		
		int idx = _SOURCE_.indexOf(delim, _INDEX_);
		if(idx < 0){
			_REACH_END_ = true;
			return (_INDEX_ == _STRING_SIZE_ ? "" : _SOURCE_.substring(_INDEX_));
		}
		
		String returnValue = (_INDEX_ == idx ? "" : _SOURCE_.substring(_INDEX_, idx));
		_INDEX_ = idx + delim.length();
		return returnValue;
	};
	
	/**
	 * Adds every remaining token, starting from the current position, to the given list and
	 * returns that same list.
	 */
	public List toList(List returnValue){
		while(this.hasMoreTokens()){
			returnValue.add(this.nextToken());
		}
		return returnValue;
	}
}
