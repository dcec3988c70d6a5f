/**
 * Holds a road network as per-edge arrays of start node, end node and flag bits, and serves two
 * uses: listing the shown edges of a block of grid cells, and finding a route between two edges.
 * edgeCount and nodeCount must be set and allocate called before the arrays are filled, and
 * buildIndex must run before setVisibleBounds. buildIndex buckets edges into 128-unit cells,
 * setLevel picks the road classes setVisibleBounds reports in visitedEdges, and updateRoute builds
 * directed adjacency lists once, then runs a cost-ordered search whose node path it leaves in
 * routeNodes.
 */
public final class RoadGraph {
    /**
     * Supplies node coordinates through getX and getY, the node count itemCount that sizes the
     * search arrays, and the index divisor used in travel times.
     */
    private Board map;
    /**
     * adjOffsets, adjTargets and adjCosts form compressed adjacency lists: the outgoing links of
     * node n are entries adjOffsets[n] up to adjOffsets[n + 1]. adjTargets is null until the first
     * updateRoute, and allocate clears it so the lists are rebuilt.
     */
    private short[] adjTargets;
    private short[] adjOffsets;
    /**
     * Travel cost of each link in adjTargets; the search skips any link whose cost is 32767.
     */
    public short[] adjCosts;
    public short[] edgeStartNode;
    public short[] edgeEndNode;
    /**
     * Bits 0 and 1 index roadWeights and speedDivisors; bits 2 and 3 give the direction: 0 both
     * ways, 1 start to end only, 2 end to start only, 3 neither way.
     */
    public byte[] edgeFlags;
    /**
     * Holds, per edge, the stamp of the last setVisibleBounds call that saw it, so an edge listed
     * in several cells is reported once per call without clearing the array each time.
     */
    private byte[] visitMarks;
    private byte visitStamp;
    public short edgeCount;
    /**
     * Indexed by road class; setVisibleBounds reports a class only while its weight is positive.
     * All weights start at 0, so nothing is reported before setLevel.
     */
    public int[] roadWeights;
    /**
     * Grid index in the same compressed layout: cell c = row * cellsX + col owns
     * cellEdges[cellStart[c]] up to cellStart[c + 1]. The offsets are shorts, so the total number
     * of cell entries must fit within 32767.
     */
    public short[] cellEdges;
    public short[] cellStart;
    public short cellSize;
    public int cellsX;
    public int cellsY;
    public String[] names;
    /**
     * Must be ascending for the binary search in nameIndexOf.
     */
    public short[] nodeIds;
    public short nodeCount;
    /**
     * Path from updateRoute, ordered from the goal node back to the start node and followed by -1;
     * routeLength counts the nodes before the -1.
     */
    public short[] routeNodes;
    public short[] routeScratch;
    public int routeLength;
    /**
     * searching is true while updateRoute runs, and the loop stops at its next entry once it is
     * cleared; searchProgress holds the current queue position during the search and -1 after a
     * route is found.
     */
    public boolean searching;
    public int searchProgress;
    /**
     * Per road class divisors in the travel-time formula; a larger divisor gives a cheaper link.
     */
    private int[] speedDivisors;
    /**
     * Output of setVisibleBounds: the first visitedCount entries are the edge numbers found in the
     * last requested block of cells.
     */
    public short[] visitedEdges;
    public short visitedCount;

    public RoadGraph(Board map) {
        this.roadWeights = new int[4];
        this.cellSize = 128;
        this.searching = false;
        this.searchProgress = -1;
        this.speedDivisors = new int[] { 5, 15, 25, 30 };
        this.map = map;
    }

    /**
     * Sizes the per-edge and per-node arrays from edgeCount and nodeCount, which must be set
     * first; nodeIds gets one spare slot. Earlier contents are discarded, and nulling adjTargets
     * makes updateRoute rebuild its adjacency lists.
     */
    public final void allocate() {
        this.edgeStartNode = new short[this.edgeCount];
        this.edgeEndNode = new short[this.edgeCount];
        this.edgeFlags = new byte[this.edgeCount];
        this.visitMarks = new byte[this.edgeCount];
        this.names = new String[this.nodeCount];
        this.nodeIds = new short[this.nodeCount + 1];
        this.visitedEdges = new short[this.edgeCount];
        this.adjTargets = null;
    }

