/*
 * Shows one GroupNode, the editor input, in a form editor with a single page. The page has a
 * General section with the group's name and member count, and a master list of member names whose
 * selected entry fills a details page. Both parts read the members through members(), so on a
 * change event each rebuilds its display from the group's current array.
 */
package com.elvilix.example;

import com.elvilix.core.IApplicationConstants;
import com.elvilix.core.IImageKeys;
import com.elvilix.core.SessionManager;
import com.elvilix.core.events.IModelChangedEvent;
import com.elvilix.core.ui.OMFormToolkit;
import com.elvilix.core.ui.controls.FormLabel;
import com.elvilix.core.ui.editors.OMDetailsPart;
import com.elvilix.core.ui.editors.OMFormEditor;
import com.elvilix.core.ui.editors.OMFormPage;
import com.elvilix.core.ui.editors.OMMasterDetailsPart;
import com.elvilix.core.ui.editors.OMSectionPart;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form editor of a group: a section with its name and member count, and its members as a master
 * list with a details part.
 */
public class GroupEditor extends OMFormEditor {

	public static final String ID = "com.elvilix.example.groupEditor";

	GroupNode node;

	protected void addPages() {
		try {
			addPage(new GroupPage(this));
		} catch (PartInitException e) {
			com.elvilix.core.ui.Activator.log("Unable to add the group page", IStatus.ERROR, e);
		}
	}

	protected void castEditorInput(IEditorInput input) {
		// Any input other than a GroupNode fails here with a ClassCastException.
		node = (GroupNode) input;
		node.initModel();
	}

	/**
	 * This editor opens no .tgt files.
	 */
	protected IEditorInput unmarshallTgtFile(String fileName) {
		return null;
	}

	protected void setEditorTitle(boolean readOnly) {
		// For a group named Admins opened read-only, the tab reads Admins followed by a space and
		// READ_ONLY_LBL.
		setPartName(node.getName() + (readOnly ? " " + IApplicationConstants.READ_ONLY_LBL : ""));
	}

	/**
	 * A missing group or a null member list both give an empty array; otherwise the group's own
	 * array is returned, not a copy, so callers must not change it.
	 */
	static String[] members(GroupNode node) {
		if (node.getGroup() == null || node.getGroup().Members == null) {
			return new String[0];
		}
		return node.getGroup().Members;
	}

	static class GroupPage extends OMFormPage {
		GroupPage(OMFormEditor editor) {
			super(editor, "group", "Group");
		}

		protected void setPageTitle(ScrolledForm form) {
			form.setText("Group " + getEditorInput().getName());
		}

		protected void setPageImage(ScrolledForm form) {
			form.setImage(SessionManager.getImage(IImageKeys.GROUP_ICON));
		}

		protected void addParts(IManagedForm mform, OMFormToolkit toolkit) {
			// One column, so the General section and the members part stack vertically.
			mform.getForm().getBody().setLayout(new GridLayout(1, false));
			new GeneralSection(mform, toolkit, mform.getForm().getBody());
			new MembersPart(this).createContent(mform);
		}

		protected void castEditorInput(IEditorInput input) {
		}
	}

	static class GeneralSection extends OMSectionPart {
		FormLabel name;
		FormLabel count;

		GeneralSection(IManagedForm mform, OMFormToolkit toolkit, Composite comp) {
			// The section listens to the GroupNode from the form's input, so the member-add event
			// updates its count.
			super(mform, toolkit, comp, Section.TITLE_BAR);
			getSection().setText("General");
			((GroupNode) mform.getInput()).addModelChangedListener(this);
		}

		protected void fillBody(IManagedForm mform, OMFormToolkit toolkit, Composite client) {
			GroupNode node = (GroupNode) mform.getInput();
			name = new FormLabel(client, toolkit, "Name:", node.getName(), false);
			// The count is filled once from the current members, for example 3 for a three-member
			// group; modelChanged sets it again later.
			count = new FormLabel(client, toolkit, "Members:", String.valueOf(members(node).length), false);
		}

		protected void initListeners() {
		}

		protected void registerControls() {
			registerControl(name.getLabelValue());
			registerControl(count.getLabelValue());
		}

		protected void unregisterControls() {
		}

		public void modelChanged(IModelChangedEvent event) {
			if (!getSection().isDisposed()) {
				// The count is recomputed from the node, not from the event's values, so any
				// change event brings it up to date. The disposed check stops a late event from
				// writing to a closed editor's label.
				count.setValue(String.valueOf(members((GroupNode) getManagedForm().getInput()).length));
			}
		}
	}

	static class MembersPart extends OMMasterDetailsPart {
		GroupNode node;
		TableViewer viewer;

		MembersPart(OMFormPage page) {
			super(page, "Members", "The users of this group.", 1);
		}

		protected void fillMasterBody(IManagedForm managedForm, OMFormToolkit toolkit, Composite client) {
			// SINGLE selection, so the details page always shows one member.
			Table table = toolkit.createTable(client, SWT.SINGLE | SWT.FULL_SELECTION);
			GridData gd = new GridData(GridData.FILL_BOTH);
			gd.heightHint = 120;
			table.setLayoutData(gd);
			viewer = new TableViewer(table);
			// The input is the String array from members(), so each row is a member name and each
			// selected element a String.
			viewer.setContentProvider(ArrayContentProvider.getInstance());
		}

		protected void initListeners(final IManagedForm managedForm, final SectionPart sectionPart) {
			viewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					// Forwarding the selection to the managed form is what lets the details part
					// pick and fill its page.
					managedForm.fireSelectionChanged(sectionPart, event.getSelection());
				}
			});
		}

		protected void castEditorInput(IEditorInput input) {
			node = (GroupNode) input;
		}

		protected void update() {
			// Setting the input again rebuilds the table from the group's current member array.
			viewer.setInput(members(node));
		}

		protected void registerPages(DetailsPart dpart) {
			// Pages are picked by the class of the selected element, and every member is a String.
			dpart.registerPage(String.class, new MemberDetails());
		}

		protected void registerControls() {
			registerControl(viewer.getControl());
		}

		protected void unregisterControls() {
			unregisterControl(viewer.getControl());
		}

		public void modelChanged(IModelChangedEvent event) {
			if (!viewer.getControl().isDisposed()) {
				update();
			}
		}
	}

	static class MemberDetails extends OMDetailsPart {
		FormLabel member;

		MemberDetails() {
			super(2, true);
		}

		protected void fillBody(IManagedForm mform, OMFormToolkit toolkit, Composite client) {
			member = new FormLabel(client, toolkit, "Member:", "", false);
		}

		public void selectionChanged(IFormPart part, ISelection selection) {
			// An empty selection gives a null first element, which is passed on as the value.
			member.setValue((String) ((IStructuredSelection) selection).getFirstElement());
		}

		protected void initListeners() {
		}

		protected void update() {
		}

		protected void castEditorInput(IEditorInput input) {
		}

		protected void registerControls() {
			registerControl(member.getLabelValue());
		}

		protected void unregisterControls() {
		}
	}
}
