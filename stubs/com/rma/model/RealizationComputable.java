/** Stand-in for the framework's realization compute interface. */
package com.rma.model;

/**
 * A compute that runs by realizations and life cycles (implemented by the FRM simulation).
 */
public interface RealizationComputable
{
    String getName();

    String getTitle();

    int getLifecycleCount();

    int getCurrentRestartCount();

    void saveResults(int currentLifecycleInRealization, int saveFlagUpdate);
}
