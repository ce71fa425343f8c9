// Stand-in for the Tencent map SDK's initializer (not served by any registry here): it keeps the
// user's privacy consent, which the search client of stubs/com/tencent/lbssearch requires.
package com.tencent.tencentmap.mapsdk.maps

object TencentMapInitializer {
    @Volatile
    private var agreed = false

    @JvmStatic
    fun setAgreePrivacy(agree: Boolean) {
        agreed = agree
    }

    @JvmStatic
    fun getAgreePrivacy(): Boolean = agreed
}
