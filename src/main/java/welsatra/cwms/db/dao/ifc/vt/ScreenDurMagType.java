package welsatra.cwms.db.dao.ifc.vt;

import java.math.BigDecimal;

/**
 * Unlike the other screening types, this one is mutable. The no-arg constructor leaves every field
 * null for the setters to fill. Because ScreenCritType shares these elements, a setter call also
 * changes any criteria that hold the instance.
 */
public class ScreenDurMagType
{
    private BigDecimal _questionHi;
    private BigDecimal _questionLo;
    private BigDecimal _rejectHi;
    private BigDecimal _rejectLo;
    private String _durationId;
    
    public ScreenDurMagType()
    {
        this(null, null, null, null, null);
    }

    /**
     * @param questionHi
     * @param questionLo
     * @param rejectHi
     * @param rejectLo
     * @param durationId
     */
    public ScreenDurMagType(BigDecimal questionHi, BigDecimal questionLo, BigDecimal rejectHi, BigDecimal rejectLo,
        String durationId)
    {
        // The order is questionHi, questionLo, rejectHi, rejectLo, durationId. High comes before
        // low here, the opposite of the Lo/Hi order used in ScreenCritType.
        super();
        _questionHi = questionHi;
        _questionLo = questionLo;
        _rejectHi = rejectHi;
        _rejectLo = rejectLo;
        _durationId = durationId;
    }

    /**  
     * @return the questionHi
     */
    public BigDecimal getQuestionHi()
    {
        return _questionHi;
    }

    /**  
     * @return the questionLo
     */
    public BigDecimal getQuestionLo()
    {
        return _questionLo;
    }

    /**  
     * @return the rejectHi
     */
    public BigDecimal getRejectHi()
    {
        return _rejectHi;
    }

    /**  
     * @return the rejectLo
     */
    public BigDecimal getRejectLo()
    {
        return _rejectLo;
    }

    /**  
     * @return the durationId
     */
    public String getDurationId()
    {
        return _durationId;
    }

    /**  
     * @param durationId the durationId to set
     */
    public void setDurationId(String durationId)
    {
        this._durationId = durationId;
    }

    /**  
     * @param rejectHi the rejectHi to set
     */
    public void setRejectHi(BigDecimal rejectHi)
    {
        this._rejectHi = rejectHi;
    }

    /**  
     * @param rejectLo the rejectLo to set
     */
    public void setRejectLo(BigDecimal rejectLo)
    {
        this._rejectLo = rejectLo;
    }

    /**  
     * @param questionHi the questionHi to set
     */
    public void setQuestionHi(BigDecimal questionHi)
    {
        this._questionHi = questionHi;
    }

    /**  
     * @param questionLo the questionLo to set
     */
    public void setQuestionLo(BigDecimal questionLo)
    {
        this._questionLo = questionLo;
    }

}
