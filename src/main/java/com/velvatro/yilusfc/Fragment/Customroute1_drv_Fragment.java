/*
 * First step of a driver route form: it picks a departure and a destination on a shared AMap and
 * writes them into the DrvRouteRequest given to getInstance. The departure comes either from
 * reverse-geocoding the camera centre after the user pans the map, or from a SelectAddress event
 * sent back from SelectAddressActivity; the destination comes only from that event. The ismove
 * flag decides whether a finished camera move should start a reverse-geocode lookup, so camera
 * moves made by the code keep a chosen departure name. lazyLoad registers with RxBus and
 * onDestroyView unregisters.
 */
package com.velvatro.yilusfc.Fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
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
import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.SelectAddressActivity;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.SelectAddress;
import com.velvatro.yilusfc.tools.MapUtil;
import com.velvatro.yilusfc.tools.NewToast;

/**
 * 地图规划
 */
public class Customroute1_drv_Fragment extends LazyLoadFragment  {
    private String title;
    private TextView tv_startaddress;
    private TextView tv_endaddress;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    private DrvRouteRequest drvroute;
    private String userid;
    private ViewPager vp;
    private AMapLocationClient locationClient;
    /**
     * True means the next finished camera move should reverse-geocode the centre as the departure;
     * false skips exactly one such lookup, because onCameraChangeFinish sets it back to true.
     */
    private boolean ismove=true;

    public Customroute1_drv_Fragment() {
        // Required empty public constructor
    }
//接受五个参数
    public static Customroute1_drv_Fragment getInstance(String title , AMap aMap , DrvRouteRequest drvroute, String userid , AMapLocationClient locationClient){
        // The map, request and location client are held by reference, so selections written into
        // drvroute are seen by every other holder of the same object.
        Customroute1_drv_Fragment sf = new Customroute1_drv_Fragment();
        sf.title = title;
        sf.aMap = aMap ;
        sf.drvroute = drvroute;
        sf.userid = userid;
        sf.locationClient = locationClient;
        return sf ;
    }

    @Override
    protected int getLayout() {
        return R.layout.fr_customroute1_drv;
    }

