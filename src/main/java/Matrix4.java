/**
 * Holds a 4x4 matrix of longs in fixed point, where Point4.scale represents 1, so each product of
 * two entries is divided by scale once to stay at that scale. The constructor and setIdentity put
 * scale on the diagonal; multiply composes two matrices, transform applies one to a Point4, and
 * invert fills a matrix supplied by the caller from a cofactor expansion. Entries are stored
 * row-major in matrix, a public field that other code can read or replace directly.
 */
public final class Matrix4 {
	/**
	 * Indexed as matrix[row][col]; row arrays are created by the constructor, or by setIdentity
	 * when matrix is null.
	 */
	public long[][] matrix = new long[4][];

	public Matrix4() {
		int n = 0;
		while (n < 4) {
			this.matrix[n] = new long[4];
			++n;
		}
		long[] arrl = this.matrix[0];
		long[] arrl2 = this.matrix[1];
		long[] arrl3 = this.matrix[2];
		long[] arrl4 = this.matrix[3];
		// One in fixed point, placed on the diagonal.
		long l = 1L * Point4.scale;
		arrl4[3] = l;
		arrl3[2] = l;
		arrl2[1] = l;
		arrl[0] = l;
		arrl = this.matrix[0];
		arrl2 = this.matrix[0];
		arrl3 = this.matrix[0];
		arrl4 = this.matrix[1];
		long[] arrl5 = this.matrix[1];
		long[] arrl6 = this.matrix[1];
		long[] arrl7 = this.matrix[2];
		long[] arrl8 = this.matrix[2];
		// Freshly allocated rows already hold zeros, so the result is the identity whether or not
		// each off-diagonal slot is written here.
		l = 0L;
		this.matrix[2][3] = 0L;
		arrl8[1] = l;
		arrl7[0] = l;
		arrl6[3] = l;
		arrl5[2] = l;
		arrl4[0] = l;
		arrl3[2] = l;
		arrl2[2] = l;
		arrl[1] = l;
	}

	/**
	 * Computes m times p as a column vector with no division by Point4.scale, so with the identity
	 * matrix each component comes out as the input component times scale.
	 */
	public static Point4 transform(Point4 p, Matrix4 m) {
		Point4 result = new Point4();
		result.x = p.x * m.matrix[0][0] + p.y * m.matrix[0][1] + p.z * m.matrix[0][2] + p.w * m.matrix[0][3];
		result.y = p.x * m.matrix[1][0] + p.y * m.matrix[1][1] + p.z * m.matrix[1][2] + p.w * m.matrix[1][3];
		result.z = p.x * m.matrix[2][0] + p.y * m.matrix[2][1] + p.z * m.matrix[2][2] + p.w * m.matrix[2][3];
		result.w = p.x * m.matrix[3][0] + p.y * m.matrix[3][1] + p.z * m.matrix[3][2] + p.w * m.matrix[3][3];
		return result;
	}

	/**
	 * Each entry sums a row of m2 against a column of m1, so the result is m2 times m1;
	 * transforming a point with it applies m1 first, then m2. The division by scale keeps the
	 * product in fixed point, truncating toward zero; e.g. identity times identity gives scale *
	 * scale / scale = scale on the diagonal.
	 */
	public static Matrix4 multiply(Matrix4 m1, Matrix4 m2) {
		// Starts as the identity, but every entry is overwritten by the loop below.
		Matrix4 result = new Matrix4();
		int row = 0;
		while (row < 4) {
			int col = 0;
			while (col < 4) {
				result.matrix[row][col] = (m2.matrix[row][0] * m1.matrix[0][col] + m2.matrix[row][1] * m1.matrix[1][col] + m2.matrix[row][2] * m1.matrix[2][col] + m2.matrix[row][3] * m1.matrix[3][col]) / Point4.scale;
				++col;
			}
			++row;
		}
		return result;
	}

	/**
	 * Writes all twelve off-diagonal slots, so it also resets a matrix that already holds other
	 * values; returns this so calls can be chained.
	 */
	public final Matrix4 setIdentity() {
		int n = 0;
		// Row arrays are recreated only when matrix itself is null.
		if (this.matrix == null) {
			this.matrix = new long[4][];
			while (n < 4) {
				this.matrix[n] = new long[4];
				++n;
			}
		}
		long[] arrl = this.matrix[0];
		long[] arrl2 = this.matrix[1];
		long[] arrl3 = this.matrix[2];
		long[] arrl4 = this.matrix[3];
		long l = 1L * Point4.scale;
		arrl4[3] = l;
		arrl3[2] = l;
		arrl2[1] = l;
		arrl[0] = l;
		arrl = this.matrix[0];
		arrl2 = this.matrix[0];
		arrl3 = this.matrix[0];
		arrl4 = this.matrix[1];
		long[] arrl5 = this.matrix[1];
		long[] arrl6 = this.matrix[1];
		long[] arrl7 = this.matrix[2];
		long[] arrl8 = this.matrix[2];
		l = 0L;
		this.matrix[2][3] = 0L;
		arrl8[1] = l;
		arrl7[0] = l;
		arrl6[3] = l;
		arrl5[2] = l;
		arrl4[0] = l;
		arrl3[2] = l;
		arrl2[3] = l;
		arrl[1] = l;
		this.matrix[3][2] = this.matrix[3][1] = this.matrix[3][0] = l;
		return this;
	}

