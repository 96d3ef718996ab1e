/*
 * Maps each video playback type to its string code.
 */
package co.classplus.app.utils

object VideoTypes {
    enum class VideoType(val type: String) {
        YOUTUBE_NEW("youtube_new"),
        YOUTUBE_HTML("youtube_html"),
        YOUTUBE_EXO("youtube_exo"),
    }
}
