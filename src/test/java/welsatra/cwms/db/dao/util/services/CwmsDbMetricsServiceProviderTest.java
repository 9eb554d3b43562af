/*
 * The provider is found through Lookup, and its configuration combines the file named by
 * cwms.db.config, system properties, and the location value the provider sets. The second test
 * supplies an app whose own config file is named by a property built from the app name, with the
 * app's config answering any key the file lacks.
 */
package welsatra.cwms.db.dao.util.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.util.lookup.Lookup;
import welsatra.metrics.services.MetricsApp;
import welsatra.metrics.services.MetricsServiceProvider;
import welsatra.metrics.services.config.MetricsConfig;

class CwmsDbMetricsServiceProviderTest {
	@AfterEach
	void clearProperties() {
		System.clearProperty("cwms.db.config");
		System.clearProperty("cwms.db.myapp.config");
		System.clearProperty("metrics-file-prefix");
	}

	@Test
	void buildsTheServiceFromTheConfigFileOverridesAndSystemProperties(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("metrics.properties"),
				"metrics-file-location=/elsewhere\nmetrics-file-prefix=file\nmetrics-host=here\n");
		System.setProperty("cwms.db.config", file.toString());
		// This system property wins over the file's metrics-file-prefix=file.
		System.setProperty("metrics-file-prefix", "run-1");
		MetricsServiceProvider provider = Lookup.getDefault().lookup(MetricsServiceProvider.class);
		assertInstanceOf(CwmsDbMetricsServiceProvider.class, provider);
		MetricsConfig config = provider.getMetricsService().getConfig();
		// The location is CwmsDb even though the file says /elsewhere.
		assertEquals("CwmsDb", config.getProperty("metrics-file-location"));
		assertEquals("run-1", config.getProperty("metrics-file-prefix"));
		assertEquals("here", config.getProperty("metrics-host"));
	}

	@Test
	void anAppReadsItsOwnConfigFileAndBacksTheRest(@TempDir Path dir) throws Exception {
		// The app name MyApp appears lowercased in the property name cwms.db.myapp.config.
		System.setProperty("cwms.db.myapp.config", Files.writeString(dir.resolve("app.properties"), "metrics-host=app-file\n").toString());
		MetricsApp app = new MetricsApp() {
			public String getAppName() {
				return "MyApp";
			}

			public MetricsConfig getAppConfig() {
				return key -> "backing";
			}
		};
		MetricsConfig config = new CwmsDbMetricsServiceProvider() {
			protected MetricsApp getMetricsApp() {
				return app;
			}
		}.getMetricsService().getConfig();
		assertEquals("app-file", config.getProperty("metrics-host"));
		// With an app present, the location becomes CwmsDb followed by the app name.
		assertEquals("CwmsDbMyApp", config.getProperty("metrics-file-location"));
		// A key missing from the app's file falls through to the app config, which answers
		// "backing" for every key.
		assertEquals("backing", config.getProperty("metrics-unset"));
	}
}
