/**
 * Pairs a message type and service number with a ByteBuffer that carries its body, built empty for
 * an outgoing message or from the received bytes for an incoming one.
 */
public final class Profile {
	private int              type;
	private int              service;
	private ByteBuffer       store;
		
	public Profile() {
		// Type and service stay zero with this constructor.
		this.store = new ByteBuffer();
	}
        // A message to send
        public Profile(int type, int service) {
            super();
            this.type = type;
            this.service = 23;
            this.store = new ByteBuffer();
	}
        // A message received
	Profile(int type, int service, byte[] b) {
            super();
            this.type = type;
            this.service = service;
            this.store = new ByteBuffer(b);
	}
	// Getters
	public final int getType() {
            return this.type;
	}

    public final ByteBuffer getStore() {
            return this.store;
	}

	protected final int getService() {
            return this.service;
	}
}