    /**
     * The bounds are inclusive cell rows and columns and are not clamped, so they must lie inside
     * the grid built by buildIndex.
     */
    public final void setVisibleBounds(final int rowStart, final int rowEnd, final int colStart, final int colEnd) {
        // The stamp advances on each call; before it would overflow a byte it wraps to -127, after
        // every mark is reset to -128, a value no stamp takes, so old marks cannot match.
        if (this.visitStamp == 127) {
            this.visitStamp = -127;
            for (int i = 0; i < this.edgeCount; ++i) {
                this.visitMarks[i] = -128;
            }
        } else {
            ++this.visitStamp;
        }
        this.visitedCount = 0;
        for (int row = rowStart; row <= rowEnd; ++row) {
            for (int col = colStart; col <= colEnd; ++col) {
                final short first = this.cellStart[row * this.cellsX + col];
                final short last = this.cellStart[row * this.cellsX + col + 1];
                for (int k = first; k < last; ++k) {
                    // Edges whose direction bits are both set are neither marked nor reported. An
                    // edge is marked even when its road class has weight 0, so later cells in the
                    // same call skip it without testing it again.
                    if (this.visitMarks[this.cellEdges[k]] != this.visitStamp && (this.edgeFlags[this.cellEdges[k]] & 0xC) != 0xC) {
                        this.visitMarks[this.cellEdges[k]] = this.visitStamp;
                        if (this.roadWeights[this.edgeFlags[this.cellEdges[k]] & 0x3] > 0) {
                            this.visitedEdges[this.visitedCount++] = this.cellEdges[k];
                        }
                    }
                }
            }
        }
    }

    public final void setLevel(final int level) {
        // Levels 1 and 2 show only class 3, level 3 adds class 2, level 4 adds class 1, and levels
        // 5 to 7 show all four; any other level leaves the weights as they were.
        switch (level) {
            case 1: {
                this.roadWeights[0] = 0;
                this.roadWeights[1] = 0;
                this.roadWeights[2] = 0;
                this.roadWeights[3] = 15;
                break;
            }
            case 2: {
                this.roadWeights[0] = 0;
                this.roadWeights[1] = 0;
                this.roadWeights[2] = 0;
                this.roadWeights[3] = 15;
                break;
            }
            case 3: {
                this.roadWeights[0] = 0;
                this.roadWeights[1] = 0;
                this.roadWeights[2] = 13;
                this.roadWeights[3] = 15;
                break;
            }
            case 4: {
                this.roadWeights[0] = 0;
                this.roadWeights[1] = 12;
                this.roadWeights[2] = 13;
                this.roadWeights[3] = 15;
                break;
            }
            case 5: {
                this.roadWeights[0] = 10;
                this.roadWeights[1] = 12;
                this.roadWeights[2] = 13;
                this.roadWeights[3] = 15;
                break;
            }
            case 6: {
                this.roadWeights[0] = 10;
                this.roadWeights[1] = 12;
                this.roadWeights[2] = 13;
                this.roadWeights[3] = 15;
                break;
            }
            case 7: {
                this.roadWeights[0] = 10;
                this.roadWeights[1] = 12;
                this.roadWeights[2] = 13;
                this.roadWeights[3] = 15;
                break;
            }
        }
    }

    public final void buildIndex() {
        // Grid dimensions round up: a board width of 1000 with 128-unit cells gives 7 full columns
        // plus one for the remaining 104 units, 8 in all.
        this.cellsX = Board.width / this.cellSize + ((Board.width % this.cellSize > 0) ? 1 : 0);
        this.cellsY = Board.height / this.cellSize + ((Board.height % this.cellSize > 0) ? 1 : 0);

        final int cellCount = this.cellsY * this.cellsX;
        final short[] fillCounts = new short[cellCount + 1];
        this.cellStart = new short[cellCount + 1];

        for (int i = 0; i <= cellCount; ++i) {
            this.cellStart[i] = 0;
            fillCounts[i] = 0;
        }

        // first pass counts the edges per cell, the prefix sum turns counts into offsets
        for (int j = 0; j < this.edgeCount; ++j) {
            // Counts land at cellStart[c + 1], so the running sum below leaves cellStart[c] at the
            // first slot of cell c and cellStart[cellCount] at the total.
            this.rasterizeEdge(j, this.cellStart, true);
        }

        for (int k = 1; k <= cellCount; ++k) {
            this.cellStart[k] = (short) (this.cellStart[k - 1] + this.cellStart[k]);
        }

        this.cellEdges = new short[this.cellStart[cellCount]];

        // The fill pass visits exactly the cells the counting pass did, with fillCounts serving as
        // each cell's write cursor from its start offset.
        for (int l = 0; l < this.edgeCount; ++l) {
            this.rasterizeEdge(l, fillCounts, false);
        }
    }

