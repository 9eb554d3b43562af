/*
 * Pairs a time series id with an active flag and a resultant time series id, for the list that
 * assignScreeningId takes.
 */
package welsatra.cwms.db.dao.ifc.vt;

public class ScreenAssignT
{
    /**
     * The fields are not final, but the class has no setters, so they keep their constructor
     * values.
     */
    private String _cwmsTsId;
    private boolean _activeFlag;
    private String _resultantTsId;
    
    /**
     * @param cwmsTsId
     * @param activeFlag
     * @param resultantTsId
     */
    public ScreenAssignT(String cwmsTsId, boolean activeFlag, String resultantTsId)
    {
        super();
        _resultantTsId = resultantTsId;
        _cwmsTsId = cwmsTsId;
        _activeFlag = activeFlag;
    }

    /**  
     * @return the cwmsTsId
     */
    public String getCwmsTsId()
    {
        return _cwmsTsId;
    }

    /**  
     * @return the activeFlag
     */
    public boolean getActiveFlag()
    {
        return _activeFlag;
    }

    /**  
     * @return the resultantTsId
     */
    public String getResultantTsId()
    {
        return _resultantTsId;
    }
       
}
