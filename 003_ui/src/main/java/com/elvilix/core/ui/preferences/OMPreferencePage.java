/*
 * Builds a preference page with one boolean auto-connect editor, stored at configuration scope
 * under the core plugin's node. When an InstallTestHolder has been constructed, the page also
 * shows a Test Install button that runs the holder's action under a busy cursor. Without a holder,
 * the page shows only the field editor.
 */
package com.elvilix.core.ui.preferences;

import com.elvilix.core.ui.Activator;
import com.elvilix.core.ui.UIUtils;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * <code>OMPreferencePage.java</code>
 * 
 */
public class OMPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public OMPreferencePage() {
		super(GRID);
		
		// The preference store is only set up when the plugin is active.
		if (Activator.getDefault() == null)
			return;
		// The store is keyed by the symbolic name of the core plugin's bundle, not this UI
		// plugin's, so the value lands where the core plugin's bundle stores its
		// configuration-scope settings.
		IPreferenceStore pref = new ScopedPreferenceStore( new ConfigurationScope(), com.elvilix.core.Activator.getInstance().getBundle().getSymbolicName());
		setPreferenceStore(pref);
		setDescription(PreferencesMessages.elvilix_pref_description);
	}

	/**
	 * Creates field editors for the preference page.
	 */
	public void createFieldEditors() {		
		// The preference key comes from the core plugin's message class, while the label comes
		// from this package's PreferencesMessages.
		addField(new BooleanFieldEditor(
			com.elvilix.core.PreferencesMessages.auto_connect_pref,
			PreferencesMessages.auto_connect_label,
			 getFieldEditorParent()));
	}
	
	protected Control createContents(Composite parent) {
		Control ctrl = super.createContents(parent);
		// The holder is fetched once here and captured by the listener below, so a holder
		// constructed after the page is built is not picked up.
		final InstallTestHolder installTest = InstallTestHolder.getInstance();
		if ( installTest == null) {
			return ctrl;
		}
		// The panel is added to the composite returned by the superclass, below the field editors
		// it already holds.
		Composite panel = new Composite( (Composite)ctrl, SWT.NONE);

		panel.setFont( parent.getFont());
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 1;
		layout.marginWidth = 0; 
		// A 20-pixel top and bottom margin sets the button apart from the field editor above it.
		layout.marginHeight = 20;
			    		    	
		panel.setLayout(layout);
		            	
		GridData layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment = GridData.FILL;
	        panel.setLayoutData(layoutData);

		Button testInstallBT = new Button( panel, SWT.PUSH);
		testInstallBT.setText( "Test Install" );
		testInstallBT.addSelectionListener(
			new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {}
				public void widgetSelected(SelectionEvent e) {
					// The action runs on the UI thread, so the busy cursor stays until run returns
					// and the default cursor is then restored.
					UIUtils.showBusyCursor( getShell());
					installTest.run();
					UIUtils.showDefaultCursor( getShell());
				}
			}
		);		
		return ctrl;
	}
	
	/* (non-javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}
}// OMPreferencePage
