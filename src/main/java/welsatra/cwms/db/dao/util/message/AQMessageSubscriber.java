/*
 * Declares the contract for an Oracle AQ subscriber that is both a JMS MessageListener and a
 * JdbcConnectionListener. Callers subscribe to a named topic, start or stop delivery, attach
 * MessageListener clients, and close the subscriber when done.
 */
package welsatra.cwms.db.dao.util.message;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.sql.DataSource;

/**
 * A subscriber interested in receiving AQMessages on a specific queue.
 */
public interface AQMessageSubscriber extends MessageListener, JdbcConnectionListener
{

  /**
   * The four subscribe overloads differ only in whether a subscriber name and a start flag are
   * supplied.
   */
  public void subscribe(String aqTopicName) throws SQLException,
      JMSException;

  public void subscribe(String aqTopicName, boolean start) throws SQLException,
                                               JMSException;

  public void subscribe(String aqTopicName,String subscriberName) throws SQLException,
      JMSException;

  public void subscribe(String aqTopicName,String subscriberName, boolean start) throws SQLException,
                                               JMSException;

  public void unsubscribe() throws JMSException;

  /**
   * start and stop switch the state that isStarted reports, and each returns a boolean result.
   */
  boolean isStarted();

  boolean start() throws JMSException;

  boolean stop() throws JMSException;

  public void addClient(MessageListener client);

  public void removeClient(MessageListener client);

  public int getClientCount();

  @Override
  public void onMessage(Message msg);

  public void close() throws JMSException, SQLException;



  @Override
  public void jdbcConnectionClosingEvent(Connection c);

  @Override
  public DataSource findDataSource(Map<DataSource, Set<Connection>> openConnections);

  public boolean isOpen();
}
