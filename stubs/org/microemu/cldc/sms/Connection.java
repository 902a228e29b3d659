/*
 * Stand-in for the SMS gateway, a billing service: MicroEmulator opens "sms://" addresses through
 * this class. It sends nothing anywhere. By default every send is refused with an IOException, as
 * for an unpaid user; only a test's own call to setDelivering(true) makes it deliver, and it keeps
 * the address and text of the last delivered message so the test can read them.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
    private static boolean delivering;
    private static String lastAddress;
    private static String lastText;
    private static int deliveredCount;

    public static synchronized void setDelivering(final boolean deliver) {
        delivering = deliver;
    }

    public static synchronized String getLastAddress() {
        return lastAddress;
    }

    public static synchronized String getLastText() {
        return lastText;
    }

    public static synchronized int getDeliveredCount() {
        return deliveredCount;
    }

    /**
     * The name, mode and timeouts are ignored.
     */
    public javax.microedition.io.Connection openConnection(final String name, final int mode, final boolean timeouts) throws IOException {
        return new Connection();
    }

    /**
     * Any type gives a text message with no address. WMA refuses unknown types, makes a binary
     * message for "binary" and presets a client connection's address.
     */
    public Message newMessage(final String type) {
        return new Text();
    }

    public void send(final Message message) throws IOException {
        synchronized (Connection.class) {
            if (!delivering) {
                throw new IOException("message refused: not paid");
            }
            final Text text = (Text) message;
            lastAddress = text.address;
            lastText = text.payload;
            ++deliveredCount;
        }
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private String address;
        private String payload;

        public void setAddress(final String address) {
            this.address = address;
        }

        public void setPayloadText(final String text) {
            this.payload = text;
        }
    }
}
