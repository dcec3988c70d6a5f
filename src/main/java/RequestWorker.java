/**
 * Runs the client's server requests as a small state machine on a background thread. Each start
 * method fills the shared params array, sets state and a countdown of 10000, then spawns a thread
 * whose run loop sends the request once and decrements the countdown every 10 ms. Replies come
 * through MessageReceiver, which calls the callbacks here, and they end the wait by setting state
 * to IDLE. If no reply arrives before the countdown reaches zero, run shows a failure dialog for
 * two seconds and goes idle itself. userName, loginToken, loggedIn, searchCost and the search
 * position carry results between requests and the UI.
 */
public final class RequestWorker implements Runnable {

    /**
     * Has seven entries, the same count as serviceCodes. Neither array is read inside this class.
     */
    public static final String[] priceLabels = {
        "1000 Huni", "2000 Huni", "3000 Huni", "4000 Huni",
        "5000 Huni", "10000 Huni", "15000 Huni"
    };
    
    public static final String[] serviceCodes = {
        "8113", "8213", "8313", "8413", "8513", "8613", "8713"
    };

    /** Reference to the owning map canvas. */
    MapCanvas owner;

    /**
     * The pending request. It is written by the start methods on the caller's thread, by run on
     * the worker thread, and by the reply callbacks. The run loop exits as soon as it reads IDLE.
     * The login, register and place-list callbacks act only while it still holds their state, so a
     * late reply is ignored.
     */
    private int state = IDLE;

    /** Storage for request parameters. */
    private String[] params = new String[10];

    /** Countdown timer for timeout. */
    private int countdown = 0;

    /** Search parameters. */
    private int searchRadius, searchX, searchY;

    /** Whether the results of the search are drawn on the map (nearby search) rather than listed. */
    public boolean resultsOnMap;

    /** Whether the user is logged in. */
    boolean loggedIn = false;

    /** The token the server gave at log-in, sent again to log out. */
    private String loginToken = "";

    /** Current user credentials. */
    String userName = "";
    /**
     * Kept by startLogin together with userName. This class sends only userName again later, in
     * uploads and result choices.
     */
    String password = "";

    /** Last search cost. */
    public long searchCost;

    // State constants
    private static final int IDLE = 0;
    /**
     * Each value selects one case of the run loop. IDLE (0) stops the loop.
     */
    private static final int LOGIN = 1;
    private static final int REGISTER = 2;
    private static final int SIGNOUT = 3;
    private static final int PLACESEARCH = 4;
    private static final int UPLOADPLACE = 5;
    private static final int BALANCE = 6;

    /**
     * Registers the single MessageReceiver under serviceId and points its static listener back at
     * this worker, so server replies reach the callbacks below. A second worker built later takes
     * over the listener.
     */
    public RequestWorker(MapCanvas owner) {
        this.owner = owner;
        Network.register(MessageReceiver.serviceId, MessageReceiver.getInstance());
        MessageReceiver.setListener(this);
    }

