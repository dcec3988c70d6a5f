/**
 * Loads named places, grouped into 18 categories, from a bundled resource file; it also keeps
 * user-added places in a persistent record and holds a short list of result records. The
 * constructor reads a header of per-category entry counts and byte offsets. loadCategory then
 * seeks to a category's section and appends its names and weights into fixed 1500-slot parallel
 * arrays, tagging each entry with its category. Static flags record which categories are chosen
 * and which are in memory, and loadAll rebuilds the arrays from the chosen ones. getNames answers
 * category 0 from the user places, which addUserPlace keeps sorted and rewrites after each insert.
 */
public final class PlaceStore
{
    public String[] names;
    public byte[] categories;
    public short[] weights;
    public int count;
    /**
     * Index of the category that the constructor and loadAll always load; the label tables have no
     * entry at this index.
     */
    public static byte allCategory = 17;
    /**
     * Capacity of the result record arrays; addRecord ignores records past it.
     */
    public static byte maxRecords = 10;
    /**
     * Number of categories, which the resource header byte must equal. Static fields initialise in
     * textual order, so this field must stay above the arrays sized from it.
     */
    public static int categoryCount = 18;
    public int userCount;
    /**
     * Sum of the per-category entry counts read from the header.
     */
    private int checksum;
    public String[] userNames;
    public String[] userTexts;
    public short[] userX;
    public short[] userY;
    public int resultCount;
    public int resultPage;
    public int recordCount;
    public long[] recordIds;
    public String[] recordNames;
    public String[] recordPhones;
    public String[] recordAddresses;
    public short[] recordX;
    public short[] recordY;
    private String[] recordNotes;
    private int[] recordFlags;
    /**
     * Categories chosen for loading; loadAll reloads the chosen ones below allCategory.
     */
    public static boolean[] categoryLoaded = new boolean[18];
    /**
     * Categories whose entries are currently in the arrays, so that loadCategory can skip them.
     */
    private static boolean[] loadedFlags = new boolean[PlaceStore.categoryCount];
    /**
     * Byte offset and entry count of each category's section, read from the header.
     */
    private static int[] categoryOffsets = new int[PlaceStore.categoryCount];
    private static short[] categoryCounts = new short[PlaceStore.categoryCount];
    public static String[][] typeNames;
    public static String[][] typeAbbreviations;
    private RecordReader reader;
    private String fileName;
    /**
     * One flag per loaded entry, reallocated at the current count after each load that completes.
     */
    public boolean[] matched;
    
    static {
        // Three rows of 17 labels each, indexed by category 0 to 16; the third row holds English
        // labels.
        PlaceStore.typeNames = new String[][] { { "C\u00e1 nh\u00e2n", "Tr\u1ea1m x\u0103ng", "ATM", "Ch\u1ee3", "Si\u00eau th\u1ecb", "Trung t\u00e2m th\u01b0\u01a1ng m\u1ea1i", "Nh\u00e0 s\u00e1ch", "\u0110\u1ea1i h\u1ecdc", "Cao \u0111\u1eb3ng", "Trung h\u1ecdc ph\u1ed5 th\u00f4ng", "C\u00f4ng vi\u00ean", "Nh\u00e0 h\u00e1t", "R\u1ea1p chi\u1ebfu phim", "Kh\u00e1ch s\u1ea1n", "C\u00e0 ph\u00ea", "B\u1ebfn xe", "B\u1ec7nh vi\u1ec7n" }, { "Ca nhan", "Tram xang", "ATM", "Cho", "Sieu thi", "Trung tam thuong mai", "Nha sach", "Dai hoc", "Cao dang", "Trung hoc pho thong", "Cong vien", "Nha hat", "Rap chieu phim", "Khach san", "Ca phe", "B\u1ebfn xe", "Benh vien" }, { "Individual", "Filling Station", "ATM", "Market", "Supper Market", "Commercial Central", "Book Store", "University", "College", "Highschool", "Park", "Theatre", "Cinema", "Hotel", "Coffee", "Coach Station", "Hospital" } };
        PlaceStore.typeAbbreviations = new String[][] { { "T\u00ean", "C.X", "ATM", "Ch\u1ee3", "S.T", "TTTM", "N.S", "D.H", "C.D", "THPT", "C.V", "N.H", "Rap", "K.S", "C.P", "B.X", "B.V" }, { "Ten", "C.X", "ATM", "Cho", "S.T", "TTTM", "N.S", "D.H", "C.D", "THPT", "C.V", "N.H", "Rap", "K.S", "C.P", "B.X", "B.V" }, { "Name", "F.S", "ATM", "MKT", "S.P", "C.C", "B.S", "School", "School", "School", "Park", "Theatre", "Cinema", "Hotel", "Coffee", "C.S", "Hospital" } };
    }
    
