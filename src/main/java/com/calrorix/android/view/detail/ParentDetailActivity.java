/*
 * Detail activity type adding nothing beyond DetailActivity.
 */
package com.calrorix.android.view.detail;

public class ParentDetailActivity extends DetailActivity {
}
