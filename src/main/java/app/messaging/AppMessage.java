/*
 * Holds one messaging event's metadata as immutable public fields. The constructor fixes platform
 * to ANDROID and eventType to MESSAGE_DELIVERED for every instance, since neither is a parameter;
 * the other fields are copied from the arguments as given, with no null or range checks on ttl or
 * priority.
 */
package app.messaging;

public final class AppMessage {
    public final long timestamp;
    public final String messageId;
    public final String senderId;
    public final MessageType messageType;
    public final PlatformType platform;
    public final String title;
    public final String body;
    public final int ttl;
    public final int priority;
    public final String topic;
    public final EventType eventType;
    public final String packageName;
    public final String sdkVersion;

    public AppMessage(
            long timestamp,
            String messageId,
            String senderId,
            MessageType messageType,
            String title,
            String body,
            int ttl,
            int priority,
            String topic,
            String packageName,
            String sdkVersion
    ) {
        this.timestamp = timestamp;
        this.messageId = messageId;
        this.senderId = senderId;
        this.messageType = messageType;
        // Fixed value rather than an argument, so every message reports the Android platform.
        this.platform = PlatformType.ANDROID;
        this.title = title;
        this.body = body;
        this.ttl = ttl;
        this.priority = priority;
        this.topic = topic;
        // Also fixed: each new message is recorded as delivered, never as opened or unknown.
        this.eventType = EventType.MESSAGE_DELIVERED;
        this.packageName = packageName;
        this.sdkVersion = sdkVersion;
    }
}
