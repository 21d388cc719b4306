/*
 * Immutable holder for one title string shown in a detail list.
 */
package com.calrorix.android.view.detail;

public class DetailTitle {

  private String title;

  public DetailTitle(String title){
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

}
