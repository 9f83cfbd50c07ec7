/*
 * Supplies a multi-selection tree viewer as the structured viewer of a server data view. Data
 * loading, messages and reload handling stay in the parent class.
 */
package com.elvilix.core.ui.views;

import com.elvilix.core.events.IModelChangedListener;
import com.elvilix.core.events.IServerConnectionListener;
import com.elvilix.core.ui.OMContentProvider;
import com.elvilix.core.ui.OMLabelProvider;
import com.elvilix.core.ui.controls.OMTreeViewer;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * <code>AbstractExplorerView.java</code>
 */
public abstract class AbstractExplorerView extends AbstractServerDataView 
	implements IServerConnectionListener, IModelChangedListener {
	
	protected OMTreeViewer treeViewer;

	/**
	 * treeViewer is initialized here.
	 */
	protected StructuredViewer createStructuredViewer( Composite parent) {
		treeViewer = new OMTreeViewer( parent, SWT.MULTI | SWT.V_SCROLL);
		// Level 1 shows the root's direct children without expanding them further.
		treeViewer.setAutoExpandLevel( 1);
		treeViewer.getTree().setVisible(true);
		treeViewer.getTree().setEnabled(true);
		// Registering the tree as selection provider lets other workbench parts follow what is
		// selected in it.
		getSite().setSelectionProvider(treeViewer);
		treeViewer.setLabelProvider(new OMLabelProvider());
		treeViewer.setContentProvider(new OMContentProvider());
		
		return treeViewer;
	}
	
}// AbstractExplorerView
