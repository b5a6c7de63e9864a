/*
 * Drives the Civitai tab. It nests the server view, lists tags loaded by a background CivitaiTag
 * task, and rebuilds a command line in txtCommand whenever the tag selection, limits, NSFW box,
 * post status or MySQL path changes. The search field switches the list between the full tag list
 * and a filtered copy. The format text is saved to data/format.html on every edit. defaultConfig
 * must run after initialize, because it uses the server presenter registered there and fills the
 * controls set up there.
 */
package manager.civitai;

import de.jensd.fx.glyphs.GlyphsDude;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import javax.inject.Inject;

import manager.server.ServerPresenter;
import manager.server.ServerView;
import manager.theme.ThemeModel;
import manager.theme.ThemeUtils;

import org.apache.commons.lang3.StringUtils;

import utilities.ControlUtils;
import utilities.StorageUtils;
import utilities.terminals.TerminalData;
import utilities.terminals.TerminalService;

public class CivitaiPresenter implements Initializable{
    
    @FXML
    private TextField txtSearch;

    @FXML
    private ProgressBar progressBar;
    
    @FXML
    private ListView<String> lvTaxonomy;
    
    @FXML
    private Tab tabServer;
    
    @FXML
    private TextArea txtFormat;

    @FXML
    private Tab tabSetting;

    @FXML
    private TextField txtCrawlLimit;

    @FXML
    private TextField txtPostLimit;
    
    @FXML
    private CheckBox ckImageNSFW;
    
    @FXML
    private ComboBox<String> cmbPostStatus;
    
    @FXML
    private TextField txtCommand;

    @FXML
    private Button btnStart;

    @FXML
    void btnStart(ActionEvent event) {
        // If the command is empty, only the hide step happens and the app stays open.
        ControlUtils.temporarilyHide(btnStart);
        if (!txtCommand.getText().isEmpty()) {
            // The command gets a START prefix and runs without waiting for its result, then the
            // manager exits.
            new TerminalService(new TerminalData("START " + txtCommand.getText(), TerminalData.Mode.NO_WAIT_RESULT)).exec();
            System.exit(0);
        }
    }

    private ResourceBundle resources = null;
    @Inject
    private ThemeModel themeModel;
    
    /**
     * Holds the full tag list, which stays empty until the tag task succeeds. The list view shows
     * either this list or a filtered copy of it.
     */
    private ObservableList<String> olTaxonomy = FXCollections.observableArrayList();//Danh sách Taxonomy
    /**
     * Cached tag list, one tag per line; when the file is absent, the task downloads the tags.
     */
    private final File tagFile = new File("data/post_tag.txt");
    private final File formatFile = new File("data/format.html");
    /**
     * Set only through changeMysqlPath; until then StringBuilder writes it as "path=null".
     */
    private String mysqlPath;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        resources = rb;
        
        ServerView serverView = new ServerView();
        tabServer.setContent(serverView.getView());
        // Registered so that defaultConfig can reach the server presenter through the theme model.
        themeModel.getPresenter().setServer((ServerPresenter) serverView.getPresenter());
        
        btnStart.setGraphic(GlyphsDude.createIcon(FontAwesomeIcon.PLAY));
        
