/*
 * Manages screening ids and what hangs off them: seasonal criteria with their duration-magnitude
 * rows, control flags, and time-series assignments. The criteria, delete and assignment methods
 * first resolve the office and screening id to a screening_code through queryOne, so an unknown id
 * throws before anything changes, then work on child rows by that code. A parameter is found or
 * created by id when a screening id is made, and getProcessCriteria reads stored state back into
 * caller-supplied arrays.
 */
package welsatra.cwms.db.dao.ifc.vt;

import static welsatra.cwms.db.dao.util.CwmsDbJdbc.insert;
import static welsatra.cwms.db.dao.util.CwmsDbJdbc.query;
import static welsatra.cwms.db.dao.util.CwmsDbJdbc.queryOne;
import static welsatra.cwms.db.dao.util.CwmsDbJdbc.update;
import static welsatra.cwms.db.dao.util.CwmsDbJdbc.updateExisting;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * CwmsDbVt on plain JDBC, over the parameter and screening tables of cwms_db_schema.sql. A
 * screening id is unique within its office; oracleProcessId is the screening id.
 */
public class CwmsDbVtJdbc implements CwmsDbVt
{
    /**
     * Resolves a screening id in its office to its code; queryOne throws when there is none.
     */
    private static final String SCREENING_CODE =
        "SELECT screening_code FROM screening_id WHERE office_id = ? AND screening_id = ?";
    /**
     * Also requires the screening id to be on the given parameter; deleteScreeningId appends
     * parameter type and interval conditions to it.
     */
    private static final String SCREENING_CODE_OF_PARAMETER = "SELECT s.screening_code FROM screening_id s"
        + " JOIN parameter p ON p.parameter_code = s.parameter_code WHERE s.office_id = ? AND s.screening_id = ?"
        + " AND p.parameter_id = ?";

    /**
     * Fills index i of each array for the i-th screening id matching the mask (* any run, ? one
     * character), by id, as far as the shortest array.
     */
    @Override
    public void getProcessCriteria(Connection connection, String oracleOfficeId, String oracleScreeningIdMask,
        boolean[] booleanApplyAllFlags, String[] screeningId, boolean[] isActiveFlags, String[] effectiveDates)
        throws SQLException
    {
        // Escapes the backslash and the SQL wildcards first so they match literally, then turns *
        // and ? into % and _; the reverse order would escape the new wildcards. The mask A_*
        // becomes A\_% and matches A_X but not ABX.
        String like = oracleScreeningIdMask.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
            .replace('*', '%').replace('?', '_');
        // Each row carries its code, its id and whether all four active flags equal T; a null or
        // any other value counts as false.
        List<Object[]> rows = query(connection, "SELECT screening_code, screening_id, rate_change_active_flag,"
            + " range_active_flag, const_active_flag, dur_mag_active_flag FROM screening_id"
            + " WHERE office_id = ? AND screening_id LIKE ? ESCAPE '\\' ORDER BY screening_id",
            rs -> new Object[] {rs.getLong(1), rs.getString(2),
                "T".equals(rs.getString(3)) && "T".equals(rs.getString(4)) && "T".equals(rs.getString(5))
                    && "T".equals(rs.getString(6))},
            oracleOfficeId, like);
        // Rows beyond the shortest array are dropped, and array slots beyond the rows keep their
        // old contents.
        int count = Math.min(rows.size(), Math.min(Math.min(booleanApplyAllFlags.length, screeningId.length),
            Math.min(isActiveFlags.length, effectiveDates.length)));
        for (int i = 0; i < count; i++)
        {
            Object code = rows.get(i)[0];
            screeningId[i] = (String) rows.get(i)[1];
            booleanApplyAllFlags[i] = (Boolean) rows.get(i)[2];
            // True when at least one assignment of the screening is active.
            isActiveFlags[i] = queryOne(connection, "SELECT COUNT(*) FROM screening_assignment"
                + " WHERE screening_code = ? AND active_flag = TRUE", rs -> rs.getLong(1), code) > 0;
            // Season starts as zero-padded month-day joined by commas, so month 3 day 1 and month
            // 10 day 15 give 03-01,10-15; with no criteria the entry is an empty string.
            effectiveDates[i] = String.join(",", query(connection, "SELECT season_start_month, season_start_day"
                + " FROM screening_criteria WHERE screening_code = ? ORDER BY season_start_month, season_start_day",
                rs -> String.format("%02d-%02d", rs.getInt(1), rs.getInt(2)), code));
        }
    }

    @Override
    public void updateScreeningIdDesc(Connection connection, String oracleOfficeId, String oracleScreeningId,
        String oracleScreeningDesc) throws SQLException
    {
        // Fails through updateExisting when the office has no such screening id.
        updateExisting(connection, "UPDATE screening_id SET description = ? WHERE office_id = ? AND screening_id = ?",
            oracleScreeningDesc, oracleOfficeId, oracleScreeningId);
    }

