/*
 * Drives the second pager page (index 1) of a driving-route editor. The user centres the map on up
 * to five intermediate points and picks them, and each pick starts two async calls: a reverse
 * geocode for the list row and a new drive search from departure through all picks to destination.
 * Drive results redraw the map and overwrite the static path lists of Customroute3_drv_Fragment
 * and Customroute4_drv_Fragment. Next copies the name, distance and path into the last entry of
 * drvroute's line list. RxBus index events remove a pick, and the two lists `points` and
 * `way_points` share indexes throughout.
 */
package com.velvatro.yilusfc.Fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.View.MaxListView;
import com.velvatro.yilusfc.adapter.RouteStrAdapter;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.PointsListBean;
import com.velvatro.yilusfc.tools.MapUtil;
import com.velvatro.yilusfc.tools.MyDrivingRouteOverlay;
import com.velvatro.yilusfc.tools.NewToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Page fragment whose views are set up in lazyLoad; every async callback checks that the pager is
 * still on item 1 before it touches state.
 */
public class Customroute2_drv_Fragment  extends LazyLoadFragment {

    /**
     * Pager of the host activity; its current item gates every callback and the back/next
     * navigation.
     */
    private ViewPager vp;
    /**
     * Set by a successful drive search and never reset here, so Next stays enabled after later
     * searches return no path.
     */
    private boolean isroad=false;
    /**
     * Coordinates of the picked points in pick order; passed as waypoints to MapUtil.road and
     * redrawn as markers after each search.
     */
    private List<LatLonPoint> points;
    private EditText et_routename;
    private TextView tv_tu;
    private ImageView imgv_1;
    private RouteStrAdapter address_adapter;
    private AMap aMap;
    /**
     * Rows shown in the list, one per answered reverse geocode, at the same index as the matching
     * entry in points.
     */
    private List<PointsListBean> way_points;
    private String title;
    /**
     * geocoderSearch answers picks via listener1; geocoderSearch0 answers camera moves via
     * listener0, so label updates never add list rows.
     */
    private GeocodeSearch geocoderSearch,geocoderSearch0;
    private DrvRouteRequest drvroute;
    /**
     * Length in kilometres of the first path of the latest drive result.
     */
    private float distance;

    /**
     * Fields are set directly instead of through arguments, so a recreated instance built by the
     * framework has null aMap, title and drvroute.
     */
    public static Customroute2_drv_Fragment getInstance(String title, AMap aMap, DrvRouteRequest drvroute) {
        Customroute2_drv_Fragment sf = new Customroute2_drv_Fragment();
        sf.aMap=aMap;
        sf.title = title;
        sf.drvroute=drvroute;
        return sf;
    }

    @Override
    protected int getLayout() {
        return R.layout.fr_customroute2_drv;
    }

