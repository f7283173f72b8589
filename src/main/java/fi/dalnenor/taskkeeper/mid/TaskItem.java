package fi.dalnenor.taskkeeper.mid;

import fi.dalnenor.ui.ChoiceList;

import javax.microedition.lcdui.Canvas;

/**
 * List row for one task; FIRE on a selected entry opens a new TaskForm for it.
 */
public class TaskItem extends ChoiceList {
    private TaskKeeperMIDlet midlet;
    private String title;
    private int taskId;

    public TaskItem(TaskKeeperMIDlet midlet, String line1, int icon,
                    String title, int taskId) {
        super(line1, 1, icon);

        this.midlet = midlet;
        this.title = title;
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public int getTaskId() {
        return taskId;
    }

    public void handleKey(int keyCode) {
        super.handleKey(keyCode);
        // canvas may be unset until the item is shown, so keys are ignored before then.
        if (canvas == null) {
            return;
        }

        if (keyCode == canvas.getKeyCode(Canvas.FIRE)) {
            if (getSelectedIndex() == -1) {
                // Nothing is selected
                return;
            }

            TaskForm display = new TaskForm(midlet);
            // Registered as "task" before it is shown, so the category list's Select and Back find
            // this form.
            midlet.putDisplayable("task", display);
            display.setTask((Task)this.getValue(getSelectedIndex()));
            midlet.showDisplayable(display);
        }
    }
}
