/*
 * A reference to a method of receiver, declared on owner under name and taking arity arguments,
 * called through reflection; signature, flags and kind describe the reference.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Wraps a method found by reflection as a one-argument Kotlin function. The constructor picks,
 * among owner's public methods, the first one getMethods returns with the given name and parameter
 * count, and throws IllegalArgumentException if there is none. invoke then calls that method on
 * receiver with its argument.
 */
public final class FunctionReferenceLambda implements Function1<Object, Object> {
    public final int arity;
    public final Object receiver;
    public final Class<?> owner;
    public final String name;
    public final String signature;
    public final int flags;
    public final int kind;
    private final Method method;

    public FunctionReferenceLambda(int arity, Object receiver, Class<?> owner, String name, String signature, int flags, int kind) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
        this.kind = kind;
        Method found = null;
        // getMethods also lists inherited public methods; overloads with the same count are not
        // told apart by parameter type.
        for (Method candidate : owner.getMethods()) {
            if (candidate.getName().equals(name) && candidate.getParameterCount() == arity) {
                found = candidate;
                break;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("No method " + name + " with " + arity + " arguments in " + owner.getName());
        }
        this.method = found;
    }

    @Override
    public Object invoke(Object argument) {
        try {
            Object result = method.invoke(receiver, argument);
            // A void method, or one that returns null, yields Unit.INSTANCE, so callers always get
            // a non-null result.
            return result != null ? result : Unit.INSTANCE;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // Runtime exceptions and errors thrown by the target reach the caller unchanged;
            // checked ones are wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        }
    }
}
