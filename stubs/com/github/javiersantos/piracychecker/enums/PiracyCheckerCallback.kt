// Stand-in (see PiracyChecker.kt): a() is called when the app is allowed, b() when it is not.
package com.github.javiersantos.piracychecker.enums

abstract class PiracyCheckerCallback {
    abstract fun a()
    abstract fun b(piracyCheckerError: PiracyCheckerError, pirateApp: PirateApp?)
}
