/*
 * Pairs a title and a group id with an exclusive ChoiceList whose values are Task objects.
 * ChoiceList handles each key first. FIRE then builds a TaskForm and registers it as "task", so
 * that the category, client and task type lists reach it, and shows it.
 */
package fi.dalnenor.taskkeeper.mid;

import fi.dalnenor.ui.ChoiceList;

import javax.microedition.lcdui.Canvas;

/**
 * Tab listing the tasks of one group; FIRE on the selected task opens a new TaskForm for it.
 */
public class TaskItem extends ChoiceList {
    private TaskKeeperMIDlet midlet;
    private String title;
    private int groupId;

    public TaskItem(TaskKeeperMIDlet midlet, String label, int style,
                    String title, int groupId) {
        super(label, EXCLUSIVE, style);

        this.midlet = midlet;
        this.title = title;
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public int getGroupId() {
        return groupId;
    }

    public void handleKey(int keyCode) {
        super.handleKey(keyCode);
        // Without a canvas there is no FIRE key code to compare against, so the key gets only
        // ChoiceList's handling.
        if (canvas == null) {
            return;
        }

        if (keyCode == canvas.getKeyCode(Canvas.FIRE)) {
            if (getSelectedIndex() == -1) {
                // Nothing is selected
                return;
            }

            // A fresh form is registered before setTask runs, and it replaces any earlier "task"
            // form.
            TaskForm display = new TaskForm(midlet);
            midlet.putDisplayable("task", display);
            display.setTask((Task)this.getValue(getSelectedIndex()));
            midlet.showDisplayable(display);
        }
    }
}
