/*
 * Stores its own static field ResultExtKt, found by reflection, in
 * AdyenExperimentalApi.members[0]; any failure is rethrown unchecked as the original throwable.
 */
package unnamed;

public class SdkHelper {
    public static void initMembers() {
        try {
            Class<?> clazz = Class.forName("unnamed.SdkHelper");
            AdyenExperimentalApi.members[0] = clazz.getDeclaredField("ResultExtKt");
        } catch (Throwable err) {
            throw rethrow(err);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable err) throws T {
        throw (T) err;
    }

    public static int ResultExtKt = 9;
}
