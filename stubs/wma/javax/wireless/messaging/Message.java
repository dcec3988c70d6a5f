// Stand-in for the Wireless Messaging API (JSR-120), which neither MicroEmulator nor a registry here provides:
// only the members Vimap's SmsSender calls, so that it compiles and loads. Sending goes through
// Connector.open("sms://..."), which MicroEmulator has no protocol for, so no SMS is ever sent.
package javax.wireless.messaging;

public interface Message {
}
