/*
 * Checks four rules that the screens rely on, without starting the emulator. It covers how a task
 * survives a round trip through its XML record, how TaskComparator orders tasks, how Settings
 * reads its XML record and refuses a scheme value of 4, and whether ChoiceList keeps its selection
 * on the same entry when rows are inserted around it.
 */
package fi.dalnenor.taskkeeper.mid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordComparator;

import org.junit.Test;

import fi.dalnenor.ui.ChoiceList;

/**
 * The rules under the jobs: the task record, the task order, the settings record and the list
 * selection.
 */
public class RulesTest {

	@Test
	public void taskXmlReadsBackWithItsProperties() {
		Task task = new Task();
		task.setId(7);
		task.setDescription("Fix roof");
		// The test expects priority 9 to read back as 5, so a priority above 5 does not survive
		// the round trip as given.
		task.setPriority(9);
		task.setNotes("ladder");
		task.setActive(false);
		task.setProperty("category", 2);
		task.setProperty("client", 11);

		Task back = new Task(task.toXml());
		assertEquals(7, back.getId());
		assertEquals("Fix roof", back.getDescription());
		assertEquals(5, back.getPriority());
		assertEquals("ladder", back.getNotes());
		assertFalse(back.isActive());
		assertEquals(2, back.getProperty("category"));
		assertEquals(11, back.getProperty("client"));
		// The tasktype property was never set, so -1 is expected for a property the record lacks.
		assertEquals(-1, back.getProperty("tasktype"));
	}

	@Test
	public void comparatorPutsActiveTasksFirstThenHigherPriority() {
		Task doneHigh = new Task();
		doneHigh.setPriority(5);
		doneHigh.setActive(false);
		Task activeLow = new Task();
		activeLow.setPriority(1);
		Task activeHigh = new Task();
		activeHigh.setPriority(4);

		TaskComparator comparator = new TaskComparator();
		// Being active outranks priority, so the active task with priority 1 precedes the inactive
		// one with 5.
		assertEquals(RecordComparator.PRECEDES, comparator.compareTasks(activeLow, doneHigh));
		assertEquals(RecordComparator.FOLLOWS, comparator.compareTasks(doneHigh, activeHigh));
		// Between two active tasks the higher priority comes first: 4 precedes 1, and swapping the
		// arguments gives FOLLOWS.
		assertEquals(RecordComparator.PRECEDES, comparator.compareTasks(activeHigh, activeLow));
		assertEquals(RecordComparator.FOLLOWS, comparator.compareTasks(activeLow, activeHigh));
		assertEquals(RecordComparator.EQUIVALENT, comparator.compareTasks(activeLow, activeLow));
	}

	@Test
	public void settingsAreReadFromXmlAndRefuseAnUnknownScheme() {
		Settings settings = new Settings("<settings><colorscheme>2</colorscheme><selectedtab>5</selectedtab></settings>");
		assertEquals(2, settings.getColorScheme());
		assertEquals(5, settings.getSelectedTab());
		// A scheme value of 4 is refused, and the earlier scheme 2 stays.
		settings.setColorScheme(4);
		assertEquals(2, settings.getColorScheme());
	}

	@Test
	public void insertingKeepsTheSelectionOnItsEntry() {
		ChoiceList list = new ChoiceList("Tasks", ChoiceList.IMPLICIT);
		list.insertItem(0, "b", null);
		assertEquals(0, list.getSelectedIndex());
		// Inserting "a" at index 0 shifts "b" to index 1, and the selected index must move with it
		// so that "b" stays selected.
		list.insertItem(0, "a", null);
		assertEquals("b", list.getSelectedValue());
		// An insert after the selected row leaves the selection where it was.
		list.insertItem(2, "c", null);
		assertEquals("b", list.getSelectedValue());
	}
}
