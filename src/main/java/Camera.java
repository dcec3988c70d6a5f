/**
 * Keeps a fixed-point camera whose rotations and translations build up in accumulated and are
 * composed with a pitch-dependent perspective matrix. Construction, pitch changes, turns,
 * rotations and translations all follow one chain: update accumulated, set viewProjection to
 * accumulated × perspective and combined to accumulated × projection, invert combined into
 * inverse, then map four view-space corners back through inverse. pitch, scale and the four corner
 * fields are public, so they reflect the last completed update. Two static helpers clip segments
 * against the plane z = -1000.
 */
public final class Camera
{
	public int scale;
	private Matrix4 projection;
	private Matrix4 identity;
	private Matrix4 combined;
	private Matrix4 inverse;
	private Matrix4 accumulated;
	private Matrix4 viewProjection;
	public Point4 cornerLowLeft;
	public Point4 cornerLowRight;
	public Point4 cornerUpLeft;
	public Point4 cornerUpRight;
	private Matrix4 rotationPositive;
	private Matrix4 rotationNegative;
	private Matrix4 translation;
	private Matrix4 perspective;
	private Matrix4 perspectiveDivide;
	private int viewWidth;
	private int viewHeight;
	public int        pitch;
	private int        offset;
	/**
	 * Sets the x and y scale and the z shift projectionDepth*400-400 in perspective. The default
	 * of 30 gives a shift of 11600.
	 */
	private int projectionDepth;


	public Camera()
	{
		scale = 0x3e800;
		viewWidth = 400;
		viewHeight = 400;
		pitch = 0;
		offset = 0;
		projectionDepth = 30;

		identity = new Matrix4();

		inverse = new Matrix4();
		accumulated = new Matrix4();
		perspective = new Matrix4();
		perspectiveDivide = new Matrix4();
		// rebuild reads perspective, perspectiveDivide, accumulated, identity and inverse, so they
		// must be allocated first. The rotation and translation matrices are not used by it and
		// are built afterwards.
		rebuild();

		rotationPositive = new Matrix4();
		rotationNegative = new Matrix4();
		translation = new Matrix4();
		// Fixed turns of 10 angle units about the z axis for turnLeft and turnRight.
		// rotationNegative is the transpose, the opposite turn.
		rotationPositive.matrix[0][0] = GeometryUtil.cos(10);
		rotationPositive.matrix[0][1] = -GeometryUtil.sin(10);
		rotationPositive.matrix[1][0] = GeometryUtil.sin(10);
		rotationPositive.matrix[1][1] = GeometryUtil.cos(10);
		rotationNegative.matrix[0][0] = GeometryUtil.cos(10);
		rotationNegative.matrix[0][1] = GeometryUtil.sin(10);
		rotationNegative.matrix[1][0] = -GeometryUtil.sin(10);
		rotationNegative.matrix[1][1] = GeometryUtil.cos(10);
	}

	private void rebuild()
	{
		perspective.matrix[0][0] = projectionDepth * Point4.scale;
		// Pitch rotates the y and z rows. At pitch 0, sin is 0 and y is only scaled by
		// projectionDepth.
		perspective.matrix[1][1] = projectionDepth * GeometryUtil.cos(pitch);
		perspective.matrix[2][2] = GeometryUtil.cos(pitch);
		perspective.matrix[1][2] = GeometryUtil.sin(pitch);
		perspective.matrix[2][1] = -(projectionDepth * GeometryUtil.sin(pitch));
		perspective.matrix[2][3] = -((projectionDepth * 400 - 400) * Point4.scale);
		// This single entry makes w depend on z, giving the perspective divide.
		perspectiveDivide.matrix[3][2] = -(1L * Point4.scale) / 400L;
		projection = Matrix4.multiply(perspective, perspectiveDivide);

		identity.setIdentity();
		// identity is reset first because it is passed to invert together with projection.
		Matrix4.invert(projection, identity);
		viewProjection = Matrix4.multiply(accumulated, perspective);
		combined = Matrix4.multiply(accumulated, projection);
		// Reset before each invert, the same order every mutator uses. The corner methods read
		// inverse, so they must run after this.
		inverse.setIdentity();
		Matrix4.invert(combined, inverse);
		Matrix4.multiply(combined, inverse);
		cornerLowLeft = computeLowerLeft();
		cornerLowRight = computeLowerRight();
		cornerUpLeft = computeUpperLeft();
		cornerUpRight = computeUpperRight();
	}

