/*
 * JavaFX controller that only keeps the resource bundle handed to initialize; nothing here reads
 * it.
 */
package manager.service;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class ServicePresenter implements Initializable {

    private ResourceBundle resources = null;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;
    }
}
