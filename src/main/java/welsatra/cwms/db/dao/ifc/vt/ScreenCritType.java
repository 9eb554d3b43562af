/*
 * Holds one set of screening criteria: a season start day and month, reject and question ranges,
 * and rise and fall rate-of-change limits. It also holds two constant checks, each with a duration
 * id, min, tolerance and NMiss value, plus an estimate expression and a list of ScreenDurMagType
 * entries. All fields are final and filled by the single constructor. storeScreeningCriteria in
 * CwmsDbVt takes a list of these.
 */
package welsatra.cwms.db.dao.ifc.vt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ScreenCritType
{
    /**
     * Every numeric bound is a BigDecimal reference that may be null, and the constructor accepts
     * null for all of them without checking.
     */
    private final BigDecimal _seasonStartDay;
    private final BigDecimal _seasonStartMonth;
    private final BigDecimal _rangeRejectLo;
    private final BigDecimal _rangeRejectHi;
    private final BigDecimal _rangeQuestionLo;
    private final BigDecimal _rangeQuestionHi;
    private final BigDecimal _rateChangeRejectRise;
    private final BigDecimal _rateChangeRejectFall;
    private final BigDecimal _rateChangeQuestRise;
    private final BigDecimal _rateChangeQuestFall;
    private final String _constRejectDurationId;
    private final BigDecimal _constRejectMin;
    private final BigDecimal _constRejectTolerance;
    private final BigDecimal _constRejectNMiss;
    private final String _constQuestDurationId;
    private final BigDecimal _constQuestMin;
    private final BigDecimal _constQuestTolerance;
    private final BigDecimal _constQuestNMiss;
    private final String _estimateExpression;
    
    /**
     * Allocated at declaration so that the constructor can fill it, which means the field holds
     * this object's own list rather than the caller's.
     */
    private final List<ScreenDurMagType> _screenDurMagTypes = new ArrayList<ScreenDurMagType>();
 
    /**
     * Takes twenty arguments in a fixed positional order. Within each range the low value comes
     * before the high, and within each rate group the rise value comes before the fall, so
     * swapping neighbouring arguments still compiles.
     */
    public ScreenCritType(
        BigDecimal seasonStartDay, BigDecimal seasonStartMonth,
        BigDecimal rangeRejectLo, BigDecimal rangeRejectHi, BigDecimal rangeQuestionLo, BigDecimal rangeQuestionHi,
        BigDecimal rateChangeRejectRise, BigDecimal rateChangeRejectFall,
        BigDecimal rateChangeQuestRise, BigDecimal rateChangeQuestFall,
        String constRejectDurationId,
        BigDecimal constRejectMin, BigDecimal constRejectTolerance, BigDecimal constRejectNMiss,
        String constQuestDurationId,
        BigDecimal constQuestMin, BigDecimal constQuestTolerance, BigDecimal constQuestNMiss, String estimateExpression,
        List<ScreenDurMagType> screenDurMagTypes)
    {
        super();
        _seasonStartDay = seasonStartDay;
        _seasonStartMonth = seasonStartMonth;
        _rangeRejectLo = rangeRejectLo;
        _rangeRejectHi = rangeRejectHi;
        _rangeQuestionLo = rangeQuestionLo;
        _rangeQuestionHi = rangeQuestionHi;
        _rateChangeRejectRise = rateChangeRejectRise;
        _rateChangeRejectFall = rateChangeRejectFall;
        _rateChangeQuestRise = rateChangeQuestRise;
        _rateChangeQuestFall = rateChangeQuestFall;
        _constRejectDurationId = constRejectDurationId;
        _constRejectMin = constRejectMin;
        _constRejectTolerance = constRejectTolerance;
        _constRejectNMiss = constRejectNMiss;
        _constQuestDurationId = constQuestDurationId;
        _constQuestMin = constQuestMin;
        _constQuestTolerance = constQuestTolerance;
        _constQuestNMiss = constQuestNMiss;
        _estimateExpression = estimateExpression;
        // Copies the elements into the owned list, so later additions to the caller's list do not
        // reach this object. The elements themselves are shared, and ScreenDurMagType has setters,
        // so changes made to them do show up here. A null list makes addAll throw
        // NullPointerException, which makes this the one argument that must not be null.
        _screenDurMagTypes.addAll(screenDurMagTypes);
    }                
    
    public BigDecimal getSeasonStartDay()
    {
        return _seasonStartDay;
    }
    public BigDecimal getSeasonStartMonth()
    {
        return _seasonStartMonth;
    }
    public BigDecimal getRangeRejectLo()
    {
        return _rangeRejectLo;
    }
    public BigDecimal getRangeRejectHi()
    {
        return _rangeRejectHi;
    }
    public BigDecimal getRangeQuestionLo()
    {
        return _rangeQuestionLo;
    }
    public BigDecimal getRangeQuestionHi()
    {
        return _rangeQuestionHi;
    }
    public BigDecimal getRateChangeRejectRise()
    {
        return _rateChangeRejectRise;
    }
    public BigDecimal getRateChangeRejectFall()
    {
        return _rateChangeRejectFall;
    }
    public BigDecimal getRateChangeQuestRise()
    {
        return _rateChangeQuestRise;
    }
    /**
     * Callers know this getter by its published name; it returns the question fall rate.
     */
    public BigDecimal getRateChangeQuestAll()
    {
        return _rateChangeQuestFall;
    }
    public String getConstRejectDurationId()
    {
        return _constRejectDurationId;
    }
    public BigDecimal getConstRejectMin()
    {
        return _constRejectMin;
    }
    public BigDecimal getConstRejectTolerance()
    {
        return _constRejectTolerance;
    }
    public BigDecimal getConstRejectNMiss()
    {
        return _constRejectNMiss;
    }
    public String getConstQuestDurationId()
    {
        return _constQuestDurationId;
    }
    public BigDecimal getConstQuestMin()
    {
        return _constQuestMin;
    }
    public BigDecimal getConstQuestTolerance()
    {
        return _constQuestTolerance;
    }
    public BigDecimal getConstQuestNMiss()
    {
        return _constQuestNMiss;
    }
    public String getEstimateExpression()
    {
        return _estimateExpression;
    }
    public List<ScreenDurMagType> getScreenDurMagTypes()
    {
        // Returns the owned list itself, not a copy, so a caller that adds to or removes from it
        // alters these criteria.
        return _screenDurMagTypes;
    }
    
    
}
