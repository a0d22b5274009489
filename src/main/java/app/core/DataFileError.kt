package app.core

data class DataFileError(
    val message: String,
    val exception: Exception
)
