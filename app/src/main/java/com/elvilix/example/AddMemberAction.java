/*
 * Acts only on a GroupNode input. It asks for a user, appends that user to the group's member
 * array and saves the group through the DataManager. It then logs the dialog's note and fires an
 * EDIT_PROPERTY event on the node, so its listeners, such as the group editor's General section,
 * update.
 */
package com.elvilix.example;

import com.elvilix.core.DataManager;
import com.elvilix.core.SessionManager;
import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.exceptions.DataException;
import com.elvilix.core.ui.actions.AbstractInputActionDelegate;
import com.elvilix.core.ui.dialogs.OMDialog;
import com.elvilix.generated.Group;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Adds a user to the selected group on the server. Its dialog's note field offers the macros.
 */
public class AddMemberAction extends AbstractInputActionDelegate {

	protected boolean validateInputType() {
		return input instanceof GroupNode;
	}

	protected void doAction() {
		GroupNode node = (GroupNode) input;
		Group group = node.getGroup();
		DataManager dm = SessionManager.getSession().getDataManager();
		try {
			AddMemberDialog dialog = new AddMemberDialog(getWindow().getShell(), dm.getUserNames(false));
			if (group == null || dialog.open() != Window.OK) {
				return;
			}
			String user = dialog.getStringValue(AddMemberDialog.USER);
			// A null member list counts as empty; with three members the new array has four slots
			// and the user goes into index 3.
			String[] members = group.Members == null ? new String[0] : group.Members;
			String[] added = new String[members.length + 1];
			System.arraycopy(members, 0, added, 0, members.length);
			added[members.length] = user;
			group.Members = added;
			dm.setGroup(group);
			com.elvilix.core.ui.Activator.log("Added " + user + " to " + group.Name + ": " + dialog.getStringValue(AddMemberDialog.NOTE));
			// The old value is the array before the change (an empty one when Members was null),
			// and the new value is the grown array.
			node.fireModelObjectChanged(node, IModelChangedEvent.EDIT_PROPERTY, "Members", members, added);
		} catch (DataException e) {
			com.elvilix.core.ui.Activator.log("Unable to add a member to " + node.getName(), IStatus.ERROR, e);
		}
	}

	static class AddMemberDialog extends OMDialog {
		static final String USER = "User";
		static final String NOTE = "Note";

		AddMemberDialog(Shell shell, String[] users) {
			super(shell, "Add Member", "Choose the user to add to the group.");
			addCombo(USER, users, null, false, 200);
			addMacrosField(NOTE, "", true, 200);
		}
	}
}
