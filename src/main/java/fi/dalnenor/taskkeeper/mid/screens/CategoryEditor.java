/*
 * A NameForm for "category" records that returns to the screen registered as "categoryList".
 */
package fi.dalnenor.taskkeeper.mid.screens;

import fi.dalnenor.taskkeeper.mid.TaskKeeperMIDlet;

public class CategoryEditor extends NameForm {
    public CategoryEditor(TaskKeeperMIDlet midlet) {
        super(midlet, "Category", "category", "categoryList");
    }
}
