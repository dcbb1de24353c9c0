/*
 * Stand-in for the reflection table of the original build. Its class and constructor names lie in
 * a hidden string pool that this project does not hold and does not decode, so nothing is cached
 * and each lookup throws ClassNotFoundException naming the hidden string that was asked for.
 */
package com.adyen.issuing.core.networktoken.provisioning.internal

/**
 * Answers reflective lookups by id or by string position without holding any state. cachedMember
 * always returns null. constructor and hiddenClass never return: each throws a
 * ClassNotFoundException that names the requested offset and length. The key, id, flag, extra and
 * parameterTypes arguments do not change the outcome.
 */
internal object ReflectionTable {

  /** The member cached under [id], or null: nothing is cached here. */
  fun cachedMember(id: Int): Any? = null

  /** The constructor, taking [parameterTypes], of the class named by the hidden string. */
  fun constructor(
    key: Char,
    length: Int,
    offset: Int,
    id: Int,
    flag: Boolean,
    extra: String?,
    parameterTypes: Array<Class<*>>
  ): Any? = throw hidden(offset, length)

  /** The class named by the hidden string of [length] characters at [offset]. */
  fun hiddenClass(key: Char, length: Int, offset: Int): Any = throw hidden(offset, length)

  /**
   * The exception is built here, so its stack trace starts in this method rather than in the
   * caller that throws it.
   */
  private fun hidden(offset: Int, length: Int) =
    ClassNotFoundException("hidden string at offset $offset, length $length")
}
