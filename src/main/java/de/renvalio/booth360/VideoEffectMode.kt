/*
 * Lists the video effects a capture can use, each with the string code that travels in work input
 * and appears in processed file names.
 */
package de.renvalio.booth360

enum class VideoEffectMode(val code: String) {
    NONE("none"),
    SPEED_RAMP("speed_ramp"),
    SLOW_MOTION("slow_motion"),
    TURBO("turbo"),
    PULSE("pulse"),
    CINEMATIC("cinematic"),
    WAVE("wave"),
    DRAMATIC("dramatic");

    companion object {
        /**
         * Unknown or null codes fall back to NONE instead of throwing.
         */
        fun fromCode(value: String?): VideoEffectMode =
            entries.firstOrNull { it.code == value } ?: NONE
    }
}
