/*
 * Holds one route's detail record for Gson and adds derived values that its getters build on
 * demand from pipe-delimited strings. Gson reads the @Expose fields when it is configured to
 * require that annotation. The other fields are derived and are filled either lazily by getters or
 * by initSummaryData. getCosts and getKilometers split and cache routeCostImage and
 * routeKilometerImage. parkingSport is read as "name|latitude|longitude". initSummaryData must run
 * before getRouteCosts, getRouteKilometers or getRouteTipses return anything but null, unless a
 * setter supplied those lists.
 */
package com.soltelor.hiroad.model;

import android.text.TextUtils;

import com.soltelor.hiroad.model.routedetail.RouteCost;
import com.soltelor.hiroad.model.routedetail.RouteKilometer;
import com.soltelor.hiroad.model.routedetail.RouteTip;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @category 路线详情基础数据对象
 *
 */
public class RouteBaseDetailModel implements Serializable{
	@Expose
	private long routeId;
	@Expose
	private String routeName;
	@Expose
	private String routeType;
	@Expose
	private String routeVia;
	@Expose
	private String routeDesc;
	@Expose
	private String routeTypeContent;
	@Expose
	private String routeLocation;
	@Expose
	private String routeBar;
	@Expose
	private String routeCostImage;
	@Expose
	private String routeKilometerImage;
	@Expose
	private String routeTips;
	@Expose
	private String bestTravelTime;
	@Expose
	private String recommondCar;
	@Expose
	private int recommondDegree;
	@Expose
	private int recommondTravleDateType;
	@Expose
	private String recommondTravleDate;
	@Expose
	private int visitCount;
	/**
	 * Protected rather than private so the RouteDetailModel subclass can read it directly when it
	 * rewrites the first impression.
	 */
	@Expose
	protected String routePlanDesc;
	@Expose
	protected String routePlanImage;
	@Expose
	private String routeCycle;
	@Expose
	private String routeCycleImage;
	@Expose
	private String listImage;
	@Expose
	private long addTime;
	@Expose
	private int status;
	@Expose
	private int mainType;
	@Expose
	private int likeCount;
	@Expose
	private int collectCount;
	/**
	 * Parsed by getParkingSportName, getLatitude and getLongitude, which expect exactly three '|'
	 * parts: name, latitude and longitude.
	 */
	@Expose
	private String parkingSport;
	
