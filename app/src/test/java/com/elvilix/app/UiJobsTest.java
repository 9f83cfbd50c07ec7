/*
 * Drives the UI library in the running workbench: a preference page, generated dialogs, tree and
 * table views, a form editor, input actions and privilege wizards. Tests run in method-name order,
 * job26 to job31, and share the single workbench and test knowledge base that Host starts. UI work
 * goes to the display thread through Host.ui. Dialogs that block are opened with Host.later, found
 * by title with Host.shell, answered on the UI thread, and their result is then polled. Tests that
 * point the session at an unreachable server restore the real address and reconnect before they
 * finish.
 */
package com.elvilix.app;

import static org.junit.jupiter.api.Assertions.*;

import com.elvilix.core.SessionManager;
import com.elvilix.core.models.DataParent;
import com.elvilix.core.ui.OMFormToolkit;
import com.elvilix.core.ui.actions.AbstractActionDelegate;
import com.elvilix.core.ui.actions.OMTextActionHandler;
import com.elvilix.core.ui.controls.FormLabel;
import com.elvilix.core.ui.controls.OMLabel;
import com.elvilix.core.ui.dialogs.KBSConnectionErrorDialog;
import com.elvilix.core.ui.dialogs.MacroDialog;
import com.elvilix.core.ui.dialogs.OMDialog;
import com.elvilix.core.ui.editors.OMBasePart;
import com.elvilix.core.ui.editors.OMFormEditor;
import com.elvilix.core.ui.editors.OMMasterDetailsPart;
import com.elvilix.core.ui.preferences.InstallTestHolder;
import com.elvilix.core.ui.wizards.AbstractPrivilegeWizard;
import com.elvilix.core.ui.wizards.MessageWizardPage;
import com.elvilix.example.AddMemberAction;
import com.elvilix.example.ExplorerView;
import com.elvilix.example.GroupEditor;
import com.elvilix.example.GroupNode;
import com.elvilix.example.NewGroupWizard;
import com.elvilix.example.WorkflowsView;
import com.elvilix.integration.OMMacroConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormText;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * One test a job of the UI library (jobs 26 to 31), in the running workbench, with the branches
 * the jobs rest on.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class UiJobsTest {

	/**
	 * Used both as the page to open and as the only page the preference dialog lists.
	 */
	static final String PAGE_ID = "com.elvilix.core.ui.preferences.OMPreferencePage";

	@BeforeAll
	static void boot() throws Exception {
		Host.boot();
	}

	/**
	 * Callers run this inside Host.ui or Host.later: off the UI thread the workbench reports no
	 * active window.
	 */
	static Shell shell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Setting a selection in code does not notify SWT listeners, so a Selection event is sent by
	 * hand.
	 */
	static void select(Control c) {
		c.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void job26_preferencePageStoresAutoConnectInConfigurationScope() throws Exception {
		// The counter sits in an array so that the anonymous delegate can change it.
		int[] runs = { 0 };
		new InstallTestHolder(new AbstractActionDelegate() {
			public void run() {
				runs[0]++;
			}
		});
		Host.ui(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell(), PAGE_ID, new String[] { PAGE_ID }, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			// The first check box in the dialog, expected to start checked.
			Button check = Host.find(dialog.getShell(), Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get();
			assertTrue(check.getSelection());
			check.setSelection(false);
			// Unchecks the box and fires Selection so the page sees the change before the buttons
			// are pressed.
			select(check);
			// Test Install runs the delegate given to InstallTestHolder, and the count after the
			// dialog checks it ran once.
			assertTrue(Host.press(dialog.getShell(), "Test Install"));
			return Host.pressId(dialog.getShell(), IDialogConstants.OK_ID);
		});
		assertEquals(1, runs[0]);
		org.osgi.service.prefs.Preferences config = com.elvilix.core.Activator.getInstance().getPluginConfigurationPreferences();
		// OK stored auto_connect=false in configuration scope. The file under the test area's
		// eclipse/config folder shows it was written to disk.
		assertFalse(config.getBoolean("auto_connect", true));
		File file = new File(Host.area, "eclipse/config/.settings/com.elvilix.core.prefs");
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("auto_connect=false"));
		// Removes the key, so later reads fall back to the default of true.
		config.remove("auto_connect");
	}

	/**
	 * Builds one field of each kind. The test expects OK to stay disabled until Name is filled and
	 * every list and tree has a selection.
	 */
	static class FieldsDialog extends OMDialog {
		FieldsDialog(Shell shell) {
			super(shell, "Fields", "Every kind of field.");
			addTextField("Name", null, false, 120);
			addPasswordField("Password", "secret", true, 120);
			addMultiTextField("Notes", "first", true, 120);
			addBrowseField("Folder", "/tmp", true, 120);
			addMacrosField("Macro", "", true, 120);
			addList("List", new String[] { "a", "b" }, "b", false, false, 60, 40);
			addCombo("Combo", new String[] { "x", "y" }, "y", false, 120);
			addCheckBox("Check", true);
			// Turned on so that selecting a described child shows its description, which
			// description() reads back.
			setShowDataParentDescription(true);
			addStructuredTree("Tree", described("root", "leaf"), null, false, false, 60, 40);
			addStructuredList("Structured", described("items", "item"), null, false, false, 60, 40);
			HashMap<String, DataParent> map = new HashMap<String, DataParent>();
			map.put("k", described("values", "v"));
			addSideBySideList("Keys", "Values", map, null, false, 60, 40);
			DataParent pair = described("pairs", "pair");
			((DataParent) pair.getChildren()[0]).addChild(new DataParent(pair, "child"), false);
			// A side-by-side list fed by a model: the first child of pair has a child of its own.
			addSideBySideList("Parents", "Children", pair, null, false, 60, 40);
			// The link must get a positive height hint, which job27 checks.
			addLink("See <a href=\"http://127.0.0.1/\">the server</a>", true, 600);
		}

		/** A parent with one child described as "about " and its name. */
		static DataParent described(String name, String child) {
			// Used for the tree and the lists. Each selected child's description reads about and
			// then the child's name.
			DataParent root = new DataParent(null, name);
			root.addChild(new DataParent(root, child) {
				public String getDescription() {
					return "about " + getName();
				}
			}, false);
			return root;
		}

		/**
		 * Takes the last read-only Text with a vertical scroll bar as the description area. It
		 * throws if there is none.
		 */
		String description() {
			List<Text> areas = new ArrayList<Text>();
			for (Text t : Host.find(getShell(), Text.class)) {
				if (!t.getEditable() && (t.getStyle() & SWT.V_SCROLL) != 0) {
					areas.add(t);
				}
			}
			return areas.get(areas.size() - 1).getText();
		}

		void preset() {
			setTextValue("Name", "n1");
		}

		boolean okEnabled() {
			return getButton(IDialogConstants.OK_ID).isEnabled();
		}
	}

	/** Selects the last item of a list, or the first of a tree, or clears the selection. */
	static void choose(Control c, boolean on) {
		// Trees get their first item selected. Lists get their last item, so the list field ends
		// on b.
		if (c instanceof Tree) {
			Tree t = (Tree) c;
			t.deselectAll();
			if (on) {
				t.setSelection(t.getItem(0));
			}
		} else {
			org.eclipse.swt.widgets.List l = (org.eclipse.swt.widgets.List) c;
			l.deselectAll();
			if (on) {
				l.select(l.getItemCount() - 1);
			}
		}
		// Fired by hand, as in select, so the dialog re-checks whether OK can be pressed.
		select(c);
	}

	@Test
	void job27_dialogs() throws Exception {
		// The dialog is built, used and closed on the UI thread. The test reads its values after
		// OK, so they must outlive the closed shell.
		FieldsDialog fields = Host.ui(() -> {
			FieldsDialog d = new FieldsDialog(shell());
			d.setBlockOnOpen(false);
			d.open();
			assertFalse(d.okEnabled());
			d.preset();
			// Name alone is not enough while the lists and trees have no selection.
			assertFalse(d.okEnabled());
			// Lists first and then trees, each in tree order. The indexes used below rely on this
			// order.
			List<Control> choices = new ArrayList<Control>(Host.find(d.getShell(), org.eclipse.swt.widgets.List.class));
			choices.addAll(Host.find(d.getShell(), Tree.class));
			for (Control c : choices) {
				choose(c, true);
			}
			assertTrue(d.okEnabled());
			// Clearing any one list or tree alone disables OK again.
			for (Control c : choices) {
				choose(c, false);
				assertFalse(d.okEnabled(), c.toString());
				choose(c, true);
			}
			assertTrue(d.okEnabled());
			// The last control is a tree, and selecting it shows its leaf's description.
			choose(choices.get(choices.size() - 1), true);
			assertEquals("about leaf", d.description());
			// The second list is the structured list.
			choose(choices.get(1), true);
			assertEquals("about item", d.description());
			Link link = Host.find(d.getShell(), Link.class).get(0);
			assertTrue(((GridData) link.getLayoutData()).heightHint > 0);
			assertTrue(Host.pressId(d.getShell(), IDialogConstants.OK_ID));
			return d;
		});
		assertEquals("n1", fields.getStringValue("Name"));
		assertEquals("secret", fields.getStringValue("Password"));
		assertEquals("b", fields.getStringValue("List"));
		assertEquals("y", fields.getStringValue("Combo"));
		assertTrue(fields.getCheckedValue("Check"));

		MacroDialog macros = Host.ui(() -> {
			MacroDialog d = new MacroDialog(shell());
			d.setBlockOnOpen(false);
			d.open();
			org.eclipse.swt.widgets.List list = Host.find(d.getShell(), org.eclipse.swt.widgets.List.class).get(0);
			// Index 1 of the list should be returned as the macro at index 1 of ALL_MACROS.
			list.setSelection(1);
			select(list);
			Host.pressId(d.getShell(), IDialogConstants.OK_ID);
			return d;
		});
		assertEquals(OMMacroConstants.ALL_MACROS[1], macros.getMacro());

		// With the server live, Yes reconnects with success, and No returns 1.
		assertEquals(KBSConnectionErrorDialog.RECONNECT_SUCCESS, answerConnectionError("Yes"));
		assertEquals(1, answerConnectionError("No"));
		SessionManager session = SessionManager.getSession();
		String good = session.getHtmlServer();
		try {
			session.overrideServerAddress("http://127.0.0.1:1/elvilix");
			Host.ui(() -> {
				session.connectNewServer();
				return null;
			});
			// With the server unreachable, Yes reports that the reconnect failed.
			assertEquals(KBSConnectionErrorDialog.RECONNECT_FAIL, answerConnectionError("Yes"));
		} finally {
			session.overrideServerAddress(good);
			Host.ui(() -> {
				session.connectNewServer();
				return null;
			});
		}
	}

	/**
	 * openError blocks the UI thread, so it is queued with Host.later. The test waits for its
	 * shell, presses the answer and then polls the result. This relies on every return code being
	 * non-zero, since 0 means no answer yet.
	 */
	static int answerConnectionError(String answer) throws Exception {
		int[] rc = { 0 };
		Host.later(() -> rc[0] = KBSConnectionErrorDialog.openError(shell()));
		Shell dialog = Host.shell("Knowledge Base Server Connection Error");
		Host.ui(() -> Host.press(dialog, answer));
		Host.waitFor(() -> rc[0] != 0, 20000);
		return rc[0];
	}

	static List<String> items(TreeItem[] items) {
		List<String> names = new ArrayList<String>();
		for (TreeItem i : items) {
			names.add(i.getText());
		}
		return names;
	}

	@Test
	void job28_serverDataViews() throws Exception {
		// The selection provider of the explorer view is its tree viewer, whose top items should
		// be Groups and Users.
		ExplorerView view = Host.ui(() -> (ExplorerView) page().showView(ExplorerView.ID));
		TreeViewer viewer = (TreeViewer) view.getSite().getSelectionProvider();
		assertEquals(List.of("Groups", "Users"), Host.ui(() -> items(viewer.getTree().getItems())));
		Host.ui(() -> {
			viewer.expandAll();
			return null;
		});
		assertTrue(Host.ui(() -> items(viewer.getTree().getItems()[0].getItems())).contains("Developers"));
		// A group added behind the view only shows up after the Reload toolbar action runs.
		Host.write("groups/Ops.xml", "<Group><Name>Ops</Name></Group>");
		Host.ui(() -> {
			for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
				if (item instanceof ActionContributionItem && "Reload".equals(((ActionContributionItem) item).getAction().getText())) {
					((ActionContributionItem) item).getAction().run();
				}
			}
			viewer.expandAll();
			return null;
		});
		assertTrue(Host.ui(() -> items(viewer.getTree().getItems()[0].getItems())).contains("Ops"));
		Host.file("groups/Ops.xml").delete();
		DataParent groups = Host.ui(() -> (DataParent) ((DataParent) viewer.getInput()).getChildren()[0]);
		// Adding to the model updates the tree through its listener. The test polls because the
		// refresh arrives later.
		groups.addChild(new DataParent(groups, "Added"));
		Host.waitFor(() -> Host.ui(() -> items(viewer.getTree().getItems()[0].getItems())).contains("Added"), 5000);

		SessionManager session = SessionManager.getSession();
		String good = session.getHtmlServer();
		// The composite holding both the tree's container and the message shown when disconnected.
		Composite parent = Host.ui(() -> viewer.getTree().getParent().getParent());
		try {
			session.overrideServerAddress("http://127.0.0.1:1/elvilix");
			Host.ui(() -> {
				session.connectNewServer();
				return null;
			});
			FormText message = Host.ui(() -> Host.find(parent, FormText.class).get(0));
			// While disconnected, the message is shown and the tree's container is hidden. After
			// reconnecting, the tree is visible again.
			assertTrue(Host.ui(() -> message.isVisible() && !viewer.getTree().getParent().isVisible()));
		} finally {
			session.overrideServerAddress(good);
			Host.ui(() -> {
				session.connectNewServer();
				return null;
			});
		}
		assertTrue(Host.ui(() -> viewer.getTree().getParent().isVisible()));

		WorkflowsView workflows = Host.ui(() -> (WorkflowsView) page().showView(WorkflowsView.ID));
		List<String> rows = Host.ui(() -> {
			List<String> r = new ArrayList<String>();
			// Picks the two-column table whose first column is Workflow. Each row reads name /
			// visibility and owner.
			for (org.eclipse.swt.widgets.Table t : Host.find(workflows.getViewSite().getShell(), org.eclipse.swt.widgets.Table.class)) {
				if (t.getColumnCount() == 2 && "Workflow".equals(t.getColumn(0).getText())) {
					for (org.eclipse.swt.widgets.TableItem i : t.getItems()) {
						r.add(i.getText(0) + " / " + i.getText(1));
					}
				}
			}
			return r;
		});
		assertTrue(rows.contains("Nightly / public, owner alice"), rows.toString());
		assertTrue(rows.contains("Private Build / private, owner tester"), rows.toString());
		Host.ui(() -> {
			DataParent shown = (DataParent) viewer.getInput();
			// Hiding the view must leave no listeners on its input or that input's first child.
			// The test reads the private listeners field through reflection to check this.
			page().hideView(view);
			java.lang.reflect.Field listeners = DataParent.class.getDeclaredField("listeners");
			listeners.setAccessible(true);
			assertEquals(List.of(), listeners.get(shown));
			assertEquals(List.of(), listeners.get(shown.getChildren()[0]));
			page().hideView(workflows);
			// Drops and restores the connection with both views closed, ending on the real
			// address.
			session.overrideServerAddress("http://127.0.0.1:1/elvilix");
			session.connectNewServer();
			session.overrideServerAddress(good);
			session.connectNewServer();
			return null;
		});
	}

	@Test
	void job29_formEditorOnAGroup() throws Exception {
		// A GroupNode serves as editor input, as the cast in job30 also shows.
		GroupNode node = new GroupNode(null, "Developers");
		OMFormEditor editor = Host.ui(() -> (OMFormEditor) page().openEditor(node, GroupEditor.ID));
		try {
			assertEquals("Developers", Host.ui(() -> editor.getPartName()));
			// The editor uses the shared text action handler and registers a global Copy handler.
			assertSame(OMTextActionHandler.getInstance(), editor.getTextActionHandler());
			assertNotNull(Host.ui(() -> editor.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.COPY.getId())));
			List<String> labels = Host.ui(() -> {
				List<String> l = new ArrayList<String>();
				for (OMLabel label : Host.find(editor.getActivePageInstance().getManagedForm().getForm(), OMLabel.class)) {
					l.add(label.getText());
				}
				return l;
			});
			// The form shows the group name and a member count of 1.
			assertTrue(labels.containsAll(List.of("Name:", "Developers", "Members:", "1")), labels.toString());
			Host.ui(() -> {
				OMLabel key = Host.find(editor.getActivePageInstance().getManagedForm().getForm(), OMLabel.class).get(0);
				// A FormLabel built beside the first label. The child of its label is the validity
				// icon.
				FormLabel label = new FormLabel(key.getParent(), (com.elvilix.core.ui.OMFormToolkit) editor.getToolkit(), "Key:", "value", false);
				Label icon = (Label) ((OMLabel) label.getLabel()).getChildren()[0];
				// Marking the label invalid shows the icon with the message as tooltip, and
				// marking it valid hides it.
				label.setInvalid("bad value");
				assertTrue(icon.getVisible());
				assertEquals("bad value", icon.getToolTipText());
				label.setValid();
				assertFalse(icon.getVisible());
				OMBasePart part = null;
				// Keeps the last OMBasePart among the form's parts.
				for (IFormPart p : editor.getActivePageInstance().getManagedForm().getParts()) {
					if (p instanceof OMBasePart) {
						part = (OMBasePart) p;
					}
				}
				part.addError(node, "wrong");
				assertTrue(part.hasErrors());
				// An error on the part also marks the editor dirty.
				assertTrue(editor.isDirty());
				part.removeError(node);
				assertFalse(part.hasErrors());
				part.enableControls(false);
				// After enableControls(false) the second label is disabled.
				assertFalse(Host.find(editor.getActivePageInstance().getManagedForm().getForm(), OMLabel.class).get(1).getEnabled());
				return null;
			});
		} finally {
			// Closed without saving, so the form changes never reach the file.
			Host.ui(() -> page().closeEditor(editor, false));
		}
		// A master-details part that is never added to an editor has no page.
		OMMasterDetailsPart orphan = new OMMasterDetailsPart() {
			protected void fillMasterBody(IManagedForm managedForm, OMFormToolkit toolkit, Composite client) {
			}

			protected void initListeners(IManagedForm managedForm, SectionPart sectionPart) {
			}

			protected void castEditorInput(IEditorInput input) {
			}

			protected void update() {
			}

			protected void registerPages(DetailsPart dpart) {
			}

			protected void registerControls() {
			}

			protected void unregisterControls() {
			}

			public void modelChanged(com.elvilix.core.events.IModelChangedEvent event) {
			}
		};
		assertNull(orphan.getPage());
	}

	@Test
	void job30_inputActionRunsOnTheSelectedGroup() throws Exception {
		AddMemberAction action = new AddMemberAction();
		action.selectionChanged(null, new StructuredSelection(new GroupNode(null, "Developers")));
		// run opens a blocking dialog, so it is queued with Host.later.
		Host.later(() -> action.run(null));
		Shell dialog = Host.shell("Add Member");
		Host.ui(() -> {
			Combo users = Host.find(dialog, Combo.class).get(0);
			users.select(users.indexOf("alice"));
			// select does not fire Modify, so that event is sent by hand for the dialog to take
			// the choice.
			users.notifyListeners(SWT.Modify, new Event());
			return Host.pressId(dialog, IDialogConstants.OK_ID);
		});
		// The change reaches the group file after the dialog closes, so the test polls. A failed
		// read counts as not yet.
		Host.waitFor(() -> {
			try {
				return Host.read("groups/Developers.xml").contains("<Members>alice</Members>");
			} catch (Exception e) {
				return false;
			}
		}, 20000);
		AddMemberAction nothing = new AddMemberAction();
		nothing.selectionChanged(null, new StructuredSelection("not a model object"));
		Host.ui(() -> {
			// Run straight through Host.ui, where a dialog would block the test. Finishing shows
			// that the action does nothing when the selection is not a model object.
			nothing.run(null);
			return null;
		});

		boolean[] answer = { false };
		GroupNode node = new GroupNode(null, "Administrators");
		AbstractActionDelegate delete = new AbstractActionDelegate() {
			public void run() {
				answer[0] = deleteConfirmation((IEditorInput) node);
			}
		};
		Host.later(() -> delete.run(null));
		Shell confirm = Host.shell("Confirm Delete");
		Host.ui(() -> Host.press(confirm, "Yes"));
		// Pressing Yes makes deleteConfirmation return true.
		Host.waitFor(() -> answer[0], 20000);
	}

	/**
	 * A wizard that always lacks the privilege. Creating its pages or finishing its work would
	 * show up in the test.
	 */
	static class Restricted extends AbstractPrivilegeWizard {
		boolean finished;

		public void initWizard(org.eclipse.ui.IWorkbench workbench, org.eclipse.jface.viewers.IStructuredSelection selection) {
		}

		public boolean validatePrivileges() {
			return false;
		}

		public void addWizardPages() {
			// Fails the test if pages are asked for without the privilege.
			fail("no pages without privilege");
		}

		public boolean doFinish() {
			finished = true;
			return true;
		}

		public String getRestrictedPrivilegeMessage() {
			return "do this";
		}
	}

	@Test
	void job31_privilegeWizards() throws Exception {
		NewGroupWizard wizard = new NewGroupWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		Host.ui(() -> {
			WizardDialog dialog = new WizardDialog(shell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			// The wizard cannot finish until a name is typed. setText on a Text fires Modify, so
			// the wizard sees it.
			assertFalse(wizard.canFinish());
			Text name = Host.find(dialog.getShell(), Text.class).get(0);
			name.setText("Release");
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
			dialog.close();
			return null;
		});
		// Finishing wrote the new group's file, which is then deleted again.
		assertTrue(Host.file("groups/Release.xml").exists());
		Host.file("groups/Release.xml").delete();

		Restricted restricted = new Restricted();
		restricted.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		restricted.addPages();
		// Without the privilege, only a message page is added, and its error text contains the
		// restricted message.
		assertEquals(1, restricted.getPageCount());
		MessageWizardPage message = (MessageWizardPage) restricted.getPages()[0];
		assertTrue(message.getErrorMessage().contains("do this"));
		assertFalse(restricted.canFinish());
		// performFinish returns true without calling doFinish.
		assertTrue(restricted.performFinish());
		assertFalse(restricted.finished);
	}
}