    /**
     * Adds the edge to each grid cell its straight line crosses, stepping along the axis that
     * spans more cells. With 128-unit cells, from (10, 10) to (300, 200) spans columns 0 to 2 but
     * rows 0 to 1, so columns are stepped: at x = 128, y = 87, row 0; at x = 256, y = 171, row 1,
     * and the row change also adds (1, 1). The cells are (0,0), (0,1), (1,2) and (1,1).
     */
    private void rasterizeEdge(final int edge, final short[] counts, final boolean counting) {
        final short startNode = this.edgeStartNode[edge];
        final short endNode = this.edgeEndNode[edge];

        int x1 = this.map.getX(startNode);
        int y1 = this.map.getY(startNode);
        int x2 = this.map.getX(endNode);
        int y2 = this.map.getY(endNode);

        if ((int) GeometryUtil.abs((long) (x1 / this.cellSize - x2 / this.cellSize)) >= (int) GeometryUtil.abs((long) (y1 / this.cellSize - y2 / this.cellSize))) {
            // Ordering the ends left to right lets the loop count columns upward.
            if (x1 > x2) {
                final int swapX = x1;
                x1 = x2;
                x2 = swapX;
                final int swapY = y1;
                y1 = y2;
                y2 = swapY;
            }

            // Both differences are taken the same way round, so their ratio is the true slope; dx
            // is nonzero whenever the loop body runs, because the ends then lie in different
            // columns.
            final int dx = x1 - x2;
            final int dy = y1 - y2;
            int col = x1 / this.cellSize;
            int row = y1 / this.cellSize;
            this.addEdgeToCell(row, col, edge, counts, counting);
            for (int prevRow = row; ++col <= x2 / this.cellSize; prevRow = row) {
                // Row of the line where it enters the new column, at that column's left boundary.
                row = (y1 + (col * this.cellSize - x1) * dy / dx) / this.cellSize;
                this.addEdgeToCell(row, col, edge, counts, counting);
                // A row change means the line crossed a horizontal cell border inside the previous
                // column, so that column's cell in the new row is added too.
                if (prevRow != row) {
                    this.addEdgeToCell(row, col - 1, edge, counts, counting);
                }
                // The endpoint's own row can differ from the row at the last column's boundary, so
                // it is added explicitly.
                if (col == x2 / this.cellSize && row != y2 / this.cellSize) {
                    this.addEdgeToCell(y2 / this.cellSize, col, edge, counts, counting);
                }
            }
        } else {
            // Same walk with the axes swapped, stepping rows in increasing order; dy is nonzero
            // whenever that loop body runs.
            if (y1 > y2) {
                final int swapX = x1;
                x1 = x2;
                x2 = swapX;
                final int swapY = y1;
                y1 = y2;
                y2 = swapY;
            }

            final int dx = x1 - x2;
            final int dy = y1 - y2;
            int col = x1 / this.cellSize;
            int row = y1 / this.cellSize;
            this.addEdgeToCell(row, col, edge, counts, counting);
            for (int prevCol = col; ++row <= y2 / this.cellSize; prevCol = col) {
                col = (x1 + (row * this.cellSize - y1) * dx / dy) / this.cellSize;
                this.addEdgeToCell(row, col, edge, counts, counting);
                if (prevCol != col) {
                    this.addEdgeToCell(row - 1, col, edge, counts, counting);
                }
                if (row == y2 / this.cellSize && col != x2 / this.cellSize) {
                    this.addEdgeToCell(row, x2 / this.cellSize, edge, counts, counting);
                }
            }
        }
    }

