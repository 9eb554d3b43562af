/*
 * Each test runs on a fresh in-memory database built from the schema script, against one fixed
 * project and a one-hour window. The tests cover storing, renaming and deleting turbines, then the
 * turbine changes: ordering and unit conversion on read, protection that blocks delete and store
 * unless overridden, and a window whose end is exclusive. Each change carries two unit settings
 * listed out of order with values that have more decimals than are kept, so sorting and rounding
 * show in the results.
 */
package welsatra.cwms.db.dao.ifc.turbine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import welsatra.cwms.db.dao.ifc.cat.LookupType;
import welsatra.cwms.db.dao.ifc.loc.LocationRefType;
import welsatra.cwms.db.dao.ifc.physicallocation.ProjectStructureType;

class CwmsDbTurbineJdbcTest
{
    private static final LocationRefType PROJECT = new LocationRefType("SWT", "Keystone");
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * START is 1,000,000,000 ms after the epoch, and END is 3,600,000 ms (one hour) later.
     */
    private static final Date START = new Date(1_000_000_000L);
    private static final Date END = new Date(START.getTime() + 3_600_000L);

    /**
     * The field is typed as the interface, so the tests go through the methods CwmsDbTurbine
     * exposes.
     */
    private final CwmsDbTurbine _dao = new CwmsDbTurbineJdbc();
    private Connection _connection;

    @BeforeEach
    void open() throws SQLException
    {
        // Closing in close() drops the database named "turbine", so this reopen starts from the
        // bare schema.
        _connection = DriverManager.getConnection("jdbc:h2:mem:turbine;INIT=RUNSCRIPT FROM 'classpath:cwms_db_schema.sql'");
    }

    @AfterEach
    void close() throws SQLException
    {
        _connection.close();
    }

    private static ProjectStructureType turbine(String id)
    {
        return new ProjectStructureType(PROJECT, new LocationRefType("SWT", id));
    }

    private static TurbineChangeType change(Date date, boolean isProtected)
    {
        // Unit2 is listed before Unit1, and discharges such as 1234.5678 and 634.111 carry more
        // than two decimals, so ordering and rounding can be checked on read.
        return new TurbineChangeType(PROJECT, date, new LookupType("SWT", "Scheduled"), null, 723.0, 640.5,
            "note", 1234.5678, 1000.0, isProtected,
            List.of(new TurbineSettingType(new LocationRefType("SWT", "Unit2"), 600.456, 500.0, 20.0, 21.0, "cfs", "MW"),
                new TurbineSettingType(new LocationRefType("SWT", "Unit1"), 634.111, 500.0, 22.0, 23.0, "cfs", "MW")),
            "ft", "cfs");
    }

    private List<TurbineChangeType> retrieve(boolean endInclusive) throws SQLException
    {
        // Elevations come back in feet, the window start is included, and only the end's inclusion
        // varies.
        return _dao.retrieveTurbineChanges(_connection, PROJECT, START, END, UTC, "ft", true, endInclusive, 2);
    }

    @Test
    void storesRetrievesRenamesAndDeletesTurbines() throws SQLException
    {
        // With the flag set to true, storing a turbine that already exists throws, as the
        // assertion below shows.
        _dao.storeTurbines(_connection, List.of(turbine("Unit2"), turbine("Unit1")), true);
        List<ProjectStructureType> turbines = _dao.retrieveTurbines(_connection, PROJECT);
        // The turbines come back sorted by id even though they were stored as Unit2, Unit1.
        assertEquals(List.of("Unit1", "Unit2"), turbines.stream().map(t -> t.getStructureLocationRef().getLocationId()).toList());
        assertThrows(SQLException.class, () -> _dao.storeTurbine(_connection, turbine("Unit1"), true));

        // The rename takes the project id and the old and new turbine ids, with no office.
        _dao.renameTurbine(_connection, "Keystone", "Unit1", "Unit3");
        assertEquals("Keystone", _dao.retrieveTurbine(_connection, new LocationRefType("SWT", "Unit3"))
            .getProjectLocationRef().getLocationId());
        _dao.deleteTurbine(_connection, "SWT", "Keystone", "Unit3");
        // A deleted turbine makes the retrieve throw instead of returning null.
        assertThrows(SQLException.class, () -> _dao.retrieveTurbine(_connection, new LocationRefType("SWT", "Unit3")));
        assertEquals(1, _dao.retrieveTurbines(_connection, PROJECT).size());
    }

