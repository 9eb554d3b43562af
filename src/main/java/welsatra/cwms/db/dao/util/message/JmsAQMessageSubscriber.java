/*
 * Connects one JMS topic subscription to a list of MessageListener clients and ties its life to a
 * JDBC connection. subscribe builds the JMS connection, session and consumer and registers this
 * object as the listener; messages flow only after start, and onMessage forwards each one to the
 * clients. unsubscribe, close and a closing event for the matching JDBC connection all tear the
 * JMS side down through closeJms, which also clears the started flag.
 */
package welsatra.cwms.db.dao.util.message;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.sql.DataSource;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * A subscriber to a topic of the JMS broker at the URL in the system property "cwms.db.aq.url",
 * by default ActiveMQ's embedded broker. It hands each message to every client. The JDBC
 * connection is closed by close() only when the subscriber opened it.
 */
public class JmsAQMessageSubscriber implements AQMessageSubscriber
{
  private static final Logger LOGGER = Logger.getLogger(JmsAQMessageSubscriber.class.getName());

  private final Connection _dbConn;
  private final boolean _ownsDbConn;
  /**
   * Copy-on-write because add and remove are not synchronized while onMessage iterates on the JMS
   * delivery thread.
   */
  private final List<MessageListener> _clients = new CopyOnWriteArrayList<>();
  private javax.jms.Connection _jmsConn;
  private Session _session;
  private MessageConsumer _consumer;
  private String _subscriberName;
  /**
   * True only between a successful start and the next stop, closeJms or unsubscribe.
   */
  private boolean _started;
  /**
   * Set false by close and never back; closing only the JMS side does not clear it.
   */
  private boolean _open = true;

  JmsAQMessageSubscriber(Connection dbConn, boolean ownsDbConn)
  {
    _dbConn = dbConn;
    _ownsDbConn = ownsDbConn;
  }

  @Override
  public void subscribe(String aqTopicName) throws SQLException, JMSException
  {
    subscribe(aqTopicName, null, false);
  }

  @Override
  public void subscribe(String aqTopicName, boolean start) throws SQLException, JMSException
  {
    subscribe(aqTopicName, null, start);
  }

  @Override
  public void subscribe(String aqTopicName, String subscriberName) throws SQLException, JMSException
  {
    subscribe(aqTopicName, subscriberName, false);
  }

  /**
   * A subscriber name makes the subscription durable under that name.
   */
  @Override
  public synchronized void subscribe(String aqTopicName, String subscriberName, boolean start)
      throws SQLException, JMSException
  {
    _jmsConn = new ActiveMQConnectionFactory(System.getProperty("cwms.db.aq.url",
        "vm://localhost?broker.persistent=false")).createConnection();
    if(subscriberName != null)
    {
      // The client id must be set before the connection is used further, and a durable
      // subscription needs it.
      _jmsConn.setClientID(subscriberName);
    }
    _session = _jmsConn.createSession(false, Session.AUTO_ACKNOWLEDGE);
    _consumer = subscriberName == null ? _session.createConsumer(_session.createTopic(aqTopicName))
        : _session.createDurableSubscriber(_session.createTopic(aqTopicName), subscriberName);
    // Delivery goes through this object's onMessage, and nothing arrives until the connection is
    // started.
    _consumer.setMessageListener(this);
    _subscriberName = subscriberName;
    if(start)
    {
      start();
    }
  }

  /**
   * Ends the subscription, a durable one included.
   */
  @Override
  public synchronized void unsubscribe() throws JMSException
  {
    if(_jmsConn != null)
    {
      // The consumer closes before the durable subscription is removed, since a subscription with
      // an active consumer cannot be unsubscribed.
      _consumer.close();
      if(_subscriberName != null)
      {
        _session.unsubscribe(_subscriberName);
      }
      closeJms();
    }
  }

  private void closeJms() throws JMSException
  {
    if(_jmsConn != null)
    {
      _jmsConn.close();
      _jmsConn = null;
      _started = false;
    }
  }

  @Override
  public synchronized boolean isStarted()
  {
    return _started;
  }

  @Override
  public synchronized boolean start() throws JMSException
  {
    // Returns false without a subscription or when already started, so repeated calls do nothing.
    if(_jmsConn == null || _started)
    {
      return false;
    }
    _jmsConn.start();
    _started = true;
    return true;
  }

  @Override
  public synchronized boolean stop() throws JMSException
  {
    if(!_started)
    {
      return false;
    }
    _jmsConn.stop();
    _started = false;
    return true;
  }

  @Override
  public void addClient(MessageListener client)
  {
    _clients.add(client);
  }

  @Override
  public void removeClient(MessageListener client)
  {
    _clients.remove(client);
  }

  @Override
  public int getClientCount()
  {
    return _clients.size();
  }

  @Override
  public void onMessage(Message msg)
  {
    for(MessageListener client : _clients)
    {
      client.onMessage(msg);
    }
  }

  @Override
  public synchronized void close() throws JMSException, SQLException
  {
    // Closing does not remove a durable subscription from the broker; only unsubscribe does.
    _open = false;
    closeJms();
    if(_ownsDbConn)
    {
      _dbConn.close();
    }
  }

  /**
   * The subscriber cannot outlive its JDBC connection, so it closes with it.
   */
  @Override
  public void jdbcConnectionClosingEvent(Connection c)
  {
    // Identity check: only the subscriber's own connection triggers close, and failures are logged
    // rather than thrown back to the notifier.
    if(c == _dbConn)
    {
      try
      {
        close();
      }
      catch(JMSException | SQLException e)
      {
        LOGGER.log(Level.WARNING, "Unable to close the subscriber of a closing connection", e);
      }
    }
  }

  @Override
  public DataSource findDataSource(Map<DataSource, Set<Connection>> openConnections)
  {
    // Returns the first data source, in the map's iteration order, whose open set holds the
    // subscriber's connection, or null when none does.
    for(Map.Entry<DataSource, Set<Connection>> entry : openConnections.entrySet())
    {
      if(entry.getValue().contains(_dbConn))
      {
        return entry.getKey();
      }
    }
    return null;
  }

  @Override
  public synchronized boolean isOpen()
  {
    return _open;
  }
}
