package com.norretra.dkap.mediaservice

typealias MediaController = AudioPlayer
