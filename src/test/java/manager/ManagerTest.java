/*
 * Checks the whole application: the window ManagerApp builds, the connection file written on the
 * first start, reading table names from a live MySQL server, carrying on when the server cannot be
 * reached, the text notification popup, and loading the service view.
 */
package manager;

import java.io.File;
import java.util.ArrayList;

import javafx.scene.control.TabPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import manager.service.ServicePresenter;
import manager.service.ServiceView;
import manager.theme.ThemeModel;
import manager.theme.ThemeUtils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ManagerTest extends FxTest {

    @Test
    void startOpensTheWindowWithEveryScreen() throws Exception {
        // ManagerApp.start must run on the FX thread; the stage is returned so the finally block
        // can hide it.
        Stage stage = fx(() -> {
            Stage window = new Stage();
            new ManagerApp().start(window);
            return window;
        });
        try {
            assertEquals("Wordpress Manager", stage.getTitle());
            assertEquals(1, stage.getIcons().size());
            assertNotNull(stage.getOnCloseRequest());
            // These ids belong to different screens, so finding them all shows that every screen
            // sits in the one scene.
            for (String id : new String[]{"#lvTaxonomy", "#txtCommand", "#btnStart", "#txtHost"}) {
                assertNotNull(stage.getScene().lookup(id), id);
            }
            // lookup returns the first tab pane it finds, and that pane's first two tabs must be
            // Server and Setting.
            TabPane tabPane = (TabPane) stage.getScene().lookup(".tab-pane");
            assertEquals("Server", tabPane.getTabs().get(0).getText());
            assertEquals("Setting", tabPane.getTabs().get(1).getText());
        } finally {
            onFx(stage::hide);
        }
    }

    @Test
    void firstStartWritesTheDefaultConnection() throws Exception {
        start();
        // Jackson's indented form: a two-space indent, a space on each side of every colon, no
        // trailing newline, and an empty password.
        assertEquals("{\n  \"hostAddress\" : \"localhost\",\n  \"port\" : 3306,\n  \"userName\" : \"root\",\n"
                + "  \"password\" : \"\",\n  \"databaseName\" : \"wordpress\"\n}", read("data/config.txt"));
    }

    /**
     * Needs the database and user that .ci/run makes (see the README).
     */
    @Test
    void tablesOfTheConfiguredDatabaseAreKeptAndAnUnreachableServerIsPassed() throws Exception {
        String config = "{\"hostAddress\":\"localhost\",\"port\":3306,\"userName\":\"wordpress\",\"password\":\"wordpress\",\"databaseName\":\"wordpress\"}";
        write("data/config.txt", config);
        ThemeModel themeModel = start();
        // wp_posts is a standard WordPress table, so finding it shows the table names were read.
        assertTrue(themeModel.getWordpressTable().getTables().contains("wp_posts"));

        write("data/config.txt", config.replace("3306", "9"));
        // format.html is deleted first, so its return proves startup carried on past the failed
        // connection.
        new File("data/format.html").delete();
        start();
        // The model from the first start is checked, so the second start must clear the table it
        // already holds rather than keep the old list.
        assertNull(themeModel.getWordpressTable());
        assertTrue(new File("data/format.html").exists());//The Civitai defaults still load
    }

    @Test
    void notificationsShowTextOnly() throws Exception {
        Stage stage = fx(() -> {
            Stage window = new Stage();
            window.show();
            return window;
        });
        try {
            // Window count before the popups, for comparison.
            int windows = fx(() -> Window.getWindows().size());
            // An empty text opens no popup.
            onFx(() -> ThemeUtils.show(""));
            assertEquals(windows, fx(() -> Window.getWindows().size()));
            onFx(() -> ThemeUtils.show("saved"));
            // A non-empty text opens exactly one more window.
            assertEquals(windows + 1, fx(() -> Window.getWindows().size()));
        } finally {
            // Copies the list first, since hiding a window removes it from the live list being
            // iterated.
            onFx(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
        }
    }

    @Test
    void serviceViewLoads() throws Exception {
        ServiceView serviceView = new ServiceView();
        // The view loads on the FX thread, after which getRealPresenter gives the presenter made
        // for it.
        assertNotNull(fx(serviceView::getView));
        assertInstanceOf(ServicePresenter.class, serviceView.getRealPresenter());
    }
}
