/*
 * Runs a one-page wizard that asks for a group name and creates the group on the server. The
 * privilege check passes only for an administrator, addWizardPages builds the name page, and
 * doFinish reads the trimmed name from that page's text field. The text field is created in
 * createControl, so the page control must exist before doFinish runs. A server error is shown on
 * the page and doFinish returns false.
 */
package com.elvilix.example;

import com.elvilix.core.SessionManager;
import com.elvilix.core.exceptions.DataException;
import com.elvilix.core.privileges.EnablementFactory;
import com.elvilix.core.ui.wizards.AbstractPrivilegeWizard;
import com.elvilix.generated.Group;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

/**
 * Creates a group on the server; only an administrator may.
 */
public class NewGroupWizard extends AbstractPrivilegeWizard {

	private NamePage page;

	public void initWizard(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("New Group");
	}

	public boolean validatePrivileges() {
		return EnablementFactory.isUserAdmin();
	}

	public void addWizardPages() {
		page = new NamePage();
		addPage(page);
	}

	public boolean doFinish() {
		Group group = new Group();
		// Trimming matches the page's completion check, so leading or trailing spaces are not sent
		// as part of the name.
		group.Name = page.name.getText().trim();
		try {
			SessionManager.getSession().getDataManager().setGroup(group);
			return true;
		} catch (DataException e) {
			// The server's message is shown on the page itself, so the user can change the name
			// and try again.
			page.setErrorMessage(e.getMessage());
			return false;
		}
	}

	public String getRestrictedPrivilegeMessage() {
		return "create groups";
	}

	static class NamePage extends WizardPage {
		Text name;

		NamePage() {
			super("group", "New Group", null);
			setDescription("Name the new group.");
			// Finish stays disabled until the listener below sees at least one non-blank
			// character; for example "  " trims to length 0 and keeps the page incomplete.
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			Composite c = new Composite(parent, SWT.NONE);
			c.setLayout(new GridLayout(2, false));
			new Label(c, SWT.NONE).setText("Name:");
			name = new Text(c, SWT.BORDER | SWT.SINGLE);
			name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			name.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					// The check runs on every keystroke, so clearing the field disables the page
					// again.
					setPageComplete(name.getText().trim().length() > 0);
				}
			});
			setControl(c);
		}
	}
}
