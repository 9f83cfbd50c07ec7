/*
 * Gives JFace viewers their elements: an array or collection input is shown as it is, and any
 * other input is expanded through its DataObject children.
 */
package com.elvilix.core.ui;

import com.elvilix.core.models.DataObject;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of trees, lists and tables over DataParent/DataObject trees: the input's children are
 * the top elements.
 */
public class OMContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Object[]) {
			return (Object[]) inputElement;
		}
		if (inputElement instanceof Collection) {
			return ((Collection) inputElement).toArray();
		}
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof DataObject) {
			Object[] children = ((DataObject) parentElement).getChildren();
			if (children != null) {
				return children;
			}
		}
		// Non-DataObject elements and a null child array both give an empty array, so hasChildren
		// never sees null and simply tests the length.
		return new Object[0];
	}

	public Object getParent(Object element) {
		if (element instanceof DataObject) {
			return ((DataObject) element).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
