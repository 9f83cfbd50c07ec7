/*
 * Base class for actions that can be contributed both to a view and to a workbench window. The
 * workbench hands over the view or window through init and reports each new selection through
 * selectionChanged. That method keeps the first selected DataParent in input and all selected
 * DataParents in inputList, and subclasses read both when run(IAction) forwards to run().
 * getWindow falls back to the active workbench window when no window was given. deleteConfirmation
 * asks a yes/no question whose wording depends on whether an editor is open for the input.
 */
package com.elvilix.core.ui.actions;

import com.elvilix.core.models.DataParent;
import com.elvilix.core.ui.UIUtils;

import java.util.ArrayList;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class AbstractActionDelegate implements IViewActionDelegate, IWorkbenchWindowActionDelegate {
	private IWorkbenchWindow window;
	protected IViewPart view;
	protected DataParent input;
	protected StructuredViewer viewer;
	protected ISelection tree_sel; // ISelection
	protected ArrayList<DataParent> inputList;
	
	public AbstractActionDelegate() {
	}
	
	public AbstractActionDelegate(StructuredViewer viewer) {
		this.viewer = viewer;
	}
	
	public void init(IViewPart view) {
		this.view = view;
	}

	public void run(IAction action) {
		run();
	}

	/**
	 * @return true if delete is confirmed, false otherwise.
	 */
	protected boolean deleteConfirmation() {
		// Requires the cached input to also implement IEditorInput; otherwise the cast throws
		// ClassCastException.
		return deleteConfirmation((IEditorInput)input);
	}

	/**
	 * @return true if delete is confirmed, false otherwise.
	 */
	protected boolean deleteConfirmation(IEditorInput input) {
		boolean delete = false;
		// findEditor returns non-null only when an editor is open for this input, and the message
		// then warns that the editor will close. Both branches return the user's answer from the
		// question dialog.
		if (getWindow().getActivePage().findEditor(input) != null) {
			delete = MessageDialog.openQuestion(getWindow().getShell(),
					"Confirm Delete", "Are you sure you want to delete \"" //$NON-NLS-1$
							+ input.getName()
							+ "\"? \n\nDeletion will cause corresponding editor to close.");
		}
		else {
			delete = MessageDialog.openQuestion(getWindow().getShell(),
					"Confirm Delete", "Are you sure you want to delete \""
							+ input.getName() + "\"?");
		}
		return delete;
	}

	public abstract void run();

	@SuppressWarnings("unchecked")
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// A selection that is not structured leaves input and inputList unchanged.
		if (selection instanceof IStructuredSelection) {
			if (((IStructuredSelection) selection).getFirstElement() instanceof DataParent) {
				// If the first element is not a DataParent, input keeps the value from the earlier
				// selection.
				input = (DataParent)((IStructuredSelection) selection).getFirstElement();
			}
			// inputList is rebuilt for each structured selection and keeps only DataParent
			// elements, in selection order. For example, a selection of [DataParent A, String,
			// DataParent B] yields [A, B].
			inputList = new ArrayList<DataParent>();
			Object[] sel = ((IStructuredSelection) selection).toArray();
			if (sel != null) {
				for (int i = 0; i < sel.length; i++) {
					if (sel[i] instanceof DataParent) {
						inputList.add((DataParent)sel[i]);
					}
				}
			}
		}
	}

	public void dispose() {
	}
	
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * The window is resolved lazily and cached, so it stays usable when only init(IViewPart) was
	 * called.
	 */
	public IWorkbenchWindow getWindow() {
		if (window == null)
			window = UIUtils.getActiveWorkbenchWindow();
		return window;
	}
}
