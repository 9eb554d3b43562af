// Stand-in for the maker's Lookup, which no registry serves: the first ServiceLoader hit, or null.
package rma.util.lookup;

import java.util.ServiceLoader;

public class Lookup
{
  private static final Lookup DEFAULT = new Lookup();

  public static Lookup getDefault()
  {
    return DEFAULT;
  }

  public <T> T lookup(Class<T> type)
  {
    return ServiceLoader.load(type).findFirst().orElse(null);
  }
}
