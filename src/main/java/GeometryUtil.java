/*
 * Integer-only geometry and text helpers: fixed-point trigonometry from lookup tables scaled by
 * 100000, sector and direction classification, integer distances and square roots,
 * point-to-segment projection, and accent-folding string comparison and splitting. The three
 * tables share one index, where entry k stands for k five-degree steps. sinTable and cosTable are
 * allocated at declaration and tanTable in the static initializer, but all of them stay zero until
 * initTables fills them. distanceToSegment reports its foot point through the shared statics
 * nearestX and nearestY, and compareIgnoringAccents maps each character through foldChar, which
 * reads the paired accent strings.
 */
import java.util.Vector;

public final class GeometryUtil {

    /**
     * Index k holds the value for k five-degree steps, scaled by 100000; cosTable mirrors
     * sinTable, so cosTable[k] equals sinTable[18 - k] for k from 1 to 17.
     */
    public static int[] sinTable = new int[18];
    public static int[] cosTable = new int[18];
    private static int[] tanTable;
    /**
     * Foot point of the last distanceToSegment call whose foot landed on the segment; calls that
     * miss leave both values unchanged, so read them only after a result below Integer.MAX_VALUE.
     */
    public static int nearestX;
    public static int nearestY;
    /*
    accentFrom.charAt(i) folds to accentTo.charAt(i)
     */
    private static String accentFrom = "\u00e1\u00e0\u1ea3\u00e3\u1ea1\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ed\u00ec\u1ec9\u0129\u1ecb\u00f3\u00f2\u1ecf\u00f5\u1ecd\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3\u00fa\u00f9\u1ee7\u0169\u1ee5\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u00fd\u1ef3\u1ef7\u1ef9\u1ef5\u0111\u00c1\u00c0\u1ea2\u00c3\u1ea0\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00cd\u00cc\u1ec8\u0128\u1eca\u00d3\u00d2\u1ece\u00d5\u1ecc\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2\u00da\u00d9\u1ee6\u0168\u1ee4\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u0110";
    /**
     * Must stay the same length and order as accentFrom, because foldChar takes the index found in
     * accentFrom and reads the replacement at that same index here.
     */
    private static String accentTo =
         "aaaaaaaaaaaaaaaaaeeeeeeeeeeeiiiiiooooooooooooooooouuuuuuuuuuuyyyyydaaaaaaaaaaaaaaaaaeeeeeeeeeeeiiiiiooooooooooooooooouuuuuuuuuuuyyyyyd";



    /*
    Must be called before class is used.
     */
    public static void initTables() {
        // Until this runs every lookup returns 0, since new int arrays start zeroed; calling it
        // again just rewrites the same values.
        sinTable[0] = 0;
        sinTable[1] = 8715;
        sinTable[2] = 17365;
        sinTable[3] = 25882;
        sinTable[4] = 34202;
        sinTable[5] = 42262;
        sinTable[6] = 50000;
        sinTable[7] = 57358;
        sinTable[8] = 64279;
        sinTable[9] = 70711;
        sinTable[10] = 76604;
        sinTable[11] = 81915;
        sinTable[12] = 86602;
        sinTable[13] = 90631;
        sinTable[14] = 93969;
        sinTable[15] = 96592;
        sinTable[16] = 98481;
        sinTable[17] = 99619;
        cosTable[0] = 100000;
        cosTable[1] = 99619;
        cosTable[2] = 98481;
        cosTable[3] = 96592;
        cosTable[4] = 93969;
        cosTable[5] = 90631;
        cosTable[6] = 86602;
        cosTable[7] = 81915;
        cosTable[8] = 76604;
        cosTable[9] = 70711;
        cosTable[10] = 64279;
        cosTable[11] = 57358;
        cosTable[12] = 50000;
        cosTable[13] = 42262;
        cosTable[14] = 34202;
        cosTable[15] = 25882;
        cosTable[16] = 17365;
        cosTable[17] = 8715;
        // tanTable can be written here only because the static initializer has already allocated
        // it.
        tanTable[0] = 0;
        tanTable[1] = 8749;
        tanTable[2] = 17633;
        tanTable[3] = 26795;
        tanTable[4] = 36397;
        tanTable[5] = 46631;
        tanTable[6] = 57735;
        tanTable[7] = 70021;
        tanTable[8] = 83910;
        tanTable[9] = 100000;
        tanTable[10] = 119175;
        tanTable[11] = 142815;
        tanTable[12] = 173205;
        tanTable[13] = 214451;
        tanTable[14] = 274748;
        tanTable[15] = 373205;
        tanTable[16] = 567128;
        tanTable[17] = 1143005;
    }
    
