/*
 * Wraps two behaviours in one callable, chosen by the integer kind: kind 0 returns the installed
 * app's version name, and every other kind returns Unit. The companion holds one ready instance
 * for each of kinds 0, 1 and 2.
 */
package app.core

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

class AppVersionLambda(
    private val kind: Int
) : () -> Any {
    
    companion object {
        val versionNameFunction = AppVersionLambda(0)
        val unitFunctionOne = AppVersionLambda(1)
        val unitFunctionTwo = AppVersionLambda(2)
    }
    
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // 获取应用版本号
                val context = AppContextHolder.appContext
                var versionName = "Unknown"
                try {
                    // Android 13 (TIRAMISU) and later need the PackageInfoFlags overload; older
                    // levels fall back to the deprecated int overload, and both paths ask for no
                    // extra flags.
                    val packageInfo: PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.packageManager.getPackageInfo(
                            context.packageName,
                            PackageManager.PackageInfoFlags.of(0L)
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        context.packageManager.getPackageInfo(context.packageName, 0)
                    }
                    // A null versionName, or any exception during the lookup, gives "Unknown", so
                    // the result is never null.
                    versionName = packageInfo.versionName ?: "Unknown"
                } catch (e: Exception) {
                    versionName = "Unknown"
                }
                return versionName
            }
            1 -> Unit
            else -> Unit
        }
    }
}
