/*
 * Post content kinds as plain constants: video, image, audio and text.
 */
package com.lanmedor.core.core.enums

enum class PostOptions{
    VIDEO,
    IMAGE,
    AUDIO,
    TEXT;
}