    /**
     * Sine of an angle in degrees, scaled by 100000, looked up in 5-degree steps.
     * @return sin(angle)
     */
    public static int sin(int angle) {
        // Zero takes the else branch and yields -0, which is 0; negative angles use sin(-a) =
        // -sin(a). Integer division truncates, so 47 and 49 both read index 9, and the index must
        // stay below 18, so the magnitude of angle must be under 90.
        if (angle > 0) {
            return sinTable[angle / 5];
        } else {
            return -sinTable[(int) (abs(angle) / 5)];
        }
    }

    

    public static int cos(int angle) {
        // Cosine is even, so the sign is dropped first; cos(-60) reads cosTable[12] = 50000. As in
        // sin, the magnitude must stay under 90 to keep the index below 18.
        angle = (int) abs(angle);
        return cosTable[angle / 5];
    }

    /**
     * Returns the first k for which the magnitude of cosine exceeds cosTable[k + 1], scanning the
     * descending table from the top; values at or below cosTable[17] give 17. Example: 95000 is
     * not above 99619, 98481 or 96592 but is above 93969, so the result is 3.
     */
    public static long cosineSector(long cosine) {
        cosine = abs(cosine);
        if (cosine > cosTable[1]) {
            return 0;
        }
        if (cosine > cosTable[2]) {
            return 1;
        }
        if (cosine > cosTable[3]) {
            return 2;
        }

        if (cosine > cosTable[4]) {
            return 3;
        }

        if (cosine > cosTable[5]) {
            return 4;
        }

        if (cosine > cosTable[6]) {
            return 5;
        }

        if (cosine > cosTable[7]) {
            return 6;
        }

        if (cosine > cosTable[8]) {
            return 7;
        }

        if (cosine > cosTable[9]) {
            return 8;
        }

        if (cosine > cosTable[10]) {
            return 9;
        }

        if (cosine > cosTable[11]) {
            return 10;
        }

        if (cosine > cosTable[12]) {
            return 11;
        }

        if (cosine > cosTable[13]) {
            return 12;
        }

        if (cosine > cosTable[14]) {
            return 13;
        }

        if (cosine > cosTable[15]) {
            return 14;
        }

        if (cosine > cosTable[16]) {
            return 15;
        }

        if (cosine > cosTable[17]) {
            return 16;
        }

        //all others:
        return 17;
    }

    /*
    Index of the 5-degree step whose tangent (scaled by 100000) bounds the value
     */
    public static long tangentSector(long cosine) {
        // The parameter holds a tangent despite its name: its magnitude is compared with the
        // ascending table and the first k whose value is below tanTable[k + 1] is returned, so
        // 60000 passes 57735 but is below 70021 and gives 6, while anything from 1143005 up gives
        // 17.
        cosine = abs(cosine);
        if (cosine < tanTable[1]) {
            return 0;
        }
        if (cosine < tanTable[2]) {
            return 1;
        }
        if (cosine < tanTable[3]) {
            return 2;
        }

        if (cosine < tanTable[4]) {
            return 3;
        }

        if (cosine < tanTable[5]) {
            return 4;
        }

        if (cosine < tanTable[6]) {
            return 5;
        }

        if (cosine < tanTable[7]) {
            return 6;
        }

        if (cosine < tanTable[8]) {
            return 7;
        }

        if (cosine < tanTable[9]) {
            return 8;
        }

        if (cosine < tanTable[10]) {
            return 9;
        }

        if (cosine < tanTable[11]) {
            return 10;
        }

        if (cosine < tanTable[12]) {
            return 11;
        }

        if (cosine < tanTable[13]) {
            return 12;
        }

        if (cosine < tanTable[14]) {
            return 13;
        }

        if (cosine < tanTable[15]) {
            return 14;
        }

        if (cosine < tanTable[16]) {
            return 15;
        }

        if (cosine < tanTable[17]) {
            return 16;
        }

        //all others:
        return 17;

    }

