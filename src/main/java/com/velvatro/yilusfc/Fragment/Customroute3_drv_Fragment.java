/*
 * Lets the user mark where boarding happens on the last line of a DrvRouteRequest: either up to
 * five single points (status 1) or up to two road sections along a path (status 11). On each
 * camera stop the map centre is snapped to the nearest point of the static mLatLngsOfPath list,
 * and the centre's address is shown in tv_dian through geocoderSearch0. Tapping tv_dian calls
 * setpoint, which draws a marker or polyline and queries geocoderSearch. That geocoder's listener,
 * set by switchUI, stores the finished point or section. The Next button writes the chosen list
 * into the request, and two RxBus handlers remove entries by index.
 */
package com.velvatro.yilusfc.Fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.View.MaxListView;
import com.velvatro.yilusfc.adapter.RouteOnLineAdapter;
import com.velvatro.yilusfc.adapter.RouteOnPointAdapter;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.PointModel;
import com.velvatro.yilusfc.model.PointsListBean;
import com.velvatro.yilusfc.tools.MapUtil;
import com.velvatro.yilusfc.tools.NewToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shown as page index 2 of the pager vp_certification. The Next button, the geocode callbacks and
 * the RxBus handlers all return early when the pager is on another page.
 */
public class Customroute3_drv_Fragment extends LazyLoadFragment {

    /**
     * Map passed in by getInstance. Markers and polylines added here are taken off it only by the
     * RxBus removal handlers.
     */
    private AMap aMap;
    private ViewPager vp;
    private String title;
    /**
     * Request being built. This page reads and writes only the last element of its line list.
     */
    private DrvRouteRequest drvroute;

    /**
     * Reverse geocoder for tapped points. switchUI sets its listener to listener1 or listener11,
     * so the answer is stored according to the current mode.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * Separate geocoder for the camera centre. Its answers only change the text of tv_dian and
     * never store a point.
     */
    private GeocodeSearch geocoderSearch0;

    private MaxListView lv_onpoint;

    private RouteOnPointAdapter addressonpoint_adapter;
    private TextView tv_dian1;
    private TextView tv_lu2;
    /**
     * Picking mode: 1 for single points, 11 for road sections. switchUI also copies it into the
     * line as geton_type.
     */
    private int status = 1;
    /**
     * Used only in mode 11: 0 while a section start is awaited, 1 once the start is stored and the
     * end is awaited.
     */
    private int routestatus = 0;
    /**
     * Last path point the camera centre snapped to. Taps store this point, not the raw centre.
     */
    private LatLng okpoint = new LatLng(0, 0);
    /**
     * Coordinates of the last tapped okpoint, kept only to refuse the same point twice in a row.
     */
    private double alat = 0.0;
    private double alon = 0.0;
    private TextView tv_dian;
    private ImageView imgv_1;
    /**
     * Created by setpoint in mode 1 and appended to on_points_list by listener1 once its address
     * has come back.
     */
    private PointsListBean onpoint;
    private RouteOnLineAdapter addressonline_adapter;
    /**
     * Section under construction. listener11 fills its start, then its end, then appends it to
     * on_line_list and sets this back to null.
     */
    private DrvRouteRequest.LineListBean.SectionListBean onlinepoint;

    /**
     * One marker per boarding point, in the same order as on_points_list.
     */
    private List<Marker> markers;
    /**
     * Start and end markers of sections, two per section; setpoint explains the layout.
     */
    private List<Marker> sectionMarkers;

    private List<PointsListBean> on_points_list;

    private List<DrvRouteRequest.LineListBean.SectionListBean> on_line_list;
    private List<Polyline> polylines;
    /**
     * Points of the section being drawn. It holds the start point between the two taps and is
     * cleared as soon as the polyline is added.
     */
    private List<LatLng> polylinePoints;

    /**
     * Sets the map, title and request directly on the fields of a new instance; nothing is passed
     * as fragment arguments.
     */
    public static Customroute3_drv_Fragment getInstance(String title, AMap aMap, DrvRouteRequest drvroute) {

        Customroute3_drv_Fragment sf = new Customroute3_drv_Fragment();

        sf.aMap = aMap;

        sf.title = title;

        sf.drvroute = drvroute;

        return sf;
    }

