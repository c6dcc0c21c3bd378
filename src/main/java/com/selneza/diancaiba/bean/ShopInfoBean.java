/*
 * Holds one restaurant record as a plain serializable bean, read and written through getter and
 * setter pairs with no validation, parsing or cross-field logic. Most values, including counts,
 * coordinates and yes/no markers, are kept as raw Strings, so callers must convert them and cope
 * with null. The four list fields and the shop-hours text start with non-null defaults. Every
 * other reference field starts null, the booleans start false and _id starts at zero. Setters
 * store exactly the reference passed in, so a list handed in or read out is shared between the
 * caller and this bean.
 */
package com.selneza.diancaiba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no custom writeObject or readObject, so default serialization applies and every
 * non-transient field is written, including the lists and everything inside them.
 */
public class ShopInfoBean implements Serializable {


    /**
     * Version number that Java serialization checks for this class only. Changing it makes
     * ShopInfoBean data serialized earlier fail to read back with InvalidClassException. Sharing
     * the same number with ShopInfoPingJiaBean has no effect, because the check is made per class.
     */
    private static final long serialVersionUID = 146446546445646L;

    /**
     * Kept as a String, so comparing two shop ids needs equals rather than ==.
     */
    private String shop_id;

    private String shop_group_id;

    private String shop_name;

    private String shop_user_id;

    private String shop_addtime;

    private String shop_updatetime;

    /**
     * This text is returned until setShop_hours runs. Passing null stores null rather than
     * restoring the default: setShop_hours(null) makes getShop_hours() return null.
     */
    private String shop_hours = "08:00 - 20:00";

    private String shop_intro;

    private String shop_linkname;

    private String shop_linktel;

    private String shop_tel;

    private String shop_address;

    /**
     * The country, province, city, district, region and area ids are independent Strings. No
     * setter here checks that they agree with each other or with shop_area_allid.
     */
    private String shop_country_id;

    private String shop_province_id;

    private String shop_city_id;

    private String shop_district_id;

    private String shop_region_id;

    private String shop_area_id;

    private String shop_area_allid;

    private String shop_state;

    private String shop_pic_small;

    private String shop_pic;

    private String shop_mode;

    private String shop_ticket;

    /**
     * The count arrives as text. A caller must parse it, for example Integer.parseInt("12") gives
     * 12, and must handle null or non-numeric values itself.
     */
    private String shop_hits;

    private String shop_menu_num;

    private String shop_isdel;

    private String shop_rebate;

    private String shop_sms;

    private String shop_support_score;

    private String shop_tj;

    private String shop_jian;

    private String shop_desc;

    private String area;

    /**
     * Coordinates are Strings, so any distance calculation must parse both first, for example with
     * Double.parseDouble.
     */
    private String shop_lng;

    private String shop_lat;

    /**
     * Stored exactly as given. Changing shop_lng or shop_lat does not update this value.
     */
    private String distance;

    private String shop_sort;

    private String commnum;

    private String shop_type_name;

    private String pinfeng;

    //人均属性
    private String person_agin;

    /**
     * String flags such as this one and shop_is_canorderseat are separate from the boolean fields.
     * Calling setShop_is_canorderseat does not change isCanOrderSeat, and the reverse is also
     * true, so code that uses both must keep them in step.
     */
    private String shop_is_canorder;

    private String shop_is_activity;

    private String shop_is_canorderseat;

    private String shop_type_id;

    /**
     * isCollectionstate() returns false until setCollectionstate(true) is called.
     */
    private boolean collectionstate = false;

    //餐馆图片代表数
    private String shop_pic_num;

    /**
     * Starts as an empty list, so getHotdishesinfo returns null only after setHotdishesinfo(null).
     * Its elements must be Serializable for a non-empty list to serialize with this bean;
     * otherwise writing throws NotSerializableException.
     */
    private List<HotCaiPinBean> hotdishesinfo = new ArrayList<>();

    /**
     * Holds ShopInfoPingJiaBean items, which are Serializable, so serializing this bean also
     * writes each comment and its image list.
     */
    private List<ShopInfoPingJiaBean> commentinfo = new ArrayList<>();

