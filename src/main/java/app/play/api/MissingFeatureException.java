/*
 * Unsupported-operation exception holding a Feature. Its message is rebuilt on each call as
 * "Missing " plus the feature.
 */
package app.play.api;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {

	private final Feature feature;


	public MissingFeatureException(Feature feature) {
		super();
		this.feature = feature;
	}

	@Override
	public String getMessage() {
		return "Missing " + feature;
	}

}
