/*
 * Wraps one AQMessageSubscriber and forwards every interface method to it unchanged. The wrapped
 * subscriber comes from an AQMessageSubscriberFactory, which each constructor obtains through
 * CwmsDbServiceLookup. The constructor arguments pick the factory overload: a JDBC Connection,
 * ConnectionLoginInfo or CwmsDbConnectionProvider, plus an optional queue name, client and start
 * flag. After construction the Dao holds no state of its own, so the wrapped subscriber decides
 * subscription, start order and client handling.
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

import welsatra.cwms.db.dao.util.connection.ConnectionLoginInfo;
import welsatra.cwms.db.dao.util.connection.CwmsDbConnectionProvider;
import welsatra.cwms.db.dao.util.services.CwmsDbServiceLookup;

public class AQMessageSubscriberDao implements AQMessageSubscriber
{
  /**
   * This is the single subscriber every method forwards to; it is final, so it is set once in the
   * constructor and never replaced.
   */
  private final AQMessageSubscriber _aqMessageSubscriber;

  /**
   * Each constructor looks the factory up again and passes its own arguments to the factory
   * overload of the same shape. A SQLException or JMSException from the lookup or the build leaves
   * no Dao constructed.
   */
  public AQMessageSubscriberDao(Connection dbConn) throws SQLException,
                                                         JMSException
  {
    AQMessageSubscriberFactory factory = CwmsDbServiceLookup.
      lookupAQMessageSubscriberFactory();
    _aqMessageSubscriber = factory.buildAQMessageSubscriber(dbConn);
  }

  public AQMessageSubscriberDao(Connection dbConn, String queueName) throws
      SQLException,
      JMSException
  {
    AQMessageSubscriberFactory factory = CwmsDbServiceLookup.
        lookupAQMessageSubscriberFactory();
    _aqMessageSubscriber = factory.buildAQMessageSubscriber(dbConn, queueName);
  }

  public AQMessageSubscriberDao(Connection dbConn, String queueName,
                                MessageListener client)
     throws SQLException,
            JMSException
  {
    AQMessageSubscriberFactory factory = CwmsDbServiceLookup.
        lookupAQMessageSubscriberFactory();
    _aqMessageSubscriber = factory.buildAQMessageSubscriber(dbConn, queueName, client);
  }

  /**
   * This maps to the factory overload that takes a Connection, queue name, client and start flag.
   */
  public AQMessageSubscriberDao(Connection dbConn, String queueName,
                                MessageListener client,
                                boolean start) throws SQLException,
                                                      JMSException
  {
    AQMessageSubscriberFactory factory = CwmsDbServiceLookup.
        lookupAQMessageSubscriberFactory();
    _aqMessageSubscriber = factory.buildAQMessageSubscriber(dbConn, queueName, client, start);
  }


  public AQMessageSubscriberDao(ConnectionLoginInfo cli) throws SQLException,
          JMSException
  {
    AQMessageSubscriberFactory factory = CwmsDbServiceLookup.
            lookupAQMessageSubscriberFactory();
    _aqMessageSubscriber = factory.buildAQMessageSubscriber(cli);
  }

  public AQMessageSubscriberDao(ConnectionLoginInfo cli, String queueName) throws
          SQLException,
          JMSException
  {
    AQMessageSubscriberFactory factory = CwmsDbServiceLookup.
            lookupAQMessageSubscriberFactory();
    _aqMessageSubscriber = factory.buildAQMessageSubscriber(cli, queueName);
  }

  public AQMessageSubscriberDao(ConnectionLoginInfo cli, String queueName,
                                MessageListener client)
          throws SQLException,
          JMSException
  {
    AQMessageSubscriberFactory factory = CwmsDbServiceLookup.
            lookupAQMessageSubscriberFactory();
    _aqMessageSubscriber = factory.buildAQMessageSubscriber(cli, queueName, client);
  }

  public AQMessageSubscriberDao(ConnectionLoginInfo cli, String queueName,
                                MessageListener client,
                                boolean start) throws SQLException,
          JMSException
  {
    AQMessageSubscriberFactory factory = CwmsDbServiceLookup.
            lookupAQMessageSubscriberFactory();
    _aqMessageSubscriber = factory.buildAQMessageSubscriber(cli, queueName, client, start);
  }


  public AQMessageSubscriberDao(CwmsDbConnectionProvider connectionProvider, String queueName,
                                MessageListener client,
                                boolean start) throws SQLException,
          JMSException
  {
    AQMessageSubscriberFactory factory = CwmsDbServiceLookup.
            lookupAQMessageSubscriberFactory();
    _aqMessageSubscriber = factory.buildAQMessageSubscriber(connectionProvider, queueName, client, start);
  }

  /**
   * Subscription calls pass straight through. Topic name, subscriber name and start flag are not
   * checked here, so null or unknown values reach the wrapped subscriber as given.
   */
  @Override
  public void subscribe(String aqTopicName) throws SQLException,
                                                   JMSException
  {
    _aqMessageSubscriber.subscribe(aqTopicName);
  }

  @Override
    public void subscribe(String aqTopicName, boolean start) throws SQLException,
            JMSException
    {
      _aqMessageSubscriber.subscribe(aqTopicName, start);
    }

  

  @Override
  public void subscribe(String aqTopicName, String subscriberName) throws SQLException,
          JMSException
  {
    _aqMessageSubscriber.subscribe(aqTopicName, subscriberName);
  }

  @Override
    public void subscribe(String aqTopicName, String subscriberName, boolean start) throws SQLException,
            JMSException
    {
      _aqMessageSubscriber.subscribe(aqTopicName, subscriberName, start);
    }


  @Override
  public void unsubscribe() throws JMSException {
    _aqMessageSubscriber.unsubscribe();
  }

  @Override
  public boolean isStarted()
  {
    return _aqMessageSubscriber.isStarted();
  }

  @Override
  public boolean start() throws JMSException
  {
    return _aqMessageSubscriber.start();
  }

  @Override
  public boolean stop() throws JMSException
  {
    return _aqMessageSubscriber.stop();
  }

  @Override
  public void addClient(MessageListener client)
  {
    _aqMessageSubscriber.addClient(client);
  }

  @Override
  public void removeClient(MessageListener client)
  {
    _aqMessageSubscriber.removeClient(client);
  }

  @Override
  public int getClientCount()
  {
    return _aqMessageSubscriber.getClientCount();
  }

  /**
   * Forwarding here lets the Dao itself be registered as a JMS listener while the wrapped
   * subscriber handles each message.
   */
  @Override
  public void onMessage(Message msg)
  {
    _aqMessageSubscriber.onMessage(msg);
  }


  /**
   * close goes to the wrapped subscriber, but the final field keeps the reference, so later calls
   * on this Dao still reach that same instance.
   */
  @Override
  public void close() throws JMSException, SQLException {
    _aqMessageSubscriber.close();
  }

  /**
   * Connection-closing events and data-source lookups are also forwarded, so code that notifies
   * the Dao reaches the wrapped subscriber's handling.
   */
  @Override
  public void jdbcConnectionClosingEvent(Connection c)
  {
    _aqMessageSubscriber.jdbcConnectionClosingEvent(c);
  }

  @Override
  public DataSource findDataSource(
          Map<DataSource, Set<Connection>> openConnections)
  {
    return _aqMessageSubscriber.findDataSource(openConnections);
  }

  @Override
  public boolean isOpen() {
    return _aqMessageSubscriber.isOpen();
  }
}
