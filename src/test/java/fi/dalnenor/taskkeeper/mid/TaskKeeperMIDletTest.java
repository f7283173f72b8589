/*
 * Drives the whole MIDlet as a user would, through the Phone helper. Each test starts the MIDlet,
 * presses commands and keys, fills form fields, then checks both the shown screens and what
 * TaskStore holds. The private helpers build on Phone: type fills the task form, add runs one Add
 * New and Save Task round, pick moves a list cursor, and name confirms a NameForm. Only the last
 * test keeps its record stores in files, and it does so under a temporary user.home.
 */
package fi.dalnenor.taskkeeper.mid;

import static fi.dalnenor.taskkeeper.mid.Phone.command;
import static fi.dalnenor.taskkeeper.mid.Phone.item;
import static fi.dalnenor.taskkeeper.mid.Phone.key;
import static fi.dalnenor.taskkeeper.mid.Phone.press;
import static fi.dalnenor.taskkeeper.mid.Phone.shown;
import static fi.dalnenor.taskkeeper.mid.Phone.start;
import static fi.dalnenor.taskkeeper.mid.Phone.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import fi.dalnenor.taskkeeper.mid.screens.CategoryList;
import fi.dalnenor.taskkeeper.mid.screens.ClientList;
import fi.dalnenor.taskkeeper.mid.screens.ItemList;
import fi.dalnenor.taskkeeper.mid.screens.NameForm;
import fi.dalnenor.taskkeeper.mid.screens.TaskTypeList;

/**
 * One test for each job of the suite, run through its screens in MicroEmulator.
 */
public class TaskKeeperMIDletTest {

	/**
	 * Gives the file-backed store of the exit test a user.home of its own, which JUnit removes
	 * after each test.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/**
	 * Finds fields by label prefix, so it works only while the task form is the shown screen.
	 */
	private static void type(String description, int priority) {
		((TextField)item("Description")).setString(description);
		((Gauge)item("Priority")).setValue(priority);
	}

	/** Add New, type, Save Task; returns the task the list then selects. */
	private static Task add(String description, int priority) throws Exception {
		press("Add New");
		type(description, priority);
		press("Save Task");
		return ((TaskListScreen)shown(TaskListScreen.class)).getSelectedTask();
	}

	/**
	 * Returns the same TaskStore singleton the MIDlet writes to, so assertions see its records
	 * directly.
	 */
	private static TaskStore store() {
		return TaskStore.getInstance();
	}

	/**
	 * Reads tabs from index 0 until getTab returns null, then sorts the labels so that comparisons
	 * ignore tab order.
	 */
	private static List tabs(TaskListScreen list) {
		List labels = new ArrayList();
		for (int i = 0; list.getTab(i) != null; i++) labels.add(list.getTab(i).getLabel());
		Collections.sort(labels);
		return labels;
	}

