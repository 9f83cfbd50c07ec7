/*
 * Event codes for ViewEvent in two groups, one for job, machine, activity and report selections
 * and one for filter and activity-table changes; both groups use the values 0 to 32, so a code
 * alone does not tell which group it belongs to.
 */
package com.elvilix.core.events;

public interface ViewEventConstants {
	
	public static final int JOB_SELECTION_CHANGED = 0;
	public static final int JOB_DOUBLE_CLICK = 2;
	public static final int MACHINE_DOUBLE_CLICK = 4;
	public static final int ACTIVITY_DOUBLE_CLICK = 8;
	public static final int REPORT_SELECTION_CHANGED = 16;
	public static final int REPORT_DOUBLE_CLICK = 32;
	
	public static final int FILTER_SAVED = 0;
	public static final int FILTER_DELETED = 2;
	public static final int ACTIVITY_TBL_SEL_CHANGE = 4;
	public static final int ACTIVITY_TBL_UPDATE = 8;
	public static final int ACTIVITY_TBL_ADD = 16;
	public static final int ACTIVITY_TBL_CLEARED = 32;
}
