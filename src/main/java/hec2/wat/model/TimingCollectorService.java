package hec2.wat.model;

/**
 * Collects the time taken by the parts of a compute. Each timer is started and stopped with the
 * same index and type: compute timers per lifecycle, lifecycle timers per event of the lifecycle
 * set with setLifecycle, and total timers per type.
 */
public interface TimingCollectorService
{
    void setLifecycle(int lifecycle, int type);

    void startLifecycleTimer(int operation, TimingCollectorLifecycleType info, String description);

    void stopLifecycleTimer(int operation, TimingCollectorLifecycleType info, String description);

    void writeLifecycleTimes();

    void increaseMaxEvents(int maxEvents);

    void setSimulation(String fileName, String modelAltName, int simAlt, int modelAlt);

    void startComputeTimer(int eventID, TimingCollectorComputeType info, String description);

    void stopComputeTimer(int eventID, TimingCollectorComputeType info, String description);

    void startTotalTimer(TimingCollectorTotalType info);

    void stopTotalTimer(TimingCollectorTotalType info);

    void writeTotalTimes();
}
