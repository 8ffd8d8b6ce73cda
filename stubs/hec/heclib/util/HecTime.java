package hec.heclib.util;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the library's date-time value: whole minutes since 31Dec1899 00:00 (so 01Jan1900 0000
 * is 1440), undefined until set, with the "ddMMMyyyy HHmm" text form.
 * <p>
 * Midnight is shown as "2400" of the day before unless {@link #showTimeAsBeginningOfDay(boolean)}
 * asks for "0000" of the day; {@link #set(String)} reads both, and also "ddMMMyyyy, HH:mm",
 * "ddMMMyyyy" alone and "ddMMM, HH:mm" (no year: the leap year 2000 is taken).
 */
public class HecTime implements Comparable<HecTime>, Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    /** value() of a time that is not defined. */
    public static final int UNDEFINED_TIME = Integer.MIN_VALUE;

    private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
        "Sep", "Oct", "Nov", "Dec"};
    private static final Pattern DATE_TIME = Pattern.compile(
        "\\s*(\\d{1,2})\\s*([A-Za-z]{3})[A-Za-z]*(\\d{4})?\\s*,?\\s*(?:(\\d{1,2}):?(\\d{2})(?::\\d{2})?)?\\s*");
    /** Year used for a date written without one. */
    private static final int NO_YEAR = 2000;

    private int _minutes = UNDEFINED_TIME;
    private boolean _beginningOfDay;

    public HecTime()
    {
    }

    public HecTime(HecTime other)
    {
        if (other != null)
        {
            _minutes = other._minutes;
            _beginningOfDay = other._beginningOfDay;
        }
    }

    public HecTime(String dateAndTime)
    {
        set(dateAndTime);
    }

    /** @return true once a valid time has been set */
    public boolean isDefined()
    {
        return _minutes != UNDEFINED_TIME;
    }

    /** @return minutes since 31Dec1899 00:00, or UNDEFINED_TIME */
    public int value()
    {
        return _minutes;
    }

    /** Sets the time to the given minutes since 31Dec1899 00:00. */
    public void set(int minutes)
    {
        _minutes = minutes;
    }

    /**
     * Parses a date and time (see the class comment). Text that cannot be read leaves the time
     * undefined.
     *
     * @return 0 when read, -1 otherwise
     */
    public int set(String dateAndTime)
    {
        _minutes = UNDEFINED_TIME;
        if (dateAndTime == null)
        {
            return -1;
        }
        Matcher m = DATE_TIME.matcher(dateAndTime);
        if (!m.matches())
        {
            return -1;
        }
        int month = monthIndex(m.group(2));
        if (month < 1)
        {
            return -1;
        }
        int year = m.group(3) == null ? NO_YEAR : Integer.parseInt(m.group(3));
        int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
        if (minute > 59 || hour > 24 || (hour == 24 && minute != 0))
        {
            return -1;
        }
        try
        {
            LocalDate date = LocalDate.of(year, month, Integer.parseInt(m.group(1)));
            setDateTime(date.atStartOfDay().plusMinutes(hour * 60L + minute));
        }
        catch (RuntimeException e)
        {
            return -1;
        }
        return 0;
    }

    /** Sets the time to now (local clock), to the minute. */
    public void setCurrent()
    {
        setDateTime(LocalDateTime.now());
    }

    /**
     * The granularity is ignored; this stand-in always counts minutes (the meaning of 0).
     */
    public void setTimeGranularity(int granularity)
    {
    }

    /** true shows midnight as "0000" of its day; false (default) as "2400" of the day before. */
    public void showTimeAsBeginningOfDay(boolean beginningOfDay)
    {
        _beginningOfDay = beginningOfDay;
    }

    public int year()
    {
        return isDefined() ? toDateTime().getYear() : UNDEFINED_TIME;
    }

    public int month()
    {
        return isDefined() ? toDateTime().getMonthValue() : UNDEFINED_TIME;
    }

    public int day()
    {
        return isDefined() ? toDateTime().getDayOfMonth() : UNDEFINED_TIME;
    }

    /**
     * Moves the date and keeps the time of day (0000 for an undefined time). A day past the end
     * of the month rolls into the next month (29Feb of a common year gives 01Mar).
     *
     * @return 0, or -1 for a month outside 1-12
     */
    public int setYearMonthDay(int year, int month, int day)
    {
        if (month < 1 || month > 12)
        {
            return -1;
        }
        long minuteOfDay = isDefined() ? Math.floorMod((long) _minutes, 1440L) : 0L;
        LocalDate date = LocalDate.of(year, month, 1).plusDays(day - 1L);
        setDateTime(date.atStartOfDay().plusMinutes(minuteOfDay));
        return 0;
    }

    /**
     * The time as a java.util.Date, taking this local time to be offsetMinutes ahead of UTC.
     *
     * @return the date, or null when undefined
     */
    public Date getJavaDate(int offsetMinutes)
    {
        if (!isDefined())
        {
            return null;
        }
        long epochMinutes = toDateTime().toEpochSecond(ZoneOffset.UTC) / 60L - offsetMinutes;
        return new Date(epochMinutes * 60000L);
    }

    /** @return "ddMMMyyyy HHmm", or "undefined" */
    public String dateAndTime()
    {
        return format(false);
    }

    /**
     * @param style a style ending in 4 (4, 104) gives "ddMMMyyyy, HH:mm"; any other gives
     *              "ddMMMyyyy HHmm"
     */
    public String dateAndTime(int style)
    {
        return format(Math.abs(style) % 10 == 4);
    }

    /** Same as {@link #dateAndTime(int)}. */
    public String toString(int style)
    {
        return dateAndTime(style);
    }

    @Override
    public String toString()
    {
        return dateAndTime();
    }

    @Override
    public int compareTo(HecTime other)
    {
        return Integer.compare(_minutes, other == null ? UNDEFINED_TIME : other._minutes);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof HecTime && ((HecTime) o)._minutes == _minutes;
    }

    @Override
    public int hashCode()
    {
        return Integer.hashCode(_minutes);
    }

    @Override
    public HecTime clone()
    {
        return new HecTime(this);
    }

    private String format(boolean commaStyle)
    {
        if (!isDefined())
        {
            return "undefined";
        }
        LocalDateTime t = toDateTime();
        int hour = t.getHour();
        if (!_beginningOfDay && hour == 0 && t.getMinute() == 0)
        {
            t = t.minusDays(1);
            hour = 24;
        }
        String date = String.format(Locale.ROOT, "%02d%s%04d", t.getDayOfMonth(), MONTHS[t.getMonthValue() - 1], t.getYear());
        if (commaStyle)
        {
            return String.format(Locale.ROOT, "%s, %02d:%02d", date, hour, t.getMinute());
        }
        return String.format(Locale.ROOT, "%s %02d%02d", date, hour, t.getMinute());
    }

    private LocalDateTime toDateTime()
    {
        return BASE.plusMinutes(_minutes);
    }

    private void setDateTime(LocalDateTime t)
    {
        long minutes = ChronoUnit.MINUTES.between(BASE, t);
        _minutes = (minutes > Integer.MAX_VALUE || minutes <= UNDEFINED_TIME) ? UNDEFINED_TIME : (int) minutes;
    }

    private static int monthIndex(String name)
    {
        for (int i = 0; i < MONTHS.length; i++)
        {
            if (MONTHS[i].equalsIgnoreCase(name))
            {
                return i + 1;
            }
        }
        return -1;
    }
}
