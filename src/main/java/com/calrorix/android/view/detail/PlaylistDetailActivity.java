/*
 * Declares a detail screen type that inherits all behavior from DetailActivity and adds none of
 * its own.
 */
package com.calrorix.android.view.detail;

public class PlaylistDetailActivity extends DetailActivity {
}
