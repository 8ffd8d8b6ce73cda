package hec2.wat.model;

import java.io.Serializable;

/**
 * Hec2mk ModelAlternative wrapper, provides WAT specific usage.
 * Mostly to return WAT ComputeOptions from getComputeOptions.
 */
@Deprecated
public class ModelAlternative extends hec2.plugin.model.ModelAlternative implements Serializable, Cloneable
{
    private static final long serialVersionUID = 5572358698322808414L;

    /**
     * Create an empty ModelAlternative
     */
    public ModelAlternative()
    {
        super();
    }

    /**
     * Narrows the base result to the WAT ComputeOptions type. A null result, or options of any
     * other class, yields null instead of a ClassCastException.
     */
    @Override
    public ComputeOptions getComputeOptions()
    {
        ComputeOptions co = null;

        hec2.plugin.model.ComputeOptions computeOptions = super.getComputeOptions();
        if (computeOptions instanceof ComputeOptions)
        {
            co = (ComputeOptions)computeOptions;
        }

        return co;
    }
}
