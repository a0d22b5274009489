package app.core

/**
 * Prompts spoken through [VoiceManager.speakFormatted]; [text] is a String.format pattern.
 */
enum class VoiceTemplate(val text: String) {
    /**
     * These texts contain no placeholders, so formatting leaves them unchanged.
     */
    LEFT_SENSOR_CONNECTED("左脚传感器已连接"),
    RIGHT_SENSOR_CONNECTED("右脚传感器已连接"),
    LEFT_SENSOR_DISCONNECTED("左脚传感器已断开，请检查设备"),
    RIGHT_SENSOR_DISCONNECTED("右脚传感器已断开，请检查设备")
}
