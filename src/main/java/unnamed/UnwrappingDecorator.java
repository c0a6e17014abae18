/*
 * Pairs an Action with a Target, always storing the innermost delegate, so decorators never stack.
 */
package unnamed;

public final class UnwrappingDecorator implements Target {
  	public final Action handler;
  	public final Target delegate;

  	public UnwrappingDecorator(Target delegate, Action action) {
    	// getClass() makes a null delegate fail here with a NullPointerException.
    	delegate.getClass();
    	this.handler = action;
    	this.delegate = (delegate instanceof UnwrappingDecorator) ? ((UnwrappingDecorator) delegate).delegate : delegate;
  	}
}
