package com.adyen.issuing.core.common.ext

import kotlin.Result

/**
 * An outer failure wins; otherwise the inner Result is returned as is.
 */
internal fun <T> Result<Result<T>>.flatten(): Result<T> = exceptionOrNull()?.let { Result.failure(it) } ?: getOrThrow()

internal inline fun <T, R> Result<T>.flatMap(block: (T) -> Result<R>): Result<R> =
    if (isSuccess) {
        runCatching { block(getOrThrow()).getOrThrow() }
    } else {
        map { error("unreachable") } // so we don't need to worry about casting Result<T> to Result<R>
    }