	private Point4 computeUpperLeft()
	{
		Point4 ret;
		// When tilted, the top corners use depth d = shift + 4000 and the bottom ones d = shift -
		// 5000. Flat, all four use d = -offset - shift. z becomes d*scale²/(scale - d*scale/400).
		// With depth 30 and offset 0, d = -11600 and the denominator is 30*scale, so z =
		// -11600*scale/30.
		if (pitch != 0)
			ret = Matrix4.transform(new Point4(-viewWidth / 2 * Point4.scale, viewHeight / 2 * Point4.scale, (-(projectionDepth * 400 - 400) + 4000) * Point4.scale * Point4.scale / (1L * Point4.scale - ((-(projectionDepth * 400 - 400) + 4000) * Point4.scale) / 400L)), inverse);
		else
		ret = Matrix4.transform(new Point4(-viewWidth / 2 * Point4.scale, viewHeight / 2 * Point4.scale, (-(projectionDepth * 400 - 400) - offset) * Point4.scale * Point4.scale / (1L * Point4.scale - ((-(projectionDepth * 400 - 400) - offset) * Point4.scale) / 400L)), inverse);
		// Only x and y are dehomogenized, and z stays as transformed. A w of zero throws
		// ArithmeticException.
		ret.x /= ret.w;
		ret.y /= ret.w;
		return ret;
	}

	private Point4 computeLowerLeft()
	{
		Point4 ret;
		if (pitch != 0)
			ret = Matrix4.transform(new Point4(-viewWidth / 2 * Point4.scale, -viewHeight / 2 * Point4.scale, (-(projectionDepth * 400 - 400) - 5000) * Point4.scale * Point4.scale / (1L * Point4.scale - ((-(projectionDepth * 400 - 400) - 5000) * Point4.scale) / 400L)), inverse);
		else
		ret = Matrix4.transform(new Point4(-viewWidth / 2 * Point4.scale, -viewHeight / 2 * Point4.scale, (-(projectionDepth * 400 - 400) - offset) * Point4.scale * Point4.scale / (1L * Point4.scale - ((-(projectionDepth * 400 - 400) - offset) * Point4.scale) / 400L)), inverse);
		ret.x /= ret.w;
		ret.y /= ret.w;
		return ret;
	}

	private Point4 computeUpperRight()
	{
		Point4 ret;
		if (pitch != 0)
			ret = Matrix4.transform(new Point4(viewWidth * Point4.scale / 2L, viewHeight * Point4.scale / 2L, (-(projectionDepth * 400 - 400) + 4000) * Point4.scale * Point4.scale / (1L * Point4.scale - ((-(projectionDepth * 400 - 400) + 4000) * Point4.scale) / 400L)), inverse);
		else
		ret = Matrix4.transform(new Point4(viewWidth * Point4.scale / 2L, viewHeight * Point4.scale / 2L, (-(projectionDepth * 400 - 400) - offset) * Point4.scale * Point4.scale / (1L * Point4.scale - ((-(projectionDepth * 400 - 400) - offset) * Point4.scale) / 400L)), inverse);
		ret.x /= ret.w;
		ret.y /= ret.w;
		return ret;
	}

	private Point4 computeLowerRight()
	{
		Point4 ret;
		if (pitch != 0)
			ret = Matrix4.transform(new Point4(viewWidth * Point4.scale / 2L, -viewHeight * Point4.scale / 2L, (-(projectionDepth * 400 - 400) - 5000) * Point4.scale * Point4.scale / (1L * Point4.scale - ((-(projectionDepth * 400 - 400) - 5000) * Point4.scale) / 400L)), inverse);
		else
		ret = Matrix4.transform(new Point4(viewWidth * Point4.scale / 2L, -viewHeight * Point4.scale / 2L, (-(projectionDepth * 400 - 400) - offset) * Point4.scale * Point4.scale / (1L * Point4.scale - ((-(projectionDepth * 400 - 400) - offset) * Point4.scale) / 400L)), inverse);
		ret.x /= ret.w;
		ret.y /= ret.w;
		
		return ret;
	}

