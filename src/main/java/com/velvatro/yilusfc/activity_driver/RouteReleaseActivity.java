/*
 * Lets a driver publish an existing route on chosen dates: it shows the route's details and lines
 * from the static drvroute, offers a swipeable month calendar for picking days, and sends the
 * picks as a PutRouteRequest. Ticked lines go into putroute's line list as they are toggled, while
 * picked days collect as formatted strings in mReserveList and are copied into the request only
 * when the release button is pressed. All calendar pages share one CalendarAdapter over
 * mDayItemList, and each page change refills that list for the shown month, then reapplies the
 * released days from drvroute and the user's picks. drvroute must be set before the screen starts,
 * because initViews reads it at once.
 */
package com.velvatro.yilusfc.activity_driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.adapter.CalendarAdapter;
import com.velvatro.yilusfc.adapter.ReleaseLineAdapter;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.DayItemBean;
import com.velvatro.yilusfc.model.DrvRouteResponse;
import com.velvatro.yilusfc.model.PutRouteRequest;
import com.velvatro.yilusfc.model.TripDate;
import com.velvatro.yilusfc.tools.CalendarUtils;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class RouteReleaseActivity extends BaseActivity {
	private TextView year_month_tv;
	private ViewPager mViewPager;
	private BannerAdapter mViewPagerAdapter;
	private CalendarAdapter mAdapter;
	/**
	 * Day cells of the month on screen, held by reference in mAdapter once initView builds it, so
	 * from then on it is cleared and refilled rather than replaced.
	 */
	private ArrayList<DayItemBean> mDayItemList;
	/**
	 * Today's year and month (1 to 12), set by getDefaultMonthCalendar; revealYear and revealMonth
	 * hold the month on screen.
	 */
	private int mYear;
	private int mMonth;
	private ProgressDialog mProgress;
	/**
	 * Picked days as CalendarUtils.getFormatCalendar strings; they outlive month changes and are
	 * copied into the request by pubdate.
	 */
	private ArrayList<String> mReserveList;
	/**
	 * Page count given to the ViewPager; finishUpdate moves the pager off pages 0 and 13, so the
	 * month pages in use are 1 to 12.
	 */
	private final int FAKE_BANNER_SIZE = 100;
	private final int DEFAULT_BANNER_SIZE = 12;
	private int revealYear;
	private int revealMonth;
	private int mCurrentPagePosition;
	private CalendarUtils calendarUtils;
	private APIService netService;
	/**
	 * Route being published, shared statically with whatever starts this screen; its line ticks
	 * are changed in place here.
	 */
	public static DrvRouteResponse.DataBean drvroute;
	/**
	 * Filled in step by step: user and route ids at start, line ids on each tick, dates only when
	 * release runs.
	 */
	private PutRouteRequest putroute;
	private String userid;

	@Override
	public int getLayout() {
		return R.layout.activity_routerelease_drv;
	}

	/**
	 * Fills in the route details, preticks lines, then builds the calendar; initData must run
	 * before initView so that CalendarAdapter is built over the list initData last assigned, and
	 * gettripdate runs last.
	 */
	@Override
	public void initViews(Bundle savedInstanceState) {
		base_title.setText("发布行程");
		putroute = new PutRouteRequest();
		netService = createNetService(APIService.class);
		userid = getIntent().getStringExtra("userid");
		putroute.setUser_id(userid);
		// drvroute is static and must be assigned before this activity starts, because it is read
		// right away here and again in setNetDateDays. When Android makes the screen again after
		// the app's process was killed, it comes from the saved state.
		if (drvroute == null && savedInstanceState != null) {
			drvroute = (DrvRouteResponse.DataBean) savedInstanceState.getSerializable("drvroute");
		}
		putroute.setRoute_id(drvroute.getRoute_id());
		mDayItemList = new ArrayList<DayItemBean>();
		TextView tv_name = findViewById(R.id.tv_name);
		tv_name.setText(drvroute.getRoute_name());
		TextView tv_time = findViewById(R.id.tv_time);
		tv_time.setText(drvroute.getDepart_begin_time());
		TextView tv_count = findViewById(R.id.tv_count);
		tv_count.setText(String.valueOf(drvroute.getSeat_count()));
		TextView tv_startaddress = findViewById(R.id.tv_startaddress);
		tv_startaddress.setText(drvroute.getDeparture());
		TextView tv_endaddress = findViewById(R.id.tv_endaddress);
		tv_endaddress.setText(drvroute.getDestination());
		ListView lv_line = findViewById(R.id.lv_line);

		for (int i = 0; i < drvroute.getLine_list().size(); i++) {//默认勾上线路
			// Only ticked lines: the flag lives on the shared route and keeps a line unticked
			// on an earlier visit unticked.
			if (drvroute.getLine_list().get(i).isIscheck()) {
				putroute.getLine_id_list().add(
						drvroute.getLine_list().get(i).getLine_id());
			}
		}
		final ReleaseLineAdapter releaseLineAdapter = new ReleaseLineAdapter(
				this,drvroute.getLine_list());
		lv_line.setAdapter(releaseLineAdapter);
		lv_line.setOnItemClickListener((adapterView, view, i, l) -> {
			// This keeps line_id_list in step with isIscheck.
			if (drvroute.getLine_list().get(i).isIscheck()) {
				drvroute.getLine_list().get(i).setIscheck(false);
				putroute.getLine_id_list().remove(
						drvroute.getLine_list().get(i).getLine_id());
			} else {
				drvroute.getLine_list().get(i).setIscheck(true);
				putroute.getLine_id_list().add(
						drvroute.getLine_list().get(i).getLine_id());
			}
			releaseLineAdapter.notifyDataSetChanged();
		});
		Button btn_release = findViewById(R.id.btn_release);
		btn_release.setOnClickListener(view -> release());
		year_month_tv = findViewById(R.id.year_month_tv);
		mDayItemList=new ArrayList<>();
		initData();
		initView();
		gettripdate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in initViews, so the route comes back with this screen after the
		// process is killed.
		outState.putSerializable("drvroute", drvroute);
	}

	private void release(){
		// pubdate rebuilds date_list from mReserveList, so pressing again after a failed send does
		// not add dates twice.
		pubdate();
		// Dates are checked before lines, so with neither picked only the date message shows.
		if (putroute.getDate_list().size() == 0) {
			NewToast.showMyToast(Toast.makeText(this, "请选择发布日期", Toast.LENGTH_SHORT), 1000);
			return;
		}
		if (putroute.getLine_id_list().size() == 0) {
			NewToast.showMyToast(Toast.makeText(this, "请选择线路", Toast.LENGTH_SHORT), 1000);
			return;
		}
		netService.pubRoute(putroute)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<CommonResponse>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(CommonResponse addroute) {
						ViseLog.d(addroute);
						if (addroute != null) {
							if (addroute.getCode() == 1) {
								// driveradd records that a route has been published; on the first
								// success, when the stored value is still the default 0, the open
								// MainActivity is closed and a new one is started for this user,
								// while later successes only close this screen.
								Integer first = (Integer) SharedPreferencesUtils.getParam(RouteReleaseActivity.this, "driveradd", 0);
								if(first!=1){
									SharedPreferencesUtils.setParam(RouteReleaseActivity.this, "driveradd", 1);
									MainActivity.finishActivity();
									Intent intent = new Intent(RouteReleaseActivity.this, MainActivity.class);
									intent.putExtra("userid", userid);
									startActivity(intent);
								}
								finish();
							}
							// The server message is shown for every parsed reply, success or not;
							// only code 1 closes the screen.
							Toast.makeText(RouteReleaseActivity.this, addroute.getMsg(), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(RouteReleaseActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
						}
					}
					@Override
					public void onError(Throwable e) {
						ViseLog.d(e);
						Toast.makeText(RouteReleaseActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Asks the server for this route's trip dates; only a code other than 1, a null reply or an
	 * error reaches the user, as a toast.
	 */
	private void gettripdate() {
		netService.gettripDate(userid, drvroute.getRoute_id())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<TripDate>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(TripDate date) {
						ViseLog.d(date);
						if (date != null) {
							if (date.getCode() != 1) {
								Toast.makeText(RouteReleaseActivity.this, date.getMsg(), Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(RouteReleaseActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onError(Throwable e) {
						ViseLog.d(e);
						Toast.makeText(RouteReleaseActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Starts the shown month at today's month, fills the day list for it and marks the days
	 * already released.
	 */
	private void initData() {
		mDayItemList = new ArrayList<>();
		mReserveList = new ArrayList<>();
		getDefaultMonthCalendar();
		revealYear = mYear;
		revealMonth = mMonth;
		calendarUtils = new CalendarUtils();
		ArrayList<DayItemBean> dayItemList = calendarUtils.getDefaultMonthCalendar();
		mDayItemList.addAll(dayItemList);
		setNetDateDays();
	}

	private void initView() {
		year_month_tv = findViewById(R.id.year_month_tv);
		year_month_tv.setText(mYear + "-" + mMonth);
		RelativeLayout left_slippage = findViewById(R.id.left_slippage);
		RelativeLayout right_slippage = findViewById(R.id.right_slippage);
		mViewPager = findViewById(R.id.viewPager);
		mViewPagerAdapter = new BannerAdapter(this);
		mViewPager.setAdapter(mViewPagerAdapter);
		// The page index is the month number; the listener is added after this jump so the change
		// handler does not run yet, because it needs mAdapter and mProgress, which are made
		// further down.
		mViewPager.setCurrentItem( mMonth);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Dismissed in BannerAdapter.finishUpdate once the pager updates.
				mProgress.show();
				// Example: from January (page 1), swiping back lands on page 0, meaning December
				// of the previous year, so revealYear drops by one and the month becomes 12;
				// finishUpdate then moves the pager to page 12, which keeps the year.
				if (position == 0) {
					revealYear--;
					mCurrentPagePosition = DEFAULT_BANNER_SIZE;
				}
				else if (position >= 1 && position <= DEFAULT_BANNER_SIZE) {
					mCurrentPagePosition = position;
				}
				else if (position == (DEFAULT_BANNER_SIZE + 1)) {
					revealYear++;
					mCurrentPagePosition = 1;
				}
				revealMonth = mCurrentPagePosition;
				ArrayList<DayItemBean> dayItemList;
				// The current month uses CalendarUtils' default grid; other months are built from
				// year and month.
				if (revealYear == mYear && revealMonth == mMonth) {
					dayItemList = calendarUtils.getDefaultMonthCalendar();
				} else {
					dayItemList = calendarUtils.getMonthCalendar(revealYear, revealMonth);
				}
				mDayItemList.clear();
				mDayItemList.addAll(dayItemList);
				// Both marks are kept outside the grid, so they must be applied again after the
				// list is refilled, released days first, then the user's picks.
				setNetDateDays();
				setReserveCalendar();
				mAdapter.notifyDataSetChanged();
				year_month_tv.setText(revealYear + "-" + revealMonth);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		left_slippage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: from month 1 the arrow gives month 12 of the previous year; the year
				// changes here because the pager goes straight to page 12, and onPageSelected
				// changes the year only on pages 0 and 13.
				revealMonth--;
				if (revealMonth == 0) {
					revealMonth = 12;
					revealYear--;
				}
				mViewPager.setCurrentItem(revealMonth);
			}
		});
		right_slippage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the left arrow: month 12 wraps to month 1 of the next year.
				revealMonth = revealMonth + 1;
				if (revealMonth == 13) {
					revealMonth = 1;
					revealYear++;
				}
				mViewPager.setCurrentItem(revealMonth);
			}
		});

		mAdapter = new CalendarAdapter(this, mDayItemList);
		mAdapter.setOnItemClickLitener(new CalendarAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				String ToastState = null;
				final DayItemBean dayItem = mDayItemList.get(position);
				// Only cells marked Y toggle; setNetDateDays sets released days to N, so they
				// cannot be picked again.
				if (dayItem.getIsNeedClick().equals("Y")) {
					if (!dayItem.isReserve()) { //点日期的时候判断dayItem的isReserve的值是true还是false, 为false进入if里面赋值为true
						dayItem.setReserve(true);

						String dayItemFormat = CalendarUtils.getFormatCalendar(dayItem);
						// The formatted string is the key shared with setReserveCalendar and the
						// request's date_list.
						mReserveList.add(dayItemFormat);
					} else { //点日期的时候判断dayItem的isReserve的值是true还是false, 为true进入if里面赋值为false
						dayItem.setReserve(false);

						String dayItemFormat = CalendarUtils.getFormatCalendar(dayItem);
						for (int i = 0; i < mReserveList.size(); i++) {
							if (dayItemFormat.equals(mReserveList.get(i))) {
								mReserveList.remove(i);
							}
						}
					}
					mAdapter.notifyItemChanged(position);
				} else if (dayItem.getYear() != 0) {
					ToastState = "该天不可预订";
				}
				if (ToastState != null) {
					NewToast.showMyToast(Toast.makeText(RouteReleaseActivity.this, ToastState, Toast.LENGTH_SHORT), 1000);
				}
			}
		});
		createProgressDialog();
	}

	/**
	 * Marks picked days again in a freshly built month by matching formatted dates, so picks
	 * survive paging away and back.
	 */
	private void setReserveCalendar() {
		for (String reserveDayItem : mReserveList) {
			for (DayItemBean dayItem : mDayItemList) {
				String itemFormat = CalendarUtils.getFormatCalendar(dayItem);
				if (itemFormat.equals(reserveDayItem)) {
					dayItem.setReserve(true);
				}
			}
		}
	}

	/**
	 * Clearing first keeps the list equal to the current picks at the moment of sending.
	 */
	private void pubdate() {
		putroute.getDate_list().clear();
		for (int i = 0; i < mReserveList.size(); i++) {
			putroute.getDate_list().add(mReserveList.get(i));
		}
	}

	@SuppressWarnings("deprecation")
	private void createProgressDialog() {
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("获取数据中......");
	}

	/**
	 * Marks each day of drvroute's wait_depart_date_list that appears in the shown month as
	 * released and not clickable; called from initData and on every page change.
	 */
	private void setNetDateDays() {
		for (String releaseDay : drvroute.getWait_depart_date_list()) {
			for (DayItemBean dayItem : mDayItemList) {
				String itemFormat = CalendarUtils.getFormatCalendar(dayItem);
				if (itemFormat.equals(releaseDay)) {
					dayItem.setReleased(true);
					dayItem.setIsNeedClick("N");
				}
			}
		}
	}

	/**
	 * Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 to match the page indices; for April
	 * it returns 3, stored as 4.
	 */
	public void getDefaultMonthCalendar() {
		Calendar defaultcalendar = Calendar.getInstance();
		mYear = defaultcalendar.get(Calendar.YEAR);
		mMonth = defaultcalendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * Pager adapter for the month pages; a page holds no month of its own, only a view bound to
	 * the shared day list.
	 */
	private class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		private LayoutInflater mInflater;
		public BannerAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return FAKE_BANNER_SIZE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each page gets its own seven-column RecyclerView, but all of them share mAdapter, so
			// every page shows the month mDayItemList currently holds.
			View calendarView = mInflater.inflate(R.layout.item_calendar_recycler, container, false);
			RecyclerView recyclerView = calendarView.findViewById(R.id.recycleView);
			recyclerView.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
			recyclerView.setAdapter(mAdapter);

			container.addView(calendarView);
			return calendarView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Runs after each pager update; it moves from edge page 0 or 13 to the same month on page
		 * 12 or 1 without animation, keeping the index in 1 to 12, and closes the progress shown
		 * by onPageSelected.
		 */
		@Override
		public void finishUpdate(ViewGroup container) {
			int position = mViewPager.getCurrentItem();
			if (position == 0) {
				position = DEFAULT_BANNER_SIZE;
				mViewPager.setCurrentItem(position, false);
			} else if (position == (DEFAULT_BANNER_SIZE + 1)) {
				position = 1;
				mViewPager.setCurrentItem(position, false);
			}
			mProgress.dismiss();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
