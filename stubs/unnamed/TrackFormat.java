/*
 * Stands in for the media library's track format (no members are used).
 */
package unnamed;
public class TrackFormat {
}
