/*
 * Singleton wrapper over RecordStoreHelper that keeps tasks, categories and settings in separately
 * named record stores. Tasks are stored as the text from Task.toXml, and settings as a single
 * record with id 1. extractXmlValue is the tag reader shared by Task and TaskComparator.
 */
package fi.dalnenor.taskkeeper.mid;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

import fi.dalnenor.ui.RecordStoreHelper;

public class TaskStore extends RecordStoreHelper {

	// Single instance of this class
	private static final TaskStore INSTANCE = new TaskStore();

	private TaskStore() { super(); }

	public static TaskStore getInstance() { return INSTANCE; }

	public Hashtable getTable(String name) throws RecordStoreException {
		// Seeds three default categories whenever the category table is empty. Failures while
		// seeding are ignored, and the index is loaded anyway.
		if (name.equals("category") && countRecords("category") == 0) {
			try {
				addRecord("category", "Work");
				addRecord("category", "Personal");
				addRecord("category", "Shopping");
			}
			catch (Exception e) {}
		}
		return loadIndex(name);
	}

	public int addRecord(String tableName, String record) throws RecordStoreException {
		return addUniqueRecord(tableName, record);
	}

	public void updateRecord(String tableName, int id, String record) throws RecordStoreException {
		super.updateRecord(tableName, id, record);
	}

	public String getRecord(String tableName, int id) throws RecordStoreException {
		return readRecord(tableName, id);
	}

	public void deleteRecord(String tableName, int id) throws RecordStoreException {
		super.deleteRecord(tableName, id);
	}

	public Vector listTasks(TaskComparator taskComparator) throws RecordStoreException {
		return queryRecords("tasks", null, taskComparator, true);
	}

	public int addTask(Task t) throws RecordStoreException {
		openStore("tasks");
		try {
			// The id the store will assign to its next added record is written into the task
			// before serializing, so the saved text carries that id.
			t.setId(store.getNextRecordID());
			return addUniqueRecord("tasks", t.toXml());
		}
		catch (RecordStoreException e) {
			throw e;
		}
		finally {
			closeStore();
		}
	}

	public void updateTask(Task t) throws RecordStoreException {
		updateRecord("tasks", t.getId(), t.toXml());
	}

	public Task getTask(int id) throws RecordStoreException {
		Task t = null;
		String tempTask = readRecord("tasks", id);
		if (tempTask != null) {
			t = new Task(tempTask);
		}
		return t;
	}

	public void deleteTask(int id) throws RecordStoreException {
		deleteRecord("tasks", id);
	}

	public void saveSettings(String settings) throws RecordStoreException {
		// getSettings probes for record 1. If that read or the update throws, the settings are
		// added as a new record instead.
		try {
			getSettings();
			updateRecord("settings", 1, settings);
		}
		catch (Exception e) {
			// No settings record, add a new one
			addUniqueRecord("settings", settings);
		}
	}

	public String getSettings() throws RecordStoreException {
		return readRecord("settings", 1);
	}

	public static String extractXmlValue(String xml, String tag) {
		int tagStart = xml.indexOf("<"+tag+">");
		int tagEnd = xml.indexOf("</"+tag+">");
		// Uses the first opening tag and the first closing tag. For tag id in <id>7</id>, the
		// start is 0, the value begins at 4 and the end tag is at 5, giving 7. <id></id> gives the
		// empty string, and a missing tag gives null.
		if (tagStart != -1 && tagEnd != -1 && tagEnd >= (tagStart+tag.length()+2)) {
			return xml.substring(tagStart+tag.length()+2, tagEnd);
		}
		else {
			return null;
		}
	}

}