    /**
     * Each pass handles the current state and then sleeps 10 ms. A countdown of 10000 therefore
     * allows roughly 100 seconds, plus the time spent sending, before a timeout. The request
     * itself goes out only on the first pass, while countdown still equals its starting value.
     */
    public final void run() {
        while (state != IDLE) {
            switch (state) {
                case LOGIN: {
                    // True only on the first pass after startLogin, so the connect and the send
                    // happen once per login.
                    if (countdown == 10000) {
                        try {
                            System.out.println("try to connect");
                            // A failed connect is only printed. The isConnected check below
                            // decides the outcome.
                            Network.connect("203.0.113.10", "203.0.113.10", 22886);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Gives the connection one second to come up before isConnected is
                            // checked.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (Network.isConnected()) {
                            String username = params[0];
                            String pwd = params[1];
                            String proj = params[2];
                            // The login body is the user name, password and third parameter, each
                            // passed through StringEncoder, then an int 1 and three fixed strings.
                            // Order matters to the server.
                            Profile profile = new Profile(0x5A, MessageReceiver.serviceId);
                            MessageIO.writeString(StringEncoder.encode(username), profile);
                            MessageIO.writeString(StringEncoder.encode(pwd), profile);
                            MessageIO.writeString(StringEncoder.encode(proj), profile);
                            MessageIO.writeInt(1, profile);

                            MessageIO.writeString("Status String", profile);
                            MessageIO.writeString("106.1", profile);
                            MessageIO.writeString("10.7", profile);

                            Network.send(profile);
                            System.out.println("Login message sent");
                        } else {
                            // Forcing countdown to 0 makes the decrement below take it to -1, so
                            // the failure dialog appears on this same pass instead of after the
                            // full wait.
                            countdown = 0;
                            Network.disconnect();
                        }
                    }
                    // The decrement runs on every pass, including the one that sent the request,
                    // so the timeout counts from the moment of sending.
                    countdown--;
                    if (countdown <= 0) {
                        Display.getInstance().showDialog(
                            new String[]{LocaleStrings.getConnectionFail()}, null, null, null, false);
                        sleepMillis(2000);
                        Display.getInstance().hideDialog();
                        state = IDLE;
                    }
                    break;
                }

                case REGISTER: {
                    if (countdown == 10000) {
                        Network.connect("203.0.113.10", "203.0.113.10", 22886);
                        try {
                            // Same one-second wait for the connection as the login case.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (Network.isConnected()) {
                            String username = params[0];
                            String pwd = params[1];
                            // startRegister stored the gender index as a decimal string, so it is
                            // parsed back here. The index 1 becomes "1" and then byte 1.
                            byte genderCode = Byte.parseByte(params[2]);
                            String fullName = params[3];
                            // The register body is the encoded user name and password, the full
                            // name as given, one raw gender byte, then the int 1986.
                            Profile profile = new Profile(0x59, MessageReceiver.serviceId);
                            MessageIO.writeString(StringEncoder.encode(username), profile);
                            MessageIO.writeString(StringEncoder.encode(pwd), profile);
                            MessageIO.writeString(fullName, profile);
                            // Makes room for the single raw byte written next, since that byte
                            // bypasses MessageIO.
                            profile.getStore().ensureCapacity(1);
                            profile.getStore().write(genderCode);
                            MessageIO.writeInt(1986, profile);

                            Network.send(profile);
                            System.out.println("registered");
                        } else {
                            // With no connection the countdown is zeroed, so the failure dialog
                            // shows on this pass, as in the login case.
                            countdown = 0;
                        }
                    }
                    countdown--;
                    if (countdown <= 0) {
                        Display.getInstance().showDialog(
                            new String[]{LocaleStrings.getConnectionFail()}, null, null, null, false);
                        sleepMillis(2000);
                        Display.getInstance().hideDialog();
                        state = IDLE;
                    }
                    break;
                }

                case SIGNOUT: {
                    // loggedIn is cleared before the sign-out message is sent, so the UI sees the
                    // user as logged out even if the send does not reach the server.
                    loggedIn = false;

                    Profile profile = new Profile(0x5F, MessageReceiver.serviceId);
                    // Sends back the token stored by onLoginSuccess. The signed-out notice follows
                    // at once, without waiting for a reply and without a countdown.
                    MessageIO.writeString(loginToken, profile);
                    Network.send(profile);

                    showSignedOut();
                    state = IDLE;
                    break;
                }

                case PLACESEARCH: {
                    if (state == PLACESEARCH) {
                        if (countdown == 10000) {
                            String query = params[0];
                            // startSearch stored every number as a decimal string, so each one is
                            // parsed back here. The station flag came in as "1" or "0".
                            int page = Integer.parseInt(params[1]);
                            String mapDesc = owner.map.name;
                            int radius = Integer.parseInt(params[2]);
                            int coordX = Integer.parseInt(params[3]);
                            int coordY = Integer.parseInt(params[4]);
                            int serviceType = Integer.parseInt(params[5]);
                            boolean isStation = Integer.parseInt(params[6]) == 1;

                            // Coordinates are sent as strings made by Board.formatCoordinate, the
                            // same form the upload uses.
                            String xStr = Board.formatCoordinate(coordX);
                            String yStr = Board.formatCoordinate(coordY);
                            String searchArea = "search in radius : " + xStr + " " + yStr + "radius : " + radius + " type : " + serviceType;
                            System.out.println(searchArea);

                            // The search body is the service type, query, map name, page,
                            // PlaceStore.maxRecords, radius, x and y strings, one station byte,
                            // then a trailing int 0.
                            Profile profile = new Profile(0x7D, MessageReceiver.serviceId);
                            MessageIO.writeInt(serviceType, profile);
                            MessageIO.writeString(query, profile);
                            MessageIO.writeString(mapDesc, profile);
                            MessageIO.writeInt(page, profile);
                            MessageIO.writeInt(PlaceStore.maxRecords, profile);
                            MessageIO.writeInt(radius, profile);
                            MessageIO.writeString(xStr, profile);
                            MessageIO.writeString(yStr, profile);
                            // Room is made for the one raw flag byte, which is written directly to
                            // the store.
                            profile.getStore().ensureCapacity(1);
                            if (isStation) {
                                profile.getStore().write((byte) 1);
                            } else {
                                profile.getStore().write((byte) 0);
                            }
                            MessageIO.writeInt(0, profile);

                            Network.send(profile);
                            System.out.println("mapName : " + owner.map.name);
                        }
                        countdown--;
                        // A search that gets no place list in time shows the search failure text
                        // for two seconds and goes idle.
                        if (countdown <= 0) {
                            Display.getInstance().showDialog(
                                new String[]{LocaleStrings.getSearch() + " " + LocaleStrings.getFail()},
                                null, null, null, false);
                            sleepMillis(2000);
                            Display.getInstance().hideDialog();
                            state = IDLE;
                        }
                    }
                    break;
                }

                // Sends the place once, tagged with the logged-in user name, the map name taken
                // from the owner canvas, and a place type of 0. The wait ends when the countdown
                // runs out or when reset or a callback that sets IDLE without checking the state
                // runs.
                case UPLOADPLACE: {
                    if (countdown == 10000) {
                        String username = userName;
                        String name = params[0];
                        String desc = params[1];
                        String address = params[2];
                        // The coordinates were already formatted by startUpload, so they are sent
                        // as they are.
                        String xStr = params[3];
                        String yStr = params[4];
                        int placeType = 0;
                        String mapDesc = owner.map.name;

                        Profile profile = new Profile(0x5B, MessageReceiver.serviceId);
                        MessageIO.writeString(username, profile);
                        MessageIO.writeString(name, profile);
                        System.out.println("descr : " + desc);
                        MessageIO.writeString(desc, profile);
                        System.out.println("address : " + address);
                        MessageIO.writeString(address, profile);
                        MessageIO.writeString(xStr, profile);
                        MessageIO.writeString(yStr, profile);
                        MessageIO.writeInt(placeType, profile);
                        MessageIO.writeString(mapDesc, profile);

                        Network.send(profile);
                    }
                    countdown--;
                    if (countdown <= 0) {
                        Display.getInstance().showDialog(
                            new String[]{LocaleStrings.getUploadPlaces() + " " + LocaleStrings.getFail()},
                            null, null, null, false);
                        sleepMillis(2000);
                        Display.getInstance().hideDialog();
                        state = IDLE;
                    }
                    break;
                }

                case BALANCE: {
                    if (countdown == 10000) {
                        // The balance request has no body. showBalance ends the wait when the
                        // reply arrives.
                        Profile profile = new Profile(0x7F, MessageReceiver.serviceId);
                        Network.send(profile);
                    }
                    countdown--;
                    if (countdown <= 0) {
                        Display.getInstance().showDialog(
                            new String[]{LocaleStrings.getConnectionFail()}, null, null, null, false);
                        sleepMillis(2000);
                        Display.getInstance().hideDialog();
                        state = IDLE;
                    }
                    break;
                }
            }
            // This 10 ms pause sets the tick length that the countdown values count in.
            sleepMillis(10);
        }

        // Reached whether the loop ended by timeout, by a reply or by reset, so the next request
        // always starts from a clean countdown.
        countdown = 0;
        state = IDLE;
    }

