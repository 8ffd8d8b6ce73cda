package hec2.wat.model.tracking;

import com.rma.util.XMLUtilities;

import hec.io.PairedDataContainer;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * A variable whose value, one per realization, is checked for convergence. The
 * ConvergenceTracker writes each realization's value into the first curve of the variable's
 * paired data container and then calls checkConvergence, which computes a t-interval over the
 * values so far and fills the other six curves (in the row order of the tracker's labels):
 * <ol start="0">
 * <li>the value of each realization (written by the tracker)</li>
 * <li>running mean</li>
 * <li>standard deviation</li>
 * <li>bound of the absolute error: the half-width of the confidence interval of the mean at
 * getConfidence()</li>
 * <li>bound of the relative error: the absolute bound divided by the magnitude of the mean</li>
 * <li>lower confidence bound of the mean</li>
 * <li>upper confidence bound of the mean</li>
 * </ol>
 * The variable has converged when the relative error bound is no more than getRelError().
 * Subclasses say how the value is obtained from a model's results (getStatistic names the
 * reduction) and which statistics they offer.
 *
 * @see ConvergenceTracker
 * @see ConvergencePlugin
 */
public abstract class ConvergenceVariable extends PairedDataVariable
{
    private static final long serialVersionUID = -3270561822459003113L;

    private static final String ELEMENT_NAME = "ConvergenceVariable";

    /** The statistic name of a value used as it is. */
    private static final String STAT_NONE = "None";

    /** The confidence level used when none is set: 90 percent. */
    private static final double DEFAULT_CONFIDENCE = 0.9;

    /** The relative error bound used when none is set: 5 percent. */
    private static final double DEFAULT_REL_ERROR = 0.05;

    /** Rows of the paired data container, in the order of the ConvergenceTracker's labels. */
    private static final int ROW_VALUE = 0;
    private static final int ROW_MEAN = 1;
    private static final int ROW_STDEV = 2;
    private static final int ROW_ABS_ERROR = 3;
    private static final int ROW_REL_ERROR = 4;
    private static final int ROW_LOWER = 5;
    private static final int ROW_UPPER = 6;

    /**
     * Written into the statistic rows when a statistic cannot be computed yet (for example the
     * standard deviation of one value). It is the marker the ConvergenceTracker fills empty slots
     * with.
     */
    private static final double NO_VALUE = Double.NEGATIVE_INFINITY;

    /**
     * Above this the t quantile is taken at this many degrees of freedom; it is then within 0.1
     * percent of the normal quantile.
     */
    private static final int MAX_DEGREES_OF_FREEDOM = 1000;

    private static final List<String> _stats = Arrays.asList(STAT_NONE);

    private String _statistic = STAT_NONE;
    private double _confidence = DEFAULT_CONFIDENCE;
    private double _relError = DEFAULT_REL_ERROR;

    /**
     * Passed on when a subclass reads a time series from DSS: whether modified events of the
     * record are ignored.
     */
    protected boolean _ignoreModifiedEvents;

    public ConvergenceVariable()
    {
        super();
    }

    /**
     * @return the name of the statistic that reduces a model's results to this variable's value
     */
    public String getStatistic()
    {
        return _statistic;
    }

    /**
     * @param statistic the name of the statistic, one of getAllStatistics()
     */
    public void setStatistic(String statistic)
    {
        _statistic = statistic;
    }

    /**
     * Subclasses replace this with the statistics they offer.
     *
     * @return the names of the statistics this variable can use
     */
    public List<String> getAllStatistics()
    {
        return _stats;
    }

    /**
     * @return the two-sided confidence level of the interval, for example 0.9 for 90 percent
     */
    public double getConfidence()
    {
        return _confidence;
    }

    /**
     * @param confidence the two-sided confidence level, a fraction between 0 and 1 (a value above
     *            1 and below 100 is read as a percentage)
     */
    public void setConfidence(double confidence)
    {
        _confidence = confidence;
    }

