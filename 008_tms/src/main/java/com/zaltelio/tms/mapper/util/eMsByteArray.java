/*
 * Holds a byte array, 32 bytes by default, that setArray can replace. length reports the array's
 * size, not how many bytes are in use.
 */
package com.zaltelio.tms.mapper.util;

public class eMsByteArray {
	
	private byte[] INNER_ARRAY = null;
	
	public eMsByteArray(){
		this(32);
	}
	public eMsByteArray(int size){
		INNER_ARRAY = new byte[size]; 
	}
	
	public int length(){
		return INNER_ARRAY.length;
		
	}
	public void setArray(byte[] array){
		INNER_ARRAY = array;
	}
	
	public byte[] getArray(){
		return INNER_ARRAY;
	}
	
	public byte  get(int i){
		return INNER_ARRAY[i];
		
	}
	
}
