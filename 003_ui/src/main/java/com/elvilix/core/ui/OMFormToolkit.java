package com.elvilix.core.ui;

import com.elvilix.core.ui.controls.OMLabel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Form toolkit of the editors; it also makes OMLabels in the form's colours.
 */
public class OMFormToolkit extends FormToolkit {

	public OMFormToolkit(FormColors colors) {
		super(colors);
	}

	/**
	 * A key label names a value and a value label shows it; both are drawn alike here, and
	 * FormLabel colours the key. A link label gets the form's hyperlink colours.
	 */
	public OMLabel createOMLabel(Composite parent, int style, boolean keyLabel, boolean linkLabel) {
		OMLabel label = new OMLabel(parent, style, linkLabel);
		adapt(label);
		Control[] children = label.getChildren();
		for (int i = 0; i < children.length; i++) {
			adapt(children[i], false, false);
			if (children[i] instanceof Hyperlink) {
				getHyperlinkGroup().add((Hyperlink) children[i]);
			}
		}
		return label;
	}
}
