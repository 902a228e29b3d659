/*
 * Replacement for MicroEmulator's javax.microedition.media.Manager, whose audio/midi player answers
 * getControls() with null, so the game's music code throws. Only the member the game calls:
 * createPlayer for audio/midi and audio/x-wav data, played with Java Sound by SoundPlayer. These
 * classes must come before the MicroEmulator jars on the class path.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager {
    private Manager() {
    }

    public static Player createPlayer(final InputStream stream, final String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("no stream");
        }
        // A null type is refused too, where JSR 135 would try to work the type out from the data.
        if (!"audio/midi".equals(type) && !"audio/x-wav".equals(type)) {
            throw new MediaException("unsupported content type: " + type);
        }
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final byte[] buffer = new byte[512];
        int count;
        while ((count = stream.read(buffer)) != -1) {
            data.write(buffer, 0, count);
        }
        return new SoundPlayer(data.toByteArray(), type);
    }
}
