/*
 * Connects a Unity game to Google Play Games Services v2 through one singleton whose static entry
 * points fetch the current Unity activity on each call. Sign-in is asynchronous: the SDK is
 * initialized by Initialize or by authenticate, and authenticate checks for an existing session
 * and can prompt the user. On success it fetches the current player and fills volatile caches,
 * which IsLoggedIn, GetDisplayName and GetPlayerId read without blocking. The achievement,
 * leaderboard and server-access calls return early unless that login cache is set. Login and
 * achievement-list results go back through CorGameServicesProxy callbacks, with 1 for success and
 * 0 for failure. Incremental achievement totals are cached from loaded metadata so that
 * percentages can be turned into step counts.
 */
package com.zalvaza.gameServices

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.zalvaza.UnityApi
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.games.achievement.Achievement
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

/**
 * 싱글톤으로 구현 합니다.
 */
object CorGameServices {
    private const val TAG = "CorGameServices"
    /**
     * Login-flow log lines use this tag and carry "session=N step=..." pairs, so one sign-in
     * attempt can be followed across its asynchronous callbacks.
     */
    private const val LOGIN_FLOW_TAG = "LOGIN_FLOW"
    /**
     * Returned in place of a name, player id or server auth code when none is available, so
     * callers must treat an empty string as "not available".
     */
    private const val EMPTY = ""
    /**
     * Wait before the single second isAuthenticated check, used when sign-in completes
     * successfully but does not report the player as authenticated.
     */
    private const val SIGN_IN_AUTH_RECHECK_DELAY_MS = 400L
    @JvmStatic
    val instance: CorGameServices = this

