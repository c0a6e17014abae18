/*
 * Exception for decoder failures; its message names the codec format, or prints null when none is
 * given.
 */
package unnamed;

import android.media.MediaCodec;

public class DecoderException extends BaseException {
  	public final int errorCode;

  	public DecoderException(IllegalStateException cause, CodecFormat format) {
  		super("Decoder failed: " + String.valueOf(format == null ? null : format.name), cause);
		int errCode = 0;
		MediaCodec.CodecException codecException;
  		// errorCode comes from MediaCodec.CodecException when the cause is one, and is 0
  		// otherwise.
  		if ((cause instanceof android.media.MediaCodec.CodecException)) {
    		codecException = (MediaCodec.CodecException) cause;
			codecException.getDiagnosticInfo();
	    	codecException = (MediaCodec.CodecException) cause;
			errCode = codecException.getErrorCode();
		}
		errorCode = errCode;
  	}
}
