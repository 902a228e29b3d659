/*
 * Stand-in for the WMA (JSR 120) Message interface, which no served package holds: only the
 * members the game calls.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
