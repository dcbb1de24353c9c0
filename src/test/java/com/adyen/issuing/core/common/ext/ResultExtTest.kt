/*
 * Checks flatten and flatMap on kotlin.Result with two fixed exceptions. assertSame requires that
 * the very same exception object comes through.
 */
package com.adyen.issuing.core.common.ext

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ResultExtTest {

  private val outer = IllegalStateException("outer")
  private val inner = IllegalArgumentException("inner")

  @Test
  fun flattenLetsAnOuterFailureWinElseReturnsTheInnerResult() {
    assertSame(outer, Result.failure<Result<Int>>(outer).flatten().exceptionOrNull())
    assertSame(inner, Result.success(Result.failure<Int>(inner)).flatten().exceptionOrNull())
    assertEquals(Result.success(1), Result.success(Result.success(1)).flatten())
  }

  @Test
  fun flatMapTurnsThrowsAndFailuresIntoTheFailure() {
    assertEquals(Result.success(2), Result.success(1).flatMap { Result.success(it + 1) })
    // A throw inside the lambda comes back as a failure instead of escaping the call.
    assertSame(inner, Result.success(1).flatMap<Int, Int> { throw inner }.exceptionOrNull())
    assertSame(inner, Result.success(1).flatMap { Result.failure<Int>(inner) }.exceptionOrNull())
    // An already failed receiver keeps its own exception even though the lambda would throw.
    assertSame(outer, Result.failure<Int>(outer).flatMap<Int, Int> { throw inner }.exceptionOrNull())
  }
}
