// Stand-in for the support library's Fragment: a platform fragment, so the platform's own
// inflater and fragment manager create the ones a layout declares.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
