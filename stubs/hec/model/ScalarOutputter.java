package hec.model;

/** Stand-in for the model library's scalar output producer; implementations need a public no-arg constructor. */
public interface ScalarOutputter
{
    /** @return true when the outputter must be given the run's time window */
    boolean needsTimeWindow();

    void setRunTimeWindow(RunTimeWindow runTimeWindow);
}
