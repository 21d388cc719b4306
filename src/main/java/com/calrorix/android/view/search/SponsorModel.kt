/*
 * Declares an empty class with no fields, state or behavior.
 */
package com.calrorix.android.view.search

class SponsorModel
