// Stand-in for the support-v4 FragmentActivity: served Glide 3.7.0 names it in overloads and instanceof checks.
package android.support.v4.app;

/**
 * Adds nothing to Activity, whereas the support-v4 class has a support fragment manager.
 */
public class FragmentActivity extends android.app.Activity {
}
