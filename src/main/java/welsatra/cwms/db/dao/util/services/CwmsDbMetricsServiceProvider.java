package welsatra.cwms.db.dao.util.services;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.services.annotations.ServiceProvider;
import rma.util.lookup.Lookup;

import welsatra.metrics.services.MetricsApp;
import welsatra.metrics.services.MetricsService;
import welsatra.metrics.services.MetricsServiceProvider;
import welsatra.metrics.services.MetricsUtil;
import welsatra.metrics.services.config.MetricsConfig;
import welsatra.metrics.services.config.MetricsConfigBuilder;

/**
 * A metrics service provider to enable reporting of metrics for automated
 * tasks - unexpected exceptions, elapsed time, etc...
 * <p>
 * To register an application for metrics, the system property "cwms.db.[<i>app-name</i>.]config=[/path/to/config/filename]" 
 * should be set with a proper configuration as described in the MetricsConfigBuilder documentation.
 * </p>
 * 
 * @see welsatra.metrics.services.config.MetricsConfigBuilder#withPropertiesFile(java.util.Properties) 
 * <p>
 * Registered as a MetricsServiceProvider under SERVICE_PATH at SERVICE_POSITION.
 * </p>
 */
@ServiceProvider(service=MetricsServiceProvider.class, path=CwmsDbMetricsServiceProvider.SERVICE_PATH, position=CwmsDbMetricsServiceProvider.SERVICE_POSITION)
public class CwmsDbMetricsServiceProvider implements MetricsServiceProvider {
	private static final Logger LOGGER = Logger.getLogger(CwmsDbMetricsServiceProvider.class.getSimpleName());
	
	public static final String SERVICE_PATH = "cwmsdb_metrics";
	public static final int SERVICE_POSITION = 0;
	private volatile MetricsService _service;
	private final Object _lock = new Object();
	
	/**
	 * Protected so subclasses can supply a different app. The helpers below all accept a null app.
	 */
	protected MetricsApp getMetricsApp() {
		return Lookup.getDefault().lookup(MetricsApp.class);
	}
	
	/**
	 * Order matters: the app name picks both the config property and the output location.
	 */
	private void init() {
		MetricsApp app = getMetricsApp();
		String appName = getAppName(app);
		Properties cwmsDbConfig = getConfigurationFile(appName);
		MetricsConfig config = buildMetricsConfig(cwmsDbConfig, app, appName);
		_service = new MetricsService(config);
	}

	/**
	 * Sources are added lowest to highest as the builder's order allows: the config file, then the
	 * per-run overrides, the app's own config as backing, and system properties last. The overrides
	 * are always added, even when there is no app.
	 */
	protected MetricsConfig buildMetricsConfig(Properties cwmsDbConfig, MetricsApp app, String appName) {
		MetricsConfigBuilder builder = new MetricsConfigBuilder();
		if( cwmsDbConfig != null ) builder.withPropertiesFile(cwmsDbConfig);
		MetricsConfig appConfig = null;
		if( app != null) appConfig = app.getAppConfig();
		Properties appOverrides = buildCwmsDbOverrideProperties(appName);
		builder.withPropertiesFile(appOverrides);
		if( appConfig != null) builder.withBackingConfiguration(appConfig);
		return builder.withSystemPropertyOptions().build();
	}

	protected Properties buildCwmsDbOverrideProperties(String appName) {
		Properties appOverrides = new Properties();
		Date now = new Date();
		// "kk" is the 1 to 24 hour of day, so one minute past midnight on the 5th of March 2024
		// gives "2024-03-05 2401-00".
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd kkmm-ss");
		String filePrefix = format.format(now);
		// An empty app name gives the location "CwmsDb".
		appOverrides.setProperty("metrics-file-location", "CwmsDb"+appName);
		appOverrides.setProperty("metrics-file-prefix", filePrefix);
		return appOverrides;
	}

	/**
	 * Both a null app and a null name become "", so later string handling never sees null.
	 */
	protected String getAppName(MetricsApp app) {
		String appName = "";
		if( app != null ) {
			appName = app.getAppName();
			if( appName == null) appName = "";
		}
		return appName;
	}

	/**
	 * A missing file is logged as a warning and any other read error as severe. In either case null
	 * is returned, and the properties file is then left out of the config.
	 */
	private Properties getConfigurationFile(String appName) {
		String configFileProperty = getConfigPropertyName(appName);
		Properties output = null;
		try {
			output = MetricsUtil.readPropertiesFromSystemProperty(configFileProperty);
		} catch (FileNotFoundException ex) {
			LOGGER.log(Level.WARNING, "Unable to find file for CwmsDb Metrics configuration.", ex);
		} catch (IOException ex) {
			LOGGER.log(Level.SEVERE, "Exception occurred while reading CwmsDb metrics configuration file.", ex);
		}
		return output;
	}

	/**
	 * An app named "Foo" reads property "cwms.db.foo.config"; with no name it reads
	 * "cwms.db.config".
	 */
	private String getConfigPropertyName(String appName) {
		String configFileProperty = "cwms.db";
		if( !appName.isEmpty() ) configFileProperty += "."+appName.toLowerCase();
		configFileProperty +=".config";
		return configFileProperty;
	}

	@Override
	public MetricsService getMetricsService() {
		// The service is built on the first request. The second null check inside the lock keeps
		// concurrent first callers from each running init; _service is volatile, so no thread sees
		// it before init finishes.
		if( _service == null ) {
			synchronized(_lock) {
				if( _service == null ) {
					init();
				}
			}
		}
		return _service;
	}
}