    /**
     * A parameter id not yet in the parameter table is added to it.
     */
    @Override
    public void createScreeningId(Connection connection, String oracleOfficeId, String oracleScreeningId,
        String oracleScreeningDesc, String oracleParameterId, String oracleParameterTypeId, String oracleIntervalId)
        throws SQLException
    {
        // Looked up by parameter id alone; when several rows match, the first one returned is
        // used.
        List<Long> codes = query(connection, "SELECT parameter_code FROM parameter WHERE parameter_id = ?",
            rs -> rs.getLong(1), oracleParameterId);
        // Without a match a parameter row is inserted and its generated parameter_code is used.
        long parameterCode = codes.isEmpty() ? insert(connection, "INSERT INTO parameter (parameter_id) VALUES (?)",
            "parameter_code", oracleParameterId) : codes.get(0);
        update(connection, "INSERT INTO screening_id (office_id, screening_id, description, parameter_code,"
            + " parameter_type_id, interval_id) VALUES (?, ?, ?, ?, ?, ?)", oracleOfficeId, oracleScreeningId,
            oracleScreeningDesc, parameterCode, oracleParameterTypeId, oracleIntervalId);
    }

    /**
     * Stored criteria are replaced only with oracleOverrideProtection.
     */
    @Override
    public void storeScreeningCriteria(Connection connection, String oracleOfficeId,
        List<ScreenCritType> screenCritTypes, String oracleScreeningId, ScreeningControlT screeningControlT,
        String oracleParameterId, boolean oracleOverrideProtection, String elementId, String unitId)
        throws SQLException
    {
        // Throws when the screening id is not on that parameter, before any row changes.
        long code = queryOne(connection, SCREENING_CODE_OF_PARAMETER, rs -> rs.getLong(1), oracleOfficeId,
            oracleScreeningId, oracleParameterId);
        // Any existing criterion counts; the override flag skips the check.
        if (!oracleOverrideProtection && queryOne(connection,
            "SELECT COUNT(*) FROM screening_criteria WHERE screening_code = ?", rs -> rs.getLong(1), code) > 0)
        {
            throw new SQLException("Screening criteria of " + oracleScreeningId + " are already stored");
        }
        // Old criteria go before the new ones are inserted, so the list replaces them whole; an
        // empty list leaves the screening with none.
        update(connection, "DELETE FROM screening_criteria WHERE screening_code = ?", code);
        // Control flags, unit and element are written on the screening id itself, not per
        // criterion.
        update(connection, "UPDATE screening_id SET unit_id = ?, element_id = ?, rate_change_active_flag = ?,"
            + " range_active_flag = ?, const_active_flag = ?, dur_mag_active_flag = ? WHERE screening_code = ?",
            unitId, elementId, screeningControlT.getRateChangeActiveFlag(), screeningControlT.getRangeActiveFlag(),
            screeningControlT.getConstActiveFlag(), screeningControlT.getDurMagActiveFlag(), code);
        for (ScreenCritType crit : screenCritTypes)
        {
            update(connection, "INSERT INTO screening_criteria (screening_code, season_start_month, season_start_day,"
                + " range_reject_lo, range_reject_hi, range_question_lo, range_question_hi, rate_change_reject_rise,"
                + " rate_change_reject_fall, rate_change_quest_rise, rate_change_quest_fall, const_reject_duration_id,"
                + " const_reject_min, const_reject_tolerance, const_reject_n_miss, const_quest_duration_id,"
                + " const_quest_min, const_quest_tolerance, const_quest_n_miss, estimate_expression)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                code, crit.getSeasonStartMonth(), crit.getSeasonStartDay(), crit.getRangeRejectLo(),
                crit.getRangeRejectHi(), crit.getRangeQuestionLo(), crit.getRangeQuestionHi(),
                crit.getRateChangeRejectRise(), crit.getRateChangeRejectFall(), crit.getRateChangeQuestRise(),
                crit.getRateChangeQuestAll(), crit.getConstRejectDurationId(), crit.getConstRejectMin(),
                crit.getConstRejectTolerance(), crit.getConstRejectNMiss(), crit.getConstQuestDurationId(),
                crit.getConstQuestMin(), crit.getConstQuestTolerance(), crit.getConstQuestNMiss(),
                crit.getEstimateExpression());
            // Duration-magnitude rows are keyed by screening code and the criterion's season
            // start, which ties them to the criterion just inserted.
            for (ScreenDurMagType durMag : crit.getScreenDurMagTypes())
            {
                update(connection, "INSERT INTO screening_dur_mag (screening_code, season_start_month,"
                    + " season_start_day, duration_id, reject_lo, reject_hi, question_lo, question_hi)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", code, crit.getSeasonStartMonth(), crit.getSeasonStartDay(),
                    durMag.getDurationId(), durMag.getRejectLo(), durMag.getRejectHi(), durMag.getQuestionLo(),
                    durMag.getQuestionHi());
            }
        }
    }