        txtSearch.textProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            // The filter is a case-sensitive substring match. With tags "Anime" and "anime art"
            // and the text "anime", only "anime art" is kept. Clearing the text restores the full
            // list.
            if (newValue != null && !newValue.isEmpty()) {
                ObservableList<String> olTaxonomyFilter = FXCollections.observableArrayList();
                olTaxonomy.forEach((String t) -> {
                    if (t.contains(newValue)) {
                        olTaxonomyFilter.add(t);
                    }
                });
                lvTaxonomy.setItems(olTaxonomyFilter);
            } else {
                lvTaxonomy.setItems(olTaxonomy);
            }
        });
        
        // Multiple selection lets several tags go into the command; each change of the selected
        // item rebuilds it.
        lvTaxonomy.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvTaxonomy.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            txtCommandRefresh();
        });
        
        ControlUtils.enterOnlyInteger(txtCrawlLimit);
        txtCrawlLimit.textProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            txtCommandRefresh();
        });
        
        ControlUtils.enterOnlyInteger(txtPostLimit);
        txtPostLimit.textProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            txtCommandRefresh();
        });
        
        ckImageNSFW.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            txtCommandRefresh();
        });
        
        // Every edit rewrites the file, including the setText done in defaultConfig.
        txtFormat.textProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            StorageUtils.saveData(formatFile, newValue);
        });
        
        cmbPostStatus.setItems(FXCollections.observableArrayList("draft", "publish"));
        cmbPostStatus.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            txtCommandRefresh();
        });
        // Selecting "publish" fires the listener above, so the command is first built here, during
        // initialize.
        cmbPostStatus.getSelectionModel().select(1);
    }
    
    /**
     * The server defaults run first; then the tag task starts in the background. If no format file
     * exists, a default HTML block with {image} and {description} placeholders is written and then
     * loaded into the text area.
     */
    public void defaultConfig() {
        themeModel.getPresenter().getServer().defaultConfig();
        
        lvTaxonomyRefresh();
        
        if (!formatFile.exists()) {
            StorageUtils.saveData(formatFile, "<div class=\"item\">\n    <img src=\"{image}\"/>\n    <div class=\"description\">{description}</div>\n</div>");
        }
        txtFormat.setText(StorageUtils.getFileLine(formatFile));
    }
    
    /**
     * Each call creates a new task and binds the progress bar to it. On success, the task's result
     * replaces olTaxonomy and becomes the list's items. An empty result shows a message instead,
     * but olTaxonomy is still replaced, so later searches filter the empty list. Tags named in
     * data/post_tag.crawl are skipped when downloading.
     */
    private void lvTaxonomyRefresh() {
        CivitaiTag civitaiTag = new CivitaiTag(themeModel);
        civitaiTag.setTagFile(tagFile);
        civitaiTag.setTagCrawls(StorageUtils.getFileLines(new File("data/post_tag.crawl")));
        civitaiTag.setOnSucceeded((WorkerStateEvent event) -> {
            olTaxonomy = civitaiTag.getValue();
            if (olTaxonomy.isEmpty()) {
                ThemeUtils.show("Lỗi không xác định");
            } else {
                lvTaxonomy.setItems(olTaxonomy);
            }
        });
        progressBar.progressProperty().bind(civitaiTag.progressProperty());
        // A plain thread runs the task; Task delivers onSucceeded on the JavaFX thread, so the
        // handler may touch the list view.
        new Thread(civitaiTag).start();
    }
    
    /**
     * The command has this form: "java -jar command.jar path=P package=civitai_com tags=a,b
     * crawl_limit=0 post_limit=5 ignore_image_nsfw=false post_status=publish". The tags part is
     * left out when nothing is selected, and empty limit fields become 0.
     */
    private void txtCommandRefresh() {
        ObservableList<String> selectedItems = lvTaxonomy.getSelectionModel().getSelectedItems();
        
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("java -jar command.jar");
        stringBuilder.append(" path=").append(mysqlPath);
        stringBuilder.append(" package=").append("civitai_com");
        
        if (selectedItems != null && !selectedItems.isEmpty()) {
            String tag = "";
            // Each tag gets a trailing comma and the last comma is then removed: [a, b] gives
            // "a,b," and then "a,b".
            tag = selectedItems.stream()
                .map((t) -> t + ",")
                .reduce(tag, String::concat);
            stringBuilder.append(" tags=").append(StringUtils.removeEnd(tag, ","));
        }
        stringBuilder.append(" crawl_limit=").append((txtCrawlLimit.getText().isEmpty() ? 0 : txtCrawlLimit.getText()));
        stringBuilder.append(" post_limit=").append((txtPostLimit.getText().isEmpty() ? 0 : txtPostLimit.getText()));
        stringBuilder.append(" ignore_image_nsfw=").append(ckImageNSFW.isSelected());
        stringBuilder.append(" post_status=").append(cmbPostStatus.getSelectionModel().getSelectedItem());
        
        txtCommand.setText(stringBuilder.toString());
    }

    /**
     * Stores the path and rebuilds the command at once.
     */
    public void changeMysqlPath(String mysqlPath) {
        this.mysqlPath = mysqlPath;
        txtCommandRefresh();
    }
}
