package utilities.terminals;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs a TerminalData command through the system shell: cmd /c on Windows, sh -c elsewhere.
 */
public class TerminalService {

    private final TerminalData terminalData;

    public TerminalService(TerminalData terminalData) {
        this.terminalData = terminalData;
    }

    /**
     * With NO_WAIT_RESULT, the only mode, the process is started and not waited for.
     */
    public void exec() {
        boolean windows = System.getProperty("os.name").toLowerCase().startsWith("windows");
        try {
            new ProcessBuilder(windows ? "cmd" : "sh", windows ? "/c" : "-c", terminalData.getCommand()).inheritIO().start();
        } catch (IOException ex) {
            Logger.getLogger(TerminalService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
