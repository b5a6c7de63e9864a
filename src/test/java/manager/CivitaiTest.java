/*
 * Drives the Civitai screen from outside, reading its private controls by field name and changing
 * them on the FX thread. The tests cover downloading the tags page by page from a local HTTP
 * server or reading them from the saved file, searching the tags, the command line built from the
 * selected tags and settings, the HTML format file, and starting a shell command. Each test loads
 * fresh views through FxTest.start, so renaming a control field in CivitaiPresenter breaks these
 * tests.
 */
package manager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import manager.civitai.CivitaiPresenter;

import org.junit.jupiter.api.Test;

import utilities.terminals.TerminalData;
import utilities.terminals.TerminalService;

import static org.junit.jupiter.api.Assertions.*;

class CivitaiTest extends FxTest {

    /**
     * Each call builds new views, so later calls in one test see only what earlier ones left in
     * the data folder.
     */
    private static CivitaiPresenter startCivitai() throws Exception {
        return start().getPresenter().getCivitai();
    }

    /**
     * Waits until the tag task has finished and its onSucceeded has run.
     */
    private static ListView<String> tagList(CivitaiPresenter civitai) throws Exception {
        ProgressBar progressBar = control(civitai, "progressBar");
        // Progress 1 marks the end of the tag task; waitFor gives up silently after about ten
        // seconds, so a hang shows up as a wrong list in the next assertion.
        waitFor(() -> progressBar.getProgress() == 1);
        // Queues an empty task and waits for it, so events posted to the FX thread before it, such
        // as the task's completion handler, have already run.
        fx(() -> null);
        return control(civitai, "lvTaxonomy");
    }

    @Test
    void tagsAreDownloadedPageByPageLessTheCrawledOnes() throws Exception {
        // Counts every request the handler serves; from the fourth request on, it answers with the
        // error body.
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is then read back into base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api/v1/tags", exchange -> {
            // Request 1 (page 1) gives cat and old plus a nextPage to page 2; request 2 gives dog
            // with no nextPage; request 4 and later get the error JSON, still with status 200.
            byte[] body = (requests.incrementAndGet() > 3
                    ? "{\"error\":\"Too many requests\"}"
                    : exchange.getRequestURI().getQuery().contains("page=2") ? "{\"items\":[{\"name\":\"dog\"}],\"metadata\":{}}"
                    : "{\"items\":[{\"name\":\"cat\"},{\"name\":\"old\"}],\"metadata\":{\"nextPage\":\"" + base + "/api/v1/tags?limit=200&page=2\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            // Points the presenter at this server instead of FxTest's unreachable default.
            System.setProperty("civitai.url", base);
            // Tags listed in post_tag.crawl, here old, must be left out of the download.
            write("data/post_tag.crawl", "old\n");
            CivitaiPresenter civitai = startCivitai();
            onFx(() -> ((TextField) control(civitai, "txtSearch")).setText("c"));//Before the tags have loaded
            server.start();
            // dog stays although it lacks c, so text typed before the tags loaded does not filter
            // the loaded list; old is gone because of the crawl file.
            assertEquals(List.of("cat", "dog"), tagList(civitai).getItems());
            // The download is saved one tag a line, each followed by a newline.
            assertEquals("cat\ndog\n", read("data/post_tag.txt"));

            assertEquals(List.of("cat", "dog"), tagList(startCivitai()).getItems());
            assertEquals(2, requests.get());//The saved file is not downloaded again

            // With the saved file gone, the next start downloads again: request 3 gets page 1 and
            // request 4 gets the error for page 2.
            new File("data/post_tag.txt").delete();
            assertTrue(tagList(startCivitai()).getItems().isEmpty());//Page 2 answers an error
            // A failed page throws away the whole download, so even page 1 is neither shown nor
            // saved.
            assertFalse(new File("data/post_tag.txt").exists());
        } finally {
            // Runs even when an assertion fails, so the server and its port are freed.
            server.stop(0);
        }
    }

