/*
 * Builds an SdkHelper by calling, through reflection, a constructor looked up via ReflectionTable,
 * resolving it only when no cached one exists.
 */
package com.adyen.issuing.core.networktoken.provisioning.internal

import android.graphics.Color
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.adyen.issuing.core.networktoken.provisioning.SdkHelper
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

internal class SdkHelperProvider {

  fun create(): SdkHelper {
    val instance: Any = try {
      // One argument per parameter type listed below: null for the class-typed parameter, 1 for
      // the int, null for the marker.
      val args = arrayOf<Any?>(null, 1, null)
      // Cached constructor of the implementation, resolved on first use
      var constructor: Any? = ReflectionTable.cachedMember(-1015740393)
      if (constructor == null) {
        constructor = ReflectionTable.constructor(
          View.MeasureSpec.getSize(0).toChar(),
          75 + Color.green(0),
          ViewConfiguration.getFadingEdgeLength() shr 16,
          -1303919616,
          false,
          null,
          arrayOf<Class<*>>(
            ReflectionTable.hiddenClass(
              (1 + MotionEvent.axisFromString("")).toChar(),
              77 - TextUtils.getOffsetBefore("", 0),
              75 + Color.red(0)
            ) as Class<*>,
            Int::class.javaPrimitiveType!!,
            DefaultConstructorMarker::class.java
          )
        )
      }
      (constructor as Constructor<*>).newInstance(*args)
    } catch (e: Throwable) {
      // Reflection wraps constructor exceptions in InvocationTargetException, so the cause is
      // rethrown to surface the real error, or e itself if it has none.
      throw e.cause ?: e
    }
    // Throws ClassCastException if the built object is not an SdkHelper.
    return instance as SdkHelper
  }
}
