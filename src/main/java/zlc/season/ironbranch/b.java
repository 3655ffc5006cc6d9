/*
 * Declares a final class with no members and a private constructor.
 */
package zlc.season.ironbranch;

public final class b {

    private b() {
    }
}
