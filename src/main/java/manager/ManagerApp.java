/*
 * Starts the JavaFX window: it builds the main view, puts it in a 1200 by 580 scene, sets icon and
 * title, then has the presenter load its default configuration. Closing the window ends the whole
 * JVM.
 */
package manager;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class ManagerApp extends Application{
    
    @Override
    public void start(Stage stage) throws Exception {
        ManagerView managerView = new ManagerView();
        ManagerPresenter managerPresenter = managerView.getRealPresenter();
        
        Scene scene = new Scene(managerView.getView(), 1200, 580);

        stage.getIcons().add(new Image(ManagerApp.class.getResourceAsStream("manager.jpg")));//Icon
        stage.setTitle("Wordpress Manager");        
        stage.setScene(scene);
        stage.show();
        stage.setOnCloseRequest((WindowEvent event) -> {
            System.exit(0);
        });
        
        // Runs after getView has loaded the FXML, so the presenters' initialize methods have
        // already registered the child presenters that defaultConfig reaches.
        managerPresenter.defaultConfig();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        launch(args);
    }

}
