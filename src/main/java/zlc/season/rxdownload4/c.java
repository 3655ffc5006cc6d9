/*
 * Declares a final class with no members and a private constructor.
 */
package zlc.season.rxdownload4;

public final class c {

    private c() {
    }
}
