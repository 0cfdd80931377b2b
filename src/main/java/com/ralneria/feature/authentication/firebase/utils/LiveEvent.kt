package com.ralneria.feature.authentication.firebase.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * A MediatorLiveData for one-off events: each value is delivered once to each observer that was
 * there when it was set. An observer added later, e.g. by a recreated view, does not get it again.
 */
class LiveEvent<T> : MediatorLiveData<T>() {

    private val observers = mutableListOf<EventObserver<T>>()

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val eventObserver = EventObserver(observer)
        observers.add(eventObserver)
        super.observe(owner, eventObserver)
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        observers.removeAll { it === observer }
        super.removeObserver(observer)
    }

    @MainThread
    override fun setValue(value: T?) {
        observers.forEach { it.pending = true }
        super.setValue(value)
    }

    private class EventObserver<T>(private val observer: Observer<in T>) : Observer<T> {
        var pending = false

        override fun onChanged(value: T) {
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }
}
