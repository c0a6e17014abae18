/*
 * Listener type that TouchImageView.setOnTouchMoveListsner accepts; the view reports nothing to
 * it.
 */
package unnamed;

public interface TouchMoveListener {
}
