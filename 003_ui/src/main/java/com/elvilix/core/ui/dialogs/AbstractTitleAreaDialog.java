package com.elvilix.core.ui.dialogs;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Title area dialog whose description is shown as the message under the title.
 */
public abstract class AbstractTitleAreaDialog extends TitleAreaDialog {

	protected String description;

	public AbstractTitleAreaDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Called before the button bar is built. The fields of these dialogs lay out their own third
	 * column (a text with its button) in one cell, so nothing changes here.
	 */
	public void set2ThreeCol() {
	}
}
