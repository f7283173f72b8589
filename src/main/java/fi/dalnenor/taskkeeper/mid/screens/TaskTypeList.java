package fi.dalnenor.taskkeeper.mid.screens;

import fi.dalnenor.taskkeeper.mid.TaskKeeperMIDlet;

/**
 * Lists "tasktype" records and opens the "taskType" editor.
 */
public class TaskTypeList extends ItemList {
    public TaskTypeList(TaskKeeperMIDlet midlet) {
        super(midlet, "Task Types", "tasktype", "taskType");
    }
}
