package utilities.terminals;

/**
 * A command line for the system shell and how it is run.
 */
public class TerminalData {

    public enum Mode {
        /**
         * Starts the process and returns at once.
         */
        NO_WAIT_RESULT
    }

    private final String command;

    private final Mode mode;

    public TerminalData(String command, Mode mode) {
        this.command = command;
        this.mode = mode;
    }

    public String getCommand() {
        return command;
    }
}
