// Stand-in (see PiracyChecker.kt): an installed app that the check blames; the stand-in names none.
package com.github.javiersantos.piracychecker.enums

class PirateApp
