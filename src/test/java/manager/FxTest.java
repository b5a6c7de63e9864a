/*
 * Base class for the JavaFX tests: it starts the FX toolkit once per JVM and clears the data,
 * mysql and log folders and the afterburner injector before each test. Helpers run code on the FX
 * thread and wait for it, load the main views, read private controls by reflection, and read or
 * write UTF-8 files.
 */
package manager;

import com.airhacks.afterburner.injection.Injector;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import manager.theme.ThemeModel;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Starts JavaFX once, and each test in an empty working directory (surefire runs the tests in
 * target/test-run) with a fresh shared ThemeModel. A test fails when a listener on the FX thread
 * threw.
 */
abstract class FxTest {

    /**
     * Filled by the FX thread's uncaught-exception handler and drained by the test thread, hence a
     * thread-safe list.
     */
    private static final List<Throwable> fxErrors = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void startFx() {
        try {
            // Implicit exit is turned off so that hiding a test's last window does not shut down
            // the toolkit the later tests still need.
            Platform.startup(() -> Platform.setImplicitExit(false));
        } catch (IllegalStateException alreadyStarted) {
        }
        // Installed from inside the FX thread, once for each test class, because a second startup
        // throws and that exception is ignored.
        Platform.runLater(() -> Thread.currentThread().setUncaughtExceptionHandler((thread, ex) -> fxErrors.add(ex)));
    }

    @AfterEach
    void noErrorOnFx() {
        // Copies and then clears the list before asserting, so one test's errors are reported once
        // and do not fail the next test.
        List<Throwable> errors = List.copyOf(fxErrors);
        fxErrors.clear();
        assertEquals(List.of(), errors);
    }

    @BeforeEach
    void emptyWorkingDirectory() throws Exception {
        for (String folder : new String[]{"data", "mysql", "log"}) {
            FileUtils.deleteDirectory(new File(folder));
        }
        // Drops the models and presenters the injector has cached, so start builds a fresh
        // ThemeModel.
        Injector.forgetAll();
        System.setProperty("civitai.url", "http://127.0.0.1:9");//Nothing listens there
    }

    static <T> T fx(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        // Waits at most 20 seconds and then throws TimeoutException; an exception from the
        // callable comes back as ExecutionException.
        return task.get(20, TimeUnit.SECONDS);
    }

    static void onFx(Runnable runnable) throws Exception {
        fx(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Loads the window's views and runs defaultConfig, as ManagerApp does.
     */
    static ThemeModel start() throws Exception {
        // Runs on the FX thread because it builds controls; the ThemeModel returned is the one the
        // injector caches for this test.
        return fx(() -> {
            ManagerView managerView = new ManagerView();
            managerView.getView();
            managerView.getRealPresenter().defaultConfig();
            return Injector.instantiateModelOrService(ThemeModel.class);
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T control(Object presenter, String name) {
        try {
            // Only fields declared in the presenter's own class are found, not inherited ones; a
            // wrong name throws IllegalArgumentException.
            Field field = presenter.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(presenter);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 checks 50 ms apart, about ten seconds in all; if the condition never holds, it
        // returns quietly.
        for (int i = 0; i < 200 && !fx(condition); i++) {
            Thread.sleep(50);
        }
    }

    static String read(String path) throws Exception {
        return FileUtils.readFileToString(new File(path), "UTF-8");
    }

    static void write(String path, String text) throws Exception {
        FileUtils.writeStringToFile(new File(path), text, "UTF-8");
    }
}
