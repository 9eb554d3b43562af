package welsatra.cwms.db.dao.ifc.cat;

/**
 * A lookup value of an office, known by its display value.
 */
public class LookupType
{
    /**
     * Both fields are fixed at construction; nothing here checks them for null.
     */
    private final String _officeId;
    private final String _displayValue;

    public LookupType(String officeId, String displayValue)
    {
        _officeId = officeId;
        _displayValue = displayValue;
    }

    public String getOfficeId()
    {
        return _officeId;
    }

    public String getDisplayValue()
    {
        return _displayValue;
    }
}
