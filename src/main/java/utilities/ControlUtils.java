package utilities;

import javafx.animation.PauseTransition;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.Duration;

public class ControlUtils {

    /**
     * Hides the button for a moment, so that a double click does not act twice.
     */
    public static void temporarilyHide(Button button) {
        button.setVisible(false);
        PauseTransition pauseTransition = new PauseTransition(Duration.seconds(1));
        pauseTransition.setOnFinished(event -> button.setVisible(true));
        pauseTransition.play();
    }

    /**
     * The field takes digits only.
     */
    public static void enterOnlyInteger(TextField textField) {
        textField.setTextFormatter(new TextFormatter<>(change -> change.getControlNewText().matches("\\d*") ? change : null));
    }

    /**
     * An empty context menu, so that the field shows none.
     */
    public static void disableContextMenu(TextField textField) {
        textField.setContextMenu(new ContextMenu());
    }
}
