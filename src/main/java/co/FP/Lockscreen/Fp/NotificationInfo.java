package co.FP.Lockscreen.Fp;

// A notification waiting behind the lock: "sms" with its conversation, else a missed call
public class NotificationInfo {
    private String type;
    private String conversationId;

    public String getType() {
        return type;
    }

    public String getConversationId() {
        return conversationId;
    }
}