    @Override
    protected void lazyLoad() {
        // Clears overlays already on the shared map before this page draws its own end marker.
        aMap.clear();
        MapUtil.startLocation(locationClient);
        vp = getActivity().findViewById(R.id.vp_certification);
        ((TextView)getActivity().findViewById(R.id.base_tv_title)).setText(title);
        getActivity().findViewById(R.id.base_tv_back).setVisibility(View.GONE);
        // Registering here and unregistering in onDestroyView keeps SelectAddress events flowing
        // only while the view exists.
        RxBus.register(this);
        drvroute.setPage(1);
        //地址选择
        geocoderSearch = new GeocodeSearch(getContext());
        geocoderSearch.setOnGeocodeSearchListener(listener);
        tv_startaddress = findViewById(R.id.tv_startaddress);
        tv_startaddress.setOnClickListener(view->{
            // The camera animation that follows a picked departure (in selectaddress) must not be
            // reverse-geocoded, or the chosen name would be replaced by a looked-up one.
            ismove = false;
            Intent intent = new Intent(getActivity() , SelectAddressActivity.class);
            intent.putExtra("userid" , userid);
            intent.putExtra("type" , 0);
            startActivity(intent);
        });
        tv_endaddress = findViewById(R.id.tv_endaddress);
        tv_endaddress.setText("请选择您的目的地");
        // The flag is left as is for the destination, because choosing it only adds a marker and
        // does not move the camera.
        tv_endaddress.setOnClickListener(view->{
            Intent intent = new Intent(getActivity() , SelectAddressActivity.class);
            intent.putExtra("userid" , userid);
            intent.putExtra("type" ,1);
            startActivity(intent);
        });
        // Restores a departure already stored in the request; ismove is cleared so moving the
        // camera to it does not look it up again.
        if(drvroute.getDeparture()!=null){
            tv_startaddress.setText(drvroute.getDeparture());
            ismove = false;
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(drvroute.getDep_latitude(),drvroute.getDep_longitude()), 16);
            aMap.animateCamera(mCameraUpdate);
        }
        if(drvroute.getDestination()!=null){
            tv_endaddress.setText(drvroute.getDestination());
        }
        Button btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(view->{
            // The destination counts as unset while either coordinate is exactly 0; for example,
            // latitude 0 with longitude 116.4 still shows the toast.
            if(drvroute.getDest_latitude()!=0 &&drvroute.getDest_longitude()!=0){
                vp.setCurrentItem(1);
            }
            else{
                NewToast.showMyToast(Toast.makeText(getActivity(), "请选择目的地" ,Toast.LENGTH_SHORT),1000);
            }
        });
        //中心地址选取监听
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The placeholder text appears only during moves that will be geocoded, not during
                // moves made by the code.
                if(ismove){
                    tv_startaddress.setText("正在获取起点位置");
                }
            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                //ismove标识出发点地址
                if (ismove){
                    LatLng ptCenter = aMap.getCameraPosition().target;
                    //注意是先纬度  后经度
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(ptCenter.latitude, ptCenter.longitude), 200, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                }
                // Resets after every finished move, so a cleared flag skips only one lookup.
                ismove = true;
            }
        });
    }

    //经纬度转地址
    GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int i) {
            // The lookup is asynchronous, so results that arrive after the pager has left page 0
            // are dropped.
            if (vp.getCurrentItem() == 0) {
                if (result != null && i == AMapException.CODE_AMAP_SUCCESS) {
                    //Address Formatter　格式化后的地址
                    String start = result.getRegeocodeAddress().getFormatAddress();
                    //省
                    start = start.replace(result.getRegeocodeAddress().getProvince(), "");
                    //市
                    start = start.replace(result.getRegeocodeAddress().getCity(), "");
                    //区
                    start = start.replace(result.getRegeocodeAddress().getDistrict(), "");
                    //城镇
                    start = start.replace(result.getRegeocodeAddress().getTownship(), "");
                    // After the province, city, district and township text is removed, an address
                    // made only of those parts becomes empty and falls back to the full formatted
                    // text; if that is empty as well, a fixed unknown-address label is used.
                    if("".equals(start)){
                        start = result.getRegeocodeAddress().getFormatAddress();
                    }
                    if("".equals(start)){
                        start="未知地址";
                    }

                    tv_startaddress.setText(start);
                    drvroute.setDeparture(start);
                    //保持查询参数
                    drvroute.setDep_latitude(result.getRegeocodeQuery().getPoint().getLatitude());
                    drvroute.setDep_longitude(result.getRegeocodeQuery().getPoint().getLongitude());
                }
                else {
                    // On failure the request keeps its earlier departure values; only the label
                    // changes.
                    Toast.makeText(getActivity(), "抱歉暂无数据", Toast.LENGTH_LONG).show();
                    tv_startaddress.setText("位置异常");
                }
            }
        }
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    };
    //事件接收
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void selectaddress(SelectAddress address){
        // Type 0 is the departure and type 1 the destination, matching the extras sent by the two
        // click listeners; any other type is ignored.
        if(address.getType()==0){
            tv_startaddress.setText(address.getName());
            // If the start label was tapped, ismove is false here, so the end of this animation
            // does not trigger a reverse-geocode lookup.
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLatitude(),address.getLongitude()), 16);
            aMap.animateCamera(mCameraUpdate);
            drvroute.setDeparture(address.getName());
            drvroute.setDep_latitude(address.getLatitude());
            drvroute.setDep_longitude(address.getLongitude());
        }
        else if(address.getType()==1){
            tv_endaddress.setText(address.getName());
            aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_end))
                    .position(new LatLng(address.getLatitude(),address.getLongitude())));
            drvroute.setDestination(address.getName());
            // These non-zero coordinates are what let the next button move on to page 1.
            drvroute.setDest_latitude(address.getLatitude());
            drvroute.setDest_longitude(address.getLongitude());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.unRegister(this);
    }
}
