package com.vallaza.types;

/**
 * Whether a schedule asks for a notification when its job ends.
 */
public enum SchedulerNotificationType {
	NONE, EMAIL
}