    @Test
    void storesAndRetrievesChangesWithSettingsInTheRequestedUnits() throws SQLException
    {
        Date later = new Date(START.getTime() + 60_000L);
        // The changes are stored newest first and the protection override is false; the read below
        // returns START, then later.
        _dao.storeTurbineChanges(_connection, List.of(change(later, false), change(START, false)), START, END, UTC,
            false, true, true);
        List<TurbineChangeType> changes = _dao.retrieveTurbineChanges(_connection, PROJECT, START, END, UTC, "m", true,
            true, 2);
        assertEquals(List.of(START, later), changes.stream().map(TurbineChangeType::getChangeDate).toList());
        TurbineChangeType first = changes.get(0);
        // 723.0 ft converts to 723.0 × 0.3048 = 220.3704 m.
        assertEquals(723.0 * 0.3048, first.getElevPool(), 1e-9);
        assertEquals("m", first.getElevationUnits());
        // The stored 1234.5678 is read back as 1234.57.
        assertEquals(1234.57, first.getNewTotalDischargeOverride());
        assertEquals("Scheduled", first.getSettingReason().getDisplayValue());
        // The settings come back sorted by turbine id, so index 0 is Unit1, whose 634.111 reads
        // back as 634.11.
        assertEquals(List.of("Unit1", "Unit2"),
            first.getSettings().stream().map(s -> s.getTurbineLocationRef().getLocationId()).toList());
        assertEquals(634.11, first.getSettings().get(0).getNewDischarge());
        assertEquals("MW", first.getSettings().get(0).getGenerationunits());
    }

    @Test
    void aProtectedChangeBlocksDeleteAndStoreUntilTheFlagIsSet() throws SQLException
    {
        _dao.storeTurbineChanges(_connection, List.of(change(START, false)), START, END, UTC, false, true, true);
        _dao.setTurbineChangeProtection(_connection, PROJECT, START, END, true, UTC, true, true);
        // Without the override flag, both a delete and a store over the protected change throw.
        assertThrows(SQLException.class,
            () -> _dao.deleteTurbineChanges(_connection, PROJECT, START, END, UTC, false, true, true));
        assertThrows(SQLException.class, () -> _dao.storeTurbineChanges(_connection, List.of(change(END, false)),
            START, END, UTC, false, true, true));
        // The failed store changed nothing: only the protected START change remains.
        assertEquals(List.of(START), retrieve(true).stream().map(TurbineChangeType::getChangeDate).toList());
        assertTrue(retrieve(true).get(0).getProtected());

        // With the override set, the store replaces everything in the window, so START is gone and
        // only END is left.
        _dao.storeTurbineChanges(_connection, List.of(change(END, false)), START, END, UTC, true, true, true);
        assertEquals(List.of(END), retrieve(true).stream().map(TurbineChangeType::getChangeDate).toList());
        // The change is protected again before deleting, to show that the override also lets a
        // delete through.
        _dao.setTurbineChangeProtection(_connection, PROJECT, START, END, true, UTC, true, true);
        _dao.deleteTurbineChanges(_connection, PROJECT, START, END, UTC, true, true, true);
        assertEquals(0, retrieve(true).size());
    }

    @Test
    void anExclusiveWindowEndLeavesTheChangeAtThatEndAlone() throws SQLException
    {
        _dao.storeTurbineChanges(_connection, List.of(change(START, false), change(END, false)), START, END, UTC,
            false, true, true);
        // With the end exclusive, the change sitting exactly at END is left out.
        assertEquals(List.of(START), retrieve(false).stream().map(TurbineChangeType::getChangeDate).toList());
        // A delete with an exclusive end removes START and keeps END.
        _dao.deleteTurbineChanges(_connection, PROJECT, START, END, UTC, false, true, false);
        assertEquals(List.of(END), retrieve(true).stream().map(TurbineChangeType::getChangeDate).toList());
    }
}