    /**
     * @return the relative error bound at or below which the variable has converged, for example
     *         0.05 for 5 percent of the mean
     */
    public double getRelError()
    {
        return _relError;
    }

    /**
     * @param relError the relative error bound, a fraction of the mean
     */
    public void setRelError(double relError)
    {
        _relError = relError;
    }

    @Override
    public String getElementName()
    {
        return ELEMENT_NAME;
    }

    @Override
    public ConvergenceVariable clone()
    {
        // Statistic, confidence, relative error and the flag are plain fields and are copied
        // by the field copy.
        return (ConvergenceVariable) super.clone();
    }

    @Override
    public boolean saveData(Element element)
    {
        boolean saved = super.saveData(element);

        // A null statistic writes no attribute, and loadData then keeps the default.
        if (getStatistic() != null)
        {
            element.setAttribute("Statistic", getStatistic());
        }
        element.setAttribute("Confidence", String.valueOf(getConfidence()));
        element.setAttribute("RelError", String.valueOf(getRelError()));
        element.setAttribute("IgnoreModifiedEvents", String.valueOf(_ignoreModifiedEvents));

        return saved;
    }

    @Override
    public boolean loadData(Element element)
    {
        boolean loaded = super.loadData(element);

        // Absent attributes keep the current values, which are the defaults for a new variable.
        String statistic = element.getAttributeValue("Statistic");
        if (statistic != null)
        {
            setStatistic(statistic);
        }
        setConfidence(XMLUtilities.getAttributeValueAsDouble(element, "Confidence", getConfidence()));
        setRelError(XMLUtilities.getAttributeValueAsDouble(element, "RelError", getRelError()));
        _ignoreModifiedEvents = XMLUtilities.getAttributeValueAsBoolean(element, "IgnoreModifiedEvents",
                _ignoreModifiedEvents);

        return loaded;
    }

    /**
     * Computes the statistics of the values recorded so far and says whether the variable has
     * converged. The values are the valid ones of the first curve from realization 0 to runId
     * (missing markers, negative infinity and -Float.MAX_VALUE, are skipped). With n values,
     * mean m and sample standard deviation s, the absolute error bound is
     * t(n-1) * s / sqrt(n), t being the two-sided Student t quantile at getConfidence(), and the
     * relative error bound is that divided by |m|. The results are written into rows 1 to 6 at
     * column runId, where those rows are long enough; a statistic that cannot be computed yet is
     * written as negative infinity.
     *
     * @param runId the realization just recorded (0-based), the column the statistics go to
     * @return true if the relative error bound is at or below getRelError(); false with fewer
     *         than two values or when the container holds no values
     */
    public boolean checkConvergence(int runId)
    {
        PairedDataContainer pdc = getPairedDataContainer();
        if (runId < 0 || pdc == null || pdc.yOrdinates == null || pdc.yOrdinates.length == 0
                || pdc.yOrdinates[ROW_VALUE] == null)
        {
            return false;
        }

        // The values of realizations 0..runId, as far as the first curve reaches.
        double[] values = pdc.yOrdinates[ROW_VALUE];
        int last = Math.min(runId, values.length - 1);
        int count = 0;
        double sum = 0.0;
        for (int i = 0; i <= last; i++)
        {
            if (isValidValue(values[i]))
            {
                sum += values[i];
                count++;
            }
        }

        double mean = NO_VALUE;
        double stdev = NO_VALUE;
        double absError = NO_VALUE;
        double relError = NO_VALUE;
        double lower = NO_VALUE;
        double upper = NO_VALUE;
        boolean converged = false;

        if (count > 0)
        {
            mean = sum / count;
        }
        // A deviation, and so an interval, needs at least two values.
        if (count > 1)
        {
            double squares = 0.0;
            for (int i = 0; i <= last; i++)
            {
                if (isValidValue(values[i]))
                {
                    double diff = values[i] - mean;
                    squares += diff * diff;
                }
            }
            stdev = Math.sqrt(squares / (count - 1));
            double t = studentTQuantile(confidenceLevel(), count - 1);
            absError = t * stdev / Math.sqrt(count);
            if (absError == 0.0)
            {
                relError = 0.0;
            }
            else if (mean == 0.0)
            {
                relError = Double.POSITIVE_INFINITY;
            }
            else
            {
                relError = absError / Math.abs(mean);
            }
            lower = mean - absError;
            upper = mean + absError;
            // NaN (from an unusable confidence) never passes.
            converged = relError <= getRelError();
        }

        setRow(pdc, ROW_MEAN, runId, mean);
        setRow(pdc, ROW_STDEV, runId, stdev);
        setRow(pdc, ROW_ABS_ERROR, runId, absError);
        setRow(pdc, ROW_REL_ERROR, runId, relError);
        setRow(pdc, ROW_LOWER, runId, lower);
        setRow(pdc, ROW_UPPER, runId, upper);

        return converged;
    }

