/*
 * JavaFX controller for editing MySQL connection settings, each kept as pretty-printed JSON in a
 * file under the mysql folder named host_database.csv. The list view shows those file names.
 * Selecting one loads its fields into the text boxes, passes the name to the civitai presenter
 * through the shared ThemeModel, and records it in log/mysql.used. btnSave validates the fields
 * and writes a file. defaultConfig fills the list and reselects the last used entry, relying on
 * the listener installed in initialize to load it.
 */
package manager.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.ConnectionData;

import de.jensd.fx.glyphs.GlyphsDude;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import javax.inject.Inject;

import manager.theme.ThemeModel;
import manager.theme.ThemeUtils;

import utilities.ControlUtils;
import utilities.StorageUtils;

public class ServerPresenter implements Initializable {

    @FXML
    private ListView<String> lvDatabase;
    @FXML
    private TextField txtHost;
    @FXML
    private TextField txtUser;
    @FXML
    private TextField txtPassword;
    @FXML
    private TextField txtPort;
    @FXML
    private TextField txtDatabase;
    @FXML
    private Button btnSave;

    /**
     * Set in initialize; btnSave and checkData read their message texts from it, so they need
     * initialize to have run first.
     */
    private ResourceBundle resources = null;

    @Inject
    private ThemeModel themeModel;

    /**
     * Relative path, resolved against the working directory; the same folder is read by
     * defaultConfig and show.
     */
    private final File mysqlFolder = new File("mysql");
    private final File usedLastFile = new File("log/mysql.used");

    /**
     * Lưu thông tin kết nối mysql
     *
     * @param event
     */
    @FXML
    void btnSave(ActionEvent event) {
        ControlUtils.temporarilyHide(btnSave);

        if (checkData()) {
            try {
                ConnectionData connectionData = new ConnectionData();
                connectionData.setHostAddress(txtHost.getText().trim());
                connectionData.setPort(Integer.parseInt(txtPort.getText().trim()));
                connectionData.setUserName(txtUser.getText().trim());
                connectionData.setPassword(txtPassword.getText().trim());
                connectionData.setDatabaseName(txtDatabase.getText().trim());

                // Built from the trimmed values, so host "localhost" and database "shop" give
                // mysql/localhost_shop.csv; the same host and database always map to one file, so
                // a save replaces the earlier settings.
                File mysqlFile = new File("mysql/" + connectionData.getHostAddress() + "_" + connectionData.getDatabaseName() + ".csv");
                // An existing entry is overwritten with the edited values and save_update is shown.
                if (mysqlFile.exists()) {
                    StorageUtils.saveData(mysqlFile, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(connectionData));
                    ThemeUtils.show(resources.getString("save_update").replace("{host}", connectionData.getHostAddress()).replace("{database}", connectionData.getDatabaseName()));
                } else {
                    // The name is added without being selected, so the selection listener does not
                    // fire and the fields keep what was typed.
                    lvDatabase.getItems().add(mysqlFile.getName());

                    StorageUtils.saveData(mysqlFile, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(connectionData));

                    ThemeUtils.show(resources.getString("save_success").replace("{host}", connectionData.getHostAddress()).replace("{database}", connectionData.getDatabaseName()));
                }
            } catch (JsonProcessingException ex) {
                // A serialization failure is only logged: no file is written and no message is
                // shown.
                Logger.getLogger(ServerPresenter.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;

        btnSave.setGraphic(GlyphsDude.createIcon(FontAwesomeIcon.SAVE));

        ControlUtils.disableContextMenu(txtHost);
        ControlUtils.disableContextMenu(txtPort);
        ControlUtils.disableContextMenu(txtUser);
        ControlUtils.disableContextMenu(txtPassword);
        ControlUtils.disableContextMenu(txtDatabase);

        ControlUtils.enterOnlyInteger(txtPort);

        // A null or empty value, as when the selection is cleared, is ignored.
        lvDatabase.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            if (newValue != null && !newValue.isEmpty()) {
                // Passes only the file name, not the folder path.
                themeModel.getPresenter().getCivitai().changeMysqlPath(newValue);

                // For the entry localhost_shop.csv this reads mysql/localhost_shop.csv.
                show(new File(mysqlFolder.getName() + File.separator + newValue));

                // Stores the name rather than the position, so a changed folder listing order still
                // restores the same entry.
                StorageUtils.saveData(usedLastFile, newValue);
            }
        });
    }

    /**
     * Fills the list from the mysql folder, then reselects the entry named in log/mysql.used. The
     * list is left untouched when the folder is missing.
     */
    public void defaultConfig() {
        if (mysqlFolder.exists()) {
            ObservableList<String> olHostDatabase = FXCollections.observableArrayList();

            // Every entry in the folder is listed, in the order the file system returns them.
            for (File file : mysqlFolder.listFiles()) {
                olHostDatabase.add(file.getName());
            }

            lvDatabase.setItems(olHostDatabase);
        }

        // Falls back to index 0 when no name was stored or it is no longer listed. Selecting an
        // entry fires the listener, which loads that file and rewrites the name.
        lvDatabase.getSelectionModel().select(Math.max(0, lvDatabase.getItems().indexOf(StorageUtils.getFileLine(usedLastFile, ""))));
    }

    /**
     * Kiểm tra thông tin
     *
     * @return
     */
    private boolean checkData() {
        // Checks are made on the raw text in field order and stop at the first empty one. The
        // password is not checked, so an empty password can be saved.
        if (txtHost.getText().isEmpty()) {
            ThemeUtils.show(resources.getString("txtHostRequired"));

            return false;
        }
        if (txtPort.getText().isEmpty()) {
            ThemeUtils.show(resources.getString("txtPortRequired"));

            return false;
        }
        if (txtUser.getText().isEmpty()) {
            ThemeUtils.show(resources.getString("txtUserRequired"));

            return false;
        }
        if (txtDatabase.getText().isEmpty()) {
            ThemeUtils.show(resources.getString("txtDatabaseRequired"));

            return false;
        }

        return true;
    }

    /**
     * Đổ thông tin
     *
     * @param file
     */
    private void show(File file) {
        try {
            // A missing or malformed file raises IOException, which is logged below and leaves the
            // fields showing their previous values.
            ConnectionData connectionData = new ObjectMapper().readValue(file, ConnectionData.class);
            if (connectionData != null) {
                txtHost.setText(connectionData.getHostAddress());
                // The int port is turned into text by concatenating it with an empty string.
                txtPort.setText(connectionData.getPort() + "");
                txtUser.setText(connectionData.getUserName());
                txtPassword.setText(connectionData.getPassword());
                txtDatabase.setText(connectionData.getDatabaseName());
            }
        } catch (IOException ex) {
            Logger.getLogger(ServerPresenter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