    /**
     * Keeps the credentials for later messages, puts them in params[0..2], and arms the 10000-tick
     * countdown. All of this happens before the thread starts, because run exits at once while
     * state is IDLE.
     */
    public final void startLogin(String user, String pwd, String proj) {
        try {
            userName = user;
            password = pwd;
            state = LOGIN;
            params[0] = user;
            params[1] = pwd;
            params[2] = proj;
            countdown = 10000;
            startWorker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sign-out needs no params and no countdown, because the SIGNOUT case sends once and goes
     * idle.
     */
    public final void logout() {
        state = SIGNOUT;
        startWorker();
    }

    /**
     * Blocks the calling thread for two seconds while the notice is shown. It runs on the worker
     * thread for a sign-out and on MessageReceiver's thread when the connection drops.
     */
    private void showSignedOut() {
        loggedIn = false;
        Display.getInstance().showDialog(
            new String[]{LocaleStrings.getSignedOut()}, null, null, null, false);
        sleepMillis(2000);
        Display.getInstance().hideDialog();
    }

    /**
     * The gender index is stored as a string, so 0 becomes "0", and run parses it back into a
     * byte.
     */
    public final void startRegister(String user, String pwd, int gender, String fullName) {
        params[0] = user;
        params[1] = pwd;
        params[2] = Integer.toString(gender);
        params[3] = fullName;
        state = REGISTER;
        countdown = 10000;
        startWorker();
    }

    /**
     * The coordinates are formatted here on the caller's thread, so the run loop only copies
     * strings into the message.
     */
    public final void startUpload(String name, String desc, String address, int x, int y) {
        state = UPLOADPLACE;
        params[0] = name;
        params[1] = desc;
        params[2] = address;
        params[3] = Board.formatCoordinate(x);
        params[4] = Board.formatCoordinate(y);

        String uploadInfo = "upload place : " + params[3] + " " + params[4];
        System.out.println(uploadInfo);

        countdown = 10000;
        startWorker();
    }

    /**
     * Radius and position are also kept in fields, because handlePlaceList passes them to the
     * result list after the reply arrives. isStation is stored as "1" or "0".
     */
    public final void startSearch(String keyword, int page, int radius, int x, int y, int serviceType, boolean isStation) {
        state = PLACESEARCH;
        params[0] = keyword;
        params[1] = Integer.toString(page);
        params[2] = Integer.toString(radius);
        params[3] = Integer.toString(x);
        params[4] = Integer.toString(y);
        params[5] = Integer.toString(serviceType);
        params[6] = Integer.toString(isStation ? 1 : 0);
        searchRadius = radius;
        searchX = x;
        searchY = y;

        countdown = 10000;
        startWorker();
    }

    /**
     * Arms the standard countdown. The request has no parameters.
     */
    public final void requestBalance() {
        state = BALANCE;
        countdown = 10000;
        startWorker();
    }

    /**
     * Sent at once on the caller's thread, with no state change and no timeout. The place id is
     * written as eight raw bytes in big-endian order.
     */
    public final void sendResultChoice(long placeId, int choice) {
        Profile profile = new Profile(0x75, MessageReceiver.serviceId);
        MessageIO.writeString(userName, profile);
        // 8 bytes, most significant first
        profile.getStore().ensureCapacity(8);
        // i << 3 gives shifts of 56 down to 0. For placeId 258 the bytes written are
        // 0,0,0,0,0,0,1,2.
        for (int i = 7; i >= 0; i--) {
            profile.getStore().write((byte) (placeId >> (i << 3)));
        }
        MessageIO.writeString("", profile);
        MessageIO.writeInt(choice, profile);

        Network.send(profile);
    }

    /**
     * Shows a busy dialog, then hands the sms: URL built from the number, the text and both
     * listeners to SmsSender on its own thread. The reply does not pass through the state machine.
     */
    public final void sendSms(String text, String phoneNumber, SmsListener successAction, SmsListener failAction) {
        String smsUrl = "sms://" + phoneNumber;
        System.out.println(" sms string : " + text);
        System.out.println("to : " + phoneNumber);
        Display.getInstance().showDialog(
            new String[]{LocaleStrings.getSendingSms()}, null, null, null, true);
        Thread smsThread = new Thread(new SmsSender(this, smsUrl, text, successAction, failAction));
        smsThread.start();
    }

    /**
     * Each call starts a new thread over this same object, so its fields are shared with any
     * worker thread still running.
     */
    private void startWorker() {
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * Called by MessageReceiver when the connection drops.
     */
    public final void finish() {
        showSignedOut();
    }

    // Callbacks from MessageReceiver
    public final void onLoginSuccess(String token, String version, byte options) {
        // Acts only while a login is pending. It stores the token that logout will send, shows
        // success for two seconds, then replaces the current page with the GameScreen.
        if (state == LOGIN) {
            loginToken = token;
            loggedIn = true;
            Display.getInstance().showDialog(
                new String[]{LocaleStrings.getLogin() + " " + LocaleStrings.getSuccess()},
                null, null, null, false);
            sleepMillis(2000);
            Display.getInstance().hideDialog();
            // The current page is removed before GameScreen becomes current, so going back does
            // not return to it.
            Display.getInstance().removePage(Display.getInstance().getCurrentPage());
            Display.getInstance().setCurrentPage(GameScreen.getInstance());
            state = IDLE;
        }
    }

    /**
     * A failure that arrives after the login has already timed out is ignored. Otherwise the
     * dialog stays up until OK is pressed.
     */
    public final void onLoginFail() {
        if (state == LOGIN) {
            Display.getInstance().showDialog(
                new String[]{LocaleStrings.getLogin() + " " + LocaleStrings.getFail(),
                             LocaleStrings.getCheckCredentials()},
                null, null, new ActionSequence(LocaleStrings.getOk()), false);
            state = IDLE;
        }
    }

    /**
     * Ignored unless a registration is still pending.
     */
    public final void onRegisterSuccess() {
        if (state == REGISTER) {
            Display.getInstance().showDialog(
                new String[]{LocaleStrings.getRegister() + " " + LocaleStrings.getSuccess()},
                null, null, new ActionSequence(LocaleStrings.getOk()), false);
            state = IDLE;
        }
    }

    /**
     * Ignored unless a registration is still pending. The second line of the dialog gives the
     * reason shown to the user.
     */
    public final void onRegisterFailed() {
        if (state == REGISTER) {
            Display.getInstance().showDialog(
                new String[]{LocaleStrings.getRegister() + " " + LocaleStrings.getFail(),
                             LocaleStrings.getUsernameTaken()},
                null, null, new ActionSequence(LocaleStrings.getOk()), false);
            state = IDLE;
        }
    }

    /**
     * Unlike the login callbacks, this one sets IDLE without checking the state. The dialog offers
     * Cancel, and an OK whose sequence also runs a LocateAction built with this worker.
     */
    public final void onNotActivated() {
        state = IDLE;
        LocateAction activateAction = new LocateAction(this);
        ActionSequence okSequence = new ActionSequence(LocaleStrings.getOk());
        okSequence.addAction(activateAction);
        Display.getInstance().showDialog(
            new String[]{LocaleStrings.getNotActivated(),
                         LocaleStrings.getPleaseActivate(),
                         LocaleStrings.getActivationCost()},
            new ActionSequence(LocaleStrings.getCancel()), null, okSequence, true);
    }

    /**
     * Passes a server notice and its duration straight to the owner canvas.
     */
    public final void forwardMessage(String text, int duration) {
        owner.showInfo(text, duration);
    }

    /**
     * Convenience method for sleeping.
     */
    private static void sleepMillis(long ms) {
        // An interruption is printed and swallowed, so the sleep can end early without the caller
        // knowing.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Reset state to IDLE.
     */
    public final void reset() {
        // Lets a running loop exit on its next check without showing a failure dialog.
        state = IDLE;
    }

    /**
     * Static helper that sleeps for the given time on the calling thread through sleepMillis.
     */
    static void sleepTask(RequestWorker worker, long ms) {
        sleepMillis(ms);
    }

    /**
     * Only a cost for service type 0 is stored in searchCost. Costs for other types are printed
     * only.
     */
    public final void recordSearchCost(int serviceType, long cost) {
        if (serviceType == 0) {
            searchCost = cost;
        }
        String costMsg = "the search cost : " + cost;
        System.out.println(costMsg);
    }

    /**
     * Ends a balance wait: it builds the money-left text, has the owner's container show it as a
     * GameScreen account page, and closes the busy dialog.
     */
    public final void showBalance(long balance) {
        String message = LocaleStrings.getMoneyLeft() + " " + balance + " " + LocaleStrings.getHuni();
        GameScreen gs = (GameScreen) owner.container;
        gs.showAccountPage(message);
        state = IDLE;
        Display.getInstance().hideDialog();
    }

    /**
     * Sets IDLE whatever the result. 0 shows the failure dialog and 1 offers a Pay button that
     * runs a MenuAction. Any other value shows nothing.
     */
    public final void handleTransactionResult(int result) {
        state = IDLE;
        switch (result) {
            case 0: {
                String errorMsg = LocaleStrings.getTransactionFail();
                Display.getInstance().showDialog(
                    new String[]{errorMsg},
                    null, null, new ActionSequence(LocaleStrings.getOk()), false);
                break;
            }
            case 1: {
                MenuAction payAction = new MenuAction(this);
                ActionSequence payAgain = new ActionSequence(LocaleStrings.getPay());
                payAgain.addAction(payAction);
                String notEnough = LocaleStrings.getNotEnoughMoney();
                String topUp = LocaleStrings.getPleaseTopUp();
                Display.getInstance().showDialog(
                    new String[]{notEnough, topUp},
                    new ActionSequence(LocaleStrings.getCancel()), null, payAgain, false);
                break;
            }
            default:
                // No action for other results
                break;
        }
    }

    /**
     * Acts only while a search is pending. The count is read as a long and narrowed to int before
     * use.
     */
    public final void handlePlaceList(Profile profile) {
        if (state == PLACESEARCH) {
            int numResults = (int) MessageIO.readLong(profile);
            System.out.println("numOfPlace : " + numResults);

            // The renderer's page is advanced, its record count reset and the expected count set
            // before any record is added.
            if (numResults > 0) {
                owner.map.renderer.resultPage++;
                owner.map.renderer.recordCount = 0;
                owner.map.renderer.resultCount = numResults;

                // Each record's fields are read in the server's order: id, name, phone, address, x
                // and y strings, date and type.
                for (int i = 0; i < numResults; i++) {
                    long placeId = MessageIO.readLong(profile);
                    String name = MessageIO.readString(profile);
                    String phone = MessageIO.readString(profile);
                    String address = MessageIO.readString(profile);

                    // Coordinates arrive as strings. Board converts them to screen positions, and
                    // the short casts keep only the low 16 bits for addRecord.
                    int tx = Board.parseCoordinate(MessageIO.readString(profile));
                    int tx2 = Board.toScreenX(tx);
                    int ty = Board.parseCoordinate(MessageIO.readString(profile));
                    int ty2 = Board.toScreenY(ty);

                    String dateStr = MessageIO.readString(profile);
                    int placeType = MessageIO.readInt(profile);

                    owner.map.renderer.addRecord(placeId, name, phone, address,
                            (short) tx2, (short) ty2, dateStr, placeType);
                }

                // Trailing value is read and discarded
                MessageIO.readInt(profile);

                // Closes the busy dialog that was shown while the search ran.
                Display.getInstance().hideDialog();

                // resultsOnMap selects between redrawing the map with a count dialog and opening
                // the result list for the stored radius and position.
                if (resultsOnMap) {
                    owner.render(true);
                    Display.getInstance().showDialog(
                        new String[]{LocaleStrings.getResultCount() + " : " + numResults},
                        null, null, new ActionSequence(LocaleStrings.getOk()), false);
                } else {
                    GameScreen gameScreen = GameScreen.getInstance();
                    gameScreen.showResultList(searchRadius, searchX, searchY);
                }
            } else {
                // Zero results, or a negative count, shows a count of 0 for three seconds with no
                // list and no redraw.
                Display.getInstance().showDialog(
                    new String[]{LocaleStrings.getResultCount() + " : " + 0},
                    null, null, null, false);
                sleepMillis(3000);
                Display.getInstance().hideDialog();
            }
            // Set only inside the PLACESEARCH check, so a late list does not change another
            // pending request.
            state = IDLE;
        }
    }
}
