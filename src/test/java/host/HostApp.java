package host;

import android.content.ContentProvider;
import android.content.ContentProviderClient;

import com.bellator.ExecAssist.ad.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * MyApp as the tests run it, many applications in one JVM: each one's DBProvider stays reachable, as in the
 * app's one process, so that the finalizer of an earlier test's provider does not close the shared database
 * while a later test uses it.
 */
public class HostApp extends MyApp {
	static final List<ContentProvider> providers = new ArrayList<>();

	@Override
	public void onCreate() {
		ContentProviderClient client = getContentResolver().acquireContentProviderClient("com.bellator.ExecAssist.Provider.ad");
		providers.add(client.getLocalContentProvider());
		client.close();
		super.onCreate();
	}
}
