/*
 * Stands in for the media library's message target: handle gets a message type and its payload.
 */
package unnamed;
public interface IndexedHandler {
    void handle(int what, Object payload);
}
