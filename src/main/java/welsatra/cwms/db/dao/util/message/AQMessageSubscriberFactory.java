/*
 * Declares the builder that produces AQMessageSubscriber instances from a JDBC Connection, a
 * ConnectionLoginInfo or a CwmsDbConnectionProvider. The overloads add an optional queue name, a
 * MessageListener client and a start flag. AQMessageSubscriberDao obtains an implementation
 * through CwmsDbServiceLookup and calls the overload that matches its constructor's arguments.
 */
package welsatra.cwms.db.dao.util.message;

import java.sql.Connection;
import java.sql.SQLException;

import javax.jms.JMSException;
import javax.jms.MessageListener;

import welsatra.cwms.db.dao.util.connection.ConnectionLoginInfo;
import welsatra.cwms.db.dao.util.connection.CwmsDbConnectionProvider;

public interface AQMessageSubscriberFactory
{
    @Deprecated
    AQMessageSubscriber buildAQMessageSubscriber(Connection dbConn) throws SQLException,
            JMSException;


    @Deprecated
    AQMessageSubscriber buildAQMessageSubscriber(Connection dbConn, String queueName) throws SQLException,
            JMSException;


    @Deprecated
    AQMessageSubscriber buildAQMessageSubscriber(Connection dbConn, String queueName,
                                                 MessageListener client) throws SQLException,
            JMSException;


    @Deprecated
    AQMessageSubscriber buildAQMessageSubscriber(ConnectionLoginInfo cli) throws SQLException,
            JMSException;

    @Deprecated
    AQMessageSubscriber buildAQMessageSubscriber(ConnectionLoginInfo cli, String queueName) throws
            SQLException,
            JMSException;


    @Deprecated
    AQMessageSubscriber buildAQMessageSubscriber(ConnectionLoginInfo cli, String queueName,
                                                 MessageListener client) throws SQLException,
            JMSException;


    @Deprecated
    AQMessageSubscriber buildAQMessageSubscriber(ConnectionLoginInfo cli, String queueName,
                                                 MessageListener client,
                                                 boolean start) throws SQLException,
            JMSException;


    @Deprecated
    AQMessageSubscriber buildAQMessageSubscriber(Connection dbConn, String queueName,
                                                 MessageListener client,
                                                 boolean start) throws SQLException,
        JMSException;

    /**
     * This provider-based form takes a client and a start flag; AQMessageSubscriberDao's provider
     * constructor calls this overload.
     */
    AQMessageSubscriber buildAQMessageSubscriber(CwmsDbConnectionProvider connectionProvider,
                                                 String queueName,
                                                 MessageListener client,
                                                 boolean start) throws SQLException,
            JMSException;

    /**
     * This provider-based form takes only a queue name, with no client or start flag.
     */
    AQMessageSubscriber buildAQMessageSubscriber(CwmsDbConnectionProvider connectionProvider,
                                                 String queueName) throws
            SQLException,
            JMSException;
}
