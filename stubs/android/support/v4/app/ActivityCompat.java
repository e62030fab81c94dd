/*
 * Stand-in for the Android support library's ActivityCompat (android.support.v4.app): runtime
 * permission requests delegated to the framework Activity methods (API 23+); below API 23 the
 * permissions are install-time, so the callback gets the package manager's answer.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class ActivityCompat {

	public interface OnRequestPermissionsResultCallback {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}

	protected ActivityCompat() {
	}

	public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.requestPermissions(permissions, requestCode);
		} else if (activity instanceof OnRequestPermissionsResultCallback) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					int[] grantResults = new int[permissions.length];
					PackageManager pm = activity.getPackageManager();
					String packageName = activity.getPackageName();
					for (int i = 0; i < permissions.length; i++) {
						grantResults[i] = pm.checkPermission(permissions[i], packageName);
					}
					((OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			});
		}
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return activity.shouldShowRequestPermissionRationale(permission);
		}
		return false;
	}
}
