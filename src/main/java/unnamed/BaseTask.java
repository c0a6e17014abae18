/*
 * Abstract type that adds nothing to AbstractJob; subclasses inherit its behavior unchanged.
 */
package unnamed;

public abstract class BaseTask extends AbstractJob {}
