package co.classplus.app.ui.common.splash

import android.app.Activity

// The splash screen that restartApp relaunches.
class KSplashActivity : Activity()
