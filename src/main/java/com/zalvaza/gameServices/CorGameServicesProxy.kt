package com.zalvaza.gameServices

/**
 * Implemented on Unity's side. A result is 0 for failure and 1 for success.
 */
interface CorGameServicesProxy {
    fun OnLogInResult(result: Int, displayName: String, playerId: String)
    fun OnServerSideAccessResult(serverAuthCode: String)
    fun OnGetAchievementsResult(result: Int, unlockedAchievementIds: Array<String>)
}
