/*
 * Keeps the most recently constructed holder in a static field so the preference page can find it
 * and run the wrapped action. getInstance returns null until a holder is built, and run does
 * nothing when the action is null.
 */
package com.elvilix.core.ui.preferences;

import com.elvilix.core.ui.actions.AbstractActionDelegate;

/**
 * <code>InstallTestHolder.java</code>
 *
 */
public class InstallTestHolder {

	private static InstallTestHolder INSTALL_TEST_HOLDER = null;
	AbstractActionDelegate installTestAction;
	
	public InstallTestHolder( AbstractActionDelegate action) {
		INSTALL_TEST_HOLDER = this;
		installTestAction = action;
	}
	
	protected static InstallTestHolder getInstance() {
		return INSTALL_TEST_HOLDER;		
	}
	protected void run() {
		if ( installTestAction == null)
			return;
		installTestAction.run();
	}
	
}// InstallTestHolder
