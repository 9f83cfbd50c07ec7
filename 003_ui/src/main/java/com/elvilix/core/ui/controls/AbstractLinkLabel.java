/*
 * Lays out an optional image and a text control in a two-column grid with no margins. Whether the
 * text is a Hyperlink or a Label is fixed at construction. The setters pass text, listeners,
 * tooltip, font, colour and enabled state on to the matching child.
 */
package com.elvilix.core.ui.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * A label that is a Hyperlink when linkLabel is set and a plain Label otherwise, with an image in
 * front of the text that is shown only while it is set.
 */
public abstract class AbstractLinkLabel extends Composite {

	private boolean linkLabel;
	private Label imageLabel;
	private Control textControl;

	public AbstractLinkLabel(Composite parent, int style, boolean linkLabel) {
		super(parent, SWT.NONE);
		this.linkLabel = linkLabel;
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 2;
		setLayout(layout);
		imageLabel = new Label(this, SWT.NONE);
		GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		// The image is excluded and hidden until setImage gets an image, so at first the text
		// takes the whole width.
		gd.exclude = true;
		imageLabel.setLayoutData(gd);
		imageLabel.setVisible(false);
		if (linkLabel) {
			textControl = new Hyperlink(this, style);
		} else {
			textControl = new Label(this, style);
		}
		textControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public boolean isLinkLabel() {
		return linkLabel;
	}

	public void addHyperlinkListener(IHyperlinkListener listener) {
		// On a plain Label the listener is dropped, since only a Hyperlink fires link events.
		if (linkLabel) {
			((Hyperlink) textControl).addHyperlinkListener(listener);
		}
	}

	public void removeHyperlinkListener(IHyperlinkListener listener) {
		if (linkLabel) {
			((Hyperlink) textControl).removeHyperlinkListener(listener);
		}
	}

	public void setText(String text) {
		// The cast follows linkLabel, which never changes after the constructor created the
		// matching control.
		if (linkLabel) {
			((Hyperlink) textControl).setText(text);
		} else {
			((Label) textControl).setText(text);
		}
	}

	public String getText() {
		if (linkLabel) {
			return ((Hyperlink) textControl).getText();
		}
		return ((Label) textControl).getText();
	}

	/**
	 * A null image hides the image place, so the text stands alone.
	 */
	public void setImage(Image image) {
		imageLabel.setImage(image);
		imageLabel.setVisible(image != null);
		((GridData) imageLabel.getLayoutData()).exclude = image == null;
		// Hiding alone would keep the image's cell in the GridLayout; the exclude flag above drops
		// it, and layout(true) then recomputes the sizes.
		layout(true);
	}

	public void setToolTipText(String text) {
		super.setToolTipText(text);
		// The children get the tooltip too, since hovering over a child shows the child's own
		// tooltip rather than the composite's.
		imageLabel.setToolTipText(text);
		textControl.setToolTipText(text);
	}

	public void setFont(Font font) {
		super.setFont(font);
		textControl.setFont(font);
	}

	public void setForeground(Color color) {
		super.setForeground(color);
		textControl.setForeground(color);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textControl.setEnabled(enabled);
	}
}
