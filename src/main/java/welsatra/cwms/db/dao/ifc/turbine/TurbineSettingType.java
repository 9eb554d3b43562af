/*
 * Carries one turbine's setting within a change. It holds the turbine's location reference, new
 * and old discharge, real power and scheduled load as nullable Double values, and the discharge
 * and generation units strings. Every field is final and set only by the constructor.
 */
package welsatra.cwms.db.dao.ifc.turbine;

import welsatra.cwms.db.dao.ifc.loc.LocationRefType;

public class TurbineSettingType
{
    
    private final LocationRefType _turbineLocationRef;
    private final Double _newDischarge;
    private final Double _oldDischarge;
    private final Double _realPower;
    private final Double _scheduledLoad;
    private final String _dischargeUnits;
    private final String _generationunits;

    /**
     * No argument is checked, so any of the seven may be null. The generationUnits argument is
     * stored in _generationunits and read back through getGenerationunits, both spelled with a
     * lower-case u.
     */
    public TurbineSettingType(LocationRefType turbineLocationRef,
        Double newDischarge, Double oldDischarge, Double realPower,
        Double scheduledLoad, String dischargeUnits, String generationUnits)
    {
        _turbineLocationRef = turbineLocationRef;
        _newDischarge = newDischarge;
        _oldDischarge = oldDischarge;
        _realPower = realPower;
        _scheduledLoad = scheduledLoad;
        _dischargeUnits = dischargeUnits;
        _generationunits = generationUnits;
    }

    /**  
     * @return the dischargeUnits
     */
    public String getDischargeUnits()
    {
        return _dischargeUnits;
    }

    /**  
     * @return the generationunits
     */
    public String getGenerationunits()
    {
        return _generationunits;
    }

    public LocationRefType getTurbineLocationRef()
    {
        return _turbineLocationRef;
    }

    public Double getNewDischarge()
    {
        return _newDischarge;
    }

    public Double getOldDischarge()
    {
        return _oldDischarge;
    }

    public Double getRealPower()
    {
        return _realPower;
    }

    public Double getScheduledLoad()
    {
        return _scheduledLoad;
    }
}
