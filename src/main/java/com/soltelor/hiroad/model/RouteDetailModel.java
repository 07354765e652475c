/*
 * Extends the route detail with route nodes, scenic screens and an HTML URL. Three init methods
 * turn that nested Gson data into flat, sorted lists for display. initImpressionData and
 * initRecommonds both sort routeNodeList in place and gather each node's scenic impressions or
 * recommendations in node order. initializeScenicLayerData groups scenic screen images into one
 * layer per image category, ordered from the highest category down. The matching getters return
 * null until their init method has run, unless a setter supplied the value.
 */
package com.soltelor.hiroad.model;

import android.text.TextUtils;

import com.soltelor.hiroad.model.routedetail.BRouteTripPlanContent;
import com.soltelor.hiroad.model.routedetail.RouteNode;
import com.soltelor.hiroad.model.routedetail.ScenicImpression;
import com.soltelor.hiroad.model.routedetail.ScenicImpressionGallery;
import com.soltelor.hiroad.model.routedetail.ScenicLayerImage;
import com.soltelor.hiroad.model.routedetail.ScenicLayerScreen;
import com.soltelor.hiroad.model.routedetail.ScenicRecommond;
import com.soltelor.hiroad.model.routedetail.ScenicRecommondItem;
import com.soltelor.hiroad.model.routedetail.ScenicScreen;
import com.soltelor.hiroad.model.routedetail.ScenicSpots;
import com.soltelor.hiroad.widget.parallaxscrollview.ScaleInterpolator;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @category 路线详情显示详情
 *
 */
public class RouteDetailModel extends RouteBaseDetailModel {

	@Expose
	private List<RouteNode> routeNodeList;

	@Expose
	private List<ScenicScreen> scenicScreenList;
	@Expose
	private String htmlUrl;
	
	@Expose
	private String communityLocation;

	/**
	 * Filled by initRecommonds with a fresh list on each call.
	 */
	private List<ScenicRecommond> scenicRecommonds;

	private List<ScenicImpression> scenicImpressions;

	private List<ScenicLayerScreen> scenicLayerScreenList;
	
	/**
	 * Maps each numeric image category to its layer. It is created by initializeScenicLayerData on
	 * the first image that has a category and is kept across calls.
	 */
	private Map<Integer, ScenicLayerScreen> scenicLayerSet;
	
	private void initScenicRecommondContent(ScenicRecommond scenicRecommond) {
        // Only a listDesc containing '$' or '#' is parsed. It is split on '$' into items. An item
        // with '#' is split on '#' and the text before the first '#' is dropped: two parts give
        // type 1 with part 1, three parts give type 2 with parts 1 and 2, and other counts add
        // nothing. An item without '#' becomes type 3 with its whole trimmed text, so a leading
        // '$' yields an empty type 3 item. For example, "#Title#Note$ plain" gives (2, "Title",
        // "Note") and (3, "plain").
        List<ScenicRecommondItem> scenicRecommondDetails = scenicRecommond
                .getScenicRecommondDetails();
        if (scenicRecommondDetails != null) {
            for (ScenicRecommondItem scenicRecommondDetail : scenicRecommondDetails) {
                String listDesc = scenicRecommondDetail.getListDesc();
                if (!TextUtils.isEmpty(listDesc)) {
                    if (listDesc.contains("$") || listDesc.contains("#")) {
                        String[] contentAllArr = listDesc.split("\\$");
                        if (contentAllArr != null) {
                            for (String contentItem : contentAllArr) {
                                contentItem = contentItem.trim();
                                if (contentItem.contains("#")) {
                                    String[] contentItemArr = contentItem
                                            .split("#");
                                    if (contentItemArr != null) {
                                        if (contentItemArr.length == 2) {
                                            scenicRecommondDetail
                                                    .addCustomContentModel(new BRouteTripPlanContent(
                                                            1,
                                                            contentItemArr[1],
                                                            null));
                                        } else if (contentItemArr.length == 3) {
                                            scenicRecommondDetail
                                                    .addCustomContentModel(new BRouteTripPlanContent(
                                                            2,
                                                            contentItemArr[1],
                                                            contentItemArr[2]));
                                        }
                                    }
                                } else {
                                    scenicRecommondDetail
                                            .addCustomContentModel(new BRouteTripPlanContent(
                                                    3,
                                                    contentItem, null));
                                }
                            }
                        }
                    }
                }
            }
        }
	}