    //优惠券
    private List<ShopCoupon> shopCouponList = new ArrayList<>();

    //是否显示所有优惠券
    private boolean isShowAllCoupon;

    //是否有wifi
    private boolean isHasWifi;

    //是否有停车
    private boolean isHasParking;

    //是否有优惠抵现
    private boolean isHasCouponPay;

    //优惠抵现描述
    private String couponPayDesc;

    //礼品储值相关
    private List<ExchangeCoupon> exchangeCouponList = new ArrayList<>();

    //是否可以预定座位
    private boolean isCanOrderSeat;

    //获得指点礼品券List
    public List<ExchangeCoupon> getExchangeCouponList() {
        // Returns the stored list, not a copy, so adding to or removing from it changes this bean.
        return exchangeCouponList;
    }

    //设置指点礼品券List
    public void setExchangeCouponList(List<ExchangeCoupon> exchangeCouponList) {
        // Keeps the caller's list itself, with no copy. Passing null makes getExchangeCouponList
        // return null afterwards.
        this.exchangeCouponList = exchangeCouponList;
    }

    //获得是否可以预定座位
    public boolean isCanOrderSeat() {
        // Reads only the boolean field. The String shop_is_canorderseat is not consulted.
        return isCanOrderSeat;
    }

    //设置是否可以预定座位
    public void setCanOrderSeat(boolean isCanOrderSeat) {
        this.isCanOrderSeat = isCanOrderSeat;
    }

    //获得优惠抵现描述
    public String getCouponPayDesc() {
        // Starts null, and no code here fills it from isHasCouponPay, so a shop can be flagged
        // true with no description.
        return couponPayDesc;
    }

    //设置优惠抵现描述
    public void setCouponPayDesc(String couponPayDesc) {
        this.couponPayDesc = couponPayDesc;
    }

    //获得餐馆是否有优惠抵现
    public boolean isHasCouponPay() {
        return isHasCouponPay;
    }

    //设置餐馆是否有优惠抵现
    public void setHasCouponPay(boolean isHasCouponPay) {
        this.isHasCouponPay = isHasCouponPay;
    }

    //获得餐馆等级
    public String getShop_type_id() {
        return shop_type_id;
    }

    //设置餐馆等级
    public void setShop_type_id(String shop_type_id) {
        this.shop_type_id = shop_type_id;
    }

    //获得优惠券显示
    public boolean isShowAllCoupon() {
        return isShowAllCoupon;
    }

    //设置优惠券显示
    public void setShowAllCoupon(boolean isShowAllCoupon) {
        this.isShowAllCoupon = isShowAllCoupon;
    }

    /**
     * The accessor names drop the field's is prefix: the field isHasWifi is read by isHasWifi()
     * and written by setHasWifi. The parking, coupon-pay, show-all-coupon and order-seat flags
     * follow the same pattern.
     */
    public boolean isHasWifi() {
        return isHasWifi;
    }

    public void setHasWifi(boolean isHasWifi) {
        this.isHasWifi = isHasWifi;
    }

    public boolean isHasParking() {
        return isHasParking;
    }

    public void setHasParking(boolean isHasParking) {
        this.isHasParking = isHasParking;
    }

    public String getShop_is_canorderseat() {
        return shop_is_canorderseat;
    }

    public void setShop_is_canorderseat(String shop_is_canorderseat) {
        this.shop_is_canorderseat = shop_is_canorderseat;
    }

    public String getShop_pic_num() {
        return shop_pic_num;
    }

    public void setShop_pic_num(String shop_pic_num) {
        this.shop_pic_num = shop_pic_num;
    }

    /**
     * Static, so it returns the class constant without needing an instance.
     */
    public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns the live coupon list. Clearing it also empties the coupons held by this bean.
	 */
	public List<ShopCoupon> getShopCouponList() {
        return shopCouponList;
    }

