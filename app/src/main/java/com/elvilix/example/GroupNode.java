/*
 * Wraps one server group as a tree node that an editor can open and save. retrieveKBSObject loads
 * the group by the node's name, and startEdit records that object as the original. doSave checks
 * the name, sends the original and the edited group to the data manager, makes the edited group
 * the new original and fires a saved event. restoreOriginalObject puts the recorded original back
 * in place of the edited group. The privilege methods expose the node name as security label and
 * attribute, and the editor-input methods report the node as present with no persistable form.
 */
package com.elvilix.example;

import com.elvilix.core.IImageKeys;
import com.elvilix.core.SessionManager;
import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.exceptions.DataException;
import com.elvilix.core.exceptions.EditCheckException;
import com.elvilix.core.models.DataParent;
import com.elvilix.core.models.EditCheckUtils;
import com.elvilix.core.models.ISaveableWrapper;
import com.elvilix.core.privileges.EnablementFactory;
import com.elvilix.core.privileges.IPrivilegeActionFilter;
import com.elvilix.core.privileges.IPrivilegeConstants;
import com.elvilix.generated.Group;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * A group of the Knowledge Base Server, as the explorer shows it and the group editor edits it.
 */
public class GroupNode extends DataParent implements IEditorInput, IPrivilegeActionFilter, ISaveableWrapper {

	/**
	 * The group being edited, or null when the last retrieval threw a DataException.
	 */
	private Group group;
	/**
	 * Group recorded before editing; doSave sends it as the old version so the server can locate
	 * the stored group.
	 */
	private Group original;
	private boolean newObject;

	public GroupNode(DataParent parent, String name) {
		super(parent, name);
	}

	public Group getGroup() {
		return group;
	}

	public void retrieveKBSObject() {
		try {
			// A failed lookup sets group to null rather than keeping the previous value, so
			// callers must expect null after this call.
			group = SessionManager.getSession().getDataManager().getGroup(true, getName());
		} catch (DataException e) {
			group = null;
		}
	}

	public void doSave() throws EditCheckException, DataException {
		// Both checks run before anything is sent, so an empty or rejected name throws
		// EditCheckException and the server is not contacted.
		EditCheckUtils.isNullOrEmpty(this, "Name", group.Name);
		EditCheckUtils.containsInvalidChars(this, "Name", group.Name);
		// When no original has been recorded, the edited group is passed as both the old and the
		// new version.
		SessionManager.getSession().getDataManager().saveGroup(original != null ? original : group, group);
		// After a successful save the edited group becomes the baseline, so a later save starts
		// from the saved name; if saveGroup throws, original keeps its earlier value.
		original = group;
		fireModelObjectChanged(this, IModelChangedEvent.SAVED_OBJECT, null, null, null);
	}

	public void startEdit() {
		setOriginalObject(group);
	}

	public void endEdit() {
	}

	public boolean isNewObject() {
		return newObject;
	}

	public void setNewObject(boolean newObject) {
		this.newObject = newObject;
	}

	public void setOriginalObject(Object originalObject) {
		original = (Group) originalObject;
	}

	public void restoreOriginalObject() {
		group = original;
	}

	public String getSecurityLabel() {
		return getName();
	}

	public int getObjectType() {
		return IPrivilegeConstants.GROUP;
	}

	public boolean testAttribute(String attrName, String attrValue) {
		// Only the attribute "name" can match, compared exactly and case-sensitively with the node
		// name; every other attribute gives false.
		return "name".equals(attrName) && getName().equals(attrValue);
	}

	public boolean testAttribute(Object target, String name, String value) {
		return EnablementFactory.testAttribute(target, name, value);
	}

	public boolean exists() {
		return true;
	}

	public ImageDescriptor getImageDescriptor() {
		return SessionManager.getImageDescriptor(IImageKeys.GROUP_ICON);
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return getName();
	}
}
