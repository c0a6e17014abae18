package app.datee.core;

/*
 * Type of DateeUtils.imageLoader, a field that nothing sets or reads.
 */
public class ImageLoader {
}
