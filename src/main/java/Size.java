/**
 * Takes a width and height when constructed, but keeps neither, and has no fields or methods.
 */
final class Size {
	Size(int width, int height) {
	}
	
}
