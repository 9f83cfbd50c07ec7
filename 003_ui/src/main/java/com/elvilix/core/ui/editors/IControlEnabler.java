package com.elvilix.core.ui.editors;

import org.eclipse.swt.widgets.Control;

/**
 * Interface is to register, deregister and enable/disable controls
 *  
 */
public interface IControlEnabler {

	public void registerControl(Control control);

	public void unregisterControl(Control control);

	/**
	 * Applies the state to every control registered at the time of the call.
	 */
	public void enableControls(boolean enable);

}
