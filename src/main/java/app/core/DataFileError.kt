package app.core

/**
 * An error reported on [DataFileManager.errorChannel]; [FileOperationFailed] marks a failed write
 * to one of the data files.
 */
open class DataFileError(
    val message: String,
    val exception: Exception
) {
    /**
     * Same fields as the base class; only the type marks a failed write.
     */
    class FileOperationFailed(message: String, exception: Exception) : DataFileError(message, exception)
}
