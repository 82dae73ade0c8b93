package me.garsatra.undeadpandemic.utils;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

public class LogFilter implements Filter {

    @Override
    public boolean isLoggable(LogRecord record) {
        // The raw message is tested, before any {0}-style parameters are filled in, so parameter
        // text never matches.
        String msg = record.getMessage();
        // Records with no message are always logged.
        if (msg == null) return true;

        // Regex : On bloque la ligne SEULEMENT si elle commence par "Named entity" puis qu'elle parle de "died:"
        // On laisse passer TOUT le reste
        return !msg.matches("Named entity.*died:.*");
    }
}
