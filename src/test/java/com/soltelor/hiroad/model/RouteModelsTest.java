/*
 * Parses server-shaped JSON into the route models and checks the values each model's init step
 * derives. These are the itinerary rows built from scenics, tasks and day headers; cost and
 * distance breakdowns; tips; plan steps and contents; guide text; image layers; recommendation
 * text; and a map scenic's rectangle and keys. In these strings '$' separates entries. The number
 * of '#' parts in an entry picks its content type: two parts give type 1 with the second part,
 * three give type 2 with text and sub text, and none gives type 3.
 */
package com.soltelor.hiroad.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltelor.hiroad.model.routedetail.BRouteListData;
import com.soltelor.hiroad.model.routedetail.BRouteTripPlan;
import com.soltelor.hiroad.model.routedetail.BRouteTripPlanContent;
import com.soltelor.hiroad.model.routedetail.ScenicLayerScreen;
import com.soltelor.hiroad.model.routedetail.ScenicRecommondItem;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.widget.parallaxscrollview.ScaleInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules that the route models apply to what the server sends, read as the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class RouteModelsTest {
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private static <T> T parse(String json, Class<T> type) {
        // Single quotes become double quotes so the JSON can be written without escapes; test
        // values therefore cannot contain an apostrophe.
        return GSON.fromJson(json.replace('\'', '"'), type);
    }

    @Test
    public void bRouteDetailBuildsItineraryWithAndWithoutTasks() {
        BRouteDetailModel model = parse("{'valuableScenicList':["
                + "{'scenicId':2,'scenicOrder':2,'scenicTitle':'B'},"
                + "{'scenicId':1,'scenicOrder':1,'scenicTitle':'A','extend2':'Day 1'}],"
                + "'taskModelList':["
                + "{'taskId':10,'relationScenicId':1,'taskType':'1'},"
                + "{'taskId':11,'relationScenicId':1,'taskType':'6','counterFlag':1},"
                + "{'taskId':12,'relationScenicId':2,'taskType':'3'}],"
                + "'tripPlanList':[{'planOrder':2,'planTitle':'C-D'},{'planOrder':1,'planTitle':'A-B'}]}",
                BRouteDetailModel.class);
        // Scenics are ordered by scenicOrder (A before B), and A's extend2 becomes a type-3 day
        // header row ahead of it. Tasks follow their scenic through relationScenicId.
        model.initData();

        // all tasks; a counterFlag of 1 goes above its scenic
        assertRows(model.getbRouteListDatas(), "3:Day 1", "2:11", "1:A", "2:10", "1:B", "2:12");
        // only task types 1 to 3
        assertRows(model.getbRouteListDatasWithNoTasks(), "3:Day 1", "1:A", "2:10", "1:B", "2:12");

        // Row 3 is task 10 (type 1) under A; it carries the music path and the same ValuableScenic
        // object as the model's first sorted scenic.
        TaskModel audioTask = (TaskModel) model.getbRouteListDatas().get(3).getObjectData();
        assertEquals("sound/500.mp3", audioTask.getMusicInfoItem().getMusicPath());
        assertSame(model.getValuableScenicList().get(0), audioTask.getValuableScenic());
        assertEquals("A", model.getTripPlanList().get(0).getSteps().get(0).getFrom());
    }

    private static void assertRows(List<BRouteListData> rows, String... expected) {
        assertEquals(expected.length, rows.size());
        for (int i = 0; i < expected.length; i++) {
            Object data = rows.get(i).getObjectData();
            String text = data instanceof ValuableScenic ? ((ValuableScenic) data).getScenicTitle()
                    : data instanceof TaskModel ? String.valueOf(((TaskModel) data).getTaskId()) : (String) data;
            assertEquals(expected[i], rows.get(i).getObjectType() + ":" + text);
        }
    }

    @Test
    public void summarySplitsCostsKilometresAndTips() {
        // The first number of each list is the total (1200 and 800); the rest are the parts.
        BRouteDetailModel model = parse("{'routeCostImage':'1200|400|300|200|300',"
                + "'routeKilometerImage':'800|500|200|100','routeTips':'#Bring water$ Fill up $ '}",
                BRouteDetailModel.class);
        // The cost parts 400, 300, 200 and 300 are sorted highest first to 400, 300, 300, 200. The
        // type of the 400 part is 0, its position in the original list, and the last item is 200.
        model.initSummaryData();

        assertEquals(1200, model.getCost());
        assertEquals(800, model.getKilometer());
        // highest first
        assertEquals(400, model.getRouteCosts().get(0).getRouteCost());
        assertEquals(0, model.getRouteCosts().get(0).getRouteCostType());
        assertEquals(200, model.getRouteCosts().get(3).getRouteCost());
        assertEquals(500, model.getRouteKilometers().get(0).getRouteKilometer());
        // From "#Bring water$ Fill up $ ": a leading '#' gives type 0, a plain entry gives type 1,
        // text is trimmed, and the blank last entry is dropped.
        assertEquals(2, model.getRouteTipses().size());
        assertEquals(0, model.getRouteTipses().get(0).getType());
        assertEquals("Bring water", model.getRouteTipses().get(0).getContent());
        assertEquals(1, model.getRouteTipses().get(1).getType());
        assertEquals("Fill up", model.getRouteTipses().get(1).getContent());
    }

    @Test
    public void summaryWithoutCostsOrKilometresKeepsTips() {
        BRouteDetailModel model = parse("{'routeTips':'Fill up'}", BRouteDetailModel.class);
        model.initSummaryData();

        assertEquals(0, model.getCost());
        assertEquals(0, model.getKilometer());
        assertEquals(1, model.getRouteTipses().size());
    }

    @Test
    public void tripPlanParsesStepsAndContents() {
        // Each step is one '$' entry cut at '-', so "A-B$C-D$E-F-G" gives only two steps: "E-F-G",
        // with three names, is not counted. In the content, "x#a" gives type 1 "a", "b#c#d" gives
        // type 2 "c"/"d", "plain" gives type 3, and the four-part "w#x#y#z" is dropped.
        BRouteTripPlan plan = parse("{'planTitle':'A-B$C-D$E-F-G',"
                + "'planContent':'x#a$b#c#d$plain$w#x#y#z'}", BRouteTripPlan.class);
        plan.initStepDatas();
        plan.initContents();

        assertEquals(2, plan.getSteps().size());
        assertEquals("C", plan.getSteps().get(1).getFrom());
        assertEquals("D", plan.getSteps().get(1).getTo());
        List<BRouteTripPlanContent> contents = plan.getContents();
        assertEquals(3, contents.size());
        assertContent(contents.get(0), 1, "a", null);
        assertContent(contents.get(1), 2, "c", "d");
        assertContent(contents.get(2), 3, "plain", null);
    }

    private static void assertContent(BRouteTripPlanContent content, int type, String text, String sub) {
        assertEquals(type, content.getContentType());
        assertEquals(text, content.getContent());
        assertEquals(sub, content.getSubContent());
    }

    @Test
    public void scenicGuideTextSplitsIntoTopAndItems() {
        // The first '$' entry, which has no '#', becomes the top text. "#Gate", "#Hall#Open 9-17"
        // and "More" give types 1, 2 and 3.
        ValuableScenic scenic = parse("{'scenicContent':'Welcome$#Gate$#Hall#Open 9-17$More'}",
                ValuableScenic.class);
        scenic.initDatas();

        assertEquals("Welcome", scenic.getScenicTopContent());
        assertEquals(3, scenic.getScenicContents().size());
        assertContent(scenic.getScenicContents().get(0), 1, "Gate", null);
        assertContent(scenic.getScenicContents().get(1), 2, "Hall", "Open 9-17");
        assertContent(scenic.getScenicContents().get(2), 3, "More", null);
    }

    @Test
    public void routeDetailGroupsLayersAndParsesRecommendations() {
        // Images are grouped into one layer per category, walked in screenOrder, and the image
        // with a blank category is left out. Category 5 from screen 1 comes first, and category 3
        // holds r0 (screen 1) then r1 (screen 2).
        RouteDetailModel model = parse("{'scenicScreenList':["
                + "{'screenOrder':2,'image':[{'imgCategory':'3','imgUrl':'r1'},{'imgCategory':'','imgUrl':'x'}]},"
                + "{'screenOrder':1,'image':[{'imgCategory':'5','imgUrl':'f1'},{'imgCategory':'3','imgUrl':'r0'}]}],"
                + "'routeNodeList':[{'nodeSort':1,'scenicSpotsModel':{'scenicRecommond':["
                + "{'recommondOrder':1,'scenicRecommondDetails':[{'listDesc':'#Food$#Tea#Green$Rest'}]}]}}]}",
                RouteDetailModel.class);
        model.initializeScenicLayerData();
        model.initRecommonds();

        List<ScenicLayerScreen> layers = model.getScenicLayerScreenList();
        assertEquals(2, layers.size());
        assertEquals(5, layers.get(0).getImgCategory());
        assertEquals(3, layers.get(1).getImgCategory());
        assertEquals("r0", layers.get(1).getScenicLayerImage(0).getImgUrl());
        assertEquals("r1", layers.get(1).getScenicLayerImage(1).getImgUrl());
        // The category-3 layer's interpolator maps 100 to 107.
        assertEquals(107f, ((ScaleInterpolator) layers.get(1).getInterpolator()).getInterpolation(100f), 0.01f);

        ScenicRecommondItem item = model.getScenicRecommonds().get(0).getScenicRecommondDetails().get(0);
        // The listDesc "#Food$#Tea#Green$Rest" yields types 1, 2 and 3; the middle one splits into
        // "Tea" and "Green".
        assertEquals(3, item.getCustomContentModels().size());
        assertContent(item.getCustomContentModels().get(1), 2, "Tea", "Green");
    }

    @Test
    public void mapScenicGivesRectKeyAndLocalImage() {
        MapRouteScenicModel scenic = parse("{'relationRouteId':12,'scenicId':34,'xRelaPosition':'10.7',"
                + "'yRelaPosition':'20.2','pWidth':'30.5','pHeight':'40'}", MapRouteScenicModel.class);

        // Position and size strings are added before truncating: left 10.7 → 10, top 20.2 → 20,
        // right 10.7 + 30.5 = 41.2 → 41, bottom 20.2 + 40 = 60.2 → 60.
        assertEquals(10, scenic.getRect().left);
        assertEquals(20, scenic.getRect().top);
        assertEquals(41, scenic.getRect().right);
        assertEquals(60, scenic.getRect().bottom);
        // Both keys are built from relationRouteId 12 and scenicId 34.
        assertEquals("map_scenic_12_34", scenic.getSoftCacheKey());
        assertEquals("12/34.png", scenic.getLocalImgRelPath());
    }
}