	public final Point4 project(Point4 p, int cx, int cy)
	{
		// combined includes perspectiveDivide, so the result is divided by w to get screen
		// coordinates.
		Point4 ret = Matrix4.transform(p, combined);
		ret.x /= ret.w;
		ret.y /= ret.w;
		// Moves the origin to the centre of the view. For cx = 400, x shifts by 200.
		ret.x += (long) (cx / 2);
		ret.y += (long) (cy / 2);
		return ret;
	}

	
	public final void setOffset(int n)
	{
		// offset only enters the flat-pitch corner depth and the zoom methods, so the matrices are
		// left as they are. While pitch is not 0 the corners come out unchanged.
		offset = n;

		cornerLowLeft = computeLowerLeft();
		cornerLowRight = computeLowerRight();
		cornerUpLeft = computeUpperLeft();
		cornerUpRight = computeUpperRight();
	}

	public final void setPitch(int pitch)
	{
		this.pitch = pitch;
		// Pitch feeds perspective, so the whole chain is rebuilt.
		rebuild();
	}


	public final void turnLeft()
	{
		// Post-multiplying applies the turn in the camera's current frame rather than the world's.
		accumulated = Matrix4.multiply(accumulated, rotationPositive);
		viewProjection = Matrix4.multiply(accumulated, perspective);
		combined = Matrix4.multiply(accumulated, projection);
		inverse.setIdentity();
		Matrix4.invert(combined, inverse);
		Matrix4.multiply(combined, inverse);
		cornerLowLeft = computeLowerLeft();
		cornerLowRight = computeLowerRight();
		cornerUpLeft = computeUpperLeft();
		cornerUpRight = computeUpperRight();
	}
	public final void turnRight()
	{
		accumulated = Matrix4.multiply(accumulated, rotationNegative);
		viewProjection = Matrix4.multiply(accumulated, perspective);
		combined = Matrix4.multiply(accumulated, projection);
		inverse.setIdentity();
		Matrix4.invert(combined, inverse);
		Matrix4.multiply(combined, inverse);
		cornerLowLeft = computeLowerLeft();
		cornerLowRight = computeLowerRight();
		cornerUpLeft = computeUpperLeft();
		cornerUpRight = computeUpperRight();
	}
	public final void rotateLeft(int angle)
	{
		// A fresh matrix is built per call, so the stored 10-unit rotations stay untouched.
		Matrix4 rot = new Matrix4();
		rot.matrix[0][0] = GeometryUtil.cos(angle);
		rot.matrix[0][1] = -GeometryUtil.sin(angle);
		rot.matrix[1][0] = GeometryUtil.sin(angle);
		rot.matrix[1][1] = GeometryUtil.cos(angle);

		accumulated = Matrix4.multiply(accumulated, rot);
		viewProjection = 
			Matrix4.multiply(accumulated, perspective);
		combined = Matrix4.multiply(accumulated, projection);
		inverse.setIdentity();
		Matrix4.invert(combined, inverse);
		Matrix4.multiply(combined, inverse);
		cornerLowLeft = computeLowerLeft();
		cornerLowRight = computeLowerRight();
		cornerUpLeft = computeUpperLeft();
		cornerUpRight = computeUpperRight();
	}

