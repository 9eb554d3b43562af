/*
 * Callback contract for objects told of a closing JDBC connection and asked to choose a
 * DataSource.
 */
package welsatra.cwms.db.dao.util.message;

import java.sql.Connection;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public interface JdbcConnectionListener
{

  void jdbcConnectionClosingEvent(Connection c);

  DataSource findDataSource(Map<DataSource, Set<Connection>> openConnections);
}
