// Stand-in for Vimap's own server, which can't be had: a small working replacement that speaks the app's frames
// (int length, int type, int service 23, payload; ints and longs big-endian, strings a 2-byte length and UTF-8) and
// does the real work from its own data (stubs/server/places.txt): accounts, log-in, place search by keyword, type,
// radius and page, uploads, notices and the account balance. Billing is a stand-in that answers unpaid: accounts
// start not activated with a balance of 0 Huni; only a test's own call of activate() or credit() changes that.
// Start: java -cp target/test-classes VimapServer [port] [places file]
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads places from the file, keeping lines that don't start with # and split into seven
 * |-separated fields and numbering them from 1, then accepts loopback connections on a daemon
 * thread that gives each socket its own daemon session thread. Sessions handle frames in order,
 * each inside a lock on the server, so they and the synchronized test calls touch accounts and
 * places one at a time. The logged-in name is per connection: a correct log-in sets it, and 0x5F
 * clears it. A search needs an activated account with at least 1000 and deducts it before
 * matching, so an empty page still costs.
 */
public final class VimapServer {
    static final int SERVICE = 23, PAGE_SIZE = 10;
    static final long SEARCH_COST = 1000;

    static final class Account {
        final String password;
        boolean activated;
        long balance;

        Account(String password) {
            this.password = password;
        }
    }

    record Place(long id, String map, int type, String name, String phone, String address, double lon, double lat) {
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final List<Place> places = new ArrayList<>();
    private final ServerSocket socket;

    public VimapServer(int port, Path placesFile) throws IOException {
        for (String line : Files.readAllLines(placesFile, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (!line.startsWith("#") && f.length == 7) {
                places.add(new Place(places.size() + 1, f[0], Integer.parseInt(f[1]), f[2], f[3], f[4],
                        Double.parseDouble(f[5]), Double.parseDouble(f[6])));
            }
        }
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptAll, "vimap-server");
        accept.setDaemon(true);
        accept.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 22886;
        new VimapServer(port, Path.of(args.length > 1 ? args[1] : "stubs/server/places.txt"));
        System.out.println("Vimap replacement server on 127.0.0.1:" + port);
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    // Test-only billing calls: nothing the app sends can reach these
    public synchronized void activate(String user) {
        accounts.get(user).activated = true;
    }

    public synchronized void credit(String user, long amount) {
        accounts.get(user).balance += amount;
    }

    public synchronized long balance(String user) {
        return accounts.get(user).balance;
    }

    public synchronized boolean hasPlace(String name) {
        return places.stream().anyMatch(p -> p.name.equals(name));
    }

    private void acceptAll() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread session = new Thread(() -> serve(client), "vimap-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One connection: its frames in order, the account logged in on it. */
    private void serve(Socket client) {
        String user = null;
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true) {
                int length = in.readInt();
                int type = in.readInt();
                in.readInt();
                byte[] payload = new byte[length - 8];
                in.readFully(payload);
                DataInputStream p = new DataInputStream(new java.io.ByteArrayInputStream(payload));
                synchronized (this) {
                    user = handle(type, p, out, user);
                }
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    private String handle(int type, DataInputStream in, DataOutputStream out, String user) throws IOException {
        switch (type) {
            case 0x5A: {
                String name = string(in), password = string(in);
                Account account = accounts.get(name);
                if (account == null || !account.password.equals(password)) {
                    send(out, -1, new Frame());
                    return user;
                }
                send(out, -5, new Frame().string("token-" + name).string("1.0").integer(0).bytes(0));
                send(out, 0x81, new Frame().integer(0).longInt(SEARCH_COST));
                return name;
            }
            case 0x59: {
                String name = string(in), password = string(in);
                if (accounts.containsKey(name)) {
                    send(out, -3, new Frame());
                } else {
                    accounts.put(name, new Account(password));
                    send(out, -2, new Frame());
                }
                return user;
            }
            case 0x5F:
                return null;
            case 0x7F:
                if (user != null) {
                    send(out, 0x80, new Frame().longInt(accounts.get(user).balance));
                }
                return user;
            case 0x5B: {
                String owner = string(in), name = string(in), description = string(in), address = string(in);
                double lon = Double.parseDouble(string(in)), lat = Double.parseDouble(string(in));
                int placeType = in.readInt();
                String map = string(in);
                places.add(new Place(places.size() + 1, map, placeType, name, description, address, lon, lat));
                System.out.println("upload by " + owner + ": " + name);
                send(out, 0x82, new Frame().string("Cảm ơn bạn đã gửi địa điểm " + name).integer(300));
                send(out, 0x80, new Frame().longInt(user == null ? 0 : accounts.get(user).balance));
                return user;
            }
            case 0x7D:
                search(in, out, user);
                return user;
            default:
                // 0x75, a result kept or gone to: nothing to answer
                return user;
        }
    }

    private void search(DataInputStream in, DataOutputStream out, String user) throws IOException {
        int placeType = in.readInt();
        String keyword = fold(string(in));
        String map = string(in);
        int page = in.readInt();
        int pageSize = Math.min(in.readInt(), PAGE_SIZE);
        int radius = in.readInt();
        double lon = Double.parseDouble(string(in)), lat = Double.parseDouble(string(in));
        Account account = user == null ? null : accounts.get(user);
        if (account == null || !account.activated) {
            send(out, -20, new Frame());
            return;
        }
        if (account.balance < SEARCH_COST) {
            send(out, 0x7E, new Frame().integer(1));
            return;
        }
        account.balance -= SEARCH_COST;
        List<Place> found = new ArrayList<>();
        for (Place p : places) {
            boolean near = radius <= 0 || lon == 0 || metres(p, lon, lat) <= radius;
            if (p.map.equals(map) && (placeType == -1 || p.type == placeType) && near
                    && (fold(p.name).contains(keyword) || fold(p.address).contains(keyword))) {
                found.add(p);
            }
        }
        List<Place> shown = found.subList(Math.min(page * pageSize, found.size()), Math.min((page + 1) * pageSize, found.size()));
        Frame answer = new Frame().longInt(shown.size());
        for (Place p : shown) {
            answer.longInt(p.id).string(p.name).string(p.phone).string(p.address)
                    .string(String.format(Locale.ROOT, "%.6f", p.lon)).string(String.format(Locale.ROOT, "%.6f", p.lat))
                    .string(LocalDate.now().toString()).integer(p.type);
        }
        send(out, 0x5E, answer.integer(0));
    }

    static double metres(Place p, double lon, double lat) {
        double dx = (p.lon - lon) * 111320 * Math.cos(Math.toRadians(lat)), dy = (p.lat - lat) * 110540;
        return Math.sqrt(dx * dx + dy * dy);
    }

    static String fold(String s) {
        String plain = Normalizer.normalize(s.replace('đ', 'd').replace('Đ', 'D'), Normalizer.Form.NFD);
        return plain.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String string(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readUnsignedShort()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static void send(DataOutputStream out, int type, Frame payload) throws IOException {
        byte[] body = payload.bytes.toByteArray();
        out.writeInt(body.length + 8);
        out.writeInt(type);
        out.writeInt(SERVICE);
        out.write(body);
        out.flush();
    }

    /** A payload being written. */
    static final class Frame {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(bytes);

        Frame integer(int v) throws IOException {
            data.writeInt(v);
            return this;
        }

        Frame longInt(long v) throws IOException {
            data.writeLong(v);
            return this;
        }

        Frame bytes(int v) throws IOException {
            data.writeByte(v);
            return this;
        }

        Frame string(String s) throws IOException {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            data.writeShort(b.length);
            data.write(b);
            return this;
        }
    }
}
