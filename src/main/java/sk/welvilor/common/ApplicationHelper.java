/*
 * Finds this process among the running app processes and reports whether its importance is
 * anything other than foreground.
 */
package sk.welvilor.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ApplicationHelper {

	/**
	 * True when this app's process is no longer in the foreground, i.e. no activity of the app
	 * is visible after this stop or destroy.
	 */
	public static boolean isApplicationGoingToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			int pid = android.os.Process.myPid();
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.pid == pid)
					return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		// Reached when there is no process list or no entry for this pid; both cases answer true.
		return true;
	}
}
