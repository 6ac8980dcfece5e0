/*
 * Wraps a lambda as a LiveData Observer whose equality and hash follow the wrapped function. Two
 * wrappers around the same lambda therefore count as one observer.
 */
package de.renvalio.booth360

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver<T>(val f: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = f
    override fun equals(other: Any?) =
        other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    override fun hashCode() = functionDelegate.hashCode()
    override fun onChanged(value: T) {
        f(value)
    }
}
