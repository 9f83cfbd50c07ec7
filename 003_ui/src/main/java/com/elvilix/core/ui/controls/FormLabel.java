/*
 * Shows a key label and a value label, both OMLabels built by the toolkit, and lays them out in
 * the parent's GridLayout or TableWrapLayout. It also acts as a form entry. fValue holds the
 * committed text, and fDirty marks uncommitted changes in the value label. Enter or focus loss
 * commits those changes, and Escape restores the committed text. Validation is delegated to an
 * IEditorValidator, and errors are shown on the key label.
 */
package com.elvilix.core.ui.controls;

import com.elvilix.core.ui.OMFormToolkit;
import com.elvilix.core.ui.events.IEditorValidationProvider;
import com.elvilix.core.ui.events.IEditorValidator;
import com.elvilix.core.ui.events.IFormEntryListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class FormLabel implements IEditorValidationProvider{

	private Control fLabelKey;
	private OMLabel fLabelValue;

	private Button fBrowse;

	private String fValue = ""; //$NON-NLS-1$

	private boolean fDirty;
	
	boolean fIgnoreModify = false;
	
	private IFormEntryListener fListener;
	
	private boolean fSkipValidation;
	
	private IEditorValidator fValidator;
		
	public FormLabel(Composite parent, OMFormToolkit toolkit, String labelKey, String labelValue, int style) {
		createControl(parent, toolkit, labelKey, labelValue, style, false, false, 0, 0);
	}

	public FormLabel(Composite parent, OMFormToolkit toolkit, String labelKey, String labelValue, boolean linkLabel) {
		this(parent, toolkit, labelKey, labelValue, linkLabel, 0);
	}

	public FormLabel(Composite parent, OMFormToolkit toolkit, String labelKey, String labelValue, boolean linkLabel, int indent) {
		createControl(parent, toolkit, labelKey, labelValue, 4, linkLabel, false, indent, 0);
	}

	public FormLabel(Composite parent, OMFormToolkit toolkit, String labelKey, String labelValue, boolean linkLabel, boolean linkValue, int indent) {
		createControl(parent, toolkit, labelKey, labelValue, 4, linkLabel, linkValue, indent, 0);
	}
	
	public FormLabel(Composite parent, OMFormToolkit toolkit, String labelKey, String labelValue, int indent, int tcolspan) {
		createControl(parent, toolkit, labelKey, labelValue, 4, false, false, indent, tcolspan);
		
	}
	
	/**
	 * toolkit must be non-null. Otherwise label stays null and the setText call below throws
	 * NullPointerException. The style argument is not read here.
	 */
	private void createControl(Composite parent, OMFormToolkit toolkit, String labelKey, String labelValue, int style, boolean linkLabel, boolean linkValue, int indent, int tcolspan) {	
		OMLabel label = null;
		if (toolkit instanceof OMFormToolkit) {
			label = toolkit.createOMLabel(parent, SWT.RIGHT, true, linkLabel);
		}

		
		label.setText(labelKey);
		fLabelKey = label;
		// Only a key label that is not a link gets the form title color.
		if (!linkLabel)
			fLabelKey.setForeground(toolkit.getColors().getColor( IFormColors.TITLE ));
		OMLabel labelVal = null;
		if (toolkit instanceof OMFormToolkit) {
			labelVal = toolkit.createOMLabel(parent, SWT.RIGHT, false, linkValue);
		}

		labelVal.setText(labelValue);
		fLabelValue = labelVal;
		addListeners();
		fillIntoGrid(parent, indent, tcolspan);
		
		System.out.println(fLabelValue.getText());
	}
	
	

	/**
	 * Sets layout data only for GridLayout and TableWrapLayout parents. Any other layout is left
	 * untouched.
	 */
	private void fillIntoGrid(Composite parent, int indent, int tcolspan) {
		Layout layout = parent.getLayout();
		
		if (layout instanceof GridLayout) {
			int span = ((GridLayout)layout).numColumns;
			int tspan;
			if (tcolspan > 0 ) {
				tspan=tcolspan;
			}
			else {
				// Without an explicit span, the value takes every column except the key label's,
				// and except one more when a button exists. For example, 3 columns with no button
				// gives a span of 2.
				tspan = fBrowse!=null ? span-2 : span-1;
			}
			if (fLabelKey!=null) {
				GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
				gd.horizontalIndent = indent;
				fLabelKey.setLayoutData(gd);
			}
			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gd.horizontalSpan = tspan;
			// Extra horizontal space is claimed only when the value occupies exactly one column.
			gd.grabExcessHorizontalSpace = tspan==1;
			// The small width hint keeps the preferred width independent of text length, and fill
			// alignment then sizes the cell.
			gd.widthHint = 10;
			fLabelValue.setLayoutData(gd);		

			if (fBrowse!=null) {
				gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
				fBrowse.setLayoutData(gd);
			}
		}

	
		else if (layout instanceof TableWrapLayout) {
			int span = ((TableWrapLayout)layout).numColumns;
			int tspan;
			if (tcolspan > 0 ) {
				tspan=tcolspan;
			}
			else {
				tspan = fBrowse!=null ? span-2 : span-1;
			}
			if (fLabelKey!=null) {
				TableWrapData td = new TableWrapData();
				td.valign = TableWrapData.MIDDLE;
				td.indent = indent;
				fLabelKey.setLayoutData(td);
			}
			TableWrapData td = new TableWrapData(TableWrapData.FILL);
			td.colspan = tspan;
			td.grabHorizontal = tspan==1;
			td.valign = TableWrapData.MIDDLE;
			fLabelValue.setLayoutData(td);		

			if (fBrowse!=null) {
				td = new TableWrapData(TableWrapData.FILL);
				td.valign = TableWrapData.MIDDLE;
				fBrowse.setLayoutData(td);
			}
		}
	
	}
	
	/**
	 * Moves the listener from the old one to the new one on each label that is a link. Passing
	 * null only removes the old listener. fLabelKey is always an OMLabel when set by
	 * createControl, so the cast holds.
	 */
	public void setFormEntryListener(IFormEntryListener listener) {
		if (fLabelKey!=null && ((OMLabel)fLabelKey).isLinkLabel()) {
			if (fListener!=null)
				((OMLabel)fLabelKey).removeHyperlinkListener(fListener);
			if (listener!=null)
				((OMLabel)fLabelKey).addHyperlinkListener(listener);
		}
		if (fLabelValue!=null && fLabelValue.isLinkLabel()) {
			if (fListener!=null)
				fLabelValue.removeHyperlinkListener(fListener);
			if (listener!=null)
				fLabelValue.addHyperlinkListener(listener);
		}
		fListener = listener;
	}
	
	private void addListeners() {
				
		fLabelValue.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				keyReleaseOccured(e);
			}
		});

		fLabelValue.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
 				// Leaving the value label commits a pending edit.
 				if (fDirty)
 					commit();
			}
		});
	}

	/**
	 * Copies the label text into fValue only when dirty, and clears the flag in every case.
	 */
	public void commit(){
		if (fDirty)
			fValue = fLabelValue.getText();
		fDirty = false;
	}

	
	/**
	 * Only clears the dirty flag. The label text is not restored.
	 */
	public void cancelEdit() {
		fDirty = false;
	}
	
	/**
	 * Validation runs before the ignore check, so values set with blockNotification are still
	 * validated unless skipValidation was requested.
	 */
	private void editOccured(ModifyEvent e) {
		if (!fSkipValidation)
			validate();

		if (fIgnoreModify)
			return;
		fDirty = true;
	}

	
	public OMLabel getLabelValue() {
		return fLabelValue;
	}

	
	public Control getLabel() {
		return fLabelKey;
	}

	
	public Button getButton() {
		return fBrowse;
	}

	
	/**
	 * Returns the trimmed committed value, not the label's current text. Compare getProviderValue.
	 */
	public String getValue() {
		return fValue.trim();
	}

	
	public boolean isDirty() {
		return fDirty;
	}
	
	private void keyReleaseOccured(KeyEvent e) {
		if (e.character == SWT.CR) {
			if (fDirty)
				commit();
		} else if (e.character == SWT.ESC) {
			// Escape puts back the committed value when the label differs from it, then discards
			// the pending edit.
			if (!fValue.equals(fLabelValue.getText()))
				fLabelValue.setText(fValue != null ? fValue : ""); //$NON-NLS-1$
			fDirty = false;
		}
	}

	/**
	 * Sets both the shown text and the committed value, turning null into an empty string. fDirty
	 * is not changed.
	 */
	public void setValue(String value) {
		if (fLabelValue != null) {
			fLabelValue.setText(value != null ? value : ""); //$NON-NLS-1$
		}
		fValue = value != null ? value : ""; //$NON-NLS-1$
	}

	public void setValue(String value, boolean blockNotification) {
		// fIgnoreModify is raised only around the nested setValue call and lowered after it
		// returns. While it is raised, editOccured returns before setting fDirty.
		fIgnoreModify = blockNotification;
		setValue(value);
		fIgnoreModify = false;
	}
	
	public void setValue(String value, boolean blockNotification, boolean skipValidation) {
		// fSkipValidation is likewise raised only around the nested call, so editOccured skips
		// validate during it.
		fSkipValidation = skipValidation;
		setValue(value, blockNotification);
		fSkipValidation = false;
	}	
	
	public void setVisible(boolean visible) {
		if (fLabelKey != null)
			fLabelKey.setVisible(visible);
		if (fLabelValue != null)
			fLabelValue.setVisible(visible);
		if (fBrowse != null)
			fBrowse.setVisible(visible);
	}
	
	public void setValid() {
		// Errors are displayed on the key label, not on the value label.
		if (fLabelKey!=null && fLabelKey instanceof OMLabel)
			((OMLabel)fLabelKey).clearError();
	}
	
	public void setInvalid(String errorMsg) {
		if (fLabelKey!=null && fLabelKey instanceof OMLabel)
			((OMLabel)fLabelKey).showError(errorMsg);
	}

	@Override
	public void setValidator(IEditorValidator validator) {
		fValidator = validator;
	}

	@Override
	public IEditorValidator getValidator() {
		return fValidator;
	}

	@Override
	public void validate() {
		if (fValidator!=null) {
			// The validator is called with true. Without a validator, nothing happens.
			fValidator.validate(true);
		}
	}

	@Override
	public String getProviderValue() {
		return fLabelValue.getText();
	}

	@Override
	public String getProviderDescription() {
		// Returns the key text only when the key control is a Label or a Hyperlink, and null
		// otherwise.
		if (fLabelKey==null) {
			return null;
		}
		if (fLabelKey instanceof Label) {
			return ((Label)fLabelKey).getText();
		}
		else if (fLabelKey instanceof Hyperlink) {
			return ((Hyperlink)fLabelKey).getText();
		}
		return null;
	}

}
