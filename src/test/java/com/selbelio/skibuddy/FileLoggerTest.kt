/*
 * Checks that the application's file logger writes android.util.Log lines into the day's file
 * under the external files directory. The file name comes from today's date in the default locale.
 */
package com.selbelio.skibuddy

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J4: the application's file logger captures the app's log lines into logs/log_<date>.txt. */
@RunWith(RobolectricTestRunner::class)
class FileLoggerTest : AppTest() {
    @Test
    fun appLogLinesReachTheDailyFile() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.getExternalFilesDir(null), "logs/log_${SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())}.txt")
        assertTrue(file.readText().contains("I/LogManager: === 日志开始 ==="))
        // The line is logged inside the waitFor block, so it is logged again on every poll until
        // one copy is found in the file.
        waitFor {
            Log.i("RecordUploadManager", "upload started for rec-7")
            file.readText().contains("I RecordUploadManager: upload started for rec-7")
        }
    }
}