    public PlaceStore(final Board board, final String fileName) {
        this.names = new String[1500];
        this.categories = new byte[1500];
        this.weights = new short[1500];
        this.reader = null;
        // Name of the record that holds the user places.
        this.fileName = String.valueOf(fileName) + ".dat";
        this.count = 0;
        this.userCount = 0;
        try {
            // The resource is first passed through Decoder.decode; if that or the load throws, the
            // raw bytes are used instead. If both fail, reader stays null.
            this.reader = new RecordReader(Decoder.decode(FileIO.loadResource("/" + fileName)));
            System.gc();
        }
        catch (Exception ex) {
            // fall back to reading the resource without decoding
            try {
                this.reader = new RecordReader(FileIO.loadResource("/" + fileName));
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        // A null reader leaves the header at 0. Any header other than 18 makes the constructor
        // return with no entries loaded and the user arrays still null.
        byte header = 0;
        try {
            header = this.reader.readByte();
        }
        catch (NullPointerException ex3) {
            System.out.println(" q is null second");
        }
        if (header != PlaceStore.categoryCount) {
            return;
        }
        this.checksum = 0;
        // Header layout after the count byte: 18 shorts of entry counts, then 18 ints of section
        // offsets, in category order.
        for (int i = 0; i < PlaceStore.categoryCount; ++i) {
            PlaceStore.categoryCounts[i] = this.reader.readShort();
            this.checksum += PlaceStore.categoryCounts[i];
        }
        for (int j = 0; j < PlaceStore.categoryCount; ++j) {
            PlaceStore.categoryOffsets[j] = this.reader.readInt();
        }
        // Category 17 is loaded now; category 0 is only marked as chosen.
        PlaceStore.categoryLoaded[PlaceStore.allCategory] = true;
        PlaceStore.categoryLoaded[0] = true;
        this.loadCategory(PlaceStore.allCategory);
        this.loadUserPlaces();
    }
    
    /**
     * Returns the distinct names of one category in load order, or null when there are none; for
     * category 0 it returns a copy of the user names in their sorted order. Example: entries A, A,
     * B, where the two A entries share one instance, give {A, B}.
     */
    public final String[] getNames(final int category) {
        String[] array = null;
        Object previous = null;
        int found = 0;
        if (category == 0) {
            if (this.userCount == 0) {
                return null;
            }
            array = new String[this.userCount];
            System.arraycopy(this.userNames, 0, array, 0, this.userCount);
        }
        else {
            // equal consecutive names share one instance, so a reference check skips duplicates
            for (int i = 0; i < this.count; ++i) {
                if (this.categories[i] == category && this.names[i] != previous) {
                    previous = this.names[i];
                    ++found;
                }
            }
            if (found == 0) {
                return null;
            }
            array = new String[found];
            found = 0;
            String last = null;
            for (int j = 0; j < this.count; ++j) {
                if (this.categories[j] == category && this.names[j] != last) {
                    last = this.names[j];
                    array[found++] = this.names[j];
                }
            }
        }
        return array;
    }
    
    private void loadUserPlaces() {
        // Record layout per place: 2-byte x, 2-byte y, a length byte and that many name bytes,
        // then a length byte and the text. The first pass only counts places.
        final byte[] data = FileIO.loadRecord(this.fileName);
        int i = 0;
        this.userCount = 0;
        if (data != null) {
            // each entry: x, y, name length, name, text length, text
            while (i < data.length) {
                i += 4;
                final int nameLength = FileIO.toUnsigned(data[i++]);
                int textPos = i + nameLength;
                final int textLength = FileIO.toUnsigned(data[textPos++]);
                i = textPos + textLength;
                ++this.userCount;
            }
        }
        // Ten spare slots let addUserPlace insert without growing at once. With no record, the
        // arrays still get ten slots and userCount stays 0.
        this.userNames = new String[this.userCount + 10];
        this.userTexts = new String[this.userCount + 10];
        this.userX = new short[this.userCount + 10];
        this.userY = new short[this.userCount + 10];
        if (this.userCount > 0) {
            int pos = 0;
            int index = 0;
            while (pos < data.length) {
                System.out.println("load user place : " + this.userNames[index] + " " + this.userTexts[index] + " " + this.userX[index] + " " + this.userY[index]);
                this.userX[index] = FileIO.readShort(pos, data);
                pos += 2;
                this.userY[index] = FileIO.readShort(pos, data);
                pos += 2;
                final int nameLength = FileIO.toUnsigned(data[pos++]);
                this.userNames[index] = FileIO.readString(pos, nameLength, data);
                pos += nameLength;
                final int textLength = FileIO.toUnsigned(data[pos++]);
                this.userTexts[index] = FileIO.readString(pos, textLength, data);
                pos += textLength;
                ++index;
            }
        }
    }
    
    /**
     * Inserts a place, keeping userNames sorted by compareIgnoringAccents; the scan passes any
     * name that compares equal, so a new equal name goes after the existing ones. With A and C
     * stored, adding B gives index 1 and A, B, C. The whole list is then written back and the
     * insertion index returned. The method needs the user arrays made by loadUserPlaces.
     */
    public final int addUserPlace(final String name, final String text, final short x, final short y) {
        int index = 0;
        while (index < this.userCount && GeometryUtil.compareIgnoringAccents(name, this.userNames[index]) >= 0) {
            ++index;
        }
        if (this.userCount == this.userNames.length) {
            // full: ten more places fit
            final String[] names = new String[this.userCount + 10];
            final String[] texts = new String[this.userCount + 10];
            final short[] xs = new short[this.userCount + 10];
            final short[] ys = new short[this.userCount + 10];
            System.arraycopy(this.userNames, 0, names, 0, this.userCount);
            System.arraycopy(this.userTexts, 0, texts, 0, this.userCount);
            System.arraycopy(this.userX, 0, xs, 0, this.userCount);
            System.arraycopy(this.userY, 0, ys, 0, this.userCount);
            this.userNames = names;
            this.userTexts = texts;
            this.userX = xs;
            this.userY = ys;
        }
        // System.arraycopy handles overlapping ranges as if through a temporary copy, so shifting
        // the tail right by one keeps every element.
        System.arraycopy(this.userNames, index, this.userNames, index + 1, this.userCount - index);
        System.arraycopy(this.userTexts, index, this.userTexts, index + 1, this.userCount - index);
        System.arraycopy(this.userX, index, this.userX, index + 1, this.userCount - index);
        System.arraycopy(this.userY, index, this.userY, index + 1, this.userCount - index);
        this.userNames[index] = name;
        this.userTexts[index] = text;
        this.userX[index] = x;
        this.userY[index] = y;
        ++this.userCount;
        final PlaceStore placeStore = this;
        int size = 0;
        for (int i = 0; i < placeStore.userCount; ++i) {
            // Nulls become empty strings, so the size count and the writing below can call length.
            if (placeStore.userNames[i] == null) {
                placeStore.userNames[i] = "";
            }
            if (placeStore.userTexts[i] == null) {
                placeStore.userTexts[i] = "";
            }
            // Each place takes 6 bytes for its two shorts and two length bytes, plus one byte per
            // character as counted here: name "Home" with empty text takes 10.
            size += 6 + placeStore.userNames[i].length() + placeStore.userTexts[i].length();
        }
        final byte[] array = new byte[size];
        int pos = 0;
        for (int j = 0; j < placeStore.userCount; ++j) {
            System.out.println("save user place : " + placeStore.userNames[j] + " " + placeStore.userTexts[j] + " " + placeStore.userX[j] + " " + placeStore.userY[j]);
            FileIO.writeShort(placeStore.userX[j], pos, array);
            pos += 2;
            FileIO.writeShort(placeStore.userY[j], pos, array);
            pos += 2;
            final int length = placeStore.userNames[j].length();
            array[pos++] = (byte)length;
            FileIO.writeString(placeStore.userNames[j], length, pos, array);
            pos += length;
            final int textLength = placeStore.userTexts[j].length();
            array[pos++] = (byte)textLength;
            FileIO.writeString(placeStore.userTexts[j], textLength, pos, array);
            pos += textLength;
        }
        // The entire record is replaced on every insert.
        FileIO.saveRecord(array, placeStore.fileName);
        return index;
    }
    
    /**
     * Rebuilds the arrays from scratch. It clears the in-memory flags for categories 0 to 16,
     * reloads the chosen ones in index order, and always reloads allCategory last, so its entries
     * follow all the others.
     */
    public final void loadAll() {
        this.count = 0;
        for (int i = 0; i < PlaceStore.categoryCount - 1; ++i) {
            PlaceStore.loadedFlags[i] = false;
        }
        for (int j = 0; j < PlaceStore.categoryCount - 1; ++j) {
            if (PlaceStore.categoryLoaded[j]) {
                this.loadCategory(j);
            }
        }
        PlaceStore.loadedFlags[PlaceStore.allCategory] = false;
        this.loadCategory(PlaceStore.allCategory);
        this.matched = new boolean[this.count];
    }
    
    /**
     * Appends one category's entries from its file section. Consecutive equal names reuse the
     * earlier String instance, which lets getNames drop repeats with a reference test.
     */
    public final void loadCategory(final int category) {
        if (PlaceStore.loadedFlags[category]) {
            return;
        }
        String previous = "";
        this.reader.seek(PlaceStore.categoryOffsets[category]);
        for (int i = 0; i < PlaceStore.categoryCounts[category]; ++i) {
            // When the arrays are full, it returns at once, leaving the category unflagged and
            // matched unresized.
            if (this.count >= 1500) {
                return;
            }
            final String name;
            if ((name = this.reader.readString()).compareTo(previous) != 0) {
                this.names[this.count] = name;
                previous = name;
            }
            else {
                this.names[this.count] = previous;
            }
            // Each entry in a section is a string name followed by a short weight, read in that
            // order.
            this.categories[this.count] = (byte)category;
            this.weights[this.count] = this.reader.readShort();
            ++this.count;
        }
        this.matched = new boolean[this.count];
        PlaceStore.loadedFlags[category] = true;
    }
    
    /**
     * Appends one result record. The arrays are made on first use with maxRecords slots, and
     * records beyond that are dropped.
     */
    public final void addRecord(final long id, final String name, final String phone, final String address, final short x, final short y, final String note, final int flags) {
        if (this.recordIds == null) {
            this.recordIds = new long[PlaceStore.maxRecords];
            this.recordNames = new String[PlaceStore.maxRecords];
            this.recordPhones = new String[PlaceStore.maxRecords];
            this.recordAddresses = new String[PlaceStore.maxRecords];
            this.recordX = new short[PlaceStore.maxRecords];
            this.recordY = new short[PlaceStore.maxRecords];
            this.recordNotes = new String[PlaceStore.maxRecords];
            this.recordFlags = new int[PlaceStore.maxRecords];
        }
        if (this.recordCount >= PlaceStore.maxRecords) {
            return;
        }
        this.recordIds[this.recordCount] = id;
        this.recordNames[this.recordCount] = name;
        this.recordPhones[this.recordCount] = phone;
        this.recordAddresses[this.recordCount] = address;
        this.recordX[this.recordCount] = x;
        this.recordY[this.recordCount] = y;
        this.recordNotes[this.recordCount] = note;
        this.recordFlags[this.recordCount] = flags;
        ++this.recordCount;
    }
    
    /**
     * Empties the results by zeroing the counts. The record arrays are kept, and later records
     * overwrite them.
     */
    public final void reset() {
        this.resultCount = 0;
        this.resultPage = -1;
        this.recordCount = 0;
    }
}