	public final void rotateRight(int angle)
	{
		Matrix4 rot = new Matrix4();
		rot.matrix[0][0] = GeometryUtil.cos(angle);
		rot.matrix[0][1] = GeometryUtil.sin(angle);
		rot.matrix[1][0] = -GeometryUtil.sin(angle);
		rot.matrix[1][1] = GeometryUtil.cos(angle);

		accumulated = Matrix4.multiply(accumulated, rot);
		viewProjection = 
			Matrix4.multiply(accumulated, perspective);
		combined = Matrix4.multiply(accumulated, projection);
		inverse.setIdentity();
		Matrix4.invert(combined, inverse);
		Matrix4.multiply(combined, inverse);
		cornerLowLeft = computeLowerLeft();
		cornerLowRight = computeLowerRight();
		cornerUpLeft = computeUpperLeft();
		cornerUpRight = computeUpperRight();
	}
	public final void translate(long dx, long dy, long dz)
	{
			// The translation matrix is reused, and only its column 3 is overwritten. Each delta
			// is scaled to fixed point.
			translation.matrix[0][3] = dx * Point4.scale;
			translation.matrix[1][3] = dy * Point4.scale;
			translation.matrix[2][3] = dz * Point4.scale;

			accumulated = 
				Matrix4.multiply(accumulated, translation);
			viewProjection = 
				Matrix4.multiply(accumulated, perspective);
			combined = Matrix4.multiply(accumulated, projection);
			inverse.setIdentity();
			Matrix4.invert(combined, inverse);
			Matrix4.multiply(combined, inverse);
			cornerLowLeft = computeLowerLeft();
			cornerLowRight = computeLowerRight();
			cornerUpLeft = computeUpperLeft();
			cornerUpRight = computeUpperRight();
	}

	public final void setViewSize(int cx, int cy)
	{
		viewHeight = cy;
		viewWidth = cx;
		// recomputes the corner points for the new size
		setOffset(offset);
	}

	public final boolean isBehindPlane(Point4 point)
	{
		// viewProjection has no perspectiveDivide, so w comes only from accumulated and
		// perspective. A z of exactly 0 counts as behind.
		Point4 projected = Matrix4.transform(point, viewProjection);
		projected.z /= projected.w;
		return projected.z <= 0L;
	}

		public final void zoomTowards(int screenX, int screenY, int depthToCamera, int viewWidth, int viewHeight)
		{
			// Pan toward offsets on screen
			int mouseX = screenX - (viewWidth >> 1);;
			// mouseX and mouseY are offsets from the view centre. The viewWidth and viewHeight
			// parameters hide the fields.
			int mouseY = screenY - (viewHeight >> 1);;

			int nearDist = -offset;
			// Integer scale factor at the current depth. Offset 0 gives (-400)/-400 = 1.
			int scaleBefore = (nearDist - 400) / -400;

			int mouseScaledToBefore_x = mouseX * scaleBefore;
			int mouseScaledToBefore_y = mouseY * scaleBefore;

			nearDist = -offset;
			// With offset 0 and depthToCamera -800, newScale is (-1200)/-400 = 3. A mouseX of 100
			// then goes from 100 to 300, so dx = 200/30 = 6 after truncation.
			int newScale = ((nearDist + depthToCamera) - 400) / -400;

			int newMouseScaled_x = mouseX * newScale;
			int newMouseScaled_y = mouseY * newScale;

			int dx = (newMouseScaled_x - mouseScaledToBefore_x) / projectionDepth;
			int dy = (newMouseScaled_y - mouseScaledToBefore_y) / projectionDepth;
			translate(dx, dy, depthToCamera);
		}
		
		

		// Pan toward offsets on screen
		public final void zoomAwayFrom(int screenX, int screenY, int depthToCamera, int viewWidth, int viewHeight)
		{
			int mouseX = screenX - (viewWidth >> 1);
			int mouseY = screenY - (viewHeight >> 1);

			int nearDist = -offset;
			int scaleBefore = (nearDist - 400) / -400;

			int mouseScaledToBefore_x = mouseX * scaleBefore;
			int mouseScaledToBefore_y = mouseY * scaleBefore;

			nearDist = -offset;
			int newScale = ((nearDist + depthToCamera) - 400) / -400;

			int newMouseScaled_x = mouseX * newScale;
			int newMouseScaled_y = mouseY * newScale;

			int dx = (newMouseScaled_x - mouseScaledToBefore_x) / projectionDepth;
			int dy = (newMouseScaled_y - mouseScaledToBefore_y) / projectionDepth;

			translate(dx, dy, depthToCamera);
		}
	
