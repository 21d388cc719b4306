// Stand-in for androidx.databinding:viewbinding (not served on Maven Central): the interface
// that the generated *Binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
