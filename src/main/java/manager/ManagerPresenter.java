/*
 * Main presenter. When the FXML loads, it places the Civitai view in its stack pane and registers
 * that view's presenter in the shared theme model. defaultConfig later reads the database
 * connection settings from data/config.txt as JSON, loads the WordPress table into the model and
 * calls the Civitai presenter's own defaultConfig. An I/O failure is only logged, and the Civitai
 * defaults are then skipped.
 */
package manager;

import com.fasterxml.jackson.databind.ObjectMapper;

import database.ConnectionData;
import database.Wordpress;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.StackPane;

import javax.inject.Inject;

import manager.civitai.CivitaiPresenter;
import manager.civitai.CivitaiView;
import manager.theme.ThemeModel;

import utilities.StorageUtils;

public class ManagerPresenter implements Initializable{
    
    @FXML
    private StackPane stackPane;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        resources = rb;
        
        CivitaiView civitaiView = new CivitaiView();
        stackPane.getChildren().add(civitaiView.getView());
        // Registering the presenter here is what lets defaultConfig reach it through the theme
        // model.
        themeModel.getPresenter().setCivitai((CivitaiPresenter) civitaiView.getPresenter());
    }

    private ResourceBundle resources = null;
    @Inject
    private ThemeModel themeModel;
    
    void defaultConfig() {
        try {            
            themeModel.setWordpressTable(Wordpress.getTable(getConnectionData(new File("data/config.txt"))));
            themeModel.getPresenter().getCivitai().defaultConfig();
        } catch (IOException ex) {
            Logger.getLogger(ManagerPresenter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private ConnectionData getConnectionData(File connectionFile) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        
        // A missing file is created with local defaults, pretty-printed so it can be edited; the
        // same object is returned without reading the file back.
        if (!connectionFile.exists()) {//Create the new one
            ConnectionData connectionData = new ConnectionData("localhost", 3306, "root", "", "wordpress");
            StorageUtils.saveData(connectionFile, objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(connectionData));
            return connectionData;
        } else {//Open the exists one
            return objectMapper.readValue(connectionFile, ConnectionData.class);
        }
    }

}
