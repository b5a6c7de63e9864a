/*
 * Background JavaFX task that returns the lines of the tag file, first filling the file from the
 * Civitai tags API when it does not exist. Each item's name is appended as a line unless it
 * appears in the skip list given through setTagCrawls. Both setters must be called before the task
 * runs. The API base address can be changed with the civitai.url system property.
 */
package manager.civitai;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;

import manager.theme.ThemeModel;

import org.apache.commons.io.IOUtils;

import utilities.StorageUtils;
import utilities.StringUtils;

public class CivitaiTag extends Task<ObservableList<String>> {
    
    private final ThemeModel themeModel;
    
    private File tagFile;
    
    private List<String> tagCrawls;
    
    public CivitaiTag(ThemeModel themeModel) {
        this.themeModel = themeModel;
    }

    public void setTagFile(File tagFile) {
        this.tagFile = tagFile;
    }
    
    public void setTagCrawls(List<String> tagCrawls) {
        this.tagCrawls = tagCrawls;
    }

    @Override
    protected ObservableList<String> call() throws Exception {
        // Progress starts at 0, is reset to 0 for each downloaded item, and becomes 1 once the
        // file is ready.
        updateProgress(0, 1);
        if (!tagFile.exists()) {
            gatherLinks(System.getProperty("civitai.url", "https://civitai.com") + "/api/v1/tags?limit=200");//Tag list in civitai.com
        }
        updateProgress(1, 1);
        
        // The same read serves a freshly downloaded file and a cached one.
        return FXCollections.observableArrayList(StorageUtils.getFileLines(tagFile));
    }
    
    /**
     * Follows metadata.nextPage recursively, one call per page. A request or parse error, or a
     * page without items, is printed, stops paging and removes the tags already written, so the
     * next start downloads them again. Timeouts of 0 mean requests wait with no limit.
     */
    private void gatherLinks(String url) {
        if (StringUtils.textValid(url)) {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                Unirest.setTimeouts(0, 0);
                HttpResponse<String> response = Unirest.get(url).header("Content-Type", "application/json").asString();
                // Only the body is parsed, whatever the HTTP status; a body that is not JSON
                // throws an IOException and ends the paging.
                JsonNode jsonNode = objectMapper.readTree(IOUtils.toString(response.getRawBody()));
                if (jsonNode != null) {
                    gatherLink(jsonNode);
                    
                    JsonNode jnMetadata = jsonNode.get("metadata");
                    if (jnMetadata != null) {
                        JsonNode jnNextPage = jnMetadata.get("nextPage");
                        if (jnNextPage != null) {
                            gatherLinks(jnNextPage.asText());//Next page, recursive to get all tags
                        }
                    }
                }
            } catch (UnirestException | IOException | IllegalArgumentException ex) {
                System.out.println(ex.getMessage());
                tagFile.delete();
            } finally {
                try {
                    // Runs when each page's call finishes, so outer pages run it again after the
                    // nested calls for later pages return.
                    Unirest.shutdown();
                } catch (IOException ex) {
                    System.out.println(ex.getMessage());
                }
            }
        }
    }
    
    private void gatherLink(JsonNode jnNode) {
        // required throws IllegalArgumentException when "items" is missing; gatherLinks catches
        // it.
        jnNode.required("items").forEach((JsonNode t) -> {
            updateProgress(0, 1);
            String tag = t.get("name").asText();
            if (!tagCrawls.contains(tag)) {
                // Appends rather than overwrites, because the file grows one tag per line across
                // pages.
                StorageUtils.saveData(tagFile, tag + "\n", true);//Save tag to file
            }
        });
    }

}
