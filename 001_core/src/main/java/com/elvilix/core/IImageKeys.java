/*
 * Names the image files the client uses, with one string constant per file, and gathers most of
 * them into ALL_ICONS so they can be walked as one array. Each value is a bare file name with its
 * extension and no folder part. Adding an image means declaring its constant and also listing it
 * in ALL_ICONS if it should be part of the array.
 */
package com.elvilix.core;

/**
 * Holds only constants and no methods, so implementing it adds names and no behaviour.
 */
public interface IImageKeys {
	/**
	 * Interface fields are public, static and final whether or not this is written, so these
	 * modifiers change nothing. A class that implements IImageKeys can use these names without the
	 * IImageKeys prefix.
	 */
	public static final String DEPLOY_SERVICE_ICON = "dep_loop.gif";
	public static final String WORKFLOW_ICON = "workflow.png";
	public static final String WORKFLOW_PUBLIC_ICON = "workflows_public.png";
	public static final String WORKFLOW_PRIVATE_ICON = "workflows_private.png";
	public static final String MACHINE_ICON = "machine.png";
	public static final String ACTIVITY_ICON = "activity.png";
	public static final String SCHEDULE_ICON = "schedule.png";
	public static final String RUN_ENV_ICON = "run_env_var.png";
	public static final String SET_ENV_ICON = "set_env_var.png";
	public static final String UNSET_ENV_ICON = "unset_env_var.png";
	
	/**
	 * These two filter icons sit side by side in ALL_ICONS, while FILTER_FUNNEL_ICON is listed
	 * there among the workflow monitor entries.
	 */
	public static final String FILTER_MACHINE_ICON = "machine_filter.png";
	public static final String FILTER_ACTIVITY_ICON = "activity_filter.png";
	public static final String FILTER_FUNNEL_ICON = "filter.gif";
	
	/**
	 * Extensions vary between .png and .gif, and later ones use .jpg and .bmp. Each value must
	 * match the real file name exactly, since nothing here adds or changes an extension.
	 */
	public static final String ADMIN_PERSPECTIVE_ICON = "admin_perspective_2.png";
	public static final String BUILD_METHOD_ICON = "build_method.png";
	public static final String BUILD_RULE_ICON = "build_rule_3.png";
	public static final String BUILD_TASK_ICON = "build_task_3.png";
	public static final String IMPACT_EXPLOSION_ICON = "explosion.png";
	public static final String IMPACT_IMPLOSION_ICON = "implosion.png";
	public static final String MEISTER_PERSPECTIVE_ICON = "meister_perspective_2.png";
	public static final String OPTION_ICON = "option.png";
	public static final String OPTION_GROUP_ICON = "option_group_2.png";
	public static final String PROJ_DIR_ICON = "proj_dir.png";
	public static final String ACTIVITY_DETAIL_ICON = "report_activity_detail.png";
	public static final String AUDIT_REPORT_ICON = "report_audit.png";
	public static final String BUILD_LOGS_ICON = "report_buildlogs.png";
	public static final String IMPACT_ANALYSIS_ICON = "report_impact_analysis.png";
	public static final String METRICS_REPORT_ICON = "report_metrics.png";
	public static final String PERFORMANCE_REPORT_ICON = "report_performance.png";
	public static final String WORKFLOW_SUMMARY_REPORT = "report_workflow_summary.png";
	public static final String REPORTS_PERSPECTIVE_ICON = "reports_perspective.png";
	public static final String LIB_DIR_ICON = "lib_dir.png";
	public static final String DEP_DIR_ICON = "dep_dir.png";
	public static final String SOURCE_DEP_DIR_ICON = "src_dep_dir.png";
	public static final String TGT_DIR_ICON = "tgt_dir.png";
	public static final String USER_ICON = "user_2.png";
	public static final String GROUP_ICON = "user_group_2.png";
	public static final String FILE_DEP_ICON = "file_dependency.png";
	public static final String FILE_EXCLUDE_DEP_ICON = "file_exclude_dependency.png";
	public static final String TASK_DEP_ICON = "task_dependency.png";
	public static final String TGT_ICON = "tgt_definition.png";
	public static final String TGT_EXPLORER_ICON = "tgt_explorer.png";
	public static final String BUILD_SERVICES_OS_ICON = "os_buildservices.png";
	public static final String BUILD_METHOD_SCRIPT_ICON = "script.gif";
	public static final String WORKFLOW_EXPLORER_ICON = "workflow_explorer.png";
	public static final String WORKFLOW_EXECUTE_ICON = "execute_workflow.png";
	public static final String BUILD_SERVICES_EXPLORER_ICON = "build_services_explorer.png";
	public static final String DEP_DIR_EXPLORER_ICON = "dependency_dir_explorer.png";
	public static final String USERS_EXPLORER_ICON = "users_explorer.png";
	public static final String GROUPS_EXPLORER_ICON = "groups_explorer.png";
	public static final String GENERIC_LOG_ICON = "generic_log.png";
	public static final String GENERIC_ELEMENT_ICON = "generic_element.gif";
	public static final String EDIT_ICON = "edit.png";
	public static final String REPORTS_EXPLORER_ICON = "reports_explorer.png";
	public static final String REPORTS_BROWSER_ICON = "reports_browser.png";


