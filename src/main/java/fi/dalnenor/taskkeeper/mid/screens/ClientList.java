/*
 * An ItemList of "client" records whose add and edit commands open the editor registered as
 * "client".
 */
package fi.dalnenor.taskkeeper.mid.screens;

import fi.dalnenor.taskkeeper.mid.TaskKeeperMIDlet;

public class ClientList extends ItemList {
  public ClientList(TaskKeeperMIDlet midlet) {
    super(midlet, "Clients", "client", "client");
  }

}
