/*
 * Stores and reads turbines and dated turbine changes through parameterized SQL on a
 * caller-supplied connection. Turbine rows tie an office and turbine id to a project, and each
 * turbine_change row gets a generated change_code that its turbine_setting rows point back to.
 * Every change call builds the same four-placeholder time window with window and windowValues, so
 * the SQL text and the bound values must stay in step. Dates cross the boundary as local
 * date-times in the caller's time zone, and reads convert elevations and round discharges on the
 * way out.
 */
package welsatra.cwms.db.dao.ifc.turbine;

import static welsatra.cwms.db.dao.util.CwmsDbJdbc.insert;
import static welsatra.cwms.db.dao.util.CwmsDbJdbc.query;
import static welsatra.cwms.db.dao.util.CwmsDbJdbc.queryOne;
import static welsatra.cwms.db.dao.util.CwmsDbJdbc.update;
import static welsatra.cwms.db.dao.util.CwmsDbJdbc.updateExisting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import welsatra.cwms.db.dao.ifc.cat.LookupType;
import welsatra.cwms.db.dao.ifc.loc.LocationRefType;
import welsatra.cwms.db.dao.ifc.physicallocation.ProjectStructureType;

/**
 * CwmsDbTurbine on plain JDBC, over the turbine tables of cwms_db_schema.sql. The change calls work
 * on the changes of a project dated in [start, end]: elevPositive says whether the start is
 * inclusive and oracleDischargeComputed whether the end is.
 */
public class CwmsDbTurbineJdbc implements CwmsDbTurbine
{
    /**
     * Exact international foot: elevation multiplies by it for feet to metres and divides by it
     * for metres to feet.
     */
    private static final double METERS_PER_FOOT = 0.3048;

    @Override
    public void deleteTurbine(Connection connection, String oracleOfficeId,
        String oracleProjectId, String oracleTurbineId)
        throws SQLException
    {
        // updateExisting throws when no turbine matches, so deleting an unknown turbine fails
        // rather than passing silently.
        updateExisting(connection, "DELETE FROM turbine WHERE office_id = ? AND project_id = ? AND turbine_id = ?",
            oracleOfficeId, oracleProjectId, oracleTurbineId);
    }

    @Override
    public void renameTurbine(Connection connection,
        String oracleProjectId, String oracleTurbineId,
        String oracleNewTurbine) throws SQLException
    {
        // The match uses project and turbine id, and updateExisting throws when no row is found.
        updateExisting(connection, "UPDATE turbine SET turbine_id = ? WHERE project_id = ? AND turbine_id = ?",
            oracleNewTurbine, oracleProjectId, oracleTurbineId);
    }

    @Override
    public List<ProjectStructureType> retrieveTurbines(Connection connection, LocationRefType projectLocationRefType)
        throws SQLException
    {
        // Each turbine found is given the project's office, since the query filters on that
        // office.
        String officeId = projectLocationRefType.getOfficeId();
        return query(connection,
            "SELECT turbine_id FROM turbine WHERE office_id = ? AND project_id = ? ORDER BY turbine_id",
            rs -> new ProjectStructureType(projectLocationRefType, new LocationRefType(officeId, rs.getString(1))),
            officeId, projectLocationRefType.getLocationId());
    }

    @Override
    public void storeTurbines(Connection connection, List<ProjectStructureType> projectStructureTypes,
        boolean failIfExists) throws SQLException
    {
        // Stores one turbine at a time through storeTurbine, so an exception stops the loop after
        // the earlier statements have already run on the connection.
        for (ProjectStructureType turbine : projectStructureTypes)
        {
            storeTurbine(connection, turbine, failIfExists);
        }
    }

    @Override
    public ProjectStructureType retrieveTurbine(Connection connection, LocationRefType turbineLocationRefType)
        throws SQLException
    {
        String officeId = turbineLocationRefType.getOfficeId();
        // queryOne throws when the turbine is absent; if the id appears under more than one
        // project, the first row the database returns decides the project.
        return queryOne(connection, "SELECT project_id FROM turbine WHERE office_id = ? AND turbine_id = ?",
            rs -> new ProjectStructureType(new LocationRefType(officeId, rs.getString(1)), turbineLocationRefType),
            officeId, turbineLocationRefType.getLocationId());
    }