    @Test
    void unreachableTagServerGivesAnEmptyList() throws Exception {
        // FxTest points civitai.url at port 9, so the download fails with no saved file to fall
        // back on.
        assertTrue(tagList(startCivitai()).getItems().isEmpty());
        assertFalse(new File("data/post_tag.txt").exists());
    }

    @Test
    void searchFiltersTheTags() throws Exception {
        // cat and Cat differ only in case, which shows the search is case-sensitive: at keeps
        // both, and C keeps only Cat.
        write("data/post_tag.txt", "cat\nCat\ndog\n");
        CivitaiPresenter civitai = startCivitai();
        ListView<String> lvTaxonomy = tagList(civitai);
        TextField txtSearch = control(civitai, "txtSearch");
        onFx(() -> txtSearch.setText("at"));
        assertEquals(List.of("cat", "Cat"), lvTaxonomy.getItems());
        onFx(() -> txtSearch.setText("C"));
        assertEquals(List.of("Cat"), lvTaxonomy.getItems());
        // An empty search shows all three tags again.
        onFx(() -> txtSearch.setText(""));
        assertEquals(3, lvTaxonomy.getItems().size());
    }

    @Test
    void commandFollowsTagsAndSettings() throws Exception {
        write("data/post_tag.txt", "a\nb\nc\n");
        CivitaiPresenter civitai = startCivitai();
        ListView<String> lvTaxonomy = tagList(civitai);
        TextField txtCrawlLimit = control(civitai, "txtCrawlLimit");
        TextField txtCommand = control(civitai, "txtCommand");
        // Before any change: path=null while no saved connection is selected, no tags= part, and
        // both limits 0.
        assertEquals("java -jar command.jar path=null package=civitai_com crawl_limit=0 post_limit=0 ignore_image_nsfw=false post_status=publish", txtCommand.getText());
        onFx(() -> {
            // Selecting index 0 and then index 2 keeps both selected, and the tags are joined by
            // commas in list order, giving tags=a,c.
            lvTaxonomy.getSelectionModel().select(0);
            lvTaxonomy.getSelectionModel().select(2);
            txtCrawlLimit.appendText("12");
            // The x is refused by the field, so crawl_limit ends as 12.
            txtCrawlLimit.appendText("x");
            ((CheckBox) control(civitai, "ckImageNSFW")).setSelected(true);
            ((ComboBox<String>) control(civitai, "cmbPostStatus")).getSelectionModel().select("draft");
        });
        assertEquals("java -jar command.jar path=null package=civitai_com tags=a,c crawl_limit=12 post_limit=0 ignore_image_nsfw=true post_status=draft", txtCommand.getText());
    }

    @Test
    void missingFormatGetsTheStarterShownWholeAndEditsAreSaved() throws Exception {
        // With no data/format.html, start writes a starter template and shows it, and the file and
        // the text area must match exactly.
        TextArea txtFormat = control(startCivitai(), "txtFormat");
        assertTrue(txtFormat.getText().contains("{description}"), txtFormat.getText());
        assertEquals(read("data/format.html"), txtFormat.getText());
        // Each edit is written straight to the file, with no save button needed.
        onFx(() -> txtFormat.setText("<p>{image}</p>\n<p>{description}</p>"));
        assertEquals("<p>{image}</p>\n<p>{description}</p>", read("data/format.html"));
    }

    @Test
    void emptyCommandStartsNothingAndACommandRunsWithoutWaiting() throws Exception {
        CivitaiPresenter civitai = startCivitai();
        // Any exception from firing Start with an empty command comes back through fx and fails
        // the test; nothing else about this step is checked.
        onFx(() -> {
            ((TextField) control(civitai, "txtCommand")).setText("");
            ((Button) control(civitai, "btnStart")).fire();
        });

        // sleep 1 delays the file, so the next assertion proves exec returned before the command
        // finished.
        new TerminalService(new TerminalData("sleep 1; echo started > data/started", TerminalData.Mode.NO_WAIT_RESULT)).exec();
        assertFalse(new File("data/started").exists());
        waitFor(() -> new File("data/started").exists());
        // echo ends its output with a newline.
        assertEquals("started\n", read("data/started"));
    }
}
