package host;

import android.content.pm.PackageManager;

import com.bellator.ExecAssist.ad.MyApp;

import org.robolectric.Shadows;

/** MyApp on a device that is a phone: the host reports telephony before the app starts. */
public class PhoneApp extends MyApp {
	@Override
	public void onCreate() {
		Shadows.shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		super.onCreate();
	}
}
