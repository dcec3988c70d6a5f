/*
 * Background loop that reads framed messages from Network.input and dispatches each one to a
 * handler chosen by its service id. Each frame is read in stages: a block of Network.nextLength()
 * bytes whose first four bytes give a total length, then a four-byte type, a four-byte command,
 * and a body of total length minus 8 bytes, with readInt decoding each field. The loop ends when
 * Network.isRunning() turns false, a stage hits end of stream, or an exception is thrown.
 * Afterwards it closes the handler and the connection if a stop was requested, and it always sets
 * Network.finished.
 */
import java.io.InputStream;

final class MessageReader implements Runnable {
    public final void run() {
        System.out.println("run called");
        try {
            while (Network.isRunning()) {
                System.out.println("now running , continue to read message");
                InputStream inputstream = Network.input;

                Profile message;
                int messageLength = Network.nextLength();
                byte messageBuffer[] = new byte[messageLength];
                int n = 0;
                // Reads repeat until n reaches the target or goes negative; a -1 from the first
                // read makes n -1, which the check below treats as end of stream.
                do {
                    if (n <= -1 || n >= messageLength) {
                        break;
                    }
                    n += inputstream.read(messageBuffer, n, messageLength - n);
                } while (true);
                if (n == -1) {
                    System.out.println("return null in read len");
                    message = null;
                } else {
                    // Only the first four bytes are decoded, as a big-endian total length; the
                    // same buffer is then reused for the type and command fields.
                    int totalLength = readInt(messageBuffer);
                    for (int i = 0; i < 4; i++) {
                        System.out.print(new StringBuffer(String.valueOf(messageBuffer[i])).append(" ").toString());
                    }

                    n = 0;
                    do {
                        if (n <= -1 || n >= 4) {
                            break;
                        }
                        n += inputstream.read(messageBuffer, n, messageLength - n);
                    } while (true);
                    for (int i = 0; i < 4; i++) {
                        System.out.print(new StringBuffer(String.valueOf(messageBuffer[i])).append(" ").toString());
                    }

                    if (n == -1) {
                        System.out.println("return null in read message type ");
                        message = null;
                    } else {
                        int messageType = readInt(messageBuffer);
                        n = 0;
                        do {
                            if (n <= -1 || n >= 4) {
                                break;
                            }
                            n += inputstream.read(messageBuffer, n, messageLength - n);
                        } while (true);
                        for (int i = 0; i < 4; i++) {
                            System.out.print(new StringBuffer(String.valueOf(messageBuffer[i])).append(" ").toString());
                        }

                        if (n == -1) {
                            System.out.println("return null in read command type");
                            message = null;
                        } else {
                            int messageCommand = readInt(messageBuffer);
                            // The total length includes the type and command fields, so 8 bytes
                            // come off for the body; a total of 20 leaves a 12-byte body.
                            int messageLength2 = totalLength - 8;
                            byte messageBuffer2[] = new byte[messageLength2];
                            int n2 = 0;
                            do {
                                if (n2 <= -1 || n2 >= messageLength2) {
                                    break;
                                }
                                int n3 = inputstream.read(messageBuffer2, n2, messageLength2 - n2);
                                // Only positive counts advance n2; a -1 sets n2 to -1, which ends
                                // the loop and is treated as end of stream.
                                if (n3 > 0) {
                                    n2 += n3;
                                } else if (n3 == -1) {
                                    n2 = -1;
                                }
                            } while (true);

                            if (n2 == -1) {
                                System.out.println("return null in read data");
                                message = null;
                            } else {
                                // Running byte count kept on Network; it grows only for frames
                                // that were read in full.
                                Network.bytesRead += messageLength + messageLength2;
                                message = new Profile(messageType, messageCommand, messageBuffer2);
                            }
                        }
                    }
                }

                if (message != null) {
                    // The service id is boxed because the handler map is looked up by object key.
                    // The handler is stored in Network.handler so that the shutdown code below can
                    // close the last one used; messages with no registered handler are logged and
                    // dropped, and reading continues.
                    Integer handlerKey = new Integer(message.getService());
                    Network.handler = (MessageHandler) Network.getHandlers().get(handlerKey);
                    System.out.println("message not null");
                    if (Network.handler != null) {
                        Network.handler.handle(message);
                        System.out.println("process message");
                    } else {
                        System.out.println("message handler is null");
                    }
                }
                else
                    break;
            }
        }

        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Reached after both a normal exit and an exception; cleanup happens only when a stop was
        // requested.
        if(Network.stopRequested)
        {
            if(Network.handler != null)
                Network.handler.close();
            if(Network.getConnection() != null)
                Network.close();
        }

        // Set on every exit path, so other code can see that the reader has ended.
        Network.finished = true;
    }

    private static int readInt(byte buffer[])
    {
        // Big-endian decode of buffer[0] to buffer[3]; masking with 0xff stops negative bytes from
        // sign-extending, so bytes 0, 0, 1, 2 give 258 and bytes 0, 0, 0, -1 give 255.
        int ret = 0;
        for(int i = 0; i < 4; i++)
            ret = ret << 8 | buffer[i] & 0xff;

        return ret;
    }
}
