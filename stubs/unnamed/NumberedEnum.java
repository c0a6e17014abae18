/*
 * Stands in for protobuf's enum contract: each constant has a wire number.
 */
package unnamed;
public interface NumberedEnum {
    int getNumber();
}
