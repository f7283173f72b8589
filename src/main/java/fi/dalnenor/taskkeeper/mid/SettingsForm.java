/*
 * Lets the user pick one of four color schemes, preselected from the stored preferences. OK writes
 * the chosen index into the preferences and restyles the task list, and both OK and Cancel return
 * to the task list screen.
 */
package fi.dalnenor.taskkeeper.mid;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class SettingsForm extends Form implements CommandListener {

	private TaskKeeperMIDlet midlet;
	private ChoiceGroup colorChoice;

	public SettingsForm(TaskKeeperMIDlet midlet) { 
		
		super("Settings");

		this.midlet = midlet;

		colorChoice = new ChoiceGroup(
			"Color Scheme: ", ChoiceGroup.EXCLUSIVE,
			new String[] { "Black", "Blue", "Green", "Violet" }, null
		);
		append(colorChoice);
		// This runs only in the constructor, so when the midlet later hands back this cached form,
		// the choice still shows its last selection rather than rereading the preferences.
		loadColorScheme();

		addCommand(midlet.okCommand);
		addCommand(midlet.cancelCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c.equals(midlet.okCommand)) {
			// Color scheme codes follow the choice order: Black, Blue, Green, Violet
			switch (colorChoice.getSelectedIndex()) {
				case 0:
					midlet.getPreferences().setColorScheme(0);
					break;
				case 1:
					midlet.getPreferences().setColorScheme(1);
					break;
				case 2:
					midlet.getPreferences().setColorScheme(2);
					break;
				case 3:
					midlet.getPreferences().setColorScheme(3);
					break;
				// getSelectedIndex gives -1 when nothing is selected, and that or any other
				// unexpected index falls back to scheme 0.
				default:
					midlet.getPreferences().setColorScheme(0);
			}
			((TaskListScreen)midlet.getDisplayable("taskList")).refresh();
		}
		// Cancel also reaches this line, so it returns to the list without touching the
		// preferences.
		midlet.setDisplay("taskList");
	}

	protected void loadColorScheme() {
		switch (midlet.getPreferences().getColorScheme()) {
			case 1: colorChoice.setSelectedIndex(1, true); break;
			case 2: colorChoice.setSelectedIndex(2, true); break;
			case 3: colorChoice.setSelectedIndex(3, true); break;
			default: colorChoice.setSelectedIndex(0, true);
		}
	}

}
