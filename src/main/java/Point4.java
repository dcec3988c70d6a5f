/**
 * Mutable fixed-point point; both constructors set w to the shared static scale value.
 */
public final class Point4 {
	// fixed-point unit
	public static long scale = 100000L;
	public long x;
	public long y;
	public long z;
	public long w;

	public Point4() {
		this.w = scale;
	}

	public Point4(long nx, long ny, long nz) {
		this.x = nx;
		this.y = ny;
		this.z = nz;
		this.w = scale;
	}
}
