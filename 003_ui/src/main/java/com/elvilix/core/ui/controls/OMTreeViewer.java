/*
 * A JFace TreeViewer with nothing added: it either makes a Tree in the parent with the given style
 * or wraps an existing one.
 */
package com.elvilix.core.ui.controls;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * Tree viewer of the explorers and dialogs.
 */
public class OMTreeViewer extends TreeViewer {

	public OMTreeViewer(Composite parent, int style) {
		super(parent, style);
	}

	public OMTreeViewer(Tree tree) {
		super(tree);
	}
}
