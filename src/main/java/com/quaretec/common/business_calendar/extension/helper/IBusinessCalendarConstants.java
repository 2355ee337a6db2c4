/*
 * String constants for business calendar code: two lookup values for a business calendar type and
 * a holiday series type, the e_cal_* names of calendar instance, series, holiday, occurrence,
 * shift and link records, and the names of fields such as ids, start and end dates, times and day
 * of week.
 */
package com.quaretec.common.business_calendar.extension.helper;

public interface IBusinessCalendarConstants {
	String CAL_TYPE_BUSINESS = "Business";
	String SERIES_TYPE_HOLIDAY = "holiday";
	String CAL_INSTANCE = "e_cal_instance";
	String CAL_SERIES = "e_cal_series";
	String CAL_HOLIDAY = "e_cal_holiday";
	String CAL_OCCUR = "e_cal_occur";
	String CAL_INSTANCE_SHIFT = "e_cal_instance_shift";
	String CAL_SHIFT = "e_cal_shift";
	String CAL_SERIES_INST = "e_cal_series_inst";
	
	String CAL_INSTANCE_ID = "e_cal_instance_id";
	String CAL_TYPE = "calendar_type_lkp";
	String CAL_SERIES_ID = "e_cal_series_id";
	String DATE_START = "date_start";
	String DATE_END = "date_end";
	String REMINDER_DFLT_FLG = "reminder_default_flag";
	String BUSY_STAT_LKP = "busy_status_lkp";
	String SERIES_TYPE_LKP = "series_type_lkp";
	
	String HOLIDAY_ID = "e_cal_holiday_id";
	String HOLIDAY_NAME="cal_holiday_name";
	
	String CAL_SHIFT_ID = "e_cal_shift_id";
	String START_TIME = "start_time";
	String END_TIME = "end_time";
	String DAY_OF_WEEK = "day_of_week";

}
