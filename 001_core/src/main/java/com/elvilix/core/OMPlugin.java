package com.elvilix.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Base plugin that caches its configuration-scope preferences and flushes them when the bundle
 * stops.
 */
@SuppressWarnings("restriction")
public class OMPlugin extends Plugin {
	
	/**
	 * Configuration-scope preferences of this plugin, loaded lazily.
	 */
	protected Preferences configPreferences = null;

	/**
	 * Returns the configuration-scope preferences of this plugin.
	 * The preferences are persisted so they are retained across client sessions. 
	 */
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
		
		// The first call fixes the node for the life of this instance.
		configPreferences = preferencesCopy[0];
		return configPreferences;
	}
	
	public void stop(BundleContext context) throws Exception {
    	// If the flush below fails, the error goes through Activator.log, which needs Activator's
    	// shared instance to still be set.
    	super.stop(context);
		
        // Save all the configuration preferences to disk.
        savePluginConfigurationPreferences();
	}
	
	/**
	 * Persists the contents of configPreferences as its plugin configuration.
	 */
	public final void savePluginConfigurationPreferences() {
		// Called only so that configPreferences is loaded before it is copied below.
		getPluginConfigurationPreferences();
		
		// Create a final copy so that the class will be able to execute some code.
		final Preferences preferencesCopy = configPreferences;
		
		Runnable innerCall = new Runnable() {
			public void run() {
				try {
					// Writes this node and its children to the backing store; a failure is logged,
					// not rethrown.
					preferencesCopy.flush();
				} catch (BackingStoreException e) {
					Activator.log("Problems were encountered while attempting to save the Workbench plugin configuration.", IStatus.ERROR, e);	
				}
			}
		};
		innerCall.run();
	}	
}
