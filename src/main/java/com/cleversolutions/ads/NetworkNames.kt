package com.cleversolutions.ads

/** The mediated networks; each is created by reflection as com.cleversolutions.adapters.<Net>Adapter. */
object NetworkNames {
    private val names = arrayOf(
        "AdMob", "AppLovin", "Facebook", "IronSource", "Unity", "Tapjoy", "Fyber", "Pangle", "Vungle",
        "myTarget", "Mintegral", "Chartboost", "InMobi", "Yandex", "HyprMX", "SuperAwesome", "Dorlebex",
        "AdColony", "PSVTarget"
    )

    /**
     * Returns the shared array itself, not a copy, so a caller's writes change it for everyone.
     */
    fun getNetNames(): Array<String> = names
}
