/*
 * A mutable holder for two strings, both null until set.
 */
package unnamed;

final public class Pair {
	public String first = null;
	public String second = null;
}
