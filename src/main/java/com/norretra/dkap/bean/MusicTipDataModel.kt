package com.norretra.dkap.bean

/**
 * The playing-course tip on the home screen, posted on EventBus. isFormAudio tells whether it
 * came from the audio player (tapping it opens the audio page) or a course video.
 */
class MusicTipDataModel(val imageUrl: String?, var title: String?, val name: String?, val courseId: String?, val isFormAudio: Boolean)
