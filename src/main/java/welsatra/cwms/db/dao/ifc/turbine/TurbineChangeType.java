/*
 * Holds one turbine change for a project: the change date, reason and computation lookups, pool
 * and tailwater elevations, notes, the old and new total discharge overrides, a protection flag,
 * the per-turbine TurbineSettingType entries, and the units strings. Every field is final and set
 * only by the constructor, and the getters just hand the stored values back. CwmsDbTurbine moves
 * lists of these in and out through its change methods.
 */
package welsatra.cwms.db.dao.ifc.turbine;

import java.util.Date;
import java.util.List;

import welsatra.cwms.db.dao.ifc.cat.LookupType;
import welsatra.cwms.db.dao.ifc.loc.LocationRefType;

public class TurbineChangeType
{

    /**
     * The numeric fields are boxed Double, so each one can be null, as can every object field; the
     * constructor checks none of them.
     */
    private final LocationRefType _projectLocationRefType;
    private final Date _changeDate;
    private final LookupType _settingReason;
    private final LookupType _dischargeComputation;
    private final Double _elevPool;
    private final Double _elevTailwater;
    private final String _changeNotes;
    private final Double _newTotalDischargeOverride;
    private final Double _oldTotalDischargeOverride;
    private final boolean _protected;
    private final List<TurbineSettingType> _settings;
    private final String _dischargeUnits;
    private final String _elevationUnits;
    
    /**
     * @param projectLocationRefType
     * @param changeDate
     * @param settingReason
     * @param dischargeComputation
     * @param elevPool
     * @param elevTailwater
     * @param changeNotes
     * @param oldTotalDischargeOverride
     * @param newTotalDischargeOverride
     * @param isProtected
     * @param settings
     * @param dischargeUnits 
     * @param elevationUnits 
     */
    public TurbineChangeType(LocationRefType projectLocationRefType, Date changeDate,
        LookupType settingReason, LookupType dischargeComputation, Double elevPool,
        Double elevTailwater, String changeNotes, Double newTotalDischargeOverride, Double oldTotalDischargeOverride,
        boolean isProtected, List<TurbineSettingType> settings, String elevationUnits, String dischargeUnits)
    {
        // The signature puts newTotalDischargeOverride before oldTotalDischargeOverride and
        // elevationUnits before dischargeUnits. Callers passing plain Double and String values get
        // no compiler error if they swap either pair.
        _projectLocationRefType = projectLocationRefType;
        _changeDate = changeDate;
        _settingReason = settingReason;
        _dischargeComputation = dischargeComputation;
        _elevPool = elevPool;
        _elevTailwater = elevTailwater;
        _changeNotes = changeNotes;
        _newTotalDischargeOverride = newTotalDischargeOverride;
        _oldTotalDischargeOverride = oldTotalDischargeOverride;
        _protected = isProtected;
        // The caller's list is kept by reference, not copied, so later changes to it, or to the
        // list returned by getSettings, show up in this object.
        _settings = settings;
        _elevationUnits = elevationUnits;
        _dischargeUnits = dischargeUnits;
    }

    /**  
     * @return the elevationUnits
     */
    public String getElevationUnits()
    {
        return _elevationUnits;
    }

    /**  
     * @return the dischargeUnits
     */
    public String getDischargeUnits()
    {
        return _dischargeUnits;
    }

    public LocationRefType getProjectLocationRef()
    {
        return _projectLocationRefType;
    }

    public Date getChangeDate()
    {
        // Returns the stored Date itself, and Date is mutable, so a caller that changes it also
        // changes this record's change date.
        return _changeDate;
    }

    public LookupType getSettingReason()
    {
        return _settingReason;
    }

    public LookupType getDischargeComputation()
    {
        return _dischargeComputation;
    }

    public Double getElevPool()
    {
        return _elevPool;
    }

    public Double getElevTailwater()
    {
        return _elevTailwater;
    }

    public String getChangeNotes()
    {
        return _changeNotes;
    }

    public Double getNewTotalDischargeOverride()
    {
        return _newTotalDischargeOverride;
    }

    public Double getOldTotalDischargeOverride()
    {
        return _oldTotalDischargeOverride;
    }

    /**
     * Returns the primitive flag given as isProtected, so unlike the Double getters it can never
     * be null.
     */
    public boolean getProtected()
    {
        return _protected;
    }

    public List<TurbineSettingType> getSettings()
    {
        return _settings;
    }

}
