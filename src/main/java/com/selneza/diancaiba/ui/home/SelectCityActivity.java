/*
 * Builds a sectioned, letter-indexed city picker and saves the city the user taps into user
 * preferences. init asks NetManager for the city list and passes along the activity's handler. The
 * handler reacts to message 300 by building the list from the built-in hot cities, or to message 1
 * by taking the hot cities from the returned models. Each build runs on a new thread that fills
 * the shared cityList and then sends message 0. Message 0 wires the pinned-header list, its
 * adapter and the SlideBar only after every row exists. A separate location path saves the first
 * fix's city, address and coordinates, or gives up after 12 seconds without one.
 */
package com.selneza.diancaiba.ui.home;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.AutoTextAdapter;
import com.selneza.diancaiba.adapter.SelectCityAdapter;
import com.selneza.diancaiba.bean.CityItem;
import com.selneza.diancaiba.bean.SelectCityModel;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.db.CityInfo;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;
import com.selneza.diancaiba.view.library.PinnedHeaderListView;
import com.selneza.diancaiba.view.library.SlideBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity implements AMapLocationListener, Runnable, AdapterView.OnItemClickListener {

    /**
     * Flat row list shared by the builder threads, the adapter and getPosition. Title rows hold a
     * section name; content rows repeat that section name as their title and hold a city in
     * content. Nothing here clears it, so each build appends after whatever rows are already
     * there.
     */
    private List<SelectCityModel> cityList = new ArrayList<SelectCityModel>(); //所有的城市

    private PinnedHeaderListView listViewAllCity; // 所有城市列表
    private SlideBar slideBar; // 城市首字母Bar
    private TextView float_letter; // 中间显示的首字母

    private AutoCompleteTextView editCity; // 搜索框
    private AutoTextAdapter autoTextAdapter; // 联想框适配器
    private SelectCityAdapter cityListAdapter; // 城市列表适配器

    public static final String[] HOT_CITIES = { "南京", "上海", "无锡", "常州" }; // 热门城市
    /**
     * Index of the first alphabet header in a locally built list. The current-location title, its
     * single row and the hot-cities title make 3 rows, and HOT_CITIES adds 4, so 4 + 3 = 7, which
     * is where ",A" lands.
     */
    public static final int HOT_OFFSET = HOT_CITIES.length + 3; // 偏移量

    private List<CityItem> bareCityList;
    private CityInfo cityInfo;

    /**
     * Overwritten in init with the stored city; the builders copy it into the one row of the
     * current-location section.
     */
    private String currentCity = "未知";// 当前城市

    private String cityId;
    private String cityName;

    private LocationManagerProxy aMapLocManager = null;
    /**
     * Stays null until a fix arrives; run() checks it to decide whether the timeout still has to
     * stop location.
     */
    private AMapLocation aMapLocation;
    /**
     * Created along with the activity, so the 12 s timeout posted by startLocation runs on that
     * same thread.
     */
    private Handler handlerMap = new Handler();

    private CustomDialogProgressBar pb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_select_city);
        init();
    }

    protected void init() {
        // Loading dialog object; the dialog shown below is hidden only in message 0.
        pb = new CustomDialogProgressBar(this);

        listViewAllCity = (PinnedHeaderListView) findViewById(R.id.list_all_city);
        editCity = (AutoCompleteTextView) findViewById(R.id.edit_text_search_city);
        slideBar = (SlideBar) findViewById(R.id.slideBar);
        float_letter = (TextView) findViewById(R.id.float_letter);
        // Must be read before any builder thread starts, because the builders copy currentCity
        // into the current-location row.
        currentCity = UserPreference.getInstance(getApplicationContext()).getCity();

        showLoadingDialog();
        JSONObject jo = new JSONObject();
        jo.put("cityName",null);
        jo.put("pinyin", null);
        // Only the request is sent here. The list stays empty until message 300 or 1 starts a
        // build and that build sends 0.
        NetManager.getInstance().getCityList(jo.toString(),handler);
    }

    // 侧边栏监听
    private void initListener() {
        // Installed only from message 0, after the adapter exists, so every letter lookup scans a
        // complete cityList.
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {

            @Override
            public void onTouchLetterChange(MotionEvent event, String s) {
                // 该字母首次出现的位置
                switch (event.getAction()) {
                    // DOWN and MOVE do the same work: jump the list to the first row of the
                    // touched letter's section and show that letter in the floating label.
                    case MotionEvent.ACTION_DOWN: {
                        int position = getPosition(s);
                        // getPosition returns 0, not a negative value, for "#" or for a letter
                        // with no title row. Such touches scroll to the first row and still show
                        // the letter.
                        if (position >= 0) {
                            listViewAllCity.setSelection(position);
                            float_letter.setVisibility(View.VISIBLE);
                            float_letter.setText(s);
                        } else {
                            float_letter.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int position = getPosition(s);
                        if (position >= 0) {
                            listViewAllCity.setSelection(position);
                            float_letter.setVisibility(View.VISIBLE);
                            float_letter.setText(s);
                        } else {
                            float_letter.setVisibility(View.GONE);
                        }
                        break;
                    }
                    // On release the label is hidden after 100 ms rather than at once, so the last
                    // letter stays visible briefly.
                    case MotionEvent.ACTION_UP:
                        float_letter.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                float_letter.setVisibility(View.GONE);
                            }
                        }, 100);

                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Linear scan for the first title row whose title equals s. Content rows also carry the letter
     * as their title, so the isTitle check is what keeps them out. In a local build, "B" gives 20:
     * the ",A" header is at 7 and its 12 cities fill 8 to 19.
     */
    private int getPosition(String s) {
        int position = 0;
        // "#" skips the scan and keeps 0, the top of the list, where the current-location and hot
        // sections are.
        if(!"#".equals(s)){
            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).isTitle() && cityList.get(i).getTitle().equals(s)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Builds the whole list from the fixed HOT_CITIES on a new thread. It then sends message 0, so
     * the views are wired only after the last row has been added.
     */
    private void getHotCitiesFromLocal()
    {
        new Thread(){

            @Override
            public void run() {
                String date = new SimpleDateFormat("HH:mm:ss").format(new Date());
                Log.i("ssss", "sssssssss"+date);

                {
                    // Every section is one title row followed by content rows that repeat the
                    // section name as their title. The current-location section always has exactly
                    // one row.
                    SelectCityModel city = new SelectCityModel();
                    city.setTitle(true);
                    city.setTitle("当前定位");
                    cityList.add(city);

                    SelectCityModel city1 = new SelectCityModel();
                    city1.setTitle(false);
                    city1.setTitle("当前定位");
                    city1.setContent(currentCity);
                    cityList.add(city1);


                    SelectCityModel city2 = new SelectCityModel();
                    city2.setTitle(true);
                    city2.setTitle("热门城市");
                    cityList.add(city2);
                    for (String cityName : HOT_CITIES) {
                        SelectCityModel cityHot = new SelectCityModel();
                        cityHot.setTitle(false);
                        cityHot.setTitle("热门城市");
                        cityHot.setContent(cityName);
                        cityList.add(cityHot);
                    }
                    // Entries with a comma are headers: ",A" becomes a title row "A". Every other
                    // entry is its letter followed by the name: "A安康" becomes title "A" with
                    // content "安康". Rows keep array order, so each header must come before its
                    // cities.
                    for (int i = 0; i < arrCitys.length; i++) {
                        SelectCityModel cityNormal = new SelectCityModel();
                        String str = arrCitys[i];
                        if (str.contains(",")) {
                            cityNormal.setTitle(true);
                            cityNormal.setTitle(str.replace(",", ""));
                        } else {
                            cityNormal.setTitle(false);
                            cityNormal.setTitle(str.substring(0,1));
                            cityNormal.setContent(str.substring(1,str.length()));
                        }
                        cityList.add(cityNormal);
                    }

                }
                // Sent only after the last add. Message 0 then builds the adapter on the handler's
                // thread from the finished cityList.
                handler.sendEmptyMessage(0);
                super.run();
            }

        }.start();

    }

    /**
     * Same build as getHotCitiesFromLocal, except the hot section comes from the models flagged
     * hot, in their given order. The alphabet sections still come from arrCitys, not from the
     * models.
     */
    private void getHotCitiesFromLocal1(final List<SelectCityModel> models)
    {
        new Thread(){

            @Override
            public void run() {
                String date = new SimpleDateFormat("HH:mm:ss").format(new Date());
                Log.i("ssss", "sssssssss"+date);

                {
                    SelectCityModel city = new SelectCityModel();
                    city.setTitle(true);
                    city.setTitle("当前定位");
                    cityList.add(city);

                    SelectCityModel city1 = new SelectCityModel();
                    city1.setTitle(false);
                    city1.setTitle("当前定位");
                    city1.setContent(currentCity);
                    cityList.add(city1);


                    SelectCityModel city2 = new SelectCityModel();
                    city2.setTitle(true);
                    city2.setTitle("热门城市");
                    cityList.add(city2);
                    for (SelectCityModel cityName : models) {
                        // Only hot models become rows. With k of them, the ",A" header lands at
                        // index 3 + k, which equals HOT_OFFSET only when k is 4.
                        if(cityName.isHot()) {
                            SelectCityModel cityHot = new SelectCityModel();
                            cityHot.setTitle(false);
                            cityHot.setTitle("热门城市");
                            cityHot.setContent(cityName.getContent());
                            cityList.add(cityHot);
                        }
                    }
                    for (int i = 0; i < arrCitys.length; i++) {
                        SelectCityModel cityNormal = new SelectCityModel();
                        String str = arrCitys[i];
                        if (str.contains(",")) {
                            cityNormal.setTitle(true);
                            cityNormal.setTitle(str.replace(",", ""));
                        } else {
                            cityNormal.setTitle(false);
                            cityNormal.setTitle(str.substring(0,1));
                            cityNormal.setContent(str.substring(1,str.length()));
                        }
                        cityList.add(cityNormal);
                    }

                }
                handler.sendEmptyMessage(0);
                super.run();
            }

        }.start();

    }

    /**
     * Created with the activity, so every case runs on that thread. 300 and 1 start a build on
     * another thread, and 0 finishes it here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Builds from the built-in hot list without reading msg.obj.
                case 300:
                    getHotCitiesFromLocal();
                    break;
                case 0:
                    // Ends the loading state that init started.
                    hideLoadingDialog();
                    String date = new SimpleDateFormat("HH:mm:ss").format(new Date());
                    Log.i("ssss","ddddddddd"+date);
                    // Inflated with the list as parent but not attached (false), so its layout
                    // params resolve while the list decides where the header goes.
                    View HeaderView = (View) getLayoutInflater().inflate(R.layout.test_listview_item_header, listViewAllCity, false);
                    listViewAllCity.setPinnedHeader(HeaderView);
                    cityListAdapter = new SelectCityAdapter(getApplicationContext(), cityList);
                    listViewAllCity.setAdapter(cityListAdapter);
                    listViewAllCity.setOnItemClickListener(SelectCityActivity.this);
                    // The same adapter object also receives the list's scroll events.
                    listViewAllCity.setOnScrollListener(cityListAdapter);
                    // The letter bar is wired last, so touches reach getPosition only once
                    // cityList is complete.
                    initListener();
                    break;
                case 1:
                    // msg.obj is cast to a list of SelectCityModel. An empty list starts no build,
                    // so message 0 is never sent and the loading dialog stays up.
                    List<SelectCityModel> models = (List<SelectCityModel>)msg.obj;
                    if(models.size() > 0 )
                        getHotCitiesFromLocal1(models);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };
    private String[] arrCitys1 =new String[]{",D","ddd","ddddddd"};
    /**
     * Static index for the alphabet sections: each ",X" entry opens a section, and the entries
     * that follow it are the letter and a city name. There are no headers for I, O, U or V, so
     * getPosition returns 0 for those letters.
     */
    private String[] arrCitys = new String[]{
            ",A",
            "A阿坝藏族羌族自治州",
            "A阿克苏地区",
            "A阿拉尔",
            "A阿拉善盟",
            "A阿勒泰地区",
            "A阿里地区",
            "A安康",
            "A安庆",
            "A鞍山",
            "A安顺",
            "A安阳",
            "A澳门半岛",
            ",B",
            "B巴彦淖尔",
            "B巴音郭楞蒙古自治州",
            "B巴中",
            "B白城",
            "B白沙黎族自治县",
            "B白山",
            "B白银",
            "B百色",
            "B蚌埠",
            "B包头",
            "B保定",
            "B宝鸡",
            "B保山",
            "B保亭黎族苗族自治县",
            "B北海",
            "B北京",
            "B本溪",
            "B毕节地区",
            "B滨州",
            "B博尔塔拉蒙古自治州",
            "B亳州",
            ",C",
            "C沧州",
            "C昌都地区",
            "C昌吉回族自治州",
            "C昌江黎族自治县",
            "C常德",
            "C常州",
            "C朝阳",
            "C潮州",
            "C郴州",
            "C承德",
            "C成都",
            "C澄迈县",
            "C池州",
            "C赤峰",
            "C崇左",
            "C滁州",
            "C楚雄彝族自治州",
            "C长春",
            "C长沙",
            "C长治",
            ",D",
            "D达州",
            "D大理白族自治州",
            "D大连",
            "D大庆",
            "D大同",
            "D大兴安岭地区",
            "D丹东",
            "D儋州",
            "D德宏傣族景颇族自治州",
            "D德阳",
            "D德州",
            "D迪庆藏族自治州",
            "D定安县",
            "D定西",
            "D东方",
            "D东莞",
            "D东营",
            ",E",
            "E鄂尔多斯",
            "E鄂州",
            "E恩施土家族苗族自治州",
            ",F",
            "F防城港",
            "F佛山",
            "F福州",
            "F抚顺",
            "F抚州",
            "F阜新",
            "F阜阳",
            ",G",
            "G甘南藏族自治州",
            "G甘孜藏族自治州",
            "G赣州",
            "G高雄",
            "G固原",
            "G广安",
            "G广元",
            "G广州",
            "G贵港",
            "G桂林",
            "G贵阳",
            "G果洛藏族自治州",
            ",H",
            "H哈尔滨",
            "H哈密地区",
            "H海北藏族自治州",
            "H海东地区",
            "H海口",
            "H海南藏族自治州",
            "H海外",
            "H海西蒙古族藏族自治州",
            "H邯郸",
            "H汉中",
            "H杭州",
            "H河池",
            "H合肥",
            "H和田地区",
            "H河源",
            "H菏泽",
            "H鹤壁",
            "H鹤岗",
            "H贺州",
            "H黑河",
            "H衡水",
            "H衡阳",
            "H红河哈尼族彝族自治州",
            "H呼和浩特",
            "H呼伦贝尔",
            "H葫芦岛",
            "H湖州",
            "H花莲县",
            "H淮安",
            "H淮北",
            "H怀化",
            "H淮南",
            "H黄冈",
            "H黄南藏族自治州",
            "H黄山",
            "H黄石",
            "H惠州",
            ",J",
            "J基隆",
            "J鸡西",
            "J吉安",
            "J吉林",
            "J济南",
            "J济宁",
            "J济源",
            "J佳木斯",
            "J嘉兴",
            "J嘉义",
            "J嘉义县",
            "J嘉峪关",
            "J江门",
            "J焦作",
            "J揭阳",
            "J金昌",
            "J金华",
            "J金门县",
            "J锦州",
            "J晋城",
            "J晋中",
            "J荆门",
            "J荆州",
            "J景德镇",
            "J九江",
            "J九龙",
            "J酒泉",
            ",K",
            "K喀什地区",
            "K开封",
            "K克拉玛依",
            "K克孜勒苏柯尔克孜自治州",
            "K昆明",
            ",L",
            "L拉萨",
            "L来宾",
            "L莱芜",
            "L兰州",
            "L廊坊",
            "L乐东黎族自治县",
            "L乐山",
            "L离岛",
            "L丽江",
            "L丽水",
            "L连云港",
            "L凉山彝族自治州",
            "L聊城",
            "L辽阳",
            "L辽源",
            "L临沧",
            "L临汾",
            "L临高县",
            "L临夏回族自治州",
            "L临沂",
            "L林芝地区",
            "L陵水黎族自治县",
            "L柳州",
            "L六安",
            "L六盘水",
            "L龙岩",
            "L陇南",
            "L娄底",
            "L泸州",
            "L吕梁",
            "L漯河",
            "L洛阳",
            ",M",
            "M马鞍山",
            "M茂名",
            "M眉山",
            "M梅州",
            "M绵阳",
            "M苗栗县",
            "M牡丹江",
            ",N",
            "N南昌",
            "N南充",
            "N南京",
            "N南宁",
            "N南平",
            "N南沙群岛",
            "N南通",
            "N南投县",
            "N南阳",
            "N内江",
            "N那曲地区",
            "N宁波",
            "N宁德",
            "N怒江傈僳族自治州",
            ",P",
            "P攀枝花",
            "P盘锦",
            "P澎湖县",
            "P平顶山",
            "P屏东县",
            "P平凉",
            "P萍乡",
            "P莆田",
            "P濮阳",
            "P普洱",
            ",Q",
            "Q七台河",
            "Q齐齐哈尔",
            "Q黔东南苗族侗族自治州",
            "Q潜江",
            "Q黔南布依族苗族自治州",
            "Q黔西南布依族苗族自治州",
            "Q钦州",
            "Q秦皇岛",
            "Q青岛",
            "Q清远",
            "Q庆阳",
            "Q琼海",
            "Q琼中黎族苗族自治县",
            "Q衢州",
            "Q曲靖",
            "Q泉州",
            ",R",
            "R日喀则地区",
            "R日照",
            ",S",
            "S三门峡",
            "S三明",
            "S三亚",
            "S厦门",
            "S山南地区",
            "S汕头",
            "S汕尾",
            "S商洛",
            "S商丘",
            "S上海",
            "S上饶",
            "S韶关",
            "S绍兴",
            "S邵阳",
            "S深圳",
            "S神农架林区",
            "S沈阳",
            "S石河子",
            "S石家庄",
            "S十堰",
            "S石嘴山",
            "S双鸭山",
            "S朔州",
            "S四平",
            "S松原",
            "S苏州",
            "S宿迁",
            "S宿州",
            "S绥化",
            "S随州",
            "S遂宁",
            ",T",
            "T塔城地区",
            "T台北",
            "T台东县",
            "T台南",
            "T台中",
            "T台州",
            "T泰安",
            "T太原",
            "T泰州",
            "T唐山",
            "T桃园县",
            "T天津",
            "T天门",
            "T天水",
            "T铁岭",
            "T通化",
            "T通辽",
            "T铜川",
            "T铜陵",
            "T铜仁地区",
            "T图木舒克",
            "T吐鲁番地区",
            "T屯昌县",
            ",W",
            "W万宁",
            "W威海",
            "W潍坊",
            "W渭南",
            "W温州",
            "W文昌",
            "W文山壮族苗族自治州",
            "W乌海",
            "W乌兰察布",
            "W乌鲁木齐",
            "W芜湖",
            "W无锡",
            "W吴忠",
            "W梧州",
            "W武汉",
            "W五家渠",
            "W武威",
            "W五指山",
            ",X",
            "X西安",
            "X锡林郭勒盟",
            "X西宁",
            "X西沙群岛",
            "X西双版纳傣族自治州",
            "X仙桃",
            "X咸宁",
            "X咸阳",
            "X香港岛",
            "X湘潭",
            "X湘西土家族苗族自治州",
            "X襄阳",
            "X孝感",
            "X新北",
            "X新界",
            "X新乡",
            "X新余",
            "X忻州",
            "X新竹",
            "X新竹县",
            "X信阳",
            "X兴安盟",
            "X邢台",
            "X徐州",
            "X许昌",
            "X宣城",
            ",Y",
            "Y雅安",
            "Y烟台",
            "Y延安",
            "Y延边朝鲜族自治州",
            "Y盐城",
            "Y阳江",
            "Y阳泉",
            "Y扬州",
            "Y伊春",
            "Y伊犁哈萨克自治州",
            "Y宜宾",
            "Y宜昌",
            "Y宜春",
            "Y宜兰县",
            "Y益阳",
            "Y银川",
            "Y鹰潭",
            "Y营口",
            "Y永州",
            "Y榆林",
            "Y玉林",
            "Y玉树藏族自治州",
            "Y玉溪",
            "Y岳阳",
            "Y云浮",
            "Y云林县",
            "Y运城",
            ",Z",
            "Z枣庄",
            "Z湛江",
            "Z彰化县",
            "Z张家界",
            "Z张家口",
            "Z张掖",
            "Z漳州",
            "Z昭通",
            "Z肇庆",
            "Z镇江",
            "Z郑州",
            "Z中沙群岛的岛礁及其海域",
            "Z中山",
            "Z中卫",
            "Z重庆",
            "Z周口",
            "Z舟山",
            "Z珠海",
            "Z株洲",
            "Z驻马店",
            "Z淄博",
            "Z资阳",
            "Z自贡",
            "Z遵义"
    };

    /**
     * These plain Location callbacks satisfy the listener interface and do nothing. Fixes are
     * handled in the AMapLocation overload further down.
     */
    @Override
    public void onLocationChanged(Location location) {


    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Timeout posted by startLocation 12000 ms after the request. If a fix already arrived,
     * aMapLocation is set, stopLocation has already run, and nothing happens.
     */
    @Override
    public void run() { // 12秒后停止定位
        if (aMapLocation == null) {
            System.out.println("12秒内还没有定位成功，停止定位");
            stopLocation();// 销毁掉定位
        }
    }

    /**
     * Handles a non-null fix: keeps it for run(), reads citycode and desc from the extras when
     * present, saves city, address and coordinates, then stops location. Only the first fix is
     * saved.
     */
    @Override
    public void onLocationChanged(AMapLocation Location) {
        if (Location != null) {
            this.aMapLocation = Location;// 获取坐标


            Double geoLat, geoLng;
            String citycode = "";
            String desc = "";
            // When there are no extras, citycode and desc keep their empty defaults, so an empty
            // address is stored.
            Bundle locBundle = Location.getExtras();
            if (locBundle != null) {
                citycode = locBundle.getString("citycode");
                desc = locBundle.getString("desc");

            }
            geoLat = Location.getLatitude();
            geoLng = Location.getLongitude();

            // Drops the last character of the reported city, so "南京市" is stored as "南京", the short
            // form the list rows use.
            UserPreference.getInstance(getApplicationContext())
                    .setCity(Location.getCity().substring(0, Location.getCity().length() - 1));
            UserPreference.getInstance(getApplicationContext()).setAddr(desc);
            // The coordinates are stored as strings built from the Double values.
            UserPreference.getInstance(getApplicationContext()).setLng("" + geoLng);
            UserPreference.getInstance(getApplicationContext()).setLat("" + geoLat);
            stopLocation();
        }

    }
    // 启动定位
    private void startLocation() {
        // Requests "lbs" updates at least 2000 ms and 10 m apart, with this activity as the
        // listener.
        aMapLocManager = LocationManagerProxy.getInstance(this);

        aMapLocManager.requestLocationUpdates(

                "lbs", 2000, 10, this);

        // Posts this activity's run() as the 12 s timeout on handlerMap.
        handlerMap.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
    }

    // 销毁定位
    private void stopLocation() {
        // Removes the listener and destroys the proxy. Nulling the field afterwards turns any
        // later call into a no-op.
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(SelectCityActivity.this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row through the list's own adapter, so the position is resolved by whatever
        // adapter the list actually holds.
        SelectCityModel city = (SelectCityModel) parent.getAdapter().getItem(position);
        // Taps on title rows are ignored. Tapping a city row, including the current-location row,
        // saves its content as the selected city and closes the screen with a right-push
        // transition.
        if (!city.isTitle()) {
            UserPreference.getInstance(getApplicationContext()).setSelectCity(city.getContent());
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        }
    }
}
