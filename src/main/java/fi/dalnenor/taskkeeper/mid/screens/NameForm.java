/*
 * A single-field form that adds or renames one record of its type in the task store. The owning
 * ItemList calls prepare first. It passes -1 with an empty name for a new record, or the record id
 * with the current name for an edit. Any command other than cancel saves, and cancel returns to
 * the list registered as listName.
 */
package fi.dalnenor.taskkeeper.mid.screens;

import fi.dalnenor.taskkeeper.mid.TaskKeeperMIDlet;
import fi.dalnenor.taskkeeper.mid.TaskListScreen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameForm extends Form implements CommandListener {
    private TaskKeeperMIDlet midlet;
    private String type;
    private String listName;
    /**
     * Holds the record id given to prepare, which comes from ItemList.getSelectedId.
     */
    private int editIndex;

    private TextField nameField;

    public NameForm(TaskKeeperMIDlet midlet, String title, String type, String listName) {
        super(title);
        this.midlet = midlet;
        this.type = type;
        this.listName = listName;
        editIndex = -1; // when -1 == 'new', otherwise == 'edit'

        nameField = new TextField("Name", "", 30, TextField.ANY);
        this.append(nameField);

        this.addCommand(TaskKeeperMIDlet.cancelCommand);
        this.addCommand(TaskKeeperMIDlet.okCommand);

        this.setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable s) {
        if (cmd.equals(TaskKeeperMIDlet.cancelCommand)) {
            midlet.setDisplay(listName);
        }
        else {
            // OK is pressed
            save();
        }
    }

    protected void prepare(int index, String name) {
        editIndex = index;
        nameField.setString(name);
    }

    private void save() {
        // An empty name does nothing: no record is written and the form stays on screen.
        if (nameField.getString().length() > 0) {
            try {
                if (editIndex == -1) {
                    midlet.getTaskStore().addRecord(type, nameField.getString());

                }
                else {
                    midlet.getTaskStore().updateRecord(type, editIndex, nameField.getString());
                }
            }
            catch (Exception ex) {
                midlet.showError(ex);
            }

            // Both lists are reloaded and the item list is shown even when the store call failed
            // and showError ran.
            ItemList dis = (ItemList) midlet.getDisplayable(listName);
            dis.reload();

            TaskListScreen tl = (TaskListScreen) midlet.getDisplayable("taskList");
            tl.reload();

            midlet.showDisplayable(dis);
        }
    }
}