    /**
     * Buckets a fixed-point quotient num2, built from the two inputs and Point4.scale, into 0 to 8
     * by comparing it with every second tanTable entry; if either input is zero num2 is 0 and the
     * result is 0. Example: num2 = 50000 is not below 17633 or 36397 but is below 57735, giving 2.
     */
    public static int directionOf(int i, int k) {
        int num2;
        if (k == 0 || i == 0) {
            num2 = 0;
        } else if (i * k < 0) {
            num2 = (int) ((-i * Point4.scale) / k);
        } else {
            num2 = (int) ((k * Point4.scale) / i);
        }

        if (num2 < tanTable[2]) {
            return 0;
        }
        if (num2 < tanTable[4]) {
            return 1;
        }
        if (num2 < tanTable[6]) {
            return 2;
        }
        if (num2 < tanTable[8]) {
            return 3;
        }
        if (num2 < tanTable[10]) {
            return 4;
        }
        if (num2 < tanTable[12]) {
            return 5;
        }
        if (num2 < tanTable[14]) {
            return 6;
        }
        if (num2 < tanTable[16]) {
            return 7;
        }
        return 8;
    }

    /**
     * The squared distance goes through the Newton-based sqrt below, so (0,0) to (3,4) gives
     * sqrt(25), traced as 13, 7, 5, 5, which returns 5.
     */
    public static int distance(int i, int j, int k,
                               int l) {
        return sqrt(squaredDistance(i, j, k, l));
    }

    /**
     * Arguments are (x1, y1, x2, y2); the sum is computed in int, so it must fit in 32 bits.
     */
    public static int squaredDistance(int i, int j, int k, int l) {
        return ((k - i) * (k - i)) + ((l - j) * (l - j));
    }

    /**
     * Takes long so int and long callers can share it; int callers cast the result back.
     */
    public static long abs(long l) {
        return l >= 0 ? l : -l;
    }

    /**
     * Non-positive inputs give 0. Otherwise Newton's iteration starts at (i + 1) / 2 and stops
     * once two successive estimates differ by at most one, so the result can sit one above the
     * floor root: 10 goes 5, 3, 3 and returns 3, and 8 goes 4, 3 and also returns 3.
     */
    public static int sqrt(int i) {
        if (i <= 0) {
            return 0;
        }

        int num = (i + 1) / 2;
        int j;

        do {
            j = num;
            num = (num + i / num) / 2;
        } while (abs(j - num) > 1);

        return num;
    }

    /*
    Intersect distance:
    projects (i1, j1) onto the line through (i, j) and (k, l) using 8-bit fixed point slopes;
    if the foot lies on the segment it is stored in nearestX/nearestY and the squared
    distance to it is returned, otherwise Integer.MAX_VALUE
     */
    public static int distanceToSegment(int i, int j, int k, int l, int i1, int j1) {
        int dx = k - i;
        int dy = l - j;
        int footX;
        int footY;

        // A vertical segment drops the perpendicular straight across, so the foot keeps the
        // segment's x and the point's y; a horizontal segment keeps the point's x and the
        // segment's y.
        if (dx == 0) {
            footX = i;
            footY = j1;
        } else if (dy == 0) {
            footX = i1;
            footY = j;
        } else {
            // Both slopes are in 8-bit fixed point (times 256): slope is dy/dx of the segment and
            // normal is the perpendicular slope -dx/dy.
            int slope = (dy << 8) / dx;
            int normal = -(dx << 8) / dy;

            // Solving along the longer axis keeps the slope used in that branch at a magnitude of
            // 256 or less; if it truncates to 0, the line is treated as axis-parallel and the
            // point's own coordinate is taken.
            if (abs(dx) >= abs(dy)) {
                if (slope == 0) {
                    footX = i1;
                } else {
                    // Intersection of y = j + slope(x - i) with the perpendicular y = j1 +
                    // normal(x - i1); the (j1 - j) term is shifted left by 8 to match the
                    // fixed-point slopes.
                    footX = ((slope * i) - (normal * i1) + ((j1 - j) << 8)) / (slope - normal);
                }
                footY = (slope * (footX - i) >> 8) + j;
            } else {
                if (normal == 0) {
                    footY = j1;
                } else {
                    footY = ((slope * j1) - (normal * j) + ((i1 - i) << 8)) / (slope - normal);
                }
                // normal * (j - footY) equals (footY - j) * dx / dy in fixed point, which puts
                // footX on the segment's line.
                footX = (normal * (j - footY) >> 8) + i;
            }
        }

        // The foot counts only inside the segment's bounding box. Example: segment (0,0)-(10,0)
        // and point (4,3) give foot (4,0) and a result of 9, while point (12,3) gives foot (12,0),
        // which lies outside, so the result is MAX_VALUE and nearestX keeps its old value.
        if ((footX >= Math.min(i, k)) && (footX <= Math.max(i, k)) &&
            (footY >= Math.min(j, l)) && (footY <= Math.max(j, l))) {
            nearestX = footX;
            nearestY = footY;

            return squaredDistance(i1, j1, footX, footY);
        }

        return Integer.MAX_VALUE;
    }
    /*
    Eight-way direction from (x1, y1) to (x2, y2), counter-clockwise
    from 0 = right, with screen y growing downwards.
     */

