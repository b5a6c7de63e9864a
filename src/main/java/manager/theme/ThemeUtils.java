/*
 * Shows dark ControlsFX notifications in the bottom-right corner, with or without a title. Null or
 * empty text shows nothing, and any exception while building or showing a notification is
 * swallowed, so callers get no sign of failure.
 */
package manager.theme;

import javafx.geometry.Pos;

import org.controlsfx.control.Notifications;

public class ThemeUtils {

    /**
     * Hiển thị thông báo
     *
     * @param text
     */
    public static void show(String text) {
        if (text != null && !text.isEmpty()) {
            try {
                Notifications.create()
                        .position(Pos.BOTTOM_RIGHT)
                        .darkStyle()
                        .text(text)
                        .show();
            } catch (Exception exx) {
            }
        }
    }

    /**
     * Hiển thị thông báo
     *
     * @param title
     * @param content
     */
    public static void show(String title, String content) {
        // Only the content is checked; the title is passed on as given.
        if (content != null && !content.isEmpty()) {
            try {
                Notifications.create()
                        .position(Pos.BOTTOM_RIGHT)
                        .darkStyle()
                        .title(title)
                        .text(content)
                        .show();
            } catch (Exception exx) {
            }
        }
    }
}
