/*
 * Drains a queue of Profile messages on its own thread while Network reports a connection. Each
 * message is framed as a 4-byte length, 4-byte type, 4-byte service and the payload, then flushed.
 * Messages go out at least 100 ms apart, with a 50 ms sleep each time the queue empties. An
 * IOException disconnects the network, which ends the loop, and the listener is told once the loop
 * exits.
 */
import java.io.IOException;
import java.util.Vector;

final class MessageSender
	implements Runnable
{

	/**
	 * Vector methods are synchronized one at a time, so enqueue can run on other threads while run
	 * reads index 0 and then removes it.
	 */
	private final Vector queue;

	public MessageSender()
	{
		queue = new Vector();
	}

	public final void enqueue(Profile message)
	{
		queue.addElement(message);
	}

	// Big-endian encoding of an int
	private static byte[] toBytes(int v)
	{
		byte bytes[];
		(bytes = new byte[4])[3] = (byte) v;
		v >>= 8;
		bytes[2] = (byte) v;
		v >>= 8;
		bytes[1] = (byte) v;
		v >>= 8;
		bytes[0] = (byte) v;

		return bytes;
	}

	public final void run()
	{
		while(Network.isConnected()) 
		{
			try
			{
				while(queue.size() > 0) 
				{
					long start = System.currentTimeMillis();
					Profile msg = (Profile)queue.elementAt(0);
					if(msg.getType() == 83)
					{
						System.out.println("");
					}
					// The message is removed before any write, so if a write throws it is not
					// retried.
					queue.removeElementAt(0);
					ByteBuffer buf = msg.getStore();
					// The length counts the type and service words and the payload but not itself,
					// so 4 is added to bytesSent. For a 20-byte payload len is 28 and 32 bytes go
					// out.
					int len = buf.getLength() + 8;
					byte header[];
					Network.getOutput().write(header = toBytes(len), 0, 4);
					Network.getOutput().write(header = toBytes(msg.getType()), 0, 4);
					Network.getOutput().write(header = toBytes(msg.getService()), 0, 4);
					Network.getOutput().write(buf.getData(), 0, len - 8);
					Network.bytesSent += len + 4;
					Network.getOutput().flush();
					System.out.println("sending message, message type : " + msg.getType() + " command type : " + msg.getService());
					// Sleeps for whatever is left of a 100 ms slot. A write that took 30 ms leaves
					// a 70 ms wait, and a slower one gives no wait.
					long wait = 100L - (System.currentTimeMillis() - start);
					if(wait > 0L)
						Thread.sleep(wait);
				} 
				Thread.sleep(50L);
			} catch(IOException e)
			{
				e.printStackTrace();
				Network.disconnect();
			} catch(Exception e)
			{
			}
		}

		// Runs only after isConnected turns false, whether from disconnect above or elsewhere.
		if(Network.notifyOnClose && Network.listener != null)
			Network.listener.onDisconnected();
	}

}
