/*
 * Reads the whole resource, decodes it once as UTF-8 and splits it at line breaks into trimmed
 * key/value pairs held in a Hashtable; each getter reads one fixed key. If a key repeats, the last
 * line wins. An IOException is printed and leaves the table empty, because parsing starts only
 * after the read has finished.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads the game's configuration, a UTF-8 text resource of key=value lines. Blank lines and lines
 * without '=' are skipped, and "\n" in a value stands for a line break. A missing key reads as an
 * empty text, or as 0 where a number is wanted. The handset model is passed by the caller and not
 * needed to read the file.
 */
public final class ConfigReader {
    private final Hashtable<String, String> values = new Hashtable<String, String>();

    public ConfigReader(final String resourcePath, final String model) {
        final InputStream stream = this.getClass().getResourceAsStream(resourcePath);
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            final byte[] buffer = new byte[512];
            int bytesRead;
            while ((bytesRead = stream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            stream.close();
            // Decoding after the whole read keeps intact a multi-byte character that was split
            // across two 512-byte reads.
            String content = new String(outputStream.toByteArray(), "UTF-8");
            while (content.length() > 0) {
                int lineEnd = content.indexOf('\n');
                if (lineEnd < 0) {
                    lineEnd = content.length();
                }
                // trim also drops the carriage return that CRLF line ends leave behind.
                final String line = content.substring(0, lineEnd).trim();
                // min keeps the last line, which has no line break, from indexing past the end.
                content = content.substring(Math.min(lineEnd + 1, content.length()));
                final int separator = line.indexOf('=');
                // Only the first '=' splits the line, so a=b=c stores b=c under a. A line that
                // starts with '=' is skipped.
                if (separator > 0) {
                    this.values.put(line.substring(0, separator).trim(), ConfigReader.unescape(line.substring(separator + 1).trim()));
                }
            }
        }
        catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    private static String unescape(final String value) {
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length(); ++i) {
            // Only a backslash followed by n becomes a line break; other backslashes, including
            // one at the very end, are kept.
            if (value.charAt(i) == '\\' && i + 1 < value.length() && value.charAt(i + 1) == 'n') {
                buffer.append('\n');
                ++i;
            } else {
                buffer.append(value.charAt(i));
            }
        }
        return buffer.toString();
    }

    private String getText(final String key) {
        final String value = this.values.get(key);
        return value == null ? "" : value;
    }

    private int getNumber(final String key) {
        try {
            // A missing key, or a value that is not a decimal integer, gives 0.
            return Integer.parseInt(this.getText(key));
        }
        catch (NumberFormatException exception) {
            return 0;
        }
    }

    public String getPlatformUrl() {
        return this.getText("platformUrl");
    }

    public String getAccessText() {
        return this.getText("accessText");
    }

    public boolean getTrialFlag() {
        // Only the exact, case-sensitive text true turns the flag on.
        return "true".equals(this.getText("trial"));
    }

    public int getChannelType() {
        return this.getNumber("channelType");
    }

    public int getDataUnit() {
        return this.getNumber("dataUnit");
    }

    public int getTotalData() {
        return this.getNumber("totalData");
    }

    public String getChannelCode(final int index) {
        // The index is appended to the key, so index 2 reads channelCode2.
        return this.getText("channelCode" + index);
    }

    public String getSecondChannel() {
        return this.getText("secondChannel");
    }

    public String getDescText(final int index) {
        return this.getText("descText" + index);
    }
}
