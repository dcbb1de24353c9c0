/*
 * Allocates a one-slot Member array, then has SdkHelper fill it, so allocation must come first.
 */
package unnamed;

import java.lang.reflect.Member;

public class AdyenExperimentalApi {
    public static Member[] members;

    static {
        members = new Member[memberCount()];
        unnamed.SdkHelper.initMembers();
    }

    private static int memberCount() {
        return 1;
    }
}
