/*
 * Formats java.util.logging records as "time LEVEL message" lines with millisecond timestamps.
 */
package logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per record: time, level, message.
 */
public class LogFormatter extends Formatter {
    @Override
    public String format(LogRecord record) {
        // A new SimpleDateFormat is made per record because that class is not thread-safe.
        // Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(record.getMillis()));
        return time + " " + record.getLevel() + " " + formatMessage(record) + "\n";
    }
}
