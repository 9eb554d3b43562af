/*
 * Subscribers are built on H2 connections, and messages are published through an embedded
 * non-persistent ActiveMQ broker. Each delivered message is put on a blocking queue so the test
 * thread can wait for it. The tests cover delivery, deferred start, closing with a caller-owned
 * connection, and how a closing event is matched to the subscriber's connection.
 */
package welsatra.cwms.db.dao.util.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.sql.DataSource;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;

class AQMessageSubscriberDaoTest
{
  private final BlockingQueue<Message> _received = new LinkedBlockingQueue<>();

  private static Connection h2() throws SQLException
  {
    // An unnamed in-memory H2 URL gives each connection its own private database.
    return DriverManager.getConnection("jdbc:h2:mem:");
  }

  /**
   * Each call opens, uses and closes its own publishing connection; no start is needed just to
   * send.
   */
  private static void publish(String topic, String text) throws Exception
  {
    javax.jms.Connection connection = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false")
        .createConnection();
    try
    {
      Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
      session.createProducer(session.createTopic(topic)).send(session.createTextMessage(text));
    }
    finally
    {
      connection.close();
    }
  }

  @Test
  void aPublishedMessageReachesTheClient() throws Exception
  {
    // The subscriber is given a method reference and fetches the connection itself.
    AQMessageSubscriberDao subscriber = new AQMessageSubscriberDao(AQMessageSubscriberDaoTest::h2, "TS_STORED",
        _received::add, true);
    publish("TS_STORED", "stored");
    assertEquals("stored", ((TextMessage) _received.poll(10, TimeUnit.SECONDS)).getText());
    subscriber.close();
    assertFalse(subscriber.isOpen());
  }

  @Test
  void withoutTheStartFlagNothingIsDeliveredUntilStart() throws Exception
  {
    Connection connection = h2();
    AQMessageSubscriberDao subscriber = new AQMessageSubscriberDao(connection, "STATUS", _received::add);
    assertFalse(subscriber.isStarted());
    publish("STATUS", "early");
    // Before start, nothing arrives within 500 ms.
    assertNull(_received.poll(500, TimeUnit.MILLISECONDS));
    assertTrue(subscriber.start());
    // A second start returns false because delivery is already on.
    assertFalse(subscriber.start());
    // The message published before start is still delivered afterwards.
    assertEquals("early", ((TextMessage) _received.poll(10, TimeUnit.SECONDS)).getText());
    subscriber.close();
    // Closing the subscriber leaves a connection passed in by the caller open.
    assertFalse(connection.isClosed());
    connection.close();
  }

  @Test
  void closesWithItsOwnConnectionAndFindsItsDataSource() throws Exception
  {
    Connection connection = h2();
    AQMessageSubscriberDao subscriber = new AQMessageSubscriberDao(connection);
    // The proxy's handler returns null for every method; it serves only as a map key.
    DataSource dataSource = (DataSource) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {DataSource.class}, (proxy, method, args) -> null);
    assertSame(dataSource, subscriber.findDataSource(Map.of(dataSource, Set.of(connection))));
    // An empty connection set matches nothing, so the result is null.
    assertNull(subscriber.findDataSource(Map.of(dataSource, Set.of())));
    Connection other = h2();
    subscriber.jdbcConnectionClosingEvent(other);
    // A closing event for another connection is ignored.
    assertTrue(subscriber.isOpen());
    subscriber.jdbcConnectionClosingEvent(connection);
    assertFalse(subscriber.isOpen());
    other.close();
    connection.close();
  }
}
