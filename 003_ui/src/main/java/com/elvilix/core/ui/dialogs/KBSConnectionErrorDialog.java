/*
 * Yes/No question dialog shown when the knowledge base server cannot be reached. Choosing Yes
 * calls the session's reconnect and reports the outcome through the return code as
 * RECONNECT_SUCCESS or RECONNECT_FAIL; choosing No returns its own button id. Instances are made
 * only through the two static open methods.
 */
package com.elvilix.core.ui.dialogs;

import com.elvilix.core.IImageKeys;
import com.elvilix.core.SessionManager;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class KBSConnectionErrorDialog extends MessageDialog {
	
	public static final int RECONNECT_SUCCESS = 100;
	public static final int RECONNECT_FAIL = -100;
	
	private KBSConnectionErrorDialog(Shell parentShell) {
		super(parentShell, "Knowledge Base Server Connection Error", 
				SessionManager.getImage(IImageKeys.MOJO_ICON), 
				"The application is not currently able to connect to the Knowledge Base Server. Would you like to" +
				" attempt to reconnect?", MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL,
				IDialogConstants.NO_LABEL }, 0);
	}
	
	public static int openError(Shell parent) {
		KBSConnectionErrorDialog dialog = new KBSConnectionErrorDialog(parent);
		return dialog.open();
	}
	
	public static int openNonBlockError(Shell parent) {
		KBSConnectionErrorDialog dialog = new KBSConnectionErrorDialog(parent);
		// When not blocking, open returns at once, before any button is pressed, so the returned
		// code does not carry the user's choice.
		dialog.setBlockOnOpen(false);
		return dialog.open();
	}
	
	protected void reconnectKBServer() {
		SessionManager.getSession().reconnect();
		if(SessionManager.getSession().establishedKBServerConnection())
			setReturnCode(RECONNECT_SUCCESS);
		else
			setReturnCode(RECONNECT_FAIL);
	}

	protected void buttonPressed(int buttonId) {
		// Button 0 is Yes, which the last constructor argument also makes the default button.
		if(buttonId == 0)
			reconnectKBServer();
		else
			setReturnCode(buttonId);
		close();
	}

}