    /**
     * A value is valid unless it is NaN, infinite or at or below -Float.MAX_VALUE (the missing
     * marker of PairedDataVariable).
     */
    private static boolean isValidValue(double value)
    {
        return !Double.isNaN(value) && !Double.isInfinite(value) && value > -Float.MAX_VALUE;
    }

    /**
     * Writes value at column col of the row, if the container has that row and it is long
     * enough.
     */
    private static void setRow(PairedDataContainer pdc, int row, int col, double value)
    {
        if (pdc.yOrdinates.length > row && pdc.yOrdinates[row] != null && pdc.yOrdinates[row].length > col)
        {
            pdc.yOrdinates[row][col] = value;
        }
    }

    /**
     * @return the confidence as a fraction; a value above 1 and below 100 is read as a percentage
     */
    private double confidenceLevel()
    {
        double confidence = getConfidence();
        if (confidence > 1.0 && confidence < 100.0)
        {
            confidence /= 100.0;
        }
        return confidence;
    }

    /**
     * The two-sided quantile of Student's t distribution: the t for which a fraction confidence
     * of the distribution lies between -t and t. The quantile is found by bisection on the
     * distribution function.
     *
     * @param confidence the two-sided level, strictly between 0 and 1
     * @param degreesOfFreedom at least 1; values above MAX_DEGREES_OF_FREEDOM are capped
     * @return the quantile, or NaN when the level is outside (0, 1)
     */
    static double studentTQuantile(double confidence, int degreesOfFreedom)
    {
        if (!(confidence > 0.0 && confidence < 1.0) || degreesOfFreedom < 1)
        {
            return Double.NaN;
        }
        double df = Math.min(degreesOfFreedom, MAX_DEGREES_OF_FREEDOM);
        // P(T <= t) = 1 - tail(t), so the wanted t has a one-sided tail of (1 - confidence) / 2.
        double tail = (1.0 - confidence) / 2.0;
        double low = 0.0;
        double high = 1.0;
        while (studentTTail(high, df) > tail && high < 1.0e12)
        {
            low = high;
            high *= 2.0;
        }
        for (int i = 0; i < 200 && high - low > 1.0e-12 * high; i++)
        {
            double mid = (low + high) / 2.0;
            if (studentTTail(mid, df) > tail)
            {
                low = mid;
            }
            else
            {
                high = mid;
            }
        }
        return (low + high) / 2.0;
    }

    /**
     * @return P(T > t) for t >= 0, that is I_x(df/2, 1/2) / 2 with x = df / (df + t^2)
     */
    private static double studentTTail(double t, double df)
    {
        double x = df / (df + t * t);
        return 0.5 * regularizedIncompleteBeta(x, df / 2.0, 0.5);
    }

