/*
 * Every overload funnels into one of two shapes: a JmsAQMessageSubscriber built around a
 * connection plus a flag that is false only for a Connection the caller passed in, and, when a
 * queue name is given, a pass through the private subscribe helper. Connections are opened through
 * DriverManager by open or taken from a provider before the subscriber exists. Overloads without a
 * start flag pass false. The subscriber is returned only after the helper's calls finish.
 */
package welsatra.cwms.db.dao.util.message;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.jms.JMSException;
import javax.jms.MessageListener;

import welsatra.cwms.db.dao.util.connection.ConnectionLoginInfo;
import welsatra.cwms.db.dao.util.connection.CwmsDbConnectionProvider;

/**
 * Builds JmsAQMessageSubscribers. A Connection passed in stays the caller's; one opened from a
 * ConnectionLoginInfo or taken from a provider is closed by the subscriber's close(). A queue name
 * is subscribed at once, after the client is added, and delivery starts only when the start flag
 * says so.
 */
public class JmsAQMessageSubscriberFactory implements AQMessageSubscriberFactory
{
  @Override
  public AQMessageSubscriber buildAQMessageSubscriber(Connection dbConn) throws SQLException, JMSException
  {
    // Returns a bare subscriber with no client added and no queue subscribed.
    return new JmsAQMessageSubscriber(dbConn, false);
  }

  @Override
  public AQMessageSubscriber buildAQMessageSubscriber(Connection dbConn, String queueName)
      throws SQLException, JMSException
  {
    return subscribe(new JmsAQMessageSubscriber(dbConn, false), queueName, null, false);
  }

  @Override
  public AQMessageSubscriber buildAQMessageSubscriber(Connection dbConn, String queueName, MessageListener client)
      throws SQLException, JMSException
  {
    return subscribe(new JmsAQMessageSubscriber(dbConn, false), queueName, client, false);
  }

  @Override
  public AQMessageSubscriber buildAQMessageSubscriber(ConnectionLoginInfo cli) throws SQLException, JMSException
  {
    // open runs before the constructor, so if DriverManager throws, no subscriber is built.
    return new JmsAQMessageSubscriber(open(cli), true);
  }

  @Override
  public AQMessageSubscriber buildAQMessageSubscriber(ConnectionLoginInfo cli, String queueName)
      throws SQLException, JMSException
  {
    return subscribe(new JmsAQMessageSubscriber(open(cli), true), queueName, null, false);
  }

  @Override
  public AQMessageSubscriber buildAQMessageSubscriber(ConnectionLoginInfo cli, String queueName,
                                                      MessageListener client) throws SQLException, JMSException
  {
    return subscribe(new JmsAQMessageSubscriber(open(cli), true), queueName, client, false);
  }

  @Override
  public AQMessageSubscriber buildAQMessageSubscriber(ConnectionLoginInfo cli, String queueName,
                                                      MessageListener client, boolean start)
      throws SQLException, JMSException
  {
    return subscribe(new JmsAQMessageSubscriber(open(cli), true), queueName, client, start);
  }

  @Override
  public AQMessageSubscriber buildAQMessageSubscriber(Connection dbConn, String queueName, MessageListener client,
                                                      boolean start) throws SQLException, JMSException
  {
    return subscribe(new JmsAQMessageSubscriber(dbConn, false), queueName, client, start);
  }

  @Override
  public AQMessageSubscriber buildAQMessageSubscriber(CwmsDbConnectionProvider connectionProvider, String queueName,
                                                      MessageListener client, boolean start)
      throws SQLException, JMSException
  {
    // The provider's connection is fetched first and then handed over with the ownership flag set.
    return subscribe(new JmsAQMessageSubscriber(connectionProvider.getConnection(), true), queueName, client, start);
  }

  @Override
  public AQMessageSubscriber buildAQMessageSubscriber(CwmsDbConnectionProvider connectionProvider, String queueName)
      throws SQLException, JMSException
  {
    return subscribe(new JmsAQMessageSubscriber(connectionProvider.getConnection(), true), queueName, null, false);
  }

  private static Connection open(ConnectionLoginInfo cli) throws SQLException
  {
    // The URL, user and password come straight from the login info, with no defaults filled in.
    return DriverManager.getConnection(cli.getUrl(), cli.getUser(), cli.getPassword());
  }

  private static AQMessageSubscriber subscribe(JmsAQMessageSubscriber subscriber, String queueName,
                                               MessageListener client, boolean start)
      throws SQLException, JMSException
  {
    // A null client is skipped rather than passed to addClient.
    if(client != null)
    {
      subscriber.addClient(client);
    }
    // The start flag is forwarded unchanged.
    subscriber.subscribe(queueName, start);
    return subscriber;
  }
}