    @Override
    protected int getLayout() {
        return R.layout.fr_customroute3_drv;
    }

    private int busRegisterCount;

    /**
     * Rebuilds the page on each lazy load: it empties the pick lists and the draft section, adds
     * departure and destination to the shared path, wires the views and starts in point mode
     * through switchUI(1).
     */
    @Override
    protected void lazyLoad() {

        // lazyLoad can run more than once. The counter keeps RxBus registration to a single time
        // per view, paired with unRegister in onDestroyView, which resets it.
        if (busRegisterCount == 0) {
            RxBus.register(this);
            busRegisterCount++;
        }

        ((TextView) getActivity().findViewById(R.id.base_tv_title)).setText(title);

        // Pager of the host activity. Its current item gates every callback in this class.
        vp = getActivity().findViewById(R.id.vp_certification);

        TextView tv_back = getActivity().findViewById(R.id.base_tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(view -> {

            // Going back discards this line: the last LineListBean is replaced by an empty one
            // before the pager returns to page 1, so any points or sections already stored in it
            // are lost.
            drvroute.getLine_list().remove(drvroute.getLine_list().size() - 1);
            drvroute.getLine_list().add(new DrvRouteRequest.LineListBean());
            vp.setCurrentItem(1);
        });


        ImageView imgv_close = findViewById(R.id.imgv_close);
        imgv_close.setOnClickListener(view -> findViewById(R.id.rl_tip).setVisibility(View.GONE));

        polylines = new ArrayList<>();
        polylinePoints = new ArrayList<>();
        // A section begun on an earlier visit (start tapped, end not) is dropped with the lists.
        routestatus = 0;
        onlinepoint = null;

        markers = new ArrayList<>();

        sectionMarkers = new ArrayList<>();


        on_points_list = new ArrayList<>();

        on_line_list = new ArrayList<>();

        // mLatLngsOfPath is static and shared. Departure goes to index 0 and destination to the
        // end: [A,B,C] becomes [D,A,B,C], then [D,A,B,C,E].
        mLatLngsOfPath.add(0, new LatLng(drvroute.getDep_latitude(), drvroute.getDep_longitude()));
        mLatLngsOfPath.add(new LatLng(drvroute.getDest_latitude(), drvroute.getDest_longitude()));

        // If any section of the last line has type 11, on_line_list becomes that same list object,
        // not a copy. Later changes to on_line_list then change the request's section list too.
        for (int i = 0; i < drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getSection_list().size(); i++) {
            if (drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getSection_list().get(i).getSection_type() == 11) {
                on_line_list = drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getSection_list();
            }
        }

        tv_dian1 = findViewById(R.id.tv_dian1);
        tv_lu2 = findViewById(R.id.tv_lu2);

        tv_dian = findViewById(R.id.tv_dian);

        imgv_1 = findViewById(R.id.imgv_1);

        //初始化逆地理编码
        geocoderSearch = new GeocodeSearch(getContext());

        //初始化地图逆地理编码
        geocoderSearch0 = new GeocodeSearch(getContext());
        // Only the camera-centre geocoder gets its listener here. geocoderSearch gets its listener
        // in switchUI, which runs below before any tap can reach setpoint.
        geocoderSearch0.setOnGeocodeSearchListener(listener0);

        //缩放地图
        CameraUpdate mCameraUpdate =
                CameraUpdateFactory.newLatLngZoom(
                        new LatLng(drvroute.getDep_latitude(), drvroute.getDep_longitude()), 19);
        // Zooms to level 19 on the departure, which is now the first entry of mLatLngsOfPath.
        aMap.animateCamera(mCameraUpdate);

        lv_onpoint = findViewById(R.id.lv_onpoint);
        lv_onpoint.setListViewHeight(440);

        // 上/下点选择


        switchUI(1);


        Button btn_next = findViewById(R.id.btn_next);
        // Mode 1 drops any sections. Mode 11 drops any points. If nothing was picked, the
        // departure becomes the single boarding point and geton_type falls back to 1. A tap that
        // comes after the pager has left this page is ignored, so nothing is stored twice, and so
        // is one while a drawn section's end is still being looked up ("设置中，请稍等！"): its
        // polyline has no entry in on_line_list yet.
        btn_next.setOnClickListener(view -> {
            if (vp.getCurrentItem() != 2 || polylines.size() != on_line_list.size())
                return;
            if (status == 1) {

                on_line_list.clear();
                if (on_points_list.size() == 0) {
                    drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGeton_type(1);

                    PointsListBean onpoint = new PointsListBean();
                    onpoint.setAddress(drvroute.getDeparture());
                    onpoint.setLat(drvroute.getDep_latitude());
                    onpoint.setLon(drvroute.getDep_longitude());

                    on_points_list.add(onpoint);

                }
                drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGeton_points_list(on_points_list);

            } else if (status == 11) {

                on_points_list.clear();

                if (on_line_list.size() == 0) {
                    drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGeton_type(1);

                    PointsListBean onpoint = new PointsListBean();
                    onpoint.setAddress(drvroute.getDeparture());
                    onpoint.setLat(drvroute.getDep_latitude());
                    onpoint.setLon(drvroute.getDep_longitude());

                    on_points_list.add(onpoint);
                    drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGeton_points_list(on_points_list);
                }


                // Polyline i becomes the way points of section i. polylines and on_line_list must
                // stay the same length and order, which removeline keeps by removing both at one
                // index.
                for (int i = 0; i < polylines.size(); i++) {
                    // Example: a polyline of start S, path points P4, P5, P6 and end E gives
                    // section i the way points S, P4, P5, P6, E, in that order.
                    for (int k = 0; k < polylines.get(i).getPoints().size(); k++) {
                        PointsListBean line = new PointsListBean();
                        line.setLat(polylines.get(i).getPoints().get(k).latitude);
                        line.setLon(polylines.get(i).getPoints().get(k).longitude);

                        on_line_list.get(i).getWay_points_list().add(line);
                    }
                    // Every drawn section is tagged as type 11 before it goes into the request.
                    on_line_list.get(i).setSection_type(11);
                }

                // Sections are appended after any already in the line's section list; nothing here
                // clears that list first.
                drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getSection_list().addAll(on_line_list);


            }

            for (int i = 0; i < drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getSection_list().size(); i++) {
                ViseLog.d(drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getSection_list().get(i).getSection_type());
            }
            // Moving to page 3 makes every page-2 check in this class return early from then on.
            vp.setCurrentItem(3);
        });

        // Switching modes keeps both lists. Only the Next button decides which list survives.
        tv_dian1.setOnClickListener(view -> switchUI(1));
        tv_lu2.setOnClickListener(view -> switchUI(11));

        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap makes a single setpoint call.
        RxView.clicks(tv_dian)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid -> {

            // Taps are ignored while the prompt is shown (with or without the address that
            // listener0 writes under it), because no path point is snapped then.
            if (!tv_dian.getText().toString().startsWith("请将中间点移到线路附近")) {
                // Only the last tapped point is remembered: A, B, A is accepted, while A, A is
                // refused with a toast.
                if (alat == okpoint.latitude && alon == okpoint.longitude) {
                    NewToast.showMyToast(Toast.makeText(getActivity(),
                            "请不要重复选点！", Toast.LENGTH_SHORT), 2000);

                } else {
                    alat = okpoint.latitude;
                    alon = okpoint.longitude;
                    setpoint(); // 上下车点选择
                }
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            // Acts only while tv_dian is visible. Once the five-point or two-section limit hides
            // it, no snapping or address lookup happens.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                if (tv_dian.getVisibility() == View.VISIBLE) {

                    LatLng ptCenter = aMap.getCameraPosition().target;

                    // 查找线路上的点
                    if (mLatLngsOfPath != null) {

                        // getNearestPoint returns the closest path point with its distance and,
                        // through getNstep, its index in mLatLngsOfPath, which setpoint uses to
                        // walk the path.
                        PointModel point = MapUtil.getNearestPoint(ptCenter, mLatLngsOfPath);

                        // Three cases by the distance MapUtil reports. Under 5 the point is taken.
                        // Under 50 the camera slides onto the point, and the next camera stop
                        // takes it. Beyond 50 the prompt is shown and okpoint keeps its old value.
                        if (point != null && point.distance < 5) {

                            if (status == 11) {
                                if (routestatus == 0) {
                                    tv_dian.setText("[点击设置路段起点]");

                                    // startStep is updated only while a start is awaited and
                                    // endStep only while an end is awaited, so the start index
                                    // stays fixed after the start tap.
                                    startStep = point.getNstep();

                                } else if (routestatus == 1) {
                                    tv_dian.setText("[点击设置路段终点]");

                                    endStep = point.getNstep();

                                }
                            }

                            if (status == 1) {
                                tv_dian.setText("[点击设置上车点]");
                            }
                            okpoint = new LatLng(point.latitude, point.longitude);
                        } else {
// 点转去附近
                            if (point != null && point.distance < 50) {

                                CameraUpdate mCameraUpdate =
                                        CameraUpdateFactory.newLatLng(
                                                new LatLng(point.latitude, point.longitude));
                                aMap.animateCamera(mCameraUpdate);
                            } else
                                tv_dian.setText("请将中间点移到线路附近");
                        }

                        // The address is looked up for the raw camera centre, within a radius of
                        // 200, not for the snapped point. listener0 shows it under the prompt.
                        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(ptCenter.latitude, ptCenter.longitude), 200, GeocodeSearch.AMAP);
                        geocoderSearch0.getFromLocationAsyn(query);
                    }
                }
            }
        });
    }

    /**
     * Shows the camera-centre address as a second line of tv_dian, and only while the pager is on
     * page 2.
     */
    GeocodeSearch.OnGeocodeSearchListener listener0 = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int i) {

            if (vp.getCurrentItem() != 2)
                return;

            String address;
            // A null or failed answer leaves tv_dian as it is.
            if (result != null && i == AMapException.CODE_AMAP_SUCCESS) {

                // The province, city, district and township names are cut out of the formatted
                // address. If nothing is left, the full address is used, and if that is empty too,
                // 未知地址.
                address = result.getRegeocodeAddress().getFormatAddress();
                address = address.replace(result.getRegeocodeAddress().getProvince(), "");
                address = address.replace(result.getRegeocodeAddress().getCity(), "");
                address = address.replace(result.getRegeocodeAddress().getDistrict(), "");
                address = address.replace(result.getRegeocodeAddress().getTownship(), "");

                if ("".equals(address))
                    address = result.getRegeocodeAddress().getFormatAddress();

                if ("".equals(address))
                    address = "未知地址";

                // Example: "[点击设置上车点]\nOld" becomes "[点击设置上车点]\nNew". Text without a newline gets
                // the address added as a second line.
                if (tv_dian.getText().toString().contains("\n")) {

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(tv_dian.getText().toString());
                    stringBuilder.replace(stringBuilder.indexOf("\n"), stringBuilder.length(), "\n" + address);

                    tv_dian.setText(stringBuilder.toString());
                } else {

                    address = tv_dian.getText().toString() + "\n" + address;

                    tv_dian.setText(address);
                }

            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };

    /**
     * Sets the mode, resets the prompt, points geocoderSearch at that mode's listener, binds the
     * list view to that mode's data and shows only that mode's markers and polylines. routestatus
     * is left as it is, so a section whose start was tapped still awaits its end after switching
     * back.
     */
    private void switchUI(int mode) {

        status = mode;
        tv_dian.setText("请将中间点移到线路附近");

        switch (status) {

            case 1:

                tv_dian1.setTextColor(getResources().getColor(R.color.blue_FF008CE6));
                tv_lu2.setTextColor(getResources().getColor(R.color.gray_BBBBBB));

                tv_dian.setBackground(getResources().getDrawable(R.drawable.map));

                geocoderSearch.setOnGeocodeSearchListener(listener1);
                addressonpoint_adapter = new RouteOnPointAdapter(getActivity(), on_points_list);
                lv_onpoint.setAdapter(addressonpoint_adapter);
                // geton_type follows the visible mode. The Next button may still set it back to 1
                // when nothing was picked.
                drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGeton_type(1);

                // The picker shows only below the limit: five points here, two sections in mode
                // 11.
                if (on_points_list.size() < 5) {

                    tv_dian.setVisibility(View.VISIBLE);
                    imgv_1.setVisibility(View.VISIBLE);
                } else {

                    tv_dian.setVisibility(View.GONE);
                    imgv_1.setVisibility(View.GONE);
                }


                for (int i = 0; i < sectionMarkers.size(); i++) {
                    sectionMarkers.get(i).setVisible(false);
                }

                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).setVisible(true);
                }

                // Section polylines and markers are hidden in point mode, and point markers are
                // hidden in section mode.
                for (int i = 0; i < polylines.size(); i++) {

                    polylines.get(i).setVisible(false);
                }
                break;

            case 11:

                tv_dian1.setTextColor(getResources().getColor(R.color.gray_BBBBBB));
                tv_lu2.setTextColor(getResources().getColor(R.color.blue_FF008CE6));

                tv_dian.setBackground(getResources().getDrawable(R.drawable.map));

                geocoderSearch.setOnGeocodeSearchListener(listener11);

                addressonline_adapter = new RouteOnLineAdapter(getActivity(), on_line_list);
                lv_onpoint.setAdapter(addressonline_adapter);
                drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGeton_type(11);

                if (on_line_list.size() < 2) {
                    tv_dian.setVisibility(View.VISIBLE);
                    imgv_1.setVisibility(View.VISIBLE);
                } else {
                    tv_dian.setVisibility(View.GONE);
                    imgv_1.setVisibility(View.GONE);
                }


                for (int i = 0; i < sectionMarkers.size(); i++) {
                    sectionMarkers.get(i).setVisible(true);
                }

                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).setVisible(false);

                }

                for (int i = 0; i < polylines.size(); i++) {

                    polylines.get(i).setVisible(true);
                }
                break;
        }
    }

    /**
     * Runs the two-tap section flow. The first answer fills the start of onlinepoint and sets
     * routestatus to 1. The second fills the end, appends the section and sets routestatus back to
     * 0.
     */
    GeocodeSearch.OnGeocodeSearchListener listener11 = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int i) {

            if (vp.getCurrentItem() != 2)
                return;

            String address;

            // The toast does not stop the flow. Only a null result keeps 未知地址; a non-null result
            // is read even with an error code.
            if (result == null || i != AMapException.CODE_AMAP_SUCCESS) {
                Toast.makeText(getActivity(), "未知地址", Toast.LENGTH_LONG).show();
            }

            if (onlinepoint == null) {
                onlinepoint = new DrvRouteRequest.LineListBean.SectionListBean();
            }

            if (routestatus == 0) {

                onlinepoint.setDeparture("未知地址");

                if (result != null) {

                    // Same trimming and fallbacks as in listener0.
                    address = result.getRegeocodeAddress().getFormatAddress();
                    address = address.replace(result.getRegeocodeAddress().getProvince(), "");
                    address = address.replace(result.getRegeocodeAddress().getCity(), "");
                    address = address.replace(result.getRegeocodeAddress().getDistrict(), "");
                    address = address.replace(result.getRegeocodeAddress().getTownship(), "");

                    if ("".equals(address))
                        address = result.getRegeocodeAddress().getFormatAddress();

                    if ("".equals(address))
                        address = "未知地址";

                    onlinepoint.setDeparture(address);
                }

                // The coordinates come from okpoint, not from the geocode result.
                onlinepoint.setDep_latitude(okpoint.latitude);
                onlinepoint.setDep_longitude(okpoint.longitude);

                routestatus = 1;
                tv_dian.setText("[点击设置路段终点]");

                // Turns back on the tap that setpoint turned off while the lookup ran.
                tv_dian.setEnabled(true);

            } else if (routestatus == 1) {

                onlinepoint.setDestination("未知地址");

                if (result != null) {

                    address = result.getRegeocodeAddress().getFormatAddress();
                    address = address.replace(result.getRegeocodeAddress().getProvince(), "");
                    address = address.replace(result.getRegeocodeAddress().getCity(), "");
                    address = address.replace(result.getRegeocodeAddress().getDistrict(), "");
                    address = address.replace(result.getRegeocodeAddress().getTownship(), "");

                    if ("".equals(address))
                        address = result.getRegeocodeAddress().getFormatAddress();

                    if ("".equals(address))
                        address = "未知地址";

                    onlinepoint.setDestination(address);
                }

                onlinepoint.setDest_latitude(okpoint.latitude);
                onlinepoint.setDest_longitude(okpoint.longitude);

                // From here polylines and on_line_list have the same length again, which the Next
                // button waits for.
                on_line_list.add(onlinepoint);

                addressonline_adapter.notifyDataSetChanged();

                onlinepoint = null;

                // Two sections is the limit. removeline shows the picker again.
                if (on_line_list.size() >= 2) {
                    tv_dian.setVisibility(View.GONE);
                    imgv_1.setVisibility(View.GONE);
                }

                routestatus = 0;
                tv_dian.setText("[点击设置路段起点]");
                tv_dian.setEnabled(true);

            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };

    /**
     * Finishes a mode 1 tap by giving onpoint an address and appending it. A failed lookup still
     * appends the point, with 未知地址 as its address.
     */
    GeocodeSearch.OnGeocodeSearchListener listener1 = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int i) {

            if (vp.getCurrentItem() != 2)
                return;

            String address;

            if (result != null && i == AMapException.CODE_AMAP_SUCCESS) {
                address = result.getRegeocodeAddress().getFormatAddress();
                address = address.replace(result.getRegeocodeAddress().getProvince(), "");
                address = address.replace(result.getRegeocodeAddress().getCity(), "");
                address = address.replace(result.getRegeocodeAddress().getDistrict(), "");
                address = address.replace(result.getRegeocodeAddress().getTownship(), "");


                if ("".equals(address))
                    address = result.getRegeocodeAddress().getFormatAddress();

                if ("".equals(address))
                    address = "未知地址";

                onpoint.setAddress(address);

            } else {
                Toast.makeText(getActivity(), "抱歉暂无数据", Toast.LENGTH_LONG).show();

                tv_dian.setText("暂无数据");
                onpoint.setAddress("未知地址");
            }

            // markers gets its entry at tap time and on_points_list gets its entry here, so their
            // indices match once each lookup has come back.
            on_points_list.add(onpoint);

            addressonpoint_adapter.notifyDataSetChanged();

            // Five points is the limit. removepoint shows the picker again.
            if (on_points_list.size() >= 5) {
                tv_dian.setVisibility(View.GONE);
                imgv_1.setVisibility(View.GONE);
            }


        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };

    /**
     * Path that taps snap to, public and static. lazyLoad adds departure and destination around
     * it, and the indices from getNstep refer into it.
     */
    public static List<LatLng> mLatLngsOfPath;
    /**
     * Path indices of the snapped start and end of the section being drawn.
     */
    private int startStep;
    private int endStep;

    /**
     * Acts on okpoint according to the mode, then sends one reverse-geocode query for okpoint. The
     * listener set by switchUI stores the result.
     */
    private void setpoint() {

        if (status == 1) {

            onpoint = new PointsListBean();
            onpoint.setLat(okpoint.latitude);
            onpoint.setLon(okpoint.longitude);

            markers.add(aMap.addMarker(new MarkerOptions()
                    .position(okpoint)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.map_icon_c2))));


            CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLng(okpoint);
            aMap.animateCamera(mCameraUpdate);

        }

        if (status == 11) {

            // Turns taps off until listener11 answers, so the start of a section is stored before
            // its end can be tapped.
            tv_dian.setText("设置中，请稍等！");
            tv_dian.setEnabled(false);

            if (routestatus == 0) {
                polylinePoints.add(new LatLng(okpoint.latitude, okpoint.longitude));

                // Each section adds two markers to sectionMarkers, start then end, so section n owns
                // indices 2n and 2n+1. removeline depends on this layout.
                sectionMarkers.add(aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(okpoint.latitude, okpoint.longitude))
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.map_icon_c2))));


            }

            if (routestatus == 1) {

                // The path between the two indices is walked in either direction. For start 7 and
                // end 3 it adds indices 7, 6, 5, 4. For start 3 and end 7, startStep becomes 4 and
                // indices 4, 5, 6 are added. Equal indices add no path point, which leaves a line
                // from start to end.
                if (startStep > endStep) {
                    for (int i = startStep; i > endStep; i--) {
                        polylinePoints.add(mLatLngsOfPath.get(i));
                    }
                } else {
                    startStep++;
                    for (int i = startStep; i < endStep; i++) {
                        polylinePoints.add(mLatLngsOfPath.get(i));
                    }
                }

                polylinePoints.add(new LatLng(okpoint.latitude, okpoint.longitude));

                // The polyline is the start point, the path points and the end point, drawn in
                // green; polylinePoints is then emptied for the next section.
                polylines.add(aMap.addPolyline((new PolylineOptions().addAll(polylinePoints)).color(getResources().getColor(R.color.green_36C48C))));

                polylinePoints.clear();

                sectionMarkers.add(aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(okpoint.latitude, okpoint.longitude))
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.map_icon_c2))));

            }

        }

        // Queries within a radius of 200 around the snapped point. The marker is already on the
        // map before the answer arrives.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(okpoint.latitude, okpoint.longitude), 200, GeocodeSearch.AMAP);

        geocoderSearch.getFromLocationAsyn(query);
    }

    // 删除上车点事件处理
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void removepoint(int position) {

        // Called by RxBus on the main thread with an int position. It does nothing off page 2 or
        // outside mode 1, and the status check picks between this handler and removeline.
        if (vp.getCurrentItem() != 2)
            return;
        if (status == 1) {
            // position indexes on_points_list and markers alike.
            on_points_list.remove(position);
            markers.get(position).remove();
            markers.remove(position);

            addressonpoint_adapter.notifyDataSetChanged();

            // One entry below the limit, so the picker is shown again.
            tv_dian.setVisibility(View.VISIBLE);
            imgv_1.setVisibility(View.VISIBLE);

        }
    }

    // 删除路段事件处理
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void removeline(int position) {

        // Does nothing off page 2 or outside mode 11.
        if (vp.getCurrentItem() != 2)
            return;
        if (status == 11) {

            // Section n owns marker indices 2n and 2n+1. Position 0 removes index 0 twice because
            // the list shifts after the first removal, and position 1 removes index 2 twice.
            // Example: [s0,e0,s1,e1] with position 0 leaves [s1,e1]; a pending start s1 in
            // [s0,e0,s1] also survives.
            if (position == 0) {
                sectionMarkers.get(0).remove();
                sectionMarkers.remove(0);
                sectionMarkers.get(0).remove();
                sectionMarkers.remove(0);
            } else if (position == 1) {

                sectionMarkers.get(2).remove();
                sectionMarkers.remove(2);
                sectionMarkers.get(2).remove();
                sectionMarkers.remove(2);
            }

            // The same index is removed from on_line_list and from polylines, keeping them paired
            // for the Next button.
            on_line_list.remove(position);
            polylines.get(position).remove();
            polylines.remove(position);

            addressonline_adapter.notifyDataSetChanged();

            tv_dian.setVisibility(View.VISIBLE);
            imgv_1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        RxBus.unRegister(this);
        // Resetting the counter lets the next lazyLoad register with RxBus again.
        busRegisterCount = 0;
    }

}
