/*
 * Satisfies TimingCollectorService with empty method bodies. Callers can start and stop lifecycle,
 * compute and total timers and ask for times to be written, but no timing is recorded and no
 * output is produced. Every method returns immediately and keeps no state, so calls may come in
 * any order.
 */
package hec2.wat.model;

/**
 * 
 * Default implementation for the TimingCollectorService that does nothing.
 * 
 * 
 */

public class NoOpTimingCollector implements TimingCollectorService
{

    @Override
    public void setLifecycle(int lifecycle, int type)
    {
    }

    @Override
    public void startLifecycleTimer(int operation, TimingCollectorLifecycleType info, String description)
    {
    }

    @Override
    public void stopLifecycleTimer(int operation, TimingCollectorLifecycleType info, String description)
    {

    }

    @Override
    public void writeLifecycleTimes()
    {
    }

    @Override
    public void increaseMaxEvents(int maxEvents)
    {

    }

    @Override
    public void setSimulation(String fileName, String modelAltName, int simAlt, int modelAlt)
    {
    }

    @Override
    public void startComputeTimer(int eventID, TimingCollectorComputeType info, String description)
    {
    }

    @Override
    public void stopComputeTimer(int eventID, TimingCollectorComputeType info, String description)
    {
    }

    @Override
    public void startTotalTimer(TimingCollectorTotalType info)
    {
    }

    @Override
    public void stopTotalTimer(TimingCollectorTotalType info)
    {
    }

    @Override
    public void writeTotalTimes()
    {
    }

}
