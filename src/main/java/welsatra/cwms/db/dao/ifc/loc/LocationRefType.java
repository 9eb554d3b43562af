/*
 * Immutable pair of an office id and a location id; the turbine code uses it both for projects and
 * for the turbines within them.
 */
package welsatra.cwms.db.dao.ifc.loc;

/**
 * Names a location within an office.
 */
public class LocationRefType
{
    private final String _officeId;
    private final String _locationId;

    public LocationRefType(String officeId, String locationId)
    {
        _officeId = officeId;
        _locationId = locationId;
    }

    public String getOfficeId()
    {
        return _officeId;
    }

    public String getLocationId()
    {
        return _locationId;
    }
}
