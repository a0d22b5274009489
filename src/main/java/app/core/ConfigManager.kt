/*
 * Keeps the signed-in user's id, name and token both in memory and in private SharedPreferences,
 * and makes sure a user_data folder exists in the app's external files directory. Construction
 * runs in source order: the folder check, then the backing field initializers, then refresh() to
 * load saved values. The user setters update the field first and then write the preference or
 * remove it. slideType lives only in memory and tells the sensor service when it changes.
 * clearAll() empties the preferences, resets every field and deletes the cached user response
 * file.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.util2.ViewUtils
import com.selbelio.skibuddy.utils.SensorConnectService
import java.io.File

class ConfigManager(context: Context) {

    val prefs: SharedPreferences =
        context.getSharedPreferences("SkiBuddyPrefs", Context.MODE_PRIVATE)

    private val userDataDir = File(context.getExternalFilesDir(null), "user_data")

    init {
        if (!userDataDir.exists()) {
            userDataDir.mkdirs()
        }
    }

    companion object {
        @Volatile
        var instance: ConfigManager? = null

        /**
         * Obtaining an instance is left to ViewUtils.getConfigManager.
         */
        @JvmStatic
        fun getInstance(context: Context): ConfigManager = ViewUtils.getConfigManager(context)
    }

    // Backing fields, so clearAll() can reset values without the setters' side effects
    private var _userId: String? = null
    private var _username: String? = null
    private var _token: String? = null
    /**
     * Neither refresh() nor the setter stores this value, so it goes back to SNOWBOARD whenever a
     * new instance is built.
     */
    private var _slideType: BoardType = BoardType.SNOWBOARD

    // Values saved before a restart are read back, so the user stays signed in
    init {
        // This block must stay below the backing field declarations, because initializers run in
        // source order and a later "= null" would wipe the loaded values.
        refresh()
    }

    var username: String?
        get() = _username
        set(value) {
            _username = value
            // The KTX edit block ends with apply(), so the write happens in the background while
            // the in-memory field is already set; passing null removes the key, so a later read
            // gets null.
            prefs.edit {
                if (value != null) {
                    putString("username", value)
                } else {
                    remove("username")
                }
            }
            ViewUtils.logDebug("ConfigManager", "用户名已更新: $value")
        }

    var token: String?
        get() = _token
        set(value) {
            _token = value
            prefs.edit {
                if (value != null) {
                    putString("token", value)
                } else {
                    remove("token")
                }
            }
            ViewUtils.logDebug("ConfigManager", "用户Token已更新")
        }

    var userId: String?
        get() {
            // A null field is read again from prefs on every access, so an id written to prefs
            // after startup still shows up; username and token have no such fallback.
            if (_userId == null) {
                _userId = prefs.getString("userId", null)
            }
            return _userId
        }
        set(value) {
            _userId = value
            prefs.edit {
                if (value != null) {
                    putString("userId", value)
                } else {
                    remove("userId")
                }
            }
            ViewUtils.logDebug("ConfigManager", "用户ID已更新: $value")
        }

    var slideType: BoardType
        get() = _slideType
        set(value) {
            // The sensor service is told only on a real change. SNOWBOARD maps to Horizontal and
            // every other type to Vertical. If no service instance exists, nobody is told, but the
            // type still changes.
            if (_slideType != value) {
                SensorConnectService.instance?.checkConnectedDeviceDirection(
                    when (value) {
                        BoardType.SNOWBOARD -> BoardDirection.Horizontal
                        else -> BoardDirection.Vertical
                    }
                )
            }
            _slideType = value

            ViewUtils.logDebug("ConfigManager", "滑雪类型已更新: $value")
        }

    fun clearAll() {
        // Clears every key in this file, phone included, not just the user fields.
        prefs.edit().clear().apply()
        _userId = null
        _username = null
        _token = null
        _slideType = BoardType.SNOWBOARD
        // A failure while deleting is only logged, so clearAll() still finishes and writes its
        // final log line.
        try {
            val userInfoFile = File(userDataDir, "user_response.json")
            if (userInfoFile.exists()) {
                userInfoFile.delete()
                ViewUtils.logDebug("ConfigManager", "用户数据文件已删除")
            }
        } catch (e: Exception) {
            ViewUtils.logError("ConfigManager", "删除用户数据文件失败: ${e.message}")
        }
        ViewUtils.logDebug("ConfigManager", "所有配置已清除")
    }

    /**
     * The logged-in user's id as stored at login; null when nobody is logged in.
     */
    fun getCurrentUser(): String? = userId

    /**
     * Reloads the stored user values into memory.
     */
    fun refresh() {
        // slideType and phone are left as they are.
        _userId = prefs.getString("userId", null)
        _username = prefs.getString("username", null)
        _token = prefs.getString("token", null)
    }

    /**
     * Phone is kept only in prefs; there is no field or getter for it here.
     */
    fun setPhone(phone: String?) {
        prefs.edit {
            if (phone != null) {
                putString("phone", phone)
            } else {
                remove("phone")
            }
        }
        ViewUtils.logDebug("ConfigManager", "手机号已更新: $phone")
    }
}
