// Stand-in for the maker's metrics library, which no registry serves.
package welsatra.metrics.services;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class MetricsUtil
{
  private MetricsUtil()
  {
  }

  /**
   * Null when the system property is unset, else the properties file it names;
   * FileNotFoundException when that file is missing.
   */
  public static Properties readPropertiesFromSystemProperty(String propertyName) throws IOException
  {
    String fileName = System.getProperty(propertyName);
    if(fileName == null)
    {
      return null;
    }
    Properties properties = new Properties();
    try(InputStream in = new FileInputStream(fileName))
    {
      properties.load(in);
    }
    return properties;
  }
}