    private void addEdgeToCell(final int row, final int col, final int edge, final short[] counts, final boolean counting) {
        // Cells outside the grid are ignored. In counting mode the count goes to slot cell + 1 for
        // the running sum; otherwise the edge is written at the cell's start offset plus its
        // cursor, which then advances.
        if (row >= 0 && row < this.cellsY && col >= 0 && col < this.cellsX) {
            if (counting) {
                ++counts[row * this.cellsX + col + 1];
            } else {
                this.cellEdges[this.cellStart[row * this.cellsX + col] + counts[row * this.cellsX + col]++] = (short)edge;
            }
        }
    }

    /**
     * Binary search over the first nodeCount entries of nodeIds. A missing id returns high, the
     * index of the largest smaller id or -1 when id is below all of them; for ids 3, 7, 9 and id 8
     * the search ends with high = 1.
     */
    public final short nameIndexOf(final short id) {
        int low = 0;
        int high = this.nodeCount - 1;
        while (low <= high) {
            final int mid = (low + high) / 2;
            if (this.nodeIds[mid] == id) {
                return (short)mid;
            }
            if (this.nodeIds[mid] < id) {
                low = mid + 1;
            }
            if (this.nodeIds[mid] > id) {
                high = mid - 1;
            }
        }
        return (short)high;
    }

