/*
 * Gives screens one place to close dialogs and popups: a Dialog is handed on to
 * Constants.dismissWithCheck, and a PopupWindow is closed only when it is non-null and showing.
 */
package lorrerex.photo.gallery.album.picture.utils;

import android.app.Dialog;
import android.widget.PopupWindow;

/**
 * Safe dismissal of the screens' dialogs and More-button popups.
 */
public class DialogDismiss {

    public static void dismissWithCheck(Dialog dialog) {
        Constants.dismissWithCheck(dialog);
    }

    public static void dismissPopupWindow(PopupWindow popupWindow) {
        // A null or already hidden popup is a no-op, so repeated calls do nothing extra.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
