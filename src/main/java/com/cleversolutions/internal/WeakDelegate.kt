/*
 * Backs a Kotlin delegated property with a WeakReference, so the stored object can be garbage
 * collected; reads return the current referent and each write replaces the reference.
 */
package com.cleversolutions.internal

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property that holds its value weakly. */
internal class WeakDelegate<T>(value: T) : ReadWriteProperty<Any?, T> {
    private var ref = WeakReference(value)

    /**
     * Once the referent is collected, get() yields null, which this unchecked cast passes on as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = ref.get() as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        ref = WeakReference(value)
    }
}
