/*
 * Builds a two-column summary table of workflows from the data manager. getRootDataParent creates
 * a fresh root on every call and appends the public workflows first, then the private ones. Each
 * workflow becomes a child node whose description is computed from the workflow's fields when it
 * is asked for. Loading starts by itself only when a server connection is established, and the
 * data counts as loaded once the root field is set.
 */
package com.elvilix.example;

import com.elvilix.core.DataManager;
import com.elvilix.core.SessionManager;
import com.elvilix.core.exceptions.DataException;
import com.elvilix.core.models.DataParent;
import com.elvilix.core.ui.views.AbstractSummaryView;
import com.elvilix.generated.TaskList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;

/**
 * A table of the public workflows the user may read and the user's own workflows.
 */
public class WorkflowsView extends AbstractSummaryView {

	public static final String ID = "com.elvilix.example.workflows";

	protected DataParent getRootDataParent(boolean forceReload, IProgressMonitor monitor) throws DataException {
		DataManager dm = SessionManager.getSession().getDataManager();
		DataParent root = new DataParent(null, "Workflows");
		// Public workflows are added before private ones, which fixes their order in the table
		// before any sorting.
		add(root, dm.getPublicJobs(forceReload));
		add(root, dm.getPrivateJobs(forceReload));
		return root;
	}

	private void add(DataParent root, TaskList[] lists) {
		// A null array from the data manager adds nothing instead of throwing.
		for (int i = 0; lists != null && i < lists.length; i++) {
			// Copied into a final local so the anonymous node below can read the workflow each
			// time its description is requested.
			final TaskList tl = lists[i];
			root.addChild(new DataParent(root, tl.Name) {
				public String getDescription() {
					// PublicBuild "y" or "Y" reads as public and any other value, null included,
					// as private; for example owner "dev" with "Y" gives "public, owner dev".
					return ("y".equalsIgnoreCase(tl.PublicBuild) ? "public" : "private") + ", owner " + tl.Owner;
				}
			}, false);
		}
	}

	protected String[] getColumnHeaders() {
		return new String[] { "Workflow", "Description" };
	}

	protected int[] getColumnWeights() {
		return new int[] { 50, 50 };
	}

	protected String getDataTypeName() {
		return "Workflows";
	}

	protected boolean getAutoLoadPreference() {
		return SessionManager.getSession().establishedKBServerConnection();
	}

	protected boolean dataAlreadyLoaded() {
		return root != null;
	}

	protected void createPreViewerContent(Composite parent) {
	}

	protected void createPostViewerContent(Composite parent) {
	}

	protected void makeActions(IToolBarManager toolBarManager) {
	}

	protected void addDefaultFilters() {
	}

	protected void addDefaultSorters() {
	}
}
