/*
 * Details page base that gives its client area either a grid layout or a table-wrap layout. It
 * then has the subclass build its widgets and register them, sets their enablement from the page's
 * write permission, and attaches listeners last. selectionChanged ignores selections.
 */
package com.elvilix.core.ui.editors;

import com.elvilix.core.ui.OMFormToolkit;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 *	This class is used to create a part that can be used inside of any page that needs to run the FormPart
 *	functions as well as use a Details window as its internals.
 */
public abstract class OMDetailsPart extends OMFormPart implements
	IDetailsPage {
	
	/**
	 * True selects a GridLayout with numColumns columns; false selects a TableWrapLayout, which
	 * keeps its default single column here.
	 */
	boolean gridLayout;
	
	public OMDetailsPart(int numColumns) {
		this(numColumns, false);
	}
	
	public OMDetailsPart(int numColumns, boolean gridLayout) {
		this.numColumns = numColumns;
		this.gridLayout = gridLayout;
	}
	
	public void initialize(IManagedForm form) {
		super.initialize(form);
	}
	
	public void createContents(Composite parent) {
		initialized = true;
		if(gridLayout){
			GridLayout layout = new GridLayout();
			layout.numColumns=numColumns;
			layout.marginBottom=5;
			layout.marginTop=5;
			layout.marginLeft=2;
			layout.marginRight=2;
			layout.numColumns=numColumns;
			layout.horizontalSpacing = 5;
			parent.setLayout(layout);
		} else {
			TableWrapLayout layout = new TableWrapLayout();
			layout.topMargin = 5;
			layout.leftMargin = 5;
			layout.rightMargin = 2;
			layout.bottomMargin = 2;
			parent.setLayout(layout);
		}
		// The toolkit cast holds because OMFormEditor.createToolkit makes an OMFormToolkit.
		fillBody(getManagedForm(), (OMFormToolkit) getManagedForm().getToolkit(), parent);
		registerControls();
		// Controls must be registered before this call, because enableControls only touches
		// registered ones.
		enableControls(getPage().canWriteToInput());
		initListeners();
	}

	protected abstract void fillBody(IManagedForm mform, OMFormToolkit toolkit,
			Composite client);
	protected abstract void initListeners();
	protected abstract void update();
	
	
	public void selectionChanged(IFormPart part, ISelection selection) {
	}
	
	
}