    public static int slopeClass(int x1, int y1, int x2, int y2) {
        int deltaX = x2 - x1;
        // Subtracting in reverse makes upward on screen positive.
        int deltaY = y1 - y2;
        if (deltaX != 0) {
            // Slope scaled by 1024 and tested against fixed bands; a vertical move or a slope
            // outside every band falls through to the up/down test. Example: (0,0) to (10,-10)
            // gives num 1024, inside the 421 to 2472 band with deltaX positive, so 1.
            int num = (deltaY << 10) / deltaX;
            if (num >= -421 && num < 421) {
                if (deltaX > 0) {
                    return 0;
                }

                return 4;
            }
            if (num >= -2472 && num < -421) {
                if (deltaX > 0) {
                    return 7;
                }

                return 3;
            }

            if (num >= 421 && num < 2472) {
                if (deltaX > 0) {
                    return 1;
                }

                return 5;
            }
        }

        // Identical points give deltaY 0 and land on 6.
        if (deltaY > 0) {
            return 2;
        }

        return 6;
    }

    /*
    0 if the segment (i, j)-(k, l) is more horizontal than vertical, else 2
     */
    public static int dominantAxis(int i, int j, int k, int l) {
        // Ties go to 2, so (0,0)-(3,3) counts as vertical.
        if (abs(i - k) > abs(j - l)) {
            return 0;
        }

        return 2;
    }
    /*
    Folds a character to lower case without accents; other characters become spaces.
     */

    private static char foldChar(char c) {
        // The range '/' to '9' keeps the slash and the ten digits unchanged.
        if (((c >= '/') && (c <= '9')) || ((c >= 'a') && (c <= 'z'))) {
            return c;
        }

        if ((c >= 'A') && (c <= 'Z')) {
            // ASCII upper case becomes lower case by adding 32, so 'Q' becomes 'q'.
            return (char) (c + 32);
        }

        int i;
        // Characters found in accentFrom map to the letter at the same index of accentTo; anything
        // else, punctuation included, becomes a space.
        if ((i = accentFrom.indexOf(c)) > -1) {
            return accentTo.charAt(i);
        }

        return ' ';
    }

    /**
     * Compares folded characters position by position and returns -1 or 1 at the first difference;
     * characters that fold alike, such as 'A' and 'a' or two punctuation marks, count as equal. If
     * one string is a prefix of the other, the longer one is greater, so "ab" against "abc" gives
     * -1. A null argument throws NullPointerException at length().
     */
    public static int compareIgnoringAccents(String s, String s1) {
        int length = s.length();
        int length1 = s1.length();

        for (int i = 0; i < length && i < length1; i++) {
            char c = foldChar(s.charAt(i));

            char c1 = foldChar(s1.charAt(i));

            if (c > c1) {
                return 1;
            }

            if (c < c1) {
                return -1;
            }
        }

        if (length > length1) {
            return 1;
        }

        if (length < length1) {
            return -1;
        }

        return 0;

    }

    static {
        // Runs at class load, so the array exists before initTables stores into it.
        tanTable = new int[18];
    }

    /**
     * Splits at every occurrence of c and keeps empty tokens: "a,,b" gives a, empty, b; "a," gives
     * a and empty; an input without c gives a one-element array holding the input.
     */
    public static String[] split(String s, char c) {
        String s1 = s;
        int i = s1.indexOf(c);
        Vector vector = new Vector();


        while (i >= 0) {
            vector.addElement(s1.substring(0, i));
            s1 = s1.substring(i + 1);
            i = s1.indexOf(c);
        }

        // The remainder after the last separator is always added, so the array is never empty.
        vector.addElement(s1.substring(0, s1.length())); //add last token to vector

        String as1[] = new String[vector.size()]; //build array

        for (int j = 0; j < vector.size(); j++) {
            as1[j] = (String) vector.elementAt(j);
        }
        return as1;
    }
}
