/*
 * Runs one pass in order: two turbines are stored and listed, one turbine change is stored and
 * read back in metres, a screening id gets criteria whose process summary is printed, and a text
 * message is published to the TS_STORED topic and taken from the subscriber's queue. All database
 * work shares one connection. The metrics configuration is read last, after that connection is
 * closed.
 */
package welsatra.cwms.db.dao;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

import welsatra.cwms.db.dao.ifc.cat.LookupType;
import welsatra.cwms.db.dao.ifc.loc.LocationRefType;
import welsatra.cwms.db.dao.ifc.physicallocation.ProjectStructureType;
import welsatra.cwms.db.dao.ifc.turbine.CwmsDbTurbineJdbc;
import welsatra.cwms.db.dao.ifc.turbine.TurbineChangeType;
import welsatra.cwms.db.dao.ifc.turbine.TurbineSettingType;
import welsatra.cwms.db.dao.ifc.vt.CwmsDbVtJdbc;
import welsatra.cwms.db.dao.ifc.vt.ScreenCritType;
import welsatra.cwms.db.dao.ifc.vt.ScreeningControlT;
import welsatra.cwms.db.dao.util.message.AQMessageSubscriberDao;
import welsatra.cwms.db.dao.util.services.CwmsDbMetricsServiceProvider;

/**
 * Calls each job of the library once, on H2 in memory and ActiveMQ's embedded broker, and prints
 * what comes back.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // The INIT script builds the schema when the connection opens, and closing this only
        // connection at the end of the try drops the in-memory database.
        try (Connection connection = DriverManager.getConnection(
            "jdbc:h2:mem:example;INIT=RUNSCRIPT FROM 'classpath:cwms_db_schema.sql'"))
        {
            LocationRefType project = new LocationRefType("SWT", "Keystone");
            CwmsDbTurbineJdbc turbines = new CwmsDbTurbineJdbc();
            turbines.storeTurbines(connection, List.of(
                new ProjectStructureType(project, new LocationRefType("SWT", "Unit1")),
                new ProjectStructureType(project, new LocationRefType("SWT", "Unit2"))), true);
            for (ProjectStructureType turbine : turbines.retrieveTurbines(connection, project))
            {
                System.out.println("turbine: " + turbine.getStructureLocationRef().getLocationId());
            }
            TimeZone utc = TimeZone.getTimeZone("UTC");
            // The change date and both window bounds are this one instant, so with both inclusive
            // flags true the stored change is the one read back.
            Date date = new Date();
            turbines.storeTurbineChanges(connection, List.of(new TurbineChangeType(project, date,
                new LookupType("SWT", "Scheduled"), new LookupType("SWT", "Rated"), 723.0, 640.5, "example", 1234.567,
                null, false, List.of(new TurbineSettingType(new LocationRefType("SWT", "Unit1"), 600.0, 500.0, 20.0,
                    21.0, "cfs", "MW")), "ft", "cfs")), date, date, utc, false, true, true);
            // Asking for "m" converts the pool elevation stored in feet, so 723.0 ft prints as
            // 723.0 × 0.3048 = 220.3704 m.
            for (TurbineChangeType change : turbines.retrieveTurbineChanges(connection, project, date, date, utc, "m",
                true, true, 1))
            {
                System.out.println("turbine change: " + change.getChangeDate() + " pool " + change.getElevPool() + " m, "
                    + change.getNewTotalDischargeOverride() + " cfs, settings " + change.getSettings().size());
            }

            CwmsDbVtJdbc screening = new CwmsDbVtJdbc();
            screening.createScreeningId(connection, "SWT", "Stage Range", "stage limits", "Stage", "Inst", "1Hour");
            // As in the screening test's season helper, the first two values are the season's day
            // and month, so day 1 of month 3 shows up as the effective date 03-01.
            screening.storeScreeningCriteria(connection, "SWT", List.of(new ScreenCritType(BigDecimal.ONE,
                BigDecimal.valueOf(3), null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, List.of())), "Stage Range", new ScreeningControlT("T", "T", "T", "T"),
                "Stage", false, null, "ft");
            // One-element arrays serve as out parameters that getProcessCriteria fills from index
            // 0, and "Stage*" matches "Stage Range".
            boolean[] applyAll = new boolean[1];
            String[] ids = new String[1];
            boolean[] active = new boolean[1];
            String[] dates = new String[1];
            screening.getProcessCriteria(connection, "SWT", "Stage*", applyAll, ids, active, dates);
            System.out.println("process criteria: " + Arrays.toString(ids) + " apply all " + Arrays.toString(applyAll)
                + " active " + Arrays.toString(active) + " effective " + Arrays.toString(dates));

            LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
            // The last argument starts delivery at once, and received::add is the listener that
            // puts each message on the queue.
            AQMessageSubscriberDao subscriber = new AQMessageSubscriberDao(connection, "TS_STORED", received::add, true);
            javax.jms.Connection publisher = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false")
                .createConnection();
            Session session = publisher.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The subscriber is already listening before this send, because a topic does not keep
            // a message for a non-durable subscriber that joins later.
            session.createProducer(session.createTopic("TS_STORED")).send(session.createTextMessage("hello"));
            // poll waits up to ten seconds for the listener thread to deliver.
            System.out.println("message: " + ((TextMessage) received.poll(10, TimeUnit.SECONDS)).getText());
            publisher.close();
            // The subscriber does not own this connection, so closing it leaves the connection for
            // the try block to close.
            subscriber.close();
        }
        // The metrics provider test shows this key resolving to CwmsDb even when a config file
        // gives another value.
        System.out.println("metrics-file-location: " + new CwmsDbMetricsServiceProvider().getMetricsService()
            .getConfig().getProperty("metrics-file-location"));
    }
}
