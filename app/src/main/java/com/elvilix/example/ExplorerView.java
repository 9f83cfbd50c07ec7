/*
 * Builds a fresh tree for the explorer on each load, with both lists read from the DataManager and
 * forceReload passed through. The root has a Groups folder holding one GroupNode per group name
 * and a Users folder holding one DataParent per user name. A double click on a group opens it in
 * GroupEditor.
 */
package com.elvilix.example;

import com.elvilix.core.DataManager;
import com.elvilix.core.SessionManager;
import com.elvilix.core.exceptions.DataException;
import com.elvilix.core.models.DataParent;
import com.elvilix.core.ui.UIUtils;
import com.elvilix.core.ui.views.AbstractExplorerView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;

/**
 * The server's groups and users; a double click opens the group editor.
 */
public class ExplorerView extends AbstractExplorerView {

	public static final String ID = "com.elvilix.example.explorer";

	protected DataParent getRootDataParent(boolean forceReload, IProgressMonitor monitor) throws DataException {
		DataManager dm = SessionManager.getSession().getDataManager();
		// Checks the connection first: without one it throws the connection failure.
		dm.getUser();
		// A new root is made on every call, so nodes from an earlier load are not reused.
		DataParent root = new DataParent(null, "Knowledge Base");
		DataParent groups = new DataParent(root, "Groups");
		String[] names = dm.getGroupNames(forceReload);
		for (int i = 0; i < names.length; i++) {
			groups.addChild(new GroupNode(groups, names[i]), false);
		}
		DataParent users = new DataParent(root, "Users");
		names = dm.getUserNames(forceReload);
		for (int i = 0; i < names.length; i++) {
			users.addChild(new DataParent(users, names[i]), false);
		}
		// Groups go in before Users, which is the order the viewer shows, as this view adds no
		// sorter.
		root.addChild(groups, false);
		root.addChild(users, false);
		return root;
	}

	protected String getDataTypeName() {
		return "Groups and Users";
	}

	protected boolean getAutoLoadPreference() {
		// The view loads on its own only when the session already has a server connection.
		return SessionManager.getSession().establishedKBServerConnection();
	}

	protected boolean dataAlreadyLoaded() {
		// Root is the base view's field; any non-null root counts as loaded.
		return root != null;
	}

	protected void createPreViewerContent(Composite parent) {
	}

	protected void createPostViewerContent(Composite parent) {
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				DataParent selected = UIUtils.getFirstSelectedDataParent(treeViewer);
				// Only group nodes open an editor; folders and user entries ignore the double
				// click.
				if (selected instanceof GroupNode) {
					try {
						// The GroupNode itself is the editor input, which GroupEditor casts back
						// in castEditorInput.
						getSite().getPage().openEditor((GroupNode) selected, GroupEditor.ID);
					} catch (PartInitException e) {
						com.elvilix.core.ui.Activator.log("Unable to open " + selected.getName(), IStatus.ERROR, e);
					}
				}
			}
		});
	}

	protected void makeActions(IToolBarManager toolBarManager) {
	}

	protected void addDefaultFilters() {
	}

	protected void addDefaultSorters() {
	}
}
