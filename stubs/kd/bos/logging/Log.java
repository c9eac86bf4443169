// Stand-in for the host platform's log, handing on to java.util.logging.
package kd.bos.logging;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String message) {
        logger.info(message);
    }

    public void error(String message, Object... args) {
        logger.severe(message + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(" ")));
    }
}
