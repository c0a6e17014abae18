/*
 * Exception carrying a connection outcome that must have both a non-zero status code and a
 * non-null resolution; otherwise Require.check receives false along with the message.
 */
package unnamed;

public final class ResolutionRequiredException extends Exception {
    public final ConnectionOutcome connectionResult;

    public ResolutionRequiredException(ConnectionOutcome result) {
        Require.check("ResolvableConnectionException can only be created with a connection result containing a resolution.", (result.statusCode == 0 || result.resolution == null) ? false : true);
        this.connectionResult = result;
    }
}
