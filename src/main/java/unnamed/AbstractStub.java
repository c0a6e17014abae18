/*
 * Abstract subclass of BaseStub that adds no members of its own.
 */
package unnamed;

public abstract class AbstractStub extends BaseStub {}