	public String getCommunityLocation() {
		return communityLocation;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public List<RouteNode> getRouteNodeList() {
		return routeNodeList;
	}

	public List<ScenicImpression> getScenicImpressions() {
		return scenicImpressions;
	}

	public List<ScenicLayerScreen> getScenicLayerScreenList() {
		return scenicLayerScreenList;
	}

    public Map<Integer, ScenicLayerScreen> getScenicLayerSet() {
		return scenicLayerSet;
	}

	public List<ScenicRecommond> getScenicRecommonds() {
		return scenicRecommonds;
	}

	public List<ScenicScreen> getScenicScreenList() {
		return scenicScreenList;
	}
	
	public void initImpressionData() {
		// Sorts routeNodeList in place and rebuilds scenicImpressions on each call. Each node's
		// impression list and every gallery in it must be non-null, or the loops throw
		// NullPointerException. Sorting affects the lists the nodes own, and the flat list holds
		// the same impression objects, so the rewrite below also changes the node's impression.
		if (routeNodeList != null) {
			Collections.sort(routeNodeList);
			scenicImpressions = new LinkedList<ScenicImpression>();
			for (RouteNode routeNodeItem : routeNodeList) {
				ScenicSpots scenicSpotsModel = routeNodeItem
						.getScenicSpotsModel();
				if (scenicSpotsModel != null) {
					List<ScenicImpression> scenicImpressionList = scenicSpotsModel
							.getScenicImpressionList();
					for (ScenicImpression scenicImpressionItem : scenicImpressionList) {
						List<ScenicImpressionGallery> scenicImpressionGalleryList = scenicImpressionItem
								.getScenicImpressionGalleryList();
						Collections.sort(scenicImpressionGalleryList);
					}
					Collections.sort(scenicImpressionList);
					scenicImpressions.addAll(scenicImpressionList);
				}
			}
			// With an HTML URL, the first impression is dropped, but only when more than one
			// exists. Without one, a non-empty routePlanDesc instead replaces the first
			// impression's content, sets its title to the quoted "best trip plan" label, and sets
			// the first gallery image's original to routePlanImage.
			if(!TextUtils.isEmpty(this.htmlUrl)){
				if(scenicImpressions != null && scenicImpressions.size()>1){
					scenicImpressions.remove(0);
				}
			}else{
				if (!TextUtils.isEmpty(this.routePlanDesc)) {
					if (scenicImpressions.size() > 0) {
						scenicImpressions.get(0).setImpressionContent(this.routePlanDesc);
						scenicImpressions.get(0).setImpressionTitle("\"最佳行程规划\"");
						List<ScenicImpressionGallery> scenicImpressionGalleryList = scenicImpressions
								.get(0)
								.getScenicImpressionGalleryList();
						if (scenicImpressionGalleryList != null) {
							if (scenicImpressionGalleryList.size() > 0) {
								scenicImpressionGalleryList.get(0)
									.setImgOriginal(this.routePlanImage);
							}
						}
					}
				}
			}
			
		}
	}

	public void initRecommonds() {
		// Each node's recommendation list must be non-null. Every recommendation is parsed through
		// initScenicRecommondContent before the list is sorted and appended, so running this again
		// parses the same items again.
		if (routeNodeList != null) {
			Collections.sort(routeNodeList);
			scenicRecommonds = new LinkedList<ScenicRecommond>();
			for (RouteNode routeNodeItem : routeNodeList) {
				ScenicSpots scenicSpotsModel = routeNodeItem
						.getScenicSpotsModel();
				if (scenicSpotsModel != null) {
					List<ScenicRecommond> scenicRecommond = scenicSpotsModel.getScenicRecommond();
					for (ScenicRecommond tempScenicRecommond : scenicRecommond) {
						initScenicRecommondContent(tempScenicRecommond);
					}
					Collections.sort(scenicRecommond);
					scenicRecommonds.addAll(scenicRecommond);
				}
			}
		}
	}

	public void initializeScenicLayerData() {
		// Requires scenicScreenList to be non-null, since it is sorted before the loop. Because
		// screens are sorted first, images inside each layer keep screen order and then image
		// order. A non-numeric imgCategory makes Integer.valueOf throw NumberFormatException.
		Collections.sort(this.scenicScreenList);
		for (ScenicScreen scenicScreen : scenicScreenList) {
			List<ScenicLayerImage> imageList = scenicScreen.getImage();
			if (imageList != null && !imageList.isEmpty()) {
				for (ScenicLayerImage image : imageList) {
					String imgCategoryStr = image.getImgCategory();
					if (!TextUtils.isEmpty(imgCategoryStr)) {
						int imgCategory = Integer.valueOf(imgCategoryStr);
						ScenicLayerScreen sls = null;
						if(scenicLayerSet == null){
							scenicLayerSet = new HashMap<Integer, ScenicLayerScreen>();
						}
						// The first image of a category creates its layer. Only categories 5 and 3
						// get a ScaleInterpolator, and layers of any other category keep whatever
						// default ScenicLayerScreen has.
						if(!scenicLayerSet.containsKey(imgCategory)){
							sls = new ScenicLayerScreen();
							sls.setImgCategory(imgCategory);
							scenicLayerSet.put(imgCategory, sls);
							if(imgCategory == 5){
								sls.setInterpolator(new ScaleInterpolator(0.934579f));
							}else if(imgCategory == 3){
								sls.setInterpolator(new ScaleInterpolator(1.07f));
							}
						}else{
							sls = scenicLayerSet.get(imgCategory);
						}
						sls.addScenicLayerImage(image);
					}

				}
			}
		}
		// scenicLayerScreenList is appended to and never cleared, and scenicLayerSet keeps its
		// layers. A second call therefore adds every image to its layer again and lists each layer
		// twice. For example, categories {1, 3, 5} give the order 5, 3, 1.
		if(scenicLayerSet != null && !scenicLayerSet.isEmpty()){
			Set<Integer> keySet = scenicLayerSet.keySet();
			List<Integer> temp = new ArrayList<Integer>(keySet);
			// layers ordered by category, highest first
			Collections.sort(temp, Collections.reverseOrder());
			for (Integer integer : temp) {
				if(scenicLayerScreenList == null){
					scenicLayerScreenList = new LinkedList<ScenicLayerScreen>();
				}
				scenicLayerScreenList.add(scenicLayerSet.get(integer));
			}
		}
	}
	
	public void setCommunityLocation(String communityLocation) {
		this.communityLocation = communityLocation;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public void setRouteNodeList(List<RouteNode> routeNodeList) {
		this.routeNodeList = routeNodeList;
	}

	public void setScenicImpressions(List<ScenicImpression> scenicImpressions) {
		this.scenicImpressions = scenicImpressions;
	}

	public void setScenicLayerScreenList(List<ScenicLayerScreen> scenicLayerScreenList) {
		this.scenicLayerScreenList = scenicLayerScreenList;
	}

	public void setScenicLayerSet(Map<Integer, ScenicLayerScreen> scenicLayerSet) {
		this.scenicLayerSet = scenicLayerSet;
	}
	
	public void setScenicScreenList(List<ScenicScreen> scenicScreenList) {
		this.scenicScreenList = scenicScreenList;
	}

}
