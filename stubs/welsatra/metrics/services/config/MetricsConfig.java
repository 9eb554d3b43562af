// Stand-in for the maker's metrics library, which no registry serves.
package welsatra.metrics.services.config;

public interface MetricsConfig
{
  String getProperty(String key);
}