    /**
     * Set to true only after PlayGamesSdk.initialize returns, so an exception leaves it false and
     * a later Initialize or authenticate tries again.
     */
    @Volatile
    private var isInitialized = false
    /**
     * Set before the asynchronous sign-in chain starts and cleared only in onConnectionSuccess or
     * onConnectionFailure; while it is true, further authenticate calls return at once.
     */
    @Volatile
    private var authConnectionInProgress = false
    @Volatile
    private var isLoggedInCache = false
    /**
     * Filled from the current player on success and reset to EMPTY on any login failure.
     */
    @Volatile
    private var displayNameCache: String = EMPTY
    @Volatile
    private var playerIdCache: String = EMPTY
    /**
     * Kept from Initialize and never cleared by resetAuthCache; while it is blank,
     * RequestServerSideAccess always reports EMPTY.
     */
    @Volatile
    private var webClientIdCache: String = EMPTY
    /**
     * Changed only inside the synchronized nextLoginSessionId; the value only labels log lines.
     */
    private var loginSessionCounter: Long = 0L
    /**
     * Maps an incremental achievement id to its positive totalSteps. It is filled whenever
     * metadata is loaded and is never cleared, not even on logout. ConcurrentHashMap allows writes
     * from listener threads.
     */
    private val achievementTotalStepsById: MutableMap<String, Int> = ConcurrentHashMap()
    /**
     * 게임을 시작할 때, 최초 flow 입니다.
     */
    @JvmStatic
    fun Initialize(webClientId: String?) {
        // A null id is stored as EMPTY. It is stored before the activity check, so it is kept even
        // when initialization is skipped.
        webClientIdCache = webClientId ?: EMPTY
        // Each call draws a fresh session number, so log lines from this call can be told apart
        // from concurrent Authenticate calls.
        val sessionId = nextLoginSessionId()
        flowLog("session=$sessionId step=initialize_called webClientIdPresent=${webClientIdCache.isNotBlank()}")
        Log.i(LOGIN_FLOW_TAG, "session=$sessionId step=initialize_called")
        val activity = getActivityOrNull()
        // Returning here leaves isInitialized false; authenticate initializes the SDK later, once
        // an activity is available.
        if (activity == null) {
            flowLog("session=$sessionId step=initialize_skip reason=activity_null")
            Log.w(LOGIN_FLOW_TAG, "session=$sessionId step=initialize_skip reason=activity_null")
            return
        }
        try { //Activity 객체를 파라미터로 받지 않고 현재 Activity를 사용합니다. 초기화 실패 시 로그인 캐시를 리셋합니다.
            if (!isInitialized) {
                flowLog("session=$sessionId step=sdk_initialize_start")
                PlayGamesSdk.initialize(activity)
                isInitialized = true
                flowLog("session=$sessionId step=sdk_initialized")
                Log.i(LOGIN_FLOW_TAG, "session=$sessionId step=sdk_initialized")
            }
        } catch (e: Exception) {
            flowLog("session=$sessionId step=initialize_failed exception=${e.localizedMessage}", e)
            Log.e(TAG, "Initialize failed", e)
            // Only the login caches are cleared; webClientIdCache and the achievement totals are
            // kept.
            resetAuthCache()
        }
    }
    /**
     * 로그인 함수
     */
    @JvmStatic
    fun LogIn(proxy: CorGameServicesProxy) {
        // Interactive sign-in: it may show the Play Games sign-in UI if the silent check finds no
        // session.
        Authenticate(true, proxy)
    }
    /**
     * 자동 로그인 함수 및 이후 사용자 상호작용에 의한 로그인 함수
     */
    @JvmStatic
    fun Authenticate(interactive: Boolean, proxy: CorGameServicesProxy?) {
        // With interactive false, only the existing session is checked and no UI is shown. A null
        // proxy means the outcome only updates the caches.
        val sessionId = nextLoginSessionId()
        flowLog("session=$sessionId step=authenticate_api_called interactive=$interactive")
        if (interactive) {
            Log.i(LOGIN_FLOW_TAG, "session=$sessionId step=log_in_called")
        }
        authenticate(interactive, proxy, sessionId)
    }
    /**
     * 로그인이 됐는지 파악하는 함수
     */
    @JvmStatic
    fun IsLoggedIn(): Boolean {
        // Reads the cache and does not query Play Games, so it stays false until the current
        // player has been fetched, even if Play Games already considers the user signed in.
        return isLoggedInCache
    }
    /**
     * Google Play에서 로그인 된 유저의 Display Name을 반환
     */
    @JvmStatic
    fun GetDisplayName(): String {
        // EMPTY before the first successful login and after any failed one, or if Play Games gives
        // no display name.
        return displayNameCache
    }
    /**
     * Google Play에서 로그인 된 유저의 Player Id를 반환
     */
    @JvmStatic
    fun GetPlayerId(): String {
        // EMPTY before the first successful login and after any failed one, or if Play Games gives
        // no player id.
        return playerIdCache
    }
    /**
     * 서버 인증 코드 발급을 위한 함수
     */
    @JvmStatic
    fun RequestServerSideAccess(forceRefreshToken: Boolean, proxy: CorGameServicesProxy) {
        // Any of the three failed preconditions gives an EMPTY callback at once, on the calling
        // thread, without contacting Play Games.
        val activity = getActivityOrNull()
        if (activity == null || !isLoggedInCache || webClientIdCache.isBlank()) {
            proxy.OnServerSideAccessResult(EMPTY)
            return
        }
        try {
            // The auth code arrives later in the task listener. forceRefreshToken is passed
            // through unchanged to request a new refresh token.
            PlayGames.getGamesSignInClient(activity)
                .requestServerSideAccess(webClientIdCache, forceRefreshToken)
                .addOnCompleteListener { task ->
                    proxy.OnServerSideAccessResult(if (task.isSuccessful) task.result ?: EMPTY else EMPTY) //성공 시, result를 전달, 실패 시 empty String을 전달
                }
        } catch (e: Exception) {
            // Synchronous failures also answer with EMPTY, so the proxy still gets a callback on
            // this path.
            Log.e(TAG, "RequestServerSideAccess failed", e)
            proxy.OnServerSideAccessResult(EMPTY)
        }
    }
    /**
     * 계정에 할당된 업적 정보를 얻어오기 위한 함수
     */
    @JvmStatic
    fun GetAchievements(proxy: CorGameServicesProxy) { //업적 정보 Load. forceReload is false.
        val activity = getActivityOrNull()
        // Not logged in or no activity answers (0, empty array) at once.
        if (activity == null || !isLoggedInCache) {
            proxy.OnGetAchievementsResult(0, arrayOf())
            return
        }

        try {
            // The returned AchievementBuffer holds native data and is released in the finally
            // block below.
            PlayGames.getAchievementsClient(activity)
                .load(false)
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) { //업적 정보 Load에 실패할 시, 실패 int(result)와 빈 배열을 전달하고 바로 종료.
                        proxy.OnGetAchievementsResult(0, arrayOf())
                        return@addOnCompleteListener
                    }
                    val unlockedAchievementIds = mutableListOf<String>() //해금이 완료 된 업적 ID를 담기 위한 리스트
                    // If the task succeeds but gives no buffer, the loop is skipped and the result
                    // is still success with an empty list.
                    task.result?.get()?.let { buffer ->
                        try {
                            for (achievement in buffer) { //업적을 status별로 구분할 수 있도록 AchievementState 값을 사용함. (0이면 해금이 된 업적)
                                // Total steps are cached as a side effect, so a later
                                // ReportAchievement for an incremental achievement can skip its
                                // own metadata load.
                                cacheAchievementTotalSteps(achievement)
                                if (achievement.state == Achievement.STATE_UNLOCKED) {
                                    unlockedAchievementIds.add(achievement.achievementId)
                                }
                            }
                        } finally {
                            // Released in finally, so the buffer is freed even if caching or the
                            // state check throws.
                            buffer.release()
                        }
                    }

                    // For example, five achievements with two unlocked answer (1, [firstId,
                    // secondId]), in buffer order.
                    proxy.OnGetAchievementsResult(1, unlockedAchievementIds.toTypedArray())
                }
        } catch (e: Exception) {
            Log.e(TAG, "GetAchievements failed", e)
            proxy.OnGetAchievementsResult(0, arrayOf())
        }
    }
    /**
     * 업적 요청 함수
     */
    @JvmStatic
    fun ReportAchievement(achievementId: String, percent: Float) {
        // Nothing reports back to the caller, so a missing activity, a logged-out state or a blank
        // id silently drops the report.
        val activity = getActivityOrNull() ?: return
        if (!isLoggedInCache || achievementId.isBlank()) return
        try {
            val achievementsClient = PlayGames.getAchievementsClient(activity)
            // Any value of 100 or more unlocks the achievement directly, without consulting the
            // step cache or the achievement type.
            if (percent >= 100f) {
                achievementsClient.unlock(achievementId)
                return
            }
            // A cache hit converts the percent straight to steps with no network round trip.
            val cachedTotalSteps = achievementTotalStepsById[achievementId]
            if (cachedTotalSteps != null) {
                reportAchievementSteps(achievementsClient, achievementId, percent, cachedTotalSteps)
                return
            }

            // On a cache miss, all metadata is loaded so the target's totalSteps can be found; a
            // failure here is only logged.
            achievementsClient.load(false).addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w(TAG, "ReportAchievement cannot load achievement metadata for $achievementId", task.exception)
                    return@addOnCompleteListener
                }
                val buffer = task.result?.get()
                if (buffer == null) {
                    Log.w(TAG, "ReportAchievement achievement metadata is null for $achievementId")
                    return@addOnCompleteListener
                }
                try {
                    var targetAchievement: Achievement? = null
                    // The loop does not stop at the match, so every incremental achievement in the
                    // buffer is cached for later calls.
                    for (item in buffer) {
                        cacheAchievementTotalSteps(item)
                        if (item.achievementId == achievementId) {
                            targetAchievement = item
                        }
                    }
                    // A standard achievement, or an id not in the buffer, yields null, and the
                    // report is dropped after a warning.
                    val totalSteps = targetAchievement?.let { getIncrementalTotalSteps(it) }
                    if (totalSteps == null) {
                        Log.w(TAG, "ReportAchievement achievement is not incremental or not found: $achievementId")
                        return@addOnCompleteListener
                    }
                    // Runs inside try/finally, so the buffer is released only after the steps are
                    // sent.
                    reportAchievementSteps(achievementsClient, achievementId, percent, totalSteps)
                } finally {
                    buffer.release()
                }
            }
        } catch (e: Exception) {
            // Catches only exceptions thrown while building the requests; failures inside the load
            // listener are logged there.
            Log.e(TAG, "ReportAchievement failed", e)
        }
    }
    /**
     * 업적 리셋 (Play Games Services v2에서는 지원되지 않음)
     */
    @JvmStatic
    fun ResetAchievements() {
        // Only logs; no achievement state changes.
        Log.i(TAG, "ResetAchievements is not supported by Play Games Services v2")
    }
    /**
     * 업적 정보 화면 띄우기. (Show 함수는 Play Games 화면을 띄우는 함수들)
     */
    @JvmStatic
    fun ShowAchievements() {
        val activity = getActivityOrNull() ?: return
        // The screen is requested only for a logged-in player. The intent is fetched
        // asynchronously and launched from the success listener with the same activity.
        if (!isLoggedInCache) return // 로그인 되어 있지 않다면 return.
        try {
            PlayGames.getAchievementsClient(activity)
                .achievementsIntent
                .addOnSuccessListener { intent ->
                    activity.startActivityForResult(intent, 9701)
                }.addOnFailureListener { e ->
                    Log.e(TAG, "ShowAchievements intent failed", e)
                }
        } catch (e: Exception) {
            Log.e(TAG, "ShowAchievements failed", e)
        }
    }
    /**
     * 리더보드 하나를 화면으로 띄우기. (Show 함수는 Play Games 화면을 띄우는 함수들)
     */
    @JvmStatic
    fun ShowLeaderboard(leaderboardId: String) {
        val activity = getActivityOrNull() ?: return
        // A blank leaderboard id returns before any Play Games call.
        if (!isLoggedInCache || leaderboardId.isBlank()) return
        try {
            PlayGames.getLeaderboardsClient(activity)
                .getLeaderboardIntent(leaderboardId)
                .addOnSuccessListener { intent ->
                    activity.startActivityForResult(intent, 9702)
                }.addOnFailureListener { e ->
                    Log.e(TAG, "ShowLeaderboard intent failed", e)
                }
        } catch (e: Exception) {
            Log.e(TAG, "ShowLeaderboard failed", e)
        }
    }
    /**
     * 전체 리더보드 화면 띄우기 (Show 함수는 Play Games 화면을 띄우는 함수들)
     */
    @JvmStatic
    fun ShowLeaderboards() {
        val activity = getActivityOrNull() ?: return
        // Same flow as ShowAchievements, but for the list of all leaderboards.
        if (!isLoggedInCache) return
        try {
            PlayGames.getLeaderboardsClient(activity)
                .allLeaderboardsIntent
                .addOnSuccessListener { intent ->
                    activity.startActivityForResult(intent, 9703)
                }.addOnFailureListener { e ->
                    Log.e(TAG, "ShowLeaderboards intent failed", e)
                }
        } catch (e: Exception) {
            Log.e(TAG, "ShowLeaderboards failed", e)
        }
    }
    /**
     * 리더보드에 점수 제출을 위한 함수
     */
    @JvmStatic
    fun ReportScore(score: Int, leaderboardId: String) {
        val activity = getActivityOrNull() ?: return
        // The player must be logged in and the leaderboard id must not be blank.
        if (!isLoggedInCache || leaderboardId.isBlank()) return //Leaderboard ID가 비어 있다면 return
        try {
            // The Int score is widened to Long. The submit is fire-and-forget: success or failure
            // of the upload is not observed here.
            PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score.toLong())
        } catch (e: Exception) {
            Log.e(TAG, "ReportScore failed", e)
        }
    }
    /**
     * 리더보드 전체 순위를 조회하여 로그로 출력.
     */
    @JvmStatic
    fun GetWorldRank(leaderboardId: String) {
        val activity = getActivityOrNull() ?: return
        // The player must be logged in and the leaderboard id must not be blank.
        if (!isLoggedInCache || leaderboardId.isBlank()) return //Leaderboard ID가 비어 있다면 return
        try { //2, 0은 각각 Time Span All Time과 Collection Public을 의미.
            PlayGames.getLeaderboardsClient(activity)
                .loadCurrentPlayerLeaderboardScore(leaderboardId, 2, 0)
                .addOnSuccessListener { data ->
                    val score = data?.get()
                    // The rank is only logged and nothing is returned to Unity; when no score
                    // comes back, the rank logs as null.
                    Log.i(TAG, "GetWorldRank leaderboardId=$leaderboardId rank=${score?.rank}")
                }.addOnFailureListener { e ->
                    Log.e(TAG, "GetWorldRank failed", e)
                }
        } catch (e: Exception) {
            Log.e(TAG, "GetWorldRank failed", e)
        }
    }
    /**
     * 증분 업적의 totalSteps를 캐시하는 함수.
     */
    private fun cacheAchievementTotalSteps(achievement: Achievement) {
        // Only incremental achievements with positive totals are stored; a later load overwrites
        // an existing entry with the fresh total.
        val totalSteps = getIncrementalTotalSteps(achievement)
        if (totalSteps != null) {
            achievementTotalStepsById[achievement.achievementId] = totalSteps
        }
    }
    /**
     * 증분 업적의 totalSteps를 반환 (증분 업적이 아니거나 값이 유효하지 않으면 null)
     */
    private fun getIncrementalTotalSteps(achievement: Achievement): Int? {
        // Standard achievements have no step count, so they give null.
        if (achievement.type != Achievement.TYPE_INCREMENTAL) {
            return null
        }
        val totalSteps = achievement.totalSteps
        // A non-positive total would make the percent-to-steps conversion meaningless, so it is
        // rejected and logged.
        if (totalSteps <= 0) {
            Log.w(TAG, "Incremental achievement has invalid totalSteps: ${achievement.achievementId}, totalSteps=$totalSteps")
            return null
        }
        return totalSteps
    }
    /**
     * 퍼센트를 단계 수로 환산하여 업적 진행도 제출
     */
    private fun reportAchievementSteps(achievementsClient: AchievementsClient, achievementId: String, percent: Float, totalSteps: Int) {
        // Keeps the conversion below within a valid range for any caller-supplied total.
        if (totalSteps <= 0) {
            Log.w(TAG, "ReportAchievement skipped because totalSteps is invalid: $achievementId, totalSteps=$totalSteps")
            return
        }
        // NaN becomes 0, and out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        val clampedPercent = if (percent.isNaN()) 0f else percent.coerceIn(0f, 100f)
        // For example, 33.3 percent of 10 steps is 3.33, which rounds to 3, and 66.7 percent of 3
        // steps is 2.001, which rounds to 2. The final coerceIn keeps the result between 0 and
        // totalSteps.
        val steps = (clampedPercent / 100f * totalSteps)
            .roundToInt()
            .coerceIn(0, totalSteps)
        // setSteps sends an absolute step count rather than an increment, so reporting the same
        // percent twice does not add progress.
        achievementsClient.setSteps(achievementId, steps)
    }
    /**
     * 로그인 처리 (사전 인증 확인 후 필요 시 로그인 요청)
     */
    private fun authenticate(interactive: Boolean, proxy: CorGameServicesProxy?, sessionId: Long) {
        flowLog("session=$sessionId step=authenticate_enter interactive=$interactive inProgress=$authConnectionInProgress initialized=$isInitialized")
        val activity = getActivityOrNull() //현재 Activity 획득을 위해 getActivity함수 호출
        if (activity == null) { //Activity가 Null 인 관계로 로그인/자동로그인 프로세스 실패. result(boolean)를 false(0)으로 전달.
            flowLog("session=$sessionId step=authenticate_exit final=fail reason=activity_null interactive=$interactive")
            Log.w(LOGIN_FLOW_TAG, "session=$sessionId step=authenticate_start interactive=$interactive final=fail reason=activity_null")
            proxy?.OnLogInResult(0, EMPTY, EMPTY)
            return
        }
        // Lets Authenticate work even when Initialize was never called or skipped for lack of an
        // activity.
        if (!isInitialized) {
            flowLog("session=$sessionId step=authenticate_sdk_initialize_start")
            PlayGamesSdk.initialize(activity)
            isInitialized = true
            flowLog("session=$sessionId step=authenticate_sdk_initialized")
            Log.i(LOGIN_FLOW_TAG, "session=$sessionId step=sdk_initialized_from_auth")
        }
        if (authConnectionInProgress) { //로그인 작업 겹치지 않게 처리
            // The skipped call gets no OnLogInResult; only the proxy of the attempt already
            // running is answered.
            flowLog("session=$sessionId step=authenticate_skip reason=auth_in_progress interactive=$interactive")
            Log.w(LOGIN_FLOW_TAG, "session=$sessionId step=authenticate_skip interactive=$interactive reason=auth_in_progress")
            return
        }
        // Because only onConnectionSuccess and onConnectionFailure clear this flag, every branch
        // of the asynchronous chain below must end in one of them, or all later logins are
        // skipped.
        authConnectionInProgress = true
        flowLog("session=$sessionId step=authenticate_start interactive=$interactive")
        Log.i(LOGIN_FLOW_TAG, "session=$sessionId step=authenticate_start interactive=$interactive")

        val signInClient = PlayGames.getGamesSignInClient(activity)
        flowLog("session=$sessionId step=precheck_start interactive=$interactive")
        signInClient.isAuthenticated().addOnCompleteListener { precheckTask -> //비동기 인증 확인이 완료된 이후에 동작 될 부분
            val authenticated = precheckTask.isSuccessful && precheckTask.result?.isAuthenticated == true
            flowLog(
                "session=$sessionId step=precheck_result interactive=$interactive success=${precheckTask.isSuccessful} authenticated=$authenticated exception=${precheckTask.exception?.localizedMessage}",
                precheckTask.exception
            )
            Log.i(LOGIN_FLOW_TAG, "session=$sessionId step=precheck_result interactive=$interactive success=${precheckTask.isSuccessful} authenticated=$authenticated")

            if (authenticated) { //작업 success했다면 onConnectionSuccess 함수 파라미터로 두고 호출.
                flowLog("session=$sessionId step=precheck_authenticated_true")
                onConnectionSuccess(activity, interactive, proxy, sessionId)
                return@addOnCompleteListener
            }

            if (!interactive) { //만일 interactive false라면 로그인 창을 띄우지 않고 실패 처리.
                flowLog("session=$sessionId step=precheck_authenticated_false_silent_mode")
                // A silent check that finds no session also clears the caches, so a player who was
                // marked logged in becomes logged out.
                onConnectionFailure(
                    interactive,
                    proxy,
                    sessionId,
                    "silent_not_authenticated",
                    precheckTask.exception
                )
                return@addOnCompleteListener
            }
            /**
             * 사용자가 직접 로그인하는 시나리오
             */
            flowLog("session=$sessionId step=prompt_sign_in_start")
            Log.i(LOGIN_FLOW_TAG, "session=$sessionId step=prompt_sign_in")
            // Only interactive calls reach this point; signIn may show the Play Games sign-in UI
            // to the user.
            signInClient.signIn().addOnCompleteListener { signInTask ->
                if (!signInTask.isSuccessful) {
                    (signInTask.exception as? ApiException)?.let { apiException ->
                        flowLog("session=$sessionId step=sign_in_api_exception statusCode=${apiException.statusCode} localizedMessage=${apiException.localizedMessage}", apiException)
                    }
                    flowLog("session=$sessionId step=sign_in_result success=false exception=${signInTask.exception?.localizedMessage}", signInTask.exception)
                    // A failed or cancelled sign-in task ends the attempt with a 0 result.
                    onConnectionFailure(interactive, proxy, sessionId, "sign_in_task_failed", signInTask.exception)
                    return@addOnCompleteListener
                }
                // A successful task can still report the player as not authenticated, which is
                // handled by the delayed recheck below.
                val isAuthenticated = signInTask.result?.isAuthenticated == true
                (signInTask.exception as? ApiException)?.let { apiException ->
                    flowLog("session=$sessionId step=sign_in_api_exception statusCode=${apiException.statusCode} localizedMessage=${apiException.localizedMessage}", apiException)
                }
                flowLog(
                    "session=$sessionId step=sign_in_result success=true authenticated=$isAuthenticated exception=${signInTask.exception?.localizedMessage}",
                    signInTask.exception
                )
                Log.i(LOGIN_FLOW_TAG, "session=$sessionId step=sign_in_result success=true authenticated=$isAuthenticated")
                if (!isAuthenticated) {//isAuthenticated가 false였다면
                    flowLog("session=$sessionId step=sign_in_not_authenticated action=delayed_auth_recheck delayMs=$SIGN_IN_AUTH_RECHECK_DELAY_MS")
                    // 짧은 지연 후 인증 상태를 재확인하여 결과를 결정.
                    Handler(Looper.getMainLooper()).postDelayed({
                        // This is the only retry: a second negative answer ends the attempt as a
                        // failure.
                        signInClient.isAuthenticated().addOnCompleteListener { recheckTask ->
                            val recheckAuthenticated = recheckTask.isSuccessful && recheckTask.result?.isAuthenticated == true
                            (recheckTask.exception as? ApiException)?.let { apiException ->
                                flowLog("session=$sessionId step=auth_recheck_api_exception statusCode=${apiException.statusCode} localizedMessage=${apiException.localizedMessage}", apiException)
                            }
                            flowLog("session=$sessionId step=auth_recheck_result success=${recheckTask.isSuccessful} authenticated=$recheckAuthenticated exception=${recheckTask.exception?.localizedMessage}", recheckTask.exception)
                            if (recheckAuthenticated) {
                                flowLog("session=$sessionId step=auth_recheck_authenticated_true")
                                onConnectionSuccess(activity, interactive, proxy, sessionId)
                            } else {
                                flowLog("session=$sessionId step=auth_recheck_authenticated_false")
                                // The recheck's exception is reported first; if it has none, the
                                // sign-in task's exception is reported instead.
                                onConnectionFailure(interactive, proxy, sessionId, "sign_in_not_authenticated", recheckTask.exception ?: signInTask.exception)
                            }
                        }
                    }, SIGN_IN_AUTH_RECHECK_DELAY_MS)
                    return@addOnCompleteListener
                }
                flowLog("session=$sessionId step=sign_in_authenticated_true")
                onConnectionSuccess(activity, interactive, proxy, sessionId)
            }
        }
    }
    /**
     * 접속에 성공했을 때, 처리해야 하는 함수들 종합
     */
    private fun onConnectionSuccess(
        activity: Activity,
        interactive: Boolean,
        proxy: CorGameServicesProxy?,
        sessionId: Long
    ) {
        // Authentication alone is not success: the attempt counts as successful only once the
        // current player has been fetched.
        flowLog("session=$sessionId step=connection_success_fetch_player_start interactive=$interactive")
        Log.i(LOGIN_FLOW_TAG, "session=$sessionId step=connection_success_fetch_player interactive=$interactive")
        PlayGames.getPlayersClient(activity).currentPlayer.addOnCompleteListener { playerTask -> //현재 플레이어의 display name, player id 조회
            if (!playerTask.isSuccessful) {
                flowLog("session=$sessionId step=connection_success_fetch_player_result success=false exception=${playerTask.exception?.localizedMessage}", playerTask.exception)
                // A failed player lookup turns the authenticated session into a login failure and
                // clears the caches.
                onConnectionFailure(interactive, proxy, sessionId, "current_player_failed", playerTask.exception)
                return@addOnCompleteListener
            }
            val currentPlayer = playerTask.result
            if (currentPlayer == null) {
                flowLog("session=$sessionId step=connection_success_fetch_player_result success=false reason=current_player_null")
                onConnectionFailure(interactive, proxy, sessionId, "current_player_null", null)
                return@addOnCompleteListener
            }
            // The caches are filled before the flag is cleared and before the callback, so a proxy
            // that calls IsLoggedIn or GetPlayerId from OnLogInResult sees the new values.
            isLoggedInCache = true
            displayNameCache = currentPlayer.displayName ?: EMPTY
            playerIdCache = currentPlayer.playerId ?: EMPTY
            authConnectionInProgress = false
            flowLog("session=$sessionId step=connection_success_fetch_player_result success=true displayNamePresent=${displayNameCache.isNotBlank()} playerIdPresent=${playerIdCache.isNotBlank()} interactive=$interactive")
            Log.i(LOGIN_FLOW_TAG, "session=$sessionId step=notify_success interactive=$interactive")
            flowLog("session=$sessionId step=notify_success_callback")
            proxy?.OnLogInResult(1, displayNameCache, playerIdCache)
        }
    }
    /**
     * 접속에 실패 했을 때, 처리해야 하는 함수들 종합
     */
    private fun onConnectionFailure(
        interactive: Boolean,
        proxy: CorGameServicesProxy?,
        sessionId: Long,
        reason: String,
        exception: Exception?
    ) {
        // The flag is cleared first, so a new Authenticate started from the failure callback is
        // not skipped.
        authConnectionInProgress = false
        resetAuthCache()
        flowLog("session=$sessionId step=connection_failure reason=$reason interactive=$interactive exception=${exception?.localizedMessage}", exception)
        if (exception is ApiException) { //아래 if-else는 모두 로그 출력
            Log.e(LOGIN_FLOW_TAG, "session=$sessionId step=connection_failure interactive=$interactive reason=$reason statusCode=${exception.statusCode} message=${exception.localizedMessage}", exception)
        } else {
            Log.e(LOGIN_FLOW_TAG, "session=$sessionId step=connection_failure interactive=$interactive reason=$reason message=${exception?.localizedMessage}", exception)
        }
//fail 콜백 전달. result(boolean) 0(false)
        flowLog("session=$sessionId step=notify_failure_callback reason=$reason")
        Log.i(LOGIN_FLOW_TAG, "session=$sessionId step=notify_failure")
        // A 0 result always comes with empty name and id strings.
        proxy?.OnLogInResult(0, EMPTY, EMPTY)
    }
    /**
     * 로그인 관련 정보 리셋
     */
    private fun resetAuthCache() {
        // Leaves isInitialized, webClientIdCache and the achievement-total cache untouched.
        flowLog("step=reset_auth_cache")
        isLoggedInCache = false
        displayNameCache = EMPTY
        playerIdCache = EMPTY
    }
    /**
     * 현재 Unity Activity를 받아오기 위한 함수 (실패 시 null)
     */
    private fun getActivityOrNull(): Activity? {
        // Any exception from the Unity lookup becomes null, so callers handle both outcomes with
        // one null check.
        return try {
            flowLog("step=get_activity_start")
            UnityApi.getCurrentActivity()
        } catch (e: Exception) {
            flowLog("step=get_activity_failed exception=${e.localizedMessage}", e)
            Log.e(TAG, "Cannot access current Unity activity", e)
            null
        }
    }

    @Synchronized
    private fun nextLoginSessionId(): Long {
        loginSessionCounter += 1
        return loginSessionCounter
    }

    private fun flowLog(message: String, throwable: Throwable? = null) {
    }

}
