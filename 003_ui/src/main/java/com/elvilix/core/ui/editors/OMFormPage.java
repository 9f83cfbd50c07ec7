/*
 * Form page base that builds its content from the editor input, records whether that input is
 * writable and collects validation errors from its parts. The page registers as a model-change
 * listener on the input when the form is created and removes itself on dispose. Parts read
 * canWriteToInput through getPage, and the editor combines hasErrors and getErrorStrings across
 * pages.
 */
package com.elvilix.core.ui.editors;

import com.elvilix.core.IImageKeys;
import com.elvilix.core.events.IModelChangeProvider;
import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.events.IModelChangedListener;
import com.elvilix.core.privileges.EnablementFactory;
import com.elvilix.core.ui.OMFormToolkit;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 *	Extension to the abstract form page.
 */
public abstract class OMFormPage extends FormPage implements IImageKeys,
		IModelChangedListener {
	
        boolean disposed;
	
	/**
	 * Set once, when the form content is created; false before that.
	 */
	private boolean canWriteToInput;
	
	public OMFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}
	
	public void modelChanged(IModelChangedEvent event) {}
	
	  /**
     * @see org.eclipse.ui.forms.editor.FormPage#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
     */
    public void init(IEditorSite site, IEditorInput input) {
    	disposed = false;
    	super.init(site, input);
    }

    /**
     * @see org.eclipse.ui.forms.editor.FormPage#initialize(org.eclipse.ui.forms.editor.FormEditor)
     */
    public void initialize(FormEditor editor) {
		disposed = false;
        super.initialize(editor);
    }
	
    /**
     * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
     */
    protected void createFormContent(IManagedForm managedForm) {
        ScrolledForm form = managedForm.getForm();
    	OMFormToolkit toolkit = (OMFormToolkit)managedForm.getToolkit();
    	managedForm.setInput(getEditorInput());
		// Computed before addParts so that parts created there see the write permission through
		// canWriteToInput.
		canWriteToInput = EnablementFactory.canWrite(getEditorInput()); 	   	
		setPageTitle(form);
        setPageImage(form);
        addParts(managedForm, toolkit);
        castEditorInput(getEditorInput());
        if(getEditorInput() instanceof IModelChangeProvider){
        	((IModelChangeProvider)getEditorInput()).addModelChangedListener(this);
        }
    }

    protected abstract void setPageTitle(ScrolledForm form);

    protected abstract void setPageImage(ScrolledForm form);

    protected abstract void addParts(IManagedForm mform, OMFormToolkit toolkit);
    
	protected abstract void castEditorInput(IEditorInput input);

    
    public boolean canWriteToInput() { return canWriteToInput; }
    
    public void dispose() {
        disposed = true;
    	if(getEditorInput() instanceof IModelChangeProvider){
    		((IModelChangeProvider)getEditorInput()).removeModelChangedListener(this);
    	}
    	super.dispose();
    }
    
    public boolean isDisposed() {
        return disposed;
    }
    
    /**
     * True as soon as any part implementing IEditCheckPart reports errors; a page whose form does
     * not exist yet has none.
     */
    public boolean hasErrors() {
		if (getManagedForm() == null) {
			return false;
		}
		IFormPart[] parts = getManagedForm().getParts();
		if (parts == null) {
			return false;
		}
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof IEditCheckPart) {
				if (((IEditCheckPart) parts[i]).hasErrors()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns null when the form or its parts are missing. Otherwise it returns a new table
	 * merging the errors of each checking part, which may be empty; a later part's message
	 * replaces an earlier one for the same object.
	 */
	public Hashtable getErrorStrings() {
		if (getManagedForm() == null) {
			return null;
		}
		IFormPart[] parts = getManagedForm().getParts();
		if (parts == null) {
			return null;
		}
		Hashtable errorStack = new Hashtable();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof IEditCheckPart) {
				Hashtable ht = ((IEditCheckPart) parts[i]).getErrorStrings();
				if (ht != null) {
					Enumeration e = ht.keys();
					while (e.hasMoreElements()) {
						Object o = e.nextElement();
						errorStack.put(o, ht.get(o));
					}
				}
			}
		}
		return errorStack;
	}
}
