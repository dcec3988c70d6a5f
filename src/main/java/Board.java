/**
 * Maps between screen pixels and an internal coordinate space, and converts six-digit fixed-point
 * coordinates to and from text. toInternalX subtracts half the static width, adds originX times
 * 100000 plus offsetX, and multiplies by 10. toScreenX and toScreenY undo those steps, and Y is
 * mirrored about half the height. getX and getY place a stored point relative to the screen
 * centre.
 */
public final class Board {
   public short[] xPositions;
   public short[] yPositions;
   public short itemCount;
   public static short width;
   public static short height;
   public String name;
   public String description;
   public int index;
   public RoadGraph grid = new RoadGraph(this);
   public PlaceStore renderer;
   public EarClipTriangulator cells = new EarClipTriangulator(this);
   // Fixed-point scale: 1,000,000 = 6 fractional digits.
   private static int scale = 1000000;
   public static int offsetX = 0;
   public static int offsetY = 0;
   public static int originX = 0;
   public static int originY = 0;

   public final int getX(int index) {
      return this.xPositions[index] + width / 2;
   }

   public final int getY(int index) {
      return height / 2 - this.yPositions[index];
   }

   public static int toInternalX(int x) {
      return (x - width / 2 + 100000 * originX + offsetX) * 10;
   }

   public static int toInternalY(int y) {
      return (height / 2 - y + 100000 * originY + offsetY) * 10;
   }

   public static short toScreenX(int internalX) {
      // Dividing by 10 truncates, so internal values that differ only in the last digit map to the
      // same pixel; screen values survive a round trip through toInternalX exactly.
      return (short)(internalX / 10 + width / 2 - 100000 * originX - offsetX);
   }

   public static short toScreenY(int internalY) {
      return (short)(height / 2 - internalY / 10 + 100000 * originY + offsetY);
   }

   /**
    * Format a scaled coordinate with 6 fractional digits.
    */
   public static String formatCoordinate(int value) {
      String fraction = String.valueOf(Math.abs(value % scale));
      // Left-pad the fraction so it always has 6 digits
      while (fraction.length() < 6) {
         fraction = "0" + fraction;
      }
      // The sign is written separately because value / scale is 0 for magnitudes below one:
      // -500000 gives "-0.500000", and -1500000 gives "-1.500000".
      return (new StringBuffer(value < 0 ? "-" : "")).append(Math.abs(value / scale)).append(".").append(fraction).toString();
   }

   /**
    * Parse a coordinate string with 6 fractional digits.
    */
   public static int parseCoordinate(String text) {
      String[] fraction;
      if ((fraction = GeometryUtil.split(text, '.'))[1].length() < 6) {
         for (int fractionLen = fraction[1].length(); fractionLen < 6; ++fractionLen) {
         	String fractionPart;
         	fraction[1] = (new StringBuffer(String.valueOf(fractionPart = fraction[1]))).append("0").toString();
         }
      } else if (fraction[1].length() > 6) {
         fraction[1] = fraction[1].substring(0, 6);
      }
      int fractionValue = Integer.parseInt(fraction[1]);
      // Both parts carry the sign, so "-0.5", whose integer part parses as 0, still gives -500000;
      // "12.5" pads to 500000 and gives 12500000.
      return Integer.parseInt(fraction[0]) * scale + (text.charAt(0) == '-' ? -fractionValue : fractionValue);
   }
}
