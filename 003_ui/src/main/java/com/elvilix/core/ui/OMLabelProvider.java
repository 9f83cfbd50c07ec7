package com.elvilix.core.ui;

import com.elvilix.core.IImageKeys;
import com.elvilix.core.SessionManager;
import com.elvilix.core.models.DataObject;
import com.elvilix.core.models.DataParent;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Names and images of DataObjects for trees and lists; in a table the first column shows the name
 * and the second the description.
 */
public class OMLabelProvider extends LabelProvider implements ITableLabelProvider {

	public String getText(Object element) {
		if (element instanceof DataObject) {
			return ((DataObject) element).getName();
		}
		return element == null ? "" : element.toString();//$NON-NLS-1$
	}

	public Image getImage(Object element) {
		if (element instanceof DataObject) {
			return SessionManager.getImage(IImageKeys.GENERIC_ELEMENT_ICON);
		}
		return null;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return columnIndex == 0 ? getImage(element) : null;
	}

	public String getColumnText(Object element, int columnIndex) {
		if (columnIndex == 0) {
			return getText(element);
		}
		if (columnIndex == 1 && element instanceof DataParent && ((DataParent) element).getDescription() != null) {
			return ((DataParent) element).getDescription();
		}
		return "";//$NON-NLS-1$
	}
}
