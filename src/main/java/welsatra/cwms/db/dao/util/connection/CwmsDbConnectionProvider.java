package welsatra.cwms.db.dao.util.connection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Hands out database connections; the caller supplies it.
 */
public interface CwmsDbConnectionProvider
{
  /**
   * Declared to throw SQLException, so a failed connection is handled like any database failure.
   */
  Connection getConnection() throws SQLException;
}
