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
 * Registered as a MetricsServiceProvider under SERVICE_PATH at SERVICE_POSITION.
 */
@ServiceProvider(service = MetricsServiceProvider.class,
                path = CwmsDbMetricsServiceProvider.SERVICE_PATH,
                position = CwmsDbMetricsServiceProvider.SERVICE_POSITION)
public class CwmsDbMetricsServiceProvider implements MetricsServiceProvider
{
  private static final Logger LOGGER = Logger.getLogger(CwmsDbMetricsServiceProvider.class.getSimpleName());
  
  public static final String SERVICE_PATH = "cwmsdb_metrics";
  public static final int SERVICE_POSITION = 0;
  
  
  private MetricsService _service;
  
  private final Object _lock = new Object();
  
  /**
   * Protected so subclasses can supply a different app. The helpers below all accept a null app.
   */
  protected MetricsApp getMetricsApp()
  {
    return Lookup.getDefault().lookup(MetricsApp.class);
  }
  
  private void init()
  {
    MetricsApp app = getMetricsApp();
    String appName = getAppName(app);
    Properties cwmsDbConfig = getConfigurationFile(appName);
    MetricsConfig config = buildMetricsConfig(cwmsDbConfig, app, appName);
    _service = new MetricsService(config);
  }
  
  /**
   * Sources are added in this order: the CwmsDb properties file if one was read, then the CwmsDb
   * overrides, then the app's config if present, then system properties. The overrides are always
   * added, even when there is no app.
   */
  protected MetricsConfig buildMetricsConfig(Properties cwmsDbConfig, MetricsApp app
    ,String appName
  )
  {
    MetricsConfigBuilder builder = new MetricsConfigBuilder();
    if(cwmsDbConfig != null)
    {
      builder.withPropertiesFile(cwmsDbConfig);
    }
    MetricsConfig appConfig = null;
    if(app != null)
    {
      appConfig = app.getAppConfig();
    }
    Properties appOverrides = buildCwmsDbOverrideProperties(appName);
    builder.withPropertiesFile(appOverrides);
    if(appConfig != null)
    {
      builder.withBackingConfiguration(appConfig);
    }
    MetricsConfig config = builder.withSystemPropertyOptions()
                                  .build();
    return config;
  }

  protected Properties buildCwmsDbOverrideProperties(String appName)
  {
    Properties appOverrides = new Properties();
    Date now = new Date();
    // kk is the hour of day from 1 to 24, so 14:05:09 gives a prefix ending in "1405-09", and just
    // after midnight the hour reads 24.
    DateFormat format = new SimpleDateFormat("yyyy-MM-dd kkmm-ss");
    String filePrefix = format.format(now);
    // With an empty app name the location is just "CwmsDb".
    appOverrides.setProperty("metrics-file-location","CwmsDb" + appName);
    appOverrides.setProperty("metrics-file-prefix", filePrefix);
    return appOverrides;
  }

  /**
   * Both a null app and a null name become "", so later string handling never sees null.
   */
  protected String getAppName(MetricsApp app)
  {
    String appName = "";
    if(app != null)
    {
      appName =  app.getAppName();
      if(appName == null)
      {
        appName = "";
      }
    }
    return appName;
  }
  
  /**
   * A missing file is logged as a warning and any other read error as severe. In either case null
   * is returned, and the properties file is then left out of the config.
   */
  private Properties getConfigurationFile(String appName)
  {
    
    String configFileProperty = getConfigPropertyName(appName);
    Properties output = null;
    try
    {
      output = MetricsUtil.readPropertiesFromSystemProperty(configFileProperty);
    } catch(FileNotFoundException ex)
    {
      LOGGER.log(Level.WARNING,"Unable to find file for CwmsDb Metrics configuration.",ex);
    } catch(IOException ex)
    {
      LOGGER.log(Level.SEVERE,"Exception occurred while reading CwmsDb metrics configuration file.",ex);
    }
    return output;
  }

  /**
   * For example, app name "MyApp" gives "cwms.db.myapp.config", and an empty name gives
   * "cwms.db.config".
   */
  private String getConfigPropertyName(String appName)
  {
    String configFileProperty = "cwms.db";
    if(!appName.isEmpty())
    {
      configFileProperty = configFileProperty + "." + appName.toLowerCase();
    }
    configFileProperty = configFileProperty + ".config";
    return configFileProperty;
  }

  
  /**
   * The service is built on the first request. The second null check inside the lock keeps
   * concurrent first callers from each running init.
   */
  @Override
  public MetricsService getMetricsService()
  {
    if(_service == null)
    {
      synchronized(_lock)
      {
        if(_service == null)
        {
          init();
        }
      }
    }
    return _service;
  }
  
}
