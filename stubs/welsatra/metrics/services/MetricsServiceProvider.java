// Stand-in for the maker's metrics library, which no registry serves.
package welsatra.metrics.services;

public interface MetricsServiceProvider
{
  MetricsService getMetricsService();
}
