// Stand-in for support-v13 (not served): its ViewCompat adds nothing the app calls to the support-v4 one.
package android.support.v13.view;

public class ViewCompat extends android.support.v4.view.ViewCompat {
    private ViewCompat() {
    }
}
