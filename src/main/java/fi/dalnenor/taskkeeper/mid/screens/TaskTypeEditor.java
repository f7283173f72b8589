package fi.dalnenor.taskkeeper.mid.screens;

import fi.dalnenor.taskkeeper.mid.TaskKeeperMIDlet;

/**
 * Editor for "tasktype" records that returns to "taskTypeList".
 */
public class TaskTypeEditor extends NameForm {
    public TaskTypeEditor(TaskKeeperMIDlet midlet) {
        super(midlet, "Task Type", "tasktype", "taskTypeList");
    }
}
