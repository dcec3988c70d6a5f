/**
 * Triangulates simple polygons given as arrays of vertex indices into a Board, whose getX and getY
 * supply the coordinates, and stores the results in flat arrays for a batch of up to 100 polygons.
 * addPolygon records each polygon's bounding box and id, then triangulate appends index triples to
 * vertexIndices, and offsets brackets them so polygon i owns vertexIndices from offsets[i] up to
 * offsets[i + 1]. triangulate clips the triangle at the leftmost vertex, but when another vertex
 * lies inside it, splits the polygon along a diagonal to that vertex and recurses on both halves.
 * Setting polyCount back to 0 starts a new batch, since the next addPolygon then resets triCount.
 */
public final class EarClipTriangulator {
	private Board coords;
	/**
	 * Triangle corners as vertex indices, three entries per triangle, filled from index 0 at the
	 * start of each batch.
	 */
	public short[] vertexIndices;
	/**
	 * Slot i holds where polygon i's entries start and slot i + 1 where they end, so one slot more
	 * than the number of polygons is written.
	 */
	public short[] offsets;
	/**
	 * Four ints per polygon starting at index i * 4: min x, min y, max x, max y.
	 */
	public int[] bounds;
	public int[] polyIds;
	/**
	 * Counts entries written to vertexIndices, not triangles: each clipped ear adds 3.
	 */
	private short triCount = 0;
	public short polyCount = 0;

	public EarClipTriangulator(Board coords) {
		this.vertexIndices = new short[5000];
		this.offsets = new short[301];
		this.bounds = new int[400];
		this.polyIds = new int[100];
		this.coords = coords;
	}

	public final void addPolygon(short[] polygon, int polyId) {
		// Once polyIds is full, further polygons are dropped without any effect.
		if (this.polyCount >= this.polyIds.length) {
			return;
		}
		if (this.polyCount == 0) {
			this.triCount = 0;
		}
		int maxx;
		// polygon must hold at least one index; its first vertex seeds all four bounds.
		int minx = maxx = this.coords.getX(polygon[0]);
		int maxy;
		int miny = maxy = this.coords.getY(polygon[0]);
		for (int k = 1; k < polygon.length; ++k) {
			if (minx > this.coords.getX(polygon[k])) {
				minx = this.coords.getX(polygon[k]);
			}
			if (maxx < this.coords.getX(polygon[k])) {
				maxx = this.coords.getX(polygon[k]);
			}
			if (miny > this.coords.getY(polygon[k])) {
				miny = this.coords.getY(polygon[k]);
			}
			if (maxy < this.coords.getY(polygon[k])) {
				maxy = this.coords.getY(polygon[k]);
			}
		}
		this.bounds[this.polyCount << 2] = minx;
		this.bounds[(this.polyCount << 2) + 1] = miny;
		this.bounds[(this.polyCount << 2) + 2] = maxx;
		this.bounds[(this.polyCount << 2) + 3] = maxy;
		this.polyIds[this.polyCount] = polyId;
		// Advancing polyCount here makes the end offset written after triangulation land in the
		// next slot; e.g. a first square adds 6 entries, giving offsets 0 and 6.
		this.offsets[this.polyCount++] = this.triCount;
		this.triangulate(polygon);
		this.offsets[this.polyCount] = this.triCount;
	}

