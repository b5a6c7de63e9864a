package utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

/**
 * Reads and writes text files in UTF-8. Missing parent folders are created on write, and errors
 * are logged instead of thrown, so callers may use these methods inside lambdas.
 */
public class StorageUtils {

    public static void saveData(File file, String data) {
        saveData(file, data, false);
    }

    public static void saveData(File file, String data, boolean append) {
        try {
            FileUtils.writeStringToFile(file, data, StandardCharsets.UTF_8, append);
        } catch (IOException ex) {
            Logger.getLogger(StorageUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The whole text of the file exactly as saved, or an empty text when it is missing.
     */
    public static String getFileLine(File file) {
        return getFileLine(file, "");
    }

    public static String getFileLine(File file, String defaultValue) {
        try {
            return file.exists() ? FileUtils.readFileToString(file, StandardCharsets.UTF_8) : defaultValue;
        } catch (IOException ex) {
            Logger.getLogger(StorageUtils.class.getName()).log(Level.SEVERE, null, ex);
            return defaultValue;
        }
    }

    /**
     * The lines of the file, or an empty list when it is missing.
     */
    public static List<String> getFileLines(File file) {
        try {
            return file.exists() ? FileUtils.readLines(file, StandardCharsets.UTF_8) : new ArrayList<>();
        } catch (IOException ex) {
            Logger.getLogger(StorageUtils.class.getName()).log(Level.SEVERE, null, ex);
            return new ArrayList<>();
        }
    }
}
