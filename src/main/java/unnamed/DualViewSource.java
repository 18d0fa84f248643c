/*
 * Supplies two Answer values, one through each of its getters.
 */
package unnamed;

public interface DualViewSource {
    Answer getFirst();

    Answer getSecond();
}
