package com.elvilix.core.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the UI plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String ID = "com.elvilix.core.ui";

	// The shared instance
	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance, or null once the plug-in has stopped.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	public static void log(String msg) {
		log(msg, IStatus.INFO, null);
	}

	/**
	 * The code is used both as the severity and as the status code.
	 */
	public static void log(String msg, int code, Exception exception) {
		getDefault().getLog().log(new Status(code, ID, code, msg, exception));
	}
}
