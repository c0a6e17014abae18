/*
 * Exposes the RemoteService interface over a binder, passing the binder, descriptor and code
 * unchanged to the base proxy.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy extends BaseBinderProxy implements RemoteService
{
	public RemoteServiceProxy (final IBinder iBinder, final String descriptor, int code)
	{
		super (iBinder, descriptor, code);
	}
}