    /**
     * Stores the reference as given. Later changes the caller makes to that list show up here.
     */
    public void setShopCouponList(List<ShopCoupon> shopCouponList) {
        this.shopCouponList = shopCouponList;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Holds whatever text the setter received. No value is mapped to true or false here, so
     * callers decide which strings count as yes.
     */
    public String getShop_is_canorder() {
        return shop_is_canorder;
    }

    public void setShop_is_canorder(String shop_is_canorder) {
        this.shop_is_canorder = shop_is_canorder;
    }

    public String getShop_is_activity() {
        return shop_is_activity;
    }

    public void setShop_is_activity(String shop_is_activity) {
        this.shop_is_activity = shop_is_activity;
    }

    public boolean isCollectionstate() {
        return collectionstate;
    }

    public void setCollectionstate(boolean collectionstate) {
        this.collectionstate = collectionstate;
    }

    public String getPerson_agin() {
        return person_agin;
    }

    public void setPerson_agin(String person_agin) {
        this.person_agin = person_agin;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_group_id() {
        return shop_group_id;
    }

    public void setShop_group_id(String shop_group_id) {
        this.shop_group_id = shop_group_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_user_id() {
        return shop_user_id;
    }

    public void setShop_user_id(String shop_user_id) {
        this.shop_user_id = shop_user_id;
    }

    public String getShop_addtime() {
        return shop_addtime;
    }

    public void setShop_addtime(String shop_addtime) {
        this.shop_addtime = shop_addtime;
    }

    public String getShop_updatetime() {
        return shop_updatetime;
    }

    public void setShop_updatetime(String shop_updatetime) {
        this.shop_updatetime = shop_updatetime;
    }

    /**
     * Returns the default range text if setShop_hours has never been called.
     */
    public String getShop_hours() {
        return shop_hours;
    }

    public void setShop_hours(String shop_hours) {
        this.shop_hours = shop_hours;
    }

    public String getShop_intro() {
        return shop_intro;
    }

    public void setShop_intro(String shop_intro) {
        this.shop_intro = shop_intro;
    }

    public String getShop_linkname() {
        return shop_linkname;
    }

    public void setShop_linkname(String shop_linkname) {
        this.shop_linkname = shop_linkname;
    }

    public String getShop_linktel() {
        return shop_linktel;
    }

    public void setShop_linktel(String shop_linktel) {
        this.shop_linktel = shop_linktel;
    }

    public String getShop_tel() {
        return shop_tel;
    }

    public void setShop_tel(String shop_tel) {
        this.shop_tel = shop_tel;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getShop_province_id() {
        return shop_province_id;
    }

    public void setShop_province_id(String shop_province_id) {
        this.shop_province_id = shop_province_id;
    }

    public String getShop_city_id() {
        return shop_city_id;
    }

    public void setShop_city_id(String shop_city_id) {
        this.shop_city_id = shop_city_id;
    }

    public String getShop_district_id() {
        return shop_district_id;
    }

    public void setShop_district_id(String shop_district_id) {
        this.shop_district_id = shop_district_id;
    }

    public String getShop_area_id() {
        return shop_area_id;
    }

    public void setShop_area_id(String shop_area_id) {
        this.shop_area_id = shop_area_id;
    }

    public String getShop_area_allid() {
        return shop_area_allid;
    }

    public void setShop_area_allid(String shop_area_allid) {
        this.shop_area_allid = shop_area_allid;
    }

    public String getShop_state() {
        return shop_state;
    }

    public void setShop_state(String shop_state) {
        this.shop_state = shop_state;
    }

    public String getShop_pic_small() {
        return shop_pic_small;
    }

    public void setShop_pic_small(String shop_pic_small) {
        this.shop_pic_small = shop_pic_small;
    }

    public String getShop_pic() {
        return shop_pic;
    }

    public void setShop_pic(String shop_pic) {
        this.shop_pic = shop_pic;
    }

    public String getShop_mode() {
        return shop_mode;
    }

    public void setShop_mode(String shop_mode) {
        this.shop_mode = shop_mode;
    }

    public String getShop_ticket() {
        return shop_ticket;
    }

    public void setShop_ticket(String shop_ticket) {
        this.shop_ticket = shop_ticket;
    }

    public String getShop_hits() {
        return shop_hits;
    }

    public void setShop_hits(String shop_hits) {
        this.shop_hits = shop_hits;
    }

    public String getShop_menu_num() {
        return shop_menu_num;
    }

    public void setShop_menu_num(String shop_menu_num) {
        this.shop_menu_num = shop_menu_num;
    }

    /**
     * Kept as text rather than boolean. Nothing in this bean checks it, so filtering out records
     * based on it is left to callers.
     */
    public String getShop_isdel() {
        return shop_isdel;
    }

    public void setShop_isdel(String shop_isdel) {
        this.shop_isdel = shop_isdel;
    }

    public String getShop_rebate() {
        return shop_rebate;
    }

    public void setShop_rebate(String shop_rebate) {
        this.shop_rebate = shop_rebate;
    }

    public String getShop_sms() {
        return shop_sms;
    }

    public void setShop_sms(String shop_sms) {
        this.shop_sms = shop_sms;
    }

    public String getShop_support_score() {
        return shop_support_score;
    }

    public void setShop_support_score(String shop_support_score) {
        this.shop_support_score = shop_support_score;
    }

    public String getShop_tj() {
        return shop_tj;
    }

    public void setShop_tj(String shop_tj) {
        this.shop_tj = shop_tj;
    }

    public String getShop_jian() {
        return shop_jian;
    }

    public void setShop_jian(String shop_jian) {
        this.shop_jian = shop_jian;
    }

    public String getShop_desc() {
        return shop_desc;
    }

    public void setShop_desc(String shop_desc) {
        this.shop_desc = shop_desc;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getShop_country_id() {
        return shop_country_id;
    }

    public void setShop_country_id(String shop_country_id) {
        this.shop_country_id = shop_country_id;
    }

    public String getShop_region_id() {
        return shop_region_id;
    }

    public void setShop_region_id(String shop_region_id) {
        this.shop_region_id = shop_region_id;
    }

    /**
     * Follows the same sharing rule as the other list getters: the returned list is the stored
     * one.
     */
    public List<HotCaiPinBean> getHotdishesinfo() {
        return hotdishesinfo;
    }

    public void setHotdishesinfo(List<HotCaiPinBean> hotdishesinfo) {
        this.hotdishesinfo = hotdishesinfo;
    }

    public List<ShopInfoPingJiaBean> getCommentinfo() {
        return commentinfo;
    }

    /**
     * Stores the given reference with no copy. Passing null makes getCommentinfo return null.
     */
    public void setCommentinfo(List<ShopInfoPingJiaBean> commentinfo) {
        this.commentinfo = commentinfo;
    }

    public String getShop_lng() {
        return shop_lng;
    }

    public void setShop_lng(String shop_lng) {
        this.shop_lng = shop_lng;
    }

    public String getShop_lat() {
        return shop_lat;
    }

    public void setShop_lat(String shop_lat) {
        this.shop_lat = shop_lat;
    }

    /**
     * Compared as text, "10" sorts before "2", so parse the value before ordering shops by it.
     */
    public String getShop_sort() {
        return shop_sort;
    }

    public void setShop_sort(String shop_sort) {
        this.shop_sort = shop_sort;
    }

    /**
     * The count is text. Parse it before comparing numerically, since string order puts "10"
     * before "9".
     */
    public String getCommnum() {
        return commnum;
    }

    public void setCommnum(String commnum) {
        this.commnum = commnum;
    }

    public String getShop_type_name() {
        return shop_type_name;
    }

    public void setShop_type_name(String shop_type_name) {
        this.shop_type_name = shop_type_name;
    }

    public String getPinfeng() {
        return pinfeng;
    }

    public void setPinfeng(String pinfeng) {
        this.pinfeng = pinfeng;
    }

    /**
     * Being an int, it reads 0 until set_id is called and can never be null, unlike the String
     * shop_id.
     */
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

}
