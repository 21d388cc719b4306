/*
 * Contract for objects carrying a read-write long id, name and int count.
 */
package com.calrorix.android.core.data.model;

public interface Bucket {

    public long getId();

    public void setId(long id);

    public String getName();

    public void setName(String name);

    public int getCount();

    public void setCount(int count);
}