    @Override
    protected void lazyLoad() {
        // The pager and title views belong to the activity, not to this fragment's layout, hence
        // getActivity().findViewById.
        vp = getActivity().findViewById(R.id.vp_certification);
        // Paired with RxBus.unRegister in onDestroyView; registering lets removewaypoint receive
        // Integer events through the generated proxy.
        RxBus.register(this);

        TextView titlename = getActivity().findViewById(R.id.base_tv_title);
        titlename.setText(title);

        TextView tv_back = getActivity().findViewById(R.id.base_tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(v -> {

            // When drvroute reports page 1, the first line entry is dropped, the shared path lists
            // are emptied and the pager returns to item 0. Otherwise the last entry is dropped and
            // the pager goes to item 4. Only Customroute3's list is null-checked before both are
            // cleared.
            if(drvroute.getPage()==1){
                drvroute.getLine_list().remove(0);
                if(Customroute3_drv_Fragment.mLatLngsOfPath!=null){
                    Customroute3_drv_Fragment.mLatLngsOfPath.clear();
                    Customroute4_drv_Fragment.mLatLngsOfPath.clear();
                }
                vp.setCurrentItem(0);
            }else{
                drvroute.getLine_list().remove(drvroute.getLine_list().size()-1);
                vp.setCurrentItem(4);
            }
        });
        points=new ArrayList<>();
        way_points=new ArrayList<>();
        geocoderSearch = new GeocodeSearch(getContext());
        geocoderSearch.setOnGeocodeSearchListener(listener1);
        geocoderSearch0 = new GeocodeSearch(getContext());
        geocoderSearch0.setOnGeocodeSearchListener(listener0);
        MaxListView lv_tujingdian = findViewById(R.id.lv_tujingdian);
        // Ensures at least one line entry exists, because Next writes into the entry at size()-1.
        if(drvroute.getLine_list().size()==0){
            drvroute.getLine_list().add(new DrvRouteRequest.LineListBean());
        }
        address_adapter = new RouteStrAdapter(getActivity(),way_points);
        // The value passed is 440.
        lv_tujingdian.setListViewHeight(88*5);
        lv_tujingdian.setAdapter(address_adapter);

        // Default name is a fixed prefix plus the current entry count, for example the prefix plus
        // "1" when only the entry added above exists; Next uses it when the field is left empty.
        final String routename = "线路"+String.valueOf(drvroute.getLine_list().size());
        et_routename = findViewById(R.id.et_routename);
        et_routename.setHint(routename);
        et_routename.setFocusable(true);
        et_routename.setFocusableInTouchMode(true);
        et_routename.requestFocus();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//自动弹出软键盘

        Button btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(v -> {
            // isroad turns true only after a drive search returned at least one path, which also
            // fills the shared path lists. A tap that comes after the pager has left this page is
            // ignored, so the path is not stored twice.
            if(vp.getCurrentItem()!=1)
                return;
            if(isroad) {
            	//存储当前线路数据
                if("".equals(et_routename.getText().toString())) {
                    drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setLine_name(routename);
                }else {
                    drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setLine_name(et_routename.getText().toString());
                }

                // Formatted with the default locale to one decimal, so a distance of 12.345 is
                // stored as "12.3".
                drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).setLine_mile(String.format("%.1f",distance));

                // The entry's way points become departure, then every vertex of the stored path,
                // then destination; a three-vertex path appends five points. They are appended to
                // what the entry already holds.
                PointsListBean w1 = new PointsListBean();
                w1.setLat(drvroute.getDep_latitude());
                w1.setLon(drvroute.getDep_longitude());
                drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getWay_points_list().add(w1);
                for (int i = 0; i < Customroute3_drv_Fragment.mLatLngsOfPath.size(); i++) {
                    PointsListBean way_point = new PointsListBean();
                    way_point.setLat(Customroute3_drv_Fragment.mLatLngsOfPath.get(i).latitude);
                    way_point.setLon(Customroute3_drv_Fragment.mLatLngsOfPath.get(i).longitude);
                    drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getWay_points_list().add(way_point);
                }
                PointsListBean w2 = new PointsListBean();
                w2.setLat(drvroute.getDest_latitude());
                w2.setLon(drvroute.getDest_longitude());
                drvroute.getLine_list().get(drvroute.getLine_list().size() - 1).getWay_points_list().add(w2);
                    vp.setCurrentItem(2);//跳转到界面3
            }else{
                NewToast.showMyToast(Toast.makeText(getActivity(), "请先进行线路规划！", Toast.LENGTH_SHORT), 1000);
            }
        });

        imgv_1=findViewById(R.id.imgv_1);
        tv_tu = findViewById(R.id.tv_tu);
        tv_tu.setOnClickListener(v -> {
            // A pick is the camera centre, not a touched spot.
            LatLng ptCenter = aMap.getCameraPosition().target;
            // Accepted only when both latitude and longitude differ from the previous accepted
            // pick; both start at 0.
            if(templat!=ptCenter.latitude && templon!=ptCenter.longitude) {
                templat = ptCenter.latitude;
                templon = ptCenter.longitude;
                // points grows here at once, way_points when the reverse geocode answers (a row
                // even when it fails). removewaypoint removes the same index from both.
                points.add(new LatLonPoint(ptCenter.latitude, ptCenter.longitude));
                // Asks for results within 200 units of the point in AMap coordinates; the answer
                // arrives in listener1.
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(ptCenter.latitude, ptCenter.longitude), 200, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);
                // Re-plans with every pick so far; routelistener redraws the route and the markers
                // when the answer arrives.
                MapUtil.road(getActivity(),points, new LatLonPoint(drvroute.getDep_latitude(),drvroute.getDep_longitude()),
                        new LatLonPoint(drvroute.getDest_latitude(),drvroute.getDest_longitude()),
                        routelistener);
            }else{
                NewToast.showMyToast(Toast.makeText(getActivity(), "请不要重复选点！", Toast.LENGTH_SHORT), 2000);
            }
        });

