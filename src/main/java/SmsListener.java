// Told whether an SMS that SmsSender was given has been sent
public interface SmsListener {
    void onSmsDone(boolean sent);
}
