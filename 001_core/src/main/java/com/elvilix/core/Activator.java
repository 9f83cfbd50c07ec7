package com.elvilix.core;

import com.elvilix.integration.IClientLogger;

import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin implements IClientLogger {

	// The plug-in ID
	public static final String ID = "com.elvilix.core";

	// The shared instance
	private static Activator plugin;
	
	protected SessionManager session;
	
	/**
	 * Configuration-scope preferences of this plugin, loaded lazily.
	 */
	protected Preferences configPreferences = null;
	
	String installDir = null;
	
	private ArrayList filesToMove = null;
	
	/**
	 * The constructor
	 */
	public Activator() {
		// Set here and cleared in stop, so getInstance returns null once the plugin has stopped.
		plugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);

		// The session is fetched only once, even if start runs again on the same instance.
		if (session == null) {
			session = SessionManager.getSession();
		}
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getInstance() {
		return plugin;
	}

	/**
	 * Returns the configuration-scope preferences of this plugin.
	 * The preferences are persisted so they are retained across client sessions. 
	 */
	@SuppressWarnings("restriction")
	public Preferences getPluginConfigurationPreferences() {
		// The prefs tree will be root -> configuration -> plugin-id
		if (configPreferences != null) {
			return configPreferences;
		}
		// Create a copy  of the plugin which is final so that the inner class will be able to execute some code.
		final Bundle bundleCopy = getBundle();
		// A one-element array lets the anonymous Runnable pass its result out, since captured
		// locals must be final.
		final Preferences[] preferencesCopy = new Preferences[1];
		
		Runnable innerCall = new Runnable() {
			public void run() {
				Preferences root = Platform.getPreferencesService().getRootNode();
				Preferences config = root.node("configuration");
				
				config.node(bundleCopy.getSymbolicName());
				preferencesCopy[0] = Platform.getPreferencesService().getRootNode().node("configuration").node(bundleCopy.getSymbolicName());
			}
		};
		innerCall.run();
		
		// Cached, so later calls return this same node without another lookup.
		configPreferences = preferencesCopy[0];
		return configPreferences;
	}

	public static void log(String msg) {
		log(msg, IStatus.INFO);
	}
	
	public static void log(String msg, int code) {
		log(msg, code, null); 
	}
	
	public static void log(String msg, int code, Exception exception) {
		// Every log overload goes through the shared instance, so it must not be called after
		// stop. The code is used both as the severity and as the status code.
		getInstance().getLog().log(
				new Status(code, getInstance().getBundle().getSymbolicName(),
							code, msg, exception));
	}
	
	public String getDebugTrace() {
		return "DEBUG:";
	}
	
	public void WriteException(Exception e) {
		log(e.getMessage(), IStatus.ERROR, e);
	}
	
	/**
	 * Example: WriteOutput("DEBUG:", "run", "done") logs "DEBUG::run:done" at INFO.
	 */
	public void WriteOutput(String trace, String methodName, String msg) {
		log(trace + ":" +methodName + ":" + msg);
	}

	public void WriteOutput(String msg) {
		log(msg);
	}
}