        //地图底下默认起点终点规划路线
        MapUtil.road(getActivity(),
                null,
                new LatLonPoint(drvroute.getDep_latitude(),drvroute.getDep_longitude()),
                new LatLonPoint(drvroute.getDest_latitude(),drvroute.getDest_longitude()),
                routelistener);

        // When the camera settles and the pick control is still shown (fewer than five picks), the
        // centre is reverse geocoded so listener0 can show its address on the label.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if(tv_tu.getVisibility()==View.VISIBLE) {
                    LatLng ptCenter = aMap.getCameraPosition().target;
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(ptCenter.latitude, ptCenter.longitude), 200, GeocodeSearch.AMAP);
                    geocoderSearch0.getFromLocationAsyn(query);
                }
            }
        });

    }

    /**
     * Coordinates of the last accepted pick, used only by the duplicate check in the pick handler.
     */
    private double templat = 0,templon=0;
    /**
     * Updates the pick label with the address at the camera centre and never changes the lists.
     */
    GeocodeSearch.OnGeocodeSearchListener listener0 = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            if(vp.getCurrentItem()==1) {
                if (result != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                    // Province, city, district and township are stripped from the formatted
                    // address to shorten it. If nothing remains, the full address is used, and if
                    // that is empty too, a fixed unknown-address text is shown.
                    String title = result.getRegeocodeAddress().getFormatAddress();
                    title = title.replace(result.getRegeocodeAddress().getProvince(),"");
                    title = title.replace(result.getRegeocodeAddress().getCity(),"");
                    title = title.replace(result.getRegeocodeAddress().getDistrict(),"");
                    title = title.replace(result.getRegeocodeAddress().getTownship(),"");
                    if("".equals(title))
                        title = result.getRegeocodeAddress().getFormatAddress();
                    if("".equals(title))
                        title = "未知地址";
                    // Only the first line of the label is kept. A label "A\nOld" becomes "A\nNew",
                    // and a label "A" becomes "A\nNew".
                    if(tv_tu.getText().toString().contains("\n")){
                        StringBuilder sb2=new StringBuilder();
                        sb2.append(tv_tu.getText().toString());
                        sb2.replace(sb2.indexOf("\n"),sb2.length(),"\n"+title);
                        tv_tu.setText(sb2.toString());
                    }else{
                        tv_tu.setText(tv_tu.getText().toString() + "\n" + title);
                    }

                }
            }
        }
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };


    /**
     * Only drive results are handled; bus, walk and ride callbacks are empty.
     */
    RouteSearch.OnRouteSearchListener routelistener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }
        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

            // A non-success code changes nothing and shows no message.
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        // Clears every overlay and marker on the map, which is why the pick
                        // markers are re-added below.
                        aMap.clear();
                        DrivePath drivePath = result.getPaths().get(0);
                        // The first path is always the one used.
                        distance = drivePath.getDistance() / 1000;
                        MyDrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(
                                getActivity(), aMap, drivePath,
                                result.getStartPos(),
                                result.getTargetPos(), null);
                        drivingRouteOverlay.setNodeIconVisibility(false);
                        drivingRouteOverlay.setIsColorfulline(false);
                        drivingRouteOverlay.removeFromMap();
                        // addToMap is called once for each static field, and each field holds the
                        // return value of its own call.
                        Customroute3_drv_Fragment.mLatLngsOfPath = drivingRouteOverlay.addToMap();
                        Customroute4_drv_Fragment.mLatLngsOfPath = drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                        // One marker per pick, centred on its coordinates.
                        for(int i=0;i<points.size();i++) {
                            aMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude()))
                                    .anchor(0.5f,0.5f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_c1)));
                        }
                        isroad = true;
                    } else if (result != null && result.getPaths() == null) {
                        Toast.makeText(getActivity(), "没有结果", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "没有结果", Toast.LENGTH_SHORT).show();
                }
            }

        }


        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

        }
        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }
    };

    /**
     * Unregistering disposes the RxBus subscriptions made in lazyLoad, so no events reach this
     * fragment after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.unRegister(this);
    }

    /**
     * Receives a list index from the bus and removes it from both lists, keeping them aligned.
     * Events are ignored unless the pager is on item 1. The route is then re-planned, and the pick
     * controls are shown again because fewer than five picks remain.
     */
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void removewaypoint(int p){
        if(vp.getCurrentItem()==1) {
            way_points.remove(p);
            points.remove(p);
            MapUtil.road(getActivity(),points, new LatLonPoint(drvroute.getDep_latitude(),drvroute.getDep_longitude()),
                    new LatLonPoint(drvroute.getDest_latitude(),drvroute.getDest_longitude()),
                    routelistener);
            address_adapter.notifyDataSetChanged();
            tv_tu.setVisibility(View.VISIBLE);
            imgv_1.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Adds one list row per pick answer, even when the geocode fails.
     */
    GeocodeSearch.OnGeocodeSearchListener listener1 = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override public void onGeocodeSearched(GeocodeResult result, int rCode) { }
        @Override public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            if(vp.getCurrentItem()==1) {
                PointsListBean pt = new PointsListBean();
                if (result != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                    // With no POI nearby, the queried coordinates are kept; otherwise the first
                    // POI's coordinates replace the pick, so the stored row can differ from the
                    // matching entry in points.
                    if(result.getRegeocodeAddress().getPois().size()==0){
                        pt.setLat(result.getRegeocodeQuery().getPoint().getLatitude());
                        pt.setLon(result.getRegeocodeQuery().getPoint().getLongitude());
                        pt.setAddress("未知地址");
                    }else {
                        pt.setLat(result.getRegeocodeAddress().getPois().get(0).getLatLonPoint().getLatitude());
                        pt.setLon(result.getRegeocodeAddress().getPois().get(0).getLatLonPoint().getLongitude());
                        String title = result.getRegeocodeAddress().getFormatAddress();
                        title = title.replace(result.getRegeocodeAddress().getProvince(),"");
                        title = title.replace(result.getRegeocodeAddress().getCity(),"");
                        title = title.replace(result.getRegeocodeAddress().getDistrict(),"");
                        title = title.replace(result.getRegeocodeAddress().getTownship(),"");
                        if("".equals(title))
                            title = result.getRegeocodeAddress().getFormatAddress();
                        if("".equals(title))
                            title = "未知地址";
                        pt.setAddress(title);
                    }
                } else {
                    // On failure the row keeps its zero-initialised or default coordinates from
                    // PointsListBean and only gets the unknown-address text.
                    Toast.makeText(getActivity(), "抱歉暂无数据", Toast.LENGTH_LONG).show();
                    pt.setAddress("未知地址");
                }
                // A row for every pick, found or not, so way_points stays in step with points.
                way_points.add(pt);
                address_adapter.notifyDataSetChanged();
                // The fifth row hides the pick controls, which also stops the camera listener's
                // lookups.
                if(way_points.size()>=5) {
                    tv_tu.setVisibility(View.GONE);
                    imgv_1.setVisibility(View.GONE);
                }
            }
        }
    };

}
