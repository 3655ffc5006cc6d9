/*
 * Wraps every observer in a filter that compares a write counter, so an observer skips the value
 * held when it was added. The map from each observer to its wrapper lets removeObserver find the
 * wrapper again.
 */
package cn.com.cyvonex.engine.suits.vklogincore

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData that does not hand the value it already holds to an observer added later: each
 * observer sees only the values set after it was added. The value stays readable through value.
 */
open class PreValueIgnoredLiveData<T> : MutableLiveData<T>() {

    private var version = 0
    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()

    override fun setValue(value: T) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        // A wrapper passed in directly is not a key, so its entry is found by value instead.
        // LiveData itself does this when an owner is destroyed.
        if (wrapper === observer) wrappers.values.remove(observer)
        super.removeObserver(wrapper)
    }

    private fun wrap(observer: Observer<in T>): Observer<in T> {
        val startVersion = version
        // Example: an observer added when version is 3 skips the held value that LiveData delivers
        // on activation, and first sees the value set when version becomes 4.
        val wrapper = Observer<T> { if (version > startVersion) observer.onChanged(it) }
        wrappers[observer] = wrapper
        return wrapper
    }
}
