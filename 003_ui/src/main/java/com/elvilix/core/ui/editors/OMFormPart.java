package com.elvilix.core.ui.editors;

import com.elvilix.core.events.IModelChangeProvider;
import com.elvilix.core.ui.OMFormToolkit;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Base form part.  To implement a new form part, subclass this and 
 * implement the 4 required methods:
 * <br><br>
 *  - fillBody<br>
 *  - initListeners<br>
 *  - castEditorInput<br>
 *  - update<br>
 * <br>
 * @see com.elvilix.core.ui.editors.OMSectionPart
 */
public abstract class OMFormPart
	extends OMBasePart 
	implements IHyperlinkListener {
	/**
	 * Column count for the body's TableWrapLayout in initialize. The no-argument constructor
	 * leaves it at 0.
	 */
	protected int numColumns; 
	/**
	 * Set only in initialize, and only for parts that are not OMDetailsPart, so it stays false for
	 * details parts unless a subclass sets it.
	 */
	protected boolean initialized;
	
	/**
	* Create a new form part.
	*/
	public OMFormPart() { 
		super();
	}
	
	/**
	* Create a new Omake Form Part.
	* @param input the input for the part
	* @param numColumns number of columns the body will take up
	*/
	public OMFormPart(IEditorInput input, int numColumns) {
		super();
		this.numColumns = numColumns;
		// This runs before the subclass's field initializers and constructor body, so a subclass
		// field with an initializer would overwrite whatever this call assigns.
		castEditorInput(input);
		if (input instanceof IModelChangeProvider)
			((IModelChangeProvider) input).addModelChangedListener(this);
	}
	
	/**
	* Initialize the part.
	*/
	public void initialize(IManagedForm managedForm) {
		super.initialize(managedForm);
		
		// Can't use this with custom details parts
		if (!(this instanceof OMDetailsPart)) {
			// The flag is set before fillBody and update run, so isInitialized already returns
			// true inside them.
			initialized = true;
			Composite body = managedForm.getForm().getBody();
			TableWrapLayout layout = new TableWrapLayout();
			layout.bottomMargin = 5;
			layout.topMargin = 5;
			layout.leftMargin = 2;
			layout.rightMargin = 2;
			layout.numColumns = this.numColumns;
			layout.horizontalSpacing = 5;
			// The order below matters. Controls must be registered before enableControls, which
			// only touches registered controls. The read/write state is applied before listeners
			// are attached, and update runs last so field values are set with listeners in place.
			body.setLayout(layout);
			
			// Let the subclass populate the body
			this.fillBody(managedForm, (OMFormToolkit) managedForm.getToolkit(), body);
			
			// Register controls
			this.registerControls();
			
			// Handle enable/disable (makes sure that we are honoring
			// the user client role here
			this.enableControls(getPage().canWriteToInput());
			
			// Init the listeners
			this.initListeners();
			
			// Now update the field values
			this.update();
		}
	}
	
	/**
	* Override this to populate the part in your subclass.
	* @param managedForm the managed form
	* @param toolkit the form toolkit (using this for creating controls is
	* a good idea when you use custom form widgets, you get the correct
	* look)
	* @param parent the parent element for the controls/widgets
	*/
	abstract protected void fillBody(IManagedForm managedForm, OMFormToolkit toolkit, Composite parent);
	
	/**
	* Override this in your subclass to initialze listeners (action listenbers,
	* buttons, etc).  It is called by initialize after fillBody and the
	* control registration.
	*/
	abstract protected void initListeners();
	
	/**
	* Cast the editor input.  For now, we need this method to be implemented in
	* all subclasses.
	* @param input the editor input the page has for its input
	*/
	abstract protected void castEditorInput(IEditorInput input);
	
	/** 
	* In your implemented class, call this to force your model to update it's values
	* in the form.  This is a handy method for updating fields when there are changes
	* to the model.
	*/
	abstract protected void update();
	
	/** Flag for whether we are initialized or not
	* @return whether we have completed our part initialize method
	*/
	protected boolean isInitialized() {
		// Stays false for OMDetailsPart instances, because initialize skips the setup for them.
		return this.initialized;
	}

	/**
	* Cancel edit for the part.  Does nothing here.
	*/
	public void cancelEdit() {
		
	}

	/** Returns the help context id associated with this part
	* @return the help context id associated with this part
	*/
	public String getContextId() {
		return null;
	}

	/**
	* Determine if the UI for this part is currently in edit mode
	*/
	public boolean isEditable() {
		// Form parts report editable, while OMSectionPart reports false.
		return true;
	}

	/** 
	* Does nothing here.
	* @param e the hyperlink event
	*/
	public void linkActivated(HyperlinkEvent e) {
		
	}

	/**
	* Does nothing here.
	**/
	public void linkEntered(HyperlinkEvent e) {
		
	}

	/**
	* Does nothing here.
	**/
	public void linkExited(HyperlinkEvent e) {
		
	}

}