	public final void centerOn(int mx, int my)
	{
	      // Maps the ground point (mx, my, 0) through accumulated alone, then translates by its
	      // negation so that point ends up under the camera origin.
	      Point4 p = Matrix4.transform(new Point4(mx * Point4.scale, my * Point4.scale, 0L),accumulated);
	      p.x /= p.w;
	      p.y /= p.w;

	      translate(-p.x, -p.y, 0L);
	}

	public final Point4 unprojectGround(long x, long y)
	{
		// Uses accumulated only, without perspective, so the result is in the camera's ground
		// frame.
		Point4 p = Matrix4.transform(new Point4(x * Point4.scale, y * Point4.scale, 0L), accumulated);
		p.x /= p.w;
		p.y /= p.w;
		return p;
	}

	public final Point4 projectPoint(long x, long y)
	{
		// Unlike project, there is no screen-centre shift, and z is also divided by w.
		Point4 p = Matrix4.transform(new Point4(x * Point4.scale, y * Point4.scale, 0L), viewProjection);
		p.x /= p.w;
		p.y /= p.w;
		p.z /= p.w;
		return p;
	}

	public final Point4 unprojectPoint(long x, long y, long z)
	{
		// Applies only perspectiveDivide, and x and y are scaled by the resulting w.
		Point4 p = Matrix4.transform(new Point4(x * Point4.scale, y * Point4.scale, z * Point4.scale), perspectiveDivide);
		p.x /= p.w;
		p.y /= p.w;
		return p;
	}	

	// Intersects p0-camera and p1-camera with the plane z = -1000
	static void clipTwoVisible(Point4 p0, Point4 p1, Point4 camera, Point4 ret[])
	{
		Point4 clippedStart = new Point4();
		Point4 clippedEnd = new Point4();
		long n;
		n = 0L;
		// t is the fraction along p0→camera as a fixed-point value. p0.z = -2000 and camera.z = 0
		// give t = scale/2, the midpoint. If camera.z equals p0.z the division throws.
		long t = ((-1000L - p0.z) * Point4.scale) / (camera.z - p0.z);
		clippedStart.x = p0.x + (((camera.x - p0.x) * t) / Point4.scale);
		clippedStart.y = p0.y + (((camera.y - p0.y) * t) / Point4.scale);
		clippedStart.z = -1000L;
		long t1 = ((-1000L - p1.z) * Point4.scale) / (camera.z - p1.z);
		clippedEnd.x = p1.x + (((camera.x - p1.x) * t1) / Point4.scale);
		clippedEnd.y = p1.y + (((camera.y - p1.y) * t1) / Point4.scale);
		clippedEnd.z = -1000L;
		// ret needs at least four slots, filled in the order clip start, p0, clip end, p1.
		ret[0] = clippedStart;
		ret[1] = p0;
		ret[2] = clippedEnd;
		ret[3] = p1;
	}

	// Intersects p0-camera and p0-p1 with the plane z = -1000
	static void clipOneVisible(Point4 p0, Point4 p1, Point4 camera, Point4 ret[])
	{
		Point4 towardCamera = new Point4();
		Point4 towardEnd = new Point4();
		long n;
		n = 0L;
		long t = ((-1000L - p0.z) * Point4.scale) / (camera.z - p0.z);
		towardCamera.x = p0.x + (((camera.x - p0.x) * t) / Point4.scale);
		towardCamera.y = p0.y + (((camera.y - p0.y) * t) / Point4.scale);
		towardCamera.z = -1000L;
		// The second cut lies along p0→p1, so p1.z must differ from p0.z.
		long t1 = ((-1000L - p0.z) * Point4.scale) / (p1.z - p0.z);
		towardEnd.x = p0.x + (((p1.x - p0.x) * t1) / Point4.scale);
		towardEnd.y = p0.y + (((p1.y - p0.y) * t1) / Point4.scale);
		towardEnd.z = -1000L;
		// Fills only ret[0..2], leaving a triangle of p0 and the two cuts.
		ret[0] = p0;
		ret[1] = towardCamera;
		ret[2] = towardEnd;
	}
}
