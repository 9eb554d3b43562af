/*
 * Immutable holder of a JDBC URL, user name and password, set once in the constructor and read
 * back through getters, with no checks on any of them.
 */
package welsatra.cwms.db.dao.util.connection;

/**
 * What DriverManager needs to open a connection.
 */
public class ConnectionLoginInfo
{
  private final String _url;
  private final String _user;
  private final String _password;

  public ConnectionLoginInfo(String url, String user, String password)
  {
    _url = url;
    _user = user;
    _password = password;
  }

  public String getUrl()
  {
    return _url;
  }

  public String getUser()
  {
    return _user;
  }

  public String getPassword()
  {
    return _password;
  }
}
