/*
 * Keeps the running Application in a static field set in onCreate, so deviceId can read ANDROID_ID
 * without a Context; calling deviceId before onCreate throws, since the field is lateinit.
 */
package co.classplus.app

import android.annotation.SuppressLint
import android.app.Application
import android.provider.Settings

class ClassplusApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: ClassplusApplication

        // This device's ANDROID_ID
        @SuppressLint("HardwareIds")
        @JvmStatic
        fun deviceId(): String? =
            Settings.Secure.getString(instance.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
