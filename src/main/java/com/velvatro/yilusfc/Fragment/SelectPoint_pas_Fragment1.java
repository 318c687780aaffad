/*
 * Lets a passenger pick a pickup point on a map handed in by the host, in one of two modes chosen
 * by the geton_type of the first published line. Type 1 shows fixed points as markers to tap; type
 * 11 draws the allowed sections as lines and pulls the map center onto them. lazyLoad wires the
 * view and calls switchUI, which draws that mode's overlays and registers the map listeners. Every
 * chosen point goes through an asynchronous reverse geocode, and listener writes the resulting
 * address and the queried coordinates into the CreateOrder. The next button advances the host's
 * pager only once those coordinates are set, removing this page's overlays first.
 */
package com.velvatro.yilusfc.Fragment;

import android.support.v4.view.ViewPager;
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
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.PointModel;
import com.velvatro.yilusfc.model.PubRouteResponse;
import com.velvatro.yilusfc.tools.MapUtil;
import com.velvatro.yilusfc.tools.NewToast;

import java.util.ArrayList;
import java.util.List;

public class SelectPoint_pas_Fragment1 extends LazyLoadFragment {
    private ViewPager vp;
    private AMap aMap;
    private String title;
    private double lat,lon;
    private TextView tv_dian,tv_tip;
    private LinearLayout ll_point;
    private ImageView imgv1;
    private GeocodeSearch geocoderSearch;
    private CreateOrder create;
    /**
     * Markers for the fixed pickup points in mode 1, removed when moving to the next page.
     */
    private List<Marker> map_on =new ArrayList<>();
    private List<LatLng> mLatLngsOfPath_on;
    private MatchDataBean matchbean;
    private PubRouteResponse routeResponse;
    /**
     * Every candidate path, with one list for the fixed points or one per allowed section; the
     * camera listener searches them in this order.
     */
    private List<List<LatLng>> allpoints=new ArrayList<List<LatLng>>();
    /**
     * Section lines drawn in mode 11, removed when moving to the next page.
     */
    private List<Polyline> polylines=new ArrayList<>();
    /**
     * selectmarker is the highlighted marker in mode 1; pointmarker is the single marker that mode
     * 11 places at the snapped point, created on first use and moved after that.
     */
    private Marker selectmarker,pointmarker;

    /**
     * Keeps the map, title, order and route data in fields; lazyLoad and the listeners read all of
     * them, so each must be non-null.
     */
    public static SelectPoint_pas_Fragment1 getInstance(String title, AMap aMap, CreateOrder create,
                                                        MatchDataBean matchbean, PubRouteResponse routeResponse){
        SelectPoint_pas_Fragment1 sf = new SelectPoint_pas_Fragment1();
        sf.aMap = aMap;
        sf.title = title;
        sf.create=create;
        sf.matchbean=matchbean;
        sf.routeResponse=routeResponse;
        return sf;
    }

    @Override
    protected int getLayout() {
        return R.layout.fr_selectpoint_pas1;
    }

