/*
 * A label that can show an error state. showError swaps in the error icon and an optional tooltip,
 * and clearError removes the icon and sets a new tooltip. Both then re-lay out the surrounding
 * composites so the image's change in size is taken up.
 */
package com.elvilix.core.ui.controls;

import com.elvilix.core.IImageKeys;
import com.elvilix.core.SessionManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;

public class OMLabel extends AbstractLinkLabel {

	public OMLabel(Composite parent, int style, boolean linkLabel) {
		super(parent, style, linkLabel);
		this.setFont(parent.getFont());
	}

	public void showError(String errorMsg) {
		ImageDescriptor errorDescriptor = 
			SessionManager.getImageDescriptor(IImageKeys.ERROR_ICON);
		this.setImage(errorDescriptor.createImage());
		// A null message leaves the existing tooltip in place.
		if(errorMsg != null) this.setToolTipText(errorMsg);
		this.getParent().layout(true,true);
		// Also lays out the ancestor four levels up, so the label must sit at least that deep in
		// the widget tree.
		this.getParent().getParent().getParent().getParent().layout(true);
	}
	
	public void clearError(String toolTip) {
		this.setImage(null);
		this.setToolTipText(toolTip);
		this.getParent().layout(true,true);
		this.getParent().getParent().getParent().getParent().layout(true);
	}
	
	public void clearError() {
		clearError(""); //$NON-NLS-1$
	}
}
