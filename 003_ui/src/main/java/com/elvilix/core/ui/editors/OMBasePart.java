/*
 * Base form part that tracks validation errors per object, marks itself dirty when an error is
 * added and refuses to commit while any remain. It also keeps the controls that subclasses
 * register, and enableControls switches them on or off together, except that Execute buttons
 * follow the server's execute rights. The page holding the part supplies the shell, the write
 * permission and the editor input.
 */
package com.elvilix.core.ui.editors;

import com.elvilix.core.SessionManager;
import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.privileges.IPrivilegeActionFilter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IManagedForm;

/**
 *	The Part needed to edit/view properties.
 */
public abstract class OMBasePart extends AbstractFormPart implements IContextPart, IEditCheckPart, IControlEnabler {
	
	/**
	 * Error Hashtable keeps track of the various errors that may 
	 * have been activated from the various event calls
	 * that were implemented in this class.
	 */
	private Hashtable errorStack;
	
	/**
	 * Null until the first registerControl call; the same control can be added twice.
	 */
	private List registeredControls;
	
	boolean disposed;
	
	public OMBasePart() {
	}
	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#initialize(org.eclipse.ui.forms.IManagedForm)
	 */
	public void initialize(IManagedForm form) {
		disposed = false;
		super.initialize(form);
	}

	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#commit(boolean)
	 */
	public void commit(boolean onSave) {
		// Commits only for a save with no errors; otherwise the part keeps its dirty state and
		// nothing is written.
		if (hasErrors()==false && onSave) {
			super.commit(onSave);
			getManagedForm().dirtyStateChanged();
		}
	}
	
	
	public void cancelEdit() { }

	public String getContextId() {
		return null;
	}


	/*
	 * (non-Javadoc)
	 * @see com.elvilix.core.ui.editors.IContextPart#isEditable()
	 */
	public boolean isEditable() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.elvilix.core.ui.editors.IContextPart#getPage()
	 */
	public OMFormPage getPage() {
		if (getManagedForm()
			!= null
			&& (getManagedForm().getContainer() instanceof OMFormPage)) {
			return (OMFormPage) getManagedForm().getContainer();
		}
		return null;
	}
	

	public Shell getShell() {
		if (getPage() == null) {
			return null;
		}
		return getPage().getEditorSite().getShell();
	}
	
	
	public boolean hasErrors() {
		// removeError resets errorStack to null whenever it empties, so null and empty both mean
		// no errors.
		if (errorStack == null || errorStack.size() <= 0) {
			return false;
		} else {
			return true;
		}
	}
	
	
	public void addError(Object errorObj, String errorMsg) {
		if(errorObj==null) return;
		if (errorMsg == null || errorMsg.equals("")) { 
			errorMsg = "Unidentified errors exists."; 
		} 
		if(errorStack==null) {
			errorStack = new Hashtable();
		}
		// An object already in the table keeps its first message; a repeated addError only marks
		// the part dirty again.
		if (!errorStack.containsKey(errorObj) || errorStack.size()==0 ) { 
			errorStack.put(errorObj, errorMsg); 
		}
		fireSaveNeeded();
	}

	public void removeError(Object validObj) {
		if(errorStack==null) return;
		errorStack.remove(validObj);
		if (errorStack.size() <= 0 ) { errorStack=null; }
	}
	
	
	public void clearAllErrors() {
		errorStack=null;
	}

	public void fireSaveNeeded() {
		markDirty();
	}
	
		
	/**
	 * Returns the part's own table, or null when there are no errors.
	 */
	public Hashtable getErrorStrings() {
		return errorStack;
	}
	
	/**
	 * Delegates to the page, so the part must belong to an OMFormPage.
	 */
	public boolean canWriteToInput() {
		return getPage().canWriteToInput();
	}
	
	protected abstract void registerControls();
	protected abstract void unregisterControls();
	
	public void registerControl(Control control) {
		if(registeredControls == null) registeredControls = new ArrayList(1);
		registeredControls.add(control);
	}
	public void unregisterControl(Control control) {
		if(registeredControls == null) return;
		registeredControls.remove(control);
	}
	public void enableControls(boolean enable) {
		if(registeredControls == null || registeredControls.isEmpty()) return;
		Iterator i = registeredControls.iterator();
		while(i.hasNext()) {
			Control c = (Control) i.next();
			if(c instanceof Button) {
				Button b = (Button)c;
				// A button whose label contains Execute stays enabled, whatever enable says, when
				// the server grants execute rights for the input's object type and security label;
				// without those rights it falls through and follows enable. The editor input must
				// implement IPrivilegeActionFilter.
				if(b.getText().contains("Execute")) { //$NON-NLS-1$
					IPrivilegeActionFilter input = (IPrivilegeActionFilter) getPage().getEditorInput();
					String label = input.getSecurityLabel();
					int type = input.getObjectType();
					// Execute buttons stay enabled when the user holds execute rights
					if(SessionManager.getSession().getOMServerInterface().getExecuteSecurity(type, label)) {
						c.setEnabled(true);
						continue;
					}
				}
			}
			// Styled text is made read-only instead of being disabled.
			if(c instanceof StyledText) {
				((StyledText)c).setEditable(enable);
			}
			else {
				c.setEnabled(enable);
			}
		}
	}
	
	public void dispose() {
		disposed = true;
		super.dispose();
	}
	
	public boolean isDisposed() {
		return disposed;
	}

	public void modelChanged(IModelChangedEvent event) {}
}
