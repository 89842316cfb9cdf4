/*
 * Property delegate over the dk_preferences file, which is fetched through the application on
 * every access. The stored type comes from the runtime type of the default when reading and of the
 * value when writing. It covers Long, String, Int, Boolean and Float, and anything else throws.
 * For example, a delegate built with default false reads with getBoolean and writes with
 * putBoolean under the same name.
 */
package com.norretra.dkap.utils

import android.content.Context
import android.content.SharedPreferences
import com.norretra.dkap.global.DkApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 的属性委托：读写名为 [name] 的值，没有时为 [default]
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        val preferences: SharedPreferences
            get() = DkApplication.getInstance().getSharedPreferences("dk_preferences", Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(preferences) {
        // A null default matches no branch and throws, so defaults must be non-null.
        when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default)
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("unsupported type")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(preferences.edit()) {
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> throw IllegalArgumentException("unsupported type")
            }.apply()
        }
    }
}
