/*
 * Dialog holding one list of all macro names; the chosen name is captured when OK is pressed and
 * read back through getMacro, which stays null if the dialog is cancelled.
 */
package com.elvilix.core.ui.dialogs;

import com.elvilix.integration.OMMacroConstants;

import org.eclipse.swt.widgets.Shell;

public class MacroDialog extends OMDialog implements OMMacroConstants {

	
	private static final String MACRO_LIST_LBL = "Macros";
	private String macro;

	public MacroDialog(Shell shell) {
		super(shell, "Select A Macro");
		addList(MACRO_LIST_LBL, ALL_MACROS, "", false, false, 100, 150);
	}

	private void setMacro() {
		this.macro = getStringValue(MACRO_LIST_LBL);
	}
	
	public String getMacro() {
		return this.macro;
	}

	protected void okPressed() {
		super.okPressed();
		setMacro();
	}
}
