package hec2.wat.command;

import hec2.wat.model.WatAnalysisPeriod;

/**
 * Deletes an analysis period: it is taken out of its project and its file is deleted.
 */
public class DeleteAnalysisPeriodCmd extends DeleteManagerCmd
{
    public DeleteAnalysisPeriodCmd(WatAnalysisPeriod period)
    {
        super(period);
    }
}
