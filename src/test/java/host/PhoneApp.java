package host;

import android.content.pm.PackageManager;

import org.robolectric.Shadows;

/** HostApp on a device that is a phone: the host reports telephony before the app starts. */
public class PhoneApp extends HostApp {
	@Override
	public void onCreate() {
		Shadows.shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		super.onCreate();
	}
}
