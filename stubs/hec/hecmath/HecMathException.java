package hec.hecmath;

/** Stand-in for the math library's checked failure (bad or empty series, mismatched times). */
public class HecMathException extends Exception
{
    private static final long serialVersionUID = 1L;

    public HecMathException()
    {
    }

    public HecMathException(String message)
    {
        super(message);
    }
}
