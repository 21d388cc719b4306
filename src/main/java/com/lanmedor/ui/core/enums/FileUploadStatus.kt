/*
 * File upload states, each paired with an integer code.
 */
package com.lanmedor.ui.core.enums

enum class FileUploadStatus(val value: Int) {
    NONE(0),
    IN_PROGRESS(1),
    COMPLETED(2)
}
