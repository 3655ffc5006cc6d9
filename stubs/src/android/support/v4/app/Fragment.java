// Stand-in for the support-v4 Fragment: served Glide 3.7.0 names it in overloads and instanceof checks; nothing in the app extends it.
package android.support.v4.app;

/**
 * Empty, with no lifecycle or views, unlike the support-v4 Fragment.
 */
public class Fragment {
}
