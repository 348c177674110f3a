/*
 * Names the fields of a logging event that criteria can test, where the five mdc slots take their
 * display names from MdcMap. toString, toList and fromString all read MdcMap at call time, so
 * their results change whenever that map is refilled, and toMongoColumn maps each field to a short
 * column key.
 */
package com.braterio.logfaces.server.criteria;

import com.braterio.logfaces.server.conf.MdcMap;

import java.util.ArrayList;
import java.util.List;

public enum EventAttribute {
	loggerTimeStamp,
	sequenceNumber,
	domainName,
	hostName,
	loggerName,
	loggerLevel,
	message,
	threadName,
	throwableInfo,
	thrown,
	locLineNumber,
	locFileName,
	locClassName,
	locMethodName,
	ndc,
	mdc1,
	mdc2,
	mdc3,
	mdc4,
	mdc5, ;

	/**
	 * Matches case-insensitively against toString, so a named mdc slot matches by its mapped name;
	 * only when nothing matches does MdcMap.toAttribute get a case-sensitive try.
	 */
	public static EventAttribute fromString(String string) {

		if (string == null || string.isEmpty()) {
			return null;
		}

		for (EventAttribute attr : EventAttribute.values()) {
			if (string.equalsIgnoreCase(attr.toString())) {
				return attr;
			}
		}

		return MdcMap.toAttribute(string);
	}

	@Override
	public String toString() {

		if (this.ordinal() >= mdc1.ordinal() && this.ordinal() <= mdc5.ordinal()) {
			// The slot index is the offset from mdc1, e.g. mdc3 reads MdcMap key 2.
			String name = MdcMap.getName(this.ordinal() - mdc1.ordinal());
			if (name != null && name.length() > 0) {
				return name;
			}
		}

		return super.toString();
	}

	/**
	 * returns list of all possible attributes
	 * 
	 * @return
	 */
	public static List<EventAttribute> toList() {

		List<EventAttribute> list = new ArrayList<>();

		for (EventAttribute attr : EventAttribute.values()) {

			// Mdc slots with no name, or an empty one, are left out of the list.
			if (attr.ordinal() >= mdc1.ordinal() && attr.ordinal() <= mdc5.ordinal()) {
				String name = MdcMap.getName(attr.ordinal() - mdc1.ordinal());
				if (name != null && name.length() > 0) {
					list.add(attr);
				}
			} else {
				list.add(attr);
			}

		}
		return list;
	}

	public static List<String> toDisplayList() {

		List<String> list = new ArrayList<>();
		for (EventAttribute attr : toList()) {
			list.add(attr.toString());
		}

		return list;
	}

	public String toMongoColumn() {
		switch (this) {
		case loggerTimeStamp:
			return "t";
		case sequenceNumber:
			return "q";
		case domainName:
			return "a";
		case hostName:
			return "h";
		case loggerName:
			return "g";
		case loggerLevel:
			return "p";
		case message:
			return "m";
		case threadName:
			return "r";
		case throwableInfo:
			return "i";
		case thrown:
			return "w";
		case locLineNumber:
			return "l";
		case locFileName:
			return "f";
		case locClassName:
			return "c";
		case locMethodName:
			return "e";
		case ndc:
			return "n";
		case mdc1:
		case mdc2:
		case mdc3:
		case mdc4:
		case mdc5:
			// getName parses the digit after "mdc" and subtracts one, so mdc2 reads key 1; a name
			// Customer_ID gives "p_Customer_ID", and no name gives "p_".
			String mappedName = MdcMap.getName(this.name());
			return String.format("p_%s", (mappedName != null ? mappedName : ""));
		}
		return null;
	}

}
