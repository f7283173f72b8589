/*
 * Edits one Task on a form with a category label, a description, a priority gauge and notes.
 * setTask loads a task into the fields, and Save copies the fields back into it before adding or
 * updating it in the task store. Delete removes a stored task. The three picker commands switch to
 * the category, client or task type list by name, and those lists come back through setCategory.
 * After a save the "taskList" screen gets refreshTask, after a delete it gets updateTask, and then
 * it is shown again.
 */
package fi.dalnenor.taskkeeper.mid;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class TaskForm extends Form implements CommandListener {
    private TaskKeeperMIDlet midlet;
    private int spareIndex;
    private Task task;

    private TextField descriptionField;
    private Gauge priorityGauge;
    private TextField notesField;
    private StringItem categoryItem;

    /**
     * The priorities order the commands in the device menu: save first, the three pickers next,
     * delete last.
     */
    private Command saveCommand = new Command("Save Task", Command.SCREEN, 1);
    private Command categoryCommand = new Command("Set Category", Command.SCREEN,
                                                  2);
    private Command clientCommand = new Command("Set Client", Command.SCREEN, 2);
    private Command taskTypeCommand = new Command("Set Task Type", Command.SCREEN, 2);
    private Command deleteCommand = new Command("Delete Task", Command.SCREEN, 3);

    public TaskForm(TaskKeeperMIDlet midlet) {
        super("Task");
        this.midlet = midlet;
        task = new Task();

        categoryItem = new StringItem("Category: ", "<not set>");
        this.append(categoryItem);

        descriptionField = new TextField("Description: ", "", 32, TextField.ANY);
        this.append(descriptionField);

        // An interactive gauge with a maximum of 5 and a start of 0, so priorities are shown and
        // edited from 0 to 5.
        priorityGauge = new Gauge("Priority: ", true, 5, 0);
        this.append(priorityGauge);

        notesField = new TextField("Notes: ", "", 256, TextField.ANY);
        this.append(notesField);

        this.addCommand(saveCommand);
        this.addCommand(categoryCommand);
        this.addCommand(clientCommand);
        this.addCommand(taskTypeCommand);
        this.addCommand(deleteCommand);
        this.addCommand(TaskKeeperMIDlet.cancelCommand);

        this.setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command.equals(deleteCommand)) {
            // An id of -1 marks a task that was never stored, so there is nothing to delete.
            if (task.getId() != -1) {
                try {
                    midlet.getTaskStore().deleteTask(task.getId());
                    TaskListScreen tl = (TaskListScreen)
                        midlet.getDisplayable("taskList");
                    tl.updateTask(task);
                }
                catch (Exception e) {
                    midlet.showError(e);
                }
            }

            // Resetting to a blank task keeps the deleted one from showing again if the form is
            // reopened.
            setTask(null);
            midlet.setDisplay("taskList");
        }
        else if (command.equals(saveCommand)) {
            midlet.log("save task");

            try {
                task.setDescription(descriptionField.getString());
                task.setPriority(priorityGauge.getValue());
                task.setNotes(notesField.getString());

                // addTask returns the new id, and storing it on the task makes a later save update
                // the record instead of adding a second one.
                if (task.getId() == -1) {
                    task.setId(midlet.getTaskStore().addTask(task));
                }
                else {
                    midlet.getTaskStore().updateTask(task);
                }

                TaskListScreen tl = (TaskListScreen)
                    midlet.getDisplayable("taskList");
                tl.refreshTask(task);
                midlet.setDisplay("taskList");
            }
            catch (Exception ex) {
                midlet.showError(ex);
            }
        }
        else if (command.equals(categoryCommand)) {
            // These lists find this form under the name "task" and call setCategory when an entry
            // is selected.
            midlet.setDisplay("categoryList");
        }
        else if (command.equals(clientCommand)) {
            midlet.setDisplay("clientList");
        }
        else if (command.equals(taskTypeCommand)) {
            midlet.setDisplay("taskTypeList");
        }
        else if (command.equals(TaskKeeperMIDlet.cancelCommand)) {
            midlet.setDisplay("taskList");
        }
    }

    protected void setTask(Task t) {
        if (t == null) {
            t = new Task();
        }

        task = t;
        descriptionField.setString(t.getDescription());
        priorityGauge.setValue(t.getPriority());
        notesField.setString(t.getNotes());

        // Any exception from the category lookup leaves the label reading "<not set>".
        try {
            categoryItem.setText(midlet.getTaskStore().getRecord("category",
                t.getProperty("category")));
        }
        catch (Exception ex) {
            categoryItem.setText("<not set>");
        }
    }

    public void setCategory(String key, int value) {
        // The fields are copied into the task first because setTask rewrites every field from the
        // task, which would otherwise drop unsaved typing.
        task.setProperty(key, value);
        task.setDescription(descriptionField.getString());
        task.setPriority(priorityGauge.getValue());
        task.setNotes(notesField.getString());
        // refresh the form fields from the updated task
        setTask(task);
    }
}