    /**
     * Inserts the turbine, or moves an existing one to the given project unless failIfExists.
     */
    @Override
    public void storeTurbine(Connection connection, ProjectStructureType turbineStructureType, boolean failIfExists)
        throws SQLException
    {
        LocationRefType turbine = turbineStructureType.getStructureLocationRef();
        String projectId = turbineStructureType.getProjectLocationRef().getLocationId();
        // With failIfExists the || short-circuits, so no update runs and the insert follows
        // directly; otherwise the insert runs only when the update moved no row, that is, when the
        // turbine was not stored yet.
        if (failIfExists || update(connection, "UPDATE turbine SET project_id = ? WHERE office_id = ? AND turbine_id = ?",
            projectId, turbine.getOfficeId(), turbine.getLocationId()) == 0)
        {
            update(connection, "INSERT INTO turbine (office_id, project_id, turbine_id) VALUES (?, ?, ?)",
                turbine.getOfficeId(), projectId, turbine.getLocationId());
        }
    }

    @Override
    public List<TurbineChangeType> retrieveTurbineChanges(Connection connection,
        LocationRefType projectLocationRefType,
        Date oracleStartTime, Date oracleEndTime,
        TimeZone oracleTimeZone, String elevUnits, boolean elevPositive,
        boolean oracleDischargeComputed, int dischargeDecimalPlaces) throws SQLException
    {
        String officeId = projectLocationRefType.getOfficeId();
        // The window text and windowValues share one placeholder order: office, project, start,
        // end. Each row's change_date is read as a local date-time and placed in oracleTimeZone,
        // so 14:00 stored under a UTC+2 zone gives the instant 12:00 UTC. Each row's settings come
        // from a second query by its change_code.
        return query(connection, "SELECT * FROM turbine_change WHERE "
            + window(elevPositive, oracleDischargeComputed) + " ORDER BY change_date",
            rs -> new TurbineChangeType(projectLocationRefType,
                Date.from(rs.getObject("change_date", LocalDateTime.class).atZone(oracleTimeZone.toZoneId()).toInstant()),
                lookup(officeId, rs.getString("setting_reason")),
                lookup(officeId, rs.getString("discharge_computation")),
                elevation(rs, "elev_pool", elevUnits), elevation(rs, "elev_tailwater", elevUnits),
                rs.getString("notes"),
                round(rs, "new_total_discharge_override", dischargeDecimalPlaces),
                round(rs, "old_total_discharge_override", dischargeDecimalPlaces),
                rs.getBoolean("protected"),
                retrieveSettings(connection, officeId, rs.getLong("change_code"), dischargeDecimalPlaces),
                elevUnits, rs.getString("discharge_units")),
            windowValues(projectLocationRefType, oracleStartTime, oracleEndTime, oracleTimeZone));
    }

    @Override
    public void deleteTurbineChanges(Connection connection,
        LocationRefType projectLocationRefType,
        Date oracleStartTime, Date oracleEndTime,
        TimeZone oracleTimeZone, boolean oracleDeleteAll,
        boolean elevPositive, boolean oracleDischargeComputed)
        throws SQLException
    {
        // The protection check and the delete use the same window and values, so both see the same
        // rows.
        Object[] windowValues = windowValues(projectLocationRefType, oracleStartTime, oracleEndTime, oracleTimeZone);
        String window = window(elevPositive, oracleDischargeComputed);
        // oracleDeleteAll doubles as the protection flag: when false, any protected change in the
        // window fails the call before anything is deleted; when true, protected changes are
        // deleted too.
        checkProtection(connection, window, windowValues, oracleDeleteAll);
        update(connection, "DELETE FROM turbine_change WHERE " + window, windowValues);
    }

