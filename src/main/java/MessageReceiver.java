/**
 * Handles the inbound barrage of packets coming from the server.
 */
public final class MessageReceiver extends MessageHandler {

    /**
     * Service number under which RequestWorker registers this handler with Network and which every
     * outgoing Profile carries, so replies to those requests are routed back here.
     */
    public static int serviceId = 23;
    /**
     * The worker that receives every callback. It is set by the RequestWorker constructor and used
     * without a null check, so it must be set before any message or disconnect arrives.
     */
    private static RequestWorker listener;
    private static MessageReceiver instance = null;

    public static void setListener(RequestWorker rw) {
        listener = rw;
    }

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static MessageReceiver getInstance() {
        if (instance == null) {
            instance = new MessageReceiver();
        }
        return instance;
    }

    public final void onConnected() {
        System.out.println("ffasdfasdfadf");
    }

    public final void onDisconnected() {
        System.out.println(" CALL DISCONNECT IN MAPAPP");
        // A lost connection is passed to the worker, which shows the signed-out notice for two
        // seconds.
        listener.finish();
    }

    /**
     * Dispatches on msgType and reads each body in exactly the order the server wrote its fields.
     * Types not listed fall to default, and their body is left unread.
     */
    protected final void onMessage(Profile profile, int msgType) {
        System.out.println("receive message " + profile.getType());
        switch (msgType) {
            case -5: {
                System.out.println("login success");
                String token = MessageIO.readString(profile);
                System.out.println("Bean received : " + msgType);
                String version = MessageIO.readString(profile);
                // The int between the version and the login-type byte is read and dropped so that
                // the byte read next lines up.
                MessageIO.readInt(profile);
                // The login type is one raw byte taken straight from the profile's store rather
                // than through MessageIO.
                byte loginType = profile.getStore().read();
                listener.onLoginSuccess(token, version, loginType);
                break;
            }
            case -1: {
                System.out.println("login fail");
                listener.onLoginFail();
                break;
            }
            case -2: {
                listener.onRegisterSuccess();
                break;
            }
            case -3: {
                listener.onRegisterFailed();
                break;
            }
            case -20: {
                listener.onNotActivated();
                break;
            }
            case 0x82: {
                String infoMsg = MessageIO.readString(profile);
                int duration = MessageIO.readInt(profile);
                listener.forwardMessage(infoMsg, duration);
                break;
            }
            case 0x80: {
                long currencyBalance = MessageIO.readLong(profile);
                listener.showBalance(currencyBalance);
                break;
            }
            case 0x81: {
                int serviceKind = MessageIO.readInt(profile);
                long serviceCost = MessageIO.readLong(profile);
                listener.recordSearchCost(serviceKind, serviceCost);
                break;
            }
            case 0x7E: {
                int result = MessageIO.readInt(profile);
                listener.handleTransactionResult(result);
                break;
            }
            case 0x5E: {
                // The whole profile is handed over because the number of places is only known once
                // the worker reads the count.
                listener.handlePlaceList(profile);
                break;
            }
            default:
                break;
        }
    }
}
