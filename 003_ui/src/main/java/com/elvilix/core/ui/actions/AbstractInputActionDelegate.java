/*
 * Runs an action on a single DataParent. When a viewer was supplied, it first refreshes input from
 * the viewer's selection. It does nothing when input is null. Only when the subclass's
 * validateInputType accepts the input does it call initModel and then doAction.
 */
package com.elvilix.core.ui.actions;

import com.elvilix.core.models.DataParent;
import com.elvilix.core.ui.UIUtils;

import org.eclipse.jface.viewers.StructuredViewer;

public abstract class AbstractInputActionDelegate extends AbstractActionDelegate {

	public AbstractInputActionDelegate() {
		super();
	}
	
	public AbstractInputActionDelegate(StructuredViewer viewer) {
		this.viewer = viewer;
	}

	public void run() {
		if (viewer != null) {
			input = UIUtils.getFirstSelectedDataParent(viewer);
		}
		if (input == null) {
			return;
		}
		if (validateInputType()) {
			if (input instanceof DataParent ){
				input.initModel();
			}					
			doAction();
		}
	}
	
	protected abstract boolean validateInputType();
	protected abstract void doAction(); 

}