    /**
     * The regularized incomplete beta function I_x(a, b), from its continued fraction (evaluated
     * by the modified Lentz method), using the symmetry I_x(a, b) = 1 - I_(1-x)(b, a) where the
     * fraction converges faster.
     */
    private static double regularizedIncompleteBeta(double x, double a, double b)
    {
        if (x <= 0.0)
        {
            return 0.0;
        }
        if (x >= 1.0)
        {
            return 1.0;
        }
        double front = Math.exp(logGamma(a + b) - logGamma(a) - logGamma(b)
                + a * Math.log(x) + b * Math.log(1.0 - x));
        if (x < (a + 1.0) / (a + b + 2.0))
        {
            return front * betaContinuedFraction(x, a, b) / a;
        }
        return 1.0 - front * betaContinuedFraction(1.0 - x, b, a) / b;
    }

    private static double betaContinuedFraction(double x, double a, double b)
    {
        final double tiny = 1.0e-300;
        final double eps = 1.0e-15;
        double qab = a + b;
        double qap = a + 1.0;
        double qam = a - 1.0;
        double c = 1.0;
        double d = 1.0 - qab * x / qap;
        if (Math.abs(d) < tiny)
        {
            d = tiny;
        }
        d = 1.0 / d;
        double h = d;
        for (int m = 1; m <= 10000; m++)
        {
            int m2 = 2 * m;
            // Even step of the fraction.
            double aa = m * (b - m) * x / ((qam + m2) * (a + m2));
            d = 1.0 + aa * d;
            if (Math.abs(d) < tiny)
            {
                d = tiny;
            }
            c = 1.0 + aa / c;
            if (Math.abs(c) < tiny)
            {
                c = tiny;
            }
            d = 1.0 / d;
            h *= d * c;
            // Odd step of the fraction.
            aa = -(a + m) * (qab + m) * x / ((a + m2) * (qap + m2));
            d = 1.0 + aa * d;
            if (Math.abs(d) < tiny)
            {
                d = tiny;
            }
            c = 1.0 + aa / c;
            if (Math.abs(c) < tiny)
            {
                c = tiny;
            }
            d = 1.0 / d;
            double del = d * c;
            h *= del;
            if (Math.abs(del - 1.0) < eps)
            {
                break;
            }
        }
        return h;
    }

    /**
     * The natural logarithm of the gamma function for x > 0 (Lanczos approximation, g = 7).
     */
    private static double logGamma(double x)
    {
        final double[] coef = {
            0.99999999999980993, 676.5203681218851, -1259.1392167224028,
            771.32342877765313, -176.61502916214059, 12.507343278686905,
            -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7
        };
        if (x < 0.5)
        {
            // Reflection: Gamma(x) Gamma(1 - x) = pi / sin(pi x).
            return Math.log(Math.PI / Math.abs(Math.sin(Math.PI * x))) - logGamma(1.0 - x);
        }
        double z = x - 1.0;
        double sum = coef[0];
        for (int i = 1; i < coef.length; i++)
        {
            sum += coef[i] / (z + i);
        }
        double t = z + 7.5;
        return 0.5 * Math.log(2.0 * Math.PI) + (z + 0.5) * Math.log(t) - t + Math.log(sum);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        long temp = Double.doubleToLongBits(_confidence);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_relError);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((_statistic == null) ? 0 : _statistic.hashCode());
        result = prime * result + (_ignoreModifiedEvents ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ConvergenceVariable other = (ConvergenceVariable) obj;
        if (Double.doubleToLongBits(_confidence) != Double.doubleToLongBits(other._confidence))
        {
            return false;
        }
        if (Double.doubleToLongBits(_relError) != Double.doubleToLongBits(other._relError))
        {
            return false;
        }
        if (_ignoreModifiedEvents != other._ignoreModifiedEvents)
        {
            return false;
        }
        if (_statistic == null)
        {
            return other._statistic == null;
        }
        return _statistic.equals(other._statistic);
    }
}
