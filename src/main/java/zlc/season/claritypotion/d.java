/*
 * Declares a final class with no members and a private constructor.
 */
package zlc.season.claritypotion;

public final class d {

    private d() {
    }
}
