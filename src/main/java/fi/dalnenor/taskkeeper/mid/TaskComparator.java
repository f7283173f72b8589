/*
 * Orders serialized task records, both for record-store queries and for the task list. Active
 * tasks come before inactive ones, and then higher priority numbers come first.
 */
package fi.dalnenor.taskkeeper.mid;

import javax.microedition.rms.RecordComparator;

public class TaskComparator implements RecordComparator {

	public static final int ORDER_PRIORITY = 0;

	private int order = ORDER_PRIORITY;

	public int compare(byte[] r1, byte[] r2) {
		// If the first record has no active tag, extractXmlValue returns null and the resulting
		// exception is caught below, so the status check is skipped and only priority decides.
		try {
			// Sort active to top
			String active1 = TaskStore.extractXmlValue(new String(r1), "active");
			if (!active1.equals(TaskStore.extractXmlValue(new String(r2), "active"))) {
				if (active1.equals("true")) {
					return RecordComparator.PRECEDES;
				}
				else {
					return RecordComparator.FOLLOWS;
				}
			}
		}
		catch (Exception e) {}

		int result = RecordComparator.EQUIVALENT;
		switch (order) {
			// Priority order
			case ORDER_PRIORITY:
				int priority1 = Integer.parseInt(TaskStore.extractXmlValue(new String(r1), "priority"));
				int priority2 = Integer.parseInt(TaskStore.extractXmlValue(new String(r2), "priority"));
				// For example, priorities 5 and 3 give PRECEDES, so the priority 5 task sorts
				// first.
				if (priority1 == priority2) {
					result = RecordComparator.EQUIVALENT;
				}
				else if (priority1 > priority2) {
					result = RecordComparator.PRECEDES;
				}
				else {
					result = RecordComparator.FOLLOWS;
				}
				break;
		}
		return result;
	}

	public int compareTasks(Task t1, Task t2) {
		// Serializes both tasks so that in-memory tasks sort by the same rules as stored records.
		return compare(t1.toXml().getBytes(), t2.toXml().getBytes());
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		// Any other value is ignored and the current order is kept.
		if (order == ORDER_PRIORITY) this.order = order;
	}

}
