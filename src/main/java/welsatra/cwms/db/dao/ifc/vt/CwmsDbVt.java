/*
 * Declares database operations for screening ids over a caller-supplied Connection, and each call
 * takes an office id. The operations create, describe, rename and delete an id, store its
 * ScreenCritType criteria with a ScreeningControlT, read process criteria, and look up a screening
 * code. They also assign or unassign time series through ScreenAssignT. Every method can fail with
 * SQLException.
 */
package welsatra.cwms.db.dao.ifc.vt;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import welsatra.cwms.db.dao.ifc.CwmsDbSchemaCompatible;

public interface CwmsDbVt extends CwmsDbSchemaCompatible
{
    /**
     * Returns nothing, so the four arrays are the only arguments through which values can come
     * back. It is the only method here that can also throw IOException.
     */
    public void getProcessCriteria(Connection connection, String oracleOfficeId, String oracleScreeningIdMask,
        boolean[] booleanApplyAllFlags, String[] screeningId, boolean[] isActiveFlags, String[] effectiveDates)
        throws SQLException, IOException;

    public void updateScreeningIdDesc(Connection connection, String oracleOfficeId, String oracleScreeningId,
        String oracleScreeningDesc) throws SQLException;

    public void createScreeningId(Connection connection, String oracleOfficeId, String oracleScreeningId,
        String oracleScreeningDesc, String oracleParameterId, String oracleParameterTypeId, String oracleIntervalId)
        throws SQLException;

    /**
     * The criteria list is paired with one ScreeningControlT and one parameter, element and unit
     * id for the whole call.
     */
    public void storeScreeningCriteria(Connection connection, String oracleOfficeId,
        List<ScreenCritType> screenCritTypes, String oracleScreeningId, ScreeningControlT screeningControlT,
        String oracleParameterId, boolean oracleOverrideProtection, String elementId, String unitId)
        throws SQLException;

    /**
     * Deletion is keyed by parameter, parameter type and interval as well as the screening id, the
     * same ids that createScreeningId takes.
     */
    public void deleteScreeningId(Connection connection, String oracleOfficeId, String oracleScreeningId,
        String oracleParameterId, String oracleParameterTypeId, boolean oracleCancelIfDependent,
        String oracleIntervalId) throws SQLException;

    /**
     * The parameter code arrives as a boxed Double, which may be null, and the result comes back
     * as a BigDecimal.
     */
    public BigDecimal getScreeningCode(Connection connection, String oracleOfficeId, Double parameterCode)
        throws SQLException;

    /**
     * Assign time series id(s) to a screening method
     * @param connection
     * @param oracleOfficeId
     * @param screenAssignTList
     * @param oracleProcessId
     * @throws SQLException
     */
    public void assignScreeningId(Connection connection, String oracleOfficeId,
        List<ScreenAssignT> screenAssignTList, String oracleProcessId)
        throws SQLException;

    /**
     * Unassign one or more time series ids from a screening method
     * @param connection
     * @param oracleOfficeId
     * @param tsIds
     * @param booleanApplyToAll
     * @param oracleProcessId
     * @throws SQLException
     */
    public void unassignScreeningId(Connection connection, String oracleOfficeId, List<String> tsIds,
            boolean booleanApplyToAll, String oracleProcessId) throws SQLException;

    /**
     * @param connection
     * @param oracleOfficeId
     * @param oracleOldProcessId
     * @param oracleNewProcessId
     * @throws SQLException
     */
    public void renameScreeningId(Connection connection, String oracleOfficeId, String oracleOldProcessId,
        String oracleNewProcessId)
        throws SQLException;

}
