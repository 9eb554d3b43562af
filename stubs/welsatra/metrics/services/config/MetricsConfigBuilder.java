// Stand-in for the maker's metrics library, which no registry serves: layers properties sources,
// a later one winning over an earlier one, system properties (when asked for) over all, and the
// backing configuration answering only what nothing else has.
package welsatra.metrics.services.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MetricsConfigBuilder
{
  private final List<Properties> _sources = new ArrayList<>();
  private MetricsConfig _backing;
  private boolean _systemProperties;

  public MetricsConfigBuilder withPropertiesFile(Properties properties)
  {
    _sources.add(0, properties);
    return this;
  }

  public MetricsConfigBuilder withBackingConfiguration(MetricsConfig backing)
  {
    _backing = backing;
    return this;
  }

  public MetricsConfigBuilder withSystemPropertyOptions()
  {
    _systemProperties = true;
    return this;
  }

  public MetricsConfig build()
  {
    List<Properties> sources = new ArrayList<>(_sources);
    MetricsConfig backing = _backing;
    boolean systemProperties = _systemProperties;
    return key -> {
      String value = systemProperties ? System.getProperty(key) : null;
      for(int i = 0; value == null && i < sources.size(); i++)
      {
        value = sources.get(i).getProperty(key);
      }
      return value == null && backing != null ? backing.getProperty(key) : value;
    };
  }
}
