/*
 * Checks routing rules directly on the road graph of the loaded map. A one-way street is routed
 * only in its direction, and a failed search leaves no route nodes. After a second map is loaded,
 * a road with no crossing has no route. A route from the far end of a two-way road to a one-way
 * road leaving its end goes through that one corner.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RouteRulesTest {

    /**
     * Returns the id of the first node with this street name plus nth. This assumes the street's
     * segments are numbered in a row from that id.
     */
    private static int segment(RoadGraph grid, String street, int nth) {
        for (int i = 0; i < grid.nodeCount; i++) {
            if (grid.names[i].equals(street)) {
                return grid.nodeIds[i] + nth;
            }
        }
        throw new AssertionError(street);
    }

    private static boolean route(MapCanvas canvas, int from, int to) {
        Board map = canvas.map;
        RoadGraph grid = map.grid;
        // Start and end points are the midpoints of each edge's two end nodes, truncated to short.
        short fx = (short) ((map.getX(grid.edgeStartNode[from]) + map.getX(grid.edgeEndNode[from])) / 2);
        short fy = (short) ((map.getY(grid.edgeStartNode[from]) + map.getY(grid.edgeEndNode[from])) / 2);
        short tx = (short) ((map.getX(grid.edgeStartNode[to]) + map.getX(grid.edgeEndNode[to])) / 2);
        short ty = (short) ((map.getY(grid.edgeStartNode[to]) + map.getY(grid.edgeEndNode[to])) / 2);
        return grid.updateRoute(from, to, fx, fy, tx, ty);
    }

    @Test
    public void oneWayStreetsAreTakenOnlyInTheirDirectionAndUnconnectedRoadsHaveNoRoute() {
        MapCanvas canvas = Phone.ready();
        RoadGraph grid = canvas.map.grid;
        int hangBac = segment(grid, "H\u00e0ng B\u1ea1c", 0);
        // Hàng Đào runs one way from the lake northwards: its northern part is reached from Hàng Bạc, its southern part is not
        assertTrue(route(canvas, hangBac, segment(grid, "H\u00e0ng \u0110\u00e0o", 1)));
        assertFalse(route(canvas, hangBac, segment(grid, "H\u00e0ng \u0110\u00e0o", 0)));
        // A failed search leaves routeNodes null rather than keeping an old route.
        assertNull(grid.routeNodes);

        canvas.loadMap("tphcm.map");
        // Loading runs off the test thread, so the test waits for the new map to be in place
        // before routing.
        Phone.waitFor(() -> canvas.state == 1 && Board.originX == 106);
        // routing runs on the new map's roads: Thủ Thiêm across the river has no bridge on this map
        int leLoi = segment(grid, "L\u00ea L\u1ee3i", 0);
        assertTrue(route(canvas, leLoi, segment(grid, "\u0110\u1ed3ng Kh\u1edfi", 3)));
        assertFalse(route(canvas, leLoi, segment(grid, "Nguy\u1ec5n C\u01a1 Th\u1ea1ch", 0)));
    }

    @Test
    public void aRouteFromTheFarEndOfATwoWayRoadKeepsTheCornerWhereAOneWayRoadLeaves() {
        Board map = Phone.ready().map;
        RoadGraph grid = map.grid;
        for (int end = 0; end < grid.edgeCount; end++) {
            short corner = grid.edgeStartNode[end];
            for (int start = 0; start < grid.edgeCount; start++) {
                // Bits 2–3 of the flags are 1 for the end road and 0 for the start road. The
                // failure message names these as one-way and two-way.
                if ((grid.edgeFlags[end] >> 2 & 3) == 1 && (grid.edgeFlags[start] >> 2 & 3) == 0 && grid.edgeStartNode[start] == corner) {
                    short far = grid.edgeEndNode[start];
                    // Starts at the two-way road's far end and ends at the shared corner, so the
                    // route needs only that corner.
                    assertTrue(grid.updateRoute(start, end, (short) map.getX(far), (short) map.getY(far),
                            (short) map.getX(corner), (short) map.getY(corner)));
                    assertEquals(1, grid.routeLength);
                    assertEquals(corner, grid.routeNodes[0]);
                    // Only the first matching pair is checked.
                    return;
                }
            }
        }
        fail("no one-way road leaves the end of a two-way road");
    }
}
