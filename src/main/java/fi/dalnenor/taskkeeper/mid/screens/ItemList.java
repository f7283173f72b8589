/*
 * Shows the names of one record type from the task store as an implicit list, with a fixed "<not
 * set>" entry at index 0 that maps to id -1. The items table turns the selected name back into a
 * record id. Select passes that id to the "task" TaskForm through setCategory, with the record
 * type as the key. Add and edit prepare the NameForm registered under editorName. Delete removes
 * the record, then reloads both this list and "taskList".
 */
package fi.dalnenor.taskkeeper.mid.screens;

import fi.dalnenor.taskkeeper.mid.TaskForm;
import fi.dalnenor.taskkeeper.mid.TaskKeeperMIDlet;
import fi.dalnenor.taskkeeper.mid.TaskListScreen;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ItemList extends List implements CommandListener {
    private TaskKeeperMIDlet midlet;
    private String type;
    private String editorName;
    /**
     * Shown names are the keys and Integer record ids the values; getSelectedId depends on this
     * mapping.
     */
    private Hashtable items; // <line, int>

    public ItemList(TaskKeeperMIDlet midlet, String title, String type, String editorName) {
        super(title, IMPLICIT);
        this.midlet = midlet;
        this.type = type;
        this.editorName = editorName;
        items = new Hashtable();
        reload();

        this.addCommand(TaskKeeperMIDlet.backCommand);
        this.addCommand(TaskKeeperMIDlet.selectCommand);
        this.addCommand(TaskKeeperMIDlet.addNewCommand);

        this.setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd.equals(TaskKeeperMIDlet.backCommand)) {
            midlet.setDisplay("task");
        }
        else if (cmd.equals(TaskKeeperMIDlet.selectCommand)) {
            TaskForm dis = (TaskForm) midlet.getDisplayable("task");
            // The record type doubles as the task property key, for example "client" from
            // ClientList, and choosing "<not set>" stores -1.
            dis.setCategory(type, getSelectedId());
            midlet.setDisplay("task");
        }
        else if (cmd.equals(TaskKeeperMIDlet.addNewCommand)) {
            NameForm dis = (NameForm) midlet.getDisplayable(editorName);
            // An id of -1 with an empty name makes the NameForm add a new record when OK is
            // pressed.
            dis.prepare(-1, "");
            midlet.showDisplayable(dis);
        }
        else if (cmd.equals(TaskKeeperMIDlet.editCommand)) {
            // check if 'editable item' is selected - not the first "<not set>" item
            if (getSelectedIndex() > 0) {
                NameForm dis = (NameForm) midlet.getDisplayable(editorName);
                // The record id, not the list index, is passed so that the editor updates the
                // right record.
                dis.prepare(getSelectedId(), this.getString(this.getSelectedIndex()));
                midlet.showDisplayable(dis);
            }
        }

        if (cmd.equals(TaskKeeperMIDlet.deleteCommand)) {
            // check if 'deletable item' is selected - not the first "<not set>" item
            if (getSelectedIndex() > 0) {
                try {
                    midlet.getTaskStore().deleteRecord(type, getSelectedId());
                    // This list is reloaded, and so is the task list, because it may still show
                    // the deleted name.
                    this.reload();

                    TaskListScreen tl = (TaskListScreen)
                        midlet.getDisplayable("taskList");
                    tl.reload();
                }
                catch (Exception ex) {
                    midlet.showError(ex);
                }

            }
        }
    }

    /**
     * Rebuilds the rows from getTable in the Hashtable's enumeration order, so rows follow no set
     * order.
     */
    public void reload() {
        while (this.size() > 0) {
            this.delete(0);
        }

        try {
            items = midlet.getTaskStore().getTable(type);
            Enumeration enumeration = items.keys();

            while (enumeration.hasMoreElements()) {
                this.append((String)enumeration.nextElement(), null);
            }
        }
        catch (Exception ex) {
            midlet.showError(ex);
        }
        // Edit and delete are offered only when the store returned at least one record.
        if (this.size() > 0) {
            this.addCommand(TaskKeeperMIDlet.editCommand);
            this.addCommand(TaskKeeperMIDlet.deleteCommand);
        }
        else {
            this.removeCommand(TaskKeeperMIDlet.editCommand);
            this.removeCommand(TaskKeeperMIDlet.deleteCommand);
        }

        // The sentinel is inserted after the size check, so a list holding only "<not set>" offers
        // no edit or delete.
        this.insert(0, "<not set>", null);
        items.put("<not set>",
                  new Integer(-1));
    }

    /**
     * The sentinel keeps the list non-empty, and a non-empty implicit list always has a selected
     * row to look up.
     */
    public int getSelectedId() {
        return ((Integer) items.get(this.getString(this.getSelectedIndex()))).
            intValue();
    }
}
