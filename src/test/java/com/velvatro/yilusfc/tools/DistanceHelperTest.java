/*
 * Checks the two measures DistanceHelper gives: getDistance, taking each point as longitude then
 * latitude and giving metres, and pointToLine, which returns the point of a segment nearest to a
 * third point with its distance, held at an end when the foot falls outside the segment.
 */
package com.velvatro.yilusfc.tools;

import com.velvatro.yilusfc.model.PointModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The distance rules that matching and the route pages rest on. */
public class DistanceHelperTest {

    @Test
    public void distanceIsTheGreatCircleInMetres() {
        // one thousandth of a degree of latitude on the 6378137 m sphere
        assertEquals(111.3195, DistanceHelper.getDistance(118.1, 24.480, 118.1, 24.481), 1e-3);
        assertEquals(0, DistanceHelper.getDistance(118.1, 24.48, 118.1, 24.48), 0);
    }

    @Test
    public void pointBesideASegmentFallsOnItsFoot() {
        // The segment runs east along latitude 24.48, so the foot keeps the point's longitude and
        // its distance is one thousandth of a degree of latitude, about 111.3 m.
        PointModel foot = DistanceHelper.pointToLine(118.10, 24.48, 118.12, 24.48, 118.11, 24.481);
        assertEquals(118.11, foot.longitude, 1e-4);
        assertEquals(24.48, foot.latitude, 1e-6);
        assertEquals(111.3, foot.distance, 0.5);
    }

    @Test
    public void pointPastAnEndIsNearestToThatEnd() {
        PointModel before = DistanceHelper.pointToLine(118.10, 24.48, 118.12, 24.48, 118.09, 24.481);
        assertEquals(118.10, before.longitude, 0);
        assertEquals(DistanceHelper.getDistance(118.10, 24.48, 118.09, 24.481), before.distance, 0);
        PointModel after = DistanceHelper.pointToLine(118.10, 24.48, 118.12, 24.48, 118.13, 24.48);
        assertEquals(118.12, after.longitude, 0);
    }

    @Test
    public void zeroLengthSegmentMeasuresToItsPoint() {
        PointModel p = DistanceHelper.pointToLine(118.1, 24.48, 118.1, 24.48, 118.1, 24.481);
        assertEquals(24.48, p.latitude, 0);
        assertEquals(111.3195, p.distance, 1e-3);
    }
}
