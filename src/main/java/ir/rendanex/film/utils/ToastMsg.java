/*
 * Shows short toasts through the Context given at construction; the success and error methods
 * display the message the same way, with no icon.
 */
package ir.rendanex.film.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastMsg {
    private final Context context;

    public ToastMsg(Context context) {
        this.context = context;
    }

    public void toastIconSuccess(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastIconError(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
