/*
 * Holds one task: an id, description, priority, notes, an active flag and a table of named integer
 * properties such as a category id. toXml writes the task as a flat tag string, and the String
 * constructor reads that same format back through TaskStore.extractXmlValue, so the two must
 * change together.
 */
package fi.dalnenor.taskkeeper.mid;

import java.util.Enumeration;
import java.util.Hashtable;

public class Task {

	private int id = -1;
	private String description = "";
	private int priority = 3;
	private String notes = "";
	private boolean active = true;
	/**
	 * Maps property names to Integer values, and getProperty turns a missing name into -1.
	 */
	private Hashtable properties;

	public Task() {
		properties = new Hashtable();
	}

	/**
	 * The id tag must hold a number or parseInt throws out of the constructor. A bad priority
	 * falls back to 3, and anything but the text false in the active tag leaves the task active.
	 */
	public Task(String xml) {
		properties = new Hashtable();
		if (xml != null) {
			// Extract basic info
			id = Integer.parseInt(TaskStore.extractXmlValue(xml, "id"));
			description = TaskStore.extractXmlValue(xml, "description");
			try {
				priority = Integer.parseInt(TaskStore.extractXmlValue(xml, "priority"));
			}
			catch (Exception e) {
				priority = 3;
			}
			notes = TaskStore.extractXmlValue(xml, "notes");
			active = true;
			try {
				if (TaskStore.extractXmlValue(xml, "active").equals("false")) {
					active = false;
				}
			}
			catch (Exception e) {}

			// Extract properties
			String propertiesXml = TaskStore.extractXmlValue(xml, "properties");
			int position = 0;
			int offset = 0;
			// Reads each name/value pair in turn, with offset moved past every value so the next
			// indexOf starts beyond it. For <property name="category" value="2"/>, position skips
			// name= plus one more for the opening quote, offset stops at the quote closing
			// category, and 2 is read up to the following "/. A pair whose value fails to parse is
			// skipped by the catch.
			while ((position = propertiesXml.indexOf("name=", offset)) != -1 && offset != -1) {
				try {
					// Extract property name
					position += "name=".length()+1;
					offset = propertiesXml.indexOf("\" value=", position);
					if (offset != -1) {
						String propertyName = propertiesXml.substring(position, offset);
						// Extract property value
						offset += "\" value=\"".length();
						Integer propertyValue = new Integer(
							Integer.parseInt(propertiesXml.substring(offset, propertiesXml.indexOf("\"/", offset)))
						);
						// Set the property
						properties.put(propertyName, propertyValue);
					}
				}
				catch (Exception e) {}
			}

		}
	}

	public String toString() {
		// Priority leads the label, so a priority 3 task described as Buy milk shows as 3 Buy
		// milk.
		return Integer.toString(priority)+" "+description;
	}

	/**
	 * Values are appended as they are, and the property pairs use exactly the name/value layout
	 * that the String constructor scans for.
	 */
	public String toXml() {
		StringBuffer xml = new StringBuffer();
		xml.append("<taskobject>");
		xml.append("<id>");
		xml.append(id);
		xml.append("</id>");
		xml.append("<description>");
		xml.append(description);
		xml.append("</description>");
		xml.append("<priority>");
		xml.append(priority);
		xml.append("</priority>");
		xml.append("<notes>");
		xml.append(notes);
		xml.append("</notes>");
		xml.append("<active>");
		xml.append(active);
		xml.append("</active>");
		xml.append("<properties>");
		Enumeration e = properties.keys();
		String propertyName;
		while (e.hasMoreElements()) {
			propertyName = (String)e.nextElement();
			xml.append("<property name=\"");
			xml.append(propertyName);
			xml.append("\" ");
			xml.append("value=\"");
			xml.append(properties.get(propertyName));
			xml.append("\"/>");
		}
		xml.append("</properties>");
		xml.append("</taskobject>");
		return xml.toString();
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	// Public task properties
	public String getDescription() { return description; }
	public void setDescription(String description) {
		this.description = description;
		if (this.description == null) {
			this.description = "";
		}
	}

	public int getPriority() { return priority; }
	/**
	 * Clamps the priority into 0..5, so 9 is stored as 5 and -2 as 0.
	 */
	public void setPriority(int priority) {
		if (priority < 0) priority = 0;
		else if (priority > 5) priority = 5;
		this.priority = priority;
	}

	public String getNotes() { return notes; }
	public void setNotes(String notes) {
		this.notes = notes;
		if (this.notes == null) {
			this.notes = "";
		}
	}

	public boolean isActive() { return active; }
	public void setActive(boolean active) { this.active = active; }

	// General task properties
	public int getProperty(String name) {
		Integer propertyValue;
		if ((propertyValue = (Integer)properties.get(name)) != null) {
			return propertyValue.intValue();
		}
		return -1;
	}

	public void setProperty(
		String name, int value)
	{
		properties.put(name, new Integer(value));
	}

}
