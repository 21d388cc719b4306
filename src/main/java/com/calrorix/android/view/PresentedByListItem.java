/*
 * Empty class that holds no state and has no behavior.
 */
package com.calrorix.android.view;

public class PresentedByListItem {
}
