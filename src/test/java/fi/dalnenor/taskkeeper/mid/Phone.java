package fi.dalnenor.taskkeeper.mid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts TaskKeeperMIDlet in MicroEmulator without a window and acts as its user.
 */
class Phone {

	/** Starts the MIDlet, with "--rms", "file" to keep the record stores in user.home. */
	static TaskListScreen start(String... rms) throws Exception {
		// The caller's storage options come first and the MIDlet class name comes last. Only the
		// "--usesystemclassloader" option sits between them.
		String[] args = new String[rms.length + 2];
		System.arraycopy(rms, 0, args, 0, rms.length);
		args[rms.length] = "--usesystemclassloader";
		args[rms.length + 1] = TaskKeeperMIDlet.class.getName();
		Headless.main(args);
		settle();
		return (TaskListScreen)shown(TaskListScreen.class);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
	}

	/** Waits, with a bound, until the phone has handled every event sent so far. */
	static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events already queued to the display, so this latch counting
		// down means those events were handled.
		display().getDisplay().callSerially(done::countDown);
		assertTrue("the phone did not answer", done.await(5, TimeUnit.SECONDS));
	}

	/** Waits, with a bound, until a screen of the given type is shown. */
	static Displayable shown(Class type) throws InterruptedException {
		// Tries up to 100 times, 20 ms apart, about two seconds. After that the assertion reports
		// whichever screen is shown.
		for (int i = 0; i < 100 && !type.isInstance(display().getCurrent()); i++) {
			Thread.sleep(20);
		}
		Displayable d = display().getCurrent();
		assertTrue("shown: " + d, type.isInstance(d));
		return d;
	}

	/**
	 * Returns null when the shown screen has no command with this label. Tests use that to check
	 * that a command is absent.
	 */
	static Command command(String label) {
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI)commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) return c;
		}
		return null;
	}

	static void press(String label) throws InterruptedException {
		Command c = command(label);
		assertNotNull("no command " + label, c);
		// The current screen is passed as the source, as when the user presses the softkey.
		display().commandAction(c, display().getCurrent());
		settle();
	}

	static void key(int gameAction) throws InterruptedException {
		// The game action is turned into the shown canvas's key code, so this works only while a
		// Canvas is current.
		display().keyPressed(((Canvas)display().getCurrent()).getKeyCode(gameAction));
		settle();
	}

	/** The item of the shown form whose label starts with the given text. */
	static Item item(String label) {
		Form form = (Form)display().getCurrent();
		for (int i = 0; i < form.size(); i++) {
			// Matches by prefix, and the first matching item wins.
			if (form.get(i).getLabel().startsWith(label)) return form.get(i);
		}
		throw new AssertionError("no item " + label);
	}

	/** Moves right until the tab with the given label is shown. */
	static TaskItem tab(String label) throws InterruptedException {
		TaskListScreen list = (TaskListScreen)shown(TaskListScreen.class);
		// Stops after ten moves, so a missing label fails the assertion below instead of looping
		// forever.
		for (int i = 0; i < 10 && !list.getCurrentTab().getLabel().equals(label); i++) {
			key(Canvas.RIGHT);
		}
		assertTrue(list.getCurrentTab().getLabel().equals(label));
		return list.getSelectedGroup();
	}
}
