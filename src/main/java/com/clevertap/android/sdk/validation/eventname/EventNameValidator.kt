/*
 * Validates an already normalized event name and turns the findings into a ValidationOutcome. The
 * name is dropped if it is null, empty after cleaning, restricted or discarded. Otherwise it is a
 * Warning if cleaning changed it, and Success if not. validate runs the checks in a fixed order
 * and gathers ValidationResult entries in one list, so a Drop also carries any warnings recorded
 * before it.
 */
package com.clevertap.android.sdk.validation.eventname

import com.clevertap.android.sdk.Utils
import com.clevertap.android.sdk.validation.DropReason
import com.clevertap.android.sdk.validation.ValidationConfig
import com.clevertap.android.sdk.validation.ValidationError
import com.clevertap.android.sdk.validation.ValidationOutcome
import com.clevertap.android.sdk.validation.ValidationResult
import com.clevertap.android.sdk.validation.ValidationResultFactory
import com.clevertap.android.sdk.validation.pipeline.EventNameNormalizationResult
import com.clevertap.android.sdk.validation.pipeline.ModificationReason
import com.clevertap.android.sdk.validation.pipeline.Validator

internal class EventNameValidator : Validator<EventNameNormalizationResult> {

    override fun validate(input: EventNameNormalizationResult, config: ValidationConfig): ValidationOutcome {
        val errors = mutableListOf<ValidationResult>()

        // A null original name drops at once, before modifications are read, so its outcome holds
        // only the null-name error.
        if (input.originalName == null) {
            errors.add(ValidationResultFactory.create(ValidationError.EVENT_NAME_NULL))
            return ValidationOutcome.Drop(errors, DropReason.NULL_EVENT_NAME)
        }

        // Warnings are recorded before the drop checks. For example, if the set holds
        // INVALID_CHARACTERS_REMOVED and the cleaned name is empty, the Drop lists
        // EVENT_NAME_INVALID_CHARACTERS, then EVENT_NAME_NULL.
        validateModifications(
            input.modifications,
            input.originalName,
            input.cleanedName,
            config.maxEventNameLength,
            errors
        )

        // An empty cleaned name reuses the null-name error and drop reason.
        if (input.cleanedName.isEmpty()) {
            errors.add(ValidationResultFactory.create(ValidationError.EVENT_NAME_NULL))
            return ValidationOutcome.Drop(errors, DropReason.NULL_EVENT_NAME)
        }

        // Restricted is checked before discarded, so a name in both sets drops as
        // RESTRICTED_EVENT_NAME.
        if (isRestricted(input.cleanedName, config.restrictedEventNames)) {
            errors.add(ValidationResultFactory.create(ValidationError.RESTRICTED_EVENT_NAME, input.cleanedName))
            return ValidationOutcome.Drop(errors, DropReason.RESTRICTED_EVENT_NAME)
        }

        if (isDiscarded(input.cleanedName, config.discardedEventNames)) {
            errors.add(ValidationResultFactory.create(ValidationError.DISCARDED_EVENT_NAME, input.cleanedName))
            return ValidationOutcome.Drop(errors, DropReason.DISCARDED_EVENT_NAME)
        }

        // Any recorded modification turns a passing name into a Warning instead of Success.
        return if (errors.isEmpty()) ValidationOutcome.Success() else ValidationOutcome.Warning(errors)
    }

    /**
     * Adds one error per reason; a Set holds each reason at most once.
     */
    private fun validateModifications(
        modifications: Set<ModificationReason>,
        originalName: String?,
        cleanedName: String?,
        maxEventNameLength: Int?,
        errors: MutableList<ValidationResult>
    ) {
        for (modification in modifications) {
            when (modification) {
                ModificationReason.TRUNCATED_TO_MAX_LENGTH -> {
                    // A null limit is reported as "unknown" rather than failing.
                    errors.add(
                        ValidationResultFactory.create(
                            ValidationError.EVENT_NAME_TOO_LONG, originalName, maxEventNameLength?.toString() ?: "unknown",
                            cleanedName
                        )
                    )
                }

                ModificationReason.INVALID_CHARACTERS_REMOVED -> {
                    errors.add(ValidationResultFactory.create(ValidationError.EVENT_NAME_INVALID_CHARACTERS, originalName, cleanedName))
                }
            }
        }
    }

    /**
     * A null set restricts nothing. Matching uses Utils.areNamesNormalizedEqual instead of ==;
     * isDiscarded works the same way.
     */
    private fun isRestricted(cleanedName: String?, restrictedEventNames: Set<String>?): Boolean {
        return restrictedEventNames?.any { restrictedName ->
            Utils.areNamesNormalizedEqual(cleanedName, restrictedName)
        } ?: false
    }

    private fun isDiscarded(cleanedName: String?, discardedEventNames: Set<String>?): Boolean {
        return discardedEventNames?.any { discardedName ->
            Utils.areNamesNormalizedEqual(cleanedName, discardedName)
        } ?: false
    }
}
