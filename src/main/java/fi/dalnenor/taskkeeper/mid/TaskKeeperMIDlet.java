/*
 * Entry point that owns the shared commands, the loaded preferences and a name-keyed cache of
 * screens. Screens ask the midlet by name to be shown. getDisplayable builds each screen on its
 * first request and reuses it afterwards, while putDisplayable lets a caller swap in a fresh
 * instance. Preferences are read from TaskStore at construction and written back on exit, together
 * with the selected task-list tab.
 */
package fi.dalnenor.taskkeeper.mid;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class TaskKeeperMIDlet extends MIDlet {

	private static final boolean loggingEnabled = true;

	/**
	 * These are static so that every screen adds, and compares against, the same instances;
	 * commandAction handlers depend on equals matching these objects.
	 */
	public static final Command
		backCommand = new Command("Back", Command.BACK, 2),
		okCommand = new Command("OK", Command.OK, 2),
		cancelCommand = new Command("Cancel", Command.CANCEL, 2),
		exitCommand = new Command("Exit", Command.EXIT, 4),
		selectCommand = new Command("Select", Command.ITEM, 2),
		addNewCommand = new Command("Add New", Command.ITEM, 2),
		editCommand = new Command("Edit", Command.ITEM, 3),
		deleteCommand = new Command("Delete", Command.ITEM, 4)
	;

	private Hashtable displayables;
	private Alert alert;
	private Settings preferences;

	public TaskKeeperMIDlet() {
		displayables = new Hashtable();
		// Preferences must exist before setDisplay below, because building the task list reads the
		// color scheme and selected tab from them. Any failure reading the stored settings falls
		// back to a default Settings.
		try {
			preferences = new Settings(getTaskStore().getSettings());
		}
		catch (Exception e) {
			preferences = new Settings();
		}
		// The first screen is shown from the constructor, since startApp does nothing.
		setDisplay("taskList");
	}

	protected void startApp() throws MIDletStateChangeException {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		exit();
	}

	protected void exit() {
		savePreferences();
		notifyDestroyed();
	}

	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	public Settings getPreferences() { return preferences; }
	/**
	 * Records the current tab's group id so that tab can be reselected on the next start. A failed
	 * save is dropped without notice.
	 */
	public void savePreferences() {
		preferences.setSelectedTab(
			((TaskItem)((TaskListScreen)getDisplayable("taskList")).getCurrentTab()).getGroupId()
		);
		try {
			getTaskStore().saveSettings(preferences.toXml());
		}
		catch (Exception e) {}
	}

	public void showDisplayable(Displayable d) {
		if (d != null) {
			getDisplay().setCurrent(d);
		}
	}

	public void setDisplay(String s) {
		log("TaskKeeperMIDlet::setDisplay "+s);
		showDisplayable(getDisplayable(s));
	}

	/**
	 * An unknown name is logged and returns null, and showDisplayable then does nothing with it.
	 */
	public Displayable getDisplayable(String s) {
		if (displayables.get(s) == null) {
			if (s.equals("taskList")) {
				displayables.put(s, new TaskListScreen(this));
			}
			else if (s.equals("task")) {
				displayables.put(s, new TaskForm(this));
			}
			else if (s.equals("settings")) {
				displayables.put(s, new SettingsForm(this));
			}
			else if (s.equals("categoryList")) {
				displayables.put(s, new fi.dalnenor.taskkeeper.mid.screens.CategoryList(this));
			}
			else if (s.equals("category")) {
				displayables.put(s, new fi.dalnenor.taskkeeper.mid.screens.CategoryEditor(this));
			}
			else if (s.equals("taskTypeList")) {
				displayables.put(s, new fi.dalnenor.taskkeeper.mid.screens.TaskTypeList(this));
			}
			else if (s.equals("taskType")) {
				displayables.put(s, new fi.dalnenor.taskkeeper.mid.screens.TaskTypeEditor(this));
			}
			else if (s.equals("clientList")) {
				displayables.put(s, new fi.dalnenor.taskkeeper.mid.screens.ClientList(this));
			}
			else if (s.equals("client")) {
				displayables.put(s, new fi.dalnenor.taskkeeper.mid.screens.ClientEditor(this));
			}
			else {
				log("TaskKeeperMIDlet::getDisplayable - ERROR: Display not found");
				return null;
			}
		}

		return (Displayable)displayables.get(s);
	}

	public void putDisplayable(String name, Displayable d) {
		displayables.put(name, d);
	}

	public TaskStore getTaskStore() { return TaskStore.getInstance(); }

	public void showAlert(
		String title,
		String message,
		Image image,
		AlertType alertType,
		boolean playSound
	) {
		// A single Alert is reused. Its FOREVER timeout is set only when it is first created, so
		// the alert stays up until dismissed.
		if (alert == null) {
			alert = new Alert(title, message, image, alertType);
			alert.setTimeout(Alert.FOREVER);
		}
		else {
			alert.setTitle(title);
			alert.setString(message);
			alert.setImage(image);
			alert.setType(alertType);
		}
		showDisplayable(alert);
		if (playSound) {
			// When playSound is true, alertType must not be null.
			alertType.playSound(getDisplay());
		}
	}

	public void showError(Exception e) {
		printError(e);
		showAlert("Error", e.getMessage(), null, AlertType.ERROR, true);
	}

	public static void log(String message) {
		if (loggingEnabled) {
			System.out.println(message);
		}
	}

	public static void printError(Exception e) {
		e.printStackTrace();
	}

}
