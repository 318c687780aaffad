package com.velvatro.yilusfc.tools;

import com.amap.api.maps.model.LatLng;
import com.velvatro.yilusfc.model.PointModel;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** How the route pages snap the map centre onto a path (MapUtil.getNearestPoint). */
public class MapUtilTest {

    // east about 101 m, then north about 111 m, then east again
    private final List<LatLng> path = Arrays.asList(new LatLng(24.480, 118.100), new LatLng(24.480, 118.101),
            new LatLng(24.481, 118.101), new LatLng(24.481, 118.102));

    @Test
    public void centreBesideThePathSnapsOntoItsNearestSegment() {
        // 20 m east of the middle of the northward segment, which starts at path index 1
        PointModel p = MapUtil.getNearestPoint(new LatLng(24.4805, 118.1012), path);
        assertEquals(1, p.getNstep());
        assertEquals(118.101, p.longitude, 1e-6);
        assertEquals(24.4805, p.latitude, 1e-5);
        assertEquals(20.2, p.distance, 0.5);
    }

    @Test
    public void noPointWithoutASegmentOrWhenEveryVertexIs500mAway() {
        assertNull(MapUtil.getNearestPoint(new LatLng(24.48, 118.10), Collections.<LatLng>emptyList()));
        assertNull(MapUtil.getNearestPoint(new LatLng(24.48, 118.10), Collections.singletonList(new LatLng(24.48, 118.10))));
        // 10 m off the middle of a 2 km segment: its ends are 1 km away, so nothing is found
        List<LatLng> longLeg = Arrays.asList(new LatLng(24.48, 118.09), new LatLng(24.48, 118.1097));
        assertNull(MapUtil.getNearestPoint(new LatLng(24.48009, 118.09985), longLeg));
        // a centre exactly on a vertex is on the path, however far the next vertex (the route
        // pages open with the map centred on the start or the end)
        assertEquals(0, MapUtil.getNearestPoint(new LatLng(24.48, 118.09), longLeg).distance, 0);
    }
}
