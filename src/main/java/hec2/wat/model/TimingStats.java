package hec2.wat.model;

import java.util.Formatter;

/**
 * "global" class to save out alittle logic.
 */
class TimingStats
{
	private String _name;

	private double _min;

	private double _max;

	private int _count;

	private double _total;


	final LogTimingReader reader;
	public TimingStats(LogTimingReader r,String modelName)
	{
		reader = r;
		_min = Double.MAX_VALUE;
		_max = Double.MIN_VALUE;
		_count = 0;
		_total = 0.;
		_name = modelName;
	}

	/**
	 * A unit of "minutes" (in any case) is converted, so 2 minutes adds 120. Any other unit string
	 * is taken as seconds.
	 */
	public void addTime(double timeInSeconds,String unitStr)
	{
		_count++;
		if("minutes".equalsIgnoreCase(unitStr))
		{
			timeInSeconds = timeInSeconds * 60.;
		}
		_min = Math.min(_min, timeInSeconds);
		_max = Math.max(_max, timeInSeconds);
		_total += timeInSeconds;
	}

	public void writeOutput(Formatter f)
	{
		double min = _min;
		if(_min > 0.)	// if everything worked, min was set...
		{
			min /= 60.;
		}
		double max = _max;
		if(_max > 0) // if everything worked, max was set...
		{
			max /= 60.;
		}
		double total = _total;
		if(_total > 0.)	// if everything worked total was added to
		{
			total /= 60.;
		}
		// Times are reported in minutes. With no times added, count is 0 and the average is NaN.
		double avg = total / _count;
		f.format("%-40s %3d % 10.2f % 10.2f % 10.2f % 10.2f\n", _name, _count, min, max, avg, total);
	}
}
