/*
 * Checked exception wrapping a Play services Status, with the message built once from the status
 * code and message.
 */
package app.play.api;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {

	protected final Status status;

	public StatusException(Status status) {
		super(describe(status));
		this.status = status;
	}

	private static String describe(Status status) {
		int code = status.getStatusCode();
		// A null status message becomes empty, so code 8 gives "8: ".
		String description = status.getStatusMessage() != null ? status.getStatusMessage() : "";
		return code + ": " + description;
	}

	public Status getStatus() {
		return status;
	}

	public int getStatusCode() {
		return status.getStatusCode();
	}

	
}
