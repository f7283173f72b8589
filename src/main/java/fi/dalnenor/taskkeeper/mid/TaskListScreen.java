/*
 * Shows tasks as tabs: one tab per category read from the store, plus an All tab holding every
 * task. Each task has a checkbox icon that is unticked while the task is active and ticked when it
 * is not, and entries are kept in TaskComparator order. reload rebuilds everything from the store,
 * and refresh only reapplies the color scheme. refreshTask and updateTask adjust a single task in
 * place.
 */
package fi.dalnenor.taskkeeper.mid;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordComparator;

import fi.dalnenor.ui.TabCanvas;

public class TaskListScreen extends TabCanvas implements CommandListener {

	private TaskKeeperMIDlet midlet;

	private static final String CATEGORY_FIELD = "category";
	/**
	 * Keyed by Integer category id, matching the values of the category table, so a lookup with
	 * new Integer(id) finds the tab through Integer equality.
	 */
	private Hashtable groupsById;
	private int colorScheme;
	private TaskItem allGroup;
	private TaskComparator comparator;
	private Image unselectedIcon = null;
	private Image selectedIcon = null;

	private javax.microedition.lcdui.Command
		changeStatusCommand = new javax.microedition.lcdui.Command(
			"Change Status", javax.microedition.lcdui.Command.ITEM, 2
		),
		settingsCommand = new javax.microedition.lcdui.Command(
			"Settings", javax.microedition.lcdui.Command.SCREEN, 4
		),
		aboutCommand = new javax.microedition.lcdui.Command(
			"About", javax.microedition.lcdui.Command.SCREEN, 5
		)
	;

	public TaskListScreen(TaskKeeperMIDlet midlet) {

		super();

		this.midlet = midlet;
		groupsById = new Hashtable();

		comparator = new TaskComparator();
		// colorScheme is still 0 here and inside reload, so the refresh call right after reload
		// applies the stored scheme to every tab.
		allGroup = new TaskItem(midlet, "All", colorScheme, null, -1);

		try {
			unselectedIcon = Image.createImage(
				"/fi/dalnenor/taskkeeper/mid/icons/checkboxUnselected.png"
			);
			selectedIcon = Image.createImage(
				"/fi/dalnenor/taskkeeper/mid/icons/checkboxSelected.png"
			);
		}
		catch (Exception e) {
			TaskKeeperMIDlet.printError(e);
		}

		reload();
		refresh();
		selectGroup(midlet.getPreferences().getSelectedTab());

		addCommand(midlet.addNewCommand);
		addCommand(settingsCommand);
		addCommand(aboutCommand);
		addCommand(midlet.exitCommand);
		setCommandListener(this);

	}

