/*
 * Checks the Server screen, where saved connections are JSON files in the mysql folder named
 * host_database.csv. The file name of the last chosen connection is kept in log/mysql.used.
 * Choosing a connection fills the fields and puts its file name into the Civitai command as path=.
 * Saving writes or overwrites that file, and with an empty host nothing is saved.
 */
package manager;

import com.fasterxml.jackson.databind.ObjectMapper;

import database.ConnectionData;

import java.io.File;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import manager.server.ServerPresenter;
import manager.theme.ThemeModel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ServerTest extends FxTest {

    @Test
    void savedConnectionIsSelectedAgainAndSelectionFillsTheFields() throws Exception {
        write("mysql/a_one.csv", "{\"hostAddress\":\"a\",\"port\":3306,\"userName\":\"ua\",\"password\":\"pa\",\"databaseName\":\"one\"}");
        write("mysql/b_two.csv", "{\"hostAddress\":\"b\",\"port\":3307,\"userName\":\"ub\",\"password\":\"pb\",\"databaseName\":\"two\"}");
        // Marks b_two.csv as the last connection used.
        write("log/mysql.used", "b_two.csv");
        ThemeModel themeModel = start();
        ServerPresenter server = themeModel.getPresenter().getServer();
        ListView<String> lvDatabase = control(server, "lvDatabase");
        TextField txtHost = control(server, "txtHost");
        assertEquals(2, lvDatabase.getItems().size());
        // The marked connection is selected at start and its host shown.
        assertEquals("b_two.csv", lvDatabase.getSelectionModel().getSelectedItem());
        assertEquals("b", txtHost.getText());

        onFx(() -> lvDatabase.getSelectionModel().select("a_one.csv"));
        assertEquals("a", txtHost.getText());
        assertEquals("pa", ((TextField) control(server, "txtPassword")).getText());
        // Selecting a connection rewrites log/mysql.used with its file name.
        assertEquals("a_one.csv", read("log/mysql.used"));
        TextField txtCommand = control(themeModel.getPresenter().getCivitai(), "txtCommand");
        // The spaces around the value show that path= sits between other arguments of the command.
        assertTrue(txtCommand.getText().contains(" path=a_one.csv "), txtCommand.getText());
    }

    @Test
    void saveWritesTheConnectionAndUpdatesASavedOne() throws Exception {
        ServerPresenter server = start().getPresenter().getServer();
        Button btnSave = control(server, "btnSave");
        onFx(() -> {
            for (String[] field : new String[][]{{"txtHost", "localhost"}, {"txtPort", "3306"}, {"txtUser", "wp"}, {"txtPassword", "secret"}, {"txtDatabase", "shop"}}) {
                ((TextField) control(server, field[0])).setText(field[1]);
            }
            btnSave.fire();
        });
        // The file name comes from host and database, so localhost and shop give
        // localhost_shop.csv; the port typed as text comes back as the number 3306.
        ConnectionData saved = new ObjectMapper().readValue(new File("mysql/localhost_shop.csv"), ConnectionData.class);
        assertEquals("secret", saved.getPassword());
        assertEquals(3306, saved.getPort());
        ListView<String> lvDatabase = control(server, "lvDatabase");
        assertEquals("[localhost_shop.csv]", lvDatabase.getItems().toString());

        TextField txtPassword = control(server, "txtPassword");
        onFx(() -> {
            // Host and database are unchanged, so the save overwrites localhost_shop.csv instead
            // of adding an entry.
            txtPassword.setText("changed");
            btnSave.fire();
        });
        assertTrue(read("mysql/localhost_shop.csv").contains("changed"));
        assertEquals(1, lvDatabase.getItems().size());

        TextField txtHost = control(server, "txtHost");
        onFx(() -> {
            txtHost.setText("");
            btnSave.fire();
        });
        // The folder still holds only one file, so the save with an empty host wrote nothing.
        assertEquals(1, new File("mysql").list().length);
    }
}
