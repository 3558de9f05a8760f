// Stand-in for the Toasty library (es.dmoral.toasty), which no reachable registry serves:
// only Toasty.normal, as a plain short Toast that the caller shows.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    public static Toast normal(Context context, CharSequence message) {
        // The library draws this toast with its own styled view; here it is the platform's plain
        // Toast.
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
