/*
 * Contract for an object with a settable long id, name and int count.
 */
package com.calrorix.android.data.model;

public interface Bucket {

	public long getId();
	
	public String getName();
	
	public void setId(long id);
	
	public void setName(String name);
	
	public int getCount();
	
	public void setCount(int count);
	
}
