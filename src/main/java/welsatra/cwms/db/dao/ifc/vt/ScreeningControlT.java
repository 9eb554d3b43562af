/*
 * Holds four activation flags as strings, one each for the rate-of-change, range, constant and
 * duration-magnitude checks. It is passed alongside the criteria to storeScreeningCriteria.
 */
package welsatra.cwms.db.dao.ifc.vt;

public class ScreeningControlT
{
    /**
     * The flags are plain strings that are neither parsed nor checked here, so whatever text the
     * caller supplies, including null, is kept as given.
     */
    private final String _rateChangeActiveFlag;
    private final String _rangeActiveFlag;
    private final String _constActiveFlag;
    private final String _durMagActiveFlag;
    
    /**
     * @param rateChangeActiveFlag
     * @param rangeActiveFlag
     * @param constActiveFlag
     * @param durMagActiveFlag
     */
    public ScreeningControlT(String rateChangeActiveFlag, String rangeActiveFlag, String constActiveFlag,
        String durMagActiveFlag)
    {
        super();
        _rateChangeActiveFlag = rateChangeActiveFlag;
        _rangeActiveFlag = rangeActiveFlag;
        _constActiveFlag = constActiveFlag;
        _durMagActiveFlag = durMagActiveFlag;
    }
    
    public String getRateChangeActiveFlag()
    {
        return _rateChangeActiveFlag;
    }
    public String getRangeActiveFlag()
    {
        return _rangeActiveFlag;
    }
    public String getConstActiveFlag()
    {
        return _constActiveFlag;
    }
    public String getDurMagActiveFlag()
    {
        return _durMagActiveFlag;
    }
}