	public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
		if (c.equals(midlet.addNewCommand)) {
			// A new form replaces the cached task screen each time, so nothing from a previous
			// edit carries over.
			TaskForm form = new TaskForm(midlet);
			midlet.putDisplayable("task", form);
			Task task = new Task();
			// The new task is tagged with the selected tab's title and group id, which is the same
			// test refreshTask uses to place a task in that tab.
			if (getSelectedGroup().getTitle() != null) {
				task.setProperty(
					getSelectedGroup().getTitle(), getSelectedGroup().getGroupId()
				);
			}
			form.setTask(task);
			midlet.showDisplayable(form);
		}
		else if (c.equals(midlet.editCommand)) {
			// Editing is handed to the tab as if the fire key had been pressed on the selected
			// entry.
			getCurrentTab().handleKey(getKeyCode(Canvas.FIRE));
		}
		else if (c.equals(midlet.deleteCommand)) {
			try {
				Task selectedTask = getSelectedTask();
				// Takes the task off the lists first, then deletes it from the store by its id.
				updateTask(selectedTask);
				midlet.getTaskStore().deleteTask(selectedTask.getId());
			}
			catch (Exception e) {
				midlet.showError(e);
			}
		}
		else if (c.equals(changeStatusCommand)) {
			Task selectedTask = getSelectedTask();
			if (selectedTask.isActive()) {
				selectedTask.setActive(false);
			}
			else {
				selectedTask.setActive(true);
			}
			refreshTask(selectedTask);
			try {
				midlet.getTaskStore().updateTask(selectedTask);
			}
			catch (Exception e) {
				midlet.showError(e);
			}
		}
		else if (c.equals(settingsCommand)) {
			midlet.setDisplay("settings");
		}
		else if (c.equals(aboutCommand)) {
			midlet.showAlert(
				"About",
				"TaskKeeper\n"+
				"Copyright 2002 Example Corp\n"+
				"www.vendor.example",
				null,
				AlertType.INFO,
				false
			);
		}
		else {
			// Any other command, exitCommand among them, saves the preferences and quits.
			midlet.exit();
		}
	}

	protected void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		if (
			keyCode == getKeyCode(Canvas.LEFT) ||
			keyCode == getKeyCode(Canvas.RIGHT)
		) {
			// Left and right switch tabs, so the item commands are matched to the new tab's size.
			updateCommands();
		}
	}

	/**
	 * SettingsForm calls this after OK; it only restyles and repaints, leaving the lists
	 * untouched.
	 */
	protected void refresh() {
		colorScheme = midlet.getPreferences().getColorScheme();
		allGroup.setStyle(colorScheme);
		Enumeration e = groupsById.elements();
		while (e.hasMoreElements()) {
			((TaskItem)e.nextElement()).setStyle(colorScheme);
		}
		repaint();
	}

	public TaskItem getSelectedGroup() {
		return (TaskItem)super.getCurrentTab();
	}

	public Task getSelectedTask() {
		return (Task)getSelectedGroup().getSelectedValue();
	}

	public void selectGroup(int groupId) {
		selectTab(findGroup(groupId));
		updateCommands();
	}

	public TaskItem findGroup(int groupId) {

		// -1 means All and 0 means whichever tab sits at index 0. Any other id is searched among
		// the category tabs, and the result is null when none matches.
		if (groupId == -1) return allGroup;
		if (groupId == 0) return (TaskItem)getTab(0);

		TaskItem group = null;
		Enumeration e = groupsById.elements();
		while (e.hasMoreElements()) {
			group = (TaskItem)e.nextElement();
			if (group.getGroupId() == groupId) {
				return group;
			}
		}

		return null;

	}

	public void refreshTask(Task task) {
		placeTask(allGroup, task);
		TaskItem taskGroup;
		Enumeration e = groupsById.elements();
		while (e.hasMoreElements()) {
			// A task belongs to a tab when its property named by the tab title equals that tab's
			// group id; a missing property reads as -1.
			taskGroup = (TaskItem)e.nextElement();
			//Add the task to group if it belongs to its category
			if (task.getProperty(taskGroup.getTitle()) == taskGroup.getGroupId()) {
				placeTask(taskGroup, task);
				// While a category tab rather than All is being viewed, the view follows the task
				// to its matching tab.
				if (!getCurrentTab().equals(allGroup)) {
					selectTab(taskGroup);
				}
			}
			else {
				//Else remove the task from this group (if it exists)
				taskGroup.removeValue(task);
			}
		}
		repaint();
		updateCommands();
	}

	/**
	 * Puts the task at its sorted spot in the group and selects it. A task not yet listed is added
	 * first, and an existing entry is replaced in place before being moved.
	 */
	private void placeTask(TaskItem group, Task task) {
		if (group == null) return;
		Image icon;
		if (task.isActive()) {
			icon = unselectedIcon;
		}
		else {
			icon = selectedIcon;
		}
		int i;
		int[] items = group.indicesOf(task);
		int currentIndex;
		if (items.length == 0) {
			// This is a new task, index will not be found.
			currentIndex = group.addItem(task, icon);
		}
		else {
			currentIndex = items[0];
			group.setItem(currentIndex, task, icon);
		}
		// And find a new index
		int newIndex;
		// Walks upward from the end, skipping the task itself, to the first entry the task does
		// not precede. The task belongs right after that entry, or at the top when the loop ends
		// at -1.
		for (newIndex = (group.size()-1); newIndex > -1; newIndex--) {
			if (newIndex == currentIndex) continue;
			i = comparator.compareTasks(
				task, (Task)group.getValue(newIndex)
			);
			if (i == RecordComparator.EQUIVALENT || i == RecordComparator.FOLLOWS) {
				break;
			}
		}
		// Place the task in new position
		System.out.println("moving from "+currentIndex+" to "+newIndex);
		if (currentIndex != newIndex) {
			Object tempValue = group.getValue(currentIndex);
			Image tempIcon = group.getImage(currentIndex);
			group.delete(currentIndex);
			// Example: with priorities 5, 4, 2 and the edited task at index 3 now at priority 3,
			// the scan stops at the 4 (index 1), so the task is deleted from 3 and inserted at 2,
			// giving 5, 4, 3, 2. When moving down, the deletion shifts later entries up by one, so
			// newIndex is already the slot after the found entry.
			if (currentIndex > newIndex) {
				newIndex++;
				group.insertItem(newIndex, tempValue, tempIcon);
			}
			else {
				group.insertItem(newIndex, tempValue, tempIcon);
			}
		}
		group.setSelectedIndex(newIndex, true);
	}

	/**
	 * This only takes the task off the on-screen lists; the store is left as it is. A task with no
	 * category property resolves to All through findGroup(-1).
	 */
	public void updateTask(Task task) {

		// Remove the task
		// - from "All" group
		allGroup.removeValue(task);
		// - from its assigned category
		TaskItem group = findGroup(task.getProperty(CATEGORY_FIELD));
		if (group != null) {
			group.removeValue(task);
		}
		repaint();
		updateCommands();

	}

	public void reload() {
		// Clear the lists
		int selectedId = -1;
		// The selected group id is kept so the same tab can be reselected after the rebuild; -1
		// selects All.
		if (getCurrentTab() != null) {
			selectedId = getSelectedGroup().getGroupId();
		}
		groupsById.clear();
		clearTabs();
		allGroup.clear();
		// Get the categories from record store
		try {
			Hashtable categories =
				midlet.getTaskStore().getTable(CATEGORY_FIELD);
			Enumeration e = categories.keys();
			String categoryName;
			Integer groupId;
			TaskItem group;
			while (e.hasMoreElements()) {
				categoryName = (String)e.nextElement();
				groupId = (Integer)categories.get(categoryName);
				group = new TaskItem(
					midlet, categoryName, colorScheme,
					CATEGORY_FIELD, groupId
				);
				groupsById.put(groupId, group);
				addTab(group);
			}

		}
		catch (Exception e) {
			// Ignored, the "All" tab is still added below
		}
		addTab(allGroup);

		// And the tasks from record store
		try {
			// Tasks arrive sorted by the comparator and are added in that order. Each task goes
			// into its category tab when that id is known, and into All in every case.
			Vector allTasks = midlet.getTaskStore().listTasks(comparator);
			Task tempTask;
			TaskItem group;
			Integer groupId;
			for (int i = 0; i < allTasks.size(); i++) {
				tempTask = new Task((String)allTasks.elementAt(i));
				groupId = new Integer(tempTask.getProperty(CATEGORY_FIELD));
				if (groupId.intValue() != -1) {
					group = (TaskItem)groupsById.get(groupId);
					if (group != null) {
						if (tempTask.isActive()) {
							group.addItem(tempTask, unselectedIcon);
						}
						else {
							group.addItem(tempTask, selectedIcon);
						}
					}
				}
				if (tempTask.isActive()) {
					allGroup.addItem(tempTask, unselectedIcon);
				}
				else {
					allGroup.addItem(tempTask, selectedIcon);
				}
			}
		}
		catch (Exception e) {
			midlet.showError(e);
		}

		selectGroup(selectedId);

	}

	private void updateCommands() {
		if (getSelectedGroup().size() > 0) {
			addCommand(midlet.editCommand);
			addCommand(midlet.deleteCommand);
			addCommand(changeStatusCommand);
		}
		else {
			removeCommand(midlet.editCommand);
			removeCommand(midlet.deleteCommand);
			removeCommand(changeStatusCommand);
		}
	}

}
