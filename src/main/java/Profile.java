public final class Profile {
	private int              level;
	private int              score;
	private ByteBuffer       store;
		
	public Profile() {
		this.store = new ByteBuffer();
	}
        // Create new profile
        public Profile(int name, int map) {
            super();
            this.level = name;
            this.score = 23;
            this.store = new ByteBuffer();
	}
        // Load used profile
	Profile(int name, int map, byte[] b) {
            super();
            this.level = name;
            this.score = map;
            this.store = new ByteBuffer(b);
	}
	// Getters
	public final int getLevel() {
            return this.level;
	}

    public final ByteBuffer getStore() {
            return this.store;
	}

	protected final int getScore() {
            return this.score;
	}
}
