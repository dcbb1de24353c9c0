/*
 * Declares an opt-in marker: using annotated API without explicitly opting in fails compilation
 * rather than only warning.
 */
package com.adyen.issuing.core.common.annotation

import kotlin.RequiresOptIn
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@RequiresOptIn(
    level = RequiresOptIn.Level.ERROR
)
@Retention(AnnotationRetention.BINARY)
annotation class AdyenExperimentalApi
