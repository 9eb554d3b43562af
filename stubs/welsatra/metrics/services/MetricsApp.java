// Stand-in for the maker's metrics library, which no registry serves: an application that reports
// metrics.
package welsatra.metrics.services;

import welsatra.metrics.services.config.MetricsConfig;

public interface MetricsApp
{
  String getAppName();

  MetricsConfig getAppConfig();
}
