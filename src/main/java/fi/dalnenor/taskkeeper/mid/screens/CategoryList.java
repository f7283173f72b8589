/*
 * An ItemList of "category" records whose add and edit commands open the editor registered as
 * "category".
 */
package fi.dalnenor.taskkeeper.mid.screens;

import fi.dalnenor.taskkeeper.mid.TaskKeeperMIDlet;

public class CategoryList extends ItemList {
    public CategoryList(TaskKeeperMIDlet midlet) {
        super(midlet, "Categories", "category", "category");
    }
}