	private String[] routeVias;
	private String[] kilometers;
	private String[] costs;
	private String[] tips;
	private List<RouteTip> routeTipses;
	private String simpleRouteTypeContent;
	private String parkingSportName;
	private String latitude;
	private String longitude;
	private List<RouteCost> routeCosts;
	private List<RouteKilometer> routeKilometers;
    /**
     * 添加行程提醒对象
     * 
     * @param routeTip
     * 			         行程提醒对象
     */
	private void addRouteTip(RouteTip routeTip){
    	// The list is created on the first tip only, so routeTipses stays null when routeTips
    	// yields no non-empty tip.
    	if(routeTipses == null){
    		routeTipses = new ArrayList<RouteTip>(0);
    	}
		routeTipses.add(routeTip);
	}
	public long getAddTime() {
		return addTime;
	}
	public String getBestTravelTime() {
		return bestTravelTime;
	}
	public int getCollectCount() {
		return collectCount;
	}
	/**
	 * Calls getCosts for its side effect of filling the costs cache, then uses part 0 only when
	 * there are exactly five parts. For example, "1200|400|300|200|300" gives 1200, and any other
	 * part count gives 0. A non-numeric part makes Integer.valueOf throw NumberFormatException.
	 */
	public int getCost() {
        getCosts();
		if((costs!=null)&&(costs.length==5)){
            return Integer.valueOf(costs[0]);
        }
		return 0;
	}
	public String[] getCosts() {
		// Caches the first split, so later changes to routeCostImage are not seen unless setCosts
		// replaces the array. Trimming first stops surrounding blanks from staying in the end
		// parts, and String.split drops trailing empty parts, so "1|2|3|4|" has four parts, not
		// five.
		if(costs == null && routeCostImage != null){
			costs = routeCostImage.trim().split("\\|");
		}
		return costs;
	}
	/**
	 * Same scheme as getCost but needs exactly four parts. For example, "500|300|150|50" gives
	 * 500; three or five parts give 0.
	 */
	public int getKilometer() {
        getKilometers();
		if((kilometers!=null)&&(kilometers.length==4)){
			 return Integer.valueOf(kilometers[0]);
		}
		return 0;
	}
	public String[] getKilometers() {
		if(kilometers == null && routeKilometerImage != null){
			kilometers = routeKilometerImage.trim().split("\\|");
		}
		return kilometers;
	}
	public String getLatitude() {
		// Stays null while parkingSport is empty or does not have exactly three parts, and in that
		// case parkingSport is split again on every call. For example, "Lot A|30.12|120.45" gives
		// "30.12", kept as a string.
		if(this.latitude == null&&!TextUtils.isEmpty(this.parkingSport)){
            String[] parkingSportArr = this.parkingSport.split("\\|");
            if(parkingSportArr != null && parkingSportArr.length==3){
                this.latitude = parkingSportArr[1];
            }
		}
		return this.latitude;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public String getListImage() {
		return listImage;
	}
	public String getLongitude() {
		// Takes part 2 of the same three-part parkingSport. Like getLatitude, it caches only on
		// success.
		if(this.longitude == null&&!TextUtils.isEmpty(this.parkingSport)){
			String[] parkingSportArr = this.parkingSport.split("\\|");
			if (parkingSportArr != null && parkingSportArr.length==3) {
				this.longitude = parkingSportArr[2];
			}
		}
		return this.longitude;
	}
	public int getMainType() {
		return mainType;
	}
	public String getParkingSport() {
		return parkingSport;
	}
	public String getParkingSportName() {
		// Takes part 0 of parkingSport. For example, "Lot A|30.12|120.45" gives "Lot A".
		if(this.parkingSportName == null&&!TextUtils.isEmpty(this.parkingSport)){
			String[] parkingSportArr = this.parkingSport.split("\\|");
			if (parkingSportArr != null && parkingSportArr.length==3) {
				this.parkingSportName = parkingSportArr[0];
			}
		}
		return this.parkingSportName;
	}
	public String getRecommondCar() {
		return recommondCar;
	}
	public int getRecommondDegree() {
		return recommondDegree;
	}
	public String getRecommondTravleDate() {
		return recommondTravleDate;
	}
	public int getRecommondTravleDateType() {
		return recommondTravleDateType;
	}
	public String getRouteBar() {
		return routeBar;
	}
	public String getRouteCostImage() {
		return routeCostImage;
	}
	public List<RouteCost> getRouteCosts() {
		return routeCosts;
	}
	public String getRouteCycle() {
		return routeCycle;
	}
	public String getRouteCycleImage() {
		return routeCycleImage;
	}
	public String getRouteDesc() {
		return routeDesc;
	}
	public long getRouteId() {
		return routeId;
	}
	public String getRouteKilometerImage() {
		return routeKilometerImage;
	}
	public List<RouteKilometer> getRouteKilometers() {
		return routeKilometers;
	}
	public String getRouteLocation() {
		return routeLocation;
	}
	public String getRouteName() {
		return routeName;
	}
	public String getRoutePlanDesc() {
		return routePlanDesc;
	}
	public String getRoutePlanImage() {
		return routePlanImage;
	}
	public List<RouteTip> getRouteTipses() {
		return routeTipses;
	}
	public String getRouteType() {
		return routeType;
	}
	public String getRouteTypeContent() {
		return routeTypeContent;
	}
	public String getRouteVia() {
		return routeVia;
	}
	public String[] getRouteVias(){
		// Not cached: it splits routeVia again on every call when routeVia is non-empty. Otherwise
		// it returns whatever array the last split left, or null.
		if(!TextUtils.isEmpty(this.routeVia)){
			this.routeVias = this.routeVia.split("\\|");
		}
		return this.routeVias;
	}
	/**
	 * Returns the raw string that initTips splits on '$'.
	 */
	public String getRoutetips() {
		return routeTips;
	}
	public String getSimpleRouteTypeContent() {
		// Requires routeTypeContent to be non-null on the first call, or replace throws
		// NullPointerException. For example, "Coast|Mountain" becomes "Coast Mountain". An empty
		// result is not treated as cached, so it is recomputed on each call.
		if(TextUtils.isEmpty(this.simpleRouteTypeContent)){
			this.simpleRouteTypeContent = this.routeTypeContent.replace('|', ' ');
		}
		return this.simpleRouteTypeContent;
	}
	
	
	public int getStatus() {
		return status;
	}
	public String[] getTips() {
		// Splits routeTips on '|' on every call and overwrites the tips field. When routeTips is
		// empty it returns null and leaves tips as it was.
		if(TextUtils.isEmpty(this.routeTips)){
			return null;
		}
		this.tips = this.routeTips.split("\\|");
		return tips;
	}
	
	public int getVisitCount() {
		return visitCount;
	}
	public void initSummaryData(){
        // getCosts() fills the costs cache, which is why the field can be read right after it.
        // Only a five-part value is itemized: parts 1 to 4 become accommodation, fuel, tolls and
        // tickets with types 0 to 3, and part 0 stays for getCost. For example,
        // "1200|400|300|200|300" gives items 400, 300, 200 and 300. Each call builds a new list
        // that replaces the previous one, and the list is then sorted by RouteCost's own ordering.
        if((getCosts()!=null)&&(costs.length==5)){
            routeCosts = new ArrayList<RouteCost>();
            RouteCost accomCost = new RouteCost();
            accomCost.setRouteCost(Integer.valueOf(costs[1]));
            accomCost.setRouteCostName("住宿");
            accomCost.setRouteCostType(0);
            routeCosts.add(accomCost);
            RouteCost oilCost = new RouteCost();
            oilCost.setRouteCost(Integer.valueOf(costs[2]));
            oilCost.setRouteCostName("油费");
            oilCost.setRouteCostType(1);
            routeCosts.add(oilCost);
            RouteCost roadCost = new RouteCost();
            roadCost.setRouteCost(Integer.valueOf(costs[3]));
            roadCost.setRouteCostName("过路费");
            roadCost.setRouteCostType(2);
            routeCosts.add(roadCost);
            RouteCost ticketCost = new RouteCost();
            ticketCost.setRouteCost(Integer.valueOf(costs[4]));
            ticketCost.setRouteCostName("门票");
            ticketCost.setRouteCostType(3);
            routeCosts.add(ticketCost);
            Collections.sort(routeCosts);
        }


        // Only a four-part value is itemized: parts 1 to 3 become highway, national road and
        // mountain road with types 0 to 2, and part 0 is left to getKilometer.
        if((getKilometers()!=null)&&(kilometers.length==4)){

            routeKilometers = new ArrayList<RouteKilometer>();
            RouteKilometer highWayKilometer = new RouteKilometer();
            highWayKilometer.setRouteKilometer(Integer.valueOf(kilometers[1]));
            highWayKilometer.setRouteKilometerName("高速");
            highWayKilometer.setRouteKilometerType(0);
            routeKilometers.add(highWayKilometer);
            RouteKilometer nationalHighwayKilometer = new RouteKilometer();
            nationalHighwayKilometer.setRouteKilometer(Integer.valueOf(kilometers[2]));
            nationalHighwayKilometer.setRouteKilometerName("国道");
            nationalHighwayKilometer.setRouteKilometerType(1);
            routeKilometers.add(nationalHighwayKilometer);
            RouteKilometer mountainKilometer = new RouteKilometer();
            mountainKilometer.setRouteKilometer(Integer.valueOf(kilometers[3]));
            mountainKilometer.setRouteKilometerName("山道");
            mountainKilometer.setRouteKilometerType(2);
            routeKilometers.add(mountainKilometer);
            Collections.sort(routeKilometers);
        }
        // initTips appends to routeTipses without clearing it, so each further call of
        // initSummaryData adds the same tips again.
        initTips();
	}
	public void initTips() {
		// Splits on '$', trims each piece and skips empty ones. Any '#' in a piece makes it type
		// 0, and every '#' is removed from its text. For example, "#Bring ID$ Fuel up early $"
		// gives (0, "Bring ID") and (1, "Fuel up early").
		if(!TextUtils.isEmpty(this.routeTips)){
			String[] tipes = this.routeTips.split("\\$");
			if(tipes != null){
				for (String string : tipes) {
					string = string.trim();
					if(!TextUtils.isEmpty(string)){
						RouteTip routeTip;
						// tips marked with '#' are important (type 0), others general (type 1)
						if(string.contains("#")){
							String content = string.replaceAll("#", "");
							routeTip = new RouteTip(0, content);
						}else{
							routeTip = new RouteTip(1, string);
						}
                        addRouteTip(routeTip);
                    }
                }
			}
		}
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public void setBestTravelTime(String bestTravelTime) {
		this.bestTravelTime = bestTravelTime;
	}
	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
	/**
	 * Replaces the cached split, so getCost and initSummaryData then use this array instead of
	 * parsing routeCostImage.
	 */
	public void setCosts(String[] costs) {
		this.costs = costs;
	}
	/**
	 * Replaces the cached split used by getKilometer and initSummaryData.
	 */
	public void setKilometers(String[] kilometers) {
		this.kilometers = kilometers;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public void setListImage(String listImage) {
		this.listImage = listImage;
	}
	public void setMainType(int mainType) {
		this.mainType = mainType;
	}
	public void setParkingSport(String parkingSport) {
		this.parkingSport = parkingSport;
	}
	public void setRecommondCar(String recommondCar) {
		this.recommondCar = recommondCar;
	}
	public void setRecommondDegree(int recommondDegree) {
		this.recommondDegree = recommondDegree;
	}
	public void setRecommondTravleDate(String recommondTravleDate) {
		this.recommondTravleDate = recommondTravleDate;
	}
	public void setRecommondTravleDateType(int recommondTravleDateType) {
		this.recommondTravleDateType = recommondTravleDateType;
	}
	public void setRouteBar(String routeBar) {
		this.routeBar = routeBar;
	}
	public void setRouteCostImage(String routeCostImage) {
		this.routeCostImage = routeCostImage;
	}
	public void setRouteCosts(List<RouteCost> routeCosts) {
		this.routeCosts = routeCosts;
	}
	public void setRouteCycle(String routeCycle) {
		this.routeCycle = routeCycle;
	}
	public void setRouteCycleImage(String routeCycleImage) {
		this.routeCycleImage = routeCycleImage;
	}
	public void setRouteDesc(String routeDesc) {
		this.routeDesc = routeDesc;
	}
	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}
	public void setRouteKilometerImage(String routeKilometerImage) {
		this.routeKilometerImage = routeKilometerImage;
	}
	public void setRouteKilometers(List<RouteKilometer> routeKilometers) {
		this.routeKilometers = routeKilometers;
	}
	public void setRouteLocation(String routeLocation) {
		this.routeLocation = routeLocation;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public void setRoutePlanDesc(String routePlanDesc) {
		this.routePlanDesc = routePlanDesc;
	}
	public void setRoutePlanImage(String routePlanImage) {
		this.routePlanImage = routePlanImage;
	}
	public void setRouteTips(String routeTips) {
		this.routeTips = routeTips;
	}
	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}
	public void setRouteTypeContent(String routeTypeContent) {
		this.routeTypeContent = routeTypeContent;
	}
	public void setRouteVia(String routeVia) {
		this.routeVia = routeVia;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * The next getTips call with non-empty routeTips overwrites this array.
	 */
	public void setTips(String[] tips) {
		this.tips = tips;
	}
	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}
}
