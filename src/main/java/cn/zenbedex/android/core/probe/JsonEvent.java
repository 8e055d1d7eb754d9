package cn.zenbedex.android.core.probe;

import org.json.JSONObject;

public abstract class JsonEvent {

	public JsonEvent(MotionTrace verifier_) {
		baseVerifier = verifier_;
	}

	public abstract JSONObject toJson();

	// host instance
	public final MotionTrace baseVerifier;
}