	/** Moves the cursor of the shown list to the given row, as the user would. */
	private static void pick(String row) throws Exception {
		// If more than one row matches, the last matching row is selected. If none matches, the
		// selection stays where it was and the assertion fails.
		ItemList list = (ItemList)shown(ItemList.class);
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(row)) list.setSelectedIndex(i, true);
		}
		assertEquals(row, list.getString(list.getSelectedIndex()));
	}

	/**
	 * Presses OK on the shown NameForm; the callers then check whether the name was accepted.
	 */
	private static void name(String name) throws Exception {
		((TextField)item("Name")).setString(name);
		press("OK");
	}

	@Test
	public void startShowsCategoryTabsAndMenu() throws Exception {
		TaskListScreen list = start();
		assertEquals(Arrays.asList(new String[] {"All", "Personal", "Shopping", "Work"}), tabs(list));
		String[] menu = {"Add New", "Settings", "About", "Exit"};
		for (int i = 0; i < menu.length; i++) assertNotNull(menu[i], command(menu[i]));
	}

	@Test
	public void addTaskStoresItAndShowsItSortedInItsTabAndAll() throws Exception {
		start();
		// Selecting Work first makes it the new task's category, as the Category item then shows.
		TaskItem work = tab("Work");
		press("Add New");
		assertEquals("Work", ((StringItem)item("Category")).getText());
		type("Buy milk", 2);
		((TextField)item("Notes")).setString("two litres");
		press("Save Task");
		Task milk = ((TaskListScreen)shown(TaskListScreen.class)).getSelectedTask();
		// Priority 4 beats milk's 2, so report sorts to row 0 and is also the selected task after
		// saving.
		Task report = add("Write report", 4);

		assertSame(report, work.getSelectedValue());
		assertEquals(Arrays.asList(new Object[] {report, milk}), Arrays.asList(new Object[] {work.getValue(0), work.getValue(1)}));
		TaskItem all = tab("All");
		assertEquals(2, all.size());
		assertSame(report, all.getValue(0));
		Task stored = store().getTask(milk.getId());
		assertEquals("Buy milk", stored.getDescription());
		assertEquals(2, stored.getPriority());
		assertEquals("two litres", stored.getNotes());
		// A task's category is stored as the group id of the tab it was created in.
		assertEquals(work.getGroupId(), stored.getProperty("category"));
	}

	@Test
	public void editRewritesTheTaskAndSavingUnchangedReturnsToTheList() throws Exception {
		start();
		TaskItem work = tab("Work");
		Task call = add("Call Bob", 1);
		// Rent (priority 5) sorts above call (priority 1). Lowering rent to 0 below must move call
		// to row 0, while the selection follows rent.
		Task rent = add("Pay rent", 5);
		press("Edit");
		assertEquals("Pay rent", ((TextField)item("Description")).getString());
		type("Pay rent today", 0);
		press("Save Task");
		assertSame(call, work.getValue(0));
		assertSame(rent, work.getSelectedValue());
		assertEquals("Pay rent today", store().getTask(rent.getId()).getDescription());

		// FIRE on the selected row opens it in TaskForm, and saving without changes must leave the
		// stored XML identical.
		key(Canvas.FIRE);
		shown(TaskForm.class);
		press("Save Task");
		shown(TaskListScreen.class);
		assertEquals(rent.toXml(), store().getTask(rent.getId()).toXml());
	}

	@Test
	public void deleteRemovesTheTaskFromTabsAndStore() throws Exception {
		start();
		TaskItem work = tab("Work");
		add("Keep", 3);
		Task drop = add("Drop", 3);
		// Delete acts on the selected task, which is the one added last, Drop, so Keep remains the
		// only record.
		press("Delete");
		assertEquals(0, work.indicesOf(drop).length);
		assertEquals(1, store().listTasks(new TaskComparator()).size());

		press("Edit");
		// Delete Task inside the form removes Keep and returns to the list.
		press("Delete Task");
		shown(TaskListScreen.class);
		assertEquals(0, work.size());
		assertEquals(0, store().listTasks(new TaskComparator()).size());

		press("Add New");
		TaskForm form = (TaskForm)shown(TaskForm.class);
		type("Draft", 2);
		// On a new task that was never saved, Delete Task stores nothing and clears item 1 of the
		// form.
		press("Delete Task");
		assertEquals("", ((TextField)form.get(1)).getString());
		assertEquals(0, store().listTasks(new TaskComparator()).size());
		assertEquals(0, tab("All").size());
	}

	@Test
	public void changeStatusTogglesIconOrderAndRecord() throws Exception {
		start();
		TaskItem work = tab("Work");
		Task high = add("High", 5);
		add("Low", 1);
		// Low (priority 1) is selected at row 1 after adding, so UP moves the selection to High at
		// row 0.
		key(Canvas.UP);
		// Making High inactive sorts it after the active Low, gives it a different icon, and
		// writes false into its record's active element.
		press("Change Status");
		assertSame(high, work.getValue(1));
		assertNotSame(work.getImage(0), work.getImage(1));
		assertEquals("false", TaskStore.extractXmlValue(store().getRecord("tasks", high.getId()), "active"));

		// High is still selected, so the same command reactivates it: it returns to row 0 with the
		// same icon as Low.
		press("Change Status");
		assertSame(high, work.getValue(0));
		assertSame(work.getImage(0), work.getImage(1));
		assertTrue(store().getTask(high.getId()).isActive());
	}

	@Test
	public void browseWrapsTabsAndRowsAndOffersItemCommandsOnlyWithTasks() throws Exception {
		TaskListScreen list = start();
		// LEFT from the starting tab lands on All, and RIGHT from All lands on tab 0, so tab moves
		// wrap at both ends.
		key(Canvas.LEFT);
		assertEquals("All", list.getCurrentTab().getLabel());
		key(Canvas.RIGHT);
		assertSame(list.getTab(0), list.getCurrentTab());
		// An empty tab offers no item commands such as Edit.
		assertNull(command("Edit"));

		TaskItem work = tab("Work");
		add("One", 5);
		add("Two", 1);
		assertNotNull(command("Edit"));
		assertNotNull(command("Delete"));
		assertNotNull(command("Change Status"));
		// Rows wrap as well: from row 1, DOWN goes to row 0, and UP from row 0 goes back to row 1.
		key(Canvas.DOWN);
		assertEquals(0, work.getSelectedIndex());
		key(Canvas.UP);
		assertEquals(1, work.getSelectedIndex());

		// Personal holds no tasks, so all three item commands disappear again.
		tab("Personal");
		assertNull(command("Edit"));
		assertNull(command("Delete"));
		assertNull(command("Change Status"));
	}

	@Test
	public void setCategoryPutsTheChosenOneOnTheFormAndTheTaskInItsTab() throws Exception {
		start();
		tab("All");
		press("Add New");
		// A task added from the All tab starts with no category.
		assertEquals("<not set>", ((StringItem)item("Category")).getText());
		type("Buy bread", 3);
		press("Set Category");
		CategoryList categories = (CategoryList)shown(CategoryList.class);
		assertEquals("<not set>", categories.getString(0));
		// The list shows "<not set>" first, then three more rows.
		assertEquals(4, categories.size());
		pick("Shopping");
		press("Select");
		assertEquals("Shopping", ((StringItem)item("Category")).getText());
		assertEquals("Buy bread", ((TextField)item("Description")).getString());
		press("Set Category");
		pick("Work");
		// Back throws away the Work pick, so the form keeps Shopping and the typed description.
		press("Back");
		assertEquals("Shopping", ((StringItem)item("Category")).getText());
		press("Save Task");
		Task bread = ((TaskListScreen)shown(TaskListScreen.class)).getSelectedTask();
		// The saved task appears exactly once in the Shopping tab.
		assertEquals(1, tab("Shopping").indicesOf(bread).length);
	}

	@Test
	public void manageCategoriesAddsRenamesDeletesAndRefusesDuplicates() throws Exception {
		TaskListScreen list = start();
		press("Add New");
		press("Set Category");
		press("Add New");
		// A category added from the picker also gains a tab on the task list.
		name("Garden");
		pick("Garden");
		assertTrue(tabs(list).contains("Garden"));

		press("Add New");
		// WORK differs from Work only in case, yet it is refused, so the table stays at four
		// entries.
		name("WORK");
		assertEquals(4, store().getTable("category").size());
		press("Add New");
		// An empty name keeps the NameForm on screen, and Cancel leaves it.
		name("");
		shown(NameForm.class);
		press("Cancel");

		pick("Garden");
		press("Edit");
		// A change of case to the category's own name is allowed and renames its tab.
		name("GARDEN");
		assertTrue(tabs(list).contains("GARDEN"));
		pick("GARDEN");
		press("Edit");
		// Renaming to an existing name, Personal, is refused, so the key GARDEN stays.
		name("Personal");
		assertTrue(store().getTable("category").containsKey("GARDEN"));

		pick("GARDEN");
		// Deleting GARDEN removes its tab, leaving the starting four.
		press("Delete");
		assertEquals(Arrays.asList(new String[] {"All", "Personal", "Shopping", "Work"}), tabs(list));
	}

	@Test
	public void clientsAreManagedAndSelectedAsTheTasksClientProperty() throws Exception {
		start();
		tab("Work");
		press("Add New");
		type("Audit", 4);
		press("Set Client");
		shown(ClientList.class);
		press("Add New");
		name("Acme");
		press("Add New");
		name("Beta");
		pick("Beta");
		// Beta is deleted and Acme renamed, after which the list is expected to show two rows.
		press("Delete");
		pick("Acme");
		press("Edit");
		name("Acme Oy");
		assertEquals(2, ((ClientList)shown(ClientList.class)).size());
		pick("Acme Oy");
		press("Select");
		// Select returns to the task form with the typed description intact.
		assertEquals("Audit", ((TextField)item("Description")).getString());
		press("Save Task");
		Task audit = ((TaskListScreen)shown(TaskListScreen.class)).getSelectedTask();
		Integer acme = (Integer)store().getTable("client").get("Acme Oy");
		// The client's id is written into the task record as a property element, matched here by
		// its exact text.
		assertTrue(store().getRecord("tasks", audit.getId()).indexOf("<property name=\"client\" value=\"" + acme + "\"/>") != -1);
	}

	@Test
	public void taskTypeIsSelectedAsTheTasksTasktypeProperty() throws Exception {
		start();
		press("Add New");
		type("Standup", 2);
		press("Set Task Type");
		shown(TaskTypeList.class);
		press("Add New");
		name("Meeting");
		pick("Meeting");
		press("Select");
		press("Save Task");
		Task standup = ((TaskListScreen)shown(TaskListScreen.class)).getSelectedTask();
		Integer meeting = (Integer)store().getTable("tasktype").get("Meeting");
		// The chosen task type's table id is stored as the task's tasktype property.
		assertEquals(meeting.intValue(), store().getTask(standup.getId()).getProperty("tasktype"));
	}

	@Test
	public void settingsOkAppliesTheSchemeToEveryTabAndCancelKeepsIt() throws Exception {
		TaskListScreen list = start();
		press("Settings");
		((ChoiceGroup)item("Color Scheme")).setSelectedIndex(2, true);
		press("OK");
		shown(TaskListScreen.class);
		press("Settings");
		((ChoiceGroup)item("Color Scheme")).setSelectedIndex(3, true);
		// Cancel drops the choice of scheme 3, so every tab must keep style 2 from the earlier OK.
		press("Cancel");
		shown(TaskListScreen.class);
		for (int i = 0; list.getTab(i) != null; i++) {
			assertEquals(2, ((TaskItem)list.getTab(i)).getStyle());
		}
	}

	@Test
	public void aboutShowsTheProgramsName() throws Exception {
		start();
		press("About");
		// The About alert's text must start with the program's name.
		assertTrue(((Alert)shown(Alert.class)).getString().startsWith("TaskKeeper"));
	}

	@Test
	public void exitSavesTabAndSchemeAndRestartBringsThemBack() throws Exception {
		String userHome = System.getProperty("user.home");
		// With --rms file the record stores go under user.home, so pointing it at the temporary
		// folder lets both starts share the files. The finally block restores the old value.
		System.setProperty("user.home", home.getRoot().getPath());
		try {
			start("--rms", "file");
			int shopping = tab("Shopping").getGroupId();
			add("Milk", 3);
			press("Settings");
			((ChoiceGroup)item("Color Scheme")).setSelectedIndex(1, true);
			press("OK");
			// Exit hands control back to the emulator's Launcher and saves the scheme and the
			// group id of the shown tab.
			press("Exit");
			assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
			assertEquals("<settings><colorscheme>1</colorscheme><selectedtab>" + shopping + "</selectedtab></settings>", store().getSettings());

			// The second start reads the same files, so Shopping is selected again with style 1
			// and still holds Milk.
			TaskListScreen list = start("--rms", "file");
			assertEquals(4, tabs(list).size());
			TaskItem tab = list.getSelectedGroup();
			assertEquals("Shopping", tab.getLabel());
			assertEquals(1, tab.getStyle());
			assertEquals("Milk", ((Task)tab.getValue(0)).getDescription());
		}
		finally {
			System.setProperty("user.home", userHome);
		}
	}
}