    /**
     * Title and pager are looked up in the host activity, so its layout must contain base_tv_title
     * and vp_certification.
     */
    @Override
    protected void lazyLoad() {
        ((TextView)getActivity().findViewById(R.id.base_tv_title)).setText(title);
        vp=getActivity().findViewById(R.id.vp_certification);
        tv_dian=findViewById(R.id.tv_dian);
        ll_point=findViewById(R.id.ll_point);
        tv_tip=findViewById(R.id.tv_tip);
        imgv1=findViewById(R.id.imgv1);
        //逆地理编码
        geocoderSearch = new GeocodeSearch(getActivity());
        // One geocoder serves every lookup on this page, and all of its results arrive in
        // listener.
        geocoderSearch.setOnGeocodeSearchListener(listener);
        // Only the first published line is read, here and in every later check, so the route must
        // contain at least one.
        switchUI(routeResponse.getData().getPub_line_list().get(0).getGeton_type());
        // Zoom level 17 on the recommended departure point; the imgv_point button repeats this
        // move.
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(matchbean.getMatch_dep_point().getLat(),
                matchbean.getMatch_dep_point().getLon()), 17);
        aMap.animateCamera(mCameraUpdate);
        findViewById(R.id.imgv_point).setOnClickListener(view -> {
            CameraUpdate mCameraUpdate1 = CameraUpdateFactory.newLatLngZoom(new LatLng(matchbean.getMatch_dep_point().getLat(),
                    matchbean.getMatch_dep_point().getLon()), 17);
            aMap.animateCamera(mCameraUpdate1);
        });
        Button btn_onnext=findViewById(R.id.btn_onnext);
        btn_onnext.setOnClickListener((view)->{
            // Both coordinates are written by a successful reverse geocode in listener; an exact 0
            // in either one counts as unset.
            if (create.getEstimate_dep_latitude()!=0&&create.getEstimate_dep_longitude()!=0){
                // The map outlives this page, so its overlays are cleared here; the recommended
                // marker is not in map_on, so this loop leaves it in place.
                if (routeResponse.getData().getPub_line_list().get(0).getGeton_type()==1) {
                    for (int i=0;i<map_on.size();i++){
                        map_on.get(i).remove();
                    }
                }else  if (routeResponse.getData().getPub_line_list().get(0).getGeton_type()==11){
                    for (int i=0;i<polylines.size();i++){
                        polylines.get(i).remove();
                    }
                }
                vp.setCurrentItem(1);
            }else {
                NewToast.showMyToast(Toast.makeText(getActivity(),"请设置上车位置！",Toast.LENGTH_SHORT), 1000);
            }
        });
    }

    /**
     * A type other than 1 or 11 matches no case, so no tip, overlay or map listener is set.
     */
    private void switchUI(int type) {
        switch (type) {
            case 1:
                ll_point.setVisibility(View.GONE);
                imgv1.setVisibility(View.GONE);
                tv_tip.setText("车主设置了指定的上车点位置，系统已为您推荐最佳点位，请点击选择上车点位置。");
                if (routeResponse.getData().getPub_line_list().get(0).getGeton_type()==1) {
                    mLatLngsOfPath_on = new ArrayList<LatLng>();
                    // Each fixed point becomes both a path vertex and a marker centred on the
                    // point (anchor 0.5, 0.5).
                    for (int i=0;i<routeResponse.getData().getPub_line_list().get(0).getGeton_points_list().size();i++){
                        mLatLngsOfPath_on.add(new LatLng(routeResponse.getData().getPub_line_list().get(0).getGeton_points_list().get(i).getLat(),
                                routeResponse.getData().getPub_line_list().get(0).getGeton_points_list().get(i).getLon()));
                        // 添加坐标
                        map_on.add(aMap.addMarker(new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                .position(new LatLng(routeResponse.getData().getPub_line_list().get(0).getGeton_points_list().get(i).getLat(),
                                        routeResponse.getData().getPub_line_list().get(0).getGeton_points_list().get(i).getLon()))
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_c2))));
                    }
                    allpoints.add( mLatLngsOfPath_on);
                    // Returning true marks the tap as handled, so the map does not apply its own
                    // marker-click behavior.
                    aMap.setOnMarkerClickListener(marker -> {
                        // A tapped marker with z-index 2 changes nothing.
                        if (!(marker.getZIndex()==2F)) {
                            // The previous choice goes back to the plain point icon, or to the
                            // start icon if its options carry z-index 1.
                            if (null != selectmarker) {
                                selectmarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_c2));
                                if (selectmarker.getOptions().getZIndex() == 1) {
                                    selectmarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_start));
                                }
                            }
                            // Highlighting moves to the tapped marker and its position is
                            // geocoded; listener then stores it as the departure.
                            selectmarker = marker;
                            selectmarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_position));
                            // 回调 ：onRegeocodeSearched()
                            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude),
                                    200, GeocodeSearch.AMAP);
                            //设置异步逆地理编码请求
                            geocoderSearch.getFromLocationAsyn(query);
                        }
                        return true;
                    });
                }
                //设置推荐的上车地点
                selectmarker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(matchbean.getMatch_dep_point().getLat(),matchbean.getMatch_dep_point().getLon()))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_position)));
                // The recommended point is preselected and geocoded at once, so the order has a
                // departure before any tap; because it is selectmarker, it is reset like the
                // others when another marker is tapped.
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(matchbean.getMatch_dep_point().getLat(),
                        matchbean.getMatch_dep_point().getLon()), 200, GeocodeSearch.AMAP);
                //设置异步逆地理编码请求
                geocoderSearch.getFromLocationAsyn(query);

                break;
            // Mode 11 draws and searches only the sections whose section_type is 11; others are
            // skipped.
            case 11:
                ll_point.setVisibility(View.VISIBLE);
                imgv1.setVisibility(View.VISIBLE);
                tv_tip.setText("车主设置了指定的上车路段，请将您的上车位置设置在允许路段上。");
                if (routeResponse.getData().getPub_line_list().get(0).getGeton_type()==11) {
                    List<PubRouteResponse.DataBean.PubLineListBean.PubSectionListBean> route = routeResponse.getData().getPub_line_list().get(0).getPub_section_list();
                    for (int i=0;i<route.size();i++){
                        // A fresh list for each section, so each allowed section is a separate
                        // path in allpoints.
                        mLatLngsOfPath_on = new ArrayList<LatLng>();
                        if (route.get(i).getSection_type()==11) {
                            for (int j=0;j<route.get(i).getWay_points_list().size();j++){
                                mLatLngsOfPath_on.add(new LatLng(route.get(i).getWay_points_list().get(j).getLat(),
                                        route.get(i).getWay_points_list().get(j).getLon()));
                            }
                            Polyline poly=aMap.addPolyline(new PolylineOptions().
                                    addAll(mLatLngsOfPath_on).color(getResources().getColor(R.color.green_36C48C)).width(20));
                            polylines.add(poly);
                            allpoints.add(mLatLngsOfPath_on);
                        }
                    }
                }
                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                    }

                    // Each time the map stops moving, the center is tested against every path in
                    // turn. Closer than 5 to a path, that point is geocoded and the search ends.
                    // Closer than 50, the camera moves onto the nearest point, which fires this
                    // method again from the new center. Otherwise, or on a null nearest point, the
                    // label shows the off-route text that the tv_dian click handler checks.
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        LatLng ptCenter = aMap.getCameraPosition().target;
                        if (null != allpoints) {
                            for (int i = 0; i < allpoints.size(); i++) {
                                PointModel point = MapUtil.getNearestPoint(ptCenter, allpoints.get(i));
                                if (null != point && point.distance < 5) {
                                    lat = point.latitude;
                                    lon = point.longitude;
                                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lon), 200, GeocodeSearch.AMAP);
                                    //设置异步逆地理编码请求
                                    geocoderSearch.getFromLocationAsyn(query);
                                    // An earlier path may already have set the off-route text; the
                                    // geocode result then replaces it.
                                    return;
                                }else if (null != point && point.distance < 50){
                                    CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLng( new LatLng(point.latitude, point.longitude));
                                    aMap.animateCamera(mCameraUpdate);
                                }else {
                                   tv_dian.setText("已偏离允许上车的路段\n返回推荐上车点");
                                }
                            }
                        }else {
                            Toast.makeText(getActivity(), "无可用", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The label text doubles as state: while it shows the off-route text, a tap
                // returns to the recommended point. Otherwise the tap pins pointmarker at the last
                // snapped lat and lon and geocodes that point again.
                tv_dian.setOnClickListener(view -> {
                    if (tv_dian.getText().toString().contains("返回推荐上车点")){
                        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(matchbean.getMatch_dep_point().getLat(),
                                matchbean.getMatch_dep_point().getLon()), 17);
                        aMap.animateCamera(mCameraUpdate);
                    }else {
                        if (null == pointmarker) {
                            pointmarker = aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_c2)));
                        } else {
                            pointmarker.setPosition(new LatLng(lat, lon));
                        }
                        // 回调 ：onRegeocodeSearched()
                        RegeocodeQuery query1 = new RegeocodeQuery(new LatLonPoint(lat, lon), 200, GeocodeSearch.AMAP);
                        //设置异步逆地理编码请求
                        geocoderSearch.getFromLocationAsyn(query1);
                    }
                });
                break;
        }
    }
    //逆地理编码接口监听
    GeocodeSearch.OnGeocodeSearchListener listener=new GeocodeSearch.OnGeocodeSearchListener(){
        /**
         *逆地理编码回调
         */
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // Failure or a null result leaves the order untouched and puts an error text on the
            // label that lacks the off-route phrase.
            if (result != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                // Worked case: a formatted address that reads province, city, district, township,
                // then street and number keeps only the street and number. If stripping leaves
                // nothing the full address is used, and if that is empty too a fixed
                // unknown-address text.
                String start=result.getRegeocodeAddress().getFormatAddress();
                start=start.replace(result.getRegeocodeAddress().getProvince(),"");
                start=start.replace(result.getRegeocodeAddress().getCity(),"");
                start=start.replace(result.getRegeocodeAddress().getDistrict(),"");
                start=start.replace(result.getRegeocodeAddress().getTownship(),"");
                if ("".equals(start)){
                    start=result.getRegeocodeAddress().getFormatAddress();
                }
                if ("".equals(start)){
                    start="未知地址";
                }
                // Only mode 11 shows the address with a tap hint in the label; mode 1 updates just
                // the order.
                if  (routeResponse.getData().getPub_line_list().get(0).getGeton_type()==11) {
                    tv_dian.setText(start+"\n[点击设为上车点]");
                }
                create.setEstimate_departure(start);
                // Coordinates come from the query, not from the geocoded address, so the order
                // keeps exactly the tapped or snapped point.
                create.setEstimate_dep_latitude(result.getRegeocodeQuery().getPoint().getLatitude());
                create.setEstimate_dep_longitude(result.getRegeocodeQuery().getPoint().getLongitude());
            }else{
                Toast.makeText(getActivity(), "抱歉暂无数据", Toast.LENGTH_LONG).show();
                tv_dian.setText("位置异常");
            }
        }
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    };
}
