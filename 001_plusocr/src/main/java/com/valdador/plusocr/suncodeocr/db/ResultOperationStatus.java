/*
 * Lifecycle states of a classification operation, stored by name in ClassificationData.
 */
package com.valdador.plusocr.suncodeocr.db;

public enum ResultOperationStatus {
	NOT_STARTED,
	RUNNING,
	FAILED,
	SUCCEEDED,
	COMPLETED,
	CANCELED
}