    public final boolean updateRoute(final int startEdge, final int endEdge, final short fromX, final short fromY, final short toX, final short toY) {
        // Set only for two-way edges, to the endpoint not chosen; the trimming after the search
        // uses them to drop a step that doubles back over the start or end edge.
        short startOtherNode = -1;
        short endOtherNode = -1;
        this.routeNodes = null;
        final int startDirection = this.edgeFlags[startEdge] >> 2 & 0x3;
        final int endDirection = this.edgeFlags[endEdge] >> 2 & 0x3;
        // Within a single edge no search is needed when the edge is two-way, or when its one-way
        // direction already leads from the start point towards the goal, judged by distances to
        // the edge's start node; the route is then just the -1 terminator, with length 0.
        if (startEdge == endEdge) {
            final int distance = GeometryUtil.distance(fromX, fromY, this.map.getX(this.edgeStartNode[startEdge]), this.map.getY(this.edgeStartNode[startEdge]));
            final int distance2 = GeometryUtil.distance(toX, toY, this.map.getX(this.edgeStartNode[startEdge]), this.map.getY(this.edgeStartNode[startEdge]));
            if (startDirection == 0 || (startDirection == 1 && distance <= distance2) || (startDirection == 2 && distance >= distance2)) {
                this.routeNodes = new short[1];
                this.routeNodes[0] = -1;
                this.routeLength = 0;
                return true;
            }
        }
        short startNode;
        // On a two-way start edge the search begins at the end whose summed distance to both
        // points is smaller, the far end winning ties; a one-way edge is left through the end it
        // leads to: the end node for direction 1, the start node otherwise.
        if (startDirection == 0) {
            final int viaStart = GeometryUtil.distance(fromX, fromY, this.map.getX(this.edgeStartNode[startEdge]), this.map.getY(this.edgeStartNode[startEdge])) + GeometryUtil.distance(toX, toY, this.map.getX(this.edgeStartNode[startEdge]), this.map.getY(this.edgeStartNode[startEdge]));
            final int viaEnd = GeometryUtil.distance(fromX, fromY, this.map.getX(this.edgeEndNode[startEdge]), this.map.getY(this.edgeEndNode[startEdge])) + GeometryUtil.distance(toX, toY, this.map.getX(this.edgeEndNode[startEdge]), this.map.getY(this.edgeEndNode[startEdge]));
            startNode = ((viaStart < viaEnd) ? this.edgeStartNode[startEdge] : this.edgeEndNode[startEdge]);
            startOtherNode = ((viaStart < viaEnd) ? this.edgeEndNode[startEdge] : this.edgeStartNode[startEdge]);
        } else if (startDirection == 1) {
            startNode = this.edgeEndNode[startEdge];
        } else {
            startNode = this.edgeStartNode[startEdge];
        }
        short endNode;
        // The goal node is chosen the same way for a two-way end edge; a one-way end edge is
        // entered where it begins: its start node for direction 1, its end node otherwise.
        if (endDirection == 0) {
            final int viaStart = GeometryUtil.distance(fromX, fromY, this.map.getX(this.edgeStartNode[endEdge]), this.map.getY(this.edgeStartNode[endEdge])) + GeometryUtil.distance(toX, toY, this.map.getX(this.edgeStartNode[endEdge]), this.map.getY(this.edgeStartNode[endEdge]));
            final int viaEnd = GeometryUtil.distance(fromX, fromY, this.map.getX(this.edgeEndNode[endEdge]), this.map.getY(this.edgeEndNode[endEdge])) + GeometryUtil.distance(toX, toY, this.map.getX(this.edgeEndNode[endEdge]), this.map.getY(this.edgeEndNode[endEdge]));
            endNode = ((viaStart < viaEnd) ? this.edgeStartNode[endEdge] : this.edgeEndNode[endEdge]);
            endOtherNode = ((viaStart < viaEnd) ? this.edgeEndNode[endEdge] : this.edgeStartNode[endEdge]);
        } else if (endDirection == 1) {
            endNode = this.edgeStartNode[endEdge];
        } else {
            endNode = this.edgeEndNode[endEdge];
        }
        // search queue as parallel arrays of node, predecessor and accumulated cost, sorted by cost behind the head
        final short[] queueNodes = new short[this.map.itemCount];
        final short[] queueParents = new short[this.map.itemCount];
        final short[] queueCosts = new short[this.map.itemCount];
        // Entries before head are finished. A node enters the queue once and is afterwards only
        // moved, so itemCount slots suffice; entry 0 keeps the array default 0 as its cost and
        // parent.
        int head = 0;
        int queueSize = 1;
        if (this.adjTargets == null || this.adjCosts == null) {
            // directed adjacency lists with travel costs, built once
            this.adjOffsets = new short[this.map.itemCount + 1];
            final short[] fillCounts = new short[this.map.itemCount + 1];
            for (int j = 0; j <= this.map.itemCount; ++j) {
                this.adjOffsets[j] = 0;
                fillCounts[j] = 0;
            }
            // Same two-pass scheme as buildIndex: count each node's outgoing links at node + 1,
            // sum into offsets, then fill using fillCounts as per-node cursors.
            for (int k = 0; k < this.edgeCount; ++k) {
                final int direction = this.edgeFlags[k] >> 2 & 0x3;
                if (direction == 0 || direction == 1) {
                    ++this.adjOffsets[this.edgeStartNode[k] + 1];
                }
                if (direction == 0 || direction == 2) {
                    ++this.adjOffsets[this.edgeEndNode[k] + 1];
                }
            }
            for (int l = 1; l <= this.map.itemCount; ++l) {
                this.adjOffsets[l] = (short) (this.adjOffsets[l - 1] + this.adjOffsets[l]);
            }
            this.adjTargets = new short[this.adjOffsets[this.map.itemCount]];
            this.adjCosts = new short[this.adjTargets.length];
            for (int edge = 0; edge < this.edgeCount; ++edge) {
                final int length = GeometryUtil.distance(this.map.getX(this.edgeStartNode[edge]), this.map.getY(this.edgeStartNode[edge]), this.map.getX(this.edgeEndNode[edge]), this.map.getY(this.edgeEndNode[edge]));
                // Cost is length * 3600 / map.index / the class divisor in integer arithmetic,
                // stored as a short; length 100 with index 100 on class 3 gives 360000 / 100 / 30
                // = 120.
                final int travelTime = length * 3600 / this.map.index / this.speedDivisors[this.edgeFlags[edge] & 0x3];
                final int direction = this.edgeFlags[edge] >> 2 & 0x3;
                if (direction == 0 || direction == 1) {
                    this.adjCosts[this.adjOffsets[this.edgeStartNode[edge]] + fillCounts[this.edgeStartNode[edge]]] = (short)travelTime;
                    this.adjTargets[this.adjOffsets[this.edgeStartNode[edge]] + fillCounts[this.edgeStartNode[edge]]++] = this.edgeEndNode[edge];
                }
                if (direction == 0 || direction == 2) {
                    this.adjCosts[this.adjOffsets[this.edgeEndNode[edge]] + fillCounts[this.edgeEndNode[edge]]] = (short)travelTime;
                    this.adjTargets[this.adjOffsets[this.edgeEndNode[edge]] + fillCounts[this.edgeEndNode[edge]]++] = this.edgeStartNode[edge];
                }
            }
        }
        queueNodes[0] = startNode;
        this.routeLength = 0;
        this.searching = true;
        // Each step takes the cheapest unfinished entry at head; if searching has been cleared the
        // loop stops and routeNodes stays null, so the method returns false, as it also does when
        // the goal is never reached.
        for (; head < queueSize; ++head) {
            this.searchProgress = head;
            if (!this.searching) {
                break;
            }
            final short node = queueNodes[head];
            if (node == endNode) {
                // walk the predecessors back to the start; the path is stored from goal to start
                int count = 0;
                short current = node;
                // A parent always sits at a lower queue index than its children, so scanning down
                // from head follows the chain back to the start; the first scan counts the nodes
                // and the second copies them.
                for (int k = head; k >= 0; --k) {
                    if (queueNodes[k] == current) {
                        ++count;
                        current = queueParents[k];
                    }
                }
                final short[] result = new short[count + 1];
                int size = 0;
                current = node;
                for (int k = head; k >= 0; --k) {
                    if (queueNodes[k] == current) {
                        result[size++] = queueNodes[k];
                        current = queueParents[k];
                    }
                }
                result[size] = -1;
                this.routeNodes = result;
                this.routeLength = size;
                this.searching = false;
                this.searchProgress = -1;
                break;
            }
            for (int k = this.adjOffsets[node]; k < this.adjOffsets[node + 1]; ++k) {
                if (this.adjCosts[k] != 32767) {
                    final short neighbor = this.adjTargets[k];
                    final short cost = (short)(queueCosts[head] + this.adjCosts[k]);
                    int found = 0;
                    // If the neighbour is already queued, only a cheaper cost on an entry not yet
                    // finished changes anything.
                    while (found < queueSize) {
                        if (queueNodes[found] != neighbor) {
                            ++found;
                            continue;
                        }
                        if (queueCosts[found] > cost) {
                            if (found > head) {
                                int slot;
                                // Shifting starts at the neighbour's old slot and overwrites it,
                                // so the entry is moved forward to its new cost position instead
                                // of being copied.
                                for (slot = found - 1; slot > head && queueCosts[slot] > cost; --slot) {
                                    queueParents[slot + 1] = queueParents[slot];
                                    queueNodes[slot + 1] = queueNodes[slot];
                                    queueCosts[slot + 1] = queueCosts[slot];
                                }
                                ++slot;
                                queueParents[slot] = node;
                                queueNodes[slot] = neighbor;
                                queueCosts[slot] = cost;
                                break;
                            }
                            System.out.println("co van de can xem lai o day");
                        }
                        break;
                    }
                    if (found == queueSize) {
                        int slot;
                        // A new node is placed by shifting costlier entries one slot back; entries
                        // of equal cost stay ahead of it, so ties are served in insertion order.
                        for (slot = queueSize - 1; slot > head && queueCosts[slot] > cost; --slot) {
                            queueParents[slot + 1] = queueParents[slot];
                            queueNodes[slot + 1] = queueNodes[slot];
                            queueCosts[slot + 1] = queueCosts[slot];
                        }
                        ++slot;
                        queueParents[slot] = node;
                        queueNodes[slot] = neighbor;
                        queueCosts[slot] = cost;
                        ++queueSize;
                    }
                }
            }
        }
        // routeNodes runs goal first, so routeNodes[routeLength - 1] is the start node. If the
        // node after it is the start edge's other end, the route runs back along that edge and the
        // start node is dropped; likewise a second node equal to the end edge's other end drops
        // the goal node by shifting the array left, terminator included.
        if (this.routeLength > 1) {
            if (this.routeNodes[this.routeLength - 2] == startOtherNode) {
                this.routeNodes[this.routeLength - 1] = -1;
                --this.routeLength;
            }
            if (this.routeLength > 1 && this.routeNodes[1] == endOtherNode) {
                System.arraycopy(this.routeNodes, 1, this.routeNodes, 0, this.routeLength);
                --this.routeLength;
            }
        }
        return this.routeNodes != null;
    }

    public final short segmentBetween(final short from, final short to) {
        // Linear scan for the first edge joining the two nodes in either orientation, ignoring its
        // direction bits; returns -1 when no edge does.
        for (short edge = 0; edge < this.edgeCount; ++edge) {
            if ((this.edgeStartNode[edge] == from && this.edgeEndNode[edge] == to) || (this.edgeStartNode[edge] == to && this.edgeEndNode[edge] == from)) {
                return edge;
            }
        }
        return -1;
    }
}
