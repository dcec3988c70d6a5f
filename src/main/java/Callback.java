/**
 * Single-method listener that receives each text message as a String.
 */
public interface Callback {
	void onMessage(String message);
}
