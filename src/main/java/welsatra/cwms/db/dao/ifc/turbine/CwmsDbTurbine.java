/*
 * Declares the database operations for a project's turbines and for the turbine change records
 * held in TurbineChangeType. Each operation runs over a caller-supplied JDBC Connection and fails
 * with SQLException. Turbines are handled both singly and as lists of ProjectStructureType, keyed
 * by a LocationRefType. Change records are retrieved, deleted, stored and protected over a start
 * and end Date read in a given TimeZone.
 */
package welsatra.cwms.db.dao.ifc.turbine;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import welsatra.cwms.db.dao.ifc.CwmsDbSchemaCompatible;
import welsatra.cwms.db.dao.ifc.loc.LocationRefType;
import welsatra.cwms.db.dao.ifc.physicallocation.ProjectStructureType;

public interface CwmsDbTurbine  extends CwmsDbSchemaCompatible
{
    public void deleteTurbine(Connection connection, String oracleOfficeId, 
        String oracleProjectId, String oracleTurbineId) 
        throws SQLException;

    /**
     * Unlike deleteTurbine, no office id is passed here, so the turbine is named only by the
     * project and turbine id strings.
     */
    public void renameTurbine(Connection connection, 
        String oracleProjectId, String oracleTurbineId,
        String oracleNewTurbine) throws SQLException;

    public List<ProjectStructureType> retrieveTurbines(Connection connection, LocationRefType projectLocationRefType) 
        throws SQLException;

    /**
     * One failIfExists flag covers the whole list, in the same way the single-item storeTurbine
     * takes it.
     */
    public void storeTurbines(Connection connection, List<ProjectStructureType> projectStructureTypes,
        boolean failIfExists) throws SQLException;

    public ProjectStructureType retrieveTurbine(Connection connection, LocationRefType turbineLocationRefType) 
        throws SQLException;

    public void storeTurbine(Connection connection, ProjectStructureType turbineStructureType, boolean failIfExists) 
        throws SQLException;

    public List<TurbineChangeType> retrieveTurbineChanges(Connection connection,
        LocationRefType projectLocationRefType,
        Date oracleStartTime, Date oracleEndTime,
        TimeZone oracleTimeZone, String elevUnits, boolean elevPositive,
        boolean oracleDischargeComputed, int dischargeDecimalPlaces) throws SQLException;

    public void deleteTurbineChanges(Connection connection,
        LocationRefType projectLocationRefType,
        Date oracleStartTime, Date oracleEndTime,
        TimeZone oracleTimeZone, boolean oracleDeleteAll,
        boolean elevPositive, boolean oracleDischargeComputed)
        throws SQLException;

    /**
     * The start and end time are passed apart from the change dates inside each TurbineChangeType,
     * so the window is given separately from the records themselves.
     */
    public void storeTurbineChanges(Connection connection, List<TurbineChangeType> turbineChanges,
        Date oracleStartTime, Date oracleEndTime,
        TimeZone oracleTimeZone, boolean oracleOverrideProtection,
        boolean elevPositive, boolean oracleDischargeComputed) throws SQLException;

    /**
     * The protection flag sits between the end time and the time zone, an argument order that
     * differs from the other change methods here.
     */
    public void setTurbineChangeProtection(Connection connection,
            LocationRefType projectLocationRefType,
            Date oracleStartTime, Date oracleEndTime,
            boolean oraclePrtFlag, TimeZone oracleTimeZone,
            boolean elevPositive, boolean oracleDischargeComputed) throws SQLException;
}
