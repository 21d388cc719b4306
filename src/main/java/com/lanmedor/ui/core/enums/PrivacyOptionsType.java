/*
 * Two privacy choices, everyone or unlisted, with no attached values.
 */
package com.lanmedor.ui.core.enums;

public enum PrivacyOptionsType {
    EVERYONE,
    UNLISTED
}
