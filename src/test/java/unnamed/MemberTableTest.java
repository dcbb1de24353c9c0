/*
 * Checks that AdyenExperimentalApi.members[0] is a static int field of SdkHelper that reads live
 * values: 9, then 10 after a write. The finally block restores 9.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import org.junit.Test;

public class MemberTableTest {

    @Test
    public void tableLoadsAndItsMemberReadsTheField() throws IllegalAccessException {
        Field field = (Field) AdyenExperimentalApi.members[0];
        assertEquals(SdkHelper.class, field.getDeclaringClass());
        assertEquals(9, field.getInt(null));
        SdkHelper.ResultExtKt = 10;
        try {
            assertEquals(10, field.getInt(null));
        } finally {
            SdkHelper.ResultExtKt = 9;
        }
    }
}
