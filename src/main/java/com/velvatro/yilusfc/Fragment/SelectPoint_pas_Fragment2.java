/*
 * Lets the passenger choose a drop-off point on the shared map and records it in the order being
 * built. lazyLoad binds the views, clears the map listeners and calls switchUI with the first
 * line's getoff_type. Type 2 shows tappable drop-off markers; type 22 draws green allowed sections
 * that the map centre snaps onto. Both modes end in an asynchronous reverse-geocode, and its
 * listener writes the address and the queried coordinates into create. The next button opens
 * AppointmentTimeActivity only when those coordinates are non-zero, so it depends on at least one
 * successful geocode.
 */
package com.velvatro.yilusfc.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_passenger.AppointmentTimeActivity;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.PointModel;
import com.velvatro.yilusfc.model.PubRouteResponse;
import com.velvatro.yilusfc.tools.MapUtil;
import com.velvatro.yilusfc.tools.NewToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置下车位置: page 1 of Map_setpointActivity, the twin of SelectPoint_pas_Fragment1 for the
 * drop-off point. getoff_type 2 offers the driver's drop-off points, 22 the allowed road sections
 * (section_type 22). The chosen point goes into create, then the booking screen opens.
 */
public class SelectPoint_pas_Fragment2 extends LazyLoadFragment {
    /**
     * The map belongs to the host activity and page 0 also draws on it. Nothing here removes the
     * markers, lines or listeners added to it.
     */
    private AMap aMap;
    private String title, userid;
    /**
     * Nearest point on an allowed section, stored by the last snap that came within 5. Tapping
     * tv_dian marks and geocodes this point. Both values stay 0 until the first such snap.
     */
    private double lat,lon;
    private TextView tv_dian,tv_tip;
    private LinearLayout ll_point;
    private ImageView imgv1;
    private GeocodeSearch geocoderSearch;
    /**
     * The order is shared with the host and handed to the booking screen. The geocode listener
     * fills in its destination name, latitude and longitude.
     */
    private CreateOrder create;
    /**
     * Supplies the recommended drop-off point (match_dest_point). It is used for the first camera
     * move, for the locate button, for the return from an off-section message and as the type 2
     * default selection.
     */
    private MatchDataBean matchbean;
    /**
     * Only the first entry of pub_line_list is read: its getoff_type, its drop-off points and its
     * sections.
     */
    private PubRouteResponse routeResponse;
    /**
     * Way-point paths of the section_type 22 sections. switchUI fills this list, and every
     * finished camera move searches it for the nearest point.
     */
    private List<List<LatLng>> allpoints=new ArrayList<List<LatLng>>();
    /**
     * selectmarker is the highlighted marker in mode 2. pointmarker is created on the first tap of
     * tv_dian in mode 22 and only moved after that.
     */
    private Marker selectmarker,pointmarker;

    /**
     * The map is shared with the host and page 0. The order request itself is sent by
     * AppointmentTimeActivity, so netService is not kept.
     */
    public static SelectPoint_pas_Fragment2 getInstance(String title, AMap aMap, CreateOrder create, String userid,
                                                        APIService netService, MatchDataBean matchbean,
                                                        PubRouteResponse routeResponse){
        // The map, the order and the response are assigned by reference, so changes made through
        // them here are seen by the caller that passed them in.
        SelectPoint_pas_Fragment2 sf = new SelectPoint_pas_Fragment2();
        sf.aMap = aMap;
        sf.title = title;
        sf.create=create;
        sf.userid=userid;
        sf.matchbean=matchbean;
        sf.routeResponse=routeResponse;
        return sf;
    }

    @Override
    protected int getLayout() {
        return R.layout.fr_selectpoint_pas2;
    }

