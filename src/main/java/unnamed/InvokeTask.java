/*
 * Deferred method call that invoke runs in one of two modes, set by the constructor used. Mode 0
 * forwards to MethodHost.invokeMethod. Mode 1 calls an AsyncMethod with a promise, and any error
 * is wrapped as a CodedException inside a MethodCallException. That result is converted once more
 * and handed to the promise's f method, unless a.get() is already true. Both modes return
 * Unit.INSTANCE.
 */
package unnamed;

import expo.modules.kotlin.exception.CodedException;
import expo.modules.kotlin.exception.UnexpectedException;
import expo.modules.kotlin.jni.PromiseImpl;

import kotlin.Unit;

public final class InvokeTask implements Invokable {
	public final int mode;
	public final Object receiver;
	public final Object delegate;
	public final Object payload;
	public final String name;
	public final Object options;

	public InvokeTask(PromiseImpl promise, AsyncMethod objMethod, String name, Object[] args, PromiseOptions promiseOptions) {
		// The fields are typed Object so both constructors can share them, and invoke casts them
		// back according to mode.
		this.mode = 1;
		this.receiver = promise;
		this.delegate = objMethod;
		this.name = name;
		this.payload = args;
		this.options = promiseOptions;
	}

	public InvokeTask(MethodHost jsObject, Invokable onKernelInvokingMethod, MethodArguments args, String name, CallOptions options) {
		this.mode = 0;
		this.receiver = jsObject;
		this.delegate = onKernelInvokingMethod;
		this.payload = args;
		this.name = name;
		this.options = options;
	}

	@Override public final Object invoke() {
		try {
			switch (mode) {
				case 0:
					((MethodHost) receiver).invokeMethod((Invokable) delegate, (MethodArguments) payload, name, (CallOptions) options);
					return Unit.INSTANCE;
				default:
					PromiseImpl promiseImpl = (PromiseImpl) receiver;
					AsyncMethod asyncMethod = (AsyncMethod) delegate;
					Object[] args = (Object[]) payload;
					PromiseOptions promiseOptions = (PromiseOptions) options;
					String str = name;
					try {
						asyncMethod.call(args, promiseImpl, promiseOptions);
					} catch (Throwable error) {
						try {
							// ActivityAlreadyStartedException becomes a CodedException with code
							// E_ACTIVITY_ALREADY_STARTED, keeping its message and cause, and any
							// other non-coded error becomes UnexpectedException.
							throw new MethodCallException(asyncMethod.ownerName, str, !(error instanceof CodedException) 
									? error instanceof ActivityAlreadyStartedException ? new CodedException("E_ACTIVITY_ALREADY_STARTED", ((ActivityAlreadyStartedException) error).getMessage(), ((ActivityAlreadyStartedException) error).getCause()) : new UnexpectedException(error)
									: (CodedException) error);
						} catch (Throwable wrapped) {
							// When a.get() is true, the wrapped error is rethrown instead of being
							// handed to f.
							if (!promiseImpl.a.get()) {
								promiseImpl.f(!(wrapped instanceof CodedException) ? (wrapped instanceof ActivityAlreadyStartedException ? new CodedException("E_ACTIVITY_ALREADY_STARTED", ((ActivityAlreadyStartedException) wrapped).getMessage(), ((ActivityAlreadyStartedException) wrapped).getCause()) : new UnexpectedException(wrapped)) : (CodedException) wrapped);
							} else {
								throw wrapped;
							}
						}
					}
					return Unit.INSTANCE;
			}
		} catch (Throwable undeclared) {
			// Checked throwables leave through rethrow unwrapped, even though invoke declares
			// none.
			throw rethrow(undeclared);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