    /**
     * Replaces the window's changes of each project that the given changes are at.
     */
    @Override
    public void storeTurbineChanges(Connection connection, List<TurbineChangeType> turbineChanges,
        Date oracleStartTime, Date oracleEndTime,
        TimeZone oracleTimeZone, boolean oracleOverrideProtection,
        boolean elevPositive, boolean oracleDischargeComputed) throws SQLException
    {
        String window = window(elevPositive, oracleDischargeComputed);
        // Keyed by office and project id so each project's window is checked and cleared once,
        // however many changes it has; LinkedHashMap keeps the projects in first-seen order.
        Map<List<String>, Object[]> projectWindows = new LinkedHashMap<>();
        for (TurbineChangeType change : turbineChanges)
        {
            LocationRefType project = change.getProjectLocationRef();
            projectWindows.put(List.of(project.getOfficeId(), project.getLocationId()),
                windowValues(project, oracleStartTime, oracleEndTime, oracleTimeZone));
        }
        // Every project passes the protection check before any delete runs, so a protected window
        // in the last project stops the call with nothing removed.
        for (Object[] windowValues : projectWindows.values())
        {
            checkProtection(connection, window, windowValues, oracleOverrideProtection);
        }
        // Clearing the windows first makes the inserts below replace the stored changes rather
        // than add to them; an empty list clears nothing.
        for (Object[] windowValues : projectWindows.values())
        {
            update(connection, "DELETE FROM turbine_change WHERE " + window, windowValues);
        }
        for (TurbineChangeType change : turbineChanges)
        {
            LocationRefType project = change.getProjectLocationRef();
            // insert returns the generated change_code, which links each setting row below to this
            // change.
            long changeCode = insert(connection, "INSERT INTO turbine_change (office_id, project_id, change_date,"
                + " setting_reason, discharge_computation, elev_pool, elev_tailwater, elevation_units, notes,"
                + " new_total_discharge_override, old_total_discharge_override, discharge_units, protected)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", "change_code",
                project.getOfficeId(), project.getLocationId(), localTime(change.getChangeDate(), oracleTimeZone),
                displayValue(change.getSettingReason()), displayValue(change.getDischargeComputation()),
                change.getElevPool(), change.getElevTailwater(), change.getElevationUnits(), change.getChangeNotes(),
                change.getNewTotalDischargeOverride(), change.getOldTotalDischargeOverride(),
                change.getDischargeUnits(), change.getProtected());
            // A change with null settings is stored without any setting rows.
            if (change.getSettings() != null)
            {
                for (TurbineSettingType setting : change.getSettings())
                {
                    // Only the turbine's location id is stored; on reading, its office is taken
                    // from the project.
                    update(connection, "INSERT INTO turbine_setting (change_code, turbine_id, new_discharge,"
                        + " old_discharge, real_power, scheduled_load, discharge_units, generation_units)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        changeCode, setting.getTurbineLocationRef().getLocationId(), setting.getNewDischarge(),
                        setting.getOldDischarge(), setting.getRealPower(), setting.getScheduledLoad(),
                        setting.getDischargeUnits(), setting.getGenerationunits());
                }
            }
        }
    }

    @Override
    public void setTurbineChangeProtection(Connection connection,
            LocationRefType projectLocationRefType,
            Date oracleStartTime, Date oracleEndTime,
            boolean oraclePrtFlag, TimeZone oracleTimeZone,
            boolean elevPositive, boolean oracleDischargeComputed) throws SQLException
    {
        // The SET placeholder comes before the window's four, so the flag goes at index 0 and the
        // window values shift by one: flag, office, project, start, end.
        Object[] windowValues = windowValues(projectLocationRefType, oracleStartTime, oracleEndTime, oracleTimeZone);
        Object[] values = new Object[windowValues.length + 1];
        values[0] = oraclePrtFlag;
        System.arraycopy(windowValues, 0, values, 1, windowValues.length);
        update(connection, "UPDATE turbine_change SET protected = ? WHERE "
            + window(elevPositive, oracleDischargeComputed), values);
    }