	/**
	 * In ALL_ICONS, the first four of these come right after the opening ten workflow and
	 * environment icons and ahead of the filter entries, not in declaration order.
	 */
	public static final String ERROR_ICON = "error_tsk.gif";
	public static final String HOR_SPLITPANE_ICON = "th_horizontal.gif";
	public static final String VER_SPLITPANE_ICON = "th_vertical.gif";
	public static final String FORM_BANNER_ICON = "form_banner.gif";
	public static final String ADD_ICON = "add_obj.gif";
	public static final String DUPLICATE_ICON = "copy.gif";
	public static final String DELETE_ICON = "delete_obj.gif";
	public static final String REFRESH_ICON = "refresh.gif";
	
	/**
	 * ADMIN_SUMMARY_ICON stands alone in ALL_ICONS, directly after REFRESH_ICON.
	 */
	public static final String ADMIN_SUMMARY_ICON = "admin_summary.gif";

	// Workflow monitor
	public static final String WORKFLOW_MONITOR_CLEAR_ICON = "clear_sel.gif";
	/**
	 * All six workflow monitor icons are in ALL_ICONS, though not in the order declared here:
	 * FILTER_FUNNEL_ICON sits among them and the clear-filter entry comes last in that group.
	 */
	public static final String WORKFLOW_MONITOR_CLEARALL_ICON = "clear.gif";
	public static final String WORKFLOW_MONITOR_CLEARFILTER_ICON = "clear_view.gif";
	public static final String WORKFLOW_MONITOR_PLAY_ICON = "play.gif";
	public static final String WORKFLOW_MONITOR_PAUSE_ICON = "pause.gif";
	public static final String WORKFLOW_MONITOR_STOP_ICON = "stop.gif";
	
	// Workflow summary
	
	public static final String WORKFLOW_SUMMARY_GRAPH = "summmary_graph.jpg";
	
	// Test status
	public static final String TEST_RUNNING_ICON = "test_running.gif";
	/**
	 * The three test status icons close ALL_ICONS, followed only by INFO_ICON.
	 */
	public static final String TEST_FAIL_ICON = "test_failed.gif";
	public static final String TEST_SUCCESS_ICON = "test_passed.gif";
	
	public static final String INFO_ICON = "get_info.gif";

	/**
	 * MOJO_ICON, a .bmp, is not listed in ALL_ICONS, and neither is WORKFLOW_SUMMARY_GRAPH, so
	 * both are reached only through their own constants.
	 */
	public static final String MOJO_ICON = "om_16px-32b.bmp";

	/**
	 * Built once when the interface is initialized, it holds every constant above except MOJO_ICON
	 * and WORKFLOW_SUMMARY_GRAPH, in an order of its own. No entry repeats, so a search by file
	 * name finds at most one slot.
	 */
	public static final String[] ALL_ICONS = {
		DEPLOY_SERVICE_ICON, WORKFLOW_ICON, WORKFLOW_PUBLIC_ICON, WORKFLOW_PRIVATE_ICON, MACHINE_ICON, ACTIVITY_ICON, SCHEDULE_ICON, RUN_ENV_ICON, SET_ENV_ICON, UNSET_ENV_ICON,
		ERROR_ICON, HOR_SPLITPANE_ICON, VER_SPLITPANE_ICON, FORM_BANNER_ICON,
		FILTER_MACHINE_ICON, FILTER_ACTIVITY_ICON,
		ADMIN_PERSPECTIVE_ICON, BUILD_METHOD_ICON, BUILD_RULE_ICON, BUILD_TASK_ICON, IMPACT_EXPLOSION_ICON, IMPACT_IMPLOSION_ICON,
		MEISTER_PERSPECTIVE_ICON, OPTION_ICON, OPTION_GROUP_ICON, PROJ_DIR_ICON, ACTIVITY_DETAIL_ICON,
		AUDIT_REPORT_ICON, BUILD_LOGS_ICON, IMPACT_ANALYSIS_ICON, METRICS_REPORT_ICON, PERFORMANCE_REPORT_ICON, WORKFLOW_SUMMARY_REPORT,
		REPORTS_PERSPECTIVE_ICON,
		LIB_DIR_ICON, DEP_DIR_ICON, SOURCE_DEP_DIR_ICON, TGT_DIR_ICON,
		USER_ICON, GROUP_ICON,
		TGT_EXPLORER_ICON, TGT_ICON, TASK_DEP_ICON, FILE_DEP_ICON, FILE_EXCLUDE_DEP_ICON,
		BUILD_SERVICES_OS_ICON, WORKFLOW_EXPLORER_ICON, BUILD_SERVICES_EXPLORER_ICON, DEP_DIR_EXPLORER_ICON,
		USERS_EXPLORER_ICON, GROUPS_EXPLORER_ICON, WORKFLOW_EXECUTE_ICON,
		GENERIC_LOG_ICON, GENERIC_ELEMENT_ICON, EDIT_ICON,
		REPORTS_EXPLORER_ICON, REPORTS_BROWSER_ICON,
		ADD_ICON, DUPLICATE_ICON, DELETE_ICON, BUILD_METHOD_SCRIPT_ICON, REFRESH_ICON,
		ADMIN_SUMMARY_ICON, 
		WORKFLOW_MONITOR_CLEAR_ICON, WORKFLOW_MONITOR_CLEARALL_ICON, WORKFLOW_MONITOR_PLAY_ICON, WORKFLOW_MONITOR_PAUSE_ICON, FILTER_FUNNEL_ICON, WORKFLOW_MONITOR_STOP_ICON, WORKFLOW_MONITOR_CLEARFILTER_ICON,
		TEST_RUNNING_ICON, TEST_FAIL_ICON, TEST_SUCCESS_ICON,
		INFO_ICON
	};
}
