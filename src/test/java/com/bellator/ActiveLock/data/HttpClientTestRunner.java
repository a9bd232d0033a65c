package com.bellator.ActiveLock.data;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's Android jar carries a few old org.apache.http classes (SSLSocketFactory, params)
 * that clash with httpclient 4.5; tests whose code makes HttpClient requests load the whole
 * package from httpclient instead.
 */
public class HttpClientTestRunner extends RobolectricTestRunner {
	public HttpClientTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The class entry only makes this configuration differ from the default one (package
		// entries are left out of its equals), so these tests get a sandbox of their own.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").doNotAcquireClass("org.apache.http.client.HttpClient").build();
	}
}
