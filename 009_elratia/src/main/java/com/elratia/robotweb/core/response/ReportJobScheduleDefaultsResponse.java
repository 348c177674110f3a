/*
 * Builds the fixed list of eight run-day options for report schedules, in display order. Each
 * option is a key with a label: an empty key for not scheduled, "Y" for every week, "1" to "5" for
 * a week of the month, and "L" for the last week.
 */
package com.elratia.robotweb.core.response;

import java.util.ArrayList;
import java.util.List;

public class ReportJobScheduleDefaultsResponse
{
    private List<ReportScheduleRunDayResponse> runDays;

    public ReportJobScheduleDefaultsResponse()
    {
        runDays = new ArrayList<ReportScheduleRunDayResponse>();

        // The empty key stands for "Not Scheduled", so callers cannot treat an empty key as
        // missing data.
        runDays.add(new ReportScheduleRunDayResponse("", "Not Scheduled"));
        runDays.add(new ReportScheduleRunDayResponse("Y", "Every Week"));
        runDays.add(new ReportScheduleRunDayResponse("1", "1st Week of the Month"));
        runDays.add(new ReportScheduleRunDayResponse("2", "2nd Week of the Month"));
        runDays.add(new ReportScheduleRunDayResponse("3", "3rd Week of the Month"));
        runDays.add(new ReportScheduleRunDayResponse("4", "4th Week of the Month"));
        runDays.add(new ReportScheduleRunDayResponse("5", "5th Week of the Month"));
        runDays.add(new ReportScheduleRunDayResponse("L", "Last Week of the Month"));
    }

    public List<ReportScheduleRunDayResponse> getRunDays()
    {
        return runDays;
    }

    public void setRunDays(List<ReportScheduleRunDayResponse> runDays)
    {
        this.runDays = runDays;
    }

    /**
     * A private inner class, so each option belongs to the enclosing instance and its type cannot
     * be named outside this class.
     */
    private class ReportScheduleRunDayResponse
    {
        private String key;
        private String description;

        /**
         * Leaves key and description null until they are set.
         */
        public ReportScheduleRunDayResponse() {
        }

        public ReportScheduleRunDayResponse(String key, String description) {
            setKey(key);
            setDescription(description);
        }

        public String getKey()
        {
            return key;
        }

        public void setKey(String key)
        {
            this.key = key;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }
    }
}
