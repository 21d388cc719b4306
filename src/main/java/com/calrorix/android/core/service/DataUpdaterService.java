/*
 * Declares a single operation that runs an update for an Android Context, steered by three boolean
 * flags.
 */
package com.calrorix.android.core.service;

import android.content.Context;

public interface DataUpdaterService {

	public void runUpdater(Context context, boolean onlyConfigFiles , boolean fullScreenshot, boolean forceUpdate);
	
}