	/**
	 * All sixteen source entries are read into locals before anything is written, so src and
	 * inverse may be the same object; inverse must already have its four row arrays, since results
	 * are stored into them.
	 */
	public static void invert(Matrix4 src, Matrix4 inverse) {
		long m1 = src.matrix[0][0];
		long m2 = src.matrix[0][1];
		long m3 = src.matrix[0][2];
		long m4 = src.matrix[0][3];
		long m5 = src.matrix[1][0];
		long m6 = src.matrix[1][1];
		long m7 = src.matrix[1][2];
		long m8 = src.matrix[1][3];
		long m9 = src.matrix[2][0];
		long m10 = src.matrix[2][1];
		long m11 = src.matrix[2][2];
		long m12 = src.matrix[2][3];
		long m13 = src.matrix[3][0];
		long m14 = src.matrix[3][1];
		long m15 = src.matrix[3][2];
		long m16 = src.matrix[3][3];
		// m1 to m16 are the entries in row-major order; each term multiplies two pairs of entries,
		// dividing each pair by scale, so a term ends up at scale squared.
		long det = m4 * m7 / Point4.scale * (m10 * m13 / Point4.scale) - m3 * m8 / Point4.scale * (m10 * m13 / Point4.scale) - m4 * m6 / Point4.scale * (m11 * m13 / Point4.scale) + m2 * m8 / Point4.scale * (m11 * m13 / Point4.scale) + m3 * m6 / Point4.scale * (m12 * m13 / Point4.scale) - m2 * m7 / Point4.scale * (m12 * m13 / Point4.scale) - m4 * m7 / Point4.scale * (m9 * m14 / Point4.scale) + m3 * m8 / Point4.scale * (m9 * m14 / Point4.scale) + m4 * m5 / Point4.scale * (m11 * m14 / Point4.scale) - m1 * m8 / Point4.scale * (m11 * m14 / Point4.scale) - m3 * m5 / Point4.scale * (m12 * m14 / Point4.scale) + m1 * m7 / Point4.scale * (m12 * m14 / Point4.scale) + m4 * m6 / Point4.scale * (m9 * m15 / Point4.scale) - m2 * m8 / Point4.scale * (m9 * m15 / Point4.scale) - m4 * m5 / Point4.scale * (m10 * m15 / Point4.scale) + m1 * m8 / Point4.scale * (m10 * m15 / Point4.scale) + m2 * m5 / Point4.scale * (m12 * m15 / Point4.scale) - m1 * m6 / Point4.scale * (m12 * m15 / Point4.scale) - m3 * m6 / Point4.scale * (m9 * m16 / Point4.scale) + m2 * m7 / Point4.scale * (m9 * m16 / Point4.scale) + m3 * m5 / Point4.scale * (m10 * m16 / Point4.scale) - m1 * m7 / Point4.scale * (m10 * m16 / Point4.scale) - m2 * m5 / Point4.scale * (m11 * m16 / Point4.scale) + m1 * m6 / Point4.scale * (m11 * m16 / Point4.scale);
		// Brings det down to plain units; e.g. for the identity the only nonzero term is scale *
		// scale, which becomes 1 here.
		det /= Point4.scale * Point4.scale;
		// A determinant of zero, including one truncated to zero above, is replaced by 1, so the
		// divisions below never throw ArithmeticException and leave the cofactor values undivided.
		if (det == 0L) {
			det = 1L;
		}
		// Entry [i][j] of inverse is the cofactor of src[j][i] divided by det, with one division
		// by scale inside each triple product.
		inverse.matrix[0][0] = (m7 * (m12 * m14 / Point4.scale) - m8 * (m11 * m14 / Point4.scale) + m8 * (m10 * m15 / Point4.scale) - m6 * m12 / Point4.scale * m15 - m7 * m10 / Point4.scale * m16 + m6 * m11 / Point4.scale * m16) / det;
		inverse.matrix[0][1] = (m4 * (m11 * m14 / Point4.scale) - m3 * (m12 * m14 / Point4.scale) - m4 * (m10 * m15 / Point4.scale) + m2 * m12 / Point4.scale * m15 + m3 * m10 / Point4.scale * m16 - m2 * m11 / Point4.scale * m16) / det;
		inverse.matrix[0][2] = (m3 * (m8 * m14 / Point4.scale) - m4 * (m7 * m14 / Point4.scale) + m4 * (m6 * m15 / Point4.scale) - m2 * m8 / Point4.scale * m15 - m3 * m6 / Point4.scale * m16 + m2 * m7 / Point4.scale * m16) / det;
		inverse.matrix[0][3] = (m4 * (m7 * m10 / Point4.scale) - m3 * (m8 * m10 / Point4.scale) - m4 * (m6 * m11 / Point4.scale) + m2 * (m8 * m11 / Point4.scale) + m3 * (m6 * m12 / Point4.scale) - m2 * (m7 * m12 / Point4.scale)) / det;
		inverse.matrix[1][0] = (m8 * (m11 * m13 / Point4.scale) - m7 * (m12 * m13 / Point4.scale) - m8 * (m9 * m15 / Point4.scale) + m5 * m12 / Point4.scale * m15 + m7 * m9 / Point4.scale * m16 - m5 * m11 / Point4.scale * m16) / det;
		inverse.matrix[1][1] = (m3 * (m12 * m13 / Point4.scale) - m4 * (m11 * m13 / Point4.scale) + m4 * (m9 * m15 / Point4.scale) - m1 * m12 / Point4.scale * m15 - m3 * m9 / Point4.scale * m16 + m1 * m11 / Point4.scale * m16) / det;
		inverse.matrix[1][2] = (m4 * (m7 * m13 / Point4.scale) - m3 * (m8 * m13 / Point4.scale) - m4 * (m5 * m15 / Point4.scale) + m1 * m8 / Point4.scale * m15 + m3 * m5 / Point4.scale * m16 - m1 * m7 / Point4.scale * m16) / det;
		inverse.matrix[1][3] = (m3 * (m8 * m9 / Point4.scale) - m4 * (m7 * m9 / Point4.scale) + m4 * (m5 * m11 / Point4.scale) - m1 * m8 / Point4.scale * m11 - m3 * m5 / Point4.scale * m12 + m1 * m7 / Point4.scale * m12) / det;
		inverse.matrix[2][0] = (m6 * (m12 * m13 / Point4.scale) - m8 * (m10 * m13 / Point4.scale) + m8 * (m9 * m14 / Point4.scale) - m5 * m12 / Point4.scale * m14 - m6 * m9 / Point4.scale * m16 + m5 * m10 / Point4.scale * m16) / det;
		inverse.matrix[2][1] = (m4 * (m10 * m13 / Point4.scale) - m2 * (m12 * m13 / Point4.scale) - m4 * (m9 * m14 / Point4.scale) + m1 * m12 / Point4.scale * m14 + m2 * m9 / Point4.scale * m16 - m1 * m10 / Point4.scale * m16) / det;
		inverse.matrix[2][2] = (m2 * (m8 * m13 / Point4.scale) - m4 * (m6 * m13 / Point4.scale) + m4 * (m5 * m14 / Point4.scale) - m1 * m8 / Point4.scale * m14 - m2 * m5 / Point4.scale * m16 + m1 * m6 / Point4.scale * m16) / det;
		inverse.matrix[2][3] = (m4 * (m6 * m9 / Point4.scale) - m2 * (m8 * m9 / Point4.scale) - m4 * (m5 * m10 / Point4.scale) + m1 * m8 / Point4.scale * m10 + m2 * m5 / Point4.scale * m12 - m1 * m6 / Point4.scale * m12) / det;
		inverse.matrix[3][0] = (m7 * (m10 * m13 / Point4.scale) - m6 * (m11 * m13 / Point4.scale) - m7 * (m9 * m14 / Point4.scale) + m5 * m11 / Point4.scale * m14 + m6 * m9 / Point4.scale * m15 - m5 * m10 / Point4.scale * m15) / det;
		inverse.matrix[3][1] = (m2 * (m11 * m13 / Point4.scale) - m3 * (m10 * m13 / Point4.scale) + m3 * (m9 * m14 / Point4.scale) - m1 * m11 / Point4.scale * m14 - m2 * m9 / Point4.scale * m15 + m1 * m10 / Point4.scale * m15) / det;
		inverse.matrix[3][2] = (m3 * (m6 * m13 / Point4.scale) - m2 * (m7 * m13 / Point4.scale) - m3 * (m5 * m14 / Point4.scale) + m1 * m7 / Point4.scale * m14 + m2 * m5 / Point4.scale * m15 - m1 * m6 / Point4.scale * m15) / det;
		inverse.matrix[3][3] = (m2 * (m7 * m9 / Point4.scale) - m3 * (m6 * m9 / Point4.scale) + m3 * (m5 * m10 / Point4.scale) - m1 * m7 / Point4.scale * m10 - m2 * m5 / Point4.scale * m11 + m1 * m6 / Point4.scale * m11) / det;
	}

	/**
	 * Prints the rows in order, each value followed by a space and each row closed by " - ".
	 */
	public final String toString() {
		String s = "";
		int row = 0;
		while (row < 4) {
			int col = 0;
			while (col < 4) {
				s = new StringBuffer(String.valueOf(s)).append(this.matrix[row][col]).append(" ").toString();
				++col;
			}
			s = new StringBuffer(String.valueOf(s)).append(" - ").toString();
			++row;
		}
		return s;
	}
}
