/*
 * A suspend wrapper whose report only calls DataFileManager.flushWriters.
 */
package app.core

class SensorReportLambda {
    suspend fun report() {
        DataFileManager.flushWriters()
    }
}