	private void triangulate(short[] poly) {
		int left;
		int target;
		short[] pieces = poly;
		while (true) {
			// Two or fewer vertices enclose no area, which ends both the clipping loop and the
			// recursion.
			if (pieces.length <= 2) return;
			// the vertex with the smallest screen x is a convex corner
			left = 0;
			// The strict comparison keeps the lowest index when several vertices share the
			// smallest x.
			int leftX = this.coords.getX(pieces[0]);
			for (int k = 1; k < pieces.length; ++k) {
				if (this.coords.getX(pieces[k]) < leftX) {
					left = k;
					leftX = this.coords.getX(pieces[k]);
				}
			}
			// right and left2 are the next and previous vertices, wrapping around the array ends.
			int right = (left + 1) % pieces.length;
			int left2 = left <= 0 ? pieces.length - 1 : left - 1;
			target = -1;
			boolean found = false;
			// With exactly three vertices there is nothing to test, so the whole triangle is
			// emitted as the last ear.
			if (pieces.length > 3) {
				// look for a vertex inside the candidate ear, preferring the leftmost one
				for (int k = 0; k < pieces.length; ++k) {
					if (k != left && k != right && k != left2) {
						int nx = this.coords.getX(pieces[k]);
						int ny = this.coords.getY(pieces[k]);
						int nleftx = this.coords.getX(pieces[left]);
						int nlefty = this.coords.getY(pieces[left]);
						int nrightx = this.coords.getX(pieces[right]);
						int nrighty = this.coords.getY(pieces[right]);
						int nleft2x = this.coords.getX(pieces[left2]);
						int nleft2y = this.coords.getY(pieces[left2]);
						boolean inside;
						// The bounding-box check rejects most vertices before the three side tests
						// run.
						if (nx >= min3(nleftx, nrightx, nleft2x) && nx <= max3(nleftx, nrightx, nleft2x)
								&& ny >= min3(nlefty, nrighty, nleft2y) && ny <= max3(nlefty, nrighty, nleft2y)) {
							boolean side1 = EarClipTriangulator.sameSide(nx, ny, nleftx, nlefty, nrightx, nrighty, nleft2x, nleft2y);
							boolean side2 = EarClipTriangulator.sameSide(nx, ny, nrightx, nrighty, nleftx, nlefty, nleft2x, nleft2y);
							boolean side3 = EarClipTriangulator.sameSide(nx, ny, nleft2x, nleft2y, nleftx, nlefty, nrightx, nrighty);
							inside = side1 && side2 && side3;
						} else {
							inside = false;
						}
						// Among vertices inside the ear, the one with the smallest x becomes the
						// split target; ties keep the earlier index.
						if (inside && (!found || this.coords.getX(pieces[k]) < this.coords.getX(pieces[target]))) {
							target = k;
							found = true;
						}
					}
				}
			}
			if (found) break;
			// No vertex lies in the ear, so its triangle is emitted and the left vertex removed;
			// the loop repeats on one fewer vertex.
			this.vertexIndices[this.triCount++] = pieces[left];
			this.vertexIndices[this.triCount++] = pieces[right];
			this.vertexIndices[this.triCount++] = pieces[left2];
			short[] rest = new short[pieces.length - 1];
			int n = 0;
			for (int k = 0; k < pieces.length; ++k) {
				if (k == left) continue;
				rest[n] = pieces[k];
				++n;
			}
			pieces = rest;
		}
		// split along the diagonal from the left vertex to the found inner vertex
		int lengtha = target < left ? pieces.length - left + target + 1 : target - left + 1;
		int lengthb = pieces.length - lengtha + 2;
		short[] piecea = new short[lengtha];
		short[] pieceb = new short[lengthb];
		for (int k = 0; k < lengtha; ++k) {
			piecea[k] = pieces[(left + k) % pieces.length];
		}
		for (int k = 0; k < lengthb; ++k) {
			pieceb[k] = pieces[(target + k) % pieces.length];
		}
		short[][] npolyPieces = new short[2][];
		npolyPieces[0] = piecea;
		npolyPieces[1] = pieceb;
		this.triangulate(npolyPieces[0]);
		this.triangulate(npolyPieces[1]);
	}

	// true when (px, py) and (ax, ay) lie on the same side of the line through (bx, by) and (cx, cy)
	private static boolean sameSide(int px, int py, int ax, int ay, int bx, int by, int cx, int cy) {
		long pointSide = (px - bx) * (cy - by) - (cx - bx) * (py - by);
		long refSide = (ax - bx) * (cy - by) - (cx - bx) * (ay - by);
		// A zero product counts as the same side, so a vertex lying on an edge of the ear is
		// treated as inside it.
		boolean sign = pointSide * refSide >= 0L;
		return sign;
	}

	private static int min3(int a, int b, int c) {
		return Math.min(Math.min(a, b), c);
	}

	private static int max3(int a, int b, int c) {
		return Math.max(Math.max(a, b), c);
	}
}