    /**
     * Runs every time the page is shown, so the views are bound again and the mode setup runs
     * again. The title goes into the host activity's header view base_tv_title.
     */
    @Override
    protected void lazyLoad() {
        ((TextView)getActivity().findViewById(R.id.base_tv_title)).setText(title);
        tv_dian=findViewById(R.id.tv_dian);
        ll_point=findViewById(R.id.ll_point);
        tv_tip=findViewById(R.id.tv_tip);
        imgv1=findViewById(R.id.imgv1);
        //逆地理编码
        geocoderSearch = new GeocodeSearch(getActivity());
        // The listener field is initialised when the fragment is constructed, so it exists before
        // any query below is sent.
        geocoderSearch.setOnGeocodeSearchListener(listener);
        // Page 0's map listeners would still pick the pick-up point: each mode sets both.
        aMap.setOnMarkerClickListener(null);
        aMap.setOnCameraChangeListener(null);
        // Only types 2 and 22 set anything up. Any other value leaves the map with no listeners,
        // and no point can be chosen on this page.
        switchUI(routeResponse.getData().getPub_line_list().get(0).getGetoff_type());
        // Opens on the recommended drop-off point at zoom 17.
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(matchbean.getMatch_dest_point().getLat(),
                matchbean.getMatch_dest_point().getLon()), 17);
        aMap.animateCamera(mCameraUpdate);
        // The locate button returns the camera to the recommended point. In mode 22 that finished
        // move is snapped and can be geocoded again.
        findViewById(R.id.imgv_point).setOnClickListener(view -> {
            CameraUpdate mCameraUpdate1 = CameraUpdateFactory.newLatLngZoom(new LatLng(matchbean.getMatch_dest_point().getLat(),
                    matchbean.getMatch_dest_point().getLon()), 17);
            aMap.animateCamera(mCameraUpdate1);
        });
        Button btn_onnext=findViewById(R.id.btn_onnext);
        btn_onnext.setOnClickListener((view)->{
            // As on page 0, only a successful reverse-geocode fills the coordinates.
            if (create.getEstimate_dest_latitude()!=0&&create.getEstimate_dest_longitude()!=0){
                // 预约: the booking screen reads the order and the user.
                Intent intent=new Intent(getActivity(), AppointmentTimeActivity.class);
                intent.putExtra("create",create);
                intent.putExtra("userid",userid);
                startActivity(intent);
            }else {
                NewToast.showMyToast(Toast.makeText(getActivity(),"请设置下车位置！",Toast.LENGTH_SHORT), 1000);
            }
        });
    }

    /**
     * Sets the tip text and the map interaction for the line's drop-off rule: 2 for fixed points
     * and 22 for allowed road sections. The switch has no default branch.
     */
    private void switchUI(int type) {
        switch (type) {
            // In fixed-points mode the section controls ll_point and imgv1 are hidden.
            case 2:
                ll_point.setVisibility(View.GONE);
                imgv1.setVisibility(View.GONE);
                tv_tip.setText("车主设置了指定的下车点位置，系统已为您推荐最佳点位，请点击选择下车点位置。");
                List<PubRouteResponse.DataBean.PubLineListBean.GetonPointsListBean> points =
                        routeResponse.getData().getPub_line_list().get(0).getGetoff_points_list();
                // Each of the driver's drop-off points gets an unselected marker, anchored at its
                // centre.
                for (int i=0;i<points.size();i++){
                    aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(new LatLng(points.get(i).getLat(), points.get(i).getLon()))
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_c2)));
                }
                // A tap moves the highlight. The previous selection gets its plain icon back, the
                // tapped marker gets the position icon, and its position is reverse-geocoded.
                // Returning true marks every tap as handled, including a tap on the start marker.
                aMap.setOnMarkerClickListener(marker -> {
                    // The start marker (z-index 1) is not a drop-off point.
                    if (!(marker.getZIndex()==1F)) {
                        if (null != selectmarker) {
                            selectmarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_c2));
                            // This check runs after the plain icon is set, so a marker with
                            // z-index 2 ends up with the end icon rather than the plain one.
                            if (selectmarker.getZIndex() == 2) {
                                selectmarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_end));
                            }
                        }
                        selectmarker = marker;
                        selectmarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_position));
                        // The query carries the marker's own position. The listener later copies
                        // that position into create.
                        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude),
                                200, GeocodeSearch.AMAP);
                        geocoderSearch.getFromLocationAsyn(query);
                    }
                    return true;
                });
                //设置推荐的下车地点
                selectmarker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(matchbean.getMatch_dest_point().getLat(),matchbean.getMatch_dest_point().getLon()))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_position)));
                // The recommended point is preselected and geocoded straight away. If that geocode
                // succeeds, create already holds a destination and the next button works without
                // any tap.
                geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(matchbean.getMatch_dest_point().getLat(),
                        matchbean.getMatch_dest_point().getLon()), 200, GeocodeSearch.AMAP));
                break;
            // Sections mode shows the section controls, draws the allowed sections and makes the
            // camera centre the picker.
            case 22:
                ll_point.setVisibility(View.VISIBLE);
                imgv1.setVisibility(View.VISIBLE);
                tv_tip.setText("车主设置了指定的下车路段，请将您的下车位置设置在允许路段上。");
                List<PubRouteResponse.DataBean.PubLineListBean.PubSectionListBean> route = routeResponse.getData().getPub_line_list().get(0).getPub_section_list();
                for (int i=0;i<route.size();i++){
                    // Only sections of type 22 are drawn and kept for snapping. Other entries in
                    // the list are skipped.
                    if (route.get(i).getSection_type()==22) {
                        List<LatLng> path = new ArrayList<LatLng>();
                        for (int j=0;j<route.get(i).getWay_points_list().size();j++){
                            path.add(new LatLng(route.get(i).getWay_points_list().get(j).getLat(),
                                    route.get(i).getWay_points_list().get(j).getLon()));
                        }
                        // Each kept section becomes one green line of width 20, with its points in
                        // the order of way_points_list.
                        aMap.addPolyline(new PolylineOptions().
                                addAll(path).color(getResources().getColor(R.color.green_36C48C)).width(20));
                        allpoints.add(path);
                    }
                }
                // Only finished moves matter here: onCameraChange is left empty, so moves still in
                // progress are ignored.
                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                    }

                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        // The same snapping as page 0: within 5 of a section the centre is
                        // geocoded, within 50 the camera moves onto the section.
                        LatLng ptCenter = aMap.getCameraPosition().target;
                        // Example: the centre stops 30 from a section. The camera animates onto
                        // the section's nearest point, the next finished move normally lands
                        // within 5, and that call stores lat/lon and geocodes. Sections are
                        // checked in list order and the first one within 5 ends the loop. An
                        // earlier, farther section may already have moved the camera or set the
                        // off-section text.
                        for (int i = 0; i < allpoints.size(); i++) {
                            PointModel point = MapUtil.getNearestPoint(ptCenter, allpoints.get(i));
                            // lat/lon hold the snapped point, not the raw centre, and only this
                            // branch changes them.
                            if (null != point && point.distance < 5) {
                                lat = point.latitude;
                                lon = point.longitude;
                                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lon), 200, GeocodeSearch.AMAP);
                                geocoderSearch.getFromLocationAsyn(query);
                                return;
                            }else if (null != point && point.distance < 50){
                                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(point.latitude, point.longitude)));
                            }else {
                                // Once this text is set, tapping tv_dian goes back to the
                                // recommended point instead of choosing one.
                                tv_dian.setText("已偏离允许下车的路段\n返回推荐下车点");
                            }
                        }
                    }
                });
                // tv_dian does two jobs, chosen by its current text. After an off-section message
                // it recentres on the recommended point. Otherwise it marks the last snapped
                // lat/lon and geocodes it, which writes that point into create.
                tv_dian.setOnClickListener(view -> {
                    if (tv_dian.getText().toString().contains("返回推荐下车点")){
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(matchbean.getMatch_dest_point().getLat(),
                                matchbean.getMatch_dest_point().getLon()), 17));
                    }else {
                        // The marker is created once and moved afterwards, so this fragment keeps
                        // at most one tap marker.
                        if (null == pointmarker) {
                            pointmarker = aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_c2)));
                        } else {
                            pointmarker.setPosition(new LatLng(lat, lon));
                        }
                        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lon), 200, GeocodeSearch.AMAP);
                        geocoderSearch.getFromLocationAsyn(query);
                    }
                });
                break;
        }
    }
    //逆地理编码接口监听
    GeocodeSearch.OnGeocodeSearchListener listener=new GeocodeSearch.OnGeocodeSearchListener(){
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // Success needs a non-null result and CODE_AMAP_SUCCESS. Any other outcome leaves
            // create unchanged.
            if (result != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                // The same short label as page 0: administrative parts are stripped.
                String end=result.getRegeocodeAddress().getFormatAddress();
                // Example: with province P, city C, district D and township T, the address 'PCDT X
                // Road 8' becomes 'X Road 8'. replace removes every occurrence, including one
                // inside the street part.
                end=end.replace(result.getRegeocodeAddress().getProvince(),"");
                end=end.replace(result.getRegeocodeAddress().getCity(),"");
                end=end.replace(result.getRegeocodeAddress().getDistrict(),"");
                end=end.replace(result.getRegeocodeAddress().getTownship(),"");
                // If stripping leaves nothing, the full formatted address is used. If that is
                // empty too, 未知地址 is shown.
                if ("".equals(end)){
                    end=result.getRegeocodeAddress().getFormatAddress();
                }
                if ("".equals(end)){
                    end="未知地址";
                }
                // Only mode 22 writes the label into tv_dian. The suffix also means its next tap
                // sets the point instead of recentring.
                if  (routeResponse.getData().getPub_line_list().get(0).getGetoff_type()==22) {
                    tv_dian.setText(end+"\n[点击设为下车点]");
                }
                // The coordinates come from the query, not from the returned address, so create
                // holds exactly the marker or snapped point that was asked about.
                create.setEstimate_destination(end);
                create.setEstimate_dest_latitude(result.getRegeocodeQuery().getPoint().getLatitude());
                create.setEstimate_dest_longitude(result.getRegeocodeQuery().getPoint().getLongitude());
            }else{
                // On failure, any destination already in create is kept, so the next button can
                // still go on with an earlier point.
                Toast.makeText(getActivity(), "抱歉暂无数据", Toast.LENGTH_LONG).show();
                tv_dian.setText("位置异常");
            }
        }
        // No forward geocoding is started here, so this callback has nothing to do.
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    };
}
