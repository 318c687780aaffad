/*
 * Lets a driver choose where passengers may get off along an already planned route, either as up
 * to five single points or as up to two road sections, and writes the choice into the last line of
 * a DrvRouteRequest. The map camera centre acts as the picker: when the camera settles, the centre
 * is snapped onto the static path mLatLngsOfPath, and tapping tv_dian submits the snapped point
 * through setpoint. setpoint draws markers or a section polyline at once and starts a reverse
 * geocode; the listener that switchUI installed for the current mode fills in the address and adds
 * the entry to off_points_list or off_line_list. Removals arrive as RxBus events, and the next
 * button writes the chosen mode's data into the request before paging on. The geocode listeners,
 * the removals and the next button act only while the pager shows page 3.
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

public class Customroute4_drv_Fragment extends LazyLoadFragment {
    private String title;
    private AMap aMap;
    private ViewPager vp;
    private MaxListView lv_onpoint;
    private RouteOnPointAdapter addressonpoint_adapter;
    private RouteOnLineAdapter addressonline_adapter;
    /**
     * Every read and write on this request goes to the last entry of getLine_list(), so that list
     * must be non-empty whenever this page runs.
     */
    private DrvRouteRequest drvroute;

    /**
     * Markers of single drop-off points, index-aligned with off_points_list: setpoint adds the
     * marker at tap time and listener1 adds the list entry when the address arrives, so
     * removepoint can drop the same position from both.
     */
    private List<Marker> markers;
    /**
     * Start and end markers of drawn sections, two per section in drawing order.
     */
    private List<Marker> sectionMarkers;
    private List<PointsListBean> off_points_list;
    private List<DrvRouteRequest.LineListBean.SectionListBean> off_line_list;

    private TextView tv_dian1, tv_lu2, tv_dian;
    private ImageView imgv_1;
    private GeocodeSearch geocoderSearch, geocoderSearch0;
    /**
     * Mode, 2 for single points or 22 for sections; switchUI writes the same value as getoff_type,
     * and btn_next writes 22 as each saved section's section_type.
     */
    private int status = 2;//设置上下车点,设置路段线路
    private int routestatus = 0;//0起点 1终点
    /**
     * Last camera centre snapped onto the path within distance 5. It is only replaced by the next
     * such snap, and setpoint and listener11 both read it.
     */
    private LatLng okpoint = new LatLng(0, 0);
    /**
     * Coordinates of the last submitted point, used to reject a second tap on the same snapped
     * point.
     */
    private double alat = 0, alon = 0;
    /**
     * Point built by setpoint that waits for its address; listener1 fills the address and only
     * then adds it to off_points_list.
     */
    private PointsListBean offpoint;
    /**
     * Section built across two taps: listener11 fills its start while routestatus is 0, then its
     * end, adds it to off_line_list and sets this back to null.
     */
    private DrvRouteRequest.LineListBean.SectionListBean offlinepoint;

    private List<LatLng> polylinePoints;//新规划路线起终点中间点
    private List<Polyline> polylines;//新规划路线起止点之间路线
    public static List<LatLng> mLatLngsOfPath;//上一条路线的全部坐标点
    private int startIndex, endIndex;// 新规划路线起止点在mLatLngsOfPath路线上的位置

    /**
     * The map and request passed in are stored as they are, not copied, so changes made here show
     * up in the caller's objects.
     */
    public static Customroute4_drv_Fragment getInstance(String title, AMap aMap, DrvRouteRequest drvroute) {
        Customroute4_drv_Fragment sf = new Customroute4_drv_Fragment();
        sf.aMap = aMap;
        sf.title = title;
        sf.drvroute = drvroute;
        return sf;
    }

    @Override
    protected int getLayout() {
        return R.layout.fr_customroute4_drv;
    }

    @Override
    protected void lazyLoad() {
        // Registering lets removepoint and removeline receive RxBus events; onDestroyView
        // unregisters.
        RxBus.register(this);
        TextView tv_title = getActivity().findViewById(R.id.base_tv_title);
        tv_title.setText(title);
        TextView back = getActivity().findViewById(R.id.base_tv_back);
        back.setVisibility(View.VISIBLE);
        // Undoes what this page and the boarding page stored on the last line (sections, boarding
        // and drop-off points, both types back to 1), then redraws only the way-point path with
        // its start and end markers and returns to page 2. latLngs.get(0) needs at least one way
        // point. vp is read when the click happens, so assigning it a few lines below is enough.
        back.setOnClickListener(view -> {
            //重置section
            drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getSection_list().clear();
            drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getGeton_points_list().clear();
            drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGeton_type(1);
            drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGetoff_type(1);
            drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getGetoff_points_list().clear();
            //地图清除上车下车标记点和路线
            aMap.clear();
            List<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getWay_points_list().size(); i++) {
                latLngs.add(new LatLng(drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getWay_points_list().get(i).getLat(),
                        drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getWay_points_list().get(i).getLon()));
            }
            aMap.addPolyline(new PolylineOptions().addAll(latLngs).color(getResources().getColor(R.color.blue_B36D9DBC)).width(20));
            LatLng start = latLngs.get(0);
            LatLng end = latLngs.get(latLngs.size() - 1);
            aMap.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_start)));
            aMap.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_end)));

            vp.setCurrentItem(2);
        });
        vp = getActivity().findViewById(R.id.vp_certification);
        ImageView imgv_close = findViewById(R.id.imgv_close);
        imgv_close.setOnClickListener(view -> {
            findViewById(R.id.rl_tip).setVisibility(View.GONE);
        });
        markers = new ArrayList<>();
        sectionMarkers = new ArrayList<>();
        polylinePoints = new ArrayList<>();
        polylines = new ArrayList<>();
        // A section begun on an earlier visit (start tapped, end not) is dropped with the lists.
        routestatus = 0;
        offlinepoint = null;
        off_line_list = new ArrayList<>();
        off_points_list = new ArrayList<>();
        // mLatLngsOfPath is static and must be non-null here. The departure goes first and the
        // destination last; the first insert shifts later indexes, so the step numbers from
        // getNearestPoint count it too.
        mLatLngsOfPath.add(0, new LatLng(drvroute.getDep_latitude(), drvroute.getDep_longitude()));
        mLatLngsOfPath.add(new LatLng(drvroute.getDest_latitude(), drvroute.getDest_longitude()));
        // If any saved section has type 22, off_line_list becomes the line's section list object
        // itself, so the adapter shows those sections; otherwise it stays the empty list created
        // above.
        for (int i = 0; i < drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getSection_list().size(); i++) {
            if (drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getSection_list().get(i).getSection_type() == 22) {
                off_line_list = drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getSection_list();
            }
        }
        // Non-null only when an adapter survives from an earlier visit; switchUI(2) below installs
        // a new one anyway.
        if (addressonpoint_adapter != null) {
            addressonpoint_adapter.notifyDataSetChanged();
        }
        tv_dian1 = findViewById(R.id.tv_dian1);
        tv_lu2 = findViewById(R.id.tv_lu2);
        tv_dian = findViewById(R.id.tv_dian);
        imgv_1 = findViewById(R.id.imgv_1);
        // geocoderSearch answers setpoint queries through the listener switchUI picks;
        // geocoderSearch0 answers every camera move through listener0, which only changes the text
        // of tv_dian and never the lists.
        geocoderSearch = new GeocodeSearch(getContext());
        geocoderSearch0 = new GeocodeSearch(getContext());
        geocoderSearch0.setOnGeocodeSearchListener(listener0);
        // Starts the view on the destination, which is also the default drop-off point.
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(drvroute.getDest_latitude(),
                drvroute.getDest_longitude()), 19);
        aMap.animateCamera(mCameraUpdate);

        lv_onpoint = findViewById(R.id.lv_onpoint);
        lv_onpoint.setListViewHeight(440);
        // Starts in single-point mode; it must run after the lists, views and lv_onpoint above are
        // set, because switchUI reads all of them.
        switchUI(2);
        Button btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(view -> {
            // The two modes exclude each other: saving one clears the other's list. With nothing
            // picked, the destination becomes the only drop-off point and getoff type is set to 2.
            // A tap that comes after the pager has left this page is ignored, so nothing is
            // stored twice, and so is one while a drawn section's end is still being looked up
            // ("设置中，请稍等！"): its polyline has no entry in off_line_list yet.
            if (vp.getCurrentItem() != 3 || polylines.size() != off_line_list.size()) {
                return;
            }
            if (status == 2) {
                off_line_list.clear();
                if (off_points_list.size() == 0) {//如果无选点，则选取默认点
                    drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGetoff_type(2);
                    PointsListBean offpoint = new PointsListBean();
                    offpoint.setAddress(drvroute.getDestination());
                    offpoint.setLat(drvroute.getDest_latitude());
                    offpoint.setLon(drvroute.getDest_longitude());
                    off_points_list.add(offpoint);
                }
                // The request receives the off_points_list object itself, not a copy.
                drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGetoff_points_list(off_points_list);
            } else if (status == 22) {
                off_points_list.clear();
                if (off_line_list.size() == 0) {
                    drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGetoff_type(2);      //如果无选路段，则选取默认点
                    PointsListBean offpoint = new PointsListBean();
                    offpoint.setAddress(drvroute.getDestination());
                    offpoint.setLat(drvroute.getDest_latitude());
                    offpoint.setLon(drvroute.getDest_longitude());
                    off_points_list.add(offpoint);
                    drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGetoff_points_list(off_points_list);
                }
                // polylines.get(i) belongs to off_line_list.get(i), because each finished section
                // adds one polyline in setpoint and one list entry in listener11. Both lists must
                // keep the same length and order.
                for (int i = 0; i < polylines.size(); i++) {
                    for (int k = 0; k < polylines.get(i).getPoints().size(); k++) {
                        PointsListBean line = new PointsListBean();
                        line.setLat(polylines.get(i).getPoints().get(k).latitude);
                        line.setLon(polylines.get(i).getPoints().get(k).longitude);
                        off_line_list.get(i).getWay_points_list().add(line);
                    }
                    off_line_list.get(i).setSection_type(22);
                }
                // The drawn sections are appended to whatever the line's section list already
                // holds. getoff_type stays 22 from switchUI unless the empty case above set it to
                // 2.
                drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getSection_list().addAll(off_line_list);
            }
            vp.setCurrentItem(4);
        });
        tv_dian1.setOnClickListener(view -> switchUI(2));
        tv_lu2.setOnClickListener(view -> switchUI(22));
        // throttleFirst drops any tap that comes within 1 second of the previous one. The hint
        // text (with or without the address listener0 writes under it) means no point is snapped
        // yet, so a tap then does nothing.
        RxView.clicks(tv_dian).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid -> {
            if (!tv_dian.getText().toString().startsWith("请将中间点移到线路附近")) {
                // Snapping the same path point twice gives identical coordinates, so an exact
                // comparison catches a repeat tap; alat and alon are updated before setpoint runs.
                if (alat == okpoint.latitude && alon == okpoint.longitude) {
                    NewToast.showMyToast(Toast.makeText(getActivity(), "请不要重复选点！", Toast.LENGTH_SHORT), 2000);
                } else {
                    alat = okpoint.latitude;
                    alon = okpoint.longitude;
                    setpoint();
                }
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // tv_dian is hidden once the mode's cap is reached, and then camera moves neither
                // snap nor look up addresses.
                if (tv_dian.getVisibility() == View.VISIBLE) {//可点击时进行操作
                    LatLng ptCenter = aMap.getCameraPosition().target;

                    if (mLatLngsOfPath != null) {
                        // Three bands by distance to the nearest path point: under 5 the point is
                        // accepted and okpoint updated; under 50 the camera is moved onto that
                        // point, which ends in another call of this listener from the new centre;
                        // otherwise the hint is shown and okpoint keeps its old value.
                        PointModel point = MapUtil.getNearestPoint(ptCenter, mLatLngsOfPath);
                        if (point != null && point.distance < 5) {
                            if (status == 22) {
                                // In section mode the snap sets startIndex or endIndex, chosen by
                                // routestatus; the other index keeps its earlier value for
                                // setpoint.
                                if (routestatus == 0) {
                                    tv_dian.setText("[点击设置路段起点]");
                                    startIndex = point.getNstep();
                                } else if (routestatus == 1) {
                                    tv_dian.setText("[点击设置路段终点]");

                                    endIndex = point.getNstep();
                                }
                            }
                            if (status == 2) {//点在线路附近
                                tv_dian.setText("[点击设置下车点]");
                            }
                            okpoint = new LatLng(point.latitude, point.longitude);
                        } else if (point != null && point.distance < 50) {//绘址点在线路附近
                            CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(point.latitude, point.longitude));
                            aMap.animateCamera(mCameraUpdate);
                        } else {
                            tv_dian.setText("请将中间点移到线路附近");
                        }
                    }
                    // Runs on every settled camera move whatever band was hit above, with a 200
                    // search radius; listener0 then writes the address on a second line under the
                    // text just set.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(ptCenter.latitude, ptCenter.longitude),
                            200, GeocodeSearch.AMAP);
                    geocoderSearch0.getFromLocationAsyn(query);
                }
            }
        });
    }

    /**
     * Every call resets tv_dian to the hint, so a point snapped in the other mode cannot be
     * submitted until the camera settles again. It also swaps the geocode listener and adapter,
     * writes the mode as getoff_type, shows the picker only below the cap (5 points or 2 sections)
     * and shows only the markers and polylines of the chosen mode.
     */
    private void switchUI(int mode) {
        status = mode;
        tv_dian.setText("请将中间点移到线路附近");
        switch (status) {
            case 2:
                tv_dian1.setTextColor(getResources().getColor(R.color.blue_FF008CE6));
                tv_lu2.setTextColor(getResources().getColor(R.color.gray_BBBBBB));
                tv_dian.setBackground(getResources().getDrawable(R.drawable.map));
                geocoderSearch.setOnGeocodeSearchListener(listener1);
                addressonpoint_adapter = new RouteOnPointAdapter(getActivity(), off_points_list);
                lv_onpoint.setAdapter(addressonpoint_adapter);
                drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGetoff_type(2);
                if (off_points_list.size() < 5) {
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
                for (int i = 0; i < polylines.size(); i++) {
                    polylines.get(i).setVisible(false);
                }
                break;
            case 22:
                tv_dian1.setTextColor(getResources().getColor(R.color.gray_BBBBBB));
                tv_lu2.setTextColor(getResources().getColor(R.color.blue_FF008CE6));
                tv_dian.setBackground(getResources().getDrawable(R.drawable.map));
                geocoderSearch.setOnGeocodeSearchListener(listener11);
                addressonline_adapter = new RouteOnLineAdapter(getActivity(), off_line_list);
                lv_onpoint.setAdapter(addressonline_adapter);
                drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setGetoff_type(22);

                if (off_line_list.size() < 2) {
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
     * Trims the formatted address by deleting the province, city, district and township strings;
     * if that leaves nothing, the full formatted address is used, and if that is empty too,
     * "未知地址". The result replaces everything after the first newline of tv_dian, so
     * "[点击设置下车点]\nOld street" becomes "[点击设置下车点]\nNew street" and the prompt line, which the tap
     * handler checks with startsWith, is kept.
     */
    GeocodeSearch.OnGeocodeSearchListener listener0 = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            if (vp.getCurrentItem() == 3) {
                if (result != null) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        address = address.replace(result.getRegeocodeAddress().getProvince(), "");
                        address = address.replace(result.getRegeocodeAddress().getCity(), "");
                        address = address.replace(result.getRegeocodeAddress().getDistrict(), "");
                        address = address.replace(result.getRegeocodeAddress().getTownship(), "");
                        if ("".equals(address)) {//如果去掉结果后的为空，取高德获得的原字符
                            address = result.getRegeocodeAddress().getFormatAddress();
                        }
                        if ("".equals(address)) {
                            address = "未知地址";
                        }
                        if (tv_dian.getText().toString().contains("\n")) {
                            StringBuilder st = new StringBuilder();
                            st.append(tv_dian.getText().toString());
                            st.replace(st.indexOf("\n"), st.length(), "\n" + address);
                            tv_dian.setText(st.toString());
                        } else {
                            address = tv_dian.getText().toString() + "\n" + address;
                            tv_dian.setText(address);
                        }
                    }
                }
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    };
    /**
     * Completes the pending offpoint: on success it gets the trimmed address, on failure "未知地址"
     * with a toast. It is added to off_points_list either way, so the list stays aligned with
     * markers, and the picker is hidden once 5 points exist.
     */
    GeocodeSearch.OnGeocodeSearchListener listener1 = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            if (vp.getCurrentItem() == 3) {
                if (result != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                    String address = result.getRegeocodeAddress().getFormatAddress();
                    address = address.replace(result.getRegeocodeAddress().getProvince(), "");
                    address = address.replace(result.getRegeocodeAddress().getCity(), "");
                    address = address.replace(result.getRegeocodeAddress().getDistrict(), "");
                    address = address.replace(result.getRegeocodeAddress().getTownship(), "");
                    if ("".equals(address)) {//如果去掉结果后的为空，取高德获得的原字符
                        address = result.getRegeocodeAddress().getFormatAddress();
                    }
                    if ("".equals(address)) {
                        address = "未知地址";
                    }
                    offpoint.setAddress(address);
                } else {
                    Toast.makeText(getActivity(), "抱歉暂无数据", Toast.LENGTH_LONG).show();
                    tv_dian.setText("暂无数据");
                    offpoint.setAddress("未知地址");
                }
                off_points_list.add(offpoint);
                addressonpoint_adapter.notifyDataSetChanged();
                if (off_points_list.size() >= 5) {
                    tv_dian.setVisibility(View.GONE);
                    imgv_1.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    };
    /**
     * Finishes one half of a section per reply. With routestatus 0 the reply sets the start
     * address and the okpoint coordinates, then routestatus becomes 1; with routestatus 1 it sets
     * the end, appends the section to off_line_list, resets offlinepoint and routestatus to 0.
     * Both halves still complete with "未知地址" on a failed lookup, and both re-enable tv_dian, which
     * setpoint disabled.
     */
    GeocodeSearch.OnGeocodeSearchListener listener11 = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            if (vp.getCurrentItem() == 3) {
                if (result != null) {
                    if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                        Toast.makeText(getActivity(), "未知地址", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "未知地址", Toast.LENGTH_LONG).show();
                }
                if (offlinepoint == null) {
                    offlinepoint = new DrvRouteRequest.LineListBean.SectionListBean();
                }
                if (routestatus == 0) {
                    offlinepoint.setDeparture("未知地址");
                    if (result != null) {
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        address = address.replace(result.getRegeocodeAddress().getProvince(), "");
                        address = address.replace(result.getRegeocodeAddress().getCity(), "");
                        address = address.replace(result.getRegeocodeAddress().getDistrict(), "");
                        address = address.replace(result.getRegeocodeAddress().getTownship(), "");
                        if ("".equals(address)) {//如果去掉结果后的为空，取高德获得的原字符
                            address = result.getRegeocodeAddress().getFormatAddress();
                        }
                        if ("".equals(address)) {
                            address = "未知地址";
                        }
                        offlinepoint.setDeparture(address);
                    }
                    offlinepoint.setDep_latitude(okpoint.latitude);
                    offlinepoint.setDep_longitude(okpoint.longitude);
                    routestatus = 1;
                    tv_dian.setText("[点击设置路段终点]");
                    tv_dian.setEnabled(true);
                } else if (routestatus == 1) {
                    offlinepoint.setDestination("未知地址");
                    if (result != null) {
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        address = address.replace(result.getRegeocodeAddress().getProvince(), "");
                        address = address.replace(result.getRegeocodeAddress().getCity(), "");
                        address = address.replace(result.getRegeocodeAddress().getDistrict(), "");
                        address = address.replace(result.getRegeocodeAddress().getTownship(), "");
                        if ("".equals(address)) {//如果去掉结果后的为空，取高德获得的原字符
                            address = result.getRegeocodeAddress().getFormatAddress();
                        }
                        if ("".equals(address)) {
                            address = "未知地址";
                        }
                        offlinepoint.setDestination(address);
                    }
                    offlinepoint.setDest_latitude(okpoint.latitude);
                    offlinepoint.setDest_longitude(okpoint.longitude);
                    // This entry pairs with the polyline setpoint added for the same section, so
                    // off_line_list and polylines regain equal length, which btn_next waits for.
                    off_line_list.add(offlinepoint);
                    ViseLog.d(off_line_list);
                    addressonline_adapter.notifyDataSetChanged();
                    offlinepoint = null;
                    // The cap of two sections is why removeline handles only positions 0 and 1.
                    if (off_line_list.size() >= 2) {
                        tv_dian.setVisibility(View.GONE);
                        imgv_1.setVisibility(View.GONE);
                    }
                    routestatus = 0;
                    tv_dian.setText("[点击设置路段起点]");
                    tv_dian.setEnabled(true);
                }
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    };

    /**
     * In point mode it creates offpoint and its marker and centres the camera; in section mode it
     * disables tv_dian until listener11 replies, records the start point on the first tap and
     * draws the section on the second. In both modes it then reverse-geocodes okpoint, and the
     * reply reaches the listener switchUI set for the mode.
     */
    private void setpoint() {
        if (status == 2) {
            offpoint = new PointsListBean();
            offpoint.setLat(okpoint.latitude);
            offpoint.setLon(okpoint.longitude);
            markers.add(aMap.addMarker(new MarkerOptions().position(okpoint).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_c3))
                    .anchor(0.5f, 0.5f)));
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLng(okpoint);
            aMap.animateCamera(mCameraUpdate);
        }
        if (status == 22) {
            tv_dian.setText("设置中，请稍等！");
            tv_dian.setEnabled(false);
            if (routestatus == 0) {
                polylinePoints.add(new LatLng(okpoint.latitude, okpoint.longitude));
                sectionMarkers.add(aMap.addMarker(new MarkerOptions().position(new LatLng(okpoint.latitude, okpoint.longitude)).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_c3))));
            }
            if (routestatus == 1) {
                // The path points strictly between the two snaps are copied in travel order. For
                // startIndex 7 and endIndex 3 the loop adds indexes 7, 6, 5, 4; for startIndex 3
                // and endIndex 7 the else branch adds 4, 5, 6.
                if (startIndex > endIndex) {//起点靠后，终点靠前
                    for (int i = startIndex; i > endIndex; i--) {
                        polylinePoints.add(mLatLngsOfPath.get(i));
                    }
                } else {
                    // This changes the field itself, not a local copy.
                    startIndex = startIndex + 1;
                    for (int i = startIndex; i < endIndex; i++) {
                        polylinePoints.add(mLatLngsOfPath.get(i));
                    }

                }
                polylinePoints.add(new LatLng(okpoint.latitude, okpoint.longitude));
                polylines.add(aMap.addPolyline(new PolylineOptions()
                        .addAll(polylinePoints)
                        .color(getResources().getColor(R.color.line_F77F2B))));
                polylinePoints.clear();
                // Each section adds two markers to sectionMarkers, its start at 2k and its end at 2k+1,
                // and removeline relies on this layout.
                sectionMarkers.add(aMap.addMarker(new MarkerOptions().position(new LatLng(okpoint.latitude, okpoint.longitude)).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_c3))));
            }
        }
        // The 200 is the search radius; the query starts from okpoint as it is at the time of the
        // tap.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(okpoint.latitude, okpoint.longitude), 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * position indexes both off_points_list and markers, which share their order. Removing a point
     * drops the count below 5, so the picker is shown again.
     */
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void removepoint(int position) {
        if (vp.getCurrentItem() == 3) {
            if (status == 2) {
                off_points_list.remove(position);
                markers.get(position).remove();
                markers.remove(position);
                addressonpoint_adapter.notifyDataSetChanged();
                tv_dian.setVisibility(View.VISIBLE);
                imgv_1.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * With sectionMarkers [s0, e0, s1, e1], position 0 removes index 0 twice, leaving [s1, e1];
     * position 1 removes index 2 twice, leaving [s0, e0]. The remaining pair is again at 2k and
     * 2k+1, and off_line_list and polylines lose the same position, so all three lists stay
     * aligned.
     */
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void removeline(int position) {//position:被删路段的序号（0开始）
        if (vp.getCurrentItem() == 3) {
            if (status == 22) {
                //标记点移除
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
                //2、off_line_list移除
                off_line_list.remove(position);
                //3、polylines移除
                polylines.get(position).remove();
                polylines.remove(position);
                addressonline_adapter.notifyDataSetChanged();
                tv_dian.setVisibility(View.VISIBLE);
                imgv_1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pairs with RxBus.register in lazyLoad so no events reach this fragment after its view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.unRegister(this);
    }


}