    /**
     * Builds the shared WHERE clause; window(true, false) gives change_date >= ? AND change_date <
     * ?, a half-open window after the office and project conditions.
     */
    private static String window(boolean startInclusive, boolean endInclusive)
    {
        return "office_id = ? AND project_id = ? AND change_date " + (startInclusive ? ">=" : ">")
            + " ? AND change_date " + (endInclusive ? "<=" : "<") + " ?";
    }

    /**
     * Values in the order window's placeholders expect; start and end become local date-times in
     * timeZone to match how change_date is stored.
     */
    private static Object[] windowValues(LocationRefType project, Date start, Date end, TimeZone timeZone)
    {
        return new Object[] {project.getOfficeId(), project.getLocationId(), localTime(start, timeZone),
            localTime(end, timeZone)};
    }

    /**
     * Drops the zone, so one Date yields different local times under different zones; reads and
     * writes must pass the same zone to meet.
     */
    private static LocalDateTime localTime(Date date, TimeZone timeZone)
    {
        return LocalDateTime.ofInstant(date.toInstant(), timeZone.toZoneId());
    }

    /**
     * A protected change in the window blocks the call unless the protection flag is set.
     */
    private static void checkProtection(Connection connection, String window, Object[] windowValues,
        boolean protectionFlag) throws SQLException
    {
        // Counts protected rows over the same window; a true flag skips the query entirely.
        if (!protectionFlag && queryOne(connection, "SELECT COUNT(*) FROM turbine_change WHERE " + window
            + " AND protected = TRUE", rs -> rs.getLong(1), windowValues) > 0)
        {
            throw new SQLException("A protected turbine change lies in the window");
        }
    }

    private static List<TurbineSettingType> retrieveSettings(Connection connection, String officeId, long changeCode,
        int dischargeDecimalPlaces) throws SQLException
    {
        // Sorted by turbine id; each setting's turbine ref carries the office passed in.
        return query(connection, "SELECT * FROM turbine_setting WHERE change_code = ? ORDER BY turbine_id",
            rs -> new TurbineSettingType(new LocationRefType(officeId, rs.getString("turbine_id")),
                round(rs, "new_discharge", dischargeDecimalPlaces), round(rs, "old_discharge", dischargeDecimalPlaces),
                rs.getObject("real_power", Double.class), rs.getObject("scheduled_load", Double.class),
                rs.getString("discharge_units"), rs.getString("generation_units")),
            changeCode);
    }

    private static LookupType lookup(String officeId, String displayValue)
    {
        // Null maps to null both here and in displayValue, so empty lookup columns round-trip.
        return displayValue == null ? null : new LookupType(officeId, displayValue);
    }

    private static String displayValue(LookupType lookupType)
    {
        return lookupType == null ? null : lookupType.getDisplayValue();
    }

    private static Double round(ResultSet rs, String column, int decimalPlaces) throws SQLException
    {
        // getObject with Double.class keeps SQL NULL as null instead of 0.0. HALF_UP works on the
        // decimal form: 12.345 at two places becomes 12.35, at zero places 12.0.
        Double value = rs.getObject(column, Double.class);
        return value == null ? null : BigDecimal.valueOf(value).setScale(decimalPlaces, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The stored elevation in the given units: ft and m convert into each other, the same units pass.
     */
    private static Double elevation(ResultSet rs, String column, String units) throws SQLException
    {
        // A null value returns null whatever the units.
        Double value = rs.getObject(column, Double.class);
        String storedUnits = rs.getString("elevation_units");
        // Equal units, both null included, pass the value unchanged.
        if (value == null || Objects.equals(storedUnits, units))
        {
            return value;
        }
        if ("ft".equals(storedUnits) && "m".equals(units))
        {
            // For example, 100 ft becomes 30.48 m.
            return value * METERS_PER_FOOT;
        }
        if ("m".equals(storedUnits) && "ft".equals(units))
        {
            // For example, 30.48 m becomes 100 ft.
            return value / METERS_PER_FOOT;
        }
        // Any other pair, such as a null or unknown unit against a different one, fails the whole
        // read.
        throw new SQLException("Cannot convert elevations from " + storedUnits + " to " + units);
    }
}
