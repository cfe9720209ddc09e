package comm.cchong.G7Annotation.Annotation;

/**
 * Stands for "no class" in annotation members of type Class.
 */
public final class NullEntry {
	private NullEntry() {
	}
}
