// Stand-in for the maker's metrics library, which no registry serves: a service that holds its
// configuration.
package welsatra.metrics.services;

import welsatra.metrics.services.config.MetricsConfig;

public class MetricsService
{
  private final MetricsConfig _config;

  public MetricsService(MetricsConfig config)
  {
    _config = config;
  }

  public MetricsConfig getConfig()
  {
    return _config;
  }
}
