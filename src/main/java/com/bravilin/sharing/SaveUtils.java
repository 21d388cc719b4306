/*
 * Supplies a Save choice as a ResolveInfo whose icon comes from the app's resources and whose
 * label is fixed text, ignoring the PackageManager, so no installed app backs it.
 */
package com.bravilin.sharing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

class SaveUtils {

	public static class SaveSharingOption extends ResolveInfo {
		private final Context context;
		
		public SaveSharingOption(Context context) {
			this.context = context;
		}
		
		@Override  
		public Drawable loadIcon (PackageManager pm) {  
			return context.getResources().getDrawable(R.drawable.save);  
		} 
		
		@Override  
		public CharSequence loadLabel (PackageManager pm) {  
			return "Save";  
		}
		
		@Override  
		public String toString() {  
			return "Save option";  
		}
	}
}
