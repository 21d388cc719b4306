package com.lanmedor.core.ui.customview.embed

/** The host's duration provider for the micro SDK, handed to the embed with GenuinBaseView.setDurationToSet. */
interface MicroSDKInterface
