/*
 * A NameForm for "client" records that returns to the screen registered as "clientList".
 */
package fi.dalnenor.taskkeeper.mid.screens;

import fi.dalnenor.taskkeeper.mid.TaskKeeperMIDlet;

public class ClientEditor extends NameForm {
  public ClientEditor(TaskKeeperMIDlet midlet) {
    super(midlet, "Client", "client", "clientList");
  }

}
