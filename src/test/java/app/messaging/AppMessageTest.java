/*
 * Checks that an AppMessage built from eleven arguments keeps its message type and ttl, and
 * reports platform ANDROID and event type MESSAGE_DELIVERED, neither of which is among those
 * arguments.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;

import encoders.NumberedEnum;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppMessageTest {
    @Test
    public void keepsFieldsTagsAndCodes() {
        var message = new AppMessage(5L, "id", "from", MessageType.TOPIC, "t", "b", 60, 1, "news", "app", "1.2");
        assertEquals("TOPIC 60 ANDROID MESSAGE_DELIVERED",
                message.messageType + " " + message.ttl + " " + message.platform + " " + message.eventType);
        for (NumberedEnum[] values : new NumberedEnum[][] {EventType.values(), MessageType.values(), PlatformType.values()}) {
            for (int i = 0; i < values.length; i++) {
                // Each constant's code must equal its position in values(), so the codes run 0, 1,
                // 2 with no gaps, and reordering the constants breaks this.
                assertEquals(i, values[i].getCode());
            }
        }
    }
}
