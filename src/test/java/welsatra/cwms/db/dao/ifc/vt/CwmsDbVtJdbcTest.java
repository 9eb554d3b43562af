/*
 * Each test starts on a fresh in-memory database. Helpers create screening ids with one fixed
 * parameter, type and interval, build seasons from a month and day, and read index 0 of
 * getProcessCriteria's four out arrays. The tests cover the id lifecycle, replacing criteria only
 * with the override, how assignments set the active flag, deletion while a time series depends on
 * the id, and wildcard masks.
 */
package welsatra.cwms.db.dao.ifc.vt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CwmsDbVtJdbcTest
{
    private static final ScreeningControlT ALL_ACTIVE = new ScreeningControlT("T", "T", "T", "T");

    private final CwmsDbVt _dao = new CwmsDbVtJdbc();
    private Connection _connection;

    @BeforeEach
    void open() throws SQLException
    {
        _connection = DriverManager.getConnection("jdbc:h2:mem:vt;INIT=RUNSCRIPT FROM 'classpath:cwms_db_schema.sql'");
    }

    @AfterEach
    void close() throws SQLException
    {
        _connection.close();
    }

    private void create(String id) throws SQLException
    {
        _dao.createScreeningId(_connection, "SWT", id, "desc", "Stage", "Inst", "1Hour");
    }

    private static ScreenCritType season(int month, int day)
    {
        BigDecimal one = BigDecimal.ONE;
        // Day comes before month in the constructor; every other field is one, with a single
        // duration-magnitude entry.
        return new ScreenCritType(BigDecimal.valueOf(day), BigDecimal.valueOf(month), one, one, one, one, one, one,
            one, one, "1Hour", one, one, one, "1Hour", one, one, one, null,
            List.of(new ScreenDurMagType(one, one, one, one, "6Hours")));
    }

    /** Index 0 of each array for the mask; null id when nothing matches. */
    private Object[] criteria(String mask) throws Exception
    {
        boolean[] applyAll = new boolean[1];
        String[] ids = new String[1];
        boolean[] active = new boolean[1];
        String[] dates = new String[1];
        _dao.getProcessCriteria(_connection, "SWT", mask, applyAll, ids, active, dates);
        // Tests read this as index 0 id, 1 apply-all, 2 active, 3 effective dates.
        return new Object[] {ids[0], applyAll[0], active[0], dates[0]};
    }

    @Test
    void createsDescribesRenamesAndDeletesScreeningIds() throws Exception
    {
        create("Stage Range");
        _dao.updateScreeningIdDesc(_connection, "SWT", "Stage Range", "new desc");
        _dao.renameScreeningId(_connection, "SWT", "Stage Range", "Stage Limits");
        assertEquals("Stage Limits", criteria("Stage*")[0]);
        // With one screening id stored, 1.0 yields code 1 and 2.0 yields null.
        BigDecimal code = _dao.getScreeningCode(_connection, "SWT", 1.0);
        assertEquals(BigDecimal.ONE, code);
        assertNull(_dao.getScreeningCode(_connection, "SWT", 2.0));
        // The id was created with interval 1Hour, so a delete naming 1Day throws and the id stays.
        assertThrows(SQLException.class,
            () -> _dao.deleteScreeningId(_connection, "SWT", "Stage Limits", "Stage", "Inst", true, "1Day"));
        _dao.deleteScreeningId(_connection, "SWT", "Stage Limits", "Stage", "Inst", true, "1Hour");
        assertNull(criteria("*")[0]);
        // Once the id is deleted, updating its description throws.
        assertThrows(SQLException.class, () -> _dao.updateScreeningIdDesc(_connection, "SWT", "Stage Limits", "x"));
    }

    @Test
    void storesCriteriaAndReadsThemBackOnlyReplacingWithTheOverride() throws Exception
    {
        create("Stage Range");
        _dao.storeScreeningCriteria(_connection, "SWT", List.of(season(10, 1), season(3, 15)), "Stage Range",
            ALL_ACTIVE, "Stage", false, "element", "ft");
        // The seasons come back sorted as MM-DD and comma-joined; apply-all follows the all-T
        // control, and active is false because no series is assigned.
        assertArrayEquals(new Object[] {"Stage Range", true, false, "03-15,10-01"}, criteria("Stage Range"));
        ScreeningControlT someActive = new ScreeningControlT("T", "F", "T", "T");
        // A store without the override throws and leaves the earlier seasons in place.
        assertThrows(SQLException.class, () -> _dao.storeScreeningCriteria(_connection, "SWT",
            List.of(season(6, 1)), "Stage Range", someActive, "Stage", false, "element", "ft"));
        assertArrayEquals(new Object[] {"Stage Range", true, false, "03-15,10-01"}, criteria("Stage Range"));
        _dao.storeScreeningCriteria(_connection, "SWT", List.of(season(6, 1)), "Stage Range", someActive, "Stage",
            true, "element", "ft");
        // With the override, the seasons are replaced entirely, and apply-all turns false because
        // one control flag is F.
        assertArrayEquals(new Object[] {"Stage Range", false, false, "06-01"}, criteria("Stage Range"));
    }

    @Test
    void assignsAndUnassignsTimeSeries() throws Exception
    {
        create("Stage Range");
        _dao.assignScreeningId(_connection, "SWT", List.of(new ScreenAssignT("A.Stage.Inst.1Hour.0.raw", true, null),
            new ScreenAssignT("B.Stage.Inst.1Hour.0.raw", false, null)), "Stage Range");
        // Active is true while at least one assigned series is active: A is active and B is not.
        assertEquals(true, criteria("Stage Range")[2]);
        _dao.unassignScreeningId(_connection, "SWT", List.of("A.Stage.Inst.1Hour.0.raw"), false, "Stage Range");
        // Once A is removed, only the inactive B remains, so active is false.
        assertEquals(false, criteria("Stage Range")[2]);
        _dao.assignScreeningId(_connection, "SWT", List.of(new ScreenAssignT("B.Stage.Inst.1Hour.0.raw", true, null)),
            "Stage Range");
        assertEquals(true, criteria("Stage Range")[2]);
        // An empty list with the flag true removes every assignment.
        _dao.unassignScreeningId(_connection, "SWT", List.of(), true, "Stage Range");
        assertEquals(false, criteria("Stage Range")[2]);
    }

    @Test
    void aDependentBlocksDeleteOnlyWithTheCancelFlag() throws Exception
    {
        create("Stage Range");
        _dao.assignScreeningId(_connection, "SWT", List.of(new ScreenAssignT("A.Stage.Inst.1Hour.0.raw", true, null)),
            "Stage Range");
        // With the flag true, the assigned series makes the delete throw; with false, the id is
        // deleted despite it.
        assertThrows(SQLException.class,
            () -> _dao.deleteScreeningId(_connection, "SWT", "Stage Range", "Stage", "Inst", true, "1Hour"));
        _dao.deleteScreeningId(_connection, "SWT", "Stage Range", "Stage", "Inst", false, "1Hour");
        assertNull(criteria("*")[0]);
    }

    @Test
    void aMaskMatchesOnlyWhatItShould() throws Exception
    {
        create("Stage_1");
        create("StageX1");
        create("Stage 10");
        boolean[] applyAll = new boolean[5];
        String[] ids = new String[5];
        // Only Stage_1 matches, so the underscore is literal and ? stands for exactly one
        // character; unused slots of the reused ids array end null.
        _dao.getProcessCriteria(_connection, "SWT", "Stage_?", applyAll, ids, new boolean[5], new String[5]);
        assertArrayEquals(new String[] {"Stage_1", null, null, null, null}, ids);
        // * spans the space and ? takes the 0, so only "Stage 10" fits.
        _dao.getProcessCriteria(_connection, "SWT", "Stage*1?", applyAll, ids, new boolean[2], new String[5]);
        assertArrayEquals(new String[] {"Stage 10", null, null, null, null}, ids);
        _dao.getProcessCriteria(_connection, "SWT", "*", applyAll, ids, new boolean[2], new String[5]);
        assertArrayEquals(new String[] {"Stage 10", "StageX1", null, null, null}, ids);
    }
}
