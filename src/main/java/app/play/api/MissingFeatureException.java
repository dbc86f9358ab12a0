package app.play.api;

import app.play.common.ApiFeature;

public final class MissingFeatureException extends UnsupportedOperationException {

	private final ApiFeature feature;


	public MissingFeatureException(ApiFeature feature) {
		super();
		this.feature = feature;
	}

	@Override
	public String getMessage() {
		// The message is built on demand from feature, so super() needs no text.
		return "Missing " + feature;
	}

}