    /**
     * Criteria and assignments of the screening id go with it, unless oracleCancelIfDependent makes
     * them fail the call.
     */
    @Override
    public void deleteScreeningId(Connection connection, String oracleOfficeId, String oracleScreeningId,
        String oracleParameterId, String oracleParameterTypeId, boolean oracleCancelIfDependent,
        String oracleIntervalId) throws SQLException
    {
        // Narrows the lookup to the given parameter type and interval as well, so a mismatch
        // throws.
        long code = queryOne(connection, SCREENING_CODE_OF_PARAMETER
            + " AND s.parameter_type_id = ? AND s.interval_id = ?", rs -> rs.getLong(1),
            oracleOfficeId, oracleScreeningId, oracleParameterId, oracleParameterTypeId, oracleIntervalId);
        // One query adds the criteria and assignment counts; only with oracleCancelIfDependent
        // does a non-zero total stop the delete.
        if (oracleCancelIfDependent && queryOne(connection, "SELECT (SELECT COUNT(*) FROM screening_criteria"
            + " WHERE screening_code = ?) + (SELECT COUNT(*) FROM screening_assignment WHERE screening_code = ?)",
            rs -> rs.getLong(1), code, code) > 0)
        {
            throw new SQLException("Screening id " + oracleScreeningId + " has criteria or assignments");
        }
        update(connection, "DELETE FROM screening_id WHERE screening_code = ?", code);
    }

    /**
     * The lowest screening code of the office's screening ids on the parameter code, or null.
     */
    @Override
    public BigDecimal getScreeningCode(Connection connection, String oracleOfficeId, Double parameterCode)
        throws SQLException
    {
        // MIN over no rows still returns one row holding NULL, so queryOne does not throw and
        // getBigDecimal yields null.
        return queryOne(connection, "SELECT MIN(screening_code) FROM screening_id WHERE office_id = ?"
            + " AND parameter_code = ?", rs -> rs.getBigDecimal(1), oracleOfficeId, parameterCode);
    }

    /**
     * An earlier assignment of a ts id, to any screening id of the office, is replaced.
     */
    @Override
    public void assignScreeningId(Connection connection, String oracleOfficeId,
        List<ScreenAssignT> screenAssignTList, String oracleProcessId)
        throws SQLException
    {
        // The screening id must exist before any assignment is touched.
        long code = queryOne(connection, SCREENING_CODE, rs -> rs.getLong(1), oracleOfficeId, oracleProcessId);
        for (ScreenAssignT assignment : screenAssignTList)
        {
            // Clears the ts id from every screening id of the office, so after the call it is
            // assigned to at most one of them; a ts id repeated in the list ends with its last
            // entry.
            update(connection, "DELETE FROM screening_assignment WHERE ts_id = ? AND screening_code IN"
                + " (SELECT screening_code FROM screening_id WHERE office_id = ?)", assignment.getCwmsTsId(),
                oracleOfficeId);
            update(connection, "INSERT INTO screening_assignment (screening_code, ts_id, active_flag, resultant_ts_id)"
                + " VALUES (?, ?, ?, ?)", code, assignment.getCwmsTsId(), assignment.getActiveFlag(),
                assignment.getResultantTsId());
        }
    }

    @Override
    public void unassignScreeningId(Connection connection, String oracleOfficeId, List<String> tsIds,
            boolean booleanApplyToAll, String oracleProcessId) throws SQLException
    {
        long code = queryOne(connection, SCREENING_CODE, rs -> rs.getLong(1), oracleOfficeId, oracleProcessId);
        // Apply-to-all removes every assignment of the screening, leaves tsIds unused, and
        // succeeds even when there are none.
        if (booleanApplyToAll)
        {
            update(connection, "DELETE FROM screening_assignment WHERE screening_code = ?", code);
            return;
        }
        for (String tsId : tsIds)
        {
            // Here each ts id must be assigned to this screening, or updateExisting throws; ids
            // earlier in the list have already been deleted on the connection by then.
            updateExisting(connection, "DELETE FROM screening_assignment WHERE screening_code = ? AND ts_id = ?",
                code, tsId);
        }
    }

    @Override
    public void renameScreeningId(Connection connection, String oracleOfficeId, String oracleOldProcessId,
        String oracleNewProcessId)
        throws SQLException
    {
        // Fails when the old id does not exist in the office.
        updateExisting(connection, "UPDATE screening_id SET screening_id = ? WHERE office_id = ? AND screening_id = ?",
            oracleNewProcessId, oracleOfficeId, oracleOldProcessId);
    }
}
